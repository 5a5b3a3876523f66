/*
 * Immutable value for one schema encounter, compared and hashed by all five numbers. Section
 * movements collect these and later turn its pairs, table and board set into real numbers.
 */
package de.pelmetra.movement;

/**
 * One encounter of a movement schema, in schema numbering: round, table, the N/S and E/W pair
 * and the board set they play.
 */
public class SchemaBegegnung {

	private final int runde;
	private final int tisch;
	private final int nordSued;
	private final int ostWest;
	private final int boardsatz;

	public SchemaBegegnung(int runde, int tisch, int nordSued, int ostWest, int boardsatz) {
		this.runde = runde;
		this.tisch = tisch;
		this.nordSued = nordSued;
		this.ostWest = ostWest;
		this.boardsatz = boardsatz;
	}

	public int getRunde() {
		return runde;
	}

	public int getTisch() {
		return tisch;
	}

	public int getNordSued() {
		return nordSued;
	}

	public int getOstWest() {
		return ostWest;
	}

	public int getBoardsatz() {
		return boardsatz;
	}

	@Override
	public boolean equals(Object obj) {
		// getClass must match exactly, so a SchemaIndividualBegegnung never equals a plain
		// SchemaBegegnung with the same five numbers.
		return obj instanceof SchemaBegegnung b && b.getClass() == getClass() && b.runde == runde && b.tisch == tisch
				&& b.nordSued == nordSued && b.ostWest == ostWest && b.boardsatz == boardsatz;
	}

	@Override
	public int hashCode() {
		return (((runde * 31 + tisch) * 31 + nordSued) * 31 + ostWest) * 31 + boardsatz;
	}

	@Override
	public String toString() {
		// Example: round 2, table 3, pairs 5 and 7 and board set 4 give "2/3: 5-7 (4)".
		return runde + "/" + tisch + ": " + nordSued + "-" + ostWest + " (" + boardsatz + ")";
	}
}
