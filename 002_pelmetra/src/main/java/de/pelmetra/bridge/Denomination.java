/*
 * Contract strain with English and German abbreviations and names. The declaration order, clubs to
 * notrump, is also the ordinal index DoubleDummy uses. "C" is clubs in English but hearts in
 * German, so the locale must match the text.
 */
package de.pelmetra.bridge;

import java.util.List;
import java.util.Locale;

/**
 * Spielart eines Kontrakts: die vier Farben aufsteigend, dann Sans Atout.
 */
public enum Denomination {
	CLUBS("C", "T", "Clubs", "Treff"), DIAMONDS("D", "K", "Diamonds", "Karo"), HEARTS("H", "C", "Hearts", "Coeur"),
	SPADES("S", "P", "Spades", "Pik"), NOTRUMP("NT", "SA", "Notrump", "Sans Atout");

	/** Alle Spielarten in der Reihenfolge Treff, Karo, Coeur, Pik, Sans Atout. */
	public static final List<Denomination> VALUES = List.of(values());

	private final String en, de, nameEn, nameDe;

	private Denomination(String en, String de, String nameEn, String nameDe) {
		this.en = en;
		this.de = de;
		this.nameEn = nameEn;
		this.nameDe = nameDe;
	}

	public String getAbbrevation(Locale locale) {
		return Direction.isEnglish(locale) ? en : de;
	}

	public String getName() {
		return Direction.isEnglish(Locale.getDefault()) ? nameEn : nameDe;
	}

	/**
	 * PlayedContract.getScore gives these two strains 20 per trick and the others 30.
	 */
	boolean isMinor() {
		return this == CLUBS || this == DIAMONDS;
	}
}
