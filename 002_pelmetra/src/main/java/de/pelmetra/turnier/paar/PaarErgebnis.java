/*
 * Read-only view of one pair's standing: the pair, its score, the range of places it holds and a
 * count of its scorings.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.turnier.Paar;
import de.pelmetra.util.FixedDecimal;

/**
 * The common view of a pair's result in a ranking.
 */
public interface PaarErgebnis {

	Paar getPaar();

	/** The result in the unit of the scoring method. */
	FixedDecimal getErgebnis();

	int getRangAb();

	/** Equal to getRangAb unless the place is shared. */
	int getRangBis();

	int getAnzahlWertungen();
}
