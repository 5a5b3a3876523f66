/*
 * Settings for cross IMPs. create passes the normiert flag on to ImpsScoreverfahren.
 */
package de.pelmetra.score.method;

import de.pelmetra.turnier.Gruppe;

/** Cross-IMPs; normiert heißt: je Board das Mittel je Vergleich statt der Summe. */
public class ImpsScoreMethode extends PaarScoreMethode {

	private final boolean normiert;

	public ImpsScoreMethode(boolean normiert) {
		this.normiert = normiert;
	}

	public boolean isNormiert() {
		return normiert;
	}

	@Override
	public PaarScoreverfahren create(Gruppe gruppe) {
		return new ImpsScoreverfahren(gruppe, this, normiert);
	}

	@Override
	public boolean equals(Object obj) {
		// The cast follows the exact class check in super.equals. A normiert method and a plain
		// one are unequal.
		return super.equals(obj) && normiert == ((ImpsScoreMethode) obj).normiert;
	}

	@Override
	public int hashCode() {
		// Adds 1 for normiert, so the two settings hash apart.
		return super.hashCode() + (normiert ? 1 : 0);
	}
}
