/*
 * Builds French ordinals by appending a suffix chosen by the number and the format flags, and
 * marks ordinal suffixes as superscript for HTML.
 */
package de.pelmetra.util;

public class FrenchOrdinalNumberFormatter extends OrdinalNumberFormatter {

	@Override
	public String getOrdinal(int number, String format) {
		String suffix = getSuffix(number, format.toLowerCase());
		return number + suffix;
	}

	/**
	 * The format is already lowercased: "+" adds a plural "s" and "f" makes 1 feminine, so 1 with
	 * "F+" gives "res" and 3 gives "e".
	 */
	private String getSuffix(int number, String format) {
		boolean plural = format.contains("+");
		boolean feminin = format.contains("f");
		String suffix;
		if(number == 1) {
			suffix = feminin ? "re" : "er";
		} else {
			suffix = "e";
		}
		return plural ? suffix + "s" : suffix;
	}

	@Override
	public String toHTML(String text) {
		// A suffix is wrapped only right after a digit and only when no word character follows it.
		return text.replaceAll("(\\d)(er|re|e|ère|me|ème|è|ers|res|es|ères|mes|èmes|ès)(?!\\w)", "$1<sup>$2</sup>")
				.replaceAll("(2)(d|nd|de|nde|ds|nds|des|ndes)", "$1<sup>$2</sup>").replaceAll("N°s", "N<sup>os</sup>").replaceAll("N°",
						"N<sup>o</sup>");
	}
}
