/*
 * The factory picks the French or German subclass by language and falls back to this base, which
 * appends a period.
 */
package de.pelmetra.util;

import java.util.Locale;

public class OrdinalNumberFormatter {

	protected OrdinalNumberFormatter() {
	}

	public static OrdinalNumberFormatter create() {
		// Reads the JVM default locale at each call.
		return create(Locale.getDefault());
	}

	public static OrdinalNumberFormatter create(Locale locale) {
		String lang = locale.getLanguage();

		if(lang.equals(Locale.FRENCH.getLanguage())) {
			return new FrenchOrdinalNumberFormatter();
		} else if(lang.equals(Locale.GERMAN.getLanguage())) {
			return new GermanOrdinalNumberFormatter();
		}
		return new OrdinalNumberFormatter();
	}

	public String getOrdinal(int number, String format) {
		return number + ".";
	}

	/**
	 * For HTML Output we keep it as it is
	 */
	public String toHTML(String text) {
		// Other languages get the text back unchanged.
		return text;
	}

}
