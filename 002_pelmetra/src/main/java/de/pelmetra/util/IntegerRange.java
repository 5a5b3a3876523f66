/*
 * Computes its elements on demand from first and last and stores no list. AbstractList derives
 * iteration, equals and hashCode from get and size.
 */
package de.pelmetra.util;

import java.util.AbstractList;

/**
 * The integers from first to last, both included, as an unmodifiable list (empty if last is below
 * first). It equals any list of the same numbers.
 */
public class IntegerRange extends AbstractList<Integer> {
	private final int first;
	private final int last;

	public IntegerRange(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public int first() {
		return first;
	}

	@Override
	public Integer get(int index) {
		if (index < 0 || index >= size()) {
			throw new IndexOutOfBoundsException(index);
		}
		return first + index;
	}

	@Override
	public int size() {
		// Example: 3 to 5 gives size 3, and get(2) returns 5. The range 5 to 3 gives size 0.
		return Math.max(0, last - first + 1);
	}
}
