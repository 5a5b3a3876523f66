/*
 * Board with four hands that are always present, a board number, a dealer and a vulnerability.
 * setBoardNr derives the last two, and the setters may override them afterwards. getDoubleDummy
 * passes the whole deal to the native solver.
 */
package de.pelmetra.bridge;

import de.pelmetra.bridge.dds.DoubleDummy;
import de.pelmetra.bridge.dds.jna.DoubleDummySolver;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

/**
 * Die Verteilung eines Boards: die vier Hände, Teiler und Gefahrenlage.
 */
public class Deal implements Cloneable {

	private int boardNr;
	private Direction dealer = Direction.NORTH;
	private Vulnerability vulnerability = Vulnerability.NONE;
	/**
	 * The constructor fills every direction, so getHand never returns null for a Direction.
	 */
	private EnumMap<Direction, CardSet> hands = new EnumMap<>(Direction.class);

	public Deal() {
		for (Direction d : Direction.VALUES)
			hands.put(d, new CardSet());
	}

	public int getBoardNr() {
		return boardNr;
	}

	/**
	 * Setzt die Boardnummer und dazu Teiler und Gefahrenlage, die zu dieser Nummer gehören.
	 */
	public void setBoardNr(int boardNr) {
		this.boardNr = boardNr;
		// floorMod keeps the index in 0..3: board 1 gives North, 2 gives East, 4 gives West, 5
		// gives North again, and board 0 gives West.
		dealer = Direction.VALUES.get(Math.floorMod(boardNr - 1, 4));
		vulnerability = Vulnerability.getVulnerability(boardNr);
	}

	public Direction getDealer() {
		return dealer;
	}

	public void setDealer(Direction dealer) {
		this.dealer = dealer;
	}

	public Vulnerability getVulnerability() {
		return vulnerability;
	}

	public void setVulnerability(Vulnerability vulnerability) {
		this.vulnerability = vulnerability;
	}

	/** Die Hand des Spielers; Änderungen daran ändern die Verteilung. */
	public CardSet getHand(Direction direction) {
		return hands.get(direction);
	}

	/**
	 * The live map is returned, so callers can change hands directly through it.
	 */
	public Map<Direction, CardSet> getHands() {
		return hands;
	}

	/** Alle vier Hände haben 13 Karten. */
	public boolean isFull() {
		return hands.values().stream().allMatch(h -> h.size() == 13);
	}

	public boolean isEmpty() {
		return hands.values().stream().allMatch(CardSet::isEmpty);
	}

	/**
	 * Rechnet die Double-Dummy-Analyse der vollständigen Verteilung mit dem nativen Solver.
	 *
	 * @throws IllegalStateException wenn der Solver fehlt oder die Verteilung ablehnt.
	 */
	public DoubleDummy getDoubleDummy() {
		return DoubleDummySolver.solve(this);
	}

	@Override
	public Deal clone() {
		try {
			Deal deal = (Deal) super.clone();
			// The hands are cloned one by one. super.clone alone would leave both deals sharing
			// the map and its CardSets.
			deal.hands = new EnumMap<>(Direction.class);
			hands.forEach((d, h) -> deal.hands.put(d, (CardSet) h.clone()));
			return deal;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Two deals with the same cards but different board numbers are unequal.
		return o instanceof Deal d && boardNr == d.boardNr && dealer == d.dealer && vulnerability == d.vulnerability
				&& hands.equals(d.hands);
	}

	@Override
	public int hashCode() {
		return Objects.hash(boardNr, dealer, vulnerability, hands);
	}
}
