/*
 * Holds one pairing's data: the pair numbers, section, rounds and table, plus the entered score,
 * doubt flag, contract and lead. The setters are package-private, so only classes in this package
 * can change an entry after construction. The reference set through setBoard links the pairing to
 * the board's deal. Both lead checks first find the hand that held the lead card in that deal,
 * then compare it with the declarer, and they answer false whenever any part is missing.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.CardSet;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.Score;

/**
 * One board played by a North-South pair against an East-West pair at a table in a round.
 * Changes go through the {@link Board}, which tells its listeners. The original round is the
 * round of the movement in which the pairing was first entered; it differs from the round when a
 * movement change moved it.
 */
public class Paarung {

	private int nordSued;
	private int ostWest;
	private final int abteilung;
	private final int ursprungsrunde;
	private final int runde;
	private final int tisch;
	private Score score;
	private boolean zweifelhaft;
	private PlayedContract kontrakt;
	private Card ausspiel;
	private int scoregruppe;
	private Board board;
	private Object id;

	public Paarung(int nordSued, int ostWest, int abteilung, int runde, int tisch) {
		// The short form makes the original round equal to the round and leaves score, doubt,
		// contract and lead empty; scoregruppe stays 0 and board null until set.
		this(nordSued, ostWest, abteilung, runde, runde, tisch, null, false, null, null);
	}

	public Paarung(int nordSued, int ostWest, int abteilung, int ursprungsrunde, int runde, int tisch, Score score,
			boolean zweifelhaft, PlayedContract kontrakt, Card ausspiel) {
		this.nordSued = nordSued;
		this.ostWest = ostWest;
		this.abteilung = abteilung;
		this.ursprungsrunde = ursprungsrunde;
		this.runde = runde;
		this.tisch = tisch;
		this.score = score;
		this.zweifelhaft = zweifelhaft;
		this.kontrakt = kontrakt;
		this.ausspiel = ausspiel;
	}

	public int getNordSued() {
		return nordSued;
	}

	public int getOstWest() {
		return ostWest;
	}

	public int getAbteilung() {
		return abteilung;
	}

	public int getUrsprungsrunde() {
		return ursprungsrunde;
	}

	public int getRunde() {
		return runde;
	}

	public int getTisch() {
		return tisch;
	}

	public Score getScore() {
		return score;
	}

	public boolean isZweifelhaft() {
		return zweifelhaft;
	}

	public PlayedContract getKontrakt() {
		return kontrakt;
	}

	public Card getAusspiel() {
		return ausspiel;
	}

	public int getScoregruppe() {
		return scoregruppe;
	}

	public Board getBoard() {
		return board;
	}

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	/**
	 * A pairing counts as completed once a score is set, whether or not a contract or lead was
	 * entered.
	 */
	public boolean isCompleted() {
		return score != null;
	}

	/**
	 * Matches the pair in either direction, so a pair sitting North-South or East-West gives true.
	 */
	public boolean spielt(int paarnummer) {
		return nordSued == paarnummer || ostWest == paarnummer;
	}

	/**
	 * The lead card was not in the hand of the declarer's left-hand opponent. Needs contract,
	 * lead and the deal of the board.
	 */
	public boolean isAusspielVonFalscherSeite() {
		Direction hand = getAusspielHand();
		// Example: with declarer South the left-hand opponent is West, so a lead found in North's,
		// East's or South's hand gives true. The contract is not null here, because
		// getAusspielHand returns a hand only when a contract is present.
		return hand != null && hand != kontrakt.getDeclarer().getLHO();
	}

	/** The lead card came from the declaring side. */
	public boolean isAusspielVonFalscherAchse() {
		Direction hand = getAusspielHand();
		// Compares axes only: with declarer South, a lead held by North gives true and one held by
		// East or West gives false.
		return hand != null && hand.isNorthSouth() == kontrakt.getDeclarer().isNorthSouth();
	}

	private Direction getAusspielHand() {
		// Missing lead, contract, board or deal, or a passed-out board, leaves the hand unknown,
		// so both checks stay false instead of failing.
		if (ausspiel == null || kontrakt == null || kontrakt.isPass() || board == null) {
			return null;
		}
		Deal deal = board.getTeilung();
		if (deal == null) {
			return null;
		}
		// Scans the hands in Direction.VALUES order and skips null hands; a card found in no hand
		// yields null.
		for (Direction d : Direction.VALUES) {
			CardSet hand = deal.getHand(d);
			if (hand != null && hand.contains(ausspiel)) {
				return d;
			}
		}
		return null;
	}

	void setBoard(Board board) {
		this.board = board;
	}

	void setScore(Score score) {
		this.score = score;
	}

	void setZweifelhaft(boolean zweifelhaft) {
		this.zweifelhaft = zweifelhaft;
	}

	void setKontrakt(PlayedContract kontrakt) {
		this.kontrakt = kontrakt;
	}

	void setAusspiel(Card ausspiel) {
		this.ausspiel = ausspiel;
	}

	void setScoregruppe(int scoregruppe) {
		this.scoregruppe = scoregruppe;
	}

	/**
	 * The only way to change the pair numbers after construction; section, rounds and table stay
	 * fixed.
	 */
	void setPaarnummern(int nordSued, int ostWest) {
		this.nordSued = nordSued;
		this.ostWest = ostWest;
	}

	@Override
	public String toString() {
		// Example: pairs 3 and 7 in round 2 at table 1 give "3-7 R2 T1".
		return nordSued + "-" + ostWest + " R" + runde + " T" + tisch;
	}
}
