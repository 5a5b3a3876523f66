/*
 * Sets up the fixed five-team schedule when the board series are initialised. Every match, sandbox
 * and short sandbox gets the movement's first table offset for all its tables.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;

/**
 * Sandkasten für 5 Teams mit festem Ablauf: In jeder Doppelrunde spielen zwei Teams je Runde ein
 * Match gegeneinander (Tisch 1) und die drei anderen einen Sandkasten (Tische 2 bis 4); von
 * Doppelrunde zu Doppelrunde rückt die Reihenfolge der Teams um zwei weiter. Eine einzelne letzte
 * Runde spielt einen Kurz-Sandkasten.
 */
public class PentaTeamDurchgang extends ExtendedFullMatchTeamDurchgang<FreiesTeamDurchgangMovement> {

	public PentaTeamDurchgang(TeamturnierGruppe gruppe) {
		super(FreiesTeamDurchgangMovement.class, gruppe);
	}

	@Override
	protected void initBoardserien() {
		int offset = getMovement().getTischOffset(0);
		for (int runde = 1; runde <= getRundenzahl(); runde += 2) {
			int[] t = new int[5];
			for (int j = 0; j < 5; j++) {
				// The team order depends on the round: round 1 gives 1,2,3,4,5, round 3 gives
				// 3,4,5,1,2, and round 5 gives 5,1,2,3,4.
				t[j] = (runde - 1 + j) % 5 + 1;
			}
			createDefaultMatch(t[0], t[1], runde, 1, offset, offset);
			// The second round of a pair repeats the table-1 match with home and visiting swapped.
			// With an odd round count, the last round has no partner, so it gets only the single
			// match and a short sandbox.
			if (runde < getRundenzahl()) {
				createDefaultMatch(t[1], t[0], runde + 1, 1, offset, offset);
				createDefaultSandkasten(t[2], t[3], t[4], runde, 2, 3, 4, offset);
			} else {
				createDefaultKurzSandkasten(t[2], t[3], t[4], runde, 2, 3, 4, offset);
			}
		}
	}
}
