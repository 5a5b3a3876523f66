/*
 * Remembers failed search states as bit sets grouped by their number of set bits, so a search can
 * skip states already known to fail. Only cardinalities from MIN_CARDINALITY up to anz are stored,
 * in one concurrent set per cardinality created on first use. The total is capped at maxEntries;
 * when full, an entry of the lowest stored cardinality is evicted to make room for one of equal or
 * higher cardinality. Counters are atomic and eviction only tries its lock, so a concurrent caller
 * may skip storing rather than block.
 */
package de.pelmetra.movement.math;

import java.util.BitSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.locks.ReentrantLock;

final class BitSetCache {

    private final int anz;
    private final int maxEntries;
    private final AtomicReferenceArray<Set<BitSet>> failuresByCardinality;
    private final AtomicInteger entryCount = new AtomicInteger();
    private final AtomicInteger weakestCardinality;
    private final ReentrantLock evictionLock = new ReentrantLock();
    private final ReentrantLock clearLock = new ReentrantLock();
    /**
     * Smallest stored cardinality, at least 4 and at least anz/8; e.g. anz 40 gives 5 and buckets
     * for 5 to 40, 36 in all.
     */
    private final int MIN_CARDINALITY;

    BitSetCache(int anz, int maxEntries) {
        this.anz = anz;
        this.MIN_CARDINALITY = Math.max(4, anz / 8);
        this.maxEntries = maxEntries;
        int cardinalityCount = Math.max(0, anz - MIN_CARDINALITY + 1);
        this.failuresByCardinality = new AtomicReferenceArray<>(cardinalityCount);
        // anz + 1 marks that nothing is stored.
        this.weakestCardinality = new AtomicInteger(anz + 1);
    }

    boolean containsFailure(BitSet value) {
        int cardinality = value.cardinality();
        // Out-of-range cardinalities are never stored, so they always report no failure.
        if (cardinality > anz || cardinality < MIN_CARDINALITY) {
            return false;
        }
        Set<BitSet> failures = failuresByCardinality.get(cardinality - MIN_CARDINALITY);
        return failures != null && failures.contains(value);
    }

    /**
     * Returns false only when the cache is full and no slot could be freed; a disabled cache, an
     * out-of-range cardinality or an entry already present all count as success.
     */
    boolean addFailure(BitSet value) {
        int cardinality = value.cardinality();
        if (maxEntries == 0 || cardinality < MIN_CARDINALITY || cardinality > anz) {
            return true;
        }
        Set<BitSet> failures = failuresFor(cardinality);
        if (failures.contains(value)) {
            return true;
        }
        if (entryCount.get() >= maxEntries && !tryReserveSlot(cardinality)) {
            return false;
        }
        // Stores a clone, so later changes to the caller's bit set do not alter the stored key.
        if (failures.add((BitSet) value.clone())) {
            entryCount.incrementAndGet();
            updateWeakest(cardinality);
        }
        return true;
    }

    private Set<BitSet> failuresFor(int cardinality) {
        int index = cardinality - MIN_CARDINALITY;
        Set<BitSet> failures = failuresByCardinality.get(index);
        if (failures != null) {
            return failures;
        }
        Set<BitSet> created = ConcurrentHashMap.newKeySet();
        // If another thread installed a set first, that set is used and the new one dropped.
        if (failuresByCardinality.compareAndSet(index, null, created)) {
            return created;
        }
        return failuresByCardinality.get(index);
    }

    private boolean tryReserveSlot(int newCardinality) {
        // A thread that cannot get the lock gives up at once rather than waiting.
        if (!evictionLock.tryLock()) {
            return false;
        }
        try {
            // Rechecked under the lock, since another thread may have freed room meanwhile.
            if (entryCount.get() < maxEntries) {
                return true;
            }
            int weakest = weakestCardinality.get();
            // A new entry with fewer bits than every stored one may not displace them.
            if (newCardinality < weakest) {
                return false;
            }
            if (!evictOneFromWeakest()) {
                return false;
            }
            // Removes the evicted entry from the count; addFailure adds one back after storing.
            entryCount.decrementAndGet();
            return true;
        } finally {
            evictionLock.unlock();
        }
    }

    private boolean evictOneFromWeakest() {
        // Walks upward through cardinalities, skipping missing or emptied buckets, until one entry
        // is removed or the weakest passes anz.
        for (int weakest = weakestCardinality.get(); weakest <= anz; weakest = weakestCardinality.get()) {
            Set<BitSet> weakestFailures = failuresByCardinality.get(weakest - MIN_CARDINALITY);
            if (weakestFailures == null) {
                weakestCardinality.set(findWeakestCardinality(weakest + 1));
                continue;
            }
            for (BitSet candidate : weakestFailures) {
                // remove can fail when another thread took the same entry, so the next candidate
                // is tried.
                if (weakestFailures.remove(candidate)) {
                    if (weakestFailures.isEmpty()) {
                        weakestCardinality.set(findWeakestCardinality(weakest + 1));
                    }
                    return true;
                }
            }
            if (weakestFailures.isEmpty()) {
                weakestCardinality.set(findWeakestCardinality(weakest + 1));
            }
        }
        return false;
    }

    private void updateWeakest(int cardinality) {
        int current;
        // Only ever lowers the minimum, retrying the compare-and-set until it wins or a smaller
        // value is already in place.
        while (cardinality < (current = weakestCardinality.get()) && !weakestCardinality.compareAndSet(current, cardinality)) {
        }
    }

    void clear() {
        // The lock orders clears against each other only; adds running at the same time are not
        // blocked.
        clearLock.lock();
        try {
            for (int i = 0; i < failuresByCardinality.length(); i++) {
                failuresByCardinality.set(i, null);
            }
            entryCount.set(0);
            weakestCardinality.set(anz + 1);
        } finally {
            clearLock.unlock();
        }
    }

    /**
     * Returns the first cardinality from start upward with a non-empty bucket, or anz + 1 if none.
     */
    private int findWeakestCardinality(int start) {
        for (int cardinality = start; cardinality <= anz; cardinality++) {
            Set<BitSet> failures = failuresByCardinality.get(cardinality - MIN_CARDINALITY);
            if (failures != null && !failures.isEmpty()) {
                return cardinality;
            }
        }
        return anz + 1;
    }

}
