/*
 * Immutable value of correction points together with a reason and a round number; subclasses reuse
 * the three fields and extend equality. Equality and hash cover all three fields and tolerate
 * nulls. Because the exact class must match, a subclass instance never equals a base instance with
 * the same values.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

/**
 * Korrekturpunkte (Strafen oder Gutschriften) eines Paares oder Teams, in der Einheit der Wertung.
 * Runde 0 heißt: keiner Runde zugeordnet.
 */
public class Korrekturpunkte {

	private final FixedDecimal punkte;
	private final String grund;
	private final int runde;

	public Korrekturpunkte(FixedDecimal punkte, String grund, int runde) {
		this.punkte = punkte;
		this.grund = grund;
		this.runde = runde;
	}

	public FixedDecimal getPunkte() {
		return punkte;
	}

	public String getGrund() {
		return grund;
	}

	/** Ob die Korrekturpunkte einer Runde zugeordnet sind. */
	public boolean isRunde() {
		// Any value of 0 or below counts as unassigned, so runde -1 behaves like 0.
		return runde > 0;
	}

	public int getRunde() {
		return runde;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && runde == ((Korrekturpunkte) obj).runde
				&& Objects.equals(punkte, ((Korrekturpunkte) obj).punkte) && Objects.equals(grund, ((Korrekturpunkte) obj).grund);
	}

	@Override
	public int hashCode() {
		return Objects.hash(punkte, grund, runde);
	}

	@Override
	public String toString() {
		// When grund is null only the points are printed; otherwise a space and the reason follow.
		return punkte + (grund != null ? " " + grund : "");
	}
}
