/*
 * Keeps carry-over points per team number, together with the count and weight of the results they
 * came from.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.util.FixedDecimal;

import java.util.HashMap;
import java.util.Map;

/**
 * Aus einer Qualifikation mitgenommene Ergebnisse der Teams einer Gruppe. Sie zählen mit der
 * gewichteten Anzahl ihrer Wertungen (z.B. Matches) zur Anzahl der Wertungen der Gruppe.
 */
public class TeamQualifikation {

	private final TeamturnierGruppe gruppe;
	/**
	 * Keyed by team number; setting a team again replaces its earlier value.
	 */
	private final Map<Integer, FixedDecimal> uebertraege = new HashMap<>();
	private int anzahlWertungen;
	/**
	 * Stays 1 until setWertungen is called.
	 */
	private double gewicht = 1;

	public TeamQualifikation(TeamturnierGruppe gruppe) {
		this.gruppe = gruppe;
	}

	public TeamturnierGruppe getGruppe() {
		return gruppe;
	}

	public boolean isEmpty() {
		return uebertraege.isEmpty();
	}

	/** Der Übertrag eines Teams; null entfernt ihn. */
	public void setUebertrag(int teamNr, FixedDecimal punkte) {
		if (punkte == null) {
			uebertraege.remove(teamNr);
		} else {
			uebertraege.put(teamNr, punkte);
		}
	}

	public FixedDecimal getUebertrag(int teamNr) {
		return uebertraege.get(teamNr);
	}

	/** Anzahl der Wertungen, aus denen die Überträge stammen, und ihr Gewicht. */
	public void setWertungen(int anzahlWertungen, double gewicht) {
		this.anzahlWertungen = anzahlWertungen;
		this.gewicht = gewicht;
	}

	public double getGewichteteAnzahlQualifikationsWertungen() {
		// Returns 0 while there is no carry-over, whatever was set. Otherwise, for example, 7
		// results with weight 0.5 count as 3.5.
		return isEmpty() ? 0 : anzahlWertungen * gewicht;
	}
}
