/*
 * Snapshot of one club's club point account. The constructor copies the collector list and the
 * guest map, so later changes by the caller do not reach it, and the guest copy keeps the
 * iteration order of the given map. getAktuelleAbrechnung builds the open account for today from
 * the default member index.
 */
package de.pelmetra.masterpunkte.de.verwaltung;

import de.pelmetra.PelmeTra;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clubpunkt-Abrechnung eines Clubs zu einem Datum: die Hauptsammler (Mitglieder, die Punkte sammeln) und die
 * Gastsammler mit der Summe ihrer Clubpunkte.
 */
public class ClubpunktAbrechnung {

	private final String club;
	private final Date abrechnungsdatum;
	private final boolean abgeschlossen;
	private final List<Spieler> hauptsammler;
	private final Map<Spieler, Double> gastsammler;

	public ClubpunktAbrechnung(String club, Date abrechnungsdatum, boolean abgeschlossen, List<Spieler> hauptsammler,
			Map<Spieler, Double> gastsammler) {
		this.club = club;
		this.abrechnungsdatum = abrechnungsdatum;
		this.abgeschlossen = abgeschlossen;
		this.hauptsammler = new ArrayList<>(hauptsammler);
		this.gastsammler = new LinkedHashMap<>(gastsammler);
	}

	/**
	 * Die laufende Abrechnung des Clubs der Mitgliederkartei: Hauptsammler sind die heutigen Mitglieder, die Punkte
	 * sammeln; Gastsammler gibt es noch keine.
	 */
	public static ClubpunktAbrechnung getAktuelleAbrechnung() {
		Mitgliederkartei kartei = PelmeTra.getDefaultMitgliederkartei();
		Date heute = new Date();
		List<Spieler> sammler = new ArrayList<>();
		// A member is included only if collecting points, a member today and linked to a Spieler.
		for (Mitglied m : kartei.getMitglieder())
			if (m.isPunktesammler() && m.isMitgliedAm(heute) && m.getSpieler() != null)
				sammler.add(m.getSpieler());
		// Open account (abgeschlossen is false) with no guest collectors, so getClubpunkte returns
		// 0.0 for every player.
		return new ClubpunktAbrechnung(kartei.getClub(), heute, false, sammler, Map.of());
	}

	public String getClub() {
		return club;
	}

	public boolean isAbgeschlossen() {
		return abgeschlossen;
	}

	public Date getAbrechnungsdatum() {
		return abrechnungsdatum;
	}

	public Collection<Spieler> getHauptsammler() {
		return Collections.unmodifiableList(hauptsammler);
	}

	public Collection<Spieler> getGastsammler() {
		// Read-only view of the guest collectors, in the order of the map given to the
		// constructor.
		return Collections.unmodifiableSet(gastsammler.keySet());
	}

	/** Summe der Clubpunkte eines Gastsammlers. */
	public double getClubpunkte(Spieler gastsammler) {
		// Players not in the account get 0.0 rather than an error.
		return this.gastsammler.getOrDefault(gastsammler, 0.0);
	}

	@Override
	public String toString() {
		// Label of the account, which the certificate factory uses as the tournament text: the
		// club name plus the date in the default locale's medium format.
		return club + " " + DateFormat.getDateInstance().format(abrechnungsdatum);
	}
}
