/*
 * Looks up PointsVerts for pairs from a scale that is loaded once, on the first call, from the
 * class-path resource.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.Masterpunktsystem;

import java.util.Map;

/**
 * Die PV-Skala für Paarturniere, gelesen aus <code>PointsVerts.csv</code> (Anzahl Paare; PV für Rang 1; Rang 2; ...).
 */
public class PointsVerts {

	private static Map<Integer, double[]> skalaPaar;

	private PointsVerts() {
	}

	/** PV eines Paares mit den Rängen rangAb bis rangBis unter anzPaare Paaren, bei geteiltem Rang gerundet. */
	public static synchronized int getPVPaar(int anzPaare, int rangAb, int rangBis) {
		// The method is synchronized, so the lazy load runs only once even with concurrent
		// callers; the shared lookup result is rounded to a whole PV.
		if (skalaPaar == null)
			skalaPaar = Masterpunktsystem.leseSkala(PointsVerts.class.getResourceAsStream("PointsVerts.csv"));
		return (int) Math.round(Masterpunktsystem.getPunkte(skalaPaar, anzPaare, rangAb, rangBis));
	}
}
