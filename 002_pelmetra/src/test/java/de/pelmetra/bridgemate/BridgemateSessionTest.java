/*
 * Checks BridgemateSession end to end through the GeraeteTest base: sitzung supplies the session,
 * programmEinrichten prepares short waits and the BCS folder, panelZeigen opens the panel, and
 * each test calls starten before working the panel, sending table messages with tische and reading
 * the session's database with sql. The checks cover what a start writes, the settings dialog,
 * results travelling both ways, tournament changes and removal, and resuming after the program
 * ends while BCS keeps running. Clicks and waits go through the base's klicke, warte and edt, so
 * GUI steps run on the event thread and asynchronous processing is polled for.
 */
package de.pelmetra.bridgemate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.ExternalScoreSession.State;
import de.pelmetra.external.score.GeraeteTest;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.swing.IntSpinner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import standin.BMPro;

/** The Bridgemate jobs from the main window's showBridgematePanel(), with the BCS stand-in. */
class BridgemateSessionTest extends GeraeteTest {

	/**
	 * Returns the singleton session; the crash test clears its "instance" field so that a later
	 * call yields the session built by the restarted program.
	 */
	@Override
	protected ExternalScoreSession sitzung() {
		return BridgemateSession.getSession();
	}

	@Override
	protected void programmEinrichten() throws Exception {
		// The whole properties object of PelmeTra is replaced by this one, so only these three
		// wait settings are set while the tests run.
		Properties p = new Properties();
		p.setProperty("de.pelmetra.bridgemate.bcs.startwait", "2");
		p.setProperty("de.pelmetra.bridgemate.waitforserver.initialsleeptime", "1");
		p.setProperty("de.pelmetra.bridgemate.waitforserver.sleeptime", "1");
		setze(PelmeTra.class, "properties", p);
		// BMPro.install lays out a BCS folder inside the test's dir, and the preferences point
		// there, so each run works in its own folder.
		BridgematePreferences.setBCSPath(BMPro.install(new File(dir, "BCS")));
	}

	@Override
	protected void panelZeigen() {
		PelmeTra.getFrame().showBridgematePanel();
	}

	/**
	 * The cast gives access to calls only BridgemateSession has, such as getFileName and
	 * closeConnection.
	 */
	private BridgemateSession bridgemate() {
		return (BridgemateSession) session;
	}

	@Test
	void startSchreibtMovementNamenUndEinstellungenUndStartetBCS() throws Exception {
		starten();
		assertTrue(Bridgemate.testBCSRunning());
		// A single section "A" with 3 tables, matching the 3-table Howell of the test group.
		assertEquals(List.of(List.of("A", 3)), sql("select Letter, Tables from Section"));
		// Howell, 3 tables, 5 rounds: table 1 round 1 is 6 against 1, boards 1-2
		assertEquals(15, sql("select * from RoundData where [Table] < 511").size());
		assertEquals(List.of(List.of(6, 1, 1, 2)), sql("select NSPair, EWPair, LowBoard, HighBoard from RoundData where [Table] = 1 and Round = 1"));
		assertEquals(List.of(List.of(BridgematePreferences.getLeadCard())), sql("select LeadCard from Settings"));
		// Player number 77 is stored both as the numeric ID and as strID "77", with the name
		// formatted by getExternalName.
		assertEquals(List.of(List.of(77, session.getExternalName(anna), "77")), sql("select ID, [Name], strID from PlayerNames"));
	}

	/** Settings dialog from the panel: the changed setting is stored and, on OK, applied to the running section. */
	@Test
	void einstellungenSpeichernUndUebernehmen() throws Exception {
		// The three preferences outlive the test, so they are read first and written back in the
		// finally block.
		boolean leadCard = BridgematePreferences.getLeadCard();
		BridgematePreferences.OperationMode modus = BridgematePreferences.getOperationMode();
		boolean spielernummern = BridgematePreferences.getBM3PlayerNumberEntryDuringPlay();
		try {
			starten();
			// a Bridgemate III setting that is not touched keeps its stored value
			BridgematePreferences.setOperationMode(BridgematePreferences.OperationMode.CONCURRENT_II_III);
			BridgematePreferences.setBM3PlayerNumberEntryDuringPlay(true);
			// Settings opens the dialog, the lead-card click flips that setting, OK stores it, the
			// section click chooses where it applies, and the second OK applies it.
			klicke(de.pelmetra.i18n.Bridgemate.BRIDGEMATE_SETTINGS());
			klicke(de.pelmetra.i18n.Bridgemate.LEAD_CARD());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			klicke(session.getSections().get(0).toString());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			assertEquals(!leadCard, BridgematePreferences.getLeadCard());
			// A message box may or may not follow the apply step; its OK is clicked only when it
			// is there, so both outcomes go on to the database check.
			warte(() -> knopf(UIManager.getString("OptionPane.okButtonText")) != null || !session.getSections().isEmpty());
			if (knopf(UIManager.getString("OptionPane.okButtonText")) != null)
				klicke(UIManager.getString("OptionPane.okButtonText"));
			assertEquals(List.of(List.of(!leadCard)), sql("select LeadCard from Settings"));
			assertTrue(BridgematePreferences.getBM3PlayerNumberEntryDuringPlay());
		} finally {
			BridgematePreferences.setLeadCard(leadCard);
			BridgematePreferences.setOperationMode(modus);
			BridgematePreferences.setBM3PlayerNumberEntryDuringPlay(spielernummern);
		}
	}

