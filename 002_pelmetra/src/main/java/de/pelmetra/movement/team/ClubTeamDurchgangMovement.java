/*
 * Combines a list of division movements into one team session. Questions about one division go to
 * the list entry at that index, and session-wide answers are built from all entries: matches and
 * start numbers are joined in list order, team counts are added, and rounds and boards per round
 * take the maximum. As a result, divisions of unequal length share one board numbering that starts
 * at 1 and is sized for the longest division. Team numbers come from the pair numbers of the
 * matches modulo 100.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.Abteilung;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.turnier.team.ClubTeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Club-Teamturnier: ein Rundenturnier je Abteilung (siehe {@link ClubTeamAbteilungMovement}).
 */
public class ClubTeamDurchgangMovement implements TeamBegegnungDurchgangMovement<ClubTeamAbteilungMovement> {

	private List<ClubTeamAbteilungMovement> abteilungen;

	public ClubTeamDurchgangMovement(List<ClubTeamAbteilungMovement> abteilungen) {
		// The list is copied, so later adds or removes on the caller's list leave this movement's
		// divisions unchanged.
		this.abteilungen = new ArrayList<>(abteilungen);
	}

	/** Eine Abteilung mit den Teams 1 bis teams. */
	public ClubTeamDurchgangMovement(int teams, int boardsProRunde) {
		this(List.of(new ClubTeamAbteilungMovement(0, 1, teams, boardsProRunde, 0)));
	}

	@Override
	public ClubTeamAbteilungMovement getAbteilungMovement(int abteilung) {
		return abteilungen.get(abteilung);
	}

	@Override
	public int getAnzahlAbteilungen() {
		return abteilungen.size();
	}

	@Override
	public Abteilung getAbteilung(int abteilung) {
		return abteilungen.get(abteilung).toAbteilung();
	}

	@Override
	public List<Begegnung> getBegegnungen() {
		List<Begegnung> begegnungen = new ArrayList<>();
		abteilungen.forEach(a -> begegnungen.addAll(a.getBegegnungen()));
		return begegnungen;
	}

	@Override
	public int getRundenzahl() {
		// An empty list gives 0, and divisions with 7 and 9 rounds give 9.
		return abteilungen.stream().mapToInt(ClubTeamAbteilungMovement::getRundenzahl).max().orElse(0);
	}

	/** Anzahl der Teams. */
	@Override
	public int getTischzahl() {
		// Each team counts as one table here, so divisions of 6 and 8 teams give 14.
		return abteilungen.stream().mapToInt(ClubTeamAbteilungMovement::getAnzahlTeams).sum();
	}

	@Override
	public int getBoardsProRunde() {
		return abteilungen.stream().mapToInt(ClubTeamAbteilungMovement::getBoardsProRunde).max().orElse(0);
	}

	@Override
	public int getBoardsProSegment() {
		return getBoardsProRunde();
	}

	@Override
	public boolean isBoardsProRundeEinheitlich() {
		// This is also true for an empty list or for a single division, because at most one
		// distinct value remains.
		return abteilungen.stream().mapToInt(ClubTeamAbteilungMovement::getBoardsProRunde).distinct().count() <= 1;
	}

	@Override
	public int getAnzahlZuSpielendeBoards() {
		// With at most 9 rounds and at most 4 boards per round this gives 36, and the two methods
		// below number the boards 1 to 36.
		return getRundenzahl() * getBoardsProRunde();
	}

	@Override
	public int getMinimumBoardnummer() {
		return 1;
	}

	@Override
	public int getMaximumBoardnummer() {
		return getAnzahlZuSpielendeBoards();
	}

	@Override
	public List<Integer> getStartnummern() {
		List<Integer> startnummern = new ArrayList<>();
		abteilungen.forEach(a -> startnummern.addAll(a.getStartnummern()));
		return startnummern;
	}

	@Override
	public List<Integer> getTeilnehmernummern() {
		// Both pair numbers of each match are reduced to team numbers, for example 203 and 105
		// become 3 and 5. A team that plays several matches appears only once, and the list is
		// sorted in ascending order.
		return getBegegnungen().stream().flatMap(b -> java.util.stream.Stream.of(b.getNordSued() % 100, b.getOstWest() % 100))
				.distinct().sorted().toList();
	}

	@Override
	public void setZuordnung(Map<Integer, Integer> zuordnung) {
		// Each division gets its own unmodifiable copy, so later changes to the caller's map reach
		// none of them. Map.copyOf throws on null keys or null values.
		abteilungen.forEach(a -> a.setZuordnung(Map.copyOf(zuordnung)));
	}

	@Override
	public ClubTeamDurchgang createDurchgang(TeamturnierGruppe gruppe) {
		return new ClubTeamDurchgang(gruppe);
	}

	@Override
	public ClubTeamDurchgangMovement clone() {
		try {
			ClubTeamDurchgangMovement clone = (ClubTeamDurchgangMovement) super.clone();
			// The clone gets cloned divisions instead of sharing the original's, so changing a
			// division of one copy leaves the other untouched.
			clone.abteilungen = abteilungen.stream().map(ClubTeamAbteilungMovement::clone).toList();
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
