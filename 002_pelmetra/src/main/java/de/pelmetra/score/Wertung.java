/*
 * Immutable rating of one pair on one board: points, a level and a rule for how the pair's average
 * changes them. Scoring methods create level 0 for compared results, level 1 for results without a
 * comparison and level 2 for artificial values. getPunkte(schnitt) resolves the final points once
 * the pair's average is known.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

/**
 * Die Wertung eines Paares auf einem Board in der Einheit des Scoreverfahrens (Prozent, IMPs).
 * Level 0: feste Punkte eines erspielten Scores. Level 1: erspielter Score ohne Vergleichsergebnis,
 * er zählt mit dem Schnitt des Paares. Level 2: künstlicher Score.
 */
public class Wertung {

	/** Wie die Punkte vom Schnitt des Paares abhängen. */
	public enum Schnittbezug {
		/** Feste Punkte. */
		KEINER,
		/** Der Schnitt des Paares. */
		SCHNITT,
		/** Die Punkte, aber mindestens der Schnitt des Paares. */
		MINDESTENS_SCHNITT,
		/** Die Punkte, aber höchstens der Schnitt des Paares. */
		HOECHSTENS_SCHNITT
	}

	private final FixedDecimal punkte;
	private final int level;
	private final Schnittbezug schnittbezug;

	/**
	 * Fixed points at level 0, as every compared result gets.
	 */
	public Wertung(FixedDecimal punkte) {
		this(punkte, 0, Schnittbezug.KEINER);
	}

	/**
	 * @param punkte die festen Punkte bzw. bei {@link Schnittbezug#SCHNITT} der Wert ohne Schnitt
	 */
	public Wertung(FixedDecimal punkte, int level, Schnittbezug schnittbezug) {
		this.punkte = punkte;
		this.level = level;
		this.schnittbezug = schnittbezug;
	}

	public int getLevel() {
		return level;
	}

	public Schnittbezug getSchnittbezug() {
		return schnittbezug;
	}

	/** Die Punkte ohne Berücksichtigung des Schnitts. */
	public FixedDecimal getPunkte() {
		return punkte;
	}

	/** Die Punkte bei dem gegebenen Schnitt des Paares. */
	public FixedDecimal getPunkte(FixedDecimal schnitt) {
		// Examples: with 60 points and MINDESTENS_SCHNITT, an average of 63 gives 63 and an
		// average of 55 gives 60. With 40 points and HOECHSTENS_SCHNITT, an average of 35 gives
		// 35. SCHNITT ignores the stored points entirely.
		switch (schnittbezug) {
			case SCHNITT:
				return schnitt;
			case MINDESTENS_SCHNITT:
				return schnitt.compareTo(punkte) > 0 ? schnitt : punkte;
			case HOECHSTENS_SCHNITT:
				return schnitt.compareTo(punkte) < 0 ? schnitt : punkte;
			default:
				// KEINER returns the fixed points unchanged.
				return punkte;
		}
	}

	@Override
	public boolean equals(Object obj) {
		// punkte may be null here. Level and Schnittbezug must also match, so a fixed rating and
		// an average-based rating with equal points are unequal.
		return obj instanceof Wertung w && level == w.level && schnittbezug == w.schnittbezug && Objects.equals(punkte, w.punkte);
	}

	@Override
	public int hashCode() {
		return Objects.hash(punkte, level, schnittbezug);
	}

	@Override
	public String toString() {
		// Average-based ratings show "DS", since their points are replaced later.
		return schnittbezug == Schnittbezug.SCHNITT ? "DS" : String.valueOf(punkte);
	}
}
