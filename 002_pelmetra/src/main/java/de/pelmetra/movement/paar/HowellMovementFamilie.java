/*
 * Singleton Howell family with 2n-1 regular rounds. When fewer rounds are requested,
 * createMovement cuts the movement short through setLetzteRunde. It computes each modulus's
 * starter once, using a seeded depth-first search with a step limit, and keeps the result in a map
 * shared by all movements. Because the getter is synchronized, concurrent first requests cannot
 * fill the HashMap at the same time.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Howell movements for any table count, computed: all pairs meet each other and play each board
 * set once.
 */
public class HowellMovementFamilie extends PaarEinzelMovementFamilie<HowellMovement, HowellMovementFamilie> {

	private static final HowellMovementFamilie instance = new HowellMovementFamilie();

	/**
	 * Starters by modulus.
	 */
	private final Map<Integer, int[][]> starter = new HashMap<>();

	/**
	 * The board sets of tables 2 to 5 by round in the Howell for 5 tables (table 1 plays the
	 * round's set): found by search, as Z_9 has no strong starter.
	 */
	static final String[] BOARDSAETZE_9 = { "5264", "6175", "7984", "8926", "2914", "1973", "3284", "3765", "5813" };

	private HowellMovementFamilie() {
	}

	public static HowellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.HOWELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.HOWELL;
	}

	@Override
	public HowellMovement createMovement(int tische, int runden) {
		HowellMovement m = new HowellMovement(this, tische);
		// Asking for the full count or more leaves letzteRunde at 0, which stands for the last
		// regular round.
		if (runden < m.getRegulaereRundenzahl())
			m.setLetzteRunde(runden);
		return m;
	}

	@Override
	public int getMaxRunden(int tische) {
		return 2 * tische - 1;
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<HowellMovement, HowellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new PaarBegegnungAbteilungMovementKonfigurationsPanel<>(this);
	}

	/**
	 * A starter of Z_m (m odd): the pairs {x, y} split 1..m-1 so that each difference +-d occurs
	 * once. A strong one (all sums x+y distinct and not 0) gives every table of a round its own
	 * board set. It is searched depth first, in random but repeatable order with restarts; where
	 * none exists (m = 3, 5, 9) the pairs {x, m-x} are taken and tables share board sets. For m = 9
	 * HowellMovement takes the sets of BOARDSAETZE_9 instead; for m = 3 and 5 no Howell gives every
	 * table its own set.
	 */
	synchronized int[][] getStarter(int m) {
		return starter.computeIfAbsent(m, k -> {
			int[][] pairs = new int[(m - 1) / 2][];
			// Seeding with m makes the search order, and so the starter, the same on every run.
			Random random = new Random(m);
			// The search gets up to 200 restarts, each with a fresh budget of 20,000 pair
			// placements. The same Random keeps running, so each restart shuffles differently.
			for (int versuch = 0; versuch < 200; versuch++) {
				if (suche(m, pairs, 0, new boolean[m], new boolean[m], new boolean[m], new int[] { 20_000 }, random))
					return pairs;
			}
			// The fallback overwrites every entry, including any left by a failed search. Example
			// with m=7: {1,6}, {2,5}, {3,4}, all with sum 0, so tables share sets.
			for (int x = 1; x <= pairs.length; x++)
				pairs[x - 1] = new int[] { x, m - x };
			return pairs;
		});
	}

	private static boolean suche(int m, int[][] pairs, int n, boolean[] belegt, boolean[] differenz, boolean[] summe,
			int[] schritte, Random random) {
		// All (m-1)/2 pairs are placed, so every element from 1 to m-1 is used exactly once.
		if (n == pairs.length)
			return true;
		// The smallest free element always opens the next pair, so each set of pairs can be
		// reached in only one order.
		int x = 1;
		while (belegt[x])
			x++;
		belegt[x] = true;
		List<Integer> kandidaten = new ArrayList<>();
		for (int y = x + 1; y < m; y++)
			kandidaten.add(y);
		Collections.shuffle(kandidaten, random);
		for (int y : kandidaten) {
			// The difference is stored as the smaller of d and m-d, so +d and -d count as one.
			// Example with m=7, x=1, y=6: d = min(5, 2) = 2.
			int d = Math.min(y - x, m - (y - x));
			// A sum of 0 is rejected, because a strong starter needs all sums distinct and
			// nonzero.
			int s = (x + y) % m;
			if (belegt[y] || differenz[d] || summe[s] || s == 0)
				continue;
			// The budget is one array cell shared by every level. Once it runs out, each level
			// breaks, clears its marks and returns false.
			if (--schritte[0] < 0)
				break;
			belegt[y] = differenz[d] = summe[s] = true;
			pairs[n] = new int[] { x, y };
			if (suche(m, pairs, n + 1, belegt, differenz, summe, schritte, random))
				return true;
			// Undoing the marks lets the next candidate see exactly the state before this pair.
			belegt[y] = differenz[d] = summe[s] = false;
		}
		// x is freed so that a caller trying another y can use x again.
		belegt[x] = false;
		return false;
	}
}
