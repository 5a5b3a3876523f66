/*
 * Builds a pair movement from a stored MovementSchema and checks that schema for consistency.
 * berechneSchemaBegegnungen hands every schema encounter to the inherited add. validate rejects
 * out-of-range values, duplicate entries and gaps, and throws SchemaPaarMovementException with a
 * readable description of the failing encounter. getSitzrunden reports, for each pair, the regular
 * rounds it sits out. paarnummer turns internal pair numbers into display numbers for both the
 * messages and that report.
 */
package de.pelmetra.movement.paar;

import static de.pelmetra.i18n.BridgeTerms.PAIR;
import static de.pelmetra.i18n.Movements.BOARDSET;
import static de.pelmetra.i18n.Movements.DOUBLE_ENTRY;
import static de.pelmetra.i18n.Movements.ILLEGAL_BOARDSET;
import static de.pelmetra.i18n.Movements.ILLEGAL_PAIR;
import static de.pelmetra.i18n.Movements.ILLEGAL_ROUND;
import static de.pelmetra.i18n.Movements.ILLEGAL_TABLE;
import static de.pelmetra.i18n.Movements.MISSING_BOARDSET;
import static de.pelmetra.i18n.Movements.MISSING_ROUND;
import static de.pelmetra.i18n.Movements.MULTIPLE_SITOUT_PAIRS;
import static de.pelmetra.i18n.Movements.ROUND;
import static de.pelmetra.i18n.Movements.TABLE;

