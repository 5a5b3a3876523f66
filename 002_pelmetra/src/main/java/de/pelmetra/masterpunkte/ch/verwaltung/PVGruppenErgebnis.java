/*
 * PV gains of one group or line. The constructor registers the object with the tournament result,
 * and PVGewinn objects register themselves through the package-private add. Building a whole
 * tournament result is therefore just a chain of constructor calls.
 */
package de.pelmetra.masterpunkte.ch.verwaltung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PV-Gewinne einer Gruppe oder Linie, mit Buchstaben (A-Z, a-z), Art ('P' für Paare) und Anzahl der Teilnehmer.
 * Trägt sich beim Erzeugen in das Turnierergebnis ein.
 */
public class PVGruppenErgebnis {

	private final char kuerzel;
	private final char art;
	private final int anzahl;
	private final List<PVGewinn> gewinne = new ArrayList<>();

	public PVGruppenErgebnis(PVTurnierErgebnis turnierErgebnis, char kuerzel, char art, int anzahl) {
		this.kuerzel = kuerzel;
		this.art = art;
		this.anzahl = anzahl;
		turnierErgebnis.add(this);
	}

	public char getKuerzel() {
		return kuerzel;
	}

	public char getArt() {
		return art;
	}

	public int getAnzahl() {
		return anzahl;
	}

	/**
	 * Read-only view; new gains arrive only through add, which is called from PVGewinn in this
	 * package.
	 */
	public List<PVGewinn> getGewinne() {
		return Collections.unmodifiableList(gewinne);
	}

	void add(PVGewinn gewinn) {
		gewinne.add(gewinn);
	}
}
