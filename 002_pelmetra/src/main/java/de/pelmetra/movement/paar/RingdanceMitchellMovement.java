/*
 * A Mitchell variant that overrides only where the moving pairs and the boards sit: moving pair j
 * sits at table j - r and table t plays board set t - r, all modulo the table count.
 */
package de.pelmetra.movement.paar;

import java.util.List;

/**
 * A Mitchell danced the other way round: the moving pairs go down one table, the boards up one.
 */
public class RingdanceMitchellMovement extends MitchellMovement {

	public RingdanceMitchellMovement(RingdanceMitchellMovementFamilie familie, int tische, int runden) {
		super(familie, tische, runden, List.of());
	}

	@Override
	protected int getTischLaufpaar(int j, int r) {
		int n = getTischzahl();
		// With an even table count the moving pairs skip one table from round n/2 on, or they
		// would meet the same board sets again. Example n = 4, pair 0: round 2 would give table 2
		// and board set 0 - 4 ≡ 0 as in round 0; with the skip it sits at table (0 - 2 - 1) mod 4
		// = 1, which plays board set 3.
		return Math.floorMod(j - r - (n % 2 == 0 && r >= n / 2 ? 1 : 0), n);
	}

	@Override
	protected int getBoardsatz(int t, int r) {
		return Math.floorMod(t - r, getTischzahl());
	}

	@Override
	public RingdanceMitchellMovement clone() {
		return (RingdanceMitchellMovement) super.clone();
	}
}
