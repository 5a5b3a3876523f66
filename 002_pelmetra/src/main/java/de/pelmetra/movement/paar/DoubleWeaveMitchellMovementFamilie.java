/*
 * Singleton family that creates DoubleWeaveMitchellMovement instances and supplies a dedicated
 * section configuration panel. It limits rounds with the same rule as the plain Mitchell. The
 * two-argument createMovement passes an empty scramble list, so those movements keep both lines in
 * their usual directions in every round. The three-argument form passes the caller's scramble
 * rounds through.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.List;

/**
 * Double-Weave Mitchell movements (see DoubleWeaveMitchellMovement), optionally with scramble rounds.
 */
public class DoubleWeaveMitchellMovementFamilie extends PaarEinzelMovementFamilie<DoubleWeaveMitchellMovement, DoubleWeaveMitchellMovementFamilie> {

	private static final DoubleWeaveMitchellMovementFamilie instance = new DoubleWeaveMitchellMovementFamilie();

	private DoubleWeaveMitchellMovementFamilie() {
	}

	public static DoubleWeaveMitchellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.DOUBLE_WEAVE_MITCHELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.DOUBLE_WEAVE_MITCHELL;
	}

	@Override
	public DoubleWeaveMitchellMovement createMovement(int tische, int runden) {
		return createMovement(tische, runden, List.of());
	}

	@Override
	public int getMaxRunden(int tische) {
		// Even table counts allow n-1 rounds and odd counts allow n, the same as the plain
		// Mitchell.
		return MitchellMovement.maxRunden(tische);
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<DoubleWeaveMitchellMovement, DoubleWeaveMitchellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new DoubleWeaveMitchellPanel(this);
	}

	/**
	 * The movement copies and sorts the list, so later changes to the caller's list do not reach
	 * it.
	 */
	public DoubleWeaveMitchellMovement createMovement(int tische, int runden, List<Integer> scramble) {
		return new DoubleWeaveMitchellMovement(this, tische, runden, scramble);
	}
}
