/*
 * Seat enum. Partner and left opponent are computed from ordinals, so the clockwise declaration
 * order must stay. The ordinals also index DoubleDummy and are passed to DDS as the dealer.
 */
package de.pelmetra.bridge;

import java.util.List;
import java.util.Locale;

/**
 * Himmelsrichtung eines Spielers am Tisch, im Uhrzeigersinn ab Nord.
 */
public enum Direction {
	NORTH("N", "N"), EAST("E", "O"), SOUTH("S", "S"), WEST("W", "W");

	/** Alle Richtungen in der Reihenfolge N, O, S, W. */
	public static final List<Direction> VALUES = List.of(values());

	private final String en, de;

	private Direction(String en, String de) {
		this.en = en;
		this.de = de;
	}

	/** Englisch bei Sprache "en", sonst Deutsch, die Sprache des Programms. */
	static boolean isEnglish(Locale locale) {
		// Only the language is compared, so "en_US" and "en_GB" both count as English, and every
		// other locale uses the German letters.
		return "en".equals(locale.getLanguage());
	}

	/** Liefert die Richtung zur Abkürzung (ohne Groß-/Kleinschreibung) oder <code>null</code>. */
	public static Direction getDirection(String abbreviation, Locale locale) {
		for (Direction d : VALUES)
			if (d.getAbbrevation(locale).equalsIgnoreCase(abbreviation == null ? null : abbreviation.trim()))
				return d;
		return null;
	}

	public String getAbbrevation(Locale locale) {
		return isEnglish(locale) ? en : de;
	}

	public Direction getPartner() {
		// E.g. EAST (1) gives (1 + 2) % 4 = 3, which is WEST.
		return VALUES.get((ordinal() + 2) % 4);
	}

	/** Linker Gegner (left hand opponent), der nächste im Uhrzeigersinn. */
	public Direction getLHO() {
		// E.g. WEST (3) gives (3 + 1) % 4 = 0, which is NORTH.
		return VALUES.get((ordinal() + 1) % 4);
	}

	public boolean isNorthSouth() {
		return this == NORTH || this == SOUTH;
	}
}
