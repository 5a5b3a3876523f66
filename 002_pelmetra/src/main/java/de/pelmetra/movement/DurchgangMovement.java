/*
 * Contract for the movement of one Durchgang: counts of rounds, tables and boards, the start and
 * participant numbers, the sections, and a public clone.
 */
package de.pelmetra.movement;

import java.util.List;

/**
 * The movement of one Durchgang.
 */
public interface DurchgangMovement extends Cloneable {

	int getRundenzahl();

	int getTischzahl();

	int getBoardsProRunde();

	boolean isBoardsProRundeEinheitlich();

	int getAnzahlZuSpielendeBoards();

	int getMinimumBoardnummer();

	int getMaximumBoardnummer();

	/**
	 * Start numbers of the participants playing.
	 */
	List<Integer> getStartnummern();

	/**
	 * Participant numbers (start numbers after the Zuordnung), ascending.
	 */
	List<Integer> getTeilnehmernummern();

	int getAnzahlAbteilungen();

	Abteilung getAbteilung(int abteilung);

	DurchgangMovement clone();

	/**
	 * Section names are needed on lists only when there is more than one section.
	 */
	default boolean isAbteilungsbezeichnungErforderlich() {
		return getAnzahlAbteilungen() > 1;
	}

	/**
	 * The table offset of each section, by section index.
	 */
	static int[] getTischOffsets(DurchgangMovement movement) {
		// One slot per section, filled through getAbteilung for indices 0 up to count minus 1;
		// zero sections give an empty array.
		int[] offsets = new int[movement.getAnzahlAbteilungen()];
		for (int i = 0; i < offsets.length; i++) {
			offsets[i] = movement.getAbteilung(i).getTischOffset();
		}
		return offsets;
	}
}
