/*
 * Writes a set of complete deals as one DLM document, and all of it happens inside the
 * constructor, so creating the object writes the file. The deals are sorted by board number, a
 * fixed header and the board range are written, and then each board gets one line of 26 letters.
 * CARDS fixes the order of the cards, and hand() finds the direction that holds each card. An
 * incomplete deal, or a card that no hand holds, stops the output with an IllegalArgumentException
 * after the earlier lines have been written.
 */
package de.pelmetra.bridge.generation;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.Rank;
import de.pelmetra.bridge.Suit;
import de.pelmetra.util.generation.CodeGenerator;
import de.pelmetra.util.generation.CodeWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Schreibt vollständige Verteilungen als DLM-Datei (Austausch mit BridgeTab und Kartenmischmaschinen) und übergibt sie
 * sofort an den Writer.
 * <p>
 * Aufbau: Abschnitt <code>[Document]</code> mit Kopfwerten, "From board"/"To board" und je Board eine Zeile
 * <code>Board NN=</code> mit 26 Zeichen. Jedes Zeichen steht für zwei Karten in der Reihenfolge Pik Ass ... Pik 2,
 * Coeur, Karo, Treff: 'a' + 4 × Hand der ersten + Hand der zweiten Karte (Hand 0 = Nord ... 3 = West). Teiler und
 * Gefahrenlage folgen aus der Boardnummer.
 */
public class DLMCodeGenerator extends CodeGenerator {

	/** Die 52 Karten in der Reihenfolge der DLM-Zeichen. */
	public static final List<Card> CARDS = Stream.of(Suit.SPADES, Suit.HEARTS, Suit.DIAMONDS, Suit.CLUBS)
			.flatMap(s -> IntStream.range(0, 13).mapToObj(i -> new Card(s, Rank.values()[12 - i]))).toList();

	/**
	 * @throws IllegalArgumentException bei einer unvollständigen Verteilung
	 */
	public DLMCodeGenerator(CodeWriter writer, Collection<Deal> deals) {
		super(writer);
		// Copying the deals lets any Collection be passed in and leaves the caller's collection in
		// its original order.
		List<Deal> sorted = new ArrayList<>(deals);
		sorted.sort(Comparator.comparingInt(Deal::getBoardNr));
		println("[Document]");
		println("Headline=PelmeTra");
		println("Status=Show");
		println("Duplicates=1");
		println("ShowCardLabels=True");
		// The board range comes from the first and last deal after sorting, so the collection must
		// not be empty; with no deals, get(0) throws IndexOutOfBoundsException.
		println("From board=" + sorted.get(0).getBoardNr());
		println("To board=" + sorted.get(sorted.size() - 1).getBoardNr());
		for (Deal deal : sorted) {
			// The check runs inside the loop, so the header and all earlier boards have already
			// been written when an incomplete deal throws.
			if (!deal.isFull())
				throw new IllegalArgumentException("Incomplete deal " + deal.getBoardNr());
			StringBuilder sb = new StringBuilder();
			// Each letter packs two holders as 'a' + 4 × first + second, giving a value from 'a'
			// to 'p'. For example, if East (1) holds the first card and West (3) the second, the
			// letter is 'a' + 4 + 3 = 'h'.
			for (int i = 0; i < 52; i += 2)
				sb.append((char) ('a' + 4 * hand(deal, CARDS.get(i)) + hand(deal, CARDS.get(i + 1))));
			// %02d pads single digits, so board 5 gives "Board 05=" while board 123 keeps all
			// three digits.
			println(String.format("Board %02d=%s", deal.getBoardNr(), sb));
		}
		done();
	}

	/**
	 * Returns the ordinal of the first direction in Direction.VALUES whose hand contains the card,
	 * which is 0 to 3 for the four hands.
	 */
	private static int hand(Deal deal, Card card) {
		for (Direction d : Direction.VALUES)
			if (deal.getHand(d).contains(card))
				return d.ordinal();
		throw new IllegalArgumentException("Card " + card + " missing in deal " + deal.getBoardNr());
	}
}
