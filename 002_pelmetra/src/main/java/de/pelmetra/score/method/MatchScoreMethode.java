/*
 * Method without settings. create builds a MatchScoreverfahren, and equality follows from the
 * class alone.
 */
package de.pelmetra.score.method;

import de.pelmetra.turnier.Gruppe;

/** IMPs gegen den anderen Tisch desselben Teammatches. */
public class MatchScoreMethode extends PaarScoreMethode {

	@Override
	public PaarScoreverfahren create(Gruppe gruppe) {
		return new MatchScoreverfahren(gruppe, this);
	}
}
