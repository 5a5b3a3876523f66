/*
 * Parses one PBN board in which North holds every top card, asks the Deal for its double-dummy
 * table and checks some trick counts and the par score against values worked out by hand. The test
 * is skipped, not failed, when DoubleDummySolver reports that the native solver cannot be used.
 */
package de.pelmetra.bridge.dds;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Denomination;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.dds.jna.DoubleDummySolver;
import de.pelmetra.bridge.pbn.PBN;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class DoubleDummyTest {

	@Test
	void solvesDeal() throws Exception {
		// assumeTrue ends the test as skipped, so a machine without the native library still
		// passes the build.
		assumeTrue(DoubleDummySolver.isSupported(), "libdds not available");
		// Nord hält alle Spitzen, West sieben kleine Treff
		Deal deal = PBN.parse(new BufferedReader(new StringReader("[Board \"2\"]\n"
				+ "[Deal \"N:AKQJ.AKQJ.AKQ.AK T987.T987.JT9.QJ 6543.6543.876.T9 2.2.5432.8765432\"]"))).get(0);
		DoubleDummy dd = deal.getDoubleDummy();
		// The par of 2220 is 7NT vulnerable: 40 + 6 × 30 = 220 trick points, plus 500 for a
		// vulnerable game and 1500 for a vulnerable grand slam.
		assertAll(() -> assertEquals(13, dd.getTricks(Direction.NORTH, Denomination.NOTRUMP)),
				() -> assertEquals(13, dd.getTricks(Direction.SOUTH, Denomination.SPADES)),
				() -> assertEquals(0, dd.getTricks(Direction.EAST, Denomination.HEARTS)),
				() -> assertEquals(2220, dd.getParScore())); // Board 2: Ost teilt, Nord/Süd in Gefahr, 7SA
	}
}
