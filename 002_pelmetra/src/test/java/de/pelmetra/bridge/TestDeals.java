/*
 * Builds a complete deal that is reproducible from the seed. All 52 Suit × Rank cards are shuffled
 * with a seeded Random and dealt in blocks of 13.
 */
package de.pelmetra.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Gemischte vollständige Verteilungen für die Tests. */
public class TestDeals {

	public static Deal shuffled(int boardNr, long seed) {
		List<Card> cards = new ArrayList<>();
		for (Suit s : Suit.values())
			for (Rank r : Rank.values())
				cards.add(new Card(s, r));
		Collections.shuffle(cards, new Random(seed));
		Deal deal = new Deal();
		deal.setBoardNr(boardNr);
		// Cards 0 to 12 go to the first Direction in VALUES, 13 to 25 to the second, and so on.
		// This needs exactly four directions and 52 cards.
		for (int i = 0; i < 52; i++)
			deal.getHand(Direction.VALUES.get(i / 13)).add(cards.get(i));
		return deal;
	}
}
