/*
 * Contract result record: parse builds it from text, toString writes it back, and getScore turns
 * it into duplicate points from North/South's view. PASS has level 0 and null declarer, strain and
 * risk, so getScore and toString must test isPass before using those fields.
 */
package de.pelmetra.bridge;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Ein gespielter Kontrakt: Alleinspieler, Stufe, Spielart, Kontra-Stufe und die Zahl der Stiche des Alleinspielers
 * (0 bis 13). {@link #PASS} steht für ein eingepasstes Board.
 */
public record PlayedContract(Direction declarer, int level, Denomination denomination, Risk risk, int tricks) {

	public static final PlayedContract PASS = new PlayedContract(null, 0, null, null, 0);

	/** Liest einen Kontrakt in der Sprache des Programms, siehe {@link #parse(String, Locale)}. */
	public static PlayedContract parse(String s) {
		return parse(s, Locale.getDefault());
	}

	/**
	 * Liest "Pass"/"Passe" oder einen Kontrakt mit Ergebnis, Leerzeichen werden übergangen. Der Alleinspieler steht
	 * vor der Stufe oder nach der Spielart, das Ergebnis ("=", "+n", "-n") am Ende, z.B. "N4Sx+1", "4 NT S=" (englisch)
	 * oder "O3SA-2", "4PN=" (deutsch). Liefert <code>null</code> bei unlesbarem Text oder unmöglicher Stichzahl.
	 */
	public static PlayedContract parse(String s, Locale locale) {
		if (s == null)
			return null;
		// Whitespace is removed and the text upper-cased with Locale.ROOT, so "4 nt s =" reads
		// like "4NTS=" under any default locale.
		s = s.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
		if (s.matches("PASSE?"))
			return PASS;
		String dir = Direction.VALUES.stream().map(d -> d.getAbbrevation(locale)).collect(Collectors.joining("|"));
		// Longer abbreviations come first in the alternation, so "SA" or "NT" is tried before any
		// one-letter strain.
		String den = Denomination.VALUES.stream().map(d -> d.getAbbrevation(locale)).sorted((a, b) -> b.length() - a.length())
				.collect(Collectors.joining("|"));
		// Groups: 1 is a declarer before the level, 2 the level, 3 the strain, 4 the doubles after
		// the strain, 5 a declarer after the strain, 6 the doubles after that, and 7 the result.
		Matcher m = Pattern.compile("(" + dir + ")?([1-7])(" + den + ")(X{0,2})(" + dir + ")?(X{0,2})(=|[+-]\\d{1,2})").matcher(s);
		// Exactly one of groups 1 and 5 must hold the declarer, and there may be at most two X in
		// total. "N4SX+1" passes; "N4SE=" and "4SXXNX=" do not.
		if (!m.matches() || (m.group(1) == null) == (m.group(5) == null) || m.group(4).length() + m.group(6).length() > 2)
			return null;
		Direction declarer = Direction.getDirection(m.group(1) != null ? m.group(1) : m.group(5), locale);
		Denomination denomination = null;
		for (Denomination d : Denomination.VALUES)
			if (d.getAbbrevation(locale).equalsIgnoreCase(m.group(3)))
				denomination = d;
		int level = Integer.parseInt(m.group(2));
		// E.g. "4S-2" gives 6 + 4 - 2 = 8 tricks. "1C+7" would give 14 and is rejected below.
		int tricks = 6 + level + (m.group(7).equals("=") ? 0 : Integer.parseInt(m.group(7)));
		if (tricks < 0 || tricks > 13)
			return null;
		// Risk is indexed by the number of X: 0 is undoubled, 1 doubled, 2 redoubled.
		return new PlayedContract(declarer, level, denomination, Risk.values()[m.group(4).length() + m.group(6).length()], tricks);
	}

	public boolean isPass() {
		return level == 0;
	}

	public Direction getDeclarer() {
		return declarer;
	}

	/**
	 * Das Ergebnis für Nord/Süd nach den Regeln des Duplicate-Bridge (negativ, wenn Ost/West schreibt).
	 *
	 * @param gefahrenlage die Gefahrenlage des Boards
	 */
	public int getScore(Vulnerability gefahrenlage) {
		if (isPass())
			return 0;
		// Vulnerability is taken for the declarer's side.
		boolean vul = gefahrenlage.isVulnerable(declarer);
		int factor = risk.getFactor();
		int diff = tricks - 6 - level;
		int score;
		if (diff >= 0) {
			int perTrick = denomination.isMinor() ? 20 : 30;
			int trickScore = (level * perTrick + (denomination == Denomination.NOTRUMP ? 10 : 0)) * factor;
			// A part score earns 50; once trick points reach 100, the game bonus is 300, or 500
			// when vulnerable. E.g. N 4S= vulnerable gives 120 + 500 = 620.
			score = trickScore + (trickScore >= 100 ? vul ? 500 : 300 : 50);
			if (level == 6)
				score += vul ? 750 : 500;
			else if (level == 7)
				score += vul ? 1500 : 1000;
			if (risk == Risk.UNDOUBLED)
				score += diff * perTrick;
			else // Überstiche je 100 (in Gefahr 200), dazu 50 für den erfüllten Kontrakt, bei Rekontra doppelt
				score += (diff * (vul ? 200 : 100) + 50) * factor / 2;
		} else if (risk == Risk.UNDOUBLED)
			score = diff * (vul ? 100 : 50);
		else { // kontriert: 100, 300, 500, dann je 300 mehr; in Gefahr 200, dann je 300 mehr; Rekontra doppelt
			int down = -diff;
			// E.g. doubled nonvulnerable down 3 gives 100 + 400 + 0 = 500, and doubled vulnerable
			// down 2 gives 600 - 100 = 500; a redoubled factor of 4 doubles both.
			score = -(vul ? 300 * down - 100 : 100 + 200 * Math.min(down - 1, 2) + 300 * Math.max(down - 3, 0)) * factor / 2;
		}
		// An East/West declarer flips the sign, so the result is always from North/South's view.
		return declarer.isNorthSouth() ? score : -score;
	}

	/** Lesbar mit {@link #parse(String)}, z.B. "N4Px+1" oder "PASS". */
	@Override
	public String toString() {
		if (isPass())
			return "PASS";
		Locale locale = Locale.getDefault();
		int diff = tricks - 6 - level;
		// Doubles are written in lower case. parse upper-cases before matching, so the text reads
		// back under the same default locale.
		return declarer.getAbbrevation(locale) + level + denomination.getAbbrevation(locale) + "x".repeat(risk.ordinal())
				+ (diff == 0 ? "=" : diff > 0 ? "+" + diff : String.valueOf(diff));
	}
}
