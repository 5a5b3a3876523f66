/*
 * Holds the scoring rules that vary between federations and rulebook versions as overridable
 * methods whose bodies are the general rules. Laendereinstellung picks an instance by date, and
 * scoring code then asks it for the cross-IMP self-comparison mode, the sandbox split, decimal
 * places, walkover scoring and category checks. The nested TeamKampflosScorer turns walkovers and
 * byes into match results with the group's team scoring method; one shared instance serves every
 * rulebook that does not override getTeamKampflosScorer.
 */
package de.pelmetra.locale;

import de.pelmetra.masterpunkte.Turnierkategorie;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.MatchResultat;
import de.pelmetra.score.MatchWertung;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.TeamScoreverfahren;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Match.KampflosWertung;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;

import java.time.LocalDate;

/**
 * Die Turnierregeln, nach denen gewertet wird. Diese Klasse enthält die allgemeinen Regeln; die
 * Regeln eines Verbands überschreiben sie.
 */
public class Reglement {

	/** Ob bei Cross-IMPs ein Ergebnis auch mit dem eigenen Tisch verglichen wird. */
	public enum CrossImpsSelbstvergleichMode {
		/** Nie. */
		OFF,
		/** Nur bei regulären Scores (der Vergleich ergibt 0 IMPs und zählt als Vergleich). */
		REGULAERE_SCORES,
		/** Immer; bei getrennten Scores wird mit dem Wert der Gegenachse verglichen. */
		ALLE_SCORES
	}

	/** Wie die Siegpunkte der Kurzmatches eines Sandkastens vergeben werden. */
	public enum KurzSandkastenMode {
		/** Die Siegpunkte werden über beide Kurzmatches eines Teams gemeinsam berechnet. */
		GEMEINSAME_SIEGPUNKTE,
		/** Jedes Kurzmatch erhält eigene Siegpunkte, die halbiert zählen. */
		GETRENNTE_SIEGPUNKTE
	}

	/**
	 * Wertet kampflose Matches und Freilose nach den Ergebnissen des Team-Scoreverfahrens: PLUS erhält
	 * das Ergebnis des kampflosen Siegers, MINUS das des Verlierers, AVERAGE das eines ausgeglichenen
	 * Matches.
	 */
	public static class TeamKampflosScorer {

		/**
		 * Each side is scored from its own flag alone, so two PLUS flags both receive the winner's
		 * result; only the board sum depends on the home flag.
		 */
		public MatchResultat getResultat(Match match) {
			TeamScoreverfahren svf = match.getDurchgang().getGruppe().getTeamScoreverfahren();
			int boards = match.getAnzahlBoards();
			MatchResultat sieg = svf.getDefaultKampflosResultat(boards);
			MatchResultat schnitt = svf.getDurchschnittResultat(boards);
			KampflosWertung home = match.getKampflosHome();
			KampflosWertung visiting = match.getKampflosVisiting();
			MatchWertung h = seite(home, sieg, schnitt);
			MatchWertung v = seite(visiting, sieg, schnitt);
			// The board sum follows the home view: the default walkover result for a home PLUS,
			// its reverse for a home MINUS, and the average result for anything else, including
			// null.
			MatchResultat summen = home == KampflosWertung.PLUS ? sieg : home == KampflosWertung.MINUS ? sieg.reverse() : schnitt;
			return new MatchResultat(h.getSiegpunkte(), v.getSiegpunkte(), h.getSekundaerpunkte(), v.getSekundaerpunkte(),
					summen.getBoardErgebnissumme(), boards);
		}

		private static MatchWertung seite(KampflosWertung wertung, MatchResultat sieg, MatchResultat schnitt) {
			// Any value other than PLUS or MINUS, null included, falls through to the home result
			// of the average.
			return wertung == KampflosWertung.PLUS ? sieg.getHomeResultat()
					: wertung == KampflosWertung.MINUS ? sieg.getVisitingResultat() : schnitt.getHomeResultat();
		}

		/** Ein Freilos zählt wie ein kampfloser Sieg über die Boards einer Runde. */
		public MatchWertung getByeWertung(TeamDurchgang durchgang, Team team, int runde) {
			TeamScoreverfahren svf = durchgang.getGruppe().getTeamScoreverfahren();
			// The board count is the movement's boards per round, not a match's, so a bye is
			// scored as a full round's walkover seen from the home side.
			return svf.getDefaultKampflosResultat(durchgang.getMovement().getBoardsProRunde()).getHomeResultat();
		}
	}

	/**
	 * The scorer has no fields, so a single instance can be shared by all rulebooks.
	 */
	private static final TeamKampflosScorer TEAM_KAMPFLOS_SCORER = new TeamKampflosScorer();

	/** Ab wann die Regeln gelten. */
	public LocalDate getGueltigAb() {
		// LocalDate.MIN makes the general rules valid for every date, so a country using them
		// always finds a rulebook.
		return LocalDate.MIN;
	}

	/** Schränkt künstliche Scores ein; null heißt: keine Einschränkung. */
	public KuenstlicherScoreRestrictor getKuenstlicherScoreRestrictor() {
		return null;
	}

	public CrossImpsSelbstvergleichMode crossImpsSelbstvergleich() {
		return CrossImpsSelbstvergleichMode.OFF;
	}

	public KurzSandkastenMode getKurzSandkastenMode() {
		return KurzSandkastenMode.GEMEINSAME_SIEGPUNKTE;
	}

	public TeamKampflosScorer getTeamKampflosScorer() {
		return TEAM_KAMPFLOS_SCORER;
	}

	/** Der Board-Scorer eines Team-Scoreverfahrens; allgemein dessen eigener. */
	public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf) {
		return svf.getDefaultTeamBoardScorer();
	}

	/** Nachkommastellen, mit denen die Boardwertungen eines Paar-Scoreverfahrens gespeichert und summiert werden. */
	public int getBoardSummiertNachkommastellen(PaarScoreverfahren svf) {
		return svf.getDefaultNachkommastellen();
	}

	/** Nachkommastellen, mit denen die Boardwertungen angezeigt werden. */
	public int getBoardSummiertAnzeigeNachkommastellen(PaarScoreverfahren svf) {
		// Display precision defaults to the storage precision; a subclass may override either one
		// on its own.
		return getBoardSummiertNachkommastellen(svf);
	}

	/** Nachkommastellen der Sekundärpunkte (IMPs) eines Team-Scoreverfahrens. */
	public int getTeamSekundaerNachkommastellen(TeamScoreverfahren svf) {
		return svf.getDefaultSekundaerNachkommastellen();
	}

	public int getTeamSekundaerAnzeigeNachkommastellen(TeamScoreverfahren svf) {
		// As for boards, the display precision follows the stored one unless a subclass overrides
		// it.
		return getTeamSekundaerNachkommastellen(svf);
	}

	/** Ob die Turnierkategorie nach diesen Regeln für das Turnier zulässig ist. */
	public boolean checkTurnierkategorie(Turnier turnier, Turnierkategorie kategorie) {
		// The general rules accept every category; only subclasses restrict it.
		return true;
	}

	@Override
	public String toString() {
		return "WBF";
	}
}
