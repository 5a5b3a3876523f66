/*
 * Set whose membership test is a linear equals scan of the backing list. All other operations come
 * from AbstractSet, built on iterator and size.
 */
package de.pelmetra.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A small set backed by a list: it keeps the order in which the elements were added, so iterating
 * it gives the same order on every run (unlike a HashSet).
 */
public class ArraySet<E> extends AbstractSet<E> {
	private final List<E> elements = new ArrayList<>();

	@Override
	public boolean add(E e) {
		// A duplicate is rejected before it is added, so add returns false for it and the list
		// never holds repeats.
		return !elements.contains(e) && elements.add(e);
	}

	@Override
	public Iterator<E> iterator() {
		return elements.iterator();
	}

	@Override
	public int size() {
		return elements.size();
	}
}
