/*
 * Singleton family that creates ExpandedMitchellMovement instances, optionally with scramble
 * rounds, and supplies a dedicated section configuration panel. Both createMovement forms build
 * the same movement type. The two-argument form passes an empty scramble list, so every round
 * keeps North/South and East/West as placed.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.List;

/**
 * Mitchell movements that play all rounds with any table count (see ExpandedMitchellMovement),
 * optionally with scramble rounds.
 */
public class ExpandedMitchellMovementFamilie extends PaarEinzelMovementFamilie<ExpandedMitchellMovement, ExpandedMitchellMovementFamilie> {

	private static final ExpandedMitchellMovementFamilie instance = new ExpandedMitchellMovementFamilie();

	private ExpandedMitchellMovementFamilie() {
	}

	public static ExpandedMitchellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.EXPANDED_MITCHELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.EXPANDED_MITCHELL;
	}

	@Override
	public ExpandedMitchellMovement createMovement(int tische, int runden) {
		return createMovement(tische, runden, List.of());
	}

	@Override
	public int getMaxRunden(int tische) {
		// Unlike the plain and double-weave Mitchell, even table counts are not reduced by one.
		// Every table count allows as many rounds as there are tables.
		return tische;
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<ExpandedMitchellMovement, ExpandedMitchellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new ExpandedMitchellPanel(this);
	}

	public ExpandedMitchellMovement createMovement(int tische, int runden, List<Integer> scramble) {
		return new ExpandedMitchellMovement(this, tische, runden, scramble);
	}
}
