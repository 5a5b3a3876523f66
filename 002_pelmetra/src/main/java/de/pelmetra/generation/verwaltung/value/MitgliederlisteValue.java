/*
 * Plain data of a member list, one MitgliedValue per member. Every field is a ready-made string
 * except the two flags mpSammler and erstmitglied, so the page only has to print the values.
 */
package de.pelmetra.generation.verwaltung.value;

/**
 * Data of a club's member list on a cutoff date.
 */
public class MitgliederlisteValue {

    public String club;
    public String stichtag;
    public MitgliedValue[] mitglieder;

    public static class MitgliedValue {
        public String lfdNr;
        public String anrede;
        public String name;
        public String verbandsnummer;
        public boolean mpSammler;
        public boolean erstmitglied;
        public String telefon;
        public String eMail;
        public String geburtsdatum;
        public String mitgliedschaftsdauer;
        public String adresse;
    }
}
