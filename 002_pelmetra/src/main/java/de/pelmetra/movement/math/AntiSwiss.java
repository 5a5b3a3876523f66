/*
 * Pairs the remaining players by a search that tries partners for each player from the
 * highest-numbered remaining player downward, and when the total and remaining counts are both
 * odd, ends with one group of three. moveToNextIteration can move the current first player into a
 * triangle bit set, holding at most three, and continue with the next remaining player. The frame
 * left with three players checks the three lowest remaining players as a trio. Triangle state
 * lives in fields or, when the inherited search supplies one, in a SearchState object, and each
 * frame keeps its own copy to restore when it runs out of children.
 */
package de.pelmetra.movement.math;

import java.util.BitSet;
import java.util.List;

/**
 * Paarungscode, der bei ungerader Teilnehmerzahl zum Schluss einen Dreier bildet.
 */
public class AntiSwiss extends Swiss {

    private BitSet triangle;
    private boolean withTriangle;

    /**
     * Snapshot of triangle state held by the inherited search environment; the triangle reference
     * is replaced during the search, so it is not final, while the flag stays fixed per snapshot.
     */
    private static final class SearchState {
        private BitSet triangle;
        private final boolean withTriangle;

        SearchState(BitSet triangle, boolean withTriangle) {
            this.triangle = triangle;
            this.withTriangle = withTriangle;
        }
    }

    public AntiSwiss(int anz) {
        super(anz);
        // Initial value from the total count alone; calcPairings recomputes it against the players
        // still to pair.
        this.withTriangle = anz % 2 != 0;
    }

    @Override
    protected Object copySearchEnvironmentState() {
        // Deep-copies the triangle so a saved state does not change when the live search sets more
        // bits.
        BitSet currentTriangle = triangleState();
        return new SearchState(currentTriangle == null ? null : (BitSet) currentTriangle.clone(), usesTriangle());
    }

    @Override
    protected Object copySearchEnvironmentState(Object state) {
        // Anything other than a SearchState yields null.
        if (!(state instanceof SearchState searchState)) {
            return null;
        }
        BitSet currentTriangle = searchState.triangle;
        return new SearchState(currentTriangle == null ? null : (BitSet) currentTriangle.clone(), searchState.withTriangle);
    }

    private SearchState environmentState() {
        return (SearchState) searchEnvironmentState();
    }

    /**
     * Reads from the environment state when present, otherwise from the fields; triangleState and
     * setTriangleState follow the same rule, so all triangle reads and writes go to one place.
     */
    private boolean usesTriangle() {
        SearchState state = environmentState();
        return state == null ? this.withTriangle : state.withTriangle;
    }

    private BitSet triangleState() {
        SearchState state = environmentState();
        return state == null ? this.triangle : state.triangle;
    }

    private void setTriangleState(BitSet triangle) {
        SearchState state = environmentState();
        if (state == null) {
            this.triangle = triangle;
        } else {
            state.triangle = triangle;
        }
    }

    @Override
    protected boolean hasFailedSearchState() {
        // While a trio may form, failed states are neither consulted nor recorded, so the
        // inherited failure memory never prunes such a search.
        if (usesTriangle()) {
            return false;
        }
        return super.hasFailedSearchState();
    }

    @Override
    protected void rememberFailedSearchState() {
        if (!usesTriangle()) {
            super.rememberFailedSearchState();
        }
    }

    @Override
    protected void rememberFailedSearchState(BitSet failedState) {
        if (!usesTriangle()) {
            super.rememberFailedSearchState(failedState);
        }
    }

    @Override
    protected List<Pairing> calcPairings(boolean withBye) {
        int restAnz = this.currentState().cardinality();
        // A trio is needed only when both counts are odd; e.g. 9 players with 9 remaining gives a
        // trio, 9 with 8 remaining does not, and an even total never does.
        this.withTriangle = ((this.anz % 2) != 0) && ((restAnz % 2) != 0);
        this.triangle = withTriangle ? new BitSet(anz) : null;
        // The root frame starts with the full remaining count and each child subtracts two, so an
        // odd count reaches three and ends in checkTrio.
        return asList(searchPairings(new AntiSwissFrame(restAnz)).pairings);
    }

    private class AntiSwissFrame extends PairingFrame {
        private final int restAnz;
        /**
         * Triangle as it was when the frame was created, restored once the frame has no more
         * children.
         */
        private final BitSet triangleCopy;

        AntiSwissFrame(int restAnz) {
            this(restAnz, usesTriangle() ? (BitSet) triangleState().clone() : null);
        }

        private AntiSwissFrame(int restAnz, BitSet triangleCopy) {
            super(true);
            this.restAnz = restAnz;
            this.triangleCopy = triangleCopy;
        }

