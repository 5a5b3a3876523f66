/*
 * Builds the flight ranking once, from the session standings as they are at construction. Each
 * pair's Punktstaende from all sessions merge into one Paarwertung, and each line is ranked twice
 * by NichtTeamDurchgangErgebnis.rangBerechnen on the same Ergebnis objects. The run without
 * splitting gives the master point places, and the run with splitting gives the shown places and
 * order. Master points from the MP flight, when there is one, are then attached per pair.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.score.Paarwertung;
import de.pelmetra.score.Punktstand;
import de.pelmetra.turnier.AbstractDurchgang;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ranking of a pair or individual group over all its sessions. In Mitchell mode the
 * North-South and East-West lines are ranked apart.
 */
public class NichtTeamturnierGruppenErgebnis {

	public static class Ergebnis extends NichtTeamDurchgangErgebnis.Ergebnis {
		private int mpRangAb;
		private int mpRangBis;
		private MPWertung mp;

		public Ergebnis(Paar paar, Paarwertung wertung) {
			super(paar, wertung);
		}

		/** The place for master points: ties are never split. */
		public int getMpRangAb() {
			return mpRangAb;
		}

		public int getMpRangBis() {
			return mpRangBis;
		}

		/** The master points of the pair, or null without an MP tournament. */
		public MPWertung getMP() {
			return mp;
		}
	}

	private final NichtTeamGruppe<?, ?> gruppe;
	private final Map<Paar, Ergebnis> ergebnisse = new LinkedHashMap<>();
	private final List<List<Ergebnis>> linien = new ArrayList<>();
	private final List<Paar> ausfaelle = new ArrayList<>();
	private final boolean mitchellMode;

	/**
	 * @param nordSued the North-South pair numbers in Mitchell mode, else null
	 */
	public NichtTeamturnierGruppenErgebnis(NichtTeamGruppe<?, ?> gruppe, Set<Integer> nordSued) {
		this.gruppe = gruppe;
		this.mitchellMode = nordSued != null;
		List<Ergebnis> ns = new ArrayList<>(), ow = new ArrayList<>();
		for (Paar paar : gruppe.getPaare(false, false)) {
			List<Punktstand> staende = new ArrayList<>();
			for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++) {
				Punktstand stand = ((AbstractDurchgang<?>) gruppe.getDurchgang(dg)).getPunktstaende().get(paar.getNummer());
				// A session where the pair has no Punktstand is skipped; the other sessions still
				// count.
				if (stand != null) {
					staende.add(stand);
				}
			}
			// A pair withdrawn without a score goes to the Ausfälle even if it has standings; a
			// pair with no standings at all is in neither list.
			if (gruppe.isAusgeschiedenOhneWertung(paar.getNummer())) {
				ausfaelle.add(paar);
			} else if (!staende.isEmpty()) {
				// The first session's Punktstand combines itself with those of the remaining
				// sessions into one Paarwertung.
				Paarwertung wertung = staende.get(0).createPaarwertung(staende.subList(1, staende.size()).toArray(Punktstand[]::new));
				(mitchellMode && !nordSued.contains(paar.getNummer()) ? ow : ns).add(new Ergebnis(paar, wertung));
			}
		}
		Set<Integer> aufzuloesen = gruppe.getAufzuloesendeRaengeBeiGleichstand();
		List<Durchgang> durchgaenge = new ArrayList<>();
		for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++) {
			durchgaenge.add(gruppe.getDurchgang(dg));
		}
		for (List<Ergebnis> linie : mitchellMode ? List.of(ns, ow) : List.of(ns)) {
			// The first run writes rangAb and rangBis, which are copied into the MP places before
			// the second run overwrites them; swapping the runs would leave split places in the MP
			// fields.
			for (Ergebnis e : NichtTeamDurchgangErgebnis.rangBerechnen(linie, aufzuloesen, false, durchgaenge)) {
				e.mpRangAb = e.getRangAb();
				e.mpRangBis = e.getRangBis();
			}
			// Only this second run's order fills linien and ergebnisse.
			List<Ergebnis> sortiert = NichtTeamDurchgangErgebnis.rangBerechnen(linie, aufzuloesen, true, durchgaenge);
			linien.add(sortiert);
			sortiert.forEach(e -> ergebnisse.put(e.getPaar(), e));
		}
		// berechneMP receives this object with every line already ranked; pairs it returns that
		// are not in ergebnisse, such as Ausfälle, are ignored.
		gruppe.getMPGruppe().ifPresent(mpGruppe -> mpGruppe.berechneMP(this)
				.forEach((paar, mp) -> {
					Ergebnis e = ergebnisse.get(paar);
					if (e != null) {
						e.mp = mp;
					}
				}));
	}

	public NichtTeamGruppe<?, ?> getGruppe() {
		return gruppe;
	}

	public boolean isMitchellMode() {
		return mitchellMode;
	}

	/** By rank; in Mitchell mode North-South first. */
	public Map<Paar, Ergebnis> getErgebnisse() {
		return Collections.unmodifiableMap(ergebnisse);
	}

	public Ergebnis getErgebnis(int paarnummer) {
		// A linear search by number; null when the pair has no ranked result.
		return ergebnisse.values().stream().filter(e -> e.getPaar().getNummer() == paarnummer).findFirst().orElse(null);
	}

	public List<Ergebnis> getErgebnisListe() {
		return new ArrayList<>(ergebnisse.values());
	}

	/** The ranking of one line: 0 North-South, 1 East-West (only in Mitchell mode). */
	public List<Ergebnis> getErgebnisListe(int linie) {
		return Collections.unmodifiableList(linien.get(linie));
	}

	public Collection<Paar> getAusfaelle() {
		return Collections.unmodifiableList(ausfaelle);
	}
}
