/*
 * Immutable score card for one pair: the pair number plus a copy of its pairings taken at
 * construction.
 */
package de.pelmetra.scorezettel;

import java.util.List;

/**
 * A pair's personal score card: every pairing the pair plays in a session, by round and board.
 */
public class PaarFormular implements Scorezettel {

	private final int paarnummer;
	private final List<Paarung> paarungen;

	public PaarFormular(int paarnummer, List<Paarung> paarungen) {
		this.paarnummer = paarnummer;
		// List.copyOf shields the card from later changes to the caller's list, rejects null
		// elements and yields an unmodifiable list.
		this.paarungen = List.copyOf(paarungen);
	}

	public int getPaarnummer() {
		return paarnummer;
	}

	@Override
	public List<Paarung> getPaarungen() {
		return paarungen;
	}
}
