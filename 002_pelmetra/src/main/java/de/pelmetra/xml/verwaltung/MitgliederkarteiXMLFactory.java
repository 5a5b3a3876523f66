/*
 * Writes a member card index as nested elements and rebuilds it on reading. The root holds the
 * club name, the free field definitions (name and kind as attributes, with Wert children listing
 * choices) and one element per member. Each member element holds the member's fields and, for each
 * defined free field, its value as text. Reading builds the index with the club and free fields
 * first. A delayed child factory then reads the members, receives the index as parent and gets the
 * raw free field texts as a name-to-text map.
 */
package de.pelmetra.xml.verwaltung;

import static de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory.datum;
import static de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory.println;
import static de.pelmetra.xml.verwaltung.SpielerkarteiXMLFactory.s;

import de.pelmetra.util.Pair;
import de.pelmetra.util.StateMap;
import de.pelmetra.util.generation.XMLCodeGenerator;
import de.pelmetra.util.generation.XMLFactory;
import de.pelmetra.verwaltung.FreifeldTyp;
import de.pelmetra.verwaltung.Geschlecht;
import de.pelmetra.verwaltung.Mitglied;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Liest und schreibt die Mitgliederkartei: Club, die freien Felder mit ihren Typen und die Mitglieder. Die Werte
 * freier Felder stehen als Text in der Datei; das Mitglied wandelt sie beim Lesen in den Typ des Feldes.
 */
public class MitgliederkarteiXMLFactory extends XMLFactory<Mitgliederkartei> {

	public static final String ROOT = "Mitgliederkartei";
	private static final String CLUB = "Club", FREIFELD = "Freifeld", MITGLIED = "Mitglied", FELD = "Feld",
			NAME = "Name", TYP = "Typ", WERT = "Wert";
	private static final String KEY = "Key", NACHNAME = "Nachname", VORNAME = "Vorname", GRAD = "Grad",
			ZUSATZ = "Zusatz", ANREDE = "ZusatzIstAnrede", GESCHLECHT = "Geschlecht", VERBANDSNUMMER = "Verbandsnummer",
			GEBURTSDATUM = "Geburtsdatum", EINTRITT = "Eintrittsdatum", AUSTRITT = "Austrittsdatum",
			ERSTMITGLIED = "Erstmitglied", PUNKTESAMMLER = "Punktesammler", STRASSE = "StrasseHnr", PLZ = "Plz",
			WOHNORT = "Wohnort", TELEFON = "Telefon", EMAIL = "EMail";

	public static void writeXML(XMLCodeGenerator cg, Mitgliederkartei kartei) {
		cg.printlnTag(ROOT);
		println(cg, CLUB, kartei.getClub());
		// Free field definitions come before the members, and each member's values are written in
		// the order of the index's free field names.
		for (Map.Entry<String, FreifeldTyp> e : kartei.getFreieFelder().entrySet()) {
			cg.printlnTag(FREIFELD, cg.attributes(NAME, e.getKey(), TYP, e.getValue().getArt().name()));
			// Only AUSWAHL kinds are built from these values on reading; for other kinds they are
			// read but not used.
			for (String wert : e.getValue().getValues())
				cg.println(WERT, wert);
			cg.printlnTagEnd(FREIFELD);
		}
		for (Mitglied m : kartei.getMitglieder()) {
			cg.printlnTag(MITGLIED);
			// The key is written as its wert text, and reading wraps it again in Spieler.Key.
			println(cg, KEY, m.getKey() != null ? m.getKey().wert() : null);
			println(cg, NACHNAME, m.getNachname());
			println(cg, VORNAME, m.getVorname());
			println(cg, GRAD, m.getGrad());
			println(cg, ZUSATZ, m.getZusatz());
			// This flag is written only when true, and a missing flag parses to false on reading.
			println(cg, ANREDE, m.zusatzIstAnrede() ? "true" : null);
			println(cg, GESCHLECHT, m.getGeschlecht() != null ? m.getGeschlecht().name() : null);
			println(cg, VERBANDSNUMMER, m.getVerbandsnummer());
			println(cg, GEBURTSDATUM, datum(m.getGeburtsdatum()));
			println(cg, EINTRITT, datum(m.getEintrittsdatum()));
			println(cg, AUSTRITT, datum(m.getAustrittsdatum()));
			println(cg, ERSTMITGLIED, m.isErstmitglied() ? "true" : null);
			// Unlike the other flags, Punktesammler is always written, as "true" or "false".
			println(cg, PUNKTESAMMLER, Boolean.toString(m.isPunktesammler()));
			println(cg, STRASSE, m.getStrasseHnr());
			println(cg, PLZ, m.getPlz());
			println(cg, WOHNORT, m.getWohnort());
			println(cg, TELEFON, m.getTelefon());
			println(cg, EMAIL, m.getEMail());
			// The loop runs over the index's field names rather than the member's values, so
			// values under names not defined in the index are not written. Null values are
			// skipped.
			for (String feld : kartei.getFreieFelder().keySet()) {
				Object wert = m.getFreiesFeld(feld);
				if (wert != null) {
					cg.printlnTag(FELD, cg.attributes(NAME, feld));
					cg.println(WERT, text(wert));
					cg.printlnTagEnd(FELD);
				}
			}
			cg.printlnTagEnd(MITGLIED);
		}
		cg.printlnTagEnd(ROOT);
	}

