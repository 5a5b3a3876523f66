package de.pelmetra.score;

/**
 * Ein am Tisch erspieltes Ergebnis.
 */
public abstract class ErspielterScore extends Score {
}
