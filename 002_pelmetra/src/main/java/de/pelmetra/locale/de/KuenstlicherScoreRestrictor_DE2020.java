/*
 * Always replaces restricted scores with DURCHGANGSSCHNITT, whatever the pair's standing.
 */
package de.pelmetra.locale.de;

import de.pelmetra.score.AvgScore;
import de.pelmetra.score.DefaultPunktstand;

public class KuenstlicherScoreRestrictor_DE2020 extends KuenstlicherScoreRestrictor_DE {

	@Override
	protected AvgScore getReplaceAvgScore(DefaultPunktstand punktstand) {
		return AvgScore.DURCHGANGSSCHNITT;
	}
}
