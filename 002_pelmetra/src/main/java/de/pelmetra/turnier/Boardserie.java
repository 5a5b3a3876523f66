/*
 * Keeps the boards of one series within a Durchgang, ordered by board number, together with the
 * scope that identifies the series and an optional DealSet. Each board created here gets the
 * shared boardListener, so a board change goes first to the Durchgang and then to this series' own
 * listeners as a changed event. setDealSet keeps the link with the DealSet in both directions and
 * fires dealSetChanged, and destroy undoes the listener and DealSet links.
 */
package de.pelmetra.turnier;

import de.pelmetra.i18n.Movements;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.BoardEvent;
import de.pelmetra.scorezettel.BoardListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.NavigableMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Boardserie {
	
	private final Durchgang durchgang;
	private final BoardserienScope scope;
	private DealSet dealSet;

	/**
	 * Keyed by board number, so the first and last keys give min and max, and the key set iterates
	 * in ascending order.
	 */
	private final NavigableMap<Integer,Board> boards = new TreeMap<>();

	private final BoardListener boardListener = new BoardListener() {
		public void changed(BoardEvent e) {
			boardChanged(e);
		}
	};

	/**
	 * Copy-on-write lets a listener add or remove listeners while an event is being fired, without
	 * disturbing the running loop.
	 */
	private final List<BoardserienListener> boardserienListenerList =
			new CopyOnWriteArrayList<>();
	private final BoardserienEvent event;

	public Boardserie(
			Durchgang durchgang,
			BoardserienScope scope) {
		event = new BoardserienEvent(this);
		this.durchgang = durchgang;
		this.scope = scope;
	}
	
	/**
	 * The listener list is cleared before setDealSet(null), so the dealSetChanged it fires reaches
	 * nobody.
	 */
	void destroy() {
		for (Board board : boards.values()) {
			board.removeAllListener();
		}
		boards.clear();
		boardserienListenerList.clear();
		setDealSet(null);
	}
	
	public Gruppe getGruppe() {
		return durchgang.getGruppe();
	}

	public Durchgang getDurchgang() {
		return durchgang;
	}
	
	public DealSet getDealSet() {
		return dealSet;
	}

	/**
	 * Passing the current set again removes and re-adds this series and still fires
	 * dealSetChanged.
	 */
	public void setDealSet(DealSet dealSet) {
		if (this.dealSet != null) {
			this.dealSet.removeBoardserie(this);
		}
		this.dealSet = dealSet;
		if (this.dealSet != null) {
			this.dealSet.addBoardserie(this);
		}
		fireDealSetChanged();
	}

	private void boardChanged(BoardEvent e) {
		durchgang.boardChanged(e);
		fireBoardserieChanged();
	}

	/**
	 * An empty series reports 0 for both min and max; with boards 3, 5 and 7 the results are 3 and
	 * 7.
	 */
	public int getMinBoardnummer() {
		return boards.isEmpty()
				? 0
				: boards.firstKey().intValue();
	}

	public int getMaxBoardnummer() {
		return boards.isEmpty()
				? 0
				: boards.lastKey().intValue();
	}

	public SortedSet<Integer> getBoardnummern() {
		return Collections.unmodifiableSortedSet(boards.navigableKeySet());
	}

	public Collection<Board> getBoards() {
		return Collections.unmodifiableCollection(boards.values());
	}

	public Board getBoard(int nummer) {
		return boards.get(nummer);
	}

	/**
	 * Fuegt ein leeres Board mit der angegebenen Nummer hinzu.
	 */
	public Board createBoard(int nummer) {
		// The assertion checks only when assertions are enabled; otherwise put replaces a board
		// already stored under that number.
		assert getBoard(nummer) == null;
		Board board = new Board(this, nummer);
		boards.put(nummer, board);
		board.addBoardListener(boardListener);
		fireBoardserieChanged();
		return board;
	}
	
	public Board createAndKeepBoardWhenEmpty(int nummer) {
		var board = createBoard(nummer);
		board.setKeepWhenEmpty(true);
		return board;
	}

	public Board getOrCreateBoard(int nummer) {
		var board = getBoard(nummer);
		if (board == null) {
			board = createBoard(nummer);
		}
		return board;
	}

	/**
	 * Looks the board up by its number; nothing is fired when no board with that number is stored.
	 */
	public void removeBoard(Board board) {
		Board b = boards.remove(board.getNummer());
		if (b != null) {
			assert b == board;
			fireBoardserieChanged();
		}
	}

	public BoardserienScope getScope() {
		return scope;
	}

	public void addBoardserienListener(BoardserienListener listener) {
		if (!boardserienListenerList.contains(listener)) {
			boardserienListenerList.add(listener);
		}
	}

	public void removeBoardserienListener(BoardserienListener listener) {
		boardserienListenerList.remove(listener);
	}

	public List<BoardserienListener> getBoardserienListener() {
		return new ArrayList<>(boardserienListenerList);
	}

	private void fireBoardserieChanged() {
		for (BoardserienListener listener : boardserienListenerList) {
			listener.changed(event);
		}
	}

	private void fireDealSetChanged() {
		for (BoardserienListener listener : boardserienListenerList) {
			listener.dealSetChanged(event);
		}
	}
	
	@Override
	public String toString() {
		return scope.toString();
	}
	
	public String toFullString() {
		var sb = new StringBuilder();
		// With two groups and a multi-session group, a whole-session series gives the group name
		// and the session abbreviation, each followed by a space; other scopes also append their
		// description.
		if (getGruppe().getTurnier().getAnzahlGruppen() > 1) {
			sb.append(getGruppe().getName()).append(" ");
		}
		if (!getGruppe().isEinzeldurchgang()) {
			sb.append(Movements.SESSION_ABBREVIATION_X(getDurchgang().getNummer())).append(" ");
		}
		if (sb.isEmpty() || !(scope instanceof DurchgangsBoardserienScope)) {
			sb.append(scope.toString());
		}
		return sb.toString();
	}

}