	private static String text(Object wert) {
		// Dates use the shared date text and BigDecimal uses toPlainString, so a value of 1E+3 is
		// written as "1000" rather than in exponent form. Anything else uses toString.
		return wert instanceof Date d ? datum(d) : wert instanceof BigDecimal b ? b.toPlainString() : wert.toString();
	}

	public MitgliederkarteiXMLFactory() {
		super(ROOT);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Mitgliederkartei getResult(StateMap map, String text, Object parent) {
		Mitgliederkartei kartei = new Mitgliederkartei();
		kartei.setClub(s(map, CLUB));
		// tagMulti delivers the Freifeld children as a list of pairs; an index without them keeps
		// its free field map empty.
		List<Pair<String, FreifeldTyp>> felder = (List<Pair<String, FreifeldTyp>>) map.getState(FREIFELD);
		if (felder != null)
			felder.forEach(p -> kartei.getFreieFelder().put(p.first(), p.second()));
		return kartei;
	}

	@Override
	protected void init() {
		tag(CLUB);
		tagMulti(new FreifeldXMLFactory());
		// Members are delayed because MitgliedXMLFactory casts its parent to Mitgliederkartei, so
		// it needs the index built by getResult.
		tagDelayedMulti(new MitgliedXMLFactory());
	}

	private static class FreifeldXMLFactory extends XMLFactory<Pair<String, FreifeldTyp>> {
		FreifeldXMLFactory() {
			super(FREIFELD);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected Pair<String, FreifeldTyp> getResult(StateMap map, String text, Object parent) {
			// An unknown or missing Typ makes valueOf throw.
			FreifeldTyp.Art art = FreifeldTyp.Art.valueOf(s(map, TYP));
			// Wert children are collected as a list of strings; with none, an AUSWAHL field gets
			// an empty choice array.
			List<String> werte = (List<String>) map.getOrDefault(WERT, List.of());
			return new Pair<>(s(map, NAME),
					art == FreifeldTyp.Art.AUSWAHL ? new FreifeldTyp(werte.toArray(new String[0])) : new FreifeldTyp(art));
		}

		@Override
		protected void init() {
			tag(NAME);
			tag(TYP);
			// The identity converter just gathers each Wert text into the list.
			tagConvertMulti(WERT, s -> s);
		}
	}

	private static class FeldXMLFactory extends XMLFactory<Pair<String, String>> {
		FeldXMLFactory() {
			super(FELD);
		}

		@Override
		protected Pair<String, String> getResult(StateMap map, String text, Object parent) {
			// The value stays raw text here.
			return new Pair<>(s(map, NAME), s(map, WERT));
		}

		@Override
		protected void init() {
			tag(NAME);
			tag(WERT);
		}
	}

	private static class MitgliedXMLFactory extends XMLFactory<Mitglied> {
		MitgliedXMLFactory() {
			super(MITGLIED);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected Mitglied getResult(StateMap map, String text, Object parent) {
			Map<String, Object> freieFelder = new HashMap<>();
			// Feld children arrive as a list of name/text pairs; if a name appears twice, the
			// later value overwrites the earlier one in the map.
			List<Pair<String, String>> felder = (List<Pair<String, String>>) map.get(FELD);
			if (felder != null)
				felder.forEach(p -> freieFelder.put(p.first(), p.second()));
			String key = s(map, KEY);
			String geschlecht = s(map, GESCHLECHT);
			// A missing key or Geschlecht becomes null, and an unknown Geschlecht name makes
			// valueOf throw. Missing booleans read as false through parseBoolean.
			return new Mitglied((Mitgliederkartei) parent, key != null ? new Spieler.Key(key) : null, s(map, NACHNAME),
					s(map, VORNAME), s(map, GRAD), s(map, ZUSATZ), Boolean.parseBoolean(s(map, ANREDE)),
					geschlecht != null ? Geschlecht.valueOf(geschlecht) : null, s(map, VERBANDSNUMMER),
					datum(s(map, GEBURTSDATUM)), datum(s(map, EINTRITT)), datum(s(map, AUSTRITT)),
					Boolean.parseBoolean(s(map, ERSTMITGLIED)), Boolean.parseBoolean(s(map, PUNKTESAMMLER)),
					s(map, STRASSE), s(map, PLZ), s(map, WOHNORT), s(map, TELEFON), s(map, EMAIL), freieFelder);
		}

		@Override
		protected void init() {
			for (String tag : new String[] { KEY, NACHNAME, VORNAME, GRAD, ZUSATZ, ANREDE, GESCHLECHT, VERBANDSNUMMER,
					GEBURTSDATUM, EINTRITT, AUSTRITT, ERSTMITGLIED, PUNKTESAMMLER, STRASSE, PLZ, WOHNORT, TELEFON,
					EMAIL })
				tag(tag);
			tagMulti(new FeldXMLFactory());
		}
	}
}
