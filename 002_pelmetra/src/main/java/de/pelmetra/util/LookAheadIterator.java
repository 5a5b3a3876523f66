/*
 * hasNext fetches one element ahead into next, and next() hands it out and clears the slot. The
 * ende flag stops any further calls to getNextElement after the first null.
 */
package de.pelmetra.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator whose subclass only says what comes next: {@link #getNextElement()} returns the next
 * element, or null when there is none. The element is fetched ahead by {@link #hasNext()}.
 */
public abstract class LookAheadIterator<T> implements Iterator<T> {
	private T next;
	private boolean ende;

	/** The next element, or null at the end (null therefore cannot be an element). */
	public abstract T getNextElement();

	@Override
	public boolean hasNext() {
		if (next == null && !ende) {
			next = getNextElement();
			ende = next == null;
		}
		return next != null;
	}

	@Override
	public T next() {
		// Goes through hasNext, so next() works without a preceding hasNext call and throws once
		// the elements are used up.
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		T result = next;
		next = null;
		return result;
	}
}
