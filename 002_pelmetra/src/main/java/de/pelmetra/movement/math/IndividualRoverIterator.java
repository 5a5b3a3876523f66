/*
 * Enumerates candidate rover assignments for an individual movement, one list per assignment, with
 * one entry per round from round abRunde on. A chain of nested SubRoverIterator objects, one per
 * round index, performs a depth-first search. Each level either declares its round a sit-out round
 * (entry 0) or picks an encounter and a seat whose starter is bumped (entry = starter number). The
 * marker arrays and aussetzIndexe are shared by all levels, so each level must undo its marks
 * before trying its next choice. The constructor derives the fairness limits from the movement's
 * schema before any search starts.
 */
package de.pelmetra.movement.math;

import de.pelmetra.bridge.Direction;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.RoverIndividualAbteilungMovement;
import de.pelmetra.movement.individual.SchemaIndividualBegegnung;
import de.pelmetra.preferences.MovementPreferences;
import de.pelmetra.util.ArraySet;
import de.pelmetra.util.LookAheadIterator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.stream.IntStream;

public class IndividualRoverIterator extends LookAheadIterator<List<Integer>> {

    private final int abRunde;

    private final int tisch;

    private final int runden;

    private final Direction dir;

    private final boolean mindestAussetzrundenBeachten;

    private final int minAussetzen;

    private final int maxAussetzen;

    private final int minAussetzrundenAbstand;

    private final int maxGleicherGegner;


    /**
     * Indexed by starter number; true once the starter opposite a bumped seat was chosen, so each
     * starter fills that role at most once.
     */
    private final boolean[] partner;

    /**
     * Indexed by boardsatz - 1; true while a chosen round uses that board set, so no two chosen
     * rounds share one.
     */
    private final boolean[] boards;

    /**
     * True for starters already bumped on the current path, or excluded by the constructor before
     * the search.
     */
    private final boolean[] bumped;

    /**
     * Starters whose schema gives them fewer sit-out rounds than minAussetzen, so they still have
     * to be bumped somewhere.
     */
    private final boolean[] toBeBumped;

    /**
     * [round][starter - 1] is true when the starter appears in any encounter of that round.
     */
    private final boolean[][] rundePaarEinsatz;

    /**
     * How often each starter has been an opponent of a bumped seat on the current path.
     */
    private final int[] gegner;

    /**
     * One search level for round index; it owns the choice for that round and delegates all later
     * rounds to a fresh child level.
     */
    private class SubRoverIterator extends LookAheadIterator<List<Integer>> {

        int index;

        /**
         * bumping is -1 before any choice, 0 for a sit-out round, otherwise the bumped starter
         * number.
         */
        int bumping, partnerNr, gegnerNr1, gegnerNr2, boardsatz;

        /**
         * A child created after a sit-out round gets false here, so two adjacent rounds are never
         * both sit-out rounds.
         */
        boolean aussetzenErlaubt;

        SchemaIndividualBegegnung begegnung;

        Direction direction;

        Iterator<SchemaIndividualBegegnung> iter;

        Iterator<Direction> dirIter;

        SubRoverIterator subRoverIterator;

        SubRoverIterator(int index, boolean aussetzenErlaubt) {
            this.index = index;
            this.aussetzenErlaubt = aussetzenErlaubt;
            this.bumping = -1;

        }

        @Override
        public List<Integer> getNextElement() {
            // counter is the outer field shared by every level and every call, so once the step
            // limit is used up all levels return null and the search ends early.
            if (--counter < 0)
                return null;
            if (subRoverIterator == null) {
                // Past the last round the level yields exactly one empty list, then null; parents
                // fill it while unwinding.
                if (index >= begegnungen.size()) {
                    if (bumping == -1) {
                        bumping = 0;
                        return new ArrayList<>();
                    } else {
                        return null;
                    }
                }
                nextSubRover();
                if (subRoverIterator == null)
                    return null;
            }
            if (subRoverIterator.hasNext()) {
                List<Integer> result = subRoverIterator.next();
                // Rounds before abRunde - 1 are forced sit-outs and are not reported; the deepest
                // round is appended first, so the list is in reverse round order.
                if (index >= abRunde - 1) {
                    result.add(bumping);
                }
                return result;
            } else {
                // The child is exhausted: advance this level's own choice and retry with the new
                // child.
                subRoverIterator = null;
                return getNextElement();
            }
        }

