/*
 * Moving pairs advance one table per round with no skip. For an odd table count the boards follow
 * the plain Mitchell rule. For an even count, each table is first mapped to a slot on a ring of n
 * board sets, and then the round index is added.
 */
package de.pelmetra.movement.paar;

import java.util.List;

/**
 * A Mitchell that plays all n rounds with an even table count too (relay and bye stand): the
 * first and the last table share their boards, and the boards pass a bye stand in the middle, so
 * nobody skips.
 */
public class ExpandedMitchellMovement extends MitchellMovement {

	public ExpandedMitchellMovement(ExpandedMitchellMovementFamilie familie, int tische, int runden, List<Integer> scramble) {
		super(familie, tische, runden, scramble);
	}

	@Override
	protected int getTischLaufpaar(int j, int r) {
		return (j + r) % getTischzahl();
	}

	@Override
	protected int getBoardsatz(int t, int r) {
		int n = getTischzahl();
		if (n % 2 != 0)
			return (t + r) % n;
		// Example with n=4: tables 0 and 1 keep slots 0 and 1, table 2 moves to slot 3, and table
		// 3 takes slot 0 like table 0. Tables 0 and 3 therefore always hold the same set, and slot
		// 2 is never used.
		int platz = t == n - 1 ? 0 : t < n / 2 ? t : t + 1;
		return (platz + r) % n;
	}

	@Override
	public ExpandedMitchellMovement clone() {
		return (ExpandedMitchellMovement) super.clone();
	}
}
