/*
 * German ordinals are the number plus a period, and the format is ignored.
 */
package de.pelmetra.util;

public class GermanOrdinalNumberFormatter extends OrdinalNumberFormatter {

	@Override
	public String getOrdinal(int number, String format) {
		return number + ".";
	}

}
