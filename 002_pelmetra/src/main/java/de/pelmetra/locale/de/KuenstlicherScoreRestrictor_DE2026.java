/*
 * Picks DURCHGANGSSCHNITT once at least three quarters of the pair's Wertungen are played, else
 * DURCHSCHNITT: with 12 Wertungen, 9 played qualifies and 8 does not.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.DefaultPunktstand;

public class KuenstlicherScoreRestrictor_DE2026 extends KuenstlicherScoreRestrictor_DE {

	@Override
	protected AvgScore getReplaceAvgScore(DefaultPunktstand punktstand) {
		return 4 * punktstand.getAnzahlErspielteScores() >= 3 * punktstand.getWertungen().size() ? AvgScore.DURCHGANGSSCHNITT : AvgScore.DURCHSCHNITT;
	}

}
