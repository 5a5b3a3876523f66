/*
 * Double level enum; getFactor shifts 1 by the ordinal, so the declaration order gives the factors
 * 1, 2 and 4.
 */
package de.pelmetra.bridge;

/**
 * Kontra-Stufe eines Kontrakts.
 */
public enum Risk {
	UNDOUBLED, DOUBLED, REDOUBLED;

	/** Faktor der Stichwerte: 1, 2 oder 4. */
	int getFactor() {
		return 1 << ordinal();
	}
}
