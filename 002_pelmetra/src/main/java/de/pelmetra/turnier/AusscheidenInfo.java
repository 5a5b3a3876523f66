package de.pelmetra.turnier;

/**
 * Withdrawal of a participant from ersteAusfallRunde on. With ohneWertung it is left out of the
 * ranking; klassenwechsel marks a change into another class.
 */
public record AusscheidenInfo(DurchgangRunde ersteAusfallRunde, boolean ohneWertung, boolean klassenwechsel) {}