	/** What the tables send arrives in the tournament; a score corrected by hand goes back to the tables, with a message. */
	@Test
	void ergebnisseNamenUndVerteilungenDerTische() throws Exception {
		starten();
		// Besides ERGEBNIS, table 1 North enters player number 77 in round 1, and a hand record
		// for board 1 gives each hand all thirteen cards of one suit, so the deal comes out full.
		tische(ERGEBNIS,
				"PlayerNumbers;Section=1;Table=1;Direction=N;Round=1;Number=77",
				"HandRecord;Section=1;Board=1;NorthSpades=AKQJT98765432;EastHearts=AKQJT98765432;SouthDiamonds=AKQJT98765432;WestClubs=AKQJT98765432");
		// Board 1 in round 1 with pair 6 North/South against pair 1 East/West, the pairing
		// RoundData holds for table 1.
		Paarung p = paarung(1, 1, 1, 6, 1);
		warte(() -> p.getScore() != null && gruppe.getPaar(6).getSpielerArray()[0] != null
				&& session.getSections().get(0).getPelmeTraScoreSection().getBoardserie(1).getDealSet() != null);
		assertEquals(new SpielpunktScore(450), p.getScore());
		assertEquals(Card.parse("H5", Bridgemate.BRIDGEMATE_LOCALE), p.getAusspiel());
		assertTrue(gruppe.getPaar(6).getSpielerArray()[0].isIdentisch(anna));
		assertTrue(session.getSections().get(0).getPelmeTraScoreSection().getBoardserie(1).getDealSet().getDeal(1).isFull());
		assertEquals(List.of(List.of(true)), sql("select Processed from ReceivedData"));

		// Setting lastCheckForUpdatedScores to 0 makes the last check look long past, so the next
		// poll looks for changed scores without waiting for its interval.
		Field letzte = BridgemateSession.class.getDeclaredField("lastCheckForUpdatedScores");
		letzte.setAccessible(true);
		edt(() -> {
			// The corrected contract is 4 S made exactly by North, worth 420 instead of the 450
			// the table sent; it is set on the event thread like any other edit.
			p.getBoard().setKontrakt(p, Bridgemate.parse("N", "4 S", "="));
			letzte.set(session, 0L);
			return null;
		});
		warte(() -> session.getMessageHistory().contains(de.pelmetra.i18n.Bridgemate.SCORE_UPDATED()));
		// The row sent back to the tables carries the new contract and result, with ExternalUpdate
		// set.
		assertEquals(List.of(List.of("4 S", "=", true)), sql("select Contract, Result, ExternalUpdate from ReceivedData"));
		assertEquals(new SpielpunktScore(420), p.getScore());
	}

	/** A change of names and movement in the tournament reaches the .bws; removing the section shuts the session down. */
	@Test
	void aenderungenErreichenDieBwsUndEntfernenBeendet() throws Exception {
		starten();
		edt(() -> {
			gruppe.getPaar(6).setSpieler(anna, null);
			// The movement becomes a 3-table Howell over 4 rounds, so 3 × 4 = 12 RoundData rows
			// keep a North/South pair.
			gruppe.resetMovement(new PaarMovement(HowellMovementFamilie.getInstance().createMovement(3, 4).createDurchgangMovement()));
			return null;
		});
		// Howell 3 tables now 4 rounds: round 5 is left empty
		warte(() -> sql("select * from RoundData where [Table] < 511 and NSPair > 0").size() == 12
				&& !sql("select * from PlayerNumbers where [Table] = 1 and Direction = 'N' and [Name] is not null").isEmpty());
		assertEquals(List.of(List.of(session.getExternalName(anna), "77")), sql("select [Name], [Number] from PlayerNumbers where [Table] = 1 and Direction = 'N'"));

		// Remove, choose the section, OK, then Yes in the confirmation.
		klicke(de.pelmetra.i18n.Actions.REMOVE());
		klicke(session.getSections().get(0).toString());
		klicke(de.pelmetra.util.i18n.Basic.OK());
		klicke(UIManager.getString("OptionPane.yesButtonText"));
		// A null file name shows the session has closed its .bws.
		warte(() -> bridgemate().getFileName() == null);
		assertTrue(session.getSections().isEmpty());
		assertEquals(State.INIT, session.getState());
		assertFalse(Bridgemate.testBCSRunning());
	}

