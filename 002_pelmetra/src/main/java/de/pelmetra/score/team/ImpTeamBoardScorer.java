/*
 * Scores one board for a team as the IMPs it wins there.
 */
package de.pelmetra.score.team;

import de.pelmetra.score.method.ImpsScoreverfahren;

/**
 * Gewonnene IMPs je Team und Board.
 */
public class ImpTeamBoardScorer extends TeamBoardScorer {

	@Override
	protected int punkte(int differenz) {
		// Any negative value from imps becomes 0, so only the winning side gets points.
		return Math.max(0, ImpsScoreverfahren.imps(differenz));
	}
}
