/*
 * Turns the summed board points of a match into its result under board-a-match. Each board is
 * scored with tolerance TOLERANZ. A match's victory points are the board points themselves, and
 * the difference between them gives the secondary points.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.BoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * Board-a-Match: Die Siegpunkte eines Matches sind die gewonnenen Boardpunkte (2 je gewonnenem, 1
 * je geteiltem Board). Nicht gespielte Boards zählen je 1 Punkt für beide Teams.
 */
public class BoardAMatchScoreverfahren extends TeamScoreverfahren {

	/** Spielpunktdifferenz, bis zu der ein Board als geteilt gilt. */
	public static final int TOLERANZ = 10;

	public BoardAMatchScoreverfahren(TeamturnierGruppe gruppe, TeamScoreMethode methode) {
		super(gruppe, methode);
	}

	@Override
	public TeamBoardScorer getDefaultTeamBoardScorer() {
		return new BoardAMatchTeamBoardScorer(TOLERANZ);
	}

	@Override
	public String getEinheit() {
		return "BP";
	}

	@Override
	public int getDefaultSekundaerNachkommastellen() {
		return 0;
	}

	@Override
	public MatchResultat getTeamMatchResultat(MatchBoardErgebnissumme summe, int anzBoards, int skipped) {
		// Each skipped board adds 1 to both sides, half of its 2 points.
		FixedDecimal skip = new FixedDecimal(skipped, 0);
		FixedDecimal home = summe.home().add(skip), visiting = summe.visiting().add(skip);
		// Example: 5 to 3 board points with 1 skipped board give 6 to 4, with secondary points 2
		// and -2.
		return new MatchResultat(home, visiting, home.subtract(visiting), visiting.subtract(home), summe, anzBoards);
	}

	@Override
	public MatchResultat getDurchschnittResultat(int anzBoards) {
		// Every board is shared at 1 point per team, so 8 boards give 8 to 8.
		FixedDecimal halb = new FixedDecimal(anzBoards, 0);
		return getTeamMatchResultat(new MatchBoardErgebnissumme(halb, halb), anzBoards, 0);
	}

	@Override
	public MatchResultat getDefaultKampflosResultat(int anzBoards) {
		// 60 % der Boardpunkte
		FixedDecimal home = new FixedDecimal(Math.round(anzBoards * 1.2), 0), visiting = new FixedDecimal(0, 0);
		return getTeamMatchResultat(new MatchBoardErgebnissumme(home, visiting), anzBoards, 0);
	}
}
