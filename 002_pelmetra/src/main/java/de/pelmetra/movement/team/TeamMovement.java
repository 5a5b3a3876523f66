/*
 * The movement of a group that holds exactly one session movement and forwards table count, start
 * numbers, mapping and text to it. Every session number returns that same object, and the session
 * count is fixed at 1.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.Movement;

import java.util.List;
import java.util.Map;

/**
 * Das Movement einer Teamturnier-Gruppe: ein Durchgang mit seinem Team-Movement.
 */
public class TeamMovement extends Movement {

	private TeamDurchgangMovement durchgangMovement;

	public TeamMovement(TeamDurchgangMovement durchgangMovement) {
		this.durchgangMovement = durchgangMovement;
	}

	/** Anzahl der Teams. */
	public int getTischzahl() {
		return durchgangMovement.getTischzahl();
	}

	@Override
	public int getAnzahlDurchgaenge() {
		return 1;
	}

	@Override
	public TeamDurchgangMovement getDurchgangMovement(int durchgang) {
		return durchgangMovement;
	}

	@Override
	public List<Integer> getStartnummern() {
		return durchgangMovement.getStartnummern();
	}

	@Override
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		durchgangMovement.setZuordnung(zuordnung);
	}

	@Override
	public TeamMovement clone() {
		TeamMovement clone = (TeamMovement) super.clone();
		// Without replacing the field, the clone and the original would share one session
		// movement, and a change to either would affect both.
		clone.durchgangMovement = durchgangMovement.clone();
		return clone;
	}

	@Override
	public String toString() {
		return durchgangMovement.toString();
	}
}
