/*
 * Compares the matches of one fixed round so they can be listed in table order.
 */
package de.pelmetra.turnier.team;

import java.util.Comparator;

/**
 * Ordnet die Matches einer Runde nach dem Tisch, an dem sie in dieser Runde spielen (Open Room vor
 * Closed Room), dann nach dem Heimteam.
 */
public class MatchInRundeComparator implements Comparator<Match> {

	private final int runde;

	public MatchInRundeComparator(int runde) {
		this.runde = runde;
	}

	/**
	 * Sort key: the open-room table, or, when that is negative for this round, the closed-room
	 * table plus 100000. For example, open table 3 gives 3, and closed table 2 without an open
	 * table gives 100002, so closed-room entries follow all open ones.
	 */
	private int tisch(Match match) {
		int tisch = match.getTischOpenFuerRunde(runde);
		return tisch >= 0 ? tisch : match.getTischClosedFuerRunde(runde) + 100000;
	}

	@Override
	public int compare(Match m1, Match m2) {
		int result = Integer.compare(tisch(m1), tisch(m2));
		return result != 0 ? result : Integer.compare(m1.getHomeTeamNr(), m2.getHomeTeamNr());
	}
}
