/*
 * Writes two deals as PBN records with PBNCodeGenerator into an in-memory CodeWriter, checks a few
 * tags in the text and parses it back with PBN.parse. The calls run in the order version, then
 * write once per record, then done. A single PBNRecord is reused, so each write takes the record's
 * state at the moment of the call.
 */
package de.pelmetra.bridge.pbn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.TestDeals;
import de.pelmetra.bridge.Vulnerability;
import de.pelmetra.bridge.generation.PBNCodeGenerator;
import de.pelmetra.bridge.generation.PBNRecord;
import de.pelmetra.util.generation.CodeWriter;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class PBNTest {

	@Test
	void writesAndReadsDeals() throws Exception {
		Deal first = TestDeals.shuffled(7, 1);
		Deal second = TestDeals.shuffled(8, 2);
		// Board 8 would otherwise have West dealing and no side vulnerable, so both changed values
		// have to travel in the tags rather than follow from the board number.
		second.setDealer(Direction.EAST); // vom Standard des Boards abweichend
		second.setVulnerability(Vulnerability.NS);
		CodeWriter cw = new CodeWriter();
		PBNCodeGenerator cg = new PBNCodeGenerator(cw);
		cg.version();
		PBNRecord record = new PBNRecord();
		record.setDeal(first);
		// S4Hx-1 means South declares four hearts doubled and goes one down; the generator writes
		// this as Contract 4HX and Result 9, the ten tricks needed minus one.
		record.setPlayedContract(PlayedContract.parse("S4Hx-1", PBN.PBN_LOCALE));
		// The lead DK comes from West, the player on declarer South's left, which is why the Play
		// tag starts with W.
		record.setLeadCard(Card.parse("DK", PBN.PBN_LOCALE));
		cg.write(record);
		record.setDeal(second);
		// The lead card set for the first deal stays in the record; only the deal and the contract
		// are replaced.
		record.setPlayedContract(PlayedContract.PASS);
		cg.write(record);
		cg.done();

		String pbn = cw.getCode();
		assertTrue(pbn.contains("[Contract \"4HX\"]") && pbn.contains("[Result \"9\"]") && pbn.contains("[Play \"W\"]"), pbn);
		List<Deal> deals = PBN.parse(new BufferedReader(new StringReader(pbn)));
		assertEquals(List.of(first, second), deals);
		// Board 7, whose dealer and vulnerability were not changed, keeps its standard values
		// after the round trip: South deals and both sides are vulnerable.
		assertEquals(Direction.SOUTH, deals.get(0).getDealer());
		assertEquals(Vulnerability.ALL, deals.get(0).getVulnerability());
	}
}
