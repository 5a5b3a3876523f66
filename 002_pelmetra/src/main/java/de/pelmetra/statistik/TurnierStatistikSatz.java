/*
 * Tournament header data copied once at construction, plus the player records that the export
 * turns into rows.
 */
package de.pelmetra.statistik;

import de.pelmetra.turnier.Turnier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The statistics of one tournament: a record per participating player.
 */
public class TurnierStatistikSatz {

	private final String turniername;
	private final String ort;
	private final Date datum;
	private final List<SpielerTurnierStatistikSatz> spielerSaetze = new ArrayList<>();

	/**
	 * Name, place and date are read only here, so later changes to the Turnier are not reflected.
	 */
	public TurnierStatistikSatz(Turnier turnier) {
		turniername = turnier.getName();
		ort = turnier.getOrt();
		datum = turnier.getDatum();
	}

	public String getTurniername() {
		return turniername;
	}

	public String getOrt() {
		return ort;
	}

	public Date getDatum() {
		return datum;
	}

	public void addSpielerSatz(SpielerTurnierStatistikSatz satz) {
		spielerSaetze.add(satz);
	}

	/**
	 * Live list, in the order of addSpielerSatz calls.
	 */
	public List<SpielerTurnierStatistikSatz> getSpielerSaetze() {
		return spielerSaetze;
	}
}
