package de.pelmetra.score;

/**
 * Das Ergebnis einer Paarung auf einem Board.
 */
public abstract class Score {
}
