/*
 * Event telling MovementListeners that a movement changed. The source is either a Gruppe or a
 * Durchgang, and each of the two getters checks the type of the source, returning null when it
 * does not match.
 */
package de.pelmetra.movement;

import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;

import java.util.EventObject;

/**
 * The movement of a group, or of one Durchgang of it, has changed. The source is that group or
 * Durchgang.
 */
@SuppressWarnings("serial")
public class MovementEvent extends EventObject {

	public MovementEvent(Gruppe gruppe) {
		super(gruppe);
	}

	public MovementEvent(Durchgang durchgang) {
		super(durchgang);
	}

	/**
	 * The group whose movement changed, or null for an event of a single Durchgang.
	 */
	public Gruppe getGruppe() {
		return source instanceof Gruppe g ? g : null;
	}

	/**
	 * The Durchgang whose movement changed, or null for an event of the whole group.
	 */
	public Durchgang getDurchgang() {
		return source instanceof Durchgang d ? d : null;
	}
}
