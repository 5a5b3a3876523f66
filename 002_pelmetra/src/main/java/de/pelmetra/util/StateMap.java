/*
 * A HashMap keyed by tag name. getState is a plain get and returns null for absent tags.
 */
package de.pelmetra.util;

import java.util.HashMap;

/**
 * Beim Einlesen gesammelte Werte eines XML-Elements, nach Tag-Namen. Mehrfach-Tags liefern Listen.
 */
public class StateMap extends HashMap<String, Object> {

	public Object getState(String key) {
		return get(key);
	}
}
