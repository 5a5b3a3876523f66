/*
 * Event sent when a board changes. It computes the board's per-team results on first request and
 * keeps them for every later listener.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.util.FixedDecimal;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * A change of a board. For team sessions it carries the board's result per team number.
 */
public class BoardEvent extends EventObject {

	private Map<Integer, FixedDecimal> teamErgebnis;

	public BoardEvent(Board board) {
		super(board);
	}

	public Board getBoard() {
		return (Board) getSource();
	}

	/**
	 * The board's result per team number from the group's team board scorer, with the results
	 * set by hand in place of the computed ones. Empty for pair and individual groups.
	 */
	public Map<Integer, FixedDecimal> getTeamErgebnis() {
		// Computed lazily, so it reflects the board as it is at the first call.
		if (teamErgebnis == null) {
			Board board = getBoard();
			teamErgebnis = new HashMap<>();
			TeamBoardScorer scorer = board.getDurchgang().getGruppe().getTeamBoardScorer();
			if (scorer != null) {
				teamErgebnis.putAll(scorer.berechne(board));
			}
			// Added last, so a hand-set result replaces the computed one for the same team; with
			// no team board scorer, only hand-set results appear.
			teamErgebnis.putAll(board.getAbweichendeTeamergebnisse());
		}
		return teamErgebnis;
	}
}
