/*
 * Converts a player file to XML and back. On writing, writeXML prints the root tag around one
 * Spieler block per player. On reading, init registers a repeatable nested SpielerXMLFactory, and
 * getResult collects that factory's results from the shared StateMap into a new Spielerkartei.
 * Each Spieler block holds one child element per field, and values travel as strings. The static
 * helpers println, datum and s are shared by both factories, so the write and read sides use the
 * same text formats.
 */
package de.pelmetra.xml.verwaltung;

import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Liest und schreibt die Spielerkartei (auch die gespeicherte Verbandskartei): ein Element <code>Spielerkartei</code>
 * mit einem Element <code>Spieler</code> je Spieler. Leere Felder werden nicht geschrieben.
 */
public class SpielerkarteiXMLFactory extends XMLFactory<Spielerkartei> {

	/**
	 * ROOT is both the tag written by writeXML and the tag this factory is registered for in the
	 * constructor, so the two always match.
	 */
	public static final String ROOT = "Spielerkartei";

	/**
	 * A date is written as year-month-day only, for example 2001-05-30. Any time of day is dropped
	 * on writing and reads back as midnight in the default time zone.
	 */
	static final String DATUMSFORMAT = "yyyy-MM-dd";

	public static void writeXML(XMLCodeGenerator cg, Collection<? extends Spieler> spieler) {
		cg.printlnTag(ROOT);
		for (Spieler s : spieler)
			SpielerXMLFactory.writeXML(cg, s);
		cg.printlnTagEnd(ROOT);
	}

	public SpielerkarteiXMLFactory() {
		super(ROOT);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Spielerkartei getResult(StateMap map, String text, Object parent) {
		Spielerkartei kartei = new Spielerkartei();
		// The nested factory registered with tagMulti leaves its results under its own ROOT, and
		// the code reads them as a list. The value is null when no Spieler element appeared, which
		// gives an empty Spielerkartei.
		List<Spieler> spieler = (List<Spieler>) map.getState(SpielerXMLFactory.ROOT);
		if (spieler != null)
			spieler.forEach(kartei::addSpieler);
		return kartei;
	}

	@Override
	protected void init() {
		tagMulti(new SpielerXMLFactory());
	}

	/**
	 * Null and "" are both skipped, so such a field reads back as null, never as an empty string.
	 */
	static void println(XMLCodeGenerator cg, String tag, String value) {
		if (value != null && !value.isEmpty())
			cg.println(tag, value);
	}

	/**
	 * A new SimpleDateFormat is made on every call, so no formatter instance is shared between
	 * threads.
	 */
	static String datum(Date d) {
		return d != null ? new SimpleDateFormat(DATUMSFORMAT).format(d) : null;
	}

	/**
	 * This is the inverse of datum(Date), and null passes through. Text that does not fit the
	 * pattern becomes an IllegalArgumentException carrying that text, which aborts reading. The
	 * default lenient parsing rolls over out-of-range values, so 2001-02-30 becomes 2 March.
	 */
	static Date datum(String s) {
		try {
			return s != null ? new SimpleDateFormat(DATUMSFORMAT).parse(s) : null;
		} catch (ParseException e) {
			throw new IllegalArgumentException(s, e);
		}
	}

	/**
	 * Returns null for an element that did not appear; the cast assumes element text is stored as
	 * a String.
	 */
	static String s(StateMap map, String tag) {
		return (String) map.getState(tag);
	}

	/**
	 * Ein einzelner Spieler.
	 */
	public static class SpielerXMLFactory extends XMLFactory<Spieler> {

		public static final String ROOT = "Spieler";
		/**
		 * These are the element names inside a Spieler block; renaming one stops files that were
		 * already written from reading back that field.
		 */
		static final String KEY = "Key", NACHNAME = "Nachname", VORNAME = "Vorname", GRAD = "Grad", ZUSATZ = "Zusatz",
				ANREDE = "ZusatzIstAnrede", GESCHLECHT = "Geschlecht", NUMMER = "Nummer",
				VERBANDSNUMMER = "Verbandsnummer", CLUB = "Club", PUNKTESAMMLER = "Punktesammler",
				BEMERKUNG = "Bemerkung", GEBURTSDATUM = "Geburtsdatum";

		public static void writeXML(XMLCodeGenerator cg, Spieler s) {
			cg.printlnTag(ROOT);
			println(cg, KEY, s.getKey() != null ? s.getKey().wert() : null);
			println(cg, NACHNAME, s.getNachname());
			println(cg, VORNAME, s.getVorname());
			println(cg, GRAD, s.getGrad());
			println(cg, ZUSATZ, s.getZusatz());
			// Only true is written. False is left out and reads back false, because
			// Boolean.parseBoolean(null) is false.
			println(cg, ANREDE, s.zusatzIstAnrede() ? "true" : null);
			// The enum constant's name is written and read back with Geschlecht.valueOf, which
			// throws for an unknown name.
			println(cg, GESCHLECHT, s.getGeschlecht() != null ? s.getGeschlecht().name() : null);
			println(cg, NUMMER, s.getNummer());
			println(cg, VERBANDSNUMMER, s.getVerbandsnummer());
			println(cg, CLUB, s.getClub());
			// Punktesammler is always written, as "true" or "false", because Boolean.toString
			// never yields an empty string.
			println(cg, PUNKTESAMMLER, Boolean.toString(s.isPunktesammler()));
			println(cg, BEMERKUNG, s.getBemerkung());
			println(cg, GEBURTSDATUM, datum(s.getGeburtsdatum()));
			cg.printlnTagEnd(ROOT);
		}

		public SpielerXMLFactory() {
			super(ROOT);
		}

		@Override
		protected Spieler getResult(StateMap map, String text, Object parent) {
			String key = s(map, KEY);
			String geschlecht = s(map, GESCHLECHT);
			// The argument order must match the Spieler constructor. Missing elements become null,
			// the key is rebuilt from the text written by wert(), and boolean text other than
			// "true" in any case reads as false.
			return new Spieler(key != null ? new Spieler.Key(key) : null, s(map, NACHNAME), s(map, VORNAME),
					s(map, GRAD), s(map, ZUSATZ), Boolean.parseBoolean(s(map, ANREDE)),
					geschlecht != null ? Geschlecht.valueOf(geschlecht) : null, s(map, NUMMER),
					s(map, VERBANDSNUMMER), s(map, CLUB), Boolean.parseBoolean(s(map, PUNKTESAMMLER)),
					s(map, BEMERKUNG), datum(s(map, GEBURTSDATUM)));
		}

		@Override
		protected void init() {
			// This list must name every child element that writeXML can print, so that each one is
			// read into the map.
			for (String tag : new String[] { KEY, NACHNAME, VORNAME, GRAD, ZUSATZ, ANREDE, GESCHLECHT, NUMMER,
					VERBANDSNUMMER, CLUB, PUNKTESAMMLER, BEMERKUNG, GEBURTSDATUM })
				tag(tag);
		}
	}
}
