/*
 * Groups an individual event's Durchgang movements with the lines of start numbers they draw from.
 * It keeps one Zuordnung that every Durchgang and its sections share.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.Movement;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The movement of an individual group: one Durchgang movement per Durchgang, and the lines of
 * start numbers (first start number - 1, number of starters) its players are drawn from.
 */
public class IndividualMovement extends Movement {

	private List<IndividualBegegnungDurchgangMovement> durchgaenge = new ArrayList<>();
	/**
	 * Each pair is (offset, count): line (16, 12) stands for start numbers 17 to 28.
	 */
	private List<Pair<Integer, Integer>> linien = new ArrayList<>();
	private Map<Integer, Integer> zuordnung = Map.of();

	protected IndividualMovement() {
	}

	/**
	 * One Durchgang with one section; its starters are numbered from 1.
	 */
	public IndividualMovement(IndividualAbteilungMovement movement) {
		IndividualBegegnungDurchgangMovement dg = new IndividualBegegnungDurchgangMovement();
		// The section keeps its own start numbers, by default 1..anzahlStarter, which match the
		// single line (0, anzahlStarter).
		dg.addAbteilungMovement(movement, movement.getStartnummern());
		addDurchgangMovement(dg);
		addLinie(0, movement.getAnzahlStarter());
	}

	protected void addLinie(int offset, int anzahl) {
		linien.add(new Pair<>(offset, anzahl));
	}

	protected void addDurchgangMovement(IndividualBegegnungDurchgangMovement movement) {
		// A Durchgang added after setZuordnung still gets the current map.
		movement.setZuordnung(zuordnung);
		durchgaenge.add(movement);
	}

	public List<Pair<Integer, Integer>> getLinienOffsets() {
		return new ArrayList<>(linien);
	}

	@Override
	public int getAnzahlDurchgaenge() {
		return durchgaenge.size();
	}

	@Override
	public IndividualDurchgangMovement getDurchgangMovement(int durchgang) {
		// Durchgaenge are numbered from 1 here, unlike the 0-based section index.
		return durchgaenge.get(durchgang - 1);
	}

	/**
	 * The start numbers of all lines, ascending.
	 */
	@Override
	public List<Integer> getStartnummern() {
		List<Integer> result = new ArrayList<>();
		for (Pair<Integer, Integer> linie : linien)
			for (int i = 1; i <= linie.second(); i++)
				result.add(linie.first() + i);
		// Sorted so that lines added in any order give ascending numbers; e.g. (16, 12) then (0,
		// 16) give 1 to 28.
		result.sort(null);
		return result;
	}

	@Override
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		this.zuordnung = zuordnung == null ? Map.of() : Map.copyOf(zuordnung);
		for (IndividualBegegnungDurchgangMovement m : durchgaenge)
			m.setZuordnung(this.zuordnung);
	}

	@Override
	public IndividualMovement clone() {
		IndividualMovement m = (IndividualMovement) super.clone();
		// Durchgaenge are cloned and the line list copied; the immutable Zuordnung is shared.
		m.durchgaenge = new ArrayList<>();
		for (IndividualBegegnungDurchgangMovement d : durchgaenge)
			m.durchgaenge.add(d.clone());
		m.linien = new ArrayList<>(linien);
		return m;
	}
}
