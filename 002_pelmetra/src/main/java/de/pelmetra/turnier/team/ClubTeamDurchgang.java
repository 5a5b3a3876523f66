/*
 * Encounter-based team pass whose only own logic is binding the club-team movement types and
 * movement class for the given group.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.ClubTeamAbteilungMovement;
import de.pelmetra.movement.team.ClubTeamDurchgangMovement;

public class ClubTeamDurchgang extends TeamBegegnungDurchgang<ClubTeamAbteilungMovement, ClubTeamDurchgangMovement> {

    public ClubTeamDurchgang(TeamturnierGruppe gruppe) {
        super(ClubTeamDurchgangMovement.class, gruppe);
    }
}
