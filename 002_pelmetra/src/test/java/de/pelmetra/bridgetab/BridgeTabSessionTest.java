/*
 * Runs BridgeTabSession through the main window's panel with the program installed by standin.BTC
 * into a temporary folder. It checks the event folder that the session lays out under BOS: the
 * .bws, the DLM of the deals, path.bsc and bscontrol.ini. Besides GeraeteTest's helpers, one test
 * starts PelmeTra with event arguments on the command line. Another checks that a setting reaches
 * both the ini file and the .bws.
 */
package de.pelmetra.bridgetab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.generation.DLMCodeGenerator;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.GeraeteTest;
import de.pelmetra.preferences.BridgeTabPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.FileCodeWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The BridgeTab jobs from the main window's showBridgeTabPanel(), with the BSControl.exe stand-in in a BOS folder. */
class BridgeTabSessionTest extends GeraeteTest {

	/**
	 * The BOS folder under the temporary directory, where Events/... and BSControl/bscontrol.ini
	 * are expected.
	 */
	File bos;

	@Override
	protected ExternalScoreSession sitzung() {
		return BridgeTabSession.getSession();
	}

	@Override
	protected void programmEinrichten() throws Exception {
		BridgeTabPreferences.setBSCPath(standin.BTC.install(dir, "BSControl.exe"));
		bos = new File(dir, "BOS");
	}

	@Override
	protected void panelZeigen() {
		PelmeTra.getFrame().showBridgeTabPanel();
	}

	static Deal deal(int board) {
		String a = "AKQJT98765432";
		// Every call gives the same hands with only the board number changed: one full suit per
		// hand.
		return BridgeTab.parseDeal(board, a, "", "", "", "", a, "", "", "", "", a, "", "", "", "", a);
	}

	/** Starts from the panel; the session asks for the event folder and OK takes the proposal in BOS/Events. */
	File starteImVorgeschlagenenOrdner() throws Exception {
		sectionWaehlen();
		// Unlike starten(), the session here first asks for an event folder, and the OK that
		// follows accepts the one proposed.
		klicke(de.pelmetra.i18n.Bridgemate.START_SCORING(de.pelmetra.i18n.BridgeTab.BRIDGETAB()));
		ok();
		session = BridgeTabSession.getSession();
		warte(() -> session.getState() == ExternalScoreSession.State.ACTIVE);
		// The expected folder is BOS/Events/ plus the current date as yyyy_MM_dd text plus the
		// tournament name Clubabend.
		return new File(bos, "Events/" + Utilities.yyyy_MM_dd(new Date()) + " Clubabend");
	}

	/** Start: the event folder, its .bws, the deals for BOS (DLM, path.bsc), bscontrol.ini, BSControl started; then the tables' results. */
	@Test
	void startErgebnisseUndVerteilungen() throws Exception {
		edt(() -> {
			DealSet deals = new DealSet("Set");
			deals.addDeal(deal(1));
			gruppe.getDurchgang(1).getBoardserie().setDealSet(deals);
			return null;
		});
		File event = starteImVorgeschlagenenOrdner();
		assertEquals(new File(event, "DATA/" + event.getName() + ".bws").getAbsolutePath(), datei());
		assertTrue(BridgeTab.testBSCRunning());
		assertEquals(List.of(List.of("A", 3)), sql("select Letter, Tables from Section"));
		assertEquals(List.of(List.of(6, 1, 1, 2)), sql("select NSPair, EWPair, LowBoard, HighBoard from RoundData where [Table] = 1 and Round = 1"));
		// The DLM is named after the event folder, with #1 appended.
		assertTrue(new File(event, "DATA/" + event.getName() + "#1.dlm").exists());
		assertTrue(Files.readString(new File(event, "DUMP/path.bsc").toPath()).contains("Event=" + event.getName()));
		assertTrue(Files.readString(new File(bos, "BSControl/bscontrol.ini").toPath()).contains("AskLead=" + (BridgeTabPreferences.getAskLead() ? 1 : 0)));

		// The board 2 deal sent by the tables must equal one built locally in the same way.
		assertEquals(deal(2), ergebnisUndVerteilungGesendet());
	}

	/** Started by BOS with Event=... Session=... BOS=..., the session takes that event folder and the deals of its DLM. */
	@Test
	void startMitBOSEvent() throws Exception {
		File event = new File(bos, "Events/Club Night");
		new File(event, "DATA").mkdirs();
		FileCodeWriter dlm = new FileCodeWriter(new File(event, "DATA/Club Night#1.dlm"));
		// The DLM must exist before the start, so that the session can take the deals from it.
		new DLMCodeGenerator(dlm, List.of(deal(1), deal(2))).done();
		dlm.writeFile();
		setze(PelmeTra.class, "pelmeTraMainThread", new Thread());
		edt(() -> {
			// The event name arrives split into two arguments, Event=Club and Night, and has to be
			// joined into Club Night, as the .bws path shows.
			new PelmeTra().run(false, "Event=Club", "Night", "Session=1", "BOS=" + new File(bos, "Events"));
			return null;
		});
		starten();
		assertEquals(new File(event, "DATA/Club Night.bws").getAbsolutePath(), datei());
		assertEquals(deal(2), gruppe.getDurchgang(1).getBoardserie().getDealSet().getDeal(2));
	}

	/** The settings dialog from the panel stores the settings; the start writes them for the tables. */
	@Test
	void einstellungen() throws Exception {
		boolean lead = BridgeTabPreferences.getAskLead();
		try {
			// einrichten and aufraeumen clear bosEvent, so setting it here affects this test only.
			setze(PelmeTra.class, "bosEvent", new File(bos, "Events/Club"));
			edt(() -> {
				panelZeigen();
				return null;
			});
			klicke(de.pelmetra.i18n.BridgeTab.BRIDGETAB_SETTINGS());
			klicke(de.pelmetra.i18n.BridgeTerms.LEAD());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			assertEquals(!lead, BridgeTabPreferences.getAskLead());
			starten();
			// The start writes the flag into bscontrol.ini as 1 or 0, the opposite of the value
			// saved before the click.
			assertTrue(Files.readString(new File(bos, "BSControl/bscontrol.ini").toPath()).contains("AskLead=" + (lead ? 0 : 1)));
			// The .bws holds the same flag in custom_bs_Settings.
			assertEquals(List.of(List.of(lead ? 0 : 1)), sql("select custom_bs_asklead from custom_bs_Settings"));
		} finally {
			BridgeTabPreferences.setAskLead(lead);
		}
	}

	/** After a crash the next start takes up the event's .bws again, with the results the tables sent. */
	@Test
	void wiederherstellung() throws Exception {
		starteImVorgeschlagenenOrdner();
		String datei = datei();
		ergebnisVerarbeitet();
		// true, because after recovery this session asks for the event folder again.
		absturzUndWiederherstellung(true);
		// The score is waited for because it may arrive after the session has become ACTIVE.
		warte(() -> paarung(1, 1, 1, 6, 1).getScore() != null);
		assertEquals(datei, datei());
		assertEquals(new SpielpunktScore(450), paarung(1, 1, 1, 6, 1).getScore());
		assertTrue(BridgeTab.testBSCRunning());
	}
}
