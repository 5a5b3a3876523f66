/*
 * Singleton family for pair movements over two Durchgaenge. It is offered under the combined name
 * with " (2)" and configured through a multi-session panel built for two Durchgaenge.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

/**
 * Pair movements of 2 Durchgaenge, each with its own section movements.
 */
public class Combined2SessionMovementFamilie extends PaarMovementFamilie {

	private static final Combined2SessionMovementFamilie instance = new Combined2SessionMovementFamilie();

	private Combined2SessionMovementFamilie() {
	}

	public static Combined2SessionMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.COMBI() + " (2)";
	}

	@Override
	public String getID() {
		return "Combined-2";
	}

	@Override
	public PaarMovementFactory.MovementKonfigurationsPanel createKonfigurationsPanel() {
		return new PaarMultiSessionMovementPanel(2);
	}
}
