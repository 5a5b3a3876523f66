/*
 * Scope for the boards of one round, with type 1 and the round as its only order number, so round
 * scopes sort by round.
 */
package de.pelmetra.turnier;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.team.SegmentBoardserienScope;

public class RundenBoardserienScope extends BoardserienScope {

	private final int runde;

	public RundenBoardserienScope(int runde) {
		super(new int[] {runde});
		this.runde = runde;
	}

	public int getRunde() {
		return runde;
	}
	
	@Override
	public String toString() {
		return Movements.ROUND() + " " + runde;
	}

	public boolean isDupliziert() {
		return true;
	}

	@Override
	public String getId() {
		// Round 4 gives the id R4.
		return "R" + runde;
	}

	@Override
	public int getTyp() {
		return 1;
	}

	@Override
	public boolean covers(BoardserienScope scope) {
		// A round scope covers an equal round scope and any segment scope in the same round;
		// scopes of other rounds are not covered.
		if (equals(scope)
				|| (scope instanceof SegmentBoardserienScope segScope
						&& segScope.getRunde() == runde)) {
			return true;
		}
		return false;
	}


}
