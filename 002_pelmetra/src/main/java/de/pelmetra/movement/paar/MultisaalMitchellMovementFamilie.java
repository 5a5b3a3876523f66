/*
 * Singleton family that builds plain MitchellMovement instances without scramble rounds, exactly
 * as the Mitchell family does. It differs only in its own name and ID, which the movements report
 * because they keep this family. Round limits follow MitchellMovement.maxRunden, and configuration
 * uses the generic section panel.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.List;

/**
 * Mitchell movements for several rooms: each room is a section of its own that plays the same
 * boards as the others (the sections of a Durchgang keep the same board numbers).
 */
public class MultisaalMitchellMovementFamilie extends PaarEinzelMovementFamilie<MitchellMovement, MultisaalMitchellMovementFamilie> {

	private static final MultisaalMitchellMovementFamilie instance = new MultisaalMitchellMovementFamilie();

	private MultisaalMitchellMovementFamilie() {
	}

	public static MultisaalMitchellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.MULTISITE_MITCHELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.MULTISAAL_MITCHELL;
	}

	@Override
	public MitchellMovement createMovement(int tische, int runden) {
		// The movement holds this family, so its getName and getMovementFamilie refer to this
		// family rather than the plain Mitchell family.
		return new MitchellMovement(this, tische, runden, List.of());
	}

	@Override
	public int getMaxRunden(int tische) {
		return MitchellMovement.maxRunden(tische);
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<MitchellMovement, MultisaalMitchellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new PaarBegegnungAbteilungMovementKonfigurationsPanel<>(this);
	}
}
