/*
 * Ranks the pairs of one session. The constructor wraps each Paarwertung in an Ergebnis, runs
 * rangBerechnen with tie splitting on and keeps the results in rank order. rangBerechnen and its
 * two helpers also serve NichtTeamturnierGruppenErgebnis for the ranking over all sessions.
 */
package de.pelmetra.turnier.nichtteam;

import de.pelmetra.score.Paarwertung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.PaarErgebnis;
import de.pelmetra.util.FixedDecimal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ranking of the pairs of one session.
 */
public class NichtTeamDurchgangErgebnis {

	/**
	 * One pair's result with its shared place rangAb to rangBis; both stay 0 until rangBerechnen
	 * sets them through setRang.
	 */
	public static class Ergebnis implements PaarErgebnis {
		private final Paar paar;
		private final Paarwertung wertung;
		private int rangAb;
		private int rangBis;

		public Ergebnis(Paar paar, Paarwertung wertung) {
			this.paar = paar;
			this.wertung = wertung;
		}

		@Override
		public Paar getPaar() {
			return paar;
		}

		public Paarwertung getPaarwertung() {
			return wertung;
		}

		@Override
		public FixedDecimal getErgebnis() {
			return wertung.getErgebnis();
		}

		@Override
		public int getAnzahlWertungen() {
			return wertung.getAnzahlWertungen();
		}

		@Override
		public int getRangAb() {
			return rangAb;
		}

		@Override
		public int getRangBis() {
			return rangBis;
		}

		void setRang(int rangAb, int rangBis) {
			this.rangAb = rangAb;
			this.rangBis = rangBis;
		}

		@Override
		public String toString() {
			return paar + ": " + getErgebnis() + " (" + rangAb + (rangBis != rangAb ? "-" + rangBis : "") + ")";
		}
	}

	private final Durchgang durchgang;
	/**
	 * A LinkedHashMap, so iteration follows the rank order that rangBerechnen returns.
	 */
	private final Map<Paar, Ergebnis> ergebnisse = new LinkedHashMap<>();
	private final List<Paar> ausfaelle;

	public NichtTeamDurchgangErgebnis(Durchgang durchgang, Map<Paar, ? extends Paarwertung> wertungen, Collection<Paar> ausfaelle) {
		this.durchgang = durchgang;
		// Copied, so later changes to the caller's collection do not show here; List.copyOf throws
		// NullPointerException on a null element.
		this.ausfaelle = List.copyOf(ausfaelle);
		List<Ergebnis> liste = new ArrayList<>();
		wertungen.forEach((paar, wertung) -> liste.add(new Ergebnis(paar, wertung)));
		// This session is the only one searched for boards in the direct comparison.
		for (Ergebnis e : rangBerechnen(liste, durchgang.getGruppe().getAufzuloesendeRaengeBeiGleichstand(), true, List.of(durchgang))) {
			ergebnisse.put(e.getPaar(), e);
		}
	}

	public Durchgang getDurchgang() {
		return durchgang;
	}

	/** By rank. */
	public Map<Paar, Ergebnis> getErgebnisse() {
		return Collections.unmodifiableMap(ergebnisse);
	}

	public List<Ergebnis> getErgebnisListe() {
		return new ArrayList<>(ergebnisse.values());
	}

	public Collection<Paar> getAusfaelle() {
		return ausfaelle;
	}

