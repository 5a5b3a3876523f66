/*
 * Callbacks for the three kinds of change a MatchNavigator reports (current match, round and
 * segment), each given an event that carries the navigator.
 */
package de.pelmetra.gui.team;

import java.util.EventListener;

/**
 * Wird über Änderungen der Auswahl eines {@link MatchNavigator}s informiert.
 */
public interface MatchNavigatorListener extends EventListener {

	void matchChanged(MatchNavigationEvent event);

	void rundeChanged(MatchNavigationEvent event);

	void segmentChanged(MatchNavigationEvent event);
}
