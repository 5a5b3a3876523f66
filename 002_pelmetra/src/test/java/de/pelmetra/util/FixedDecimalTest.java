/*
 * Checks that FixedDecimal division keeps two places with half-up rounding, and that format and
 * parse use the default locale's decimal separator and the settable minus symbol. The constructor
 * takes an unscaled value and a number of places, so FixedDecimal(-125, 1) is -12.5.
 */
package de.pelmetra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class FixedDecimalTest {

	@Test
	void divisionKeepsTwoPlacesRoundedHalfUp() {
		FixedDecimal sieben = new FixedDecimal(7, 0);
		assertEquals("3.50", sieben.divide(2).toString());
		assertEquals("6.67", new FixedDecimal(20, 0).divide(3).toString());
		assertEquals("-6.67", new FixedDecimal(-20, 0).divide(3).toString());
		// the sandbox split of KurzSandkastenMatch: (7 + 4) / 2 - 7 / 2 = 2
		assertEquals(new FixedDecimal(2, 0), sieben.add(new FixedDecimal(4, 0)).divide(2).subtract(sieben.divide(2)));
	}

	@Test
	void formatUsesMinusSymbolAndDecimalSeparator() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			FixedDecimal.setMinusSymbol("\u00F7");
			assertEquals("\u00F712,5", FixedDecimal.parse("-12.5").format());
			// format(2) forces two places, so 2 / 3 gives 0,67.
			assertEquals("0,67", new FixedDecimal(2, 0).divide(3).format(2));
			assertEquals(FixedDecimal.parse("\u00F712,50"), new FixedDecimal(-125, 1));
		} finally {
			// This runs even when an assertion fails, so no other test sees the changed symbol or
			// locale.
			FixedDecimal.setMinusSymbol("\u2012");
			Locale.setDefault(locale);
		}
	}
}
