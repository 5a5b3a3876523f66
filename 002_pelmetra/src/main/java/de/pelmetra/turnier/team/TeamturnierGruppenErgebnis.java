/*
 * Ranking of one group over an inclusive round range. Callers add each team's result with
 * addErgebnis or addAusfall, then call berechneRang to sort the entries and set their rank spans.
 * Master points are computed lazily from the finished ranking and cached until the next
 * berechneRang. Ergebnis is an inner class, so each entry reads the group's carry-overs and this
 * ranking's master point cache.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.masterpunkte.MPGruppe;
import de.pelmetra.masterpunkte.MPTeamErgebnis;
import de.pelmetra.masterpunkte.MPWertung;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.score.team.TeamResultat;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rangliste einer Teamturnier-Gruppe nach Siegpunkten (Matches, Byes, Korrekturpunkte und
 * Übertrag aus der Qualifikation). Bei gleichen Siegpunkten teilen sich Teams den Rang; ist der
 * Rang bei Gleichstand aufzulösen, entscheiden die Sekundärpunkte. Ausgeschiedene Teams ohne
 * Wertung stehen getrennt.
 */
public class TeamturnierGruppenErgebnis {

	private final TeamturnierGruppe gruppe;
	private final int abRunde, bisRunde;
	private final boolean mitAufwertungen;
	/**
	 * Holds insertion order until berechneRang rebuilds it in rank order.
	 */
	private Map<Team, Ergebnis> ergebnisse = new LinkedHashMap<>();
	private final Map<Team, Ergebnis> ausfaelle = new LinkedHashMap<>();
	/**
	 * Master point cache; null while not yet computed.
	 */
	private Map<Team, ? extends MPTeamErgebnis> mp;

	public TeamturnierGruppenErgebnis(TeamturnierGruppe gruppe) {
		// The default range is all rounds, or 1 to 0 when the group has no session yet.
		this(gruppe, 1, gruppe.getDurchgang() != null ? gruppe.getDurchgang().getRundenzahl() : 0, false);
	}

	public TeamturnierGruppenErgebnis(TeamturnierGruppe gruppe, int abRunde, int bisRunde, boolean mitAufwertungen) {
		this.gruppe = gruppe;
		this.abRunde = abRunde;
		this.bisRunde = bisRunde;
		this.mitAufwertungen = mitAufwertungen;
	}

	public TeamturnierGruppe getGruppe() {
		return gruppe;
	}

	public int getAbRunde() {
		return abRunde;
	}

	public int getBisRunde() {
		return bisRunde;
	}

	public boolean isMitAufwertungen() {
		return mitAufwertungen;
	}

	public void addErgebnis(Team team, TeamResultat resultat) {
		// A second result for the same team replaces the first and keeps its place in the order.
		ergebnisse.put(team, new Ergebnis(team, resultat));
	}

	public void addAusfall(Team team, TeamResultat resultat) {
		ausfaelle.put(team, new Ergebnis(team, resultat));
	}

	/** Sortiert die Ergebnisse und vergibt die Ränge. */
	public void berechneRang() {
		Comparator<Ergebnis> sp = Comparator.comparing(Ergebnis::getGesamtSiegpunkte);
		Comparator<Ergebnis> spSek = sp.thenComparing(Ergebnis::getSekundaerpunkte);
		List<Ergebnis> liste = new ArrayList<>(ergebnisse.values());
		// Best first: descending victory points, then descending secondary points, then ascending
		// team number, so entries that tie on both keep a fixed order.
		liste.sort(spSek.reversed().thenComparingInt(e -> e.team.getNummer()));
		int i = 0;
		while (i < liste.size()) {
			int j = i + 1;
			// Afterwards j points just past the last entry that has the same total victory points
			// as entry i.
			while (j < liste.size() && sp.compare(liste.get(i), liste.get(j)) == 0) {
				j++;
			}
			// Gleichstand von i bis j-1; aufzulösende Ränge trennen nach Sekundärpunkten
			boolean aufloesen = gruppe.getAufzuloesendeRaengeBeiGleichstand().contains(i + 1);
			int k = i;
			while (k < j) {
				int l = k + 1;
				// Without splitting, l runs to j and the whole block shares one span; with
				// splitting, it stops at the first change in secondary points.
				while (l < j && (!aufloesen || spSek.compare(liste.get(k), liste.get(l)) == 0)) {
					l++;
				}
				for (int m = k; m < l; m++) {
					// Example: victory points 40, 35, 35, 35, with secondary points 12, 12, 10 for
					// the last three, give rank 1, then 2-3, 2-3 and 4 if rank 2 is split.
					// Otherwise all three share 2-4.
					liste.get(m).rangAb = k + 1;
					liste.get(m).rangBis = l;
				}
				k = l;
			}
			i = j;
		}
		ergebnisse = new LinkedHashMap<>();
		liste.forEach(e -> ergebnisse.put(e.team, e));
		// Master points depend on the ranks, so the cache is dropped here.
		mp = null;
	}

