/*
 * Immutable wrapper around a BigDecimal whose scale carries the decimal places. Every operation
 * returns a new value; the display minus symbol is the only shared static state.
 */
package de.pelmetra.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;

/**
 * The program's fixed-point number (points, victory points, IMPs, percentages): an exact decimal
 * with a given number of decimal places. Sums and differences are exact; a quotient keeps the
 * decimal places of the dividend, but at least {@link #DIVISION_STELLEN}, rounded half up (away
 * from zero), e.g. 7 / 2 = 3.50 and 20 / 3 = 6.67. Two values are equal when their numbers are
 * equal, whatever their decimal places (1.5 equals 1.50).
 * <p>
 * {@link #toString()} gives the plain form with a point ("-12.50") that {@link #parse(String)}
 * reads back; {@link #format()} gives the display form with the decimal separator of the default
 * locale and the minus symbol chosen in the settings ({@link #setMinusSymbol(String)}).
 */
public final class FixedDecimal extends Number implements Comparable<FixedDecimal> {
	public static final int DIVISION_STELLEN = 2;

	/**
	 * Volatile, so that a change made in the settings is seen by every thread that formats
	 * numbers.
	 */
	private static volatile String minusSymbol = "\u2012";

	private final BigDecimal wert;

	/**
	 * The number wert / 10^stellen with stellen decimal places, e.g. (1550, 2) is 15.50 and (0, 0)
	 * is 0.
	 */
	public FixedDecimal(long wert, int stellen) {
		this(BigDecimal.valueOf(wert, stellen));
	}

	private FixedDecimal(BigDecimal wert) {
		this.wert = wert;
	}

	/** Reads the plain form, also with a decimal comma or one of the display minus symbols. */
	public static FixedDecimal parse(String text) {
		// Text the BigDecimal constructor cannot read makes it throw NumberFormatException. The
		// scale comes from the text, so 1.500 keeps three places.
		String s = text.trim().replace(',', '.').replace('\u2012', '-').replace('\u00F7', '-').replace('\u2212', '-');
		return new FixedDecimal(new BigDecimal(s));
	}

	/** The symbol put before negative numbers by {@link #format()}. */
	public static void setMinusSymbol(String symbol) {
		minusSymbol = symbol;
	}

	public FixedDecimal add(FixedDecimal other) {
		return new FixedDecimal(wert.add(other.wert));
	}

	public FixedDecimal add(int summand) {
		// The int has no decimal places, so the scale stays the same: 15.50 + 2 = 17.50.
		return new FixedDecimal(wert.add(BigDecimal.valueOf(summand)));
	}

	public FixedDecimal subtract(FixedDecimal other) {
		return new FixedDecimal(wert.subtract(other.wert));
	}

	public FixedDecimal multiply(int faktor) {
		// The scale stays the same: 1.25 * 3 = 3.75.
		return new FixedDecimal(wert.multiply(BigDecimal.valueOf(faktor)));
	}

	public FixedDecimal divide(int divisor) {
		// Example: 7.125 / 2 keeps three places, and 3.5625 rounds to 3.563. Dividing by 0 throws
		// ArithmeticException.
		return new FixedDecimal(wert.divide(BigDecimal.valueOf(divisor), Math.max(wert.scale(), DIVISION_STELLEN), RoundingMode.HALF_UP));
	}

	/** One unit of the last decimal place, e.g. 0.01 for 15.50. */
	public FixedDecimal ulp() {
		// For a whole number with scale 0, the result is 1.
		return new FixedDecimal(wert.ulp());
	}

	public int signum() {
		return wert.signum();
	}

	/** The display form with the own decimal places. */
	public String format() {
		// A negative scale, which the public constructor allows, is shown with no decimal places.
		return format(Math.max(wert.scale(), 0));
	}

	/** The display form rounded half up to the given decimal places, e.g. "15,47" or "‒3,00". */
	public String format(int stellen) {
		BigDecimal gerundet = wert.setScale(stellen, RoundingMode.HALF_UP);
		String text = gerundet.abs().toPlainString().replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator());
		// The sign is taken after rounding, so -0.004 shown with two places gives zero digits with
		// no minus symbol.
		return gerundet.signum() < 0 ? minusSymbol + text : text;
	}

	@Override
	public int compareTo(FixedDecimal o) {
		return wert.compareTo(o.wert);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FixedDecimal other && wert.compareTo(other.wert) == 0;
	}

	@Override
	public int hashCode() {
		// Hashes the value without trailing zeros, so 1.5 and 1.50 hash alike, as equals requires;
		// every zero hashes to 0.
		return wert.signum() == 0 ? 0 : wert.stripTrailingZeros().hashCode();
	}

	@Override
	public int intValue() {
		// Drops the fraction, e.g. 3.75 gives 3.
		return wert.intValue();
	}

	@Override
	public long longValue() {
		return wert.longValue();
	}

	@Override
	public float floatValue() {
		return wert.floatValue();
	}

	@Override
	public double doubleValue() {
		return wert.doubleValue();
	}

	@Override
	public String toString() {
		// Plain digits with the value's own scale and never an exponent, e.g. 15.50.
		return wert.toPlainString();
	}
}
