/*
 * Singleton family for Barometer Mitchell movements. It supplies the name, the ID, the movement
 * for a table and round count, and the standard section configuration panel.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;


/**
 * Barometer Mitchell movements (see BarometerMitchellMovement).
 */
public class BarometerMitchellMovementFamilie extends PaarEinzelMovementFamilie<BarometerMitchellMovement, BarometerMitchellMovementFamilie> {

	private static final BarometerMitchellMovementFamilie instance = new BarometerMitchellMovementFamilie();

	private BarometerMitchellMovementFamilie() {
	}

	public static BarometerMitchellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.BAROMETER_MITCHELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.BAROMETER_MITCHELL;
	}

	@Override
	public BarometerMitchellMovement createMovement(int tische, int runden) {
		return new BarometerMitchellMovement(this, tische, runden);
	}

	@Override
	public int getMaxRunden(int tische) {
		// One round per table, because the moving pairs' table (j + r) % tische repeats after that
		// many rounds.
		return tische;
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<BarometerMitchellMovement, BarometerMitchellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new PaarBegegnungAbteilungMovementKonfigurationsPanel<>(this);
	}
}
