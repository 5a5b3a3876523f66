package de.pelmetra.score;

import de.pelmetra.scorezettel.Board;

import java.util.Map;

/**
 * Schränkt die künstlichen Scores (Level 2) eines Punktstands ein.
 */
public interface KuenstlicherScoreRestrictor {

	/**
	 * The returned map replaces the level-2 scores for sums and board lookups.
	 */
	Map<Board, Wertung> restrict(Map<Board, Wertung> originalScores, DefaultPunktstand punktstand);
	
}
