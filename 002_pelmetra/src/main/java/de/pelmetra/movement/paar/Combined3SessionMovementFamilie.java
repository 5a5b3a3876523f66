/*
 * Singleton pair movement family for three sessions. Its name is the combined movement name with "
 * (3)" added, and its ID is a fixed string. Its configuration panel is a multi-session panel
 * created with a session count of 3, so each of the three sessions is configured with its own
 * section movements.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

/**
 * Pair movements of 3 Durchgaenge, each with its own section movements.
 */
public class Combined3SessionMovementFamilie extends PaarMovementFamilie {

	private static final Combined3SessionMovementFamilie instance = new Combined3SessionMovementFamilie();

	private Combined3SessionMovementFamilie() {
	}

	public static Combined3SessionMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.COMBI() + " (3)";
	}

	@Override
	public String getID() {
		return "Combined-3";
	}

	@Override
	public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new PaarMultiSessionMovementPanel(3);
	}
}
