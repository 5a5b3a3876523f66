/*
 * Keeps Spieler keys in a plain list and matches them with Spieler.areIdentisch instead of equals
 * and hashCode, so two different objects for the same player count as one key. Every lookup is a
 * linear scan through find, which get, containsKey, put and remove all share. The entry set is a
 * live view over the same list, so iteration follows insertion order and a removal through its
 * iterator changes the map.
 */
package de.pelmetra.verwaltung;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Map mit Spielern als Schlüssel, die identische Spieler ({@link Spieler#areIdentisch}) als denselben Schlüssel
 * behandelt, auch wenn es verschiedene Objekte sind.
 */
public class SpielerMap<V> extends AbstractMap<Spieler, V> {

	private final List<Entry<Spieler, V>> entries = new ArrayList<>();

	/**
	 * A key of another type can never match and gives null. A null key is not rejected here but
	 * handed on to areIdentisch. The first identical entry wins.
	 */
	private Entry<Spieler, V> find(Object key) {
		if (key != null && !(key instanceof Spieler))
			return null;
		for (Entry<Spieler, V> e : entries)
			if (Spieler.areIdentisch(e.getKey(), (Spieler) key))
				return e;
		return null;
	}

	@Override
	public V get(Object key) {
		Entry<Spieler, V> e = find(key);
		return e != null ? e.getValue() : null;
	}

	@Override
	public boolean containsKey(Object key) {
		return find(key) != null;
	}

	@Override
	public V put(Spieler key, V value) {
		// For an identical key only the value is replaced and the key object stored first is kept;
		// a new key is appended, so no two stored keys are identical.
		Entry<Spieler, V> e = find(key);
		if (e != null)
			return e.setValue(value);
		entries.add(new SimpleEntry<>(key, value));
		return null;
	}

	@Override
	public V remove(Object key) {
		Entry<Spieler, V> e = find(key);
		if (e == null)
			return null;
		entries.remove(e);
		return e.getValue();
	}

	@Override
	public Set<Entry<Spieler, V>> entrySet() {
		return new AbstractSet<>() {
			@Override
			public Iterator<Entry<Spieler, V>> iterator() {
				return entries.iterator();
			}

			@Override
			public int size() {
				return entries.size();
			}
		};
	}
}
