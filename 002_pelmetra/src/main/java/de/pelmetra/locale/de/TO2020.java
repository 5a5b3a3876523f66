/*
 * Rule set with a fixed start date that restricts artificial scores with
 * KuenstlicherScoreRestrictor_DE2020, turns cross-IMP self comparison off and uses the classic
 * scorer for Board-a-Match teams.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.team.ClassicBoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;

import java.time.LocalDate;

public class TO2020 extends Turnierordnung_DE {

	@Override
	public LocalDate getGueltigAb() {
		return LocalDate.of(2020, 1, 1);
	}

	@Override
	public KuenstlicherScoreRestrictor getKuenstlicherScoreRestrictor() {
		// A new restrictor is built on each call.
		return new KuenstlicherScoreRestrictor_DE2020();
	}

	@Override
	public String toString() {
		return "DBV - TO2020";
	}

	@Override
	public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich() {
		return Reglement.CrossImpsSelbstvergleichMode.OFF;
	}

	@Override
	public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf) {
		if (svf instanceof BoardAMatchScoreverfahren) {
			return new ClassicBoardAMatchTeamBoardScorer();
		}
		// Other team methods get their scorer from Turnierordnung_DE.
		return super.getTeamBoardScorer(svf);
	}
}
