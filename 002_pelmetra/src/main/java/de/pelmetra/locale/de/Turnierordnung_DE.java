/*
 * Base for the German federation's rulebooks; it only sets cross-IMP self-comparison to regular
 * scores and leaves every other rule at the general default.
 */
package de.pelmetra.locale.de;

import de.pelmetra.locale.Reglement;

/**
 * Gemeinsame Grundlage der Turnierordnungen des DBV. Bei Cross-IMPs wird ein regulärer Score auch mit
 * sich selbst verglichen (TO2020 schaltet das ab).
 */
public abstract class Turnierordnung_DE extends Reglement {

	@Override
	public Reglement.CrossImpsSelbstvergleichMode crossImpsSelbstvergleich() {
		return Reglement.CrossImpsSelbstvergleichMode.REGULAERE_SCORES;
	}
}
