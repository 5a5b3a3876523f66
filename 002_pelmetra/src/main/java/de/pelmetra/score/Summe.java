/*
 * Running total of FixedDecimal points that also counts its terms, so an average can be formed
 * from it later.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

/**
 * Eine Summe von Punkten zusammen mit der Anzahl der Summanden.
 */
public class Summe implements Cloneable {

	/**
	 * Zero with no decimal places, the starting value of every new total.
	 */
	private static final FixedDecimal NULL = new FixedDecimal(0, 0);

	private FixedDecimal summe = NULL;
	private int anzahl;

	public void add(FixedDecimal punkte) {
		summe = summe.add(punkte);
		anzahl++;
	}

	/**
	 * Undoes an add. If called for a value that was never added, anzahl can drop below zero.
	 */
	public void subtract(FixedDecimal punkte) {
		summe = summe.subtract(punkte);
		anzahl--;
	}

	public FixedDecimal getSumme() {
		return summe;
	}

	public int getAnzahl() {
		return anzahl;
	}

	@Override
	public Summe clone() {
		try {
			return (Summe) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return summe + " (" + anzahl + ")";
	}
}
