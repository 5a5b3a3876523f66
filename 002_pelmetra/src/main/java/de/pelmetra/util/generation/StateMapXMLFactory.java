/*
 * getResult ignores the element text and the creator and returns the collected map itself as the
 * object.
 */
package de.pelmetra.util.generation;

import de.pelmetra.util.StateMap;

/**
 * Liefert die gesammelten Werte eines Elements selbst als Ergebnis; die Tags meldet die Unterklasse in init an.
 */
public abstract class StateMapXMLFactory extends XMLFactory<StateMap> {

	public StateMapXMLFactory(String root) {
		super(root);
	}

	@Override
	protected StateMap getResult(StateMap map, String text, Object parent) {
		return map;
	}
}
