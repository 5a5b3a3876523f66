/*
 * Mitchell variant whose moving pairs advance one table per round, wrapping at the table count,
 * while every table plays board set r in round r.
 */
package de.pelmetra.movement.paar;

import java.util.List;

/**
 * A Mitchell in which all tables play the same (duplicated) board set in a round, so the moving
 * pairs never skip.
 */
public class BarometerMitchellMovement extends MitchellMovement {

	public BarometerMitchellMovement(BarometerMitchellMovementFamilie familie, int tische, int runden) {
		super(familie, tische, runden, List.of());
	}

	@Override
	protected int getTischLaufpaar(int j, int r) {
		// With 4 tables, moving pair 3 in round 2 sits at (3 + 2) % 4 = 1.
		return (j + r) % getTischzahl();
	}

	@Override
	protected int getBoardsatz(int t, int r) {
		return r;
	}

	@Override
	public BarometerMitchellMovement clone() {
		return (BarometerMitchellMovement) super.clone();
	}
}