	/** Das Ergebnis eines gewerteten Teams, null wenn es keines hat. */
	public Ergebnis getErgebnis(int teamNr) {
		return ergebnisse.values().stream().filter(e -> e.team.getNummer() == teamNr).findFirst().orElse(null);
	}

	public Ergebnis getAusfallErgebnis(int teamNr) {
		return ausfaelle.values().stream().filter(e -> e.team.getNummer() == teamNr).findFirst().orElse(null);
	}

	/** Die gewerteten Teams nach Rang. */
	public Map<Team, Ergebnis> getErgebnisse() {
		return Collections.unmodifiableMap(ergebnisse);
	}

	public List<Ergebnis> getErgebnisListe() {
		return new ArrayList<>(ergebnisse.values());
	}

	/** Ausgeschiedene Teams ohne Wertung. */
	public Collection<Team> getAusfaelle() {
		return Collections.unmodifiableSet(ausfaelle.keySet());
	}

	private Map<Team, ? extends MPTeamErgebnis> getMP() {
		if (mp == null) {
			// A group without a master point group gets an empty map, so no team then has master
			// points.
			mp = gruppe.getMPGruppe().map(m -> (Map<Team, ? extends MPTeamErgebnis>) berechneMP(m)).orElse(Map.of());
		}
		return mp;
	}

	private Map<Team, ? extends MPTeamErgebnis> berechneMP(MPGruppe mpGruppe) {
		// Hands this whole ranking to the master point group, which computes from it.
		return mpGruppe.berechneMP(this);
	}

	/**
	 * Der Stand eines Teams.
	 */
	public class Ergebnis {

		private final Team team;
		private final TeamResultat resultat;
		/**
		 * Both stay 0 until berechneRang runs; entries added with addAusfall never get ranks.
		 */
		private int rangAb, rangBis;

		private Ergebnis(Team team, TeamResultat resultat) {
			this.team = team;
			this.resultat = resultat;
		}

		public Team getTeam() {
			return team;
		}

		public TeamResultat getResultat() {
			return resultat;
		}

		/** Siegpunkte aus Matches und Byes mit Korrekturpunkten und Übertrag. */
		public FixedDecimal getGesamtSiegpunkte() {
			// Example: match victory points 30, bye points 0 and correction points -1, plus a
			// carry-over of 4.5, give 33.5. A team without a carry-over gets just the sum.
			FixedDecimal summe = resultat.getMatchSiegpunkte().add(resultat.getByeSiegpunkte()).add(resultat.getKorrekturpunkteSumme());
			FixedDecimal uebertrag = gruppe.getQualifikationsergebnis().getUebertrag(team.getNummer());
			return uebertrag != null ? summe.add(uebertrag) : summe;
		}

		/** Sekundärpunkte aus Matches und Byes. */
		public FixedDecimal getSekundaerpunkte() {
			return resultat.getMatchSekundaerpunkte().add(resultat.getByeSekundaerpunkte());
		}

		public List<Korrekturpunkte> getKorrekturpunkte() {
			return resultat.getKorrekturpunkte();
		}

		public int getAnzahlMatches() {
			return resultat.getAnzahlMatches();
		}

		public int getAnzahlByes() {
			return resultat.getByes().size();
		}

		public FixedDecimal getByeSiegpunkte() {
			return resultat.getByeSiegpunkte();
		}

		public FixedDecimal getByeSekundaerpunkte() {
			return resultat.getByeSekundaerpunkte();
		}

		public int getRangAb() {
			return rangAb;
		}

		public int getRangBis() {
			return rangBis;
		}

		/** Masterpunkte des Spielers, null ohne Masterpunkte. */
		public MPWertung getMPFuerSpieler(Spieler spieler) {
			MPTeamErgebnis mpErgebnis = getMP().get(team);
			return mpErgebnis != null ? mpErgebnis.getMPFuerSpieler(spieler) : null;
		}
	}
}