import de.pelmetra.movement.MovementException;
import de.pelmetra.movement.MovementSchema;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SchemaPaarMovement extends PaarBegegnungAbteilungMovement {

    private final MovementSchema schema;

    /**
     * When true, pairs above the table count are shown in a second number range (see paarnummer).
     */
    private final boolean zweiachsig;

    public SchemaPaarMovement(SchemaPaarMovementFamilie pmf, int tische, boolean zweiachsig, MovementSchema vorlage) {
        super(pmf, tische);
        this.zweiachsig = zweiachsig;
        schema = vorlage;
    }

    @Override
    protected void berechneSchemaBegegnungen() {
        for (SchemaBegegnung b : schema.getBegegnungen()) {
            add(b.getRunde(), b.getTisch(), b.getNordSued(), b.getOstWest(), b.getBoardsatz());
        }
    }

    @Override
    public int getRegulaereRundenzahl() {
        return schema.getRegulaereRundenzahl();
    }

    @Override
    public int[] getAchsen() {
        int tische = getTischzahl();
        // Two axes give two groups of one pair per table each, and one axis gives a single group
        // of 2 × tables pairs.
        return zweiachsig ? new int[]{tische, tische} : new int[]{2 * tische};
    }

    public MovementSchema getSchema() {
        return schema;
    }

    @Override
    public SchemaPaarMovement clone() {
        return (SchemaPaarMovement) super.clone();

    }

    /**
     * Makes one pass over the encounters checking ranges and duplicates, then checks for missing
     * pairs, board sets and rounds. It throws on the first problem found.
     */
    public void validate() throws SchemaPaarMovementException {
        int tische = getTischzahl();
        int regulaereRundenzahl = getRegulaereRundenzahl();
        SchemaBegegnung b;
        // Each set detects a repeat of one combination: a table used twice in a round, a pair
        // seated twice in a round, or a pair playing a board set twice.
        Set<Pair<Integer, Integer>> tischRundeSet = new HashSet<>();
        Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<>();
        Set<Pair<Integer, Integer>> paarBoardsatzSet = new HashSet<>();
        Set<Integer> boardSaetze = new HashSet<>();
        // Only rounds up to the regular count are tracked, so encounters in later rounds are
        // allowed but do not count as playing a regular round.
        boolean[] rundeWirdGespielt = new boolean[regulaereRundenzahl];
        boolean[] spielendePaare = new boolean[2 * tische];
        int maxBoardsatz = 0;
        for (Iterator iterator = schema.getBegegnungen().iterator(); iterator.hasNext();) {
            b = (SchemaBegegnung) iterator.next();
            if (b.getTisch() < 1 || b.getTisch() > tische) {
                throw new SchemaPaarMovementException(this, b, ILLEGAL_TABLE() + " " + b.getTisch());
            }
            if (b.getRunde() < 1) {
                throw new SchemaPaarMovementException(this, b, ILLEGAL_ROUND() + " " + b.getRunde());
            }
            if (b.getNordSued() < 1 || b.getNordSued() > 2 * tische) {
                throw new SchemaPaarMovementException(this, b, ILLEGAL_PAIR() + " " + paarnummer(b.getNordSued()));
            }
            if (b.getOstWest() < 1 || b.getOstWest() > 2 * tische) {
                throw new SchemaPaarMovementException(this, b, ILLEGAL_PAIR() + " " + paarnummer(b.getOstWest()));
            }
            if (b.getBoardsatz() < 1) {
                throw new SchemaPaarMovementException(this, b, ILLEGAL_BOARDSET() + " " + b.getBoardsatz());
            }
            boardSaetze.add(b.getBoardsatz());
            maxBoardsatz = Math.max(maxBoardsatz, b.getBoardsatz());
            // add returns false when the key is already present, which is how a duplicate is
            // detected.
            if (!tischRundeSet.add(new Pair<>(b.getTisch(), b.getRunde()))) {
                throw new SchemaPaarMovementException(this, b, DOUBLE_ENTRY() + ": " + TABLE() + " " + b.getTisch() + " / " + ROUND() + " " + b.getRunde());
            }
            // North-south and east-west pairs share this set, so a pair appearing in both seats in
            // one round is also a duplicate.
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getNordSued()))) {
                throw new SchemaPaarMovementException(this, b, DOUBLE_ENTRY() + ": " + PAIR() + " " + paarnummer(b.getNordSued()) + " / " + ROUND() + " " + b.getRunde());
            }
            if (!rundePaarSet.add(new Pair<>(b.getRunde(), b.getOstWest()))) {
                throw new SchemaPaarMovementException(this, b, DOUBLE_ENTRY() + ": " + PAIR() + " " + paarnummer(b.getOstWest()) + " / " + ROUND() + " " + b.getRunde());
            }
            if (!paarBoardsatzSet.add(new Pair<>(b.getNordSued(), b.getBoardsatz()))) {
                throw new SchemaPaarMovementException(this, b, DOUBLE_ENTRY() + ": " + PAIR() + " " + paarnummer(b.getNordSued()) + " / " + BOARDSET() + " " + b.getBoardsatz());
            }
            if (!paarBoardsatzSet.add(new Pair<>(b.getOstWest(), b.getBoardsatz()))) {
                throw new SchemaPaarMovementException(this, b, DOUBLE_ENTRY() + ": " + PAIR() + " " + paarnummer(b.getOstWest()) + " / " + BOARDSET() + " " + b.getBoardsatz());
            }
            if (b.getRunde() <= regulaereRundenzahl) {
                rundeWirdGespielt[b.getRunde() - 1] = true;
            }
            spielendePaare[b.getNordSued() - 1] = true;
            spielendePaare[b.getOstWest() - 1] = true;
        }
        List<Integer> fehlpaare = new ArrayList<>();
        for (int p = 1; p <= 2 * tische; p++) {
            if (!spielendePaare[p - 1]) {
                fehlpaare.add(p);
            }
        }
        // At most one pair may never play. Two or more raise an error that lists them all with
        // display numbers.
        if (fehlpaare.size() > 1) {
            StringBuilder sb = new StringBuilder(MULTIPLE_SITOUT_PAIRS() + ": ");
            for (int p : fehlpaare) {
                sb.append(paarnummer(p)).append(",").append(" ");
            }
            // Cuts off the trailing ", " left by the loop.
            throw new SchemaPaarMovementException(this, sb.substring(0, sb.length() - 2));
        }
        // Board sets must be numbered 1 through the maximum without gaps. For example, sets {1, 3}
        // give size 2 < 3, and the loop reports set 2. The maximum itself is present by
        // definition, so the loop stops below it.
        if (boardSaetze.size() < maxBoardsatz) {
            for (int s = 1; s < maxBoardsatz; s++) {
                if (!boardSaetze.contains(s)) {
                    throw new SchemaPaarMovementException(this, MISSING_BOARDSET(s));
                }
            }
        }
        for (int r = 1; r <= regulaereRundenzahl; r++) {
            if (!rundeWirdGespielt[r - 1]) {
                throw new SchemaPaarMovementException(this, MISSING_ROUND(r));
            }
        }
    }

    private int paarnummer(int nr) {
        // In two-axis movements, pairs above the table count are numbered from 101. For example,
        // with 5 tables internal pair 7 becomes 7 + 100 − 5 = 102.
        return zweiachsig && nr > getTischzahl() ? nr + 100 - getTischzahl() : nr;
    }

    /**
     * Returns each pair's sit-out regular rounds under its display number, plus the one pair that
     * plays no regular round at all, or null if there is none. Pairs that play every round are
     * omitted.
     */
    public Pair<List<Pair<Integer, List<Integer>>>, Integer> getSitzrunden() {
        Integer fehlpaar = null;
        Set<Pair<Integer, Integer>> rundePaarSet = new HashSet<>();
        for (SchemaBegegnung b : schema.getBegegnungen()) {
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getNordSued()));
            rundePaarSet.add(new Pair<>(b.getRunde(), b.getOstWest()));
        }
        List<Pair<Integer, List<Integer>>> sitzrunden = new ArrayList<>();
        for (int p = 1; p <= 2 * getTischzahl(); p++) {
            List<Integer> runden = new ArrayList<>();
            int regulaereRundenzahl = getRegulaereRundenzahl();
            for (int r = 1; r <= regulaereRundenzahl; r++) {
                if (!rundePaarSet.contains(new Pair<>(r, p))) {
                    runden.add(r);
                }
            }
            if (!runden.isEmpty()) {
                int paarnr = paarnummer(p);
                // A pair missing from every regular round counts as the sit-out pair rather than
                // getting a list. If several pairs qualify, only the last one is kept.
                if (runden.size() == regulaereRundenzahl) {
                    fehlpaar = paarnr;
                } else {
                    sitzrunden.add(new Pair<>(paarnr, runden));
                }
            }
        }
        return new Pair<>(sitzrunden, fehlpaar);
    }

    public static class SchemaPaarMovementException extends MovementException {

        SchemaPaarMovementException(SchemaPaarMovement mov, String msg) {
            // Every message starts with the movement's string form on its own line.
            super(mov + "\n" + msg);
        }

        SchemaPaarMovementException(SchemaPaarMovement mov, SchemaBegegnung b, String msg) {
            // Prefixes the message with the encounter's table, round, display pair numbers and
            // board set, so the user can find the faulty entry.
            this(mov, TABLE() + " " + b.getTisch() + " / " + ROUND() + " " + b.getRunde()
                    + ": "
                    + mov.paarnummer(b.getNordSued()) + " - " + mov.paarnummer(b.getOstWest()) + " / " + BOARDSET() + " " + b.getBoardsatz() + ":\n "
                    + msg);
        }

    }

}
