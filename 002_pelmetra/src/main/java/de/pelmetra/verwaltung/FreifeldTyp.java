/*
 * Describes a free field by its kind and, for selection fields, its allowed values. convert turns
 * a stored value of any class into the field's type, or into null where it doesn't fit. The values
 * array is copied both in and out, so callers can't change it.
 */
package de.pelmetra.verwaltung;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Typ eines freien Feldes der Mitgliederkartei. Gespeicherte Werte (oft Texte aus der Datei) werden mit
 * {@link #convert(Object)} in den Typ gebracht.
 */
public class FreifeldTyp {

	public enum Art {
		TEXT, ZAHL, DATUM, JA_NEIN, AUSWAHL
	}

	private final Art art;
	private final String[] values;

	public FreifeldTyp(Art art) {
		this.art = art;
		// Kinds other than a selection get an empty array, never null.
		this.values = new String[0];
	}

	/** Auswahlfeld mit den gegebenen Werten. */
	public FreifeldTyp(String... values) {
		this.art = Art.AUSWAHL;
		// Copied so that later changes to the caller's array don't reach this type.
		this.values = values.clone();
	}

	public Art getArt() {
		return art;
	}

	public String[] getValues() {
		return values.clone();
	}

	/**
	 * Liefert den Wert im Typ des Feldes: Text als String, Zahl als BigDecimal, Datum als Date (Text im Format
	 * "dd.MM.yyyy" oder "yyyy-MM-dd"), Ja/Nein als Boolean, Auswahl als einer der Werte. Ein nicht passender Wert
	 * ergibt <code>null</code>.
	 */
	public Object convert(Object val) {
		if (val == null)
			return null;
		// All parsing works on the trimmed text; a value that already has the target class is
		// returned as it is.
		String s = val.toString().trim();
		try {
			return switch (art) {
			case TEXT -> s;
			// A decimal comma is accepted: "3,5" gives 3.5, but "1.234,5" becomes "1.234.5" and
			// yields null.
			case ZAHL -> val instanceof BigDecimal ? val : new BigDecimal(s.replace(',', '.'));
			case DATUM -> val instanceof Date ? val
					: new SimpleDateFormat(s.contains("-") ? "yyyy-MM-dd" : "dd.MM.yyyy").parse(s);
			case JA_NEIN -> val instanceof Boolean ? val
					: s.equalsIgnoreCase("true") || s.equalsIgnoreCase("ja") || s.equals("1");
			// The comparison with the allowed values is exact and case-sensitive.
			case AUSWAHL -> Arrays.asList(values).contains(s) ? s : null;
			};
		} catch (NumberFormatException | ParseException e) {
			return null;
		}
	}
}
