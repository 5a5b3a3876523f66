/*
 * Plain data of route cards, filled by LaufkarteValueFactory: one KarteValue per pair, each with
 * one RundeValue per round of the session, in round order.
 */
package de.pelmetra.generation.value;

/**
 * Data of route cards: per pair the table, direction, opponents and boards of each round.
 */
public class LaufkarteValue {

    public String turnier;
    public String ort;
    public String datum;
    /** Flight name, empty for a tournament with one flight. */
    public String gruppe;
    /** 0 for a flight with one session. */
    public int durchgang;
    public KarteValue[] karten;

    public static class KarteValue {
        public String paarnummer;
        public String spieler1;
        public String spieler2;
        /**
         * One entry per round, including rounds the pair sits out.
         */
        public RundeValue[] runden;
    }

    public static class RundeValue {
        public int runde;
        /** Empty in a round the pair sits out. */
        public String tisch;
        public String achse;
        public String gegner;
        /**
         * Board numbers as ranges, e.g. "1-3, 7".
         */
        public String boards;
    }
}
