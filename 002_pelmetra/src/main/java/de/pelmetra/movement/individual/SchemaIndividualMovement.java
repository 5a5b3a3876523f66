/*
 * Builds an individual movement from a fixed schema of encounters and checks that schema for
 * consistency. Each encounter seats four players (north, south, east, west) at a table in a round
 * with a board set. berechneSchemaBegegnungen copies the encounters into the movement. validate
 * rejects schemas with out-of-range numbers, duplicate seats or board sets, more than one absent
 * player, gaps in board set numbering or unplayed rounds. getSitzrunden reports which players sit
 * out in which rounds, and errors are raised as the nested exception, whose message leads with the
 * movement and, where known, the offending encounter.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Players;
import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SchemaIndividualMovement extends IndividualBegegnungAbteilungMovement {
    /**
     * Template supplying the encounters and the regular round count; this class only reads it.
     */
    private final IndividualMovementSchema schema;

    public SchemaIndividualMovement(SchemaIndividualMovementFamilie pmf, int anzSpieler, IndividualMovementSchema vorlage) {
        super(pmf, anzSpieler);
        this.schema = vorlage;
    }

    @Override
    protected void berechneSchemaBegegnungen() {
        // Passes every schema encounter to the inherited add in the order the schema lists them,
        // as round, table, north-south, east-west and board set.
        for (SchemaBegegnung b : this.schema.getBegegnungen()) {
            this.add(b.getRunde(), b.getTisch(), b.getNordSued(), b.getOstWest(), b.getBoardsatz());
        }
    }

    @Override
    public int getRegulaereRundenzahl() {
        // Delegates to the schema, so validate and getSitzrunden use the schema's round count
        // rather than one derived from the encounters.
        return this.schema.getRegulaereRundenzahl();
    }

    public IndividualMovementSchema getSchema() {
        return this.schema;
    }

    @Override
    public SchemaIndividualMovement clone() {
        return (SchemaIndividualMovement) super.clone();
    }

    /**
     * Kontrolle, ob die Paarungsliste eine gültige Auswertung zulässt
     *
     * @throws SchemaIndividualMovementException
     */
    public void validate() throws SchemaIndividualMovementException {
        // Per-encounter checks run first and stop at the first fault; the whole-schema checks for
        // absent players, board set gaps and unplayed rounds follow after the loop.
        int tische = getTischzahl();
        int anzSpieler = getAnzahlStarter();
        int regulaereRundenzahl = getRegulaereRundenzahl();
        // Keys (table, round): each table may host only one encounter per round.
        Set<Pair<Integer, Integer>> tischRundeSet = new HashSet<Pair<Integer, Integer>>();
        // Keys (round, player): a player may take only one seat per round.
        Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<Pair<Integer, Integer>>();
        // Keys (player, board set): a player must not meet the same board set twice.
        Set<Pair<Integer, Integer>> paarBoardsatzSet = new HashSet<Pair<Integer, Integer>>();
        Set<Integer> boardSaetze = new HashSet<Integer>();
        boolean[] rundeWirdGespielt = new boolean[regulaereRundenzahl];
        boolean[] spielendePaare = new boolean[anzSpieler];
        int maxBoardsatz = 0;
        for (SchemaIndividualBegegnung b : this.schema.getBegegnungen()) {
            // The range checks must come before the flag writes at the end of the loop, since an
            // out-of-range round or player would otherwise index past the flag arrays.
            if (b.getTisch() < 1 || b.getTisch() > tische) {
                throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_TABLE() + " " + b.getTisch());
            }
            if (b.getRunde() < 1 || b.getRunde() > regulaereRundenzahl) {
                throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_ROUND() + " " + b.getRunde());
            }
            if (b.getNord() < 1 || b.getNord() > anzSpieler) {
                throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " " + this.paarnummer(b.getNord()));
            }
            if (b.getSued() < 1 || b.getSued() > anzSpieler) {
                throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " " + this.paarnummer(b.getSued()));
            }
            if (b.getOst() < 1 || b.getOst() > anzSpieler) {
                throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " " + this.paarnummer(b.getOst()));
            }
            if (b.getWest() < 1 || b.getWest() > anzSpieler) {
                throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_PLAYER() + " " + this.paarnummer(b.getWest()));
            }
            // Board sets have no upper bound here; completeness is checked after the loop by
            // comparing the count of distinct sets with the highest one.
            if (b.getBoardsatz() < 1) {
                throw new SchemaIndividualMovementException(this, b, Movements.ILLEGAL_BOARDSET() + " " + b.getBoardsatz());
            }
            boardSaetze.add(b.getBoardsatz());
            maxBoardsatz = Math.max(maxBoardsatz, b.getBoardsatz());
            // Set.add returns false on a repeat, which is how each duplicate is detected; seats
            // are checked in the order north, south, east, west, so the first repeated seat is the
            // one reported.
            if (!tischRundeSet.add(new Pair<>(b.getTisch(), b.getRunde()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Movements.TABLE() + " " + b.getTisch() + " / " + Movements.ROUND() + " " + b.getRunde());
            }
            // Also catches one player entered twice within a single encounter, e.g. north and east
            // both 5 in round 2.
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getNord()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getNord()) + " / " + Movements.ROUND() + " " + b.getRunde());
            }
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getSued()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getSued()) + " / " + Movements.ROUND() + " " + b.getRunde());
            }
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getOst()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getOst()) + " / " + Movements.ROUND() + " " + b.getRunde());
            }
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getWest()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getWest()) + " / " + Movements.ROUND() + " " + b.getRunde());
            }
            if (!paarBoardsatzSet.add(new Pair<>(b.getNord(), b.getBoardsatz()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getNord()) + " / " + Movements.BOARDSET() + " " + b.getBoardsatz());
            }
            if (!paarBoardsatzSet.add(new Pair<>(b.getSued(), b.getBoardsatz()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getSued()) + " / " + Movements.BOARDSET() + " " + b.getBoardsatz());
            }
            if (!paarBoardsatzSet.add(new Pair<>(b.getOst(), b.getBoardsatz()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getOst()) + " / " + Movements.BOARDSET() + " " + b.getBoardsatz());
            }
            if (!paarBoardsatzSet.add(new Pair<>(b.getWest(), b.getBoardsatz()))) {
                throw new SchemaIndividualMovementException(this, b, Movements.DOUBLE_ENTRY() + ": " + Players.PLAYER() + " " + this.paarnummer(b.getWest()) + " / " + Movements.BOARDSET() + " " + b.getBoardsatz());
            }
            // Marks the round as played and all four players as active, for the checks after the
            // loop.
            rundeWirdGespielt[b.getRunde() - 1] = true;
            spielendePaare[b.getNord() - 1] = true;
            spielendePaare[b.getSued() - 1] = true;
            spielendePaare[b.getOst() - 1] = true;
            spielendePaare[b.getWest() - 1] = true;
        }
        // Players never seated in any round; one such absentee is accepted, while two or more
        // abort validation.
        List<Integer> fehlpaare = new ArrayList<Integer>();
        for (int p = 1; p <= anzSpieler; p++) {
            if (!spielendePaare[p - 1]) {
                fehlpaare.add(p);
            }
        }
        if (fehlpaare.size() > 1) {
            // Each absentee is followed by a colon and a space; the final substring drops the last
            // two characters, so players 3 and 7 give a list ending in "3: 7".
            StringBuilder sb = new StringBuilder(Movements.MULTIPLE_SITOUT_PLAYERS() + ": ");
            for (int p : fehlpaare) {
                sb.append(paarnummer(p)).append(":").append(" ");
            }
            throw new SchemaIndividualMovementException(this, sb.substring(0, sb.length() - 2));
        }
        // Fewer distinct sets than the highest number means a number below it is missing; e.g.
        // sets {1, 3} give size 2 < 3 and the loop reports 2. The loop stops below maxBoardsatz
        // because that value is always present.
        if (boardSaetze.size() < maxBoardsatz) {
            for (int s = 1; s <maxBoardsatz; s++) {
                if (!boardSaetze.contains(s)) {
                    throw new SchemaIndividualMovementException(this, Movements.MISSING_BOARDSET(s));
                }
            }
        }
        // Every round from 1 to the regular round count needs at least one encounter; the first
        // empty round is reported.
        for (int r = 1; r <= regulaereRundenzahl; r++) {
            if (!rundeWirdGespielt[r - 1]) {
                throw new SchemaIndividualMovementException(this, Movements.MISSING_ROUND(r));
            }
        }
    }

    /**
     * Returns the number unchanged, so messages and results show the player number as stored in
     * the schema.
     */
    private int paarnummer(int nr) {
        return nr;
    }

    /**
     * Returns each player who misses some but not all regular rounds, paired with the ascending
     * list of rounds missed, plus a player who misses every round or null. E.g. with 3 rounds and
     * player 5 seated only in rounds 1 and 3, the list gets (5, [2]). If several players miss
     * every round, the highest-numbered one is returned.
     */
    public Pair<List<Pair<Integer, List<Integer>>>, Integer> getSitzrunden() {
        Integer fehlpaar = null;
        Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<Pair<Integer, Integer>>();
        for (SchemaIndividualBegegnung b : this.schema.getBegegnungen()) {
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getNord()));
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getSued()));
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getOst()));
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getWest()));
        }
        List<Pair<Integer, List<Integer>>> sitzrunden = new ArrayList<Pair<Integer, List<Integer>>>();
        for (int p = 1; p <= getAnzahlStarter(); p++) {
            List<Integer> runden = new ArrayList<Integer>();
            int regulaereRundenzahl = getRegulaereRundenzahl();
            for (int r = 1; r <= regulaereRundenzahl; r++) {
                if (!rundePaarSet.contains(new Pair<>(r, p))) {
                    runden.add(r);
                }
            }
            if (!runden.isEmpty()) {
                int paarnr = paarnummer(p);
                if (runden.size() == regulaereRundenzahl) {
                    fehlpaar = paarnr;
                } else {
                    sitzrunden.add(new Pair<>(paarnr, runden));
                }
            }
        }
        return new Pair<>(sitzrunden, fehlpaar);
    }

    /**
     * The message is the movement's string form, a newline, then the detail; the three-argument
     * form prefixes the detail with the encounter as table, round, north+south - east+west and
     * board set.
     */
    public static class SchemaIndividualMovementException extends MovementException {
        SchemaIndividualMovementException (SchemaIndividualMovement mov, String msg) {
            super(mov + "\n" + msg);
        }
        SchemaIndividualMovementException (SchemaIndividualMovement mov, SchemaIndividualBegegnung b, String msg) {
            this(mov, Movements.TABLE() + " " + b.getTisch() + " / " + Movements.ROUND() + " " + b.getRunde() + ": " +
                    + mov.paarnummer(b.getNord()) + "+" + mov.paarnummer(b.getSued()) + " - " + mov.paarnummer(b.getOst()) + "+" + mov.paarnummer(b.getWest()) +
                    " / " + Movements.BOARDSET() + " " + b.getBoardsatz() + ":\n " + msg);
        }
    }

}
