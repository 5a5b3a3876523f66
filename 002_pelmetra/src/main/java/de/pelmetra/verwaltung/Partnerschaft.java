package de.pelmetra.verwaltung;

/**
 * Zwei Spieler, die in einer Gruppe zusammen gespielt haben.
 */
public record Partnerschaft(Spieler spieler1, Spieler spieler2) {
}
