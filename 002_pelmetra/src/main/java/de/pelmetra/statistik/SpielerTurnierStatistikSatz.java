/*
 * Immutable record of one player's outcome in one tournament, linked back to that tournament's
 * record. The full constructor carries rank, result with its unit, a count and a master-point
 * rating. The short one leaves these null and the count 0. TurnierStatistik reads these getters to
 * fill one spreadsheet row.
 */
package de.pelmetra.statistik;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

/**
 * A player's result in one tournament; without rank and result for a participation without score.
 */
public class SpielerTurnierStatistikSatz {

	private final TurnierStatistikSatz turnierSatz;
	private final Spieler spieler;
	private final Double rang;
	private final FixedDecimal resultat;
	private final String einheit;
	private final int anzahlWertungen;
	private final MPWertung mpWertung;

	public SpielerTurnierStatistikSatz(TurnierStatistikSatz turnierSatz, Spieler spieler, double rang,
			FixedDecimal resultat, String einheit, int anzahlWertungen, MPWertung mpWertung) {
		this.turnierSatz = turnierSatz;
		this.spieler = spieler;
		// The primitive rank is boxed here, so only the short constructor leaves it null; a null
		// rank marks a record without a score.
		this.rang = rang;
		this.resultat = resultat;
		this.einheit = einheit;
		this.anzahlWertungen = anzahlWertungen;
		this.mpWertung = mpWertung;
	}

	/** Participation without a score. */
	public SpielerTurnierStatistikSatz(TurnierStatistikSatz turnierSatz, Spieler spieler) {
		this.turnierSatz = turnierSatz;
		this.spieler = spieler;
		this.rang = null;
		this.resultat = null;
		this.einheit = null;
		this.anzahlWertungen = 0;
		this.mpWertung = null;
	}

	public TurnierStatistikSatz getTurnierSatz() {
		return turnierSatz;
	}

	public Spieler getSpieler() {
		return spieler;
	}

	/** Null without a score. */
	public Double getRang() {
		return rang;
	}

	public FixedDecimal getResultat() {
		return resultat;
	}

	public String getEinheit() {
		return einheit;
	}

	/**
	 * Zero for a participation without a score; the export hides the count by testing the rank,
	 * not this value.
	 */
	public int getAnzahlWertungen() {
		return anzahlWertungen;
	}

	public MPWertung getMPWertung() {
		return mpWertung;
	}
}
