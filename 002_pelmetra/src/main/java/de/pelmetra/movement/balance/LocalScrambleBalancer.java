/*
 * Hill-climbs over a rows-by-rounds grid of scramble flags. The subclass turns each candidate grid
 * into a movement, and the balance function rates it. A flip is kept only if the rating strictly
 * rises. The search stops after a full pass with no kept flip, or at a soft interrupt, which is
 * checked only between passes.
 */
package de.pelmetra.movement.balance;

import de.pelmetra.movement.paar.RoverAbteilungMovement;
import de.pelmetra.util.concurrent.ThreadUtilities;

/**
 * Looks for the scramble flags (rows x rounds) that give the best balanced movement: starting with
 * no flag set, it flips single flags as long as one flip improves the balance.
 */
public abstract class LocalScrambleBalancer<M extends RoverAbteilungMovement> {

	private final int anzahlZeilen;
	private final int runden;
	private final MovementBalanceFunction balanceFunction;

	protected LocalScrambleBalancer(int anzahlZeilen, int runden, MovementBalanceFunction balanceFunction) {
		this.anzahlZeilen = anzahlZeilen;
		this.runden = runden;
		this.balanceFunction = balanceFunction;
	}

	protected abstract M createMovement(boolean[][] scrambleFlags);

	/**
	 * The best movement found; a soft interrupt ends the search with the best one so far.
	 */
	public M optimiere() {
		// Math.max keeps a negative round count from failing the allocation; rows then have no
		// columns and the start movement is returned.
		boolean[][] flags = new boolean[anzahlZeilen][Math.max(0, runden)];
		M best = createMovement(flags);
		double quality = balanceFunction.getBalance(best);
		boolean verbessert = true;
		while (verbessert && !ThreadUtilities.isSoftInterrupted()) {
			verbessert = false;
			for (int z = 0; z < anzahlZeilen; z++) {
				for (int r = 0; r < flags[z].length; r++) {
					// The same array is flipped again after createMovement returns, so a movement
					// holding on to the array itself would see later flips.
					flags[z][r] = !flags[z][r];
					M movement = createMovement(flags);
					double q = balanceFunction.getBalance(movement);
					if (q > quality) {
						quality = q;
						best = movement;
						verbessert = true;
					} else {
						flags[z][r] = !flags[z][r];
					}
				}
			}
		}
		return best;
	}
}
