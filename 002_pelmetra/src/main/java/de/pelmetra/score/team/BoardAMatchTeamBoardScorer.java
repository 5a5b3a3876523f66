/*
 * Turns a team's score difference on one board into 2, 1 or 0 board points.
 */
package de.pelmetra.score.team;

/**
 * Board-a-Match: 2 Punkte für das gewonnene Board, 1 für ein geteiltes, 0 für ein verlorenes. Ein
 * Unterschied bis zur Toleranz gilt als geteilt.
 */
public class BoardAMatchTeamBoardScorer extends TeamBoardScorer {

	private final int toleranz;

	public BoardAMatchTeamBoardScorer(int toleranz) {
		this.toleranz = toleranz;
	}

	@Override
	protected int punkte(int differenz) {
		// With tolerance 10, a difference of 10 or -10 gives 1, 20 gives 2 and -20 gives 0.
		return Math.abs(differenz) <= toleranz ? 1 : differenz > 0 ? 2 : 0;
	}
}
