/*
 * Immutable result of one team match: victory points and secondary points for each side, an
 * optional board-result total and the number of boards. getHomeResultat and getVisitingResultat
 * split it into one MatchWertung per team. reverse gives the same match with the visiting team
 * first, so the same data can be read from either side.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

import java.util.Objects;

/**
 * Ergebnis eines Team-Matches für beide Teams.
 */
public class MatchResultat {

	/**
	 * equals calls equals on these four values directly, so they must be set when compared; only
	 * boardErgebnissumme may be null.
	 */
	private final FixedDecimal siegpunkteHome, siegpunkteVisiting, sekundaerpunkteHome, sekundaerpunkteVisiting;
	private final MatchBoardErgebnissumme boardErgebnissumme;
	private final int anzahlBoards;

	public MatchResultat(FixedDecimal siegpunkteHome, FixedDecimal siegpunkteVisiting, FixedDecimal sekundaerpunkteHome,
			FixedDecimal sekundaerpunkteVisiting, MatchBoardErgebnissumme boardErgebnissumme, int anzahlBoards) {
		this.siegpunkteHome = siegpunkteHome;
		this.siegpunkteVisiting = siegpunkteVisiting;
		this.sekundaerpunkteHome = sekundaerpunkteHome;
		this.sekundaerpunkteVisiting = sekundaerpunkteVisiting;
		this.boardErgebnissumme = boardErgebnissumme;
		this.anzahlBoards = anzahlBoards;
	}

	public FixedDecimal getSiegpunkteHome() {
		return siegpunkteHome;
	}

	public FixedDecimal getSiegpunkteVisiting() {
		return siegpunkteVisiting;
	}

	public FixedDecimal getSekundaerpunkteHome() {
		return sekundaerpunkteHome;
	}

	public FixedDecimal getSekundaerpunkteVisiting() {
		return sekundaerpunkteVisiting;
	}

	public MatchBoardErgebnissumme getBoardErgebnissumme() {
		return boardErgebnissumme;
	}

	public int getAnzahlBoards() {
		return anzahlBoards;
	}

	public MatchWertung getHomeResultat() {
		return new MatchWertung(siegpunkteHome, sekundaerpunkteHome);
	}

	public MatchWertung getVisitingResultat() {
		return new MatchWertung(siegpunkteVisiting, sekundaerpunkteVisiting);
	}

	/** Dasselbe Ergebnis aus Sicht des Visiting-Teams. */
	public MatchResultat reverse() {
		// Swaps every home and visiting value, so 15 : 5 becomes 5 : 15. A null boardErgebnissumme
		// stays null; otherwise it is reversed too. Both sides share anzahlBoards.
		return new MatchResultat(siegpunkteVisiting, siegpunkteHome, sekundaerpunkteVisiting, sekundaerpunkteHome,
				boardErgebnissumme == null ? null : boardErgebnissumme.reverse(), anzahlBoards);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MatchResultat r && siegpunkteHome.equals(r.siegpunkteHome)
				&& siegpunkteVisiting.equals(r.siegpunkteVisiting) && sekundaerpunkteHome.equals(r.sekundaerpunkteHome)
				&& sekundaerpunkteVisiting.equals(r.sekundaerpunkteVisiting)
				&& Objects.equals(boardErgebnissumme, r.boardErgebnissumme) && anzahlBoards == r.anzahlBoards;
	}

	@Override
	public int hashCode() {
		// Hashes a subset of the fields that equals compares, leaving out boardErgebnissumme, so
		// equal objects still get equal hash codes.
		return Objects.hash(siegpunkteHome, siegpunkteVisiting, sekundaerpunkteHome, sekundaerpunkteVisiting, anzahlBoards);
	}

	@Override
	public String toString() {
		// Shows only the victory points, home first.
		return siegpunkteHome + " : " + siegpunkteVisiting;
	}
}
