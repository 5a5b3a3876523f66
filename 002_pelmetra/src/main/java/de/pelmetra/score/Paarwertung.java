package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

/**
 * Das Ergebnis eines Paares über einen oder mehrere Punktstände.
 */
public interface Paarwertung {

	/** Das Ergebnis in der Einheit des Scoreverfahrens (Prozent oder IMPs). */
	FixedDecimal getErgebnis();

	/** Die Summe aller Wertungen und Korrekturpunkte. */
	FixedDecimal getSumme();

	/** Die Anzahl der gewerteten Boards. */
	int getAnzahlWertungen();
}
