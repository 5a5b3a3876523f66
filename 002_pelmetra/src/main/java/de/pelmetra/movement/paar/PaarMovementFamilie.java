/*
 * Base for a kind of pair movement: a display name, an ID kept in files, and a configuration
 * panel; toString returns the display name, so list and combo box entries show it.
 */
package de.pelmetra.movement.paar;

/**
 * A kind of pair movement, as offered in the movement list.
 */
public abstract class PaarMovementFamilie {

	/**
	 * The name shown to the user.
	 */
	public abstract String getName();

	/**
	 * The name kept in files; it does not change with the language.
	 */
	public abstract String getID();

	public abstract PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel();

	@Override
	public String toString() {
		return getName();
	}
}
