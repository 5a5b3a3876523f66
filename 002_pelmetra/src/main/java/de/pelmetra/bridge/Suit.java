/*
 * Card suit enum ordered clubs, diamonds, hearts, spades. Each suit has letters for both
 * languages, a symbol character and a display color, and Suit.get accepts either a letter or the
 * symbol.
 */
package de.pelmetra.bridge;

import java.awt.Color;
import java.util.Locale;

/**
 * Farbe einer Karte, aufsteigend.
 */
public enum Suit {
	CLUBS("C", "T", '\u2663', Color.BLACK), DIAMONDS("D", "K", '\u2666', Color.RED), HEARTS("H", "C", '\u2665', Color.RED),
	SPADES("S", "P", '\u2660', Color.BLACK);

	private final String en, de;
	private final char symbol;
	private final Color color;

	private Suit(String en, String de, char symbol, Color color) {
		this.en = en;
		this.de = de;
		this.symbol = symbol;
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	char getSymbol() {
		return symbol;
	}

	String getAbbrevation(Locale locale) {
		return Direction.isEnglish(locale) ? en : de;
	}

	/** Farbe zu Buchstabe oder Symbol, sonst <code>null</code>. */
	static Suit get(String s, Locale locale) {
		for (Suit suit : values())
			if (suit.getAbbrevation(locale).equalsIgnoreCase(s) || s.equals(String.valueOf(suit.symbol)))
				return suit;
		return null;
	}
}
