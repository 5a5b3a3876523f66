/*
 * Base of team scoring for one group. Subclasses turn a match's summed board results into a
 * MatchResultat and supply a default board scorer, the walkover result and display settings. The
 * board scorer is resolved lazily from the tournament's reglement and kept until init is called.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.MatchBoardErgebnissumme;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.util.FixedDecimal;

/**
 * Wertet Team-Matches: aus der Summe der Board-Ergebnisse werden Siegpunkte; die Sekundärpunkte
 * sind die Differenz der Board-Ergebnisse.
 */
public abstract class TeamScoreverfahren {

	private static final FixedDecimal NULL = new FixedDecimal(0, 0);

	protected final TeamturnierGruppe gruppe;
	private final TeamScoreMethode methode;
	/**
	 * Cache, where null means not yet resolved.
	 */
	private TeamBoardScorer teamBoardScorer;

	protected TeamScoreverfahren(TeamturnierGruppe gruppe, TeamScoreMethode methode) {
		this.gruppe = gruppe;
		this.methode = methode;
	}

	public TeamScoreMethode getMethode() {
		return methode;
	}

	/** Verwirft zwischengespeicherte Einstellungen, z.B. nach einem Wechsel des Reglements. */
	public void init() {
		teamBoardScorer = null;
	}

	/** Der Board-Scorer des Reglements, sonst der dieses Verfahrens. */
	public TeamBoardScorer getTeamBoardScorer() {
		if (teamBoardScorer == null) {
			// With a reglement, the reglement picks the scorer and is passed this verfahren;
			// without one, the subclass default is used. Either way the result is kept until init.
			teamBoardScorer = gruppe.getTurnier().getReglement() != null
					? gruppe.getTurnier().getReglement().getTeamBoardScorer(this) : getDefaultTeamBoardScorer();
		}
		return teamBoardScorer;
	}

	/** Der eigene Board-Scorer des Verfahrens. */
	public abstract TeamBoardScorer getDefaultTeamBoardScorer();

	/** Einheit der Siegpunkte, z.B. für Statistiken. */
	public abstract String getEinheit();

	public abstract int getDefaultSekundaerNachkommastellen();

	/**
	 * Ergebnis eines Matches aus der Summe der Board-Ergebnisse über anzBoards Boards, von denen
	 * skipped nicht gespielt wurden.
	 */
	public abstract MatchResultat getTeamMatchResultat(MatchBoardErgebnissumme summe, int anzBoards, int skipped);

	/** Ein ausgeglichenes Match über anzBoards Boards. */
	public MatchResultat getDurchschnittResultat(int anzBoards) {
		// Zero on both sides, which makes an even match. Board-a-match overrides this to share the
		// board points instead.
		return getTeamMatchResultat(new MatchBoardErgebnissumme(NULL, NULL), anzBoards, 0);
	}

	/** Ein von Home kampflos gewonnenes Match über anzBoards Boards. */
	public abstract MatchResultat getDefaultKampflosResultat(int anzBoards);

	protected static FixedDecimal fd(double wert, int nachkommastellen) {
		// Example: fd(12.034, 2) rounds 1203.4 to 1203 with 2 decimals, which is 12.03.
		return new FixedDecimal(Math.round(wert * Math.pow(10, nachkommastellen)), nachkommastellen);
	}
}
