/*
 * Change event of a MatchNavigator: its source is the navigator itself, and getNavigator casts the
 * source back so listeners can read the new state from it.
 */
package de.pelmetra.gui.team;

import java.util.EventObject;

/**
 * Änderung der Auswahl eines {@link MatchNavigator}s; er gibt den neuen Stand.
 */
public class MatchNavigationEvent extends EventObject {

	public MatchNavigationEvent(MatchNavigator navigator) {
		super(navigator);
	}

	public MatchNavigator getNavigator() {
		return (MatchNavigator) getSource();
	}
}
