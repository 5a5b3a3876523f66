/*
 * Contract for a team session. It owns the matches, byes and correction points of each team, and
 * builds rankings and per-team scores from them, either over all rounds or over an inclusive round
 * range. TeamScore, for example, filters getMatchesFuerTeam and getByesFuerTeam by round to build
 * one team's result.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.TeamDurchgangMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Durchgang einer Teamturnier-Gruppe: Matches, Byes, Korrekturpunkte und der Stand der Teams.
 */
public interface TeamDurchgang extends Durchgang {

	@Override
	TeamturnierGruppe getGruppe();

	@Override
	TeamDurchgangMovement getMovement();

	int getAnzahlTeams();

	void addKorrekturpunkte(Team team, Korrekturpunkte kp);

	void removeKorrekturpunkte(Team team, Korrekturpunkte kp);

	List<Korrekturpunkte> getKorrekturpunkte(Team team);

	TeamturnierGruppenErgebnis getTeamErgebnis();

	/** Stand über die Runden abRunde bis bisRunde, mit Aufwertungen fehlender Runden. */
	TeamturnierGruppenErgebnis getTeamErgebnis(int abRunde, int bisRunde, boolean mitAufwertungen);

	TeamScore getTeamScore(int teamNr);

	TeamScore getTeamScore(int teamNr, int abRunde, int bisRunde);

	void addMatch(Match match);

	void removeMatch(Match match);

	void removeMatches(Predicate<Match> predicate);

	void addMatchBoard(Match match, Board board);

	void removeMatchBoard(Match match, Board board);

	List<Match> getMatches();

	List<Match> getMatches(Board board);

	List<Match> getMatchesFuerRunde(int runde);

	List<Match> getMatchesBeendetInRunde(int runde);

	List<Match> getMatchesFuerTeam(Team team);

	void addBye(Bye bye);

	void removeBye(Bye bye);

	List<Bye> getByes();

	List<Bye> getByesFuerRunde(int runde);

	List<Bye> getByesFuerTeam(Team team);

	Comparator<Team> getStartlisteTeamComparator(int runde);

	/** Die Matches des Teams ab der Runde werden kampflos verloren. */
	void ausscheiden(int teamNr, int abRunde);

	void resetAusscheiden(int teamNr, int abRunde);

	/**
	 * Narrows the return type, so callers get an export that carries matches and byes along with
	 * the boards.
	 */
	@Override
	TeamScoreExport exportiereBoards();
}
