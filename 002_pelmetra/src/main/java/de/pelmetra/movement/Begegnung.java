/*
 * Immutable value of one encounter. The board list is copied when the object is built, and equals
 * and hashCode cover every field including the boards, so equal encounters work as map keys or set
 * entries.
 */
package de.pelmetra.movement;

import java.util.List;
import java.util.Objects;

/**
 * A concrete encounter of a Durchgang: round, table (with the section's table offset), the N/S and
 * E/W participant numbers, the section and the boards played.
 */
public class Begegnung {

	private final int runde;
	private final int tisch;
	private final int nordSued;
	private final int ostWest;
	private final int abteilung;
	private final List<Integer> boardnummern;

	public Begegnung(int runde, int tisch, int nordSued, int ostWest, int abteilung, List<Integer> boardnummern) {
		this.runde = runde;
		this.tisch = tisch;
		this.nordSued = nordSued;
		this.ostWest = ostWest;
		this.abteilung = abteilung;
		// List.copyOf throws for a null list or a null board number.
		this.boardnummern = List.copyOf(boardnummern);
	}

	public int getRunde() {
		return runde;
	}

	public int getTisch() {
		return tisch;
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

	public List<Integer> getBoardnummern() {
		return boardnummern;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Begegnung b && b.runde == runde && b.tisch == tisch && b.nordSued == nordSued
				&& b.ostWest == ostWest && b.abteilung == abteilung && b.boardnummern.equals(boardnummern);
	}

	@Override
	public int hashCode() {
		return Objects.hash(runde, tisch, nordSued, ostWest, abteilung, boardnummern);
	}

	@Override
	public String toString() {
		// Short form without the section: round 2, table 5, pairs 3 and 8, boards 7 and 8 prints
		// "2/5: 3-8 [7, 8]".
		return runde + "/" + tisch + ": " + nordSued + "-" + ostWest + " " + boardnummern;
	}
}
