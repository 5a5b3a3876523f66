/*
 * Chooses IMP scoring converted to victory points: it creates an ImpsSiegpunkteScoreverfahren for
 * the group and scores the pairs with a MatchScoreMethode.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.method.MatchScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.team.TeamturnierGruppe;

/**
 * IMPs, umgerechnet in Siegpunkte (20er-Skala).
 */
public class ImpsSiegpunkteScoreMethode extends TeamScoreMethode {

	@Override
	public ImpsSiegpunkteScoreverfahren create(TeamturnierGruppe gruppe) {
		return new ImpsSiegpunkteScoreverfahren(gruppe, this);
	}

	@Override
	public PaarScoreMethode getPaarScoreMethode() {
		return new MatchScoreMethode();
	}
}
