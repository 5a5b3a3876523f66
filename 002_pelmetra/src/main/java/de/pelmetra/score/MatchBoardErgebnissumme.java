/*
 * Immutable pair of board-result totals for the home and the visiting team, accumulated with add.
 * reverse swaps the sides, and getDifferenz gives home minus visiting. For example, 45 and 32 give
 * 13, and the reversed pair gives -13.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

/**
 * Summe der Board-Ergebnisse eines Team-Matches (z.B. IMPs oder Boardpunkte) für Home und Visiting.
 */
public record MatchBoardErgebnissumme(FixedDecimal home, FixedDecimal visiting) {

	public MatchBoardErgebnissumme add(MatchBoardErgebnissumme summe) {
		return new MatchBoardErgebnissumme(home.add(summe.home), visiting.add(summe.visiting));
	}

	/** Aus Sicht des anderen Teams. */
	public MatchBoardErgebnissumme reverse() {
		return new MatchBoardErgebnissumme(visiting, home);
	}

	/** Differenz Home minus Visiting. */
	public FixedDecimal getDifferenz() {
		return home.subtract(visiting);
	}
}
