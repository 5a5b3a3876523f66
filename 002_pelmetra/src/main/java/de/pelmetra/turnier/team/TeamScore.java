/*
 * Value holder for one team. The round range and the ranking entry are fixed at construction,
 * while matches and byes are read from the session anew on every call, so they follow later
 * changes.
 */
package de.pelmetra.turnier.team;

import java.util.List;

/**
 * Das persönliche Ergebnis eines Teams in einem Durchgang über einen Rundenbereich: seine Matches
 * und Byes darin und sein Stand (null, solange es keinen hat).
 */
public class TeamScore {

	private final Team team;
	private final TeamDurchgang durchgang;
	private final int abRunde, bisRunde;
	private final TeamturnierGruppenErgebnis.Ergebnis ergebnis;

	public TeamScore(Team team, TeamDurchgang durchgang, TeamturnierGruppenErgebnis.Ergebnis ergebnis) {
		// Covers all rounds, from 1 to the session's round count.
		this(team, durchgang, 1, durchgang.getRundenzahl(), ergebnis);
	}

	public TeamScore(Team team, TeamDurchgang durchgang, int abRunde, int bisRunde,
			TeamturnierGruppenErgebnis.Ergebnis ergebnis) {
		this.team = team;
		this.durchgang = durchgang;
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
		this.ergebnis = ergebnis;
	}

	public Team getTeam() {
		return team;
	}

	public TeamDurchgang getDurchgang() {
		return durchgang;
	}

	public int getAbRunde() {
		return abRunde;
	}

	public int getBisRunde() {
		return bisRunde;
	}

	/** Die Matches des Teams, die im Rundenbereich enden. */
	public List<Match> getMatches() {
		// A match counts in the round it ends in, with both bounds inclusive, and the list comes
		// back in the matches' natural order.
		return durchgang.getMatchesFuerTeam(team).stream()
				.filter(m -> m.getBeendetInRunde() >= abRunde && m.getBeendetInRunde() <= bisRunde).sorted().toList();
	}

	public List<Bye> getByes() {
		// Byes count by their own round, with the same inclusive bounds.
		return durchgang.getByesFuerTeam(team).stream().filter(b -> b.runde() >= abRunde && b.runde() <= bisRunde).toList();
	}

	public TeamturnierGruppenErgebnis.Ergebnis getErgebnis() {
		return ergebnis;
	}
}
