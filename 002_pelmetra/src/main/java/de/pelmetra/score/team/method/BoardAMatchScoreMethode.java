/*
 * Chooses board-a-match scoring for a team group: it creates a BoardAMatchScoreverfahren bound to
 * the group and this method, and scores the pairs with a MatchScoreMethode.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.method.MatchScoreMethode;
import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.team.TeamturnierGruppe;

/**
 * Board-a-Match: Jedes Board wird gewonnen, geteilt oder verloren.
 */
public class BoardAMatchScoreMethode extends TeamScoreMethode {

	@Override
	public BoardAMatchScoreverfahren create(TeamturnierGruppe gruppe) {
		return new BoardAMatchScoreverfahren(gruppe, this);
	}

	@Override
	public PaarScoreMethode getPaarScoreMethode() {
		// Returns a new instance on every call.
		return new MatchScoreMethode();
	}
}
