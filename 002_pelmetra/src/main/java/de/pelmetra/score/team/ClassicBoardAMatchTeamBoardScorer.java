/*
 * A board-a-match scorer with tolerance 0, so only exactly equal scores tie.
 */
package de.pelmetra.score.team;

/**
 * Klassisches Board-a-Match: Jeder Unterschied in Spielpunkten entscheidet das Board.
 */
public class ClassicBoardAMatchTeamBoardScorer extends BoardAMatchTeamBoardScorer {

	public ClassicBoardAMatchTeamBoardScorer() {
		super(0);
	}
}
