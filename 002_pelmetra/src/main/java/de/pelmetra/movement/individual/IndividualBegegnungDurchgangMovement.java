/*
 * Holds the sections of one individual Durchgang in order and numbers their tables consecutively,
 * each section starting after all tables of the sections before it. Encounters, board numbers and
 * participant numbers are gathered from the sections. The enclosing IndividualMovement passes the
 * Zuordnung down to every section.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.Begegnung;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * An individual Durchgang movement: its sections side by side, the tables of each following those
 * of the sections before it.
 */
public class IndividualBegegnungDurchgangMovement implements IndividualDurchgangMovement {

	private List<IndividualAbteilungMovement> abteilungen = new ArrayList<>();

	public IndividualBegegnungDurchgangMovement() {
	}

	/**
	 * Adds a section whose schema players play under these start numbers.
	 */
	public void addAbteilungMovement(IndividualAbteilungMovement movement, List<Integer> startnummern) {
		// Offset and section number are taken before the section is added. Example: sections of 3
		// and 4 tables give the third section offset 7 and number 2.
		int tischOffset = abteilungen.stream().mapToInt(IndividualAbteilungMovement::getTischzahl).sum();
		movement.setAbteilung(abteilungen.size(), tischOffset);
		movement.setStartnummern(startnummern);
		abteilungen.add(movement);
	}

	void setZuordnung(Map<Integer, Integer> zuordnung) {
		// Only sections already added receive the map; a section added afterwards keeps its
		// previous Zuordnung.
		for (IndividualAbteilungMovement m : abteilungen)
			m.setZuordnung(zuordnung);
	}

	@Override
	public int getAnzahlAbteilungen() {
		return abteilungen.size();
	}

	@Override
	public IndividualAbteilungMovement getAbteilungMovement(int abteilung) {
		return abteilungen.get(abteilung);
	}

	@Override
	public List<Begegnung> getBegegnungen() {
		List<Begegnung> result = new ArrayList<>();
		for (IndividualAbteilungMovement m : abteilungen)
			result.addAll(m.getBegegnungen());
		return result;
	}

	@Override
	public int getRundenzahl() {
		return abteilungen.stream().mapToInt(IndividualAbteilungMovement::getRundenzahl).max().orElse(0);
	}

	@Override
	public int getTischzahl() {
		return abteilungen.stream().mapToInt(IndividualAbteilungMovement::getTischzahl).sum();
	}

	@Override
	public int getBoardsProRunde() {
		// The first section's value; isBoardsProRundeEinheitlich tells whether it holds for all
		// sections.
		return abteilungen.isEmpty() ? 0 : abteilungen.get(0).getBoardsProRunde();
	}

	@Override
	public boolean isBoardsProRundeEinheitlich() {
		return abteilungen.stream().mapToInt(IndividualAbteilungMovement::getBoardsProRunde).distinct().count() <= 1;
	}

	@Override
	public int getAnzahlZuSpielendeBoards() {
		// Counts distinct board numbers, so a board played in several sections counts once.
		Set<Integer> boards = new HashSet<>();
		for (Begegnung b : getBegegnungen())
			boards.addAll(b.getBoardnummern());
		return boards.size();
	}

	@Override
	public int getMinimumBoardnummer() {
		// 0 when there are no encounters, as is the maximum below.
		return getBegegnungen().stream().flatMap(b -> b.getBoardnummern().stream()).mapToInt(i -> i).min().orElse(0);
	}

	@Override
	public int getMaximumBoardnummer() {
		return getBegegnungen().stream().flatMap(b -> b.getBoardnummern().stream()).mapToInt(i -> i).max().orElse(0);
	}

	@Override
	public List<Integer> getStartnummern() {
		TreeSet<Integer> result = new TreeSet<>();
		for (IndividualAbteilungMovement m : abteilungen)
			m.getStartnummern().stream().filter(Objects::nonNull).forEach(result::add);
		return new ArrayList<>(result);
	}

	@Override
	public List<Integer> getTeilnehmernummern() {
		TreeSet<Integer> result = new TreeSet<>();
		for (IndividualAbteilungMovement m : abteilungen)
			result.addAll(m.getPaarnummern());
		return new ArrayList<>(result);
	}

	@Override
	public IndividualBegegnungDurchgangMovement clone() {
		try {
			IndividualBegegnungDurchgangMovement m = (IndividualBegegnungDurchgangMovement) super.clone();
			// The sections are cloned too, so start number changes on the clone's sections do not
			// reach this movement.
			m.abteilungen = new ArrayList<>();
			for (IndividualAbteilungMovement a : abteilungen)
				m.abteilungen.add(a.clone());
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
