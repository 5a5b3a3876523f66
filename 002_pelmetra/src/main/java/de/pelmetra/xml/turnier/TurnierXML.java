/*
 * Shared helpers for the tournament factories: writing empty elements whose values are attributes,
 * building StateMap readers for a fixed set of names, and typed access to the strings stored in
 * such a StateMap. Null attribute values are left out when writing, and the accessors map a
 * missing value to null, false, a default or an empty list.
 */
package de.pelmetra.xml.turnier;

import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.StateMapXMLFactory;
import de.pelmetra.util.generation.XMLCodeGenerator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hilfen der Turnier-Factories: Elemente, deren Werte als Attribute stehen, werden als StateMap gelesen;
 * Attribute mit dem Wert <code>null</code> werden nicht geschrieben.
 */
final class TurnierXML {

	static final String DATUMSFORMAT = "yyyy-MM-dd";

	private TurnierXML() {
	}

	/** Attribute aus Paaren Name, Wert; Paare mit Wert <code>null</code> fehlen. */
	static String attr(XMLCodeGenerator cg, Object... nameWert) {
		List<String> args = new ArrayList<>();
		// nameWert alternates name and value, so its length must be even. For example, ("Typ",
		// "A", "Normiert", null) yields only Typ="A". Values become text through String.valueOf,
		// so Boolean.TRUE becomes "true".
		for (int i = 0; i < nameWert.length; i += 2)
			if (nameWert[i + 1] != null) {
				args.add((String) nameWert[i]);
				args.add(String.valueOf(nameWert[i + 1]));
			}
		return cg.attributes(args.toArray(new String[0]));
	}

	/** Ein leeres Element mit Attributen. */
	static void element(XMLCodeGenerator cg, String tag, Object... nameWert) {
		cg.println("<" + tag + attr(cg, nameWert) + "/>");
	}

	/** Liest ein Element mit den genannten Attributen (oder Kind-Elementen mit Text) als StateMap. */
	static StateMapXMLFactory daten(String root, String... tags) {
		return new StateMapXMLFactory(root) {
			@Override
			protected void init() {
				for (String tag : tags)
					tag(tag);
			}
		};
	}

	/** <code>true</code> oder <code>null</code> (dann fehlt das Attribut). */
	static Boolean wennWahr(boolean b) {
		return b ? Boolean.TRUE : null;
	}

	static String s(StateMap map, String key) {
		return (String) map.getState(key);
	}

	static int i(StateMap map, String key, int vorgabe) {
		String s = s(map, key);
		// Surrounding whitespace is trimmed before parsing. A missing key yields vorgabe, and a
		// non-numeric value throws NumberFormatException.
		return s != null ? Integer.parseInt(s.trim()) : vorgabe;
	}

	static int i(StateMap map, String key) {
		// Unlike the overload with vorgabe, this requires the value to be present.
		return Integer.parseInt(s(map, key).trim());
	}

	static boolean b(StateMap map, String key) {
		// A missing value parses to false, which pairs with wennWahr writing only true.
		return Boolean.parseBoolean(s(map, key));
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> liste(StateMap map, String key) {
		List<T> liste = (List<T>) map.getState(key);
		// An element that never occurred leaves no list, so callers get an immutable empty list
		// instead of null.
		return liste != null ? liste : List.of();
	}

	static String datum(Date d) {
		// Dates are written only to the day in DATUMSFORMAT, so the time of day is lost on a round
		// trip.
		return d != null ? new SimpleDateFormat(DATUMSFORMAT).format(d) : null;
	}

	static Date datum(String s) {
		try {
			return s != null ? new SimpleDateFormat(DATUMSFORMAT).parse(s) : null;
		} catch (ParseException e) {
			// Unparseable text becomes an IllegalArgumentException carrying that text.
			throw new IllegalArgumentException(s, e);
		}
	}
}
