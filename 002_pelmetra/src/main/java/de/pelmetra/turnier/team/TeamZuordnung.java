/*
 * Record that pairs a team-tournament group with a number, typed as a Zuordnung over that group.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.turnier.Zuordnung;

public record TeamZuordnung(TeamturnierGruppe gruppe, Integer nummer) implements Zuordnung<TeamturnierGruppe> {}
