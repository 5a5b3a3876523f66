/*
 * Singleton marker score. PaarBoardScorer counts it among the board's results but builds no
 * Resultat from it, so no pair gets a Wertung for it.
 */
package de.pelmetra.score;

/**
 * Score einer Paarung in einem Team-Match, deren Ergebnis nicht bekannt ist, weil nur die
 * Ergebnissumme des Matches erfasst wurde. Das Board gilt als gespielt, liefert aber kein
 * Board-Ergebnis.
 */
public final class MatchUnbekanntScore extends Score {

	public static final MatchUnbekanntScore INSTANCE = new MatchUnbekanntScore();

	private MatchUnbekanntScore() {
	}

	@Override
	public String toString() {
		return "?";
	}
}
