/*
 * Immutable club point value of a participant, returned unchanged by getWert.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.masterpunkte.MPWertung;

/**
 * Clubpunkte eines Teilnehmers.
 */
public class CP extends MPWertung {

	private final double cp;

	public CP(double cp) {
		this.cp = cp;
	}

	@Override
	public double getWert() {
		return cp;
	}
}