        @Override
        protected PairingFrame createFrameCopy() {
            return new AntiSwissFrame(restAnz, triangleCopy == null ? null : (BitSet) triangleCopy.clone());
        }

        @Override
        SearchFrame initialize() {
            // Nothing left to pair counts as complete, but the empty pairing list is set only when
            // checkContinuation accepts it.
            if (currentState().isEmpty()) {
                complete = new FoundPairings();
                complete.hasCompletePairing = true;
                if (checkContinuation()) {
                    complete.pairings = PairingList.empty();
                }
                return null;
            }
            if (restAnz == 3) {
                checkTrio();
                return null;
            }
            return initializePairing();
        }

        private void checkTrio() {
            // Takes the three lowest remaining players; the trio is accepted only if all three
            // exist, have not played together and none is already paired for the next round.
            first = currentState().nextSetBit(0);
            int b = currentState().nextSetBit(first + 1);
            int c = b < 0 ? -1 : currentState().nextSetBit(b + 1);
            if ((b >= 0) && (c >= 0)
                    && !isPlayed(first, b, c) && !nextRoundPairedState().get(first) && !nextRoundPairedState().get(b) && !nextRoundPairedState().get(c)) {
                boolean valid = true;
                // With a follow-up state, the trio is marked played and paired only while
                // checkContinuation runs, then unmarked in reverse order so the shared state is
                // left as before.
                if (followUpState() != null) {
                    markPlayed(first, b, c);
                    BitSet trio = new BitSet(anz);
                    trio.set(first);
                    trio.set(b);
                    trio.set(c);
                    followUpState().markPaired(trio);
                    valid = checkContinuation(new Pairing(first, b, c));
                    followUpState().unmarkPaired(trio);
                    unmarkPlayed(first, b, c);
                }
                complete = new FoundPairings();
                complete.hasCompletePairing = true;
                // The empty list is set only if the continuation was accepted; addLast then
                // appends the trio.
                if (valid) {
                    complete.pairings = PairingList.empty();
                }
                complete = complete.addLast(new Pairing(first, b, c));
                first = -1;
            }
        }

        @Override
        SearchFrame nextChild() {
            //dreier starten und abbrechen können
            SearchFrame child = restAnz == 3 ? null : super.nextChild();
            // A three-player frame has no children; when a frame has none left, its triangle is
            // reset to the frame's copy, undoing bits set by moveToNextIteration.
            if (child == null) {
                restoreTriangle();
            }
            return child;
        }

        @Override
        void releaseOwn() {
            // checkTrio only reads the current state, so a three-player frame has nothing to
            // release or undo.
            if (restAnz == 3) {
                return;
            }
            super.releaseOwn();
        }

        @Override
        void undoBranch() {
            if (restAnz == 3) {
                return;
            }
            super.undoBranch();
        }

        @Override
        protected int firstRemaining() {
            // length() is the highest triangle index plus one, so the search resumes with the
            // first remaining player above every triangle member.
            if (usesTriangle() && !triangleState().isEmpty()) {
                return currentState().nextSetBit(triangleState().length());
            }
            return super.firstRemaining();
        }

        @Override
        protected int initialNext(int first) {
            // Partners are tried from the highest remaining index downward; advanceNext steps to
            // the next lower remaining one.
            return AntiSwiss.this.currentState().length() - 1;
        }

        @Override
        protected int advanceNext(int next) {
            return AntiSwiss.this.currentState().previousSetBit(next - 1);
        }

        @Override
        protected boolean moveToNextIteration() {
            // Parking is allowed only when a trio is in use, the triangle does not yet hold three,
            // and the first player is not already paired for the next round.
            if (!usesTriangle() || triangleState().cardinality() == 3 || nextRoundPairedState().get(first)) {
                return false;
            }
            int nextFirst = currentState().nextSetBit(first + 1);
            if (nextFirst < 0) {
                return false;
            }
            // E.g. first 0 and next remaining 2: bit 0 goes into the triangle, 2 becomes first and
            // leaves the remaining set, and the partner search restarts from the top.
            triangleState().set(first);
            first = nextFirst;
            currentState().clear(first);
            next = initialNext(first);
            refreshBranchSnapshot();
            return true;
        }

        void restoreTriangle() {
            if (usesTriangle()) {
                setTriangleState(triangleCopy);
            }
        }

        @Override
        protected SearchFrame createChildFrame(int second) {
            // The chosen partner is not needed here; the child takes the count two lower and
            // copies the current triangle.
            return new AntiSwissFrame(restAnz - 2);
        }
    }
}