	/**
	 * The program ends abruptly while BCS runs on with round 1 scored and saved; at the next start the recovery proposes
	 * round 1 again (not the next open one), the .bws keeps the round's results and a result sent meanwhile is taken.
	 */
	@Test
	void nachAbsturzWirdDieSitzungFortgesetzt() throws Exception {
		starten();
		String datei = bridgemate().getFileName();
		List<String> runde1 = new java.util.ArrayList<>();
		// Builds one result message for every board each table plays in round 1, all 4 S +1 by
		// North with lead H5, so the whole round gets scored.
		for (List<Object> r : sql("select [Table], NSPair, EWPair, LowBoard, HighBoard from RoundData where Round = 1 and [Table] < 511"))
			for (int b = (Integer) r.get(3); b <= (Integer) r.get(4); b++)
				runde1.add("ReceivedData;Section=1;Table=" + r.get(0) + ";Round=1;Board=" + b + ";PairNS=" + r.get(1) + ";PairEW=" + r.get(2)
						+ ";NS/EW=N;Contract=4 S;Result=+1;LeadCard=H5");
		tische(runde1.toArray(new String[0]));
		warte(() -> gruppe.getDurchgang(1).getBoards().stream().flatMap(b -> b.getPaarungen().stream()).filter(p -> p.getRunde() == 1)
				.allMatch(p -> p.getScore() != null));
		// The tournament is saved so that the recovery after the restart finds round 1 scored.
		assertTrue(edt(() -> PelmeTra.getTurnierManager().turnierSpeichern(gruppe.getTurnier())));
		// The table-1 pairing of round 2 is kept to send a result while the program is down.
		List<Object> r2 = sql("select NSPair, EWPair, LowBoard from RoundData where Round = 2 and [Table] = 1").get(0);
		Field bcs = Bridgemate.class.getDeclaredField("bcsProcess");
		bcs.setAccessible(true);
		Object prozess = bcs.get(null);
		Method kill = BridgemateSession.class.getDeclaredMethod("killBCS");
		kill.setAccessible(true);
		edt(() -> {
			// killBCS runs while bcsProcess is null, so it has no process of its own to end; the
			// field is then set back and the connection closed, leaving BCS running.
			synchronized (session) {
				bcs.set(null, null); // the program's side ends, BCS runs on
				kill.invoke(session);
				bcs.set(null, prozess);
				bridgemate().closeConnection();
			}
			// Disposing the main window ends the program's side without closing the session.
			PelmeTra.getFrame().dispose();
			return null;
		});
		// 2 S made exactly by North, the 110 checked after the restart.
		tische("ReceivedData;Section=1;Table=1;Round=2;Board=" + r2.get(2) + ";PairNS=" + r2.get(0) + ";PairEW=" + r2.get(1)
				+ ";NS/EW=N;Contract=2 S;Result==;LeadCard=S2");
		// The test goes on only once no .cmd file lies beside the session file.
		warte(() -> !new File(datei + ".cmd").exists());
		setze(BridgemateSession.class, "instance", null);

		// The restarted program runs its recovery check, which leads to the break-fix window.
		programmstart(() -> {
			PelmeTra.getRecoveryManager().checkRecoveryInformation();
			return null;
		});
		klicke(UIManager.getString("OptionPane.okButtonText"));
		warte(() -> knopf(de.pelmetra.i18n.Bridgemate.BREAK_FIX()) != null);
		// The round spinner in the break-fix window offers round 1, the saved round, rather than
		// round 2.
		assertEquals(1, edt(() -> finde(SwingUtilities.getWindowAncestor(knopf(de.pelmetra.i18n.Bridgemate.BREAK_FIX())), IntSpinner.class)
				.get(0).value()));
		klicke(de.pelmetra.i18n.Bridgemate.BREAK_FIX());
		klicke(UIManager.getString("OptionPane.yesButtonText"));
		klicke(UIManager.getString("OptionPane.okButtonText"));
		// The session is fetched again because the restart built a new instance.
		session = sitzung();
		Paarung spaeter = paarung((Integer) r2.get(2), 1, 2, (Integer) r2.get(0), (Integer) r2.get(1));
		warte(() -> session.getState() == State.ACTIVE && spaeter.getScore() != null);
		assertEquals(datei, bridgemate().getFileName());
		assertEquals(new SpielpunktScore(110), spaeter.getScore());
		// Every round-1 message sent before the abrupt end is still there and not erased.
		assertEquals(runde1.size(), sql("select * from ReceivedData where Round = 1 and Erased = false").size());
		assertEquals(new SpielpunktScore(450), paarung(1, 1, 1, 6, 1).getScore());
		assertTrue(Bridgemate.testBCSRunning());
	}
}
