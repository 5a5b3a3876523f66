package de.pelmetra.movement.math;

import de.pelmetra.turnier.team.FreierTeamDurchgang;

import java.util.ArrayList;
import java.util.List;

public class TeamAntiDanish extends TeamRundenPaarungBerechnung {

	public TeamAntiDanish(FreierTeamDurchgang durchgang) {
		super(durchgang);
	}

	@Override
	protected List<Pairing> calcPairings(int runde) {
		List<Pairing> pairings = new ArrayList<>();
		int anzTeams = rangfolge.size();
		boolean ungerade = anzTeams % 2 == 1;
		boolean sandkasten = this.sandkasten && ungerade;
		int bye = anzTeams;
		int paarungen = anzTeams / 2;

		if (ungerade) {
			if (sandkasten) {
				// eine Paarung weniger für den Sandkasten bekommen
				paarungen--;
			} else {
				// Prefers the middle team for the bye. If it already had one, looks outward, upper
				// side first: with 7 teams that means index 3, then 4, 2, 5, 1, 6, 0.
				if (!durchgang.getByesFuerTeam(rangfolge.get(paarungen)).isEmpty()) {
					bye = paarungen; // hatten alle schon ein Bye, wieder das mittlere Team
					for (int i = 1; i <= paarungen; i++) {
						if (durchgang.getByesFuerTeam(rangfolge.get(paarungen + i)).isEmpty()) {
							// nimm das nächste Team ohne bye als bye
							bye = paarungen + i;
							break;
						} else if (durchgang.getByesFuerTeam(rangfolge.get(paarungen - i)).isEmpty()) {
							// nimm das vorherige Team ohne bye als bye
							bye = paarungen - i;
							break;
						}
					}
				} else {
					bye = paarungen;
				}
				pairings.add(new Pairing(bye));
			}
		}

		int team1 = 0;
		int team2 = anzTeams - 1;
		while (paarungen-- > 0) {
			if (team1 == bye) {
				team1++;
			}
			if (team2 == bye) {
				team2--;
			}
			pairings.add(new Pairing(team1++, team2--));
		}
		if (sandkasten) {
			// Sandkasten aus den drei mittleren Teams
			int team3 = team1 + 1;
			pairings.add(new Pairing(team1, team2, team3));
		}
		return pairings;
	}

}
