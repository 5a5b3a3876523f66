/*
 * Builds the Howell schema round by round. Pair 2n sits at table 1 against the pair numbered after
 * the round. At the other tables, numbers placed symmetrically around r modulo 2n-1 face each
 * other. Each table's board set comes from the family's starter pair whose difference matches the
 * distance 2i between the two pairs there. The only exception is m=9, where the set is read from a
 * fixed table of digits.
 */
package de.pelmetra.movement.paar;

/**
 * A Howell for n tables and 2n pairs in 2n-1 rounds. Pair 2n stays North/South at table 1; the
 * others (0..2n-2 as pair numbers 1..2n-1) meet in round r as r+i against r-i at table i+1
 * (mod 2n-1), and pair r comes to table 1. Board sets come from a starter (see
 * HowellMovementFamilie; for 5 tables from its table), so every pair plays every board set once.
 */
public class HowellMovement extends PaarBegegnungAbteilungMovement {

	public HowellMovement(HowellMovementFamilie familie, int tische) {
		super(familie, tische);
	}

	@Override
	public int getRegulaereRundenzahl() {
		return 2 * getTischzahl() - 1;
	}

	@Override
	public int[] getAchsen() {
		return new int[] { 2 * getTischzahl() };
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		int n = getTischzahl();
		int m = 2 * n - 1;
		// The starter is cached in the family per modulus, so every Howell of the same size shares
		// one search result.
		int[][] starter = ((HowellMovementFamilie) getMovementFamilie()).getStarter(m);
		for (int r = 0; r < m; r++) {
			add(r + 1, 1, 2 * n, r + 1, r + 1);
			for (int i = 1; i < n; i++) {
				// The extra +m keeps b in 0..m-1, because Java's % is negative for negative r-i.
				// Example with m=5, r=0, i=2: a=2 and b=3.
				int a = (r + i) % m, b = ((r - i) % m + m) % m;
				int x = 0;
				for (int[] p : starter) {
					// Both orientations are tested so that a starter pair with difference -2i also
					// matches. x takes the pair's element on the matching side, and the set is
					// shifted by it.
					if (((p[0] - p[1]) % m + m) % m == 2 * i % m)
						x = p[0];
					else if (((p[1] - p[0]) % m + m) % m == 2 * i % m)
						x = p[1];
				}
				// For m=9, digit i-1 of round r's string is the set for table i+1. Otherwise the
				// set is (r+i-x) mod m, plus 1 to be 1-based.
				int boardsatz = m == 9 ? HowellMovementFamilie.BOARDSAETZE_9[r].charAt(i - 1) - '0'
						: ((r + i - x) % m + m) % m + 1;
				// Odd tables seat a North/South, even tables seat b.
				if (i % 2 == 1)
					add(r + 1, i + 1, a + 1, b + 1, boardsatz);
				else
					add(r + 1, i + 1, b + 1, a + 1, boardsatz);
			}
		}
	}

	@Override
	public HowellMovement clone() {
		return (HowellMovement) super.clone();
	}
}
