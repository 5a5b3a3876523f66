/*
 * Plain data of a start list: one PaarValue per pair, each with its start places. Header fields
 * describe the tournament, and the flags tell the page whether the event is an individual one,
 * whether team names are used and whether a pair's two names share one line.
 */
package de.pelmetra.generation.value;

/**
 * Data of a start list: which table and direction each pair starts at, per session.
 */
public class StartlisteValue {

    public String turnier;
    public String ort;
    public String datum;
    public String wochentag;
    /** Flight name, empty for a tournament with one flight. */
    public String gruppe;
    public boolean isIndividualturnier;
    public boolean teamnamen;
    /** True: the two names of a pair on one line. */
    public boolean paarDarstellung;
    public int anzahlDurchgaenge;
    /** 0 for the list over all sessions. */
    public int durchgang;
    public int runde;
    public PaarValue[] paare;

    public static class PaarValue {
        public String paarnummer;
        public String spieler1;
        public String spieler2;
        /**
         * One start place per session the list covers; an entry whose tisch is null keeps the
         * position of a session without a seat.
         */
        public StartplatzValue[] startplaetze;
    }

    public static class StartplatzValue {
        /** Null when the pair has no seat in that session. */
        public String tisch;
        public String achse;
        public String abteilung;
        public boolean mehrereAbteilungen;
    }
}
