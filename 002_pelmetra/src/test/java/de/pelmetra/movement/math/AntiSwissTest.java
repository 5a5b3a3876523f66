/*
 * Checks AntiSwiss pairing on fields whose earlier meetings are recorded through SwissTest.played:
 * each top team meets the lowest one it has not met, an odd field ends in a trio, and a field with
 * no valid round gives null.
 */
package de.pelmetra.movement.math;

import static de.pelmetra.movement.math.SwissTest.played;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class AntiSwissTest {

	@Test
	void pairsTopAgainstLowestNotYetMet() {
		AntiSwiss swiss = played(new AntiSwiss(6), 0, 5, 1, 4, 2, 3);
		// Team 1 passes over team 5 because 1-5 would leave 2-3, which was already played.
		assertEquals(List.of(new Pairing(0, 4), new Pairing(1, 3), new Pairing(2, 5)),
				swiss.calcPairings(false, new BitSet()));
	}

	@Test
	void oddFieldEndsWithTrioOfTeamsNotYetMet() {
		// 1-6 and 1-4 would leave a trio holding the repeat 2-3
		AntiSwiss swiss = played(new AntiSwiss(7), 0, 6, 1, 5, 2, 3);
		assertEquals(List.of(new Pairing(0, 5), new Pairing(1, 3), new Pairing(2, 4, 6)),
				swiss.calcPairings(false, new BitSet()));
	}

	@Test
	void noPairingGivesNull() {
		assertNull(played(new AntiSwiss(4), 0, 1, 0, 2, 0, 3).calcPairings(false, new BitSet()));
	}
}
