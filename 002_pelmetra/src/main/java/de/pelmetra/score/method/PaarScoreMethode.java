/*
 * Base of the scoring-method choices. Subclasses add settings and extend equals and hashCode,
 * which here depend on the exact class only.
 */
package de.pelmetra.score.method;

import de.pelmetra.turnier.Gruppe;

/**
 * Die Wahl eines Scoreverfahrens für Paare, mit seinen Einstellungen. Gleiche Methoden mit gleichen
 * Einstellungen sind gleich.
 */
public abstract class PaarScoreMethode {

	/** Erzeugt das Scoreverfahren dieser Methode für eine Gruppe. */
	public abstract PaarScoreverfahren create(Gruppe gruppe);

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