        void nextSubRover() {
            if (iter == null) {
                // Encounters are offered only while enough rounds remain for the missing sit-outs;
                // e.g. runden 9, minAussetzen 2, one sit-out so far: index 8 gets the empty
                // iterator, because its round has to be a sit-out.
                iter = index >= abRunde - 1 && index < runden -
                        minAussetzen + aussetzIndexe.size() ?
                        begegnungen.get(index).iterator() : Collections.<SchemaIndividualBegegnung>emptySet().iterator();

                // A sit-out is tried before any encounter; peek gives the earliest recorded
                // sit-out round, which must lie at least minAussetzrundenAbstand rounds back.
                if (((aussetzenErlaubt && aussetzIndexe.size() < maxAussetzen &&
                        (aussetzIndexe.peek() == null || index - aussetzIndexe.peek() >= minAussetzrundenAbstand)))
                        || index < abRunde - 1) {
                    bumping = 0;
                    aussetzIndexe.add(index);
                    subRoverIterator = new SubRoverIterator(index + 1, false);
                    return;
                }
            }

            // Undo the previous choice of this level before taking the next one, restoring every
            // shared marker it set.
            if (bumping == 0) {
                aussetzIndexe.remove(Integer.valueOf(index));
                bumping = -1;
            } else if (bumping > 0) {
                // rücksetzungen
                bumped[bumping] = false;
                partner[partnerNr] = false;
                boards[boardsatz - 1] = false;
                gegner[gegnerNr1]--;
                gegner[gegnerNr2]--;
            }

            while (true) {
                if (dirIter == null) {
                    if (iter.hasNext()) {
                        begegnung = iter.next();
                        // With tisch > 0 only encounters at that table are considered.
                        if (tisch > 0 && begegnung.getTisch() != tisch)
                            continue;
                        boardsatz = begegnung.getBoardsatz();
                        // Board sets already used on the path, or used more than once in this
                        // round when sharing is off, are skipped.
                        if (boards[boardsatz - 1] || (boardsharing != null && boardsharing.get(index).contains(boardsatz)))
                            continue;
                        dirIter = Direction.VALUES.iterator();
                    } else {
                        subRoverIterator = null;
                        return;
                    }
                } else if (dirIter.hasNext()) {
                    direction = dirIter.next();
                    if (dir != null && direction != dir)
                        continue;
                    // The starter opposite the bumped seat counts as partner and the other axis
                    // gives the two opponents.
                    switch (direction) {
                        case NORTH:
                            bumping = begegnung.getNord();
                            partnerNr = begegnung.getSued();
                            gegnerNr1 = begegnung.getOst();
                            gegnerNr2 = begegnung.getWest();
                            break;
                        case SOUTH:
                            bumping = begegnung.getSued();
                            partnerNr = begegnung.getNord();
                            gegnerNr1 = begegnung.getOst();
                            gegnerNr2 = begegnung.getWest();
                            break;
                        case EAST:
                            bumping = begegnung.getOst();
                            partnerNr = begegnung.getWest();
                            gegnerNr1 = begegnung.getNord();
                            gegnerNr2 = begegnung.getSued();
                            break;
                        case WEST:
                            bumping = begegnung.getWest();
                            partnerNr = begegnung.getOst();
                            gegnerNr1 = begegnung.getNord();
                            gegnerNr2 = begegnung.getSued();
                            break;
                    }
                    // The last test reserves the remaining rounds for pending starters: with 3
                    // rounds left (runden - index = 3) and 3 pending starters, only pending
                    // starters may be bumped.
                    if (bumped[bumping] || partner[partnerNr] || gegner[gegnerNr1] >= maxGleicherGegner ||
                    gegner[gegnerNr2] >= maxGleicherGegner || mindestAussetzrundenBeachten &&
                            !toBeBumped[bumping] && countToBeBumped() >= runden - index) {
                        continue;
                    }
                    if (!genuegendAbstandZuAussetzrunde())
                        continue;
                    // Marks are set before the child is built, because the child reads them; they
                    // are cleared again at the start of the next nextSubRover call.
                    bumped[bumping] = true;
                    partner[partnerNr] = true;
                    boards[boardsatz - 1] = true;
                    gegner[gegnerNr1]++;
                    gegner[gegnerNr2]++;
                    subRoverIterator = new SubRoverIterator(index + 1, true);
                    return;
                } else
                    dirIter = null;
            }
        }

        private int countToBeBumped() {
            // Number of pending starters not yet bumped on the current path.
            return (int) IntStream.range(0, toBeBumped.length).filter(i -> toBeBumped[i] && !bumped[i]).count();
        }

        private boolean genuegendAbstandZuAussetzrunde() {
            // The bumped starter must play in every round within the distance; e.g. distance 2 and
            // index 5 checks rounds 4, 5 and 6, so his own sit-out round cannot be adjacent to the
            // bump.
            if (minAussetzrundenAbstand >= 2 &&
                    !IntStream.range(Math.max(0, index - minAussetzrundenAbstand + 1), Math.min(runden, index + minAussetzrundenAbstand)).allMatch(i -> rundePaarEinsatz[i][bumping - 1]))
                return false;
            return true;
        }
    }

