/*
 * A TreeMap of strings with typed accessors that store ints and booleans as their text form.
 */
package de.pelmetra.util;

import java.util.TreeMap;

/**
 * Free key/value settings of a flight or tournament (saved with it), sorted by key so that the
 * file comes out the same each time. The typed getters return the default for a missing or
 * unreadable value.
 */
public class Properties extends TreeMap<String, String> {

	public int getInt(String key, int defaultValue) {
		try {
			String value = get(key);
			// Surrounding blanks are ignored, so " 12 " gives 12, while "abc" gives the default.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void putInt(String key, int value) {
		put(key, Integer.toString(value));
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = get(key);
		// Only a missing key gives the default. Any present text other than "true" (in any case),
		// such as "yes", gives false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public void putBoolean(String key, boolean value) {
		put(key, Boolean.toString(value));
	}
}
