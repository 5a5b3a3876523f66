/*
 * Marks correction points as credited straight to a team's victory points. Only the type differs,
 * so equals never matches plain Korrekturpunkte with the same values.
 */
package de.pelmetra.score;

import de.pelmetra.util.FixedDecimal;

/**
 * Korrekturpunkte, die direkt den Siegpunkten eines Teams gutgeschrieben oder abgezogen werden.
 */
public class DirektTeamKorrekturpunkte extends Korrekturpunkte {

	public DirektTeamKorrekturpunkte(FixedDecimal punkte, String grund, int runde) {
		super(punkte, grund, runde);
	}
}