    /**
     * Sit-out rounds of the current path in the order they were chosen.
     */
    private final Queue<Integer> aussetzIndexe = new ArrayDeque<>();

    private final List<Set<SchemaIndividualBegegnung>> begegnungen;

    /**
     * Per round, the board sets used by more than one encounter; stays null when board sharing is
     * allowed.
     */
    private List<Set<Integer>> boardsharing;

    private final SubRoverIterator subRoverIterator;

    private int counter;

    public IndividualRoverIterator(IndividualAbteilungMovement movement, int tisch, Direction dir, int abRunde,
                                   boolean boardsharingZulassen,
                                   int minAussetzrundenAbstand,
                                   boolean mindestAussetzrundenBeachten,
                                   boolean zusatzpaareAlsGegnerOderBumpsZulassen) {
        this.tisch = tisch;
        this.dir = dir;
        this.abRunde = abRunde;
        this.minAussetzrundenAbstand = minAussetzrundenAbstand;
        this.mindestAussetzrundenBeachten = mindestAussetzrundenBeachten;
        // Upper bound on getNextElement calls across all levels.
        counter = MovementPreferences.getRoverIteratorStepLimit();
        runden = movement.getRundenzahl();
        int anzStarter = movement.getAnzahlStarter();

        // Aufteilung der Anzahl an Aussetzern
        int aussetzerProRunde = (anzStarter + 1) % 4;
        // ceil
        maxAussetzen = (runden * aussetzerProRunde + anzStarter) / (anzStarter + 1);
        // floor
        minAussetzen = (runden * aussetzerProRunde) / (anzStarter + 1);
        // ceil
        maxGleicherGegner = (runden * 2 + anzStarter - 1) / anzStarter;

        // Rundenbelegungen
        rundePaarEinsatz = new boolean[runden][anzStarter];

        // One set of encounters per round, filled from the schema by 1-based round number.
        begegnungen = new ArrayList<>();

        for (int i = 0; i < runden; i++) {
            begegnungen.add(new ArraySet<>());
        }

        for (SchemaIndividualBegegnung b : movement.getSchemaBegegnungen()) {
            int rIndex = b.getRunde() - 1;

            begegnungen.get(rIndex).add(b);

            boolean[] einsatz = rundePaarEinsatz[rIndex];
            einsatz[b.getNord() - 1] = true;
            einsatz[b.getSued() - 1] = true;
            einsatz[b.getOst() - 1] = true;
            einsatz[b.getWest() - 1] = true;
        }

        // A board set counts as shared when adding it to boardsaetze fails, i.e. on its second
        // occurrence in the round.
        if (! boardsharingZulassen) {
            boardsharing = new ArrayList<>();
            for (int i = 0; i < runden; i++) {
                Set<Integer> sharing = new HashSet<>();
                Set<Integer> boardsaetze = new HashSet<>();
                for (SchemaBegegnung b : begegnungen.get(i)) {
                    if (!boardsaetze.add(b.getBoardsatz()))
                        sharing.add(b.getBoardsatz());
                }
                boardsharing.add(sharing);
            }
        }

        partner = new boolean[anzStarter + 1];

        boards = new boolean[movement.getMaxBoardsatz()];

        // Index = Starternummer, Index 0 wird nicht belegt
        bumped = new boolean[anzStarter + 1];
        toBeBumped = new boolean[anzStarter + 1];

        gegner = new int[anzStarter + 1];

        // A starter with at least maxAussetzen own sit-outs is never bumped, and one with fewer
        // than minAussetzen is pending.
        for (int i = 0; i < anzStarter; i++) {
            int aussetzen = 0;
            for (boolean[] einsatz : rundePaarEinsatz) {
                if (!einsatz[i])
                    aussetzen++;
            }
            if (aussetzen >= maxAussetzen)
                bumped[i + 1] = true;
            else if (aussetzen < minAussetzen)
                toBeBumped[i + 1] = true;
        }

        // Starters numbered above the root movement's count are blocked as bumped starter, partner
        // and opponent alike.
        if (!zusatzpaareAlsGegnerOderBumpsZulassen) {
            IndividualAbteilungMovement root = RoverIndividualAbteilungMovement.getRootMovement(movement);
            for (int nr = root.getAnzahlStarter() + 1; nr < bumped.length; nr++) {
                bumped[nr] = partner[nr] = true;
                gegner[nr] = maxGleicherGegner;
            }
        }

        // The root level starts at round index 0 and may begin with a sit-out.
        subRoverIterator = new SubRoverIterator(0, true);
    }

    @Override
    public List<Integer> getNextElement() {
        if (subRoverIterator.hasNext()) {
            List<Integer> result = subRoverIterator.next();
            // Restores ascending round order, since levels append from the last round backwards.
            Collections.reverse(result);
            return result;
        } else
            return null;
    }
}
