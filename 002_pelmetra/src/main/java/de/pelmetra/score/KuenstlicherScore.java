/*
 * Fixed set of artificial board scores, each pairing an AvgScore for Nord/Süd with one for
 * Ost/West. The private constructor and the ten constants keep every combination unique, so
 * valueOf can compare by identity. PaarBoardScorer does not compare these with other results; it
 * turns each axis into a Wertung through the group's PaarScoreverfahren. toString gives the short
 * label shown for the score.
 */
package de.pelmetra.score;

import java.util.List;

/**
 * Ein künstliches Ergebnis: jede Achse erhält einen Durchschnittswert statt eines erspielten
 * Ergebnisses. Es gibt nur die Konstanten dieser Klasse, daher genügt der Vergleich mit ==.
 */
public final class KuenstlicherScore extends Score {

	public static final KuenstlicherScore K_DURCHGANGSSCHNITT = new KuenstlicherScore(AvgScore.DURCHGANGSSCHNITT, AvgScore.DURCHGANGSSCHNITT);
	public static final KuenstlicherScore K_PLUS_PLUS = new KuenstlicherScore(AvgScore.DURCHSCHNITT_PLUS, AvgScore.DURCHSCHNITT_PLUS);
	public static final KuenstlicherScore K_PLUS_DURCHSCHNITT = new KuenstlicherScore(AvgScore.DURCHSCHNITT_PLUS, AvgScore.DURCHSCHNITT);
	public static final KuenstlicherScore K_PLUS_MINUS = new KuenstlicherScore(AvgScore.DURCHSCHNITT_PLUS, AvgScore.DURCHSCHNITT_MINUS);
	public static final KuenstlicherScore K_DURCHSCHNITT_PLUS = new KuenstlicherScore(AvgScore.DURCHSCHNITT, AvgScore.DURCHSCHNITT_PLUS);
	public static final KuenstlicherScore K_DURCHSCHNITT = new KuenstlicherScore(AvgScore.DURCHSCHNITT, AvgScore.DURCHSCHNITT);
	public static final KuenstlicherScore K_DURCHSCHNITT_MINUS = new KuenstlicherScore(AvgScore.DURCHSCHNITT, AvgScore.DURCHSCHNITT_MINUS);
	public static final KuenstlicherScore K_MINUS_PLUS = new KuenstlicherScore(AvgScore.DURCHSCHNITT_MINUS, AvgScore.DURCHSCHNITT_PLUS);
	public static final KuenstlicherScore K_MINUS_DURCHSCHNITT = new KuenstlicherScore(AvgScore.DURCHSCHNITT_MINUS, AvgScore.DURCHSCHNITT);
	public static final KuenstlicherScore K_MINUS_MINUS = new KuenstlicherScore(AvgScore.DURCHSCHNITT_MINUS, AvgScore.DURCHSCHNITT_MINUS);

	/**
	 * Immutable list in declaration order. values() hands out this same list, and List.of makes it
	 * unmodifiable for callers.
	 */
	private static final List<KuenstlicherScore> VALUES = List.of(K_DURCHGANGSSCHNITT, K_PLUS_PLUS, K_PLUS_DURCHSCHNITT, K_PLUS_MINUS,
			K_DURCHSCHNITT_PLUS, K_DURCHSCHNITT, K_DURCHSCHNITT_MINUS, K_MINUS_PLUS, K_MINUS_DURCHSCHNITT, K_MINUS_MINUS);

	private final AvgScore nordSued;
	private final AvgScore ostWest;

	private KuenstlicherScore(AvgScore nordSued, AvgScore ostWest) {
		this.nordSued = nordSued;
		this.ostWest = ostWest;
	}

	public static List<KuenstlicherScore> values() {
		return VALUES;
	}

	/** Die Konstante zu den Werten der beiden Achsen, oder null, wenn es keine gibt. */
	public static KuenstlicherScore valueOf(AvgScore nordSued, AvgScore ostWest) {
		// Linear search over the ten constants. A pair that is not listed, such as
		// DURCHGANGSSCHNITT for Nord/Süd with DURCHSCHNITT for Ost/West, yields null rather than
		// an exception.
		return VALUES.stream().filter(k -> k.nordSued == nordSued && k.ostWest == ostWest).findFirst().orElse(null);
	}

	public AvgScore getNordSued() {
		return nordSued;
	}

	public AvgScore getOstWest() {
		return ostWest;
	}

	@Override
	public String toString() {
		// Only the Nord/Süd axis is checked for the round average, which only K_DURCHGANGSSCHNITT
		// uses. Every other constant prints both axes, so K_PLUS_MINUS gives "60%/40%".
		return nordSued == AvgScore.DURCHGANGSSCHNITT ? "DS" : kuerzel(nordSued) + "/" + kuerzel(ostWest);
	}

	private static String kuerzel(AvgScore avg) {
		// Any value not listed, DURCHGANGSSCHNITT included, falls to "DS".
		return switch (avg) {
			case DURCHSCHNITT_PLUS -> "60%";
			case DURCHSCHNITT_MINUS -> "40%";
			case DURCHSCHNITT -> "50%";
			default -> "DS";
		};
	}
}
