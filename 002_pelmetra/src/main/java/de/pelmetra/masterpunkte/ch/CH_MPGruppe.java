/*
 * Base class for the PointsVerts calculation of one group. It keeps the group it covers and passes
 * the general masterpoint requests for pair and team results straight to the abstract berechnePV
 * methods, so subclasses implement only the PV rules. CH_MPTurnier calls berechnePVErgebnis once
 * per group, and every group writes into the same PVTurnierErgebnis.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;

import java.util.Map;

/**
 * PointsVerts einer Gruppe.
 */
public abstract class CH_MPGruppe<G extends Gruppe> extends MPGruppe {

	protected final G gruppe;

	protected CH_MPGruppe(CH_MPTurnier chmpTurnier, G gruppe) {
		super(chmpTurnier);
		this.gruppe = gruppe;
	}

	@Override
	public G getGruppe() {
		return gruppe;
	}

	public abstract Map<Paar, PV> berechnePV(NichtTeamturnierGruppenErgebnis ergebnis);

	public abstract Map<Team, ? extends MPTeamErgebnis> berechnePV(TeamturnierGruppenErgebnis ergebnis);

	/** Trägt die PV-Gewinne der Spieler dieser Gruppe in das Turnierergebnis ein. */
	public abstract void berechnePVErgebnis(PVTurnierErgebnis pvTurnierErgebnis);

	/**
	 * Passes the request on unchanged, so callers of the general masterpoint API receive PV
	 * values.
	 */
	@Override
	public Map<Paar, PV> berechneMP(NichtTeamturnierGruppenErgebnis ergebnis) {
		return berechnePV(ergebnis);
	}

	@Override
	public Map<Team, ? extends MPTeamErgebnis> berechneMP(TeamturnierGruppenErgebnis ergebnis) {
		return berechnePV(ergebnis);
	}
}
