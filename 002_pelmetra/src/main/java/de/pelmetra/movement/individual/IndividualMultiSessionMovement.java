/*
 * Makes the protected building steps of IndividualMovement public, so outside code can add
 * Durchgaenge and start number lines one by one after construction.
 */
package de.pelmetra.movement.individual;

/**
 * An individual movement put together Durchgang by Durchgang and line by line, e.g. from merged
 * groups.
 */
public class IndividualMultiSessionMovement extends IndividualMovement {

	public IndividualMultiSessionMovement() {
	}

	@Override
	public void addLinie(int offset, int anzahl) {
		super.addLinie(offset, anzahl);
	}

	@Override
	public void addDurchgangMovement(IndividualBegegnungDurchgangMovement movement) {
		super.addDurchgangMovement(movement);
	}
}
