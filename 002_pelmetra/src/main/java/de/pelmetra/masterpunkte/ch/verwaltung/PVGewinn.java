/*
 * Immutable record of one player's PV gain in a group, together with the rank range that player
 * shares. The constructor adds the new object to the given PVGruppenErgebnis as its last step,
 * after every field is set, so creating a gain is all it takes to register it.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.masterpunkte.ch.PV;
import de.pelmetra.verwaltung.Spieler;

/**
 * PV-Gewinn eines Spielers in einer Gruppe; trägt sich beim Erzeugen in das Gruppenergebnis ein.
 */
public class PVGewinn {

	private final Spieler spieler;
	private final int rangAb;
	private final int rangBis;
	private final PV pv;

	public PVGewinn(PVGruppenErgebnis gruppenErgebnis, Spieler spieler, int rangAb, int rangBis, PV pv) {
		this.spieler = spieler;
		this.rangAb = rangAb;
		this.rangBis = rangBis;
		this.pv = pv;
		gruppenErgebnis.add(this);
	}

	public Spieler getSpieler() {
		return spieler;
	}

	public int getRangAb() {
		return rangAb;
	}

	public int getRangBis() {
		return rangBis;
	}

	public PV getPV() {
		return pv;
	}
}
