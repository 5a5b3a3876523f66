/*
 * Narrows getMovement to BegegnungDurchgangMovement, so callers get the encounter movement without
 * a cast.
 */
package de.pelmetra.turnier;

import de.pelmetra.movement.BegegnungDurchgangMovement;

/**
 * A session played from the encounters (Begegnungen) of its movement, all boards in one series.
 */
public interface BegegnungDurchgang extends SingleBoardserieDurchgang {

	@Override
	BegegnungDurchgangMovement getMovement();
}
