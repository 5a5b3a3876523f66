/*
 * Root of the PV result tree for one tournament. Group results add themselves through add in the
 * order they are created, and callers see them only as a read-only list.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import de.pelmetra.turnier.Turnier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PV-Gewinne eines Turniers, nach Gruppen (bzw. Linien).
 */
public class PVTurnierErgebnis {

	private final Turnier turnier;
	private final List<PVGruppenErgebnis> gruppenErgebnisse = new ArrayList<>();

	public PVTurnierErgebnis(Turnier turnier) {
		this.turnier = turnier;
	}

	public Turnier getTurnier() {
		return turnier;
	}

	public List<PVGruppenErgebnis> getGruppenErgebnisse() {
		return Collections.unmodifiableList(gruppenErgebnisse);
	}

	void add(PVGruppenErgebnis ergebnis) {
		gruppenErgebnisse.add(ergebnis);
	}
}
