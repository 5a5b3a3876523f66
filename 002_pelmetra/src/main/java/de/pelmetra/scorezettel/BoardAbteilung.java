/*
 * Presents the pairings of one section of a board as a traveller of its own. It shares the board
 * number and uses the progress reporting of AbstractBoardzettel.
 */
package de.pelmetra.scorezettel;

import java.util.List;

/**
 * The part of a board's traveller that one section plays.
 */
public class BoardAbteilung extends AbstractBoardzettel {

	private final Board board;
	private final int abteilung;

	BoardAbteilung(Board board, int abteilung) {
		this.board = board;
		this.abteilung = abteilung;
	}

	public Board getBoard() {
		return board;
	}

	public int getAbteilung() {
		return abteilung;
	}

	@Override
	public int getNummer() {
		return board.getNummer();
	}

	@Override
	public List<Paarung> getPaarungen() {
		// Filtered anew on every call, so it follows the board's current pairings.
		return board.getPaarungen(abteilung);
	}
}
