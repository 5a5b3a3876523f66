package de.pelmetra.score;

/**
 * Durchschnittswerte, die ein Paar statt eines erspielten Ergebnisses erhält.
 */
public enum AvgScore {
	/** Durchschnitt (50 % bzw. 0 IMPs). */
	DURCHSCHNITT,
	/** Durchschnitt plus (mindestens 60 % bzw. +3 IMPs). */
	DURCHSCHNITT_PLUS,
	/** Durchschnitt minus (höchstens 40 % bzw. -3 IMPs). */
	DURCHSCHNITT_MINUS,
	/** Der Schnitt des Paares im Durchgang. */
	DURCHGANGSSCHNITT
}
