/*
 * Value naming a board series by number together with an inclusive board range; getRange passes
 * the two bounds to IntegerRange unchanged.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.util.IntegerRange;

/**
 * Die Boards minBoardNr bis maxBoardNr aus der Boardserie boardserieNr (ab 1) einer Boardserienfolge.
 */
public record Boardsatz(int boardserieNr, int minBoardNr, int maxBoardNr) {

	public IntegerRange getRange() {
		return new IntegerRange(minBoardNr, maxBoardNr);
	}
}
