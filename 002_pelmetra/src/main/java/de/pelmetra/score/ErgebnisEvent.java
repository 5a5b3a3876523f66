/*
 * Carries the Gruppe whose results changed as the event source. getGruppe casts it back, and
 * EventObject rejects a null source.
 */
package de.pelmetra.score;

import de.pelmetra.turnier.Gruppe;

import java.util.EventObject;

/**
 * Die Ergebnisse einer Gruppe haben sich geändert.
 */
public class ErgebnisEvent extends EventObject {

	public ErgebnisEvent(Gruppe gruppe) {
		super(gruppe);
	}

	public Gruppe getGruppe() {
		return (Gruppe) getSource();
	}
}
