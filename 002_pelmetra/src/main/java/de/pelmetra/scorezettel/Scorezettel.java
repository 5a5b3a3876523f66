/*
 * Common view of any sheet of pairings; completeness is derived from the scores of all its
 * pairings.
 */
package de.pelmetra.scorezettel;

import java.util.List;

/**
 * A sheet of pairings: a board's traveller, a table slip or a pair's score card.
 */
public interface Scorezettel {

	List<Paarung> getPaarungen();

	/** Every pairing on the sheet has a score. */
	default boolean isCompleted() {
		// A sheet without pairings counts as completed, because allMatch on an empty stream is
		// true.
		return getPaarungen().stream().allMatch(Paarung::isCompleted);
	}
}
