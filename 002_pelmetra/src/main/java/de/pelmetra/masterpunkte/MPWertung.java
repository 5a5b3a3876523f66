/*
 * Base for a masterpoint award; toString formats its value with the default locale and drops
 * trailing zeros.
 */
package de.pelmetra.masterpunkte;

import java.text.DecimalFormat;

/**
 * Masterpunkte, die ein Teilnehmer in einer Gruppe gewonnen hat.
 */
public abstract class MPWertung {

	public abstract double getWert();

	/** Der Wert mit höchstens zwei Nachkommastellen, z.B. "12,5". */
	@Override
	public String toString() {
		return new DecimalFormat("0.##").format(getWert());
	}
}
