/*
 * Turns club point results into certificate texts, one per player. For a group it walks the
 * results sorted by first rank and emits a certificate for each player whose result has points.
 * For an account it emits one per guest collector with a positive sum. Each entry pairs the player
 * with the value built by the shared value helper.
 */
package de.pelmetra.masterpunkte.de.generation.value;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.masterpunkte.de.CP;
import de.pelmetra.masterpunkte.de.verwaltung.ClubpunktAbrechnung;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.turnier.nichtteam.NichtTeamturnierGruppenErgebnis;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierGruppenErgebnis;
import de.pelmetra.util.Pair;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Erzeugt die Clubpunktzertifikate einer Gruppe (nach Rang, Partner nacheinander) oder einer Abrechnung. Verein,
 * Datum und Unterschrift trägt der Druckdialog ein.
 */
public class ClubpunktzertifikatValueFactory {

	public List<Pair<Spieler, ClubpunktzertifikatValue>> create(Gruppe gruppe) {
		List<Pair<Spieler, ClubpunktzertifikatValue>> result = new ArrayList<>();
		// The group name is appended only when the tournament has more than one group, e.g. "Pokal
		// - B".
		String turnier = gruppe.getTurnier().getName()
				+ (gruppe.getTurnier().getAnzahlGruppen() > 1 ? " - " + gruppe.getName() : "");
		if (gruppe instanceof NichtTeamGruppe<?, ?> ntg) {
			// The list is copied before sorting, so the group's own result list is left untouched.
			List<NichtTeamturnierGruppenErgebnis.Ergebnis> liste = new ArrayList<>(ntg.getErgebnis().getErgebnisListe());
			liste.sort(Comparator.comparingInt(NichtTeamturnierGruppenErgebnis.Ergebnis::getMpRangAb));
			// Both partners of a pair get the pair's points and rank on their own certificates;
			// empty seats (null) are skipped.
			for (NichtTeamturnierGruppenErgebnis.Ergebnis e : liste)
				if (e.getMP() != null)
					for (Spieler s : e.getPaar())
						if (s != null)
							result.add(value(s, turnier, e.getMpRangAb(), e.getMpRangBis(), e.getMP()));
		} else if (gruppe instanceof TeamturnierGruppe tg) {
			List<Map.Entry<Team, TeamturnierGruppenErgebnis.Ergebnis>> liste = new ArrayList<>(
					tg.getErgebnis().getErgebnisse().entrySet());
			liste.sort(Comparator.comparingInt(e -> e.getValue().getRangAb()));
			for (Map.Entry<Team, TeamturnierGruppenErgebnis.Ergebnis> e : liste)
				for (Spieler s : e.getKey().getSpieler()) {
					// Team points are fetched for each player separately, so team members without
					// points get no certificate.
					MPWertung mp = e.getValue().getMPFuerSpieler(s);
					if (mp != null)
						result.add(value(s, turnier, e.getValue().getRangAb(), e.getValue().getRangBis(), mp));
				}
		}
		return result;
	}

	/** Zertifikate der Gastsammler mit Punkten in der Abrechnung. */
	public List<Pair<Spieler, ClubpunktzertifikatValue>> create(ClubpunktAbrechnung abrechnung) {
		List<Pair<Spieler, ClubpunktzertifikatValue>> result = new ArrayList<>();
		for (Spieler s : abrechnung.getGastsammler()) {
			double cp = abrechnung.getClubpunkte(s);
			if (cp > 0) {
				Pair<Spieler, ClubpunktzertifikatValue> p = value(s, abrechnung.toString(), 0, 0, new CP(cp));
				// A summed account has no rank, so the "0." that value produces from rank 0 is
				// cleared.
				p.second().rang = "";
				result.add(p);
			}
		}
		return result;
	}

	private static Pair<Spieler, ClubpunktzertifikatValue> value(Spieler s, String turnier, int rangAb, int rangBis,
			MPWertung mp) {
		ClubpunktzertifikatValue v = new ClubpunktzertifikatValue();
		// Joins title, first name and surname, then trims and collapses runs of spaces, which
		// removes the gaps left by empty parts such as a missing title.
		v.spieler = String.join(" ", s.getGrad(), s.getVorname(), s.getNachnameMitZusatz()).trim().replaceAll(" +", " ");
		v.turnierart = turnier;
		// Shared ranks print as a range: ranks 3 to 5 give "3.-5.", and a single rank 3 gives
		// "3.".
		v.rang = rangBis > rangAb ? rangAb + ".-" + rangBis + "." : rangAb + ".";
		v.clubpunkte = mp.toString();
		return new Pair<>(s, v);
	}
}
