/*
 * Immutable victory points and secondary points of one team from a match or a bye, in the form
 * MatchResultat hands out per side.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

/**
 * Wertung eines Teams aus einem Match oder Bye: Siegpunkte und Sekundärpunkte (z.B. IMP-Differenz).
 */
public class MatchWertung {

	private final FixedDecimal siegpunkte;
	private final FixedDecimal sekundaerpunkte;

	public MatchWertung(FixedDecimal siegpunkte, FixedDecimal sekundaerpunkte) {
		this.siegpunkte = siegpunkte;
		this.sekundaerpunkte = sekundaerpunkte;
	}

	public FixedDecimal getSiegpunkte() {
		return siegpunkte;
	}

	public FixedDecimal getSekundaerpunkte() {
		return sekundaerpunkte;
	}

	@Override
	public boolean equals(Object obj) {
		// The exact class must match, so a subclass never equals a plain MatchWertung. Both fields
		// are compared without a null check.
		return obj != null && obj.getClass() == getClass() && siegpunkte.equals(((MatchWertung) obj).siegpunkte)
				&& sekundaerpunkte.equals(((MatchWertung) obj).sekundaerpunkte);
	}

	@Override
	public int hashCode() {
		// Combines both field hashes with factor 31, matching the two fields that equals uses.
		return siegpunkte.hashCode() * 31 + sekundaerpunkte.hashCode();
	}

	@Override
	public String toString() {
		return siegpunkte + " (" + sekundaerpunkte + ")";
	}
}
