/*
 * Narrows the Durchgang movement contract for individual play, so section movements and clones
 * come back with their individual types.
 */
package de.pelmetra.movement.individual;

import de.pelmetra.movement.NichtTeamDurchgangMovement;

/**
 * The movement of one individual Durchgang, made of individual sections.
 */
public interface IndividualDurchgangMovement extends NichtTeamDurchgangMovement {

	@Override
	IndividualAbteilungMovement getAbteilungMovement(int abteilung);

	@Override
	IndividualDurchgangMovement clone();
}
