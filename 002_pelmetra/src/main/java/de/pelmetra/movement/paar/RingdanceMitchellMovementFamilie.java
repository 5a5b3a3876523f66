/*
 * Single shared family of Ringdance Mitchell movements: it builds a RingdanceMitchellMovement for
 * a table and round count, uses the plain Mitchell limit on rounds, and offers the encounter-based
 * section panel. The ID is the factory's constant and the display name comes from the localized
 * names, so the stored ID does not change with the language.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;


/**
 * Ringdance Mitchell movements (see RingdanceMitchellMovement).
 */
public class RingdanceMitchellMovementFamilie extends PaarEinzelMovementFamilie<RingdanceMitchellMovement, RingdanceMitchellMovementFamilie> {

	private static final RingdanceMitchellMovementFamilie instance = new RingdanceMitchellMovementFamilie();

	private RingdanceMitchellMovementFamilie() {
	}

	public static RingdanceMitchellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.RINGDANCE_MITCHELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.RINGDANCE_MITCHELL;
	}

	@Override
	public RingdanceMitchellMovement createMovement(int tische, int runden) {
		return new RingdanceMitchellMovement(this, tische, runden);
	}

	@Override
	public int getMaxRunden(int tische) {
		// Same round limit as a plain Mitchell of this table count.
		return MitchellMovement.maxRunden(tische);
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<RingdanceMitchellMovement, RingdanceMitchellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new PaarBegegnungAbteilungMovementKonfigurationsPanel<>(this);
	}
}
