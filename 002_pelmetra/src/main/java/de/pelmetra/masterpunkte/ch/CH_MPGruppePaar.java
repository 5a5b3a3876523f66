/*
 * Computes PV for the pairs of a pair-tournament group and books them per player in a
 * PVTurnierErgebnis. In Howell mode all pairs form one field. In Mitchell mode North-South and
 * East-West are split by the movement's North-South pair numbers. Each line then uses its own
 * field size and its own one-letter group result. Pairs whose PV is zero are kept only when the
 * zero-certificate preference is on.
 */
package de.pelmetra.masterpunkte.ch;

import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.ch.preferences.PointsVertsPreferences;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGewinn;
import de.pelmetra.masterpunkte.ch.verwaltung.PVGruppenErgebnis;
import de.pelmetra.masterpunkte.ch.verwaltung.PVTurnierErgebnis;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.verwaltung.Spieler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CH_MPGruppePaar extends CH_MPGruppe<PaarturnierGruppe> {

	public CH_MPGruppePaar(final CH_MPTurnier chmpTurnier, final PaarturnierGruppe gruppe) {
		super(chmpTurnier, gruppe);
	}

	@Override
	public Map<Paar, PV> berechnePV(final NichtTeamturnierGruppenErgebnis ergebnis) {
		if (ergebnis.isMitchellMode())
			return berechnePVMitchell(ergebnis);
		else
			return berechnePVHowell(ergebnis);
	}

	/**
	 * The field size is the group's pair count, and each pair's shared rank range from/to goes to
	 * PointsVerts.getPVPaar.
	 */
	private Map<Paar, PV> berechnePVHowell(final NichtTeamturnierGruppenErgebnis ergebnis) {
		Map<Paar, PV> pvMap = new HashMap<>();
		int anzPaare = gruppe.getAnzahlPaare(false);
		for (Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry : ergebnis.getErgebnisse().entrySet()) {
			NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
			int pv = PointsVerts.getPVPaar(anzPaare, erg.getMpRangAb(), erg.getMpRangBis());
			// With the preference off, pairs scoring 0 are left out of the map entirely.
			if (pv > 0 || PointsVertsPreferences.isNullerZertifikate())
				pvMap.put(entry.getKey(), new PV(pv));
		}
		return pvMap;
	}

	/**
	 * Any result pair not in the North-South set is scored against the East-West count. With 7
	 * North-South and 6 East-West pairs, an East-West winner is rated as first of 6.
	 */
	public Map<Paar, PV> berechnePVMitchell(final NichtTeamturnierGruppenErgebnis ergebnis) {
		Map<Paar, PV> pvMap = new HashMap<>();
		Set<Integer> nordSuedNummern = gruppe.getMovement().getNordSuedPaarnummern();
		Set<Paar> nordSued = new HashSet<>(), ostWest = new HashSet<>();
		for (Paar paar : gruppe.getPaare(false, false)) {
			(nordSuedNummern.contains(paar.getNummer()) ? nordSued : ostWest).add(paar);
		}
		int anzNordSued = nordSued.size();
		int anzOstWest = ostWest.size();
		for (Map.Entry<Paar, NichtTeamturnierGruppenErgebnis.Ergebnis> entry : ergebnis.getErgebnisse().entrySet()) {
			NichtTeamturnierGruppenErgebnis.Ergebnis erg = entry.getValue();
			int anzPaare = nordSued.contains(entry.getKey()) ? anzNordSued : anzOstWest;
			int pv = PointsVerts.getPVPaar(anzPaare, erg.getMpRangAb(), erg.getMpRangBis());
			if (pv > 0 || PointsVertsPreferences.isNullerZertifikate())
				pvMap.put(entry.getKey(), new PV(pv));
		}
		return pvMap;
	}

	/**
	 * Works on the group's own result, which must already carry the PV values set as MP.
	 */
	@Override
	public void berechnePVErgebnis(final PVTurnierErgebnis pvTurnierErgebnis) {
		final NichtTeamturnierGruppenErgebnis ergebnis = gruppe.getErgebnis();
		if (ergebnis.isMitchellMode())
			berechnePVErgebnisMitchell(pvTurnierErgebnis, ergebnis);
		else
			berechnePVErgebnisHowell(pvTurnierErgebnis, ergebnis);
	}

	private void berechnePVErgebnisHowell(final PVTurnierErgebnis pvTurnierErgebnis,
			NichtTeamturnierGruppenErgebnis ergebnis) {
		final int index = pvTurnierErgebnis.getGruppenErgebnisse().size();
		// The group letter comes from the count of group results already present: 0 gives 'A', 25
		// gives 'Z' and 26 gives 'a'.
		final char kuerzel = (index < 26 ? (char) ('A' + index) : (char) ('a' + index - 26));
		final PVGruppenErgebnis pvGruppenErgebnis = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzel, 'P',
				gruppe.getAnzahlPaare(false));
		final List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisListe();
		// Each non-null player of a pair with MP gets a PVGewinn carrying the pair's rank range
		// and PV. Results without MP are skipped.
		for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse)
			if (erg.getMP() != null)
				for (Spieler spieler : erg.getPaar())
					if (spieler != null)
						new PVGewinn(pvGruppenErgebnis, spieler, erg.getMpRangAb(), erg.getMpRangBis(),
								(PV) erg.getMP());
	}

	private void berechnePVErgebnisMitchell(final PVTurnierErgebnis pvTurnierErgebnis,
			NichtTeamturnierGruppenErgebnis ergebnis) {
		final int indexNS = pvTurnierErgebnis.getGruppenErgebnisse().size();
		final char kuerzelNS = (indexNS < 26 ? (char) ('A' + indexNS) : (char) ('a' + indexNS - 26));
		// East-West takes the letter after North-South; for example, North-South 'C' gives
		// East-West 'D'.
		final int indexOW = indexNS + 1;
		final char kuerzelOW = (indexOW < 26 ? (char) ('A' + indexOW) : (char) ('a' + indexOW - 26));
		final Set<Integer> nordSuedNummern = gruppe.getMovement().getNordSuedPaarnummern();
		final Set<Paar> nordSued = new HashSet<>(), ostWest = new HashSet<>();
		for (Paar paar : gruppe.getPaare(false, false)) {
			(nordSuedNummern.contains(paar.getNummer()) ? nordSued : ostWest).add(paar);
		}
		final int anzNordSued = nordSued.size();
		final int anzOstWest = ostWest.size();

		PVGruppenErgebnis pvGruppenErgebnisNS = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzelNS, 'P', anzNordSued);
		// List 0 is booked under the North-South letter and field size.
		List<NichtTeamturnierGruppenErgebnis.Ergebnis> ergebnisse = ergebnis.getErgebnisListe(0);
		for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse)
			if (erg.getMP() != null)
				for (Spieler spieler : erg.getPaar())
					if (spieler != null)
						new PVGewinn(pvGruppenErgebnisNS, spieler, erg.getMpRangAb(), erg.getMpRangBis(),
								(PV) erg.getMP());

		PVGruppenErgebnis pvGruppenErgebnisOW = new PVGruppenErgebnis(pvTurnierErgebnis, kuerzelOW, 'P', anzOstWest);
		// List 1 is booked under the East-West letter and field size.
		ergebnisse = ergebnis.getErgebnisListe(1);
		for (NichtTeamturnierGruppenErgebnis.Ergebnis erg : ergebnisse)
			if (erg.getMP() != null)
				for (Spieler spieler : erg.getPaar())
					if (spieler != null)
						new PVGewinn(pvGruppenErgebnisOW, spieler, erg.getMpRangAb(), erg.getMpRangBis(),
								(PV) erg.getMP());
	}

	@Override
	public Map<Team, ? extends MPTeamErgebnis> berechnePV(final TeamturnierGruppenErgebnis ergebnis) {
		// in dieser Klasse nie aufgerufen:
		assert false;
		// The team variant returns null and does no work for pair groups.
		return null;
	}

}
