/*
 * Value key for a player seat: section, table, direction and round.
 */
package de.pelmetra.external.score;

public record PlayerNumberKey(int section, int table, String direction, int round) {
}
