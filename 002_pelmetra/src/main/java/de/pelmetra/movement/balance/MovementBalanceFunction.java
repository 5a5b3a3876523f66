/*
 * Rating hook used by the scramble balancer: a higher value means a better balanced rover
 * movement.
 */
package de.pelmetra.movement.balance;

import de.pelmetra.movement.paar.RoverAbteilungMovement;

/**
 * Rates a rover movement: the higher, the better balanced; only values above 0 are acceptable.
 */
public interface MovementBalanceFunction {

	double getBalance(RoverAbteilungMovement movement);
}
