/*
 * Rule set that matches TO2022 in decimal places but uses KuenstlicherScoreRestrictor_DE2026,
 * whose replacement average depends on how many of the pair's scores were played. It sets the
 * KurzSandkastenMode to GETRENNTE_SIEGPUNKTE. Cross-IMP self comparison and the team board scorer
 * are not overridden here, so both come from Turnierordnung_DE.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;
import de.pelmetra.score.KuenstlicherScoreRestrictor;
import de.pelmetra.score.method.ButlerScoreverfahren;
import de.pelmetra.score.method.ImpsScoreverfahren;
import de.pelmetra.score.method.MatchpunktScoreverfahren;
import de.pelmetra.score.method.PaarScoreverfahren;
import de.pelmetra.score.team.method.BoardAMatchScoreverfahren;
import de.pelmetra.score.team.method.TeamScoreverfahren;

import java.time.LocalDate;

public class TO2026 extends Turnierordnung_DE {

	@Override
	public LocalDate getGueltigAb() {
		return LocalDate.of(2026, 1, 1);
	}

	@Override
	public KuenstlicherScoreRestrictor getKuenstlicherScoreRestrictor() {
		// The restrictor holds no state and reads the standing passed to restrict, so each pair
		// gets its own choice of average.
		return new KuenstlicherScoreRestrictor_DE2026();
	}

	@Override
	public int getBoardSummiertNachkommastellen(PaarScoreverfahren svf) {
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
		// Same split as in TO2022: Board-a-Match uses its method default, and other team methods
		// store 6 places.
		if (svf instanceof BoardAMatchScoreverfahren) {
			return svf.getDefaultSekundaerNachkommastellen();
		}
		return 6;
	}

	@Override
	public int getTeamSekundaerAnzeigeNachkommastellen(TeamScoreverfahren svf) {
		return 1;
	}

	@Override
	public Reglement.KurzSandkastenMode getKurzSandkastenMode() {
		return Reglement.KurzSandkastenMode.GETRENNTE_SIEGPUNKTE;
	}

	@Override
	public String toString() {
		return "DBV - TO2026";
	}
}
