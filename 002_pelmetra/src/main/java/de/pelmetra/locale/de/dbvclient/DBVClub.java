/*
 * Models clubs and regional associations as a tree read from the federation server and cached in a
 * static map keyed by club number. Lookup, parent navigation and child listing all go through
 * clubs(), which loads the list once and keeps it after the first success.
 */
package de.pelmetra.locale.de.dbvclient;

import de.fenvarex.DBVClient;
import de.fenvarex.DBVException;
import de.fenvarex.MinClub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Club oder Verband des DBV (Nummer 0 ist der DBV selbst). Die Liste wird beim ersten Zugriff vom eingestellten Server
 * geholt und danach aus dem Speicher beantwortet.
 */
public class DBVClub {

	/**
	 * Null until a load succeeds; after that it is never replaced, so later changes on the server
	 * are not seen during the run.
	 */
	private static Map<Integer, DBVClub> clubs;

	private final int nr;
	private final String name;
	private final int verbandNr;

	private DBVClub(MinClub club) {
		nr = club.Nr;
		name = club.Name;
		verbandNr = club.ParentNr;
	}

	private static synchronized Map<Integer, DBVClub> clubs() {
		if (clubs == null) {
			Map<Integer, DBVClub> map = new HashMap<>();
			try {
				// The connection settings have to be applied before the client fetches the list.
				DBVTurnierUpload.initConnectionProperties();
				for (MinClub c : DBVClient.getClubList())
					map.put(c.Nr, new DBVClub(c));
			} catch (DBVException e) {
				return Map.of(); // beim nächsten Zugriff erneut versuchen
			}
			clubs = map;
		}
		return clubs;
	}

	/** Der Club mit der Nummer oder <code>null</code>. */
	public static DBVClub get(int nr) {
		return clubs().get(nr);
	}

	public int getNr() {
		return nr;
	}

	public String getName() {
		return name;
	}

	/** Der übergeordnete Verband; <code>null</code> für den DBV. */
	public DBVClub getVerband() {
		// Also null when the parent number is not in the list or the list could not be loaded.
		return nr == 0 ? null : get(verbandNr);
	}

	/** Die direkt untergeordneten Clubs und Verbände, nach Nummer. */
	public Collection<DBVClub> getSubclubs() {
		List<DBVClub> result = new ArrayList<>();
		for (DBVClub c : clubs().values())
			if (c.nr != nr && c.verbandNr == nr)
				result.add(c);
		result.sort(Comparator.comparingInt(DBVClub::getNr));
		return Collections.unmodifiableList(result);
	}

	@Override
	public boolean equals(Object o) {
		// Identity rests on the club number alone, matching hashCode.
		return o instanceof DBVClub c && c.nr == nr;
	}

	@Override
	public int hashCode() {
		return nr;
	}

	@Override
	public String toString() {
		return nr + " " + name;
	}
}
