/*
 * Holds the tag values of one PBN game in package-private fields, which PBNCodeGenerator.write
 * reads directly. Each setter replaces only its own value, so values carry over from one game to
 * the next until they are overwritten or set to null.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;

import java.util.Date;

/**
 * Die Tags eines PBN-Spiels. Ein Record kann für mehrere Spiele benutzt werden; jeder Setter überschreibt nur seinen
 * Wert, <code>null</code> löscht ihn.
 */
public class PBNRecord {

	/**
	 * A null value makes a mandatory tag empty and leaves an optional tag out.
	 */
	String competition, event, site, scoring, section, stage, north, south, east, west, score;
	Date date;
	/**
	 * deal has to be set before write(), because the writer reads its board number, dealer and
	 * hands without a null check.
	 */
	Deal deal;
	/**
	 * Null means no contract; PlayedContract.PASS means a passed-out board.
	 */
	PlayedContract playedContract;
	Card leadCard;

	public void setCompetition(String competition) {
		this.competition = competition;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setScoring(String scoring) {
		this.scoring = scoring;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public void setDeal(Deal deal) {
		this.deal = deal;
	}

	public void setNorth(String north) {
		this.north = north;
	}

	public void setSouth(String south) {
		this.south = south;
	}

	public void setEast(String east) {
		this.east = east;
	}

	public void setWest(String west) {
		this.west = west;
	}

	public void setPlayedContract(PlayedContract playedContract) {
		this.playedContract = playedContract;
	}

	/** Ergebnis für Nord/Süd. */
	public void setScore(Integer score) {
		// The score is stored as text, so 420 becomes "NS 420" and null removes the Score tag.
		this.score = score == null ? null : "NS " + score;
	}

	/** Getrennte Ergebnisse für Nord/Süd und Ost/West. */
	public void setScore(int ns, int ew) {
		// Both overloads write the same field, so the last call wins. For example, (3, -3) gives
		// "NS 3 EW -3".
		this.score = "NS " + ns + " EW " + ew;
	}

	public void setLeadCard(Card leadCard) {
		this.leadCard = leadCard;
	}
}
