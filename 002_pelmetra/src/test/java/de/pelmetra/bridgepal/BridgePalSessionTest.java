/*
 * Runs BridgePalSession through the main window's panel with the program installed by
 * standin.BridgePal, using GeraeteTest's tournament, helpers and crash recovery. The hooks provide
 * the session, the program-path preference and the panel. The tests check the files written at the
 * start, the settings dialog and the taking up of the .bws after a crash.
 */
package de.pelmetra.bridgepal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.GeraeteTest;
import de.pelmetra.preferences.BridgePalPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.DealSet;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The BridgePal jobs from the main window's showBridgePalPanel(), with the BridgePal.exe stand-in. */
class BridgePalSessionTest extends GeraeteTest {

	@Override
	protected ExternalScoreSession sitzung() {
		return BridgePalSession.getSession();
	}

	@Override
	protected void programmEinrichten() throws Exception {
		// The path that the install returns becomes the program path stored in
		// BridgePalPreferences.
		BridgePalPreferences.setBridgePalPath(standin.BridgePal.install(new File(dir, "BridgePal")));
	}

	@Override
	protected void panelZeigen() {
		PelmeTra.getFrame().showBridgePalPanel();
	}

	/** Start: the .bws with movement and the PBN of the hand records, BridgePal running; then what the tables send. */
	@Test
	void startErgebnisseUndVerteilungen() throws Exception {
		edt(() -> {
			DealSet deals = new DealSet("Set");
			String a = "AKQJT98765432";
			// The sixteen strings run North, East, South, West with four suits each, so North's
			// spades, East's hearts, South's diamonds and West's clubs hold all thirteen cards.
			deals.addDeal(BridgePal.parseDeal(1, a, "", "", "", "", a, "", "", "", "", a, "", "", "", "", a));
			// The deal set has to be in place before the start, because the start writes the
			// hand-record file from it.
			gruppe.getDurchgang(1).getBoardserie().setDealSet(deals);
			return null;
		});
		starten();
		assertEquals(1, BridgePal.testBridgePalRunning());
		File pbn = new File(PelmeTra.getBridgePalDir(), "A.pbn");
		// The section row has to point at A.pbn in PelmeTra's BridgePal folder.
		assertEquals(List.of(List.of("A", 3, 1, pbn.getAbsolutePath())), sql("select Letter, Tables, EventType, HandRecordFilePath from Section"));
		assertTrue(Files.readString(pbn.toPath()).contains("[Board \"1\"]"));
		assertEquals(List.of(List.of(6, 1, 1, 2)), sql("select NSPair, EWPair, LowBoard, HighBoard from RoundData where [Table] = 1 and Round = 1"));

		// Board 2's deal comes back from the tables complete.
		assertTrue(ergebnisUndVerteilungGesendet().isFull());
	}

	/** The settings dialog from the panel stores the setting and applies it to the running section. */
	@Test
	void einstellungen() throws Exception {
		boolean leadCard = BridgePalPreferences.getLeadCard();
		try {
			starten();
			klicke(de.pelmetra.i18n.BridgePal.BRIDGEPAL_SETTINGS());
			klicke(de.pelmetra.i18n.BridgePal.LEAD_CARD());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			assertEquals(!leadCard, BridgePalPreferences.getLeadCard());
			// The changed flag is written at once into the running section's Settings table.
			assertEquals(List.of(List.of(!leadCard)), sql("select LeadCard from Settings"));
		} finally {
			BridgePalPreferences.setLeadCard(leadCard);
		}
	}

	/** After a crash the next start takes up today's .bws again, with the results the tables sent. */
	@Test
	void wiederherstellung() throws Exception {
		starten();
		String datei = datei();
		// The result has to be processed before the crash so that the recovered .bws already holds
		// it.
		ergebnisVerarbeitet();
		// false, because this session does not ask for its folder again.
		absturzUndWiederherstellung(false);
		// One more OK box has to be confirmed after the recovery before the checks.
		ok();
		assertEquals(datei, datei());
		assertEquals(new SpielpunktScore(450), paarung(1, 1, 1, 6, 1).getScore());
		assertEquals(1, BridgePal.testBridgePalRunning());
	}
}
