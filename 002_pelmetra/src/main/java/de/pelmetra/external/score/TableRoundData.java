/*
 * Holds one table's assignment for a round and the results entered so far for its boards. The
 * board list is sorted once. The score, contract and opening-lead arrays run parallel to it, so
 * every per-board access goes through a position from getIndex, not a board number. set fills one
 * position, transferAbspiel copies positions across by board number, and updatePanel refreshes a
 * panel only once one has been attached.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.external.score.gui.TableRoundDataPanel;
import de.pelmetra.score.Score;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Was an einem Tisch in einer Runde gespielt wird: Paare (bzw. bei Individual die vier Spieler),
 * Boards in aufsteigender Folge und die bisher erfassten Ergebnisse je Board. Eine Runde ohne
 * Boards ist ein Aussetzen.
 */
public class TableRoundData {

	/**
	 * Shared instance with pairs 0-0 and no boards, so isBye is true and all its result arrays
	 * have length zero.
	 */
	public static final TableRoundData BYE = new TableRoundData(0, 0, Collections.emptyList());

	private final int nsPair;
	private final int ewPair;
	private final int southPlayer;
	private final int westPlayer;
	private final List<Integer> boards;
	private final Score[] scores;
	private final PlayedContract[] kontrakte;
	private final Card[] ausspiele;
	private TableRoundDataPanel panel;

	public TableRoundData(int nsPair, int ewPair, List<Integer> boards) {
		this(nsPair, ewPair, 0, 0, boards);
	}

	/**
	 * The pair constructor passes 0 for both players; the arrays get the list's size, which the
	 * sorted copy keeps.
	 */
	public TableRoundData(int nsPair, int ewPair, int southPlayer, int westPlayer, List<Integer> boards) {
		this.nsPair = nsPair;
		this.ewPair = ewPair;
		this.southPlayer = southPlayer;
		this.westPlayer = westPlayer;
		// Sorted so that positions follow board order: boards 5, 3, 4 become [3, 4, 5], and board
		// 3 is position 0.
		this.boards = boards.stream().sorted().toList();
		this.scores = new Score[boards.size()];
		this.kontrakte = new PlayedContract[boards.size()];
		this.ausspiele = new Card[boards.size()];
	}

	public int getNSPair() {
		return nsPair;
	}

	public int getEWPair() {
		return ewPair;
	}

	public int getSouthPlayer() {
		return southPlayer;
	}

	public int getWestPlayer() {
		return westPlayer;
	}

	public List<Integer> getBoards() {
		return boards;
	}

	public int getLength() {
		return boards.size();
	}

	/**
	 * Returns -1 for a board not played here; passing that to set or the index getters throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getIndex(int board) {
		return boards.indexOf(board);
	}

	public boolean isBye() {
		return boards.isEmpty();
	}

	public boolean isScored(int index) {
		return scores[index] != null;
	}

	/**
	 * True, wenn mindestens ein Board gewertet ist.
	 */
	public boolean isScored() {
		for (Score s : scores) {
			if (s != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True, wenn alle Boards gewertet sind (ein Aussetzen gilt nicht als gewertet).
	 */
	public boolean isCompletelyScored() {
		if (isBye()) {
			return false;
		}
		for (Score s : scores) {
			if (s == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * All three values are overwritten together, so nulls clear a position's result.
	 */
	public void set(int index, Score score, PlayedContract kontrakt, Card ausspiel) {
		scores[index] = score;
		kontrakte[index] = kontrakt;
		ausspiele[index] = ausspiel;
	}

	public Card getAusspiel(int index) {
		return ausspiele[index];
	}

	/**
	 * Übernimmt die erfassten Ergebnisse einer gleichen Tischrunde des vorigen Movements.
	 */
	public void transferAbspiel(TableRoundData old) {
		// Matches by board number, not position: with old boards [1, 2, 3] and these boards [3,
		// 4], position 0 takes old position 2, and board 4 keeps what it already held.
		for (int i = 0; i < boards.size(); i++) {
			int index = old.getIndex(boards.get(i));
			if (index >= 0) {
				set(i, old.scores[index], old.kontrakte[index], old.ausspiele[index]);
			}
		}
	}

	public void setPanel(TableRoundDataPanel panel) {
		this.panel = panel;
	}

	public void updatePanel() {
		if (panel != null) {
			panel.update();
		}
	}

	/**
	 * Compares only the assignment and ignores entered results and the panel, as hashCode does.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof TableRoundData t && t.nsPair == nsPair && t.ewPair == ewPair
				&& t.southPlayer == southPlayer && t.westPlayer == westPlayer && t.boards.equals(boards);
	}

	@Override
	public int hashCode() {
		return Objects.hash(nsPair, ewPair, southPlayer, westPlayer, boards);
	}

	@Override
	public String toString() {
		return nsPair + "-" + ewPair + " " + boards;
	}
}
