/*
 * Splits a person's name into Vorname, Zusatz (particles and noble titles) and Nachname, and
 * reports the sex a title implies. Both split methods first turn the text into a word list with
 * woerter. splitNachnameVornameZusatz only cuts off the Vorname and passes the rest to
 * splitZusatzNachname, which separates the leading Zusatz words from the Nachname. Word matching
 * is exact and case-sensitive, so "Von" is not a particle.
 */
package de.pelmetra.verwaltung;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Zerlegt Namen in Vorname, Namenszusatz (Adelsprädikate wie "von", "Graf von") und Nachname.
 */
public class SpielerParser {

	public enum Key {
		NACHNAME, VORNAME, ZUSATZ, GESCHLECHT
	}

	/** Kleingeschriebene Namensteile, die vor dem Nachnamen stehen. */
	private static final Set<String> PARTIKEL = Set.of("von", "vom", "zu", "zum", "zur", "und", "auf", "der", "den",
			"dem", "van", "de", "del", "della", "di", "da", "du", "la", "le", "ten", "ter", "d'");

	/** Adelstitel mit dem Geschlecht, das sie anzeigen. */
	private static final Map<String, Geschlecht> TITEL = Map.ofEntries(Map.entry("Graf", Geschlecht.MAENNLICH),
			Map.entry("Gräfin", Geschlecht.WEIBLICH), Map.entry("Freiherr", Geschlecht.MAENNLICH),
			Map.entry("Freifrau", Geschlecht.WEIBLICH), Map.entry("Freiin", Geschlecht.WEIBLICH),
			Map.entry("Baron", Geschlecht.MAENNLICH), Map.entry("Baronin", Geschlecht.WEIBLICH),
			Map.entry("Prinz", Geschlecht.MAENNLICH), Map.entry("Prinzessin", Geschlecht.WEIBLICH),
			Map.entry("Fürst", Geschlecht.MAENNLICH), Map.entry("Fürstin", Geschlecht.WEIBLICH),
			Map.entry("Edler", Geschlecht.MAENNLICH), Map.entry("Edle", Geschlecht.WEIBLICH),
			Map.entry("Ritter", Geschlecht.MAENNLICH));

	/** Nachgestellte Zusätze, die beim Nachnamen bleiben. */
	private static final Set<String> NACHGESTELLT = Set.of("jun.", "sen.", "jr.", "sr.");

	private SpielerParser() {
	}

	/** Entfernt Leerraum am Rand und fasst inneren Leerraum zu einem Leerzeichen zusammen; null gibt "". */
	public static String trim(String s) {
		// Example: "  Anna \t Maria " gives "Anna Maria".
		return s == null ? "" : s.trim().replaceAll("\\s+", " ");
	}

	private static boolean isZusatzwort(String wort) {
		return PARTIKEL.contains(wort) || TITEL.containsKey(wort);
	}

	/**
	 * Trennt führende Zusatzwörter vom Nachnamen, z.B. "Graf von Berg" in ZUSATZ "Graf von" und NACHNAME "Berg".
	 * GESCHLECHT enthält das Kürzel des Geschlechts, das ein Adelstitel anzeigt. ZUSATZ und GESCHLECHT fehlen, wenn
	 * es keine gibt; es bleibt immer mindestens ein Wort als Nachname.
	 */
	public static Map<Key, String> splitZusatzNachname(String name) {
		List<String> woerter = woerter(name);
		Map<Key, String> result = new EnumMap<>(Key.class);
		int i = 0;
		// The bound size() - 1 always leaves the last word as Nachname. For "Graf von Berg" the
		// loop stops at i = 2, giving ZUSATZ "Graf von" and NACHNAME "Berg". With several titles
		// the last one sets GESCHLECHT. An empty name skips the loop and gives NACHNAME "".
		while (i < woerter.size() - 1 && isZusatzwort(woerter.get(i))) {
			Geschlecht g = TITEL.get(woerter.get(i));
			if (g != null)
				result.put(Key.GESCHLECHT, g.getKuerzel());
			i++;
		}
		if (i > 0)
			result.put(Key.ZUSATZ, String.join(" ", woerter.subList(0, i)));
		result.put(Key.NACHNAME, String.join(" ", woerter.subList(i, woerter.size())));
		return result;
	}

	/**
	 * Zerlegt einen Namen in VORNAME, ZUSATZ und NACHNAME. In der Form "Vorname [Zusatz] Nachname" beginnt der
	 * Zusatz mit dem ersten Zusatzwort nach dem Vornamen, sonst ist das letzte Wort (mit nachgestelltem "jun." o.ä.)
	 * der Nachname. Mit <code>nachnameZuerst</code> wird "Nachname, Vorname" bzw. "Nachname Vorname" gelesen.
	 */
	public static Map<Key, String> splitNachnameVornameZusatz(String name, boolean nachnameZuerst) {
		name = trim(name);
		String vorname;
		Map<Key, String> result;
		if (nachnameZuerst) {
			// Example with comma: "von Berg, Anna" gives the words [von, Berg], ende = 2 and
			// Vorname "Anna". Without comma, "von Berg Anna Maria" gives i = 1 and ende = 2, so
			// the Vorname is "Anna Maria" and the Nachname part is "von Berg".
			int komma = name.indexOf(',');
			List<String> woerter = woerter(komma >= 0 ? name.substring(0, komma) : name);
			int i = 0;
			while (i < woerter.size() - 1 && isZusatzwort(woerter.get(i)))
				i++;
			// Ohne Komma endet der Nachname mit dem ersten Wort nach den Zusatzwörtern
			int ende = komma >= 0 ? woerter.size() : Math.min(i + 1, woerter.size());
			vorname = trim((komma >= 0 ? name.substring(komma + 1) : "") + " "
					+ String.join(" ", woerter.subList(ende, woerter.size())));
			result = splitZusatzNachname(String.join(" ", woerter.subList(0, ende)));
		} else {
			List<String> woerter = woerter(name);
			int n = woerter.size();
			// A trailing "jun." etc. moves the Nachname start one word earlier. For "Hans Peter
			// von Berg jun." n = 5, so ende = 3 and start stops at "von" (2). The Vorname is "Hans
			// Peter", and "von Berg jun." becomes ZUSATZ "von" and NACHNAME "Berg jun.". Without a
			// Zusatz, "Hans Peter Müller" runs start up to ende = 2.
			int ende = n > 1 && NACHGESTELLT.contains(woerter.get(n - 1)) ? n - 2 : n - 1;
			// Ein Name, der mit einem Zusatzwort beginnt, hat keinen Vornamen
			int start = n > 0 && isZusatzwort(woerter.get(0)) ? 0 : 1;
			while (start < ende && !isZusatzwort(woerter.get(start)))
				start++;
			// For one word, for "Müller jun." or for an empty name, ende is 0 or -1. Resetting
			// start keeps the whole text as Nachname with an empty Vorname, and for no words
			// avoids subList(0, 1) on an empty list.
			if (ende <= 0)
				start = 0;
			vorname = String.join(" ", woerter.subList(0, start));
			result = splitZusatzNachname(String.join(" ", woerter.subList(start, n)));
		}
		// VORNAME is always present, possibly as "".
		result.put(Key.VORNAME, vorname);
		return result;
	}

	private static List<String> woerter(String name) {
		String s = trim(name);
		// The empty check matters because "".split(" ") would yield one empty word.
		return s.isEmpty() ? List.of() : Arrays.asList(s.split(" "));
	}
}
