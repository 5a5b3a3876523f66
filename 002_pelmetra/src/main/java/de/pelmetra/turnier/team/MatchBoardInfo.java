/*
 * Immutable holder that pairs a Board with the Paarung played on it in each room of one match.
 * Either Paarung may be null, and TeamScoreExport drops the null ones when it collects a match's
 * Paarungen.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;

/**
 * Ein Board eines Matches mit seinen Paarungen im Open und Closed Room (null, wo keine ist).
 */
public class MatchBoardInfo {

	private final Board board;
	private final Paarung open;
	private final Paarung closed;

	public MatchBoardInfo(Board board, Paarung open, Paarung closed) {
		this.board = board;
		this.open = open;
		this.closed = closed;
	}

	public Board getBoard() {
		return board;
	}

	public Paarung getOpen() {
		return open;
	}

	public Paarung getClosed() {
		return closed;
	}
}
