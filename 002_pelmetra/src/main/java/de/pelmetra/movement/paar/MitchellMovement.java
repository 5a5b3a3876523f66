/*
 * Builds the Mitchell schema from two overridable placement rules: the table of each moving pair,
 * and the board set at each table. In the rounds listed as scramble rounds, the North/South and
 * East/West seats are swapped. The round count is fixed at construction. The scramble list is
 * copied and sorted on construction and copied again by the getter and by clone, so no caller or
 * clone shares it.
 */
package de.pelmetra.movement.paar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Mitchell for n tables: pair t (1..n) stays North/South at table t, pair n+j+1 (the moving
 * line, j from 0) goes up one table each round, the boards go down one. With an even table count
 * the moving pairs skip one table after half the rounds, so n-1 rounds are possible. In the
 * scramble rounds (arrow switch) the pairs change directions, which makes one field of both lines.
 * Subclasses change where the moving pairs and the boards go.
 */
public class MitchellMovement extends PaarBegegnungAbteilungMovement {

	private final int runden;
	private List<Integer> scramble;

	public MitchellMovement(PaarEinzelMovementFamilie<?, ?> familie, int tische, int runden, List<Integer> scramble) {
		super(familie, tische);
		this.runden = runden;
		this.scramble = new ArrayList<>(scramble);
		Collections.sort(this.scramble);
	}

	/**
	 * Rounds possible with n tables.
	 */
	public static int maxRunden(int tische) {
		// Example: 4 tables allow 3 rounds, and 5 tables allow 5.
		return tische % 2 == 0 ? tische - 1 : tische;
	}

	/**
	 * The table (from 0) of moving pair j (from 0) in round r (from 0).
	 */
	protected int getTischLaufpaar(int j, int r) {
		int n = getTischzahl();
		// Example with n=4: moving pair 0 sits at tables 0 and 1 in rounds 0 and 1. From round 2
		// on it sits at tables 3 and 0, so it never reaches table 2.
		return (j + r + (n % 2 == 0 && r >= n / 2 ? 1 : 0)) % n;
	}

	/**
	 * The board set (from 0) at table t (from 0) in round r (from 0).
	 */
	protected int getBoardsatz(int t, int r) {
		return (t + r) % getTischzahl();
	}

	public List<Integer> getScrambleRunden() {
		return new ArrayList<>(scramble);
	}

	@Override
	public int getRegulaereRundenzahl() {
		return runden;
	}

	@Override
	public int[] getAchsen() {
		// There are two axes of n pairs each: stationary pairs 1..n and moving pairs n+1..2n.
		return new int[] { getTischzahl(), getTischzahl() };
	}

	@Override
	protected void berechneSchemaBegegnungen() {
		int n = getTischzahl();
		for (int r = 0; r < runden; r++) {
			for (int j = 0; j < n; j++) {
				int t = getTischLaufpaar(j, r);
				// Scramble round numbers are 1-based, which is why r+1 is looked up.
				if (scramble.contains(r + 1))
					add(r + 1, t + 1, n + j + 1, t + 1, getBoardsatz(t, r) + 1);
				else
					add(r + 1, t + 1, t + 1, n + j + 1, getBoardsatz(t, r) + 1);
			}
		}
	}

	@Override
	public MitchellMovement clone() {
		MitchellMovement m = (MitchellMovement) super.clone();
		m.scramble = new ArrayList<>(scramble);
		return m;
	}
}
