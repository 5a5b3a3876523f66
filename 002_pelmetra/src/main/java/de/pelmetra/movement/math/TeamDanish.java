/*
 * Pairs one round's teams by their positions in the ranking, neighbour against neighbour from the
 * top. With an odd count, the bye pairing comes first in the list and the three-team group comes
 * last.
 */
package de.pelmetra.movement.math;

import de.pelmetra.turnier.team.FreierTeamDurchgang;

import java.util.ArrayList;
import java.util.List;

/**
 * Dänisches System: Rang 1 gegen 2, 3 gegen 4 usw. Bei ungerader Teamzahl spielen die drei letzten
 * Teams einen Sandkasten, oder das am schlechtesten platzierte Team ohne bisheriges Bye erhält ein
 * Bye (hatten alle eines, das letzte).
 */
public class TeamDanish extends TeamRundenPaarungBerechnung {

	public TeamDanish(FreierTeamDurchgang durchgang) {
		super(durchgang);
	}

	@Override
	protected List<Pairing> calcPairings(int runde) {
		List<Pairing> pairings = new ArrayList<>();
		int anzTeams = rangfolge.size();
		boolean ungerade = anzTeams % 2 == 1;
		int bye = -1;
		int regulaer = anzTeams;
		if (ungerade && sandkasten) {
			regulaer = anzTeams - 3;
		} else if (ungerade) {
			// If every team already had a bye, the last-ranked team gets it again.
			bye = anzTeams - 1;
			for (int i = anzTeams - 1; i >= 0; i--) {
				if (durchgang.getByesFuerTeam(rangfolge.get(i)).isEmpty()) {
					bye = i;
					break;
				}
			}
			pairings.add(new Pairing(bye));
		}
		int team1 = -1;
		for (int i = 0; i < regulaer; i++) {
			// The bye team is skipped. With 5 teams where only position 4 has had a bye, position
			// 3 sits out and the pairs are 0-1 and 2-4.
			if (i == bye) {
				continue;
			}
			if (team1 < 0) {
				team1 = i;
			} else {
				pairings.add(new Pairing(team1, i));
				team1 = -1;
			}
		}
		if (ungerade && sandkasten) {
			pairings.add(new Pairing(anzTeams - 3, anzTeams - 2, anzTeams - 1));
		}
		return pairings;
	}
}
