/*
 * Immutable table slip identified by round, section and table, holding a copy of the pairings
 * given at construction.
 */
package de.pelmetra.scorezettel;

import java.util.List;

/**
 * The table slip of one round: the pairings played at a table of a section, in board order.
 */
public class Slip implements Scorezettel {

	private final int runde;
	private final int abteilung;
	private final int tisch;
	private final List<Paarung> paarungen;

	public Slip(int runde, int abteilung, int tisch, List<Paarung> paarungen) {
		this.runde = runde;
		this.abteilung = abteilung;
		this.tisch = tisch;
		// The copy keeps the board order and content that were passed in even if the caller's list
		// changes later, and it cannot be modified.
		this.paarungen = List.copyOf(paarungen);
	}

	public int getRunde() {
		return runde;
	}

	public int getAbteilung() {
		return abteilung;
	}

	public int getTisch() {
		return tisch;
	}

	@Override
	public List<Paarung> getPaarungen() {
		return paarungen;
	}
}
