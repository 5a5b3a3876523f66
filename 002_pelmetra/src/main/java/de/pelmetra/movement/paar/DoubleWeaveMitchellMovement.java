/*
 * Changes the two Mitchell placement rules. Moving pairs advance one table per round with no skip.
 * With an even table count, the board sets take the extra step instead, from the halfway round on.
 */
package de.pelmetra.movement.paar;

import java.util.List;

/**
 * A Mitchell in which, with an even table count, the boards skip one table after half the rounds
 * instead of the moving pairs.
 */
public class DoubleWeaveMitchellMovement extends MitchellMovement {

	public DoubleWeaveMitchellMovement(DoubleWeaveMitchellMovementFamilie familie, int tische, int runden, List<Integer> scramble) {
		super(familie, tische, runden, scramble);
	}

	@Override
	protected int getTischLaufpaar(int j, int r) {
		return (j + r) % getTischzahl();
	}

	@Override
	protected int getBoardsatz(int t, int r) {
		int n = getTischzahl();
		// Example with n=4 and table 0: round index 1 gives set 1, and round index 2 (which is at
		// least n/2) gives (0+2+1)%4 = 3, so set 2 is skipped.
		return (t + r + (n % 2 == 0 && r >= n / 2 ? 1 : 0)) % n;
	}

	public List<Integer> getScrambleRounds() {
		return getScrambleRunden();
	}

	@Override
	public DoubleWeaveMitchellMovement clone() {
		return (DoubleWeaveMitchellMovement) super.clone();
	}
}
