/*
 * Playing card record, ordered by suit and then by rank through the enums' declaration orders.
 * parse and toString(Locale) use the same letters, so text written in one locale reads back in
 * that locale.
 */
package de.pelmetra.bridge;

import java.util.Comparator;
import java.util.Locale;

/**
 * Eine Spielkarte. Geordnet nach Farbe, dann Wert (aufsteigend).
 */
public record Card(Suit suit, Rank rank) implements Comparable<Card> {

	/**
	 * Both fields are compared, so compareTo is zero exactly when equals is true. The TreeSet in
	 * CardSet needs this to keep distinct cards apart.
	 */
	private static final Comparator<Card> ORDER = Comparator.comparing(Card::getSuit).thenComparing(Card::getRank);

	/** Liest eine Karte in der Sprache des Programms, siehe {@link #parse(String, Locale)}. */
	public static Card parse(String s) {
		return parse(s, Locale.getDefault());
	}

	/**
	 * Liest Farbe (Buchstabe oder Symbol) und Wert, z.B. "SK", "H10", "♠A" (englisch) oder "PD" (deutsch).
	 * Liefert <code>null</code> bei leerem oder unlesbarem Text.
	 */
	public static Card parse(String s, Locale locale) {
		if (s == null || s.isBlank())
			return null;
		s = s.trim();
		// The first character is the suit and the rest is the rank. For example, "H10" in English
		// gives suit "H" and rank "10", which is TEN. A one-character text leaves an empty rank
		// and returns null.
		Suit suit = Suit.get(s.substring(0, 1), locale);
		Rank rank = Rank.get(s.substring(1).trim(), locale);
		return suit == null || rank == null ? null : new Card(suit, rank);
	}

	public Suit getSuit() {
		return suit;
	}

	public Rank getRank() {
		return rank;
	}

	/** Farbsymbol und Wert, z.B. "♠10". */
	public String toSymbolString() {
		return suit.getSymbol() + rank.getAbbrevation(Locale.getDefault());
	}

	/** Farbe und Wert als Buchstaben, lesbar mit {@link #parse(String, Locale)}. */
	public String toString(Locale locale) {
		return suit.getAbbrevation(locale) + rank.getAbbrevation(locale);
	}

	@Override
	public String toString() {
		return toString(Locale.getDefault());
	}

	@Override
	public int compareTo(Card o) {
		return ORDER.compare(this, o);
	}
}
