/*
 * Record that pairs a pair-tournament group with a number, typed as a Zuordnung over that group.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.turnier.Zuordnung;

public record PaarZuordnung(PaarturnierGruppe gruppe, Integer nummer) implements Zuordnung<PaarturnierGruppe> {}
