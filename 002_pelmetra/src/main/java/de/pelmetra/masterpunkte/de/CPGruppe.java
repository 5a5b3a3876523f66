/*
 * Computes club points for one group. The factor is read from the group's properties (default 1)
 * and written back when it changes. berechneMP turns each rank range of a pair or team result into
 * a CP, using the shared scale in CPSystem. Results worth zero points get no entry in the returned
 * map.
 */
package de.pelmetra.masterpunkte.de;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.MPTurnier;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clubpunkte einer Gruppe: Punkte der CP-Skala nach Rang und Anzahl der Teilnehmer (im Mitchell je Linie), mal
 * dem CP-Faktor, auf eine Nachkommastelle gerundet. Faktor 0 heißt ohne Punkte.
 */
public class CPGruppe extends MPGruppe {

	/** Der Faktor steht in den Einstellungen der Gruppe und wird so mit ihr gespeichert. */
	static final String CP_FAKTOR = "CP-Faktor";

	private final Gruppe gruppe;
	private float cpFaktor;

	public CPGruppe(MPTurnier mpTurnier, Gruppe gruppe) {
		super(mpTurnier);
		this.gruppe = gruppe;
		// A group without a stored factor counts with factor 1; a stored value that is not a float
		// makes Float.parseFloat throw.
		cpFaktor = Float.parseFloat(gruppe.getProperties().getOrDefault(CP_FAKTOR, "1"));
	}

	@Override
	public Gruppe getGruppe() {
		return gruppe;
	}

	public float getCpFaktor() {
		return cpFaktor;
	}

	/** Ein neuer Faktor ändert die Punkte: das Ergebnis der Gruppe wird neu berechnet. */
	public void setCpFaktor(float cpFaktor) {
		this.cpFaktor = cpFaktor;
		gruppe.getProperties().put(CP_FAKTOR, Float.toString(cpFaktor));
		gruppe.fireErgebnisGeaendert();
	}

	private CP cp(int anzahl, int rangAb, int rangBis) {
		// Example: a scale value of 3.47 at factor 1.5 gives 5.205; times 10 that is 52.05, which
		// rounds to 52, so the result is 5.2 CP. A result of 0, for instance with factor 0, yields
		// null, meaning no points.
		double cp = Math.round(CPSystem.getCP(anzahl, rangAb, rangBis) * cpFaktor * 10) / 10.0;
		return cp > 0 ? new CP(cp) : null;
	}

	@Override
	public Map<Paar, CP> berechneMP(NichtTeamturnierGruppenErgebnis ergebnis) {
		Map<Paar, CP> result = new HashMap<>();
		// In Mitchell mode each of the two lines is ranked on its own, so the scale is given the
		// size of the line, not the size of the whole group.
		for (List<NichtTeamturnierGruppenErgebnis.Ergebnis> linie : ergebnis.isMitchellMode()
				? List.of(ergebnis.getErgebnisListe(0), ergebnis.getErgebnisListe(1))
				: List.of(ergebnis.getErgebnisListe())) {
			for (NichtTeamturnierGruppenErgebnis.Ergebnis e : linie) {
				CP cp = cp(linie.size(), e.getMpRangAb(), e.getMpRangBis());
				if (cp != null)
					result.put(e.getPaar(), cp);
			}
		}
		return result;
	}

	@Override
	public Map<Team, MPTeamErgebnis> berechneMP(TeamturnierGruppenErgebnis ergebnis) {
		Map<Team, MPTeamErgebnis> result = new HashMap<>();
		int anzahl = ergebnis.getErgebnisse().size();
		ergebnis.getErgebnisse().forEach((team, e) -> {
			CP cp = cp(anzahl, e.getRangAb(), e.getRangBis());
			if (cp != null)
				result.put(team, () -> cp);
		});
		return result;
	}
}
