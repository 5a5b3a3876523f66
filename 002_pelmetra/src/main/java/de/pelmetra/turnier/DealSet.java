/*
 * Keeps deals in a TreeMap keyed by board number, so lookups go by board and iteration runs in
 * board order. It also keeps the board series linked to it, without duplicates; that list changes
 * only through methods visible in this package.
 */
package de.pelmetra.turnier;

import de.pelmetra.bridge.Deal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * A named set of hand records, keyed by board number, shared by the board series linked to it.
 */
public class DealSet {

	private final String name;
	private final NavigableMap<Integer, Deal> deals = new TreeMap<>();
	private final List<Boardserie> boardserien = new ArrayList<>();

	public DealSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Stores the deal under its own board number; a deal with the same number is replaced.
	 */
	public void addDeal(Deal deal) {
		deals.put(deal.getBoardNr(), deal);
	}

	public void addDeal(int board, Deal deal) {
		// The deal is renumbered before it is stored, so its own number and its key agree; a deal
		// stored earlier under that board is replaced.
		deal.setBoardNr(board);
		deals.put(board, deal);
	}

	public Deal getDeal(int board) {
		return deals.get(board);
	}

	/** Sorted by board number. */
	public Collection<Deal> getDeals() {
		// A read-only view that follows later additions.
		return Collections.unmodifiableCollection(deals.values());
	}

	public Collection<Boardserie> getBoardserien() {
		return Collections.unmodifiableList(boardserien);
	}

	void addBoardserie(Boardserie boardserie) {
		if (!boardserien.contains(boardserie)) {
			boardserien.add(boardserie);
		}
	}

	void removeBoardserie(Boardserie boardserie) {
		boardserien.remove(boardserie);
	}

	@Override
	public String toString() {
		return name;
	}
}
