/*
 * Builds sequences of Pairing values by adding one element at the front or back of an unchanged
 * predecessor, which stays shared. Each node caches its size, its hash and 31 raised to its size,
 * so adding an element, size and hashCode all take constant time. Equality uses these cached
 * values to reject most unequal lists before it walks them, and iteration unwinds the node chain
 * with an explicit stack.
 */
package de.pelmetra.movement.math;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Immutable linked list of {@link Pairing} values.
 *
 * Adding a pair is O(1); the new list shares the old one as its source.
 */
public abstract class PairingList implements Iterable<Pairing> {

    /**
     * Singleton that ends every chain, with size 0, hash 0 and power 31^0 = 1.
     */
    private static final class EmptyPairingList extends PairingList {

        private EmptyPairingList() {
            super(0, 0, 1);
        }
    }

    /**
     * Node holding one pairing, placed in front of its source when first is set and behind it
     * otherwise.
     */
    private static final class AddedPairing extends PairingList {

        private final PairingList source;
        private final Pairing pairing;
        private final boolean first;

        private AddedPairing(PairingList source, Pairing pairing, boolean first) {
            // The hash is the sum of e_i·31^(n-1-i). Appending multiplies the old hash by 31 and
            // adds the element, while prepending adds the element times 31^oldSize. For example,
            // addLast builds [x, y] with hash 31x+y, and addFirst(x) onto [y] gives x·31+y, so
            // both build orders agree even when int overflow wraps.
            super(source.size + 1,
                    first
                            ? pairing.hashCode() * source.power31 + source.hashCode
                            : 31 * source.hashCode + pairing.hashCode(),
                    31 * source.power31);
            this.source = source;
            this.pairing = pairing;
            this.first = first;
        }
    }

    private static final class PairingIterator implements Iterator<Pairing> {

        /**
         * Holds nodes still to expand and pairings ready to return, so long chains use no extra
         * call-stack depth.
         */
        private final Deque<Object> pending = new ArrayDeque<>();
        private Pairing next;

        private PairingIterator(PairingList pairings) {
            this.pending.push(pairings);
        }

        @Override
        public boolean hasNext() {
            advance();
            return next != null;
        }

        @Override
        public Pairing next() {
            advance();
            if (next == null) {
                throw new NoSuchElementException();
            }
            Pairing result = next;
            next = null;
            return result;
        }

        /**
         * Pops until a pairing turns up. The push order makes a prepended pairing come before its
         * source and an appended one after it, while the empty list pushes nothing.
         */
        private void advance() {
            while (next == null && !pending.isEmpty()) {
                Object element = pending.pop();
                if (element instanceof Pairing pairing) {
                    next = pairing;
                } else if (element instanceof AddedPairing added) {
                    if (added.first) {
                        pending.push(added.source);
                        pending.push(added.pairing);
                    } else {
                        pending.push(added.pairing);
                        pending.push(added.source);
                    }
                }
            }
        }
    }

    private static final PairingList EMPTY = new EmptyPairingList();

    private final int size;
    private final int hashCode;
    private final int power31;

    private PairingList(int size, int hashCode, int power31) {
        this.size = size;
        this.hashCode = hashCode;
        this.power31 = power31;
    }

    public static PairingList empty() {
        return EMPTY;
    }

    public final PairingList addFirst(Pairing pairing) {
        return new AddedPairing(this, Objects.requireNonNull(pairing), true);
    }

    public final PairingList addLast(Pairing pairing) {
        return new AddedPairing(this, Objects.requireNonNull(pairing), false);
    }

    public final int size() {
        return size;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final List<Pairing> toList() {
        List<Pairing> result = new ArrayList<>(size);
        for (Pairing pairing : this) {
            result.add(pairing);
        }
        return result;
    }

    @Override
    public final Iterator<Pairing> iterator() {
        return new PairingIterator(this);
    }

    @Override
    public final int hashCode() {
        return hashCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Lists with a different size or cached hash cannot be equal, so only matching candidates
        // are walked, and equal sizes keep right.next() from running out.
        if (!(other instanceof PairingList pairings) || size != pairings.size || hashCode != pairings.hashCode) {
            return false;
        }
        Iterator<Pairing> left = iterator();
        Iterator<Pairing> right = pairings.iterator();
        while (left.hasNext()) {
            if (!left.next().equals(right.next())) {
                return false;
            }
        }
        return true;
    }
}
