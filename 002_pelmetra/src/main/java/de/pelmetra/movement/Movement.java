/*
 * Top-level movement of a group, split into one DurchgangMovement per Durchgang, with setZuordnung
 * to renumber participants.
 */
package de.pelmetra.movement;

import java.util.List;
import java.util.Map;

/**
 * The movement of a whole group: one DurchgangMovement per Durchgang (numbered from 1).
 */
public abstract class Movement implements Cloneable {

	public abstract int getAnzahlDurchgaenge();

	public abstract DurchgangMovement getDurchgangMovement(int durchgang);

	/**
	 * The start numbers of all participants, ascending.
	 */
	public abstract List<Integer> getStartnummern();

	/**
	 * Maps start numbers to participant numbers in the encounters; numbers without an entry stay.
	 */
	public abstract void setZuordnung(Map<Integer, Integer> zuordnung);

	@Override
	public Movement clone() {
		// Shallow copy through Object.clone. Since the class implements Cloneable, the exception
		// cannot occur, so it is turned into an AssertionError. Fields of subclasses are shared
		// between the copies unless a subclass overrides clone.
		try {
			return (Movement) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
