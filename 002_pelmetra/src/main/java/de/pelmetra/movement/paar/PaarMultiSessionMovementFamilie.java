/*
 * Single shared family for a free combination of Durchgaenge, with a localized display name and a
 * fixed file ID. Its panel is created with a Durchgang count of 0, which lets the user choose the
 * count.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

/**
 * Pair movements of any number of Durchgaenge, each with its own section movements.
 */
public class PaarMultiSessionMovementFamilie extends PaarMovementFamilie {

	private static final PaarMultiSessionMovementFamilie instance = new PaarMultiSessionMovementFamilie();

	private PaarMultiSessionMovementFamilie() {
	}

	public static PaarMultiSessionMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.FREE_COMBINATION();
	}

	@Override
	public String getID() {
		return "Multi-Session";
	}

	@Override
	public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new PaarMultiSessionMovementPanel(0);
	}
}
