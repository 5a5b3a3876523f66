/*
 * Combines the section movements of one Durchgang by giving each section a running index and table
 * and pair offsets, which are recomputed after every addition. Queries over the whole Durchgang
 * combine the per-section values: encounters and start numbers are concatenated, table counts are
 * summed, and the round count is that of the longest section. The assignment map is handed to
 * every section through setZuordnung, which PaarMovement calls when it adds this Durchgang. clone
 * copies each section, so changing the copy's sections leaves the original's untouched.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.NichtTeamDurchgangMovement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The movement of one pair Durchgang: its sections side by side. Tables and pair numbers of a
 * section follow those of the sections before it.
 */
public class PaarDurchgangMovement implements NichtTeamDurchgangMovement {

	private List<PaarAbteilungMovement> abteilungen = new ArrayList<>();

	public PaarDurchgangMovement(PaarAbteilungMovement... abteilungMovements) {
		for (PaarAbteilungMovement m : abteilungMovements)
			addAbteilungMovement(m);
	}

	public void addAbteilungMovement(PaarAbteilungMovement movement) {
		abteilungen.add(movement);
		// All sections are renumbered, not just the new one, so each gets index and offsets summed
		// over the sections before it.
		nummerieren();
	}

	private void nummerieren() {
		// Pairs on the first axis and on the second axis are counted apart. Example: a first
		// section of 4 tables and 8 pairs, 4 of them on the first axis, gives the next section
		// table offset 4 and pair offsets 4 and 8 - 4 = 4.
		int tischOffset = 0, paarOffset = 0, paarOffset2 = 0;
		for (int i = 0; i < abteilungen.size(); i++) {
			PaarAbteilungMovement m = abteilungen.get(i);
			// Section indices start at 0.
			m.setAbteilung(i);
			m.setOffsets(tischOffset, paarOffset, paarOffset2);
			tischOffset += m.getTischzahl();
			paarOffset += m.getAnzahlPaareErsteAchse();
			paarOffset2 += m.getAnzahlPaare() - m.getAnzahlPaareErsteAchse();
		}
	}

	/**
	 * Every section receives the same map object.
	 */
	void setZuordnung(Map<Integer, Integer> zuordnung) {
		for (PaarAbteilungMovement m : abteilungen)
			m.setZuordnung(zuordnung);
	}

	@Override
	public int getAnzahlAbteilungen() {
		return abteilungen.size();
	}

	@Override
	public PaarAbteilungMovement getAbteilungMovement(int abteilung) {
		return abteilungen.get(abteilung);
	}

	@Override
	public List<Begegnung> getBegegnungen() {
		List<Begegnung> result = new ArrayList<>();
		for (PaarAbteilungMovement m : abteilungen)
			result.addAll(m.getBegegnungen());
		return result;
	}

	@Override
	public int getRundenzahl() {
		// The Durchgang lasts as long as its longest section; with no sections the result is 0.
		return abteilungen.stream().mapToInt(PaarAbteilungMovement::getRundenzahl).max().orElse(0);
	}

	@Override
	public int getTischzahl() {
		return abteilungen.stream().mapToInt(PaarAbteilungMovement::getTischzahl).sum();
	}

	@Override
	public int getBoardsProRunde() {
		// Only the first section is asked; isBoardsProRundeEinheitlich tells whether that value
		// holds for all of them.
		return abteilungen.isEmpty() ? 0 : abteilungen.get(0).getBoardsProRunde();
	}

	@Override
	public boolean isBoardsProRundeEinheitlich() {
		// Also true with no sections, since the count of distinct values is then 0.
		return abteilungen.stream().mapToInt(PaarAbteilungMovement::getBoardsProRunde).distinct().count() <= 1;
	}

	@Override
	public int getAnzahlZuSpielendeBoards() {
		// A set, so a board played in several rounds or sections counts once.
		Set<Integer> boards = new HashSet<>();
		for (Begegnung b : getBegegnungen())
			boards.addAll(b.getBoardnummern());
		return boards.size();
	}

	@Override
	public int getMinimumBoardnummer() {
		// Each call rebuilds the full encounter list from the sections; the result is 0 when no
		// encounter has boards.
		return getBegegnungen().stream().flatMap(b -> b.getBoardnummern().stream()).mapToInt(i -> i).min().orElse(0);
	}

	@Override
	public int getMaximumBoardnummer() {
		return getBegegnungen().stream().flatMap(b -> b.getBoardnummern().stream()).mapToInt(i -> i).max().orElse(0);
	}

	@Override
	public List<Integer> getStartnummern() {
		List<Integer> result = new ArrayList<>();
		for (PaarAbteilungMovement m : abteilungen)
			result.addAll(m.getStartnummern());
		// Sorted in natural order with duplicates kept, unlike getTeilnehmernummern, which merges
		// numbers through a TreeSet.
		result.sort(null);
		return result;
	}

	@Override
	public List<Integer> getTeilnehmernummern() {
		Set<Integer> result = new TreeSet<>();
		for (PaarAbteilungMovement m : abteilungen)
			result.addAll(m.getPaarnummern());
		return new ArrayList<>(result);
	}

	/**
	 * Participant numbers of the pairs that sit North/South throughout, over all sections.
	 */
	public Set<Integer> getNordSuedPaarnummern() {
		Set<Integer> result = new TreeSet<>();
		for (PaarAbteilungMovement m : abteilungen)
			result.addAll(m.getNordSuedPaarnummern());
		return result;
	}

	@Override
	public PaarDurchgangMovement clone() {
		try {
			PaarDurchgangMovement m = (PaarDurchgangMovement) super.clone();
			// super.clone copies fields shallowly, so the list is replaced by one holding cloned
			// sections.
			m.abteilungen = new ArrayList<>();
			for (PaarAbteilungMovement a : abteilungen)
				m.abteilungen.add(a.clone());
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return abteilungen.toString();
	}
}
