/*
 * Single shared family of Web Mitchell movements: it builds a WebMitchellMovement for a table and
 * round count, uses the plain Mitchell limit on rounds, and offers the encounter-based section
 * panel. The ID is the factory's constant and the display name comes from the localized names, so
 * the stored ID does not change with the language.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;


/**
 * Web Mitchell movements (see WebMitchellMovement).
 */
public class WebMitchellMovementFamilie extends PaarEinzelMovementFamilie<WebMitchellMovement, WebMitchellMovementFamilie> {

	private static final WebMitchellMovementFamilie instance = new WebMitchellMovementFamilie();

	private WebMitchellMovementFamilie() {
	}

	public static WebMitchellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.WEB_MITCHELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.WEB_MITCHELL;
	}

	@Override
	public WebMitchellMovement createMovement(int tische, int runden) {
		return new WebMitchellMovement(this, tische, runden);
	}

	@Override
	public int getMaxRunden(int tische) {
		// Same round limit as a plain Mitchell of this table count.
		return MitchellMovement.maxRunden(tische);
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<WebMitchellMovement, WebMitchellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new PaarBegegnungAbteilungMovementKonfigurationsPanel<>(this);
	}
}
