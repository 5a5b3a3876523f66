/*
 * Sorted card set that iterates in Card order. getRanks collects the ranks of one suit into an
 * EnumSet, which is empty if the suit is absent.
 */
package de.pelmetra.bridge;

import java.util.EnumSet;
import java.util.TreeSet;

/**
 * Eine Menge von Karten, z.B. die Hand eines Spielers.
 */
public class CardSet extends TreeSet<Card> {

	/** Die Werte der Karten dieser Farbe. */
	public EnumSet<Rank> getRanks(Suit suit) {
		EnumSet<Rank> ranks = EnumSet.noneOf(Rank.class);
		for (Card c : this)
			if (c.getSuit() == suit)
				ranks.add(c.getRank());
		return ranks;
	}
}
