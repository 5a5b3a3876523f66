/*
 * Rule set that keeps KuenstlicherScoreRestrictor_DE2020 and the classic Board-a-Match scorer, but
 * sets cross-IMP self comparison to REGULAERE_SCORES. It also fixes decimal places: board sums for
 * matchpoint, IMP and Butler scoring are kept to 6 places and shown with 1, while other methods
 * defer to Turnierordnung_DE.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.ImpsScoreverfahren;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.ClassicBoardAMatchTeamBoardScorer;
import de.pelmetra.score.team.TeamBoardScorer;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;

import java.time.LocalDate;

public class TO2022 extends Turnierordnung_DE {

	@Override
	public LocalDate getGueltigAb() {
		return LocalDate.of(2022, 1, 1);
	}

	@Override
	public KuenstlicherScoreRestrictor getKuenstlicherScoreRestrictor() {
		return new KuenstlicherScoreRestrictor_DE2020();
	}

	@Override
	public int getBoardSummiertNachkommastellen(PaarScoreverfahren svf) {
		// Only these three pair methods are overridden; any other PaarScoreverfahren keeps the
		// inherited precision.
		if ((svf instanceof MatchpunktScoreverfahren) || (svf instanceof ImpsScoreverfahren) || (svf instanceof ButlerScoreverfahren)) {
			return 6;
		}
		return super.getBoardSummiertNachkommastellen(svf);
	}

	@Override
	public int getBoardSummiertAnzeigeNachkommastellen(PaarScoreverfahren svf) {
		if ((svf instanceof MatchpunktScoreverfahren) || (svf instanceof ImpsScoreverfahren) || (svf instanceof ButlerScoreverfahren)) {
			return 1;
		}
		return super.getBoardSummiertAnzeigeNachkommastellen(svf);
	}

	@Override
	public int getTeamSekundaerNachkommastellen(TeamScoreverfahren svf) {
		// Board-a-Match keeps its own default secondary precision; every other team method stores
		// 6 places.
		if (svf instanceof BoardAMatchScoreverfahren) {
			return svf.getDefaultSekundaerNachkommastellen();
		}
		return 6;
	}

	@Override
	public int getTeamSekundaerAnzeigeNachkommastellen(TeamScoreverfahren svf) {
		// Display always uses 1 place, for Board-a-Match too, even where storage uses the method's
		// default.
		return 1;
	}

	@Override
	public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich() {
		return Reglement.CrossImpsSelbstvergleichMode.REGULAERE_SCORES;
	}

	@Override
	public TeamBoardScorer getTeamBoardScorer(TeamScoreverfahren svf) {
		if (svf instanceof BoardAMatchScoreverfahren) {
			return new ClassicBoardAMatchTeamBoardScorer();
		}
		return super.getTeamBoardScorer(svf);
	}

	@Override
	public String toString() {
		return "DBV - TO2022";
	}
}
