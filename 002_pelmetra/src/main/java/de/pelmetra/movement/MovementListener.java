/*
 * Callback that receives a MovementEvent when a group's or a Durchgang's movement changes.
 */
package de.pelmetra.movement;

import java.util.EventListener;

public interface MovementListener extends EventListener {

	void movementGeaendert(MovementEvent e);
}
