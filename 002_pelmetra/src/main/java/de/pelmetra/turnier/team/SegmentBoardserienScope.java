/*
 * Value object handed to the BoardserienScope base with the key {runde, segment}. It reports
 * itself as duplicated and as type 1, the same type as a round scope.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.BoardserienScope;

/**
 * Boardserie eines Segments einer Runde, gemeinsam für alle Tische. Gleicher Typ wie der
 * Runden-Scope, so dass R2 vor R2/S1 vor R3 sortiert.
 */
public class SegmentBoardserienScope extends BoardserienScope {

	private final int runde;
	private final int segment;

	public SegmentBoardserienScope(int runde, int segment) {
		super(new int[] {runde, segment});
		this.runde = runde;
		this.segment = segment;
	}

	public int getRunde() {
		return runde;
	}

	public int getSegment() {
		return segment;
	}

	@Override
	public String toString() {
		return Movements.ROUND() + " " + runde + " / " + BridgeTerms.SEGMENT() + " " + segment;
	}

	@Override
	public boolean isDupliziert() {
		return true;
	}

	@Override
	public String getId() {
		// Id such as R2-1 for round 2, segment 1.
		return "R" + runde + "-" + segment;
	}

	@Override
	public int getTyp() {
		return 1;
	}

	@Override
	public boolean covers(BoardserienScope scope) {
		return equals(scope);
	}
}
