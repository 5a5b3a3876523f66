/*
 * Test helper for try-with-resources. Each set call finds a static field of PelmeTra by name
 * through reflection, opens it, remembers its value before the first change and writes the new
 * value. The call returns this, so several fields can be set in a chain. close writes every
 * remembered value back.
 */
package de.pelmetra;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setzt für einen Test statische Felder von {@link PelmeTra} (Verzeichnisse, Karteien, Ländereinstellung, ...), die
 * sonst der Programmstart belegt, und stellt mit {@link #close()} die alten Werte wieder her.
 */
public final class PelmeTraFelder implements AutoCloseable {

	/**
	 * Insertion order is kept, so close restores the fields in the order they were first changed.
	 */
	private final Map<Field, Object> alt = new LinkedHashMap<>();

	public PelmeTraFelder set(String name, Object wert) throws ReflectiveOperationException {
		Field f = PelmeTra.class.getDeclaredField(name);
		f.setAccessible(true);
		// putIfAbsent keeps the value from before the first set, so setting one field twice still
		// restores the value it started with.
		alt.putIfAbsent(f, f.get(null));
		f.set(null, wert);
		return this;
	}

	@Override
	public void close() throws IllegalAccessException {
		for (Map.Entry<Field, Object> e : alt.entrySet())
			e.getKey().set(null, e.getValue());
		// The map is emptied, so a second close restores nothing again.
		alt.clear();
	}
}
