/*
 * Builds the member list for a club as of a reference date. Members are filtered by the
 * first-membership and points-collector flags and by whether their membership period covers that
 * date. They are then sorted by association number or by their natural order. Each remaining
 * member becomes a row with a 1-based running number, salutation, membership span, one-line
 * address and name in the requested order.
 */
package de.pelmetra.generation.verwaltung.value;

import de.pelmetra.generation.style.MitgliederlisteStyle;
import de.pelmetra.generation.value.ValueFactory;
import de.pelmetra.i18n.Terms;
import de.pelmetra.util.Utilities;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MitgliederlisteValueFactory extends ValueFactory {
    
    public MitgliederlisteValue create(Mitgliederkartei kartei, Date stichtag, boolean nurErstmitglieder, boolean nurCpSammler, MitgliederlisteStyle.Sortierung sortierung, MitgliederlisteStyle.Namensdarstellung darstellung) {
        MitgliederlisteValue value = new MitgliederlisteValue();
        value.club = kartei.getClub();
        value.stichtag = Utilities.getDatumString(stichtag);
        List<Mitglied> mitgliederListe = new ArrayList<>();
        for (Mitglied m : kartei.getMitglieder()) {
            // Each flag only narrows the list when set; with both false every member passes this
            // test.
            if ((nurErstmitglieder && !m.isErstmitglied()) || (nurCpSammler && !m.isPunktesammler()))
                continue;
            // Members whose entry and exit dates do not span the reference date are left out; null
            // dates are passed through to the helper.
            if (!Utilities.isDatumInZeitraum(m.getEintrittsdatum(), m.getAustrittsdatum(), stichtag))
                continue;
            mitgliederListe.add(m);
        }
        Comparator<Mitglied> comparator;
        switch (sortierung) {
            case VERBANDSNUMMER:
                comparator = Mitglied.getVerbandsnummerComparator();
                break;
            default:
                comparator = null;  // natürliche Reihenfolge der Mitglieder
        }  
        // A null comparator sorts by natural order, which requires Mitglied to be Comparable or
        // the sort throws ClassCastException.
        Collections.sort(mitgliederListe, comparator);
        value.mitglieder = new MitgliederlisteValue.MitgliedValue[mitgliederListe.size()];
        int i = 0;
        for (Mitglied m : mitgliederListe) {
            MitgliederlisteValue.MitgliedValue mval = new MitgliederlisteValue.MitgliedValue();
            value.mitglieder[i++] = mval;
            // The index is incremented before this line, so running numbers start at 1 and match
            // the array position plus one.
            mval.lfdNr = Integer.toString(i);
            // No prefix is derived from gender when the name addition already serves as
            // salutation, or when no gender is set.
            if (m.zusatzIstAnrede() || m.getGeschlecht() == null)
                mval.anrede = "";
            else
                mval.anrede = m.getGeschlecht().getNamenspraefix();
            mval.verbandsnummer = m.getVerbandsnummer();
            mval.mpSammler = m.isPunktesammler();
            mval.erstmitglied = m.isErstmitglied();
            mval.telefon = m.getTelefon();
            mval.eMail = m.getEMail();
            mval.geburtsdatum = Utilities.getDatumString(m.getGeburtsdatum());
            // Four cases: no dates gives empty, only exit gives "To <date>", only entry gives
            // "Since <date>", both give "<entry> - <exit>"; the words come from Terms with their
            // first letter capitalised.
            if (m.getEintrittsdatum() == null) {
                if (m.getAustrittsdatum() == null)
                    mval.mitgliedschaftsdauer = "";
                else
                    mval.mitgliedschaftsdauer = Utilities.firstToUpperCase(Terms.TO_DATE())+" "+Utilities.getDatumString(m.getAustrittsdatum());
            } else {
                if (m.getAustrittsdatum() == null) 
                    mval.mitgliedschaftsdauer = Utilities.firstToUpperCase(Terms.SINCE())+" "+Utilities.getDatumString(m.getEintrittsdatum());
                else
                    mval.mitgliedschaftsdauer = Utilities.getDatumString(m.getEintrittsdatum())+" - "+Utilities.getDatumString(m.getAustrittsdatum());
            }
            // Builds "street, postcode town"; the comma only appears after a non-empty street,
            // e.g. empty street, postcode 12345 and town X give "12345 X".
            StringBuilder s = new StringBuilder(m.getStrasseHnr());
            if (!m.getPlz().isEmpty()) {
                if (s.length() > 0) {
                    s.append(", ");
                }
                s.append(m.getPlz());
                if (!m.getWohnort().isEmpty()) {
                    s.append(" ");
                    s.append(m.getWohnort());
                }
            } else if (!m.getWohnort().isEmpty()) {
                if (s.length() > 0) {
                    s.append(", ");
                }
                s.append(m.getWohnort());
            }
            mval.adresse = s.toString();
            // Each part is appended and trimmed, so an empty grade or addition adds no stray
            // space; the default gives "surname, grade first name addition".
            switch (darstellung) {
                case GRAD_ZUSATZ_NACHNAME_VORNAME:
                    mval.name = m.getGrad();
                    mval.name = (mval.name+" "+m.getZusatz()).trim();
                    mval.name = (mval.name+" "+m.getNachname()).trim();
                    mval.name = (mval.name+", "+m.getVorname()).trim();
                    break;
                case GRAD_VORNAME_ZUSATZ_NACHNAME:
                    mval.name = m.getGrad();
                    mval.name = (mval.name+" "+m.getVorname()).trim();
                    mval.name = (mval.name+" "+m.getZusatz()).trim();
                    mval.name = (mval.name+" "+m.getNachname()).trim();
                    break;
                default:
                    mval.name = m.getNachname();
                    mval.name = (mval.name+", "+m.getGrad()).trim();
                    mval.name = (mval.name+" "+m.getVorname()).trim();
                    mval.name = (mval.name+" "+m.getZusatz()).trim();
            }
        }
        return value;
    }
    
}
