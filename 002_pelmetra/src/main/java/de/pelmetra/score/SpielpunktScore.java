/*
 * A played score held as a single integer of points from Nord/Süd's view, compared by value.
 */
package de.pelmetra.score;

/**
 * Ein erspieltes Ergebnis in Spielpunkten aus Sicht von Nord/Süd.
 */
public class SpielpunktScore extends ErspielterScore {

	/** Das Board wurde rundgepasst. */
	public static final SpielpunktScore RUNDPASS = new SpielpunktScore(0);

	private final int resultat;

	public SpielpunktScore(int resultat) {
		this.resultat = resultat;
	}

	/** Spielpunkte für Nord/Süd (negativ, wenn Ost/West schreibt). */
	public int getResultat() {
		return resultat;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is by value, so new SpielpunktScore(0) equals RUNDPASS. A subclass instance
		// with the same value also counts as equal.
		return obj instanceof SpielpunktScore && ((SpielpunktScore) obj).resultat == resultat;
	}

	@Override
	public int hashCode() {
		// The value itself serves as the hash, which is consistent with equals.
		return resultat;
	}

	@Override
	public String toString() {
		return Integer.toString(resultat);
	}
}
