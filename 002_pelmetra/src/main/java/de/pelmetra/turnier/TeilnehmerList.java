/*
 * A read-only List (AbstractList without set or add) over liste, which setZuordnung rebuilds from
 * the start number map. alleTeilnehmer holds every participant ever created or handed in, keyed by
 * participant number, and is never shrunk, so a number left out keeps its object for later. Both
 * setMovementStartnummern and setTeilnehmerZuordnung end in setZuordnung, which calls the factory
 * for every missing number.
 */
package de.pelmetra.turnier;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;

/**
 * The participants of a group, in the order of the movement's start numbers. The Zuordnung maps
 * each start number of the movement to a participant number; it is canonical when every start
 * number is its own participant number. Participants dropped by a smaller movement are kept
 * aside and come back with their data when their number is used again.
 */
public class TeilnehmerList<S extends Teilnehmer> extends AbstractList<S> {

	private final IntFunction<S> factory;
	private final Map<Integer, S> alleTeilnehmer = new HashMap<>();
	/** Start number to participant number, in start number order. */
	private final Map<Integer, Integer> zuordnung = new LinkedHashMap<>();
	private final List<S> liste = new ArrayList<>();

	public TeilnehmerList(IntFunction<S> factory) {
		this.factory = factory;
	}

	@Override
	public S get(int index) {
		return liste.get(index);
	}

	@Override
	public int size() {
		return liste.size();
	}

	/** The participant with this number, or null if it takes no part. */
	public S getTeilnehmer(int nummer) {
		// Checks the current mapping first, so a participant kept aside gives null.
		return zuordnung.containsValue(nummer) ? alleTeilnehmer.get(nummer) : null;
	}

	public Map<Integer, Integer> getZuordnung() {
		// A snapshot; later changes to the mapping do not show in it.
		return Collections.unmodifiableMap(new LinkedHashMap<>(zuordnung));
	}

	public boolean isZuordnungKanonisch() {
		return zuordnung.entrySet().stream().allMatch(e -> e.getKey().equals(e.getValue()));
	}

	public List<Integer> getStartnummern() {
		return new ArrayList<>(zuordnung.keySet());
	}

	/**
	 * Takes the start numbers of a new movement. Start numbers already assigned keep their
	 * participant; a new start number gets the participant of the same number if that is free,
	 * otherwise the lowest free number.
	 */
	public void setMovementStartnummern(List<Integer> startnummern) {
		Map<Integer, Integer> neu = new LinkedHashMap<>();
		Set<Integer> vergeben = new HashSet<>();
		for (Integer sn : startnummern) {
			// First pass: start numbers the old mapping already knows keep their participant, and
			// those numbers are marked as taken before any new one is chosen.
			Integer nr = zuordnung.get(sn);
			if (nr != null) {
				neu.put(sn, nr);
				vergeben.add(nr);
			}
		}
		Map<Integer, Integer> ergebnis = new LinkedHashMap<>();
		for (Integer sn : startnummern) {
			Integer nr = neu.get(sn);
			if (nr == null) {
				nr = sn;
				// freieNummer never returns a taken number, so this loop runs at most once.
				// Example: old {1→1, 2→4}, new [2, 4]: 2 keeps 4; start number 4 finds 4 taken and
				// gets the lowest free number, 1, giving {2→4, 4→1}.
				while (vergeben.contains(nr)) {
					nr = freieNummer(vergeben);
				}
				vergeben.add(nr);
			}
			ergebnis.put(sn, nr);
		}
		setZuordnung(ergebnis);
	}

	private static int freieNummer(Set<Integer> vergeben) {
		int nr = 1;
		while (vergeben.contains(nr)) {
			nr++;
		}
		return nr;
	}

	/** Start number to participant number; missing participants are created. */
	public void setZuordnung(Map<Integer, Integer> neueZuordnung) {
		zuordnung.clear();
		// Sorting by start number makes liste follow the start numbers whatever order the given
		// map has.
		neueZuordnung.entrySet().stream().sorted(Map.Entry.comparingByKey())
				.forEach(e -> zuordnung.put(e.getKey(), e.getValue()));
		liste.clear();
		for (Integer nr : zuordnung.values()) {
			// Reuses a participant kept aside; only numbers never seen call the factory.
			liste.add(alleTeilnehmer.computeIfAbsent(nr, factory::apply));
		}
	}

	/** Start number to participant; the participants replace those of the same numbers. */
	public void setTeilnehmerZuordnung(Map<Integer, ? extends S> teilnehmer) {
		Map<Integer, Integer> neu = new HashMap<>();
		for (Map.Entry<Integer, ? extends S> e : teilnehmer.entrySet()) {
			// The participant replaces any stored one of its number; if two entries share a
			// number, the later one in iteration wins and both start numbers point to it.
			alleTeilnehmer.put(e.getValue().getNummer(), e.getValue());
			neu.put(e.getKey(), e.getValue().getNummer());
		}
		setZuordnung(neu);
	}
}
