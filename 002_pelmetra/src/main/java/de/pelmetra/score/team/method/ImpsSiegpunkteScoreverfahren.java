/*
 * Scores each board in IMPs and converts a match's IMP difference into victory points. The scale
 * runs continuously from 0 to 20, and its steepness depends on the number of boards played.
 * siegpunkte does the conversion, and both the match result and the walkover result build on it.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.ImpTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * IMP-Differenz zu Siegpunkten nach der stetigen 20er-Skala der WBF: Bei einer Differenz von M IMPs
 * über N Boards erhält der Sieger 10 + 10 * (1 - τ^(3M/B)) / (1 - τ^3) Siegpunkte mit
 * τ = (√5 - 1) / 2 und B = 15 * √N, höchstens 20; der Verlierer den Rest auf 20. Auf zwei
 * Nachkommastellen gerundet.
 */
public class ImpsSiegpunkteScoreverfahren extends TeamScoreverfahren {

	public static final int MAX_SIEGPUNKTE = 20;
	/** Siegpunkte für ein kampflos gewonnenes Match. */
	public static final int KAMPFLOS_SIEGPUNKTE = 12;

	private static final double TAU = (Math.sqrt(5) - 1) / 2;

	public ImpsSiegpunkteScoreverfahren(TeamturnierGruppe gruppe, TeamScoreMethode methode) {
		super(gruppe, methode);
	}

	@Override
	public TeamBoardScorer getDefaultTeamBoardScorer() {
		return new ImpTeamBoardScorer();
	}

	@Override
	public String getEinheit() {
		return "SP";
	}

	@Override
	public int getDefaultSekundaerNachkommastellen() {
		return 0;
	}

	/** Siegpunkte des Siegers bei einer IMP-Differenz über anzBoards Boards. */
	public static double siegpunkte(double imps, int anzBoards) {
		// At least 1 board, so 0 boards or all boards skipped still give a non-zero divisor.
		// Example: 16 boards give 60.
		double blowout = 15 * Math.sqrt(Math.max(1, anzBoards));
		// A difference beyond the blowout counts as the blowout, which yields exactly 20.
		double m = Math.min(Math.abs(imps), blowout);
		// Example: 30 IMPs over 16 boards give 3*30/60 = 1.5 and τ^1.5 ≈ 0.486, so 10 + 10 * 0.514
		// / 0.764 ≈ 16.73.
		double sp = 10 + 10 * (1 - Math.pow(TAU, 3 * m / blowout)) / (1 - Math.pow(TAU, 3));
		sp = Math.min(MAX_SIEGPUNKTE, Math.round(sp * 100) / 100.0);
		// The loser's value comes from the rounded winner's value, so both sides always add up to
		// 20; -30 IMPs over 16 boards give 3.27.
		return imps < 0 ? MAX_SIEGPUNKTE - sp : sp;
	}

	@Override
	public MatchResultat getTeamMatchResultat(MatchBoardErgebnissumme summe, int anzBoards, int skipped) {
		FixedDecimal differenz = summe.getDifferenz();
		// Only the played boards set the scale.
		double spHome = siegpunkte(differenz.doubleValue(), anzBoards - skipped);
		return new MatchResultat(fd(spHome, 2), fd(MAX_SIEGPUNKTE - spHome, 2), differenz,
				summe.visiting().subtract(summe.home()), summe, anzBoards);
	}

	@Override
	public MatchResultat getDefaultKampflosResultat(int anzBoards) {
		// IMP-Differenz, die gerade die Kampflos-Siegpunkte ergibt
		int imps = 0;
		// Finds the smallest whole IMP difference that reaches 12. For 16 boards, 6 IMPs give
		// 11.76 and 7 give 12.03, so the result is 7. The loop always stops because the blowout
		// gives 20.
		while (siegpunkte(imps, anzBoards) < KAMPFLOS_SIEGPUNKTE) {
			imps++;
		}
		FixedDecimal differenz = new FixedDecimal(imps, 0);
		return new MatchResultat(new FixedDecimal(KAMPFLOS_SIEGPUNKTE, 0), new FixedDecimal(0, 0), differenz,
				new FixedDecimal(0, 0).subtract(differenz), new MatchBoardErgebnissumme(differenz, new FixedDecimal(0, 0)), anzBoards);
	}
}
