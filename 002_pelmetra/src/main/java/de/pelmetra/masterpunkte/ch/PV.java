/*
 * Immutable whole-number PointsVerts value of a participant; getWert hands it to the general
 * masterpoint code as a double.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPWertung;

/**
 * PointsVerts eines Teilnehmers.
 */
public class PV extends MPWertung {

	private final int pv;

	public PV(int pv) {
		this.pv = pv;
	}

	public int getPV() {
		return pv;
	}

	@Override
	public double getWert() {
		return pv;
	}
}
