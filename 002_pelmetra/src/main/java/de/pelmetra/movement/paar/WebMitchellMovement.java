/*
 * A Mitchell variant that overrides only where the boards are: table t plays board set t + r times
 * a step, modulo the table count n, with step 1 for even n and n - 2 for odd n.
 */
package de.pelmetra.movement.paar;

import java.util.List;

/**
 * A Mitchell in which, with an odd table count, the boards go down two tables each round while
 * the moving pairs go up one; an even table count plays a plain (skip) Mitchell.
 */
public class WebMitchellMovement extends MitchellMovement {

	public WebMitchellMovement(WebMitchellMovementFamilie familie, int tische, int runden) {
		super(familie, tische, runden, List.of());
	}

	@Override
	protected int getBoardsatz(int t, int r) {
		int n = getTischzahl();
		// For odd n, adding r(n - 2) equals subtracting 2r. Example n = 5, table 0: round 1 gives
		// (0 + 3) mod 5 = 3, round 2 gives 6 mod 5 = 1.
		return Math.floorMod(t + r * (n % 2 == 0 ? 1 : n - 2), n);
	}

	@Override
	public WebMitchellMovement clone() {
		return (WebMitchellMovement) super.clone();
	}
}
