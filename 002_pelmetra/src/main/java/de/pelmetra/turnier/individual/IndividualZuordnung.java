/*
 * Record that pairs an individual-tournament group with a number, typed as a Zuordnung over that
 * group.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.turnier.Zuordnung;

public record IndividualZuordnung(IndividualturnierGruppe gruppe, Integer nummer) implements Zuordnung<IndividualturnierGruppe> {}
