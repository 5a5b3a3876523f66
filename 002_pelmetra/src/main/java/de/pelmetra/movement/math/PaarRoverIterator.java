/*
 * Enumerates candidate rover assignments for a pair movement, where each produced list holds, for
 * every round from abRunde on, the number of the pair the rover bumps in that round, with 0
 * meaning no bump. The constructor groups the movement's meetings by round and fills shared
 * blocking arrays. Nested SubRoverIterator levels, one per round, then run a depth-first
 * backtracking search. Each level marks its choice in the shared arrays and the shared table field
 * before creating the next level, and releases that choice when it moves on. Lists are built last
 * round first and reversed at the end, and one shared step counter can stop the whole search
 * early.
 */
package de.pelmetra.movement.math;

import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.paar.PaarBegegnungAbteilungMovement;
import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.ArraySet;
import de.pelmetra.util.LookAheadIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaarRoverIterator extends LookAheadIterator<List<Integer>> {

    /**
     * One search level per zero-based round index; it owns the current choice for its round and a
     * child level for the following rounds, so the chain of live levels forms the current partial
     * rover.
     */
    private class SubRoverIterator extends LookAheadIterator<List<Integer>> {
        /**
         * Equal to the round count on the base level, which yields exactly one empty list.
         */
        int index;
        /**
         * -1 before any choice or after the no-bump option is released, 0 for no bump, otherwise
         * the number of the bumped pair.
         */
        int bumping;
        int gegnerNr;
        int boardsatz;

        /**
         * True when the current choice bumps the north-south pair, so the next call can retry the
         * same meeting with the east-west pair bumped instead.
         */
        boolean bumpingNS;
        /**
         * Set when this level bound the shared tisch while it was 0, so the level resets it to 0
         * before picking again.
         */
        boolean tischResetFlag;
        Iterator<SchemaBegegnung> iter;
        SubRoverIterator subRoverIterator;

        SubRoverIterator(int index) {
            this.index = index;
            this.bumping = -1;
        }

        @Override
        public List<Integer> getNextElement() {
            // The counter is shared by all levels, so once the step limit is spent every level
            // returns null and the whole enumeration ends.
            if(--counter < 0)
                return null;

            if (subRoverIterator == null) {
                // Past the last round the first call returns an empty list and later calls return
                // null, so each complete chain of choices yields exactly one result.
                if (index >= begegnungen.size()) {
                    if (bumping == -1) {
                        bumping = 0;
                        return new ArrayList<>();
                    } else {
                        return null;
                    }
                } else {
                    nextSubRover();
                    if (subRoverIterator == null)
                        return null;

                    // else continue with trying to generate list;
                }
            }
            if (subRoverIterator.hasNext()) {
                var result = subRoverIterator.next();

                // Rounds before abRunde are searched but not reported; appending after the child's
                // rounds puts later rounds first in the list.
                if (index >= abRunde-1)
                    result.add(bumping);

                return result;
            } else {
                // The child is exhausted, so drop it and recurse: nextSubRover picks this round's
                // next option, and the recursive call spends one more counter step.
                subRoverIterator = null;
                return getNextElement();
            }
        }

        /**
         * Moves this level to its next choice for round index+1 and creates a child for it, or
         * leaves subRoverIterator null when the round has nothing left. The first call offers no
         * bump where allowed. Later calls release the previous choice, then either swap the bumped
         * side of the same meeting or scan the round's remaining meetings.
         */
        void nextSubRover() {
            Integer fixiertesPaar = fixiertePaare.get(index+1);
            Set<Integer> geschuetzt = geschuetztePaare.getOrDefault(index+1, Collections.emptySet());
            // last sub rover, restore paar
            if(iter == null) {
                // In the last round, pairs that keineAchseInLetzterRunde put into
                // bumpErlaubtInLetzterRunde become bumpable, and they are blocked again once this
                // round is exhausted.
                if(index == begegnungen.size() - 1) {
                    for (int paarNr : bumpErlaubtInLetzterRunde)
                        bumped[paarNr] = false;
                }

                // Rounds before abRunde, and rounds whose fixed pair is 0, get no meetings, so
                // their only option is no bump.
                Set<SchemaBegegnung> begegnungen =
                        (index < abRunde-1 || Integer.valueOf(0).equals(fixiertesPaar))
                        ? Collections.emptySet() : PaarRoverIterator.this.begegnungen.get(index);
                iter = begegnungen.iterator();
                // bumped[0] stays set while later rounds are explored, so from abRunde on those
                // rounds cannot also choose no bump.
                if((!bumped[0] && (fixiertesPaar == null || fixiertesPaar == 0)) || index < abRunde-1) {
                    bumping = 0;
                    bumped[0] = true;
                    subRoverIterator = new SubRoverIterator(index+1);
                    return;
                }
            }

            if (bumping == 0) {
                bumped[0] = false;
                bumping = -1;
            } else if(bumping > 0){
                bumped[bumping] = false;
                gegner[gegnerNr] = false;
                boards[boardsatz-1] = false;
            }
            // The table this level bound is remembered so that a swap on the same meeting can
            // restore it.
            int vorherTisch = tisch;
            if(tischResetFlag) {
                tisch = 0;
                tischResetFlag = false;
            }

            // The previous choice bumped north-south, so try the same meeting with east-west
            // bumped, which keeps the board set and table. The checks mirror the east-west test in
            // the scan below.
            if(bumpingNS && bumpOWErlaubt && !bumped[gegnerNr] && !gegner[bumping] && (fixiertesPaar == null || fixiertesPaar == gegnerNr)
                    && !geschuetzt.contains(gegnerNr)) {
                int g = gegnerNr;
                gegnerNr = bumping;
                bumping = g;
                bumpingNS = false;
                if(tisch == 0) {
                    tisch = vorherTisch;
                    tischResetFlag = true;
                }
            } else {
                while (true) {
                    if (!iter.hasNext()) {
                        subRoverIterator = null;

                        if(index == begegnungen.size() - 1) {
                            for (int paarNr : bumpErlaubtInLetzterRunde)
                                bumped[paarNr] = true;
                        }
                        return;
                    }
                    var b = iter.next();
                    // With a bound table only its meetings qualify; while tisch is 0 stationary
                    // tables are skipped; a board set the rover already plays is skipped either
                    // way.
                    if((tisch > 0 && b.getTisch() != tisch) || (tisch == 0 && stationaereTische.contains(b.getTisch())) || boards[b.getBoardsatz()-1])
                        continue;

                    // When boardsharing is not allowed, board sets used at more than one table in
                    // this round are skipped.
                    if(boardsharing != null && boardsharing.get(index).contains(b.getBoardsatz()))
                        continue;

                    // North-south is tried first, and a meeting accepted on that side can later be
                    // swapped to east-west, so each meeting gives up to two options.
                    if (bumpNSErlaubt && !bumped[b.getNordSued()] && !gegner[b.getOstWest()]
                            && (fixiertesPaar == null || fixiertesPaar == b.getNordSued())
                            && !geschuetzt.contains(b.getNordSued())) {
                        bumping = b.getNordSued();
                        gegnerNr = b.getOstWest();
                        boardsatz = b.getBoardsatz();
                        bumpingNS = true;

                        // The first meeting chosen while tisch is 0 binds the rover to its table
                        // for all later rounds.
                        if(tisch == 0) {
                            tisch = b.getTisch();
                            tischResetFlag = true;
                        }
                        break;
                    }
                    if (bumpOWErlaubt && !bumped[b.getOstWest()] && !gegner[b.getNordSued()]
                            && (fixiertesPaar == null || fixiertesPaar == b.getOstWest())
                            && !geschuetzt.contains(b.getOstWest())) {
                        bumping = b.getOstWest();
                        gegnerNr = b.getNordSued();
                        boardsatz = b.getBoardsatz();
                        bumpingNS = false;

                        if(tisch == 0) {
                            tisch = b.getTisch();
                            tischResetFlag = true;
                        }
                        break;
                    }
                }
            }
            // The choice is marked so that deeper levels cannot reuse the bumped pair, the
            // opponent or the board set.
            bumped[bumping] = true;
            gegner[gegnerNr] = true;
            boards[boardsatz-1] = true;
            subRoverIterator = new SubRoverIterator(index + 1);
        }
    }

    /**
     * Rounds numbered below abRunde are forced to no bump and left out of results.
     */
    private final int abRunde;
    /**
     * Maps a round number to the only pair that may be bumped in that round, where 0 means no
     * bump.
     */
    private final Map<Integer, Integer> fixiertePaare;
    /**
     * Maps a round number to the pairs that must not be bumped in that round.
     */
    private final Map<Integer, Set<Integer>> geschuetztePaare;
    /**
     * Table the rover is bound to, or 0 while it is free; read and changed by every level.
     */
    private int tisch;
    private int counter;
    /**
     * Indexed by pair number: pairs that already met the rover or may never be its opponent.
     */
    private final boolean[] gegner;
    /**
     * Indexed by board set minus one: board sets the rover already plays.
     */
    private final boolean[] boards;
    /**
     * Indexed by pair number: pairs already bumped or blocked; index 0 marks that the no-bump
     * option is in use.
     */
    private final boolean[] bumped;
    private final List<Set<SchemaBegegnung>> begegnungen;
    /**
     * Null when boardsharing is allowed; otherwise holds, for each round, the board sets that
     * appear more than once.
     */
    private List<Set<Integer>> boardsharing;
    private final SubRoverIterator subRoverIterator;
    private final Set<Integer> bumpErlaubtInLetzterRunde;
    private boolean bumpNSErlaubt;
    private boolean bumpOWErlaubt;
    private Set<Integer> stationaereTische;


    /**
     * Erstelle Iterator für die mögliche Rover, pro Rover Liste mit Bumps pro Runde (0 für keinen Bump)
     * @param tisch Anfangstisch, 0 für alle
     * @param achse wenn >=0, nur Paare aus dieser Achse erlauben
     */
    public PaarRoverIterator(final PaarBegegnungAbteilungMovement movement, final int tisch, int achse,
            boolean keineAchseInLetzterRunde, int abRunde, Integer bisRunde,
            boolean boardsharingZulassen, Boolean bump, boolean zusatzpaareAlsGegnerOderBumpsZulassen) {
        this(movement, tisch, achse, keineAchseInLetzterRunde, abRunde, bisRunde, boardsharingZulassen, bump, zusatzpaareAlsGegnerOderBumpsZulassen, Map.of());
    }

    public PaarRoverIterator(final PaarBegegnungAbteilungMovement movement, final int tisch, int achse,
            boolean keineAchseInLetzterRunde, int abRunde, Integer bisRunde,
            boolean boardsharingZulassen, Boolean bump, boolean zusatzpaareAlsGegnerOderBumpsZulassen,
            Map<Integer, Integer> fixiertePaare) {
        this(movement, tisch, achse, keineAchseInLetzterRunde, abRunde, bisRunde, boardsharingZulassen, bump, zusatzpaareAlsGegnerOderBumpsZulassen, fixiertePaare, Map.of());
    }

    public PaarRoverIterator(final PaarBegegnungAbteilungMovement movement, final int tisch, int achse,
            boolean keineAchseInLetzterRunde, int abRunde, Integer bisRunde,
            boolean boardsharingZulassen, Boolean bump, boolean zusatzpaareAlsGegnerOderBumpsZulassen,
            Map<Integer, Integer> fixiertePaare, Map<Integer, Set<Integer>> geschuetztePaare) {
        // Map.copyOf makes immutable copies and rejects null keys and values.
        this.fixiertePaare = Map.copyOf(fixiertePaare);
        this.geschuetztePaare = Map.copyOf(geschuetztePaare);
        counter = MovementPreferences.getRoverIteratorStepLimit();
        this.tisch = tisch;
        // Stationary tables are read only while tisch is 0, so they are only loaded in that case.
        if(tisch == 0)
            this.stationaereTische = movement.getStationaereTische();
        // For example, bisRunde 5 on a 7-round movement keeps only the meetings of rounds 1 to 5.
        int runden = bisRunde == null ? movement.getRundenzahl() : Math.min(bisRunde, movement.getRundenzahl());
        begegnungen = new ArrayList<>();
        for(int i=0;i<runden;i++) {
            begegnungen.add(new ArraySet<>());
        }
        for(var b : movement.getSchemaBegegnungen()) {
            if(b.getRunde() > runden)
                continue;
            begegnungen.get(b.getRunde()-1).add(b);
        }
        // For example, a round whose meetings use board sets 1, 2 and 2 records sharing as {2}.
        if(!boardsharingZulassen) {
            boardsharing = new ArrayList<>();
            for(int i=0;i<runden;i++) {
                Set<Integer> sharing = new HashSet<>();
                Set<Integer> boardsaetze = new HashSet<>();
                for(var b : begegnungen.get(i)) {
                    if(!boardsaetze.add(b.getBoardsatz())) {
                        sharing.add(b.getBoardsatz());
                    }
                }
                boardsharing.add(sharing);
            }
        }
        // init data
        gegner = new boolean[movement.getAnzahlPaare()+1];
        boards = new boolean[movement.getMaxBoardsatz()];
        bumped = new boolean[movement.getAnzahlPaare()+1];
        this.abRunde = abRunde;
        // Without extra pairs, no bump is blocked from abRunde on, and pairs numbered above the
        // root movement's pair count can be neither bumped nor opponents.
        if(!zusatzpaareAlsGegnerOderBumpsZulassen) {
            bumped[0] = true;
            for (int nr = RoverAbteilungMovement.getRootMovement(movement).getAnzahlPaare()+1; nr < bumped.length; nr++)
                bumped[nr] = gegner[nr] = true;
        }
        bumpErlaubtInLetzterRunde = new LinkedHashSet<>();
        // A null bump allows both sides, TRUE allows only north-south and FALSE allows only
        // east-west.
        bumpNSErlaubt = !Boolean.FALSE.equals(bump);
        bumpOWErlaubt = !Boolean.TRUE.equals(bump);
        // nicht planmäßige Achsen sperren
        if(achse >= 0 && movement.getAchsen().length > 1) {
            int nr = 1;
            int i = 0;
            for(int a : movement.getAchsen()) {
                if(i++ != achse)
                    for (int j = nr; j < nr + a; j++) {
                        bumped[j] = true;
                        if(keineAchseInLetzterRunde)
                            bumpErlaubtInLetzterRunde.add(j);
                    }
                nr += a;
            }
        }
        subRoverIterator = new SubRoverIterator(0);
    }

    @Override
    public List<Integer> getNextElement() {
        if(subRoverIterator.hasNext()) {
            var result = subRoverIterator.next();
            // reverse, da letzter zu erst in subRoverIterator generiert wird
            Collections.reverse(result);
            return result;
        } else {
            return null;
        }
    }

}
