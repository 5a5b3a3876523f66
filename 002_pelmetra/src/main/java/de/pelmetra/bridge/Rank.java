/*
 * Card rank enum in ascending order, used for Card order and for descending output. English writes
 * the ten as "T" and German as "10", and parsing accepts "10" in both.
 */
package de.pelmetra.bridge;

import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Wert einer Karte, aufsteigend von der Zwei bis zum Ass.
 */
public enum Rank {
	TWO("2", "2"), THREE("3", "3"), FOUR("4", "4"), FIVE("5", "5"), SIX("6", "6"), SEVEN("7", "7"), EIGHT("8", "8"),
	NINE("9", "9"), TEN("T", "10"), JACK("J", "B"), QUEEN("Q", "D"), KING("K", "K"), ACE("A", "A");

	private final String en, de;

	private Rank(String en, String de) {
		this.en = en;
		this.de = de;
	}

	String getAbbrevation(Locale locale) {
		return Direction.isEnglish(locale) ? en : de;
	}

	/** Wert zur Abkürzung; "10" gilt in jeder Sprache. Sonst <code>null</code>. */
	static Rank get(String s, Locale locale) {
		for (Rank rank : values())
			if (rank.getAbbrevation(locale).equalsIgnoreCase(s) || rank == TEN && s.equals("10"))
				return rank;
		return null;
	}

	/**
	 * Die Werte absteigend hintereinander, z.B. "AKT2" (englisch) oder "AK102"; leer ohne Werte.
	 */
	public static String toString(Collection<Rank> ranks, Locale locale) {
		// The German ten takes two characters, so "AK102" has five characters for four ranks and
		// cannot be split letter by letter.
		return ranks.stream().sorted(Comparator.reverseOrder()).map(r -> r.getAbbrevation(locale)).collect(Collectors.joining());
	}
}
