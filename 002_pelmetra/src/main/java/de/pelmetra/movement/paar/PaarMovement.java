/*
 * Holds a pair group's movement as a list of Durchgang movements, addressed from 1, and one
 * assignment map that every Durchgang receives when it is added and again whenever the map is
 * replaced. Start numbers are merged and sorted over all Durchgaenge, and the North/South pairs
 * are those that sit North/South in every one of them.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.Movement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The movement of a pair group: one PaarDurchgangMovement per Durchgang.
 */
public class PaarMovement extends Movement {

	private List<PaarDurchgangMovement> durchgaenge = new ArrayList<>();
	/**
	 * Starts as an empty immutable map, so Durchgaenge added before any setZuordnung get an empty
	 * map, not null.
	 */
	private Map<Integer, Integer> zuordnung = Map.of();

	public PaarMovement(PaarDurchgangMovement... durchgangMovements) {
		for (PaarDurchgangMovement m : durchgangMovements)
			addDurchgangMovement(m);
	}

	public void addDurchgangMovement(PaarDurchgangMovement movement) {
		movement.setZuordnung(zuordnung);
		durchgaenge.add(movement);
	}

	@Override
	public int getAnzahlDurchgaenge() {
		return durchgaenge.size();
	}

	@Override
	public PaarDurchgangMovement getDurchgangMovement(int durchgang) {
		// Durchgaenge are numbered from 1, so 0 or a number above the count throws
		// IndexOutOfBoundsException.
		return durchgaenge.get(durchgang - 1);
	}

	@Override
	public List<Integer> getStartnummern() {
		Set<Integer> result = new TreeSet<>();
		for (PaarDurchgangMovement m : durchgaenge)
			result.addAll(m.getStartnummern());
		return new ArrayList<>(result);
	}

	@Override
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		// null means no assignment; Map.copyOf makes an unmodifiable copy, so later changes to the
		// caller's map do not reach the Durchgaenge.
		this.zuordnung = zuordnung == null ? Map.of() : Map.copyOf(zuordnung);
		for (PaarDurchgangMovement m : durchgaenge)
			m.setZuordnung(this.zuordnung);
	}

	public Map<Integer, Integer> getZuordnung() {
		return zuordnung;
	}

	/**
	 * Participant numbers of the pairs that sit North/South in every Durchgang.
	 */
	public Set<Integer> getNordSuedPaarnummern() {
		Set<Integer> result = new TreeSet<>();
		// The first Durchgang seeds the set and each later one intersects it; with no Durchgaenge
		// the result is empty.
		for (int i = 0; i < durchgaenge.size(); i++) {
			if (i == 0)
				result.addAll(durchgaenge.get(i).getNordSuedPaarnummern());
			else
				result.retainAll(durchgaenge.get(i).getNordSuedPaarnummern());
		}
		return result;
	}

	@Override
	public PaarMovement clone() {
		PaarMovement m = (PaarMovement) super.clone();
		// The list is replaced by cloned Durchgaenge; the assignment map is unmodifiable and is
		// shared.
		m.durchgaenge = new ArrayList<>();
		for (PaarDurchgangMovement d : durchgaenge)
			m.durchgaenge.add(d.clone());
		return m;
	}

	@Override
	public String toString() {
		return durchgaenge.toString();
	}
}
