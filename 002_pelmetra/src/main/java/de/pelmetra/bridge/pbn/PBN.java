/*
 * Converts between Deal objects and PBN text, always with English abbreviations. getDealString
 * builds the value of the Deal tag from the four hands. parse reads a PBN file one line at a time
 * and builds one Deal per Board tag from the tags that follow it.
 */
package de.pelmetra.bridge.pbn;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.bridge.Vulnerability;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Portable Bridge Notation: Richtungen, Farben und Werte werden englisch geschrieben (N, E, S, W; S, H, D, C; A K Q J T).
 */
public class PBN {

	public static final Locale PBN_LOCALE = Locale.ENGLISH;

	/**
	 * The trimmed line has to be exactly one tag. Because the value group is greedy, it runs up to
	 * the last quote that comes before the closing bracket.
	 */
	private static final Pattern TAG = Pattern.compile("\\[(\\w+)\\s+\"(.*)\"\\]");
	/**
	 * This order matches both the suit order inside a Deal string and the "SHDC" lookup in parse.
	 */
	private static final List<Suit> SUITS = List.of(Suit.SPADES, Suit.HEARTS, Suit.DIAMONDS, Suit.CLUBS);

	/** Wert des Deal-Tags: "N:" und die Hände im Uhrzeigersinn, je "Pik.Coeur.Karo.Treff"; eine leere Hand als "-". */
	public static String getDealString(Deal deal) {
		// Hands follow Direction.VALUES starting with North, so a result looks like
		// "N:AK.QJ2.T9.8765 - ..." with suits joined by dots and hands by spaces.
		return "N:" + Direction.VALUES.stream().map(deal::getHand).map(h -> h.isEmpty() ? "-"
				: SUITS.stream().map(s -> Rank.toString(h.getRanks(s), PBN_LOCALE)).collect(Collectors.joining(".")))
				.collect(Collectors.joining(" "));
	}

	/**
	 * Liest die Verteilungen einer PBN-Datei: je Board-Tag ein Deal mit Nummer, dazu Teiler, Gefahrenlage und Hände aus
	 * den Tags Dealer, Vulnerable und Deal.
	 */
	public static List<Deal> parse(BufferedReader in) throws IOException {
		List<Deal> deals = new ArrayList<>();
		Deal deal = null;
		for (String line; (line = in.readLine()) != null;) {
			Matcher m = TAG.matcher(line.trim());
			// Lines that are not tags, such as comments, blank lines and play lines, are skipped.
			if (!m.matches())
				continue;
			String value = m.group(2);
			switch (m.group(1)) {
			case "Board" -> {
				// Each Board tag starts a new deal. Dealer, Vulnerable and Deal therefore need a
				// Board tag before them, because until the first one, deal is still null.
				deal = new Deal();
				// A board number that is not numeric makes parseInt throw NumberFormatException,
				// which ends the whole parse.
				deal.setBoardNr(Integer.parseInt(value));
				deals.add(deal);
			}
			case "Dealer" -> deal.setDealer(Direction.getDirection(value, PBN_LOCALE));
			// The match ignores case, and a value that matches no vulnerability falls back to
			// Vulnerability.NONE.
			case "Vulnerable" -> deal.setVulnerability(Arrays.stream(Vulnerability.values())
					.filter(v -> v.toString(PBN_LOCALE).equalsIgnoreCase(value)).findFirst().orElse(Vulnerability.NONE));
			case "Deal" -> {
				// The first character names the hand that is listed first, and substring(2) skips
				// that letter and the colon.
				Direction d = Direction.getDirection(value.substring(0, 1), PBN_LOCALE);
				for (String hand : value.substring(2).split(" ")) {
					// The limit -1 keeps trailing empty suits, so "AK.Q.." still gives four fields
					// and i stays aligned with "SHDC".
					String[] suits = hand.split("\\.", -1);
					// A "-" hand adds no cards, but d still moves on to the next hand.
					for (int i = 0; i < suits.length && !hand.equals("-"); i++)
						for (String r : suits[i].split(""))
							if (!r.isEmpty())
								deal.getHand(d).add(Card.parse("SHDC".charAt(i) + r, PBN_LOCALE));
					// Each later hand in the string belongs to the left-hand opponent of the hand
					// before it.
					d = d.getLHO();
				}
			}
			default -> {
			}
			}
		}
		return deals;
	}
}
