/*
 * Checks Swiss pairing down the ranking: it avoids repeats, fills the bye slot at the last index
 * with the lowest team that has not had it, and gives null when no round is possible. With
 * guaranteeFurtherRounds the pairing also keeps enough later rounds possible. The static helper
 * played records earlier meetings on any Swiss subtype and is shared with AntiSwissTest.
 */
package de.pelmetra.movement.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Index = rank (0 = leader), as TeamSwiss passes the ranking. */
class SwissTest {

	/**
	 * Reads the array as consecutive index pairs, so 0, 1, 2, 3 marks 0-1 and 2-3; an odd-length
	 * array throws on its last index. It returns the same instance, so a constructor call can be
	 * wrapped in place.
	 */
	static <S extends Swiss> S played(S swiss, int... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			swiss.markPlayed(pairs[i], pairs[i + 1]);
		}
		return swiss;
	}

	@Test
	void pairsDownTheRankingWithoutRepeats() {
		// 1-3 would leave 4-5, a repeat, so 1 takes 4
		Swiss swiss = played(new Swiss(6), 0, 1, 2, 3, 4, 5);
		assertEquals(List.of(new Pairing(0, 2), new Pairing(1, 4), new Pairing(3, 5)),
				swiss.calcPairings(false, new BitSet()));
	}

	@Test
	void byeSlotGoesToLowestTeamWithoutBye() {
		// 5 teams, index 5 is the bye slot; team 4 had the bye already
		Swiss swiss = played(new Swiss(6), 4, 5);
		assertEquals(List.of(new Pairing(0, 1), new Pairing(2, 4), new Pairing(3, 5)),
				swiss.calcPairings(true, new BitSet()));
	}

	@Test
	void deadEndAvoidanceKeepsNextRoundPossible() {
		// Two earlier rounds, read in pairs: 1-2 0-5 3-4, then 2-5 1-4 0-3.
		int[] rounds = { 1, 2, 0, 5, 3, 4, 2, 5, 1, 4, 0, 3 };
		// plain Swiss: after 0-1 2-3 4-5, team 4 has no opponent left for round 4
		assertEquals(List.of(new Pairing(0, 1), new Pairing(2, 3), new Pairing(4, 5)),
				played(new Swiss(6), rounds).calcPairings(false, new BitSet()));
		Swiss plus = played(new Swiss(6), rounds);
		plus.guaranteeFurtherRounds(1);
		assertEquals(List.of(new Pairing(0, 1), new Pairing(2, 4), new Pairing(3, 5)),
				plus.calcPairings(false, new BitSet()));
	}

	@Test
	void noPairingGivesNull() {
		// team 0 has met everyone
		assertNull(played(new Swiss(4), 0, 1, 0, 2, 0, 3).calcPairings(false, new BitSet()));
		// after 0-1 2-3 only two more rounds exist
		Swiss swiss = played(new Swiss(4), 0, 1, 2, 3);
		swiss.guaranteeFurtherRounds(2);
		assertNull(swiss.calcPairings(false, new BitSet()));
	}
}
