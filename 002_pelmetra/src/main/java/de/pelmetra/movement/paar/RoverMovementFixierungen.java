/*
 * Records which rover encounters are already fixed by scored results in a pair tournament group,
 * and checks candidate movements against them. The constructor walks every Durchgang and Abteilung
 * and maps schema rover positions to concrete pair numbers. From the scored pairings it collects
 * the played schema rounds, the fixed schema encounters and the concrete encounters with their
 * board numbers. Each Durchgang and Abteilung with played rover rounds keeps one Fixierung per
 * rover movement. fuerParameter narrows a Fixierung to the rounds that fit a rover configuration,
 * and the passtZu methods test whether a new movement keeps what was played.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.SchemaBegegnung;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.paar.PaarDurchgang;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoverMovementFixierungen {

	/**
	 * Snapshot of one rover's fixed rounds; the narrowing constructor only filters these
	 * collections, so a derived Fixierung never gains rounds.
	 */
	public static final class Fixierung {
		private final int rover;
		/**
		 * Replaced pair number per schema round, keyed by the configuration's abRunde plus list
		 * index.
		 */
		private final Map<Integer, Integer> ersetztePaare = new HashMap<>();
		private final Set<Integer> runden;
		/**
		 * Scramble rounds of the movement, limited to the fixed rounds.
		 */
		private final Set<Integer> scrambleRunden;
		private final List<? extends SchemaBegegnung> begegnungen;
		/**
		 * The given fixed encounters, or the rover's own encounters when built through the public
		 * constructor.
		 */
		private final List<SchemaBegegnung> festeBegegnungen;

		public Fixierung(RoverAbteilungMovement movement, Set<Integer> runden) {
			this(movement, runden, null);
		}

		private Fixierung(RoverAbteilungMovement movement, Set<Integer> runden, List<SchemaBegegnung> festeBegegnungen) {
			rover = movement.getRoverNr();
			this.runden = Set.copyOf(runden);
			scrambleRunden = new HashSet<>(movement.getScrambleRunden());
			scrambleRunden.retainAll(runden);
			begegnungen = movement.getSchemaBegegnungen()
					.stream()
					.filter(b -> runden.contains(b.getRunde()) && (b.getNordSued() == rover || b.getOstWest() == rover))
					.toList();
			this.festeBegegnungen = festeBegegnungen == null ? List.copyOf(begegnungen) : festeBegegnungen;
			List<Integer> ersetzt = movement.getErsetztePaarNr();
			if (ersetzt != null) {
				for (int i = 0; i < ersetzt.size(); i++) {
					// Index i maps to round abRunde + i; e.g. abRunde 3 and list [7, 0] give round
					// 3 to pair 7 and round 4 to pair 0, each kept only if that round is fixed.
					int runde = movement.getKonfiguration().abRunde() + i;
					if (runden.contains(runde)) {
						ersetztePaare.put(runde, ersetzt.get(i));
					}
				}
			}
		}

		/**
		 * Narrowing copy: every collection is filtered to the given rounds.
		 */
		private Fixierung(Fixierung vorgabe, Set<Integer> runden) {
			rover = vorgabe.rover;
			this.runden = Set.copyOf(runden);
			vorgabe.ersetztePaare.forEach((runde, paar) -> {
				if (runden.contains(runde)) {
					ersetztePaare.put(runde, paar);
				}
			});
			scrambleRunden = new HashSet<>(vorgabe.scrambleRunden);
			scrambleRunden.retainAll(runden);
			begegnungen = vorgabe.begegnungen.stream().filter(b -> runden.contains(b.getRunde())).toList();
			festeBegegnungen = vorgabe.festeBegegnungen.stream().filter(b -> runden.contains(b.getRunde())).toList();
		}

		Set<Integer> getRunden() {
			return runden;
		}

		/**
		 * Keeps a round only if its encounter lies in range, is not a scramble round unless
		 * allowed, and is not two extra pairs meeting when nichtGegeneinander is set; a round with
		 * a replaced pair must also match the table and axis.
		 */
		Fixierung fuerParameter(
				PaarBegegnungAbteilungMovement basis,
				RoverPaarKonfiguration konfiguration,
				boolean nichtGegeneinander,
				boolean scrambleErlaubt) {
			Set<Integer> passendeRunden = new HashSet<>();
			// The rover must be numbered one above the basis pair count; otherwise the result has
			// no rounds.
			if (basis.getAnzahlPaare() + 1 != rover) {
				return new Fixierung(this, passendeRunden);
			}
			// Without bisRunde the range ends at the regular round count, otherwise at the smaller
			// of the two.
			int bisRunde = konfiguration.bisRunde() == null
					? basis.getRegulaereRundenzahl()
					: Math.min(konfiguration.bisRunde(), basis.getRegulaereRundenzahl());
			PaarAbteilungMovement root = RoverAbteilungMovement.getRootMovement(basis);
			int regulaerePaare = root.getAnzahlPaare();
			for (SchemaBegegnung b : begegnungen) {
				int runde = b.getRunde();
				if (runde < konfiguration.abRunde() || runde > bisRunde) {
					continue;
				}
				if (!scrambleErlaubt && scrambleRunden.contains(runde)) {
					continue;
				}
				// Pair numbers above the root's pair count are extra pairs, so an encounter
				// between two of them is dropped.
				if (nichtGegeneinander && b.getNordSued() > regulaerePaare && b.getOstWest() > regulaerePaare) {
					continue;
				}
				Integer ersetzt = ersetztePaare.get(runde);
				if (ersetzt != null) {
					if (konfiguration.tisch() != null && konfiguration.tisch() != b.getTisch()) {
						continue;
					}
					// A replaced pair of 0 or an extra pair cannot be used when extra pairs must
					// not meet.
					if (nichtGegeneinander && (ersetzt == 0 || ersetzt > regulaerePaare)) {
						continue;
					}
					if (konfiguration.achse() != null && ersetzt > 0) {
						if (root.getAchsen().length > 1) {
							// Achse bestimmen, zu der das ersetzte Paar gehört
							int achse = 0;
							// Adds axis sizes cumulatively: with axes [5, 4] and replaced pair 7,
							// 7 > 5 moves to axis 1 with bound 9, so the pair belongs to axis 1;
							// the loop stops at the last axis.
							int obergrenze = basis.getAchsen()[0];
							while (ersetzt > obergrenze && achse + 1 < basis.getAchsen().length) {
								obergrenze += basis.getAchsen()[++achse];
							}
							if (achse != konfiguration.achse()) {
								continue;
							}
						} else {
							// With one axis, the replaced pair sits NS when the rover does,
							// flipped in a scramble round; axis 0 stands for NS.
							boolean ersetztNS = (b.getNordSued() == rover) ^ scrambleRunden.contains(runde);
							if (ersetztNS != (konfiguration.achse() == 0)) {
								continue;
							}
						}
					}
				}
				passendeRunden.add(runde);
			}
			return new Fixierung(this, passendeRunden);
		}

		public Map<Integer, Integer> getErsetztePaare() {
			return Map.copyOf(ersetztePaare);
		}

		public List<SchemaBegegnung> getFesteBegegnungen() {
			return festeBegegnungen;
		}

		/**
		 * Drops the fixed rounds from the scramble list and adds back those fixed as scramble
		 * rounds, so fixed rounds keep their played state; e.g. [2, 5] with fixed rounds {5, 6},
		 * of which 6 is scramble, gives [2, 6].
		 */
		public List<Integer> fixiereScramble(List<Integer> scramble) {
			List<Integer> result = new ArrayList<>(scramble);
			result.removeIf(runden::contains);
			result.addAll(scrambleRunden);
			return result;
		}

		/**
		 * True only if the rover number fits the basis and every fixed encounter lies in the
		 * configured round range.
		 */
		boolean istMoeglich(PaarBegegnungAbteilungMovement basis, RoverPaarKonfiguration konfiguration) {
			if (basis.getAnzahlPaare() + 1 != rover) {
				return false;
			}
			int bisRunde = konfiguration.bisRunde() == null
					? basis.getRegulaereRundenzahl()
					: Math.min(konfiguration.bisRunde(), basis.getRegulaereRundenzahl());
			return begegnungen.stream().allMatch(b -> b.getRunde() >= konfiguration.abRunde() && b.getRunde() <= bisRunde);
		}

		/**
		 * Recomputes the rover's encounters in the fixed rounds from the given movement and
		 * compares them as sets, so their order does not matter.
		 */
		public boolean passtZu(RoverAbteilungMovement movement) {
			if (movement.getRoverNr() != rover) {
				return false;
			}
			List<? extends SchemaBegegnung> aktuell = movement.getSchemaBegegnungen()
					.stream()
					.filter(b -> runden.contains(b.getRunde()) && (b.getNordSued() == rover || b.getOstWest() == rover))
					.toList();
			return new HashSet<>(begegnungen).equals(new HashSet<>(aktuell));
		}

	}

	/**
	 * Keyed by (Durchgang, Abteilung); only sections with at least one scored rover pairing get an
	 * entry.
	 */
	private final Map<Pair<Integer, Integer>, List<Fixierung>> fixierungen = new HashMap<>();
	/**
	 * Concrete rover encounters per Durchgang, with the concrete round and table and the board
	 * number.
	 */
	private final Map<Integer, List<Begegnung>> anschriften = new HashMap<>();
	private final Map<Integer, Integer> zuordnung;

	public RoverMovementFixierungen(PaarturnierGruppe gruppe) {
		zuordnung = Map.copyOf(gruppe.getZuordnung());
		for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++) {
			PaarDurchgang durchgang = gruppe.getDurchgang(dg);
			for (int abt = 0; abt < durchgang.getMovement().getAnzahlAbteilungen(); abt++) {
				PaarAbteilungMovement movement = durchgang.getMovement().getAbteilungMovement(abt);
				List<RoverAbteilungMovement> roverMovements = RoverAbteilungMovement.getRoverMovements(movement);
				if (roverMovements.isEmpty()) {
					continue;
				}
				Set<Integer> schemaRover = new HashSet<>();
				for (RoverAbteilungMovement rover : roverMovements) {
					schemaRover.add(rover.getRoverNr());
				}
				// Paarnummern, die im konkreten Movement die Rover-Positionen einnehmen
				Set<Integer> roverNummern = new HashSet<>();
				for (SchemaBegegnung schema : movement.getSchemaBegegnungen()) {
					if (!schemaRover.contains(schema.getNordSued()) && !schemaRover.contains(schema.getOstWest())) {
						continue;
					}
					for (Begegnung b : movement.getBegegnungen()) {
						if (b.getRunde() == schema.getRunde() - movement.getErsteRunde() + 1
								&& b.getTisch() == schema.getTisch() + movement.getTischOffset()) {
							if (schemaRover.contains(schema.getNordSued())) {
								roverNummern.add(b.getNordSued());
							}
							if (schemaRover.contains(schema.getOstWest())) {
								roverNummern.add(b.getOstWest());
							}
						}
					}
				}
				Set<Integer> runden = new HashSet<>();
				Set<SchemaBegegnung> festeBegegnungen = new HashSet<>();
				for (Board board : durchgang.getBoards()) {
					for (Paarung paarung : board.getPaarungen()) {
						// Only pairings in this section that have a score count as played.
						if (paarung.getAbteilung() != abt || paarung.getScore() == null) {
							continue;
						}
						if (roverNummern.contains(paarung.getNordSued())
								|| roverNummern.contains(paarung.getOstWest())) {
							// Converts the played round back to schema numbering.
							runden.add(paarung.getRunde() + movement.getErsteRunde() - 1);
							for (SchemaBegegnung b : movement.getSchemaBegegnungen()) {
								if (b.getRunde() == paarung.getRunde() + movement.getErsteRunde() - 1
										&& b.getTisch() + movement.getTischOffset() == paarung.getTisch()) {
									festeBegegnungen.add(b);
								}
							}
							anschriften.computeIfAbsent(dg, key -> new ArrayList<>())
									.add(new Begegnung(paarung.getRunde(),
											paarung.getTisch(),
											paarung.getNordSued(),
											paarung.getOstWest(),
											abt,
											List.of(board.getNummer())));
						}
					}
				}
				if (!runden.isEmpty()) {
					List<Fixierung> vorgaben = new ArrayList<>();
					for (RoverAbteilungMovement rover : roverMovements) {
						Set<Integer> roverRunden = new HashSet<>();
						for (SchemaBegegnung b : rover.getSchemaBegegnungen()) {
							// A round is fixed for a rover when its schema encounter involves the
							// rover and shares round and table with a fixed encounter.
							if ((b.getNordSued() != rover.getRoverNr() && b.getOstWest() != rover.getRoverNr())
									|| !festeBegegnungen.stream().anyMatch(fest -> fest.getRunde() == b.getRunde()
											&& fest.getTisch() == b.getTisch())) {
								continue;
							}
							roverRunden.add(b.getRunde());
						}
						// Each rover receives the section's full list of fixed encounters, not
						// only its own.
						vorgaben.add(new Fixierung(rover, roverRunden, List.copyOf(festeBegegnungen)));
					}
					fixierungen.put(new Pair<>(dg, abt), List.copyOf(vorgaben));
				}
			}
		}
	}

	public List<Fixierung> getFixierungen(int durchgang, int abteilung) {
		return fixierungen.getOrDefault(new Pair<>(durchgang, abteilung), List.of());
	}

	public boolean passtZu(PaarMovement movement) {
		// When nothing has been played, every movement fits.
		if (anschriften.isEmpty()) {
			return true;
		}
		// Applies the group's pair assignment to a clone before comparing.
		PaarMovement vergleich = movement.clone();
		vergleich.setZuordnung(zuordnung);
		for (var entry : anschriften.entrySet()) {
			// A played Durchgang that is missing from the candidate rules the candidate out.
			if (entry.getKey() > vergleich.getAnzahlDurchgaenge()) {
				return false;
			}
			List<Begegnung> begegnungen = vergleich.getDurchgangMovement(entry.getKey()).getBegegnungen();
			for (Begegnung anschrift : entry.getValue()) {
				// Each recorded encounter must reappear with the same section, round, table and
				// pairs, and with its board among the candidate's board numbers.
				boolean gefunden = begegnungen.stream()
						.anyMatch(b -> b.getAbteilung() == anschrift.getAbteilung()
								&& b.getRunde() == anschrift.getRunde()
								&& b.getTisch() == anschrift.getTisch()
								&& b.getNordSued() == anschrift.getNordSued()
								&& b.getOstWest() == anschrift.getOstWest()
								&& b.getBoardnummern().containsAll(anschrift.getBoardnummern()));
				if (!gefunden) {
					return false;
				}
			}
		}
		return true;
	}

}
