/*
 * Settings object for Butler scoring. create builds the matching ButlerScoreverfahren for a group,
 * which reads the drop setting from this object.
 */
package de.pelmetra.score.method;

import de.pelmetra.turnier.Gruppe;

/** Butler: IMPs gegen ein Datum; mit Streichresultaten ohne das beste und schlechteste Ergebnis. */
public class ButlerScoreMethode extends PaarScoreMethode {

	private final boolean streichResultate;

	public ButlerScoreMethode(boolean streichResultate) {
		this.streichResultate = streichResultate;
	}

	public boolean isStreichResultate() {
		return streichResultate;
	}

	@Override
	public PaarScoreverfahren create(Gruppe gruppe) {
		return new ButlerScoreverfahren(gruppe, this);
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals has already checked the exact class, so the cast cannot fail. Methods that
		// differ only in the drop setting are unequal.
		return super.equals(obj) && streichResultate == ((ButlerScoreMethode) obj).streichResultate;
	}

	@Override
	public int hashCode() {
		// Adds 1 when results are dropped, so the two settings hash differently.
		return super.hashCode() + (streichResultate ? 1 : 0);
	}
}
