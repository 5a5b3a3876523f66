/*
 * Adds encounter-based queries to a Durchgang movement. Implementers supply only getBegegnungen,
 * and the default filters and start list order are derived from that single list, keeping its
 * order.
 */
package de.pelmetra.movement;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Durchgang movement given by its concrete encounters.
 */
public interface BegegnungDurchgangMovement extends DurchgangMovement {

	/**
	 * All encounters, ordered by section, round and table.
	 */
	List<Begegnung> getBegegnungen();

	default List<Begegnung> getBegegnungenFuerRunde(int runde) {
		// Filters the full list on each call and returns an unmodifiable list.
		return getBegegnungen().stream().filter(b -> b.getRunde() == runde).toList();
	}

	default List<Begegnung> getBegegnungenFuerAbteilung(int abteilung) {
		return getBegegnungen().stream().filter(b -> b.getAbteilung() == abteilung).toList();
	}

	default List<Begegnung> getBegegnungenFuerTisch(int abteilung, int tisch) {
		return getBegegnungen().stream().filter(b -> b.getAbteilung() == abteilung && b.getTisch() == tisch).toList();
	}

	/**
	 * Orders participant numbers as the start list of the round shows them: by section and table,
	 * N/S before E/W; participants not playing that round come last, by number.
	 */
	default Comparator<Integer> getStartlisteComparator(int runde) {
		Map<Integer, Integer> position = new HashMap<>();
		for (Begegnung b : getBegegnungenFuerRunde(runde)) {
			// Position key example: section 1, table 3 gives (10000 + 3) * 2 = 20006 for N/S and
			// 20007 for E/W. Sections stay apart as long as table numbers are below 10000.
			int pos = (b.getAbteilung() * 10000 + b.getTisch()) * 2;
			position.put(b.getNordSued(), pos);
			position.put(b.getOstWest(), pos + 1);
		}
		// Numbers without a table in this round get Integer.MAX_VALUE, so they sort last and then
		// by their own number.
		return Comparator.<Integer>comparingInt(nr -> position.getOrDefault(nr, Integer.MAX_VALUE))
				.thenComparing(Comparator.naturalOrder());
	}
}
