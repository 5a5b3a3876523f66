/*
 * Per-group masterpoint calculator that MPTurnier creates and caches. Subclasses name their group
 * and implement two overloads, one for pair or individual results and one for team results, each
 * returning only participants that earn points.
 */
package de.pelmetra.masterpunkte;

import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;

import java.util.Map;

/**
 * Masterpunktdaten einer Gruppe; berechnet die Masterpunkte ihres Ergebnisses.
 */
public abstract class MPGruppe {

	private final MPTurnier mpTurnier;

	protected MPGruppe(MPTurnier mpTurnier) {
		this.mpTurnier = mpTurnier;
	}

	public MPTurnier getMPTurnier() {
		return mpTurnier;
	}

	public abstract Gruppe getGruppe();

	/** Masterpunkte je Paar (bzw. Einzelspieler); Paare ohne Punkte fehlen. */
	public abstract Map<Paar, ? extends MPWertung> berechneMP(NichtTeamturnierGruppenErgebnis ergebnis);

	/** Masterpunkte je Team; Teams ohne Punkte fehlen. */
	public abstract Map<Team, ? extends MPTeamErgebnis> berechneMP(TeamturnierGruppenErgebnis ergebnis);
}