	/**
	 * Sorts by result, best first, and gives equal results a shared place (ranks from..to); results
	 * that differ only by the rounding of their board values are equal. A
	 * shared place whose first rank is in aufzuloesen is split by the points each pair scored on
	 * the boards it played against the other pairs of that place, in the given sessions, then by
	 * the sum and the number of boards scored; with aufloesen false ties stay shared.
	 * Pair number decides the order within a place.
	 */
	static <E extends Ergebnis> List<E> rangBerechnen(List<E> liste, Set<Integer> aufzuloesen, boolean aufloesen,
			List<? extends Durchgang> durchgaenge) {
		// nullsFirst followed by reversed puts the best result first and a null result last.
		Comparator<E> nachErgebnis = Comparator.comparing((E e) -> e.getErgebnis(), Comparator.nullsFirst(Comparator.naturalOrder())).reversed();
		List<E> sortiert = new ArrayList<>(liste);
		// finer comparison for splitting a shared place: the sum, then more boards scored
		Comparator<E> fein = Comparator.comparing((E e) -> e.getPaarwertung().getSumme(), Comparator.nullsFirst(Comparator.naturalOrder()))
				.thenComparingInt(e -> e.getPaarwertung().getAnzahlWertungen()).reversed();
		// Pair number ascending is the last key, so the order is fixed even when all the other
		// keys tie.
		sortiert.sort(nachErgebnis.thenComparing(fein).thenComparingInt(e -> e.getPaar().getNummer()));
		int i = 0;
		while (i < sortiert.size()) {
			int j = i + 1;
			// Each candidate is compared with the first of the group, sortiert.get(i), not with
			// its neighbour; a run of 60.00, 59.99 and 59.98 can end at the third if only the
			// second is within rounding of the first.
			while (j < sortiert.size() && (nachErgebnis.compare(sortiert.get(i), sortiert.get(j)) == 0 || rundungsgleich(sortiert.get(i), sortiert.get(j)))) {
				j++;
			}
			// aufzuloesen holds 1-based ranks: with {1}, a tie for first place is split, while a
			// tie at places 3-4 stays shared.
			if (aufloesen && aufzuloesen.contains(i + 1)) {
				// split by the direct comparison, then the finer one; pairs still equal keep sharing their place
				List<E> gleich = sortiert.subList(i, j);
				Map<E, FixedDecimal> direkt = new HashMap<>();
				for (E e : gleich) {
					direkt.put(e, direkterVergleich(e.getPaar().getNummer(), gleich, durchgaenge));
				}
				// More direct-comparison points first, then the finer comparison of sum and
				// boards.
				Comparator<E> aufl = Comparator.comparing((E e) -> direkt.get(e)).reversed().thenComparing(fein);
				gleich.sort(aufl.thenComparingInt(e -> e.getPaar().getNummer()));
				int k = i;
				while (k < j) {
					int l = k + 1;
					// A sub-place grows while aufl finds no difference, or while the direct points
					// are equal and the results are within rounding; its members get ranks k+1 to
					// l.
					while (l < j && (aufl.compare(sortiert.get(k), sortiert.get(l)) == 0
							|| direkt.get(sortiert.get(k)).equals(direkt.get(sortiert.get(l))) && rundungsgleich(sortiert.get(k), sortiert.get(l)))) {
						l++;
					}
					for (int m = k; m < l; m++) {
						sortiert.get(m).setRang(k + 1, l);
					}
					k = l;
				}
			} else {
				// Without splitting, all members share i+1 to j; three equal pairs starting at
				// index 2 get 3-5.
				for (int m = i; m < j; m++) {
					sortiert.get(m).setRang(i + 1, j);
				}
			}
			i = j;
		}
		return sortiert;
	}

	/**
	 * Whether two results differ only by the rounding of their board values: as many boards, and sums no
	 * further apart than one unit of their last decimal per board.
	 */
	private static boolean rundungsgleich(Ergebnis a, Ergebnis b) {
		// With 20 boards and sums with two decimals, the tolerance is 0.01 × 20 = 0.20; sums of
		// 1234.56 and 1234.40 differ by 0.16 and count as equal if both pairs scored 20 boards.
		int n = a.getPaarwertung().getAnzahlWertungen();
		FixedDecimal toleranz = a.getPaarwertung().getSumme().ulp().multiply(n);
		FixedDecimal abstand = a.getPaarwertung().getSumme().subtract(b.getPaarwertung().getSumme());
		// Both bounds are checked, so the test holds for -toleranz ≤ abstand ≤ toleranz in either
		// order of a and b.
		return n == b.getPaarwertung().getAnzahlWertungen() && abstand.compareTo(toleranz) <= 0 && abstand.add(toleranz).signum() >= 0;
	}

	/** The points of the pair on the boards it played against the other pairs of the list. */
	private static FixedDecimal direkterVergleich(int paarnummer, List<? extends Ergebnis> gleich, List<? extends Durchgang> durchgaenge) {
		// Boards without a result for the pair add nothing; only the pair's own points count,
		// summed over every other pair of the tie and every given session.
		FixedDecimal summe = new FixedDecimal(0, 0);
		for (Durchgang dg : durchgaenge) {
			for (Ergebnis gegner : gleich) {
				if (gegner.getPaar().getNummer() != paarnummer) {
					for (Board b : dg.getBoardsGegen(paarnummer, gegner.getPaar().getNummer())) {
						FixedDecimal punkte = dg.getErgebnisFuerBoard(paarnummer, b);
						summe = punkte != null ? summe.add(punkte) : summe;
					}
				}
			}
		}
		return summe;
	}
}
