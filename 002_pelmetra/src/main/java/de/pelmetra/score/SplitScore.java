/*
 * Two separately played scores for one table: one rates Nord/Süd and the other rates Ost/West.
 * PaarBoardScorer turns it into a non-regular Resultat only when both parts are SpielpunktScore.
 */
package de.pelmetra.score;

import java.util.Objects;

/**
 * Getrennte Ergebnisse für die beiden Achsen eines Tisches, beide aus Sicht von Nord/Süd.
 */
public class SplitScore extends Score {

	private final ErspielterScore nordSuedScore;
	private final ErspielterScore ostWestScore;

	public SplitScore(ErspielterScore nordSuedScore, ErspielterScore ostWestScore) {
		this.nordSuedScore = nordSuedScore;
		this.ostWestScore = ostWestScore;
	}

	public ErspielterScore getNordSuedScore() {
		return nordSuedScore;
	}

	public ErspielterScore getOstWestScore() {
		return ostWestScore;
	}

	@Override
	public boolean equals(Object obj) {
		// Both parts are compared in order and tolerate nulls, so swapping the parts gives an
		// unequal score.
		return obj instanceof SplitScore s && Objects.equals(nordSuedScore, s.nordSuedScore) && Objects.equals(ostWestScore, s.ostWestScore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(nordSuedScore, ostWestScore);
	}

	@Override
	public String toString() {
		// Prints Nord/Süd before Ost/West, for example "420/450".
		return nordSuedScore + "/" + ostWestScore;
	}
}
