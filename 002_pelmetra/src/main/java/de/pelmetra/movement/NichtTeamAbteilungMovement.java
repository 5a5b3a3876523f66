/*
 * Contract for one section's part of a pair or individual Durchgang: its index, table count and
 * offset, rounds, encounters and pair numbers, plus a public clone that returns the same type.
 */
package de.pelmetra.movement;

import java.util.List;

/**
 * The movement of one section of a pair or individual Durchgang.
 */
public interface NichtTeamAbteilungMovement extends Cloneable {

	/**
	 * The index of the section in its Durchgang, from 0.
	 */
	int getAbteilung();

	int getTischzahl();

	int getTischOffset();


	int getRundenzahl();

	/**
	 * The concrete encounters of this section.
	 */
	List<Begegnung> getBegegnungen();

	/**
	 * The participant numbers playing in this section.
	 */
	List<Integer> getPaarnummern();

	NichtTeamAbteilungMovement clone();
}
