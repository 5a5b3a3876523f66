/*
 * Method without settings. create builds a MatchpunktScoreverfahren, and equality follows from the
 * class alone.
 */
package de.pelmetra.score.method;

import de.pelmetra.turnier.Gruppe;

/** Matchpunkte (Paarturnier-Wertung in Prozent). */
public class MatchpunktScoreMethode extends PaarScoreMethode {

	@Override
	public PaarScoreverfahren create(Gruppe gruppe) {
		return new MatchpunktScoreverfahren(gruppe, this);
	}
}
