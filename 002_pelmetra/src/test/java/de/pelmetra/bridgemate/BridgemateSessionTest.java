package de.pelmetra.bridgemate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.ausfallsicherung.RecoveryManager;
import de.pelmetra.bridge.Card;
import de.pelmetra.external.score.ExternalScoreSession.State;
import de.pelmetra.gui.PelmeTraFrame;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;
import de.pelmetra.verwaltung.Verbandskartei;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BMPro;

/** The Bridgemate jobs from the main window's showBridgematePanel(), with the BCS stand-in. */
class BridgemateSessionTest {

	@TempDir
	File dir;
	PaarturnierGruppe gruppe;
	BridgemateSession session;
	final Spieler anna = new Spieler(null, "Berg", "Anna", null, null, false, null, "77", "77", null, false, null, null);

	static void setze(Class<?> c, String feld, Object wert) throws Exception {
		Field f = c.getDeclaredField(feld);
		f.setAccessible(true);
		f.set(null, wert);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				r[1] = e;
			}
		});
		if (r[1] != null)
			throw (Exception) r[1];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	static void warte(Callable<Boolean> bedingung) throws Exception {
		for (int i = 0; i < 300 && !bedingung.call(); i++)
			Thread.sleep(100);
		assertTrue(bedingung.call());
	}

	static <T extends Component> List<T> finde(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				list.add(type.cast(k));
			if (k instanceof Container ck)
				list.addAll(finde(ck, type));
		}
		return list;
	}

	/** Clicks the button with the text in the open dialog or window, once it shows (it may open a modal dialog). */
	static void klicke(String text) throws Exception {
		warte(() -> edt(() -> knopf(text) != null));
		AbstractButton knopf = edt(() -> knopf(text));
		SwingUtilities.invokeLater(knopf::doClick);
		Thread.sleep(300);
	}

	/** The button in the window opened last (a dialog before the main window). */
	static AbstractButton knopf(String text) {
		List<Window> fenster = new ArrayList<>(List.of(Window.getWindows()));
		java.util.Collections.reverse(fenster);
		for (Window w : fenster)
			if (w.isShowing())
				for (AbstractButton b : finde(w, AbstractButton.class))
					if (text.equals(b.getText()) && b.isShowing())
						return b;
		return null;
	}

	/** A query on the session's connection (it sees what the stand-in wrote). */
	List<List<Object>> sql(String query) throws Exception {
		return edt(() -> {
			synchronized (session) {
				List<List<Object>> rows = new ArrayList<>();
				try (ResultSet rs = session.getConnection().createStatement().executeQuery(query)) {
					while (rs.next()) {
						List<Object> row = new ArrayList<>();
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
							row.add(rs.getObject(i));
						rows.add(row);
					}
				}
				session.getConnection().commit();
				return rows;
			}
		});
	}

	/** Tells the stand-in to write rows as the tables send them. */
	void tische(String... zeilen) throws Exception {
		File tmp = new File(dir, "befehle.tmp");
		Files.write(tmp.toPath(), List.of(zeilen));
		Files.move(tmp.toPath(), new File(session.getFileName() + ".cmd").toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	@BeforeEach
	void start() throws Exception {
		Properties p = new Properties();
		p.setProperty("de.pelmetra.bridgemate.bcs.startwait", "2");
		p.setProperty("de.pelmetra.bridgemate.waitforserver.initialsleeptime", "1");
		p.setProperty("de.pelmetra.bridgemate.waitforserver.sleeptime", "1");
		setze(PelmeTra.class, "properties", p);
		setze(PelmeTra.class, "baseDir", dir);
		setze(PelmeTra.class, "bridgemateDir", null);
		setze(PelmeTra.class, "recoveryManager", new RecoveryManager());
		setze(PelmeTra.class, "autoSaveManager", new AutoSaveManager());
		setze(PelmeTra.class, "autoSaveDir", new File(dir, "AutoSave"));
		new File(dir, "AutoSave").mkdir();
		Spielerkartei kartei = new Spielerkartei();
		kartei.addSpieler(anna);
		setze(PelmeTra.class, "defaultSpielerkartei", kartei);
		setze(PelmeTra.class, "defaultVerbandskartei", new Verbandskartei());
		setze(PelmeTra.class, "laendereinstellung", PelmeTraPreferences.getLand());
		setze(Lizenz.class, "params", Map.of("module", "Bridgemate", "maxTische", "20"));
		BridgematePreferences.setBCSPath(BMPro.install(new File(dir, "BCS")));
		Paarturnier t = new Paarturnier("Clubabend", "Bonn", new Date(), new MatchpunktScoreMethode());
		gruppe = new PaarturnierGruppe("A", t);
		t.addGruppe(gruppe);
		gruppe.setMovement(new PaarMovement(HowellMovementFamilie.getInstance().createMovement(3, 5).createDurchgangMovement()));
		t.setFile(new File(dir, "Clubabend.r7t"));
		assertTrue(new TurnierManager().turnierSpeichern(t));
		programmstart(() -> {
			PelmeTra.getTurnierManager().turnierOeffnen(t.getFile());
			gruppe = (PaarturnierGruppe) PelmeTra.getTurnierManager().getTurniere().get(0).getGruppen().get(0);
			return null;
		});
	}

	/** Main window and tournament manager as at a program start. */
	void programmstart(Callable<?> danach) throws Exception {
		setze(PelmeTra.class, "turnierManager", new TurnierManager());
		edt(() -> {
			setze(PelmeTra.class, "frame", new PelmeTraFrame());
			PelmeTra.getFrame().setVisible(true);
			return danach.call();
		});
	}

	@AfterEach
	void ende() throws Exception {
		if (session != null)
			edt(() -> {
				session.removeSections(session.getSections(), true, true);
				return null;
			});
		edt(() -> {
			PelmeTra.getFrame().dispose();
			de.pelmetra.turnier.TestTurnier.vergissAktivesFenster();
			return null;
		});
		setze(Lizenz.class, "params", null);
		for (String feld : new String[] { "frame", "turnierManager", "recoveryManager", "autoSaveManager", "autoSaveDir", "baseDir",
				"bridgemateDir", "defaultSpielerkartei", "defaultVerbandskartei", "laendereinstellung", "properties" })
			setze(PelmeTra.class, feld, null);
	}

	/** The panel from the main window; its section dialog assigns letter A and starts the session. */
	void starten() throws Exception {
		SwingUtilities.invokeLater(() -> {
			PelmeTra.getFrame().showBridgematePanel();
			knopf(de.pelmetra.i18n.Bridgemate.BM_SECTION_ASSIGNMENT()).doClick();
		});
		warte(() -> knopf(de.pelmetra.i18n.Bridgemate.START_SCORING(de.pelmetra.i18n.Bridgemate.BRIDGEMATE())) != null);
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (JComboBox<?> box : finde(w, JComboBox.class))
						if (box.getItemCount() > 1 && box.getItemAt(1) instanceof Character)
							box.setSelectedItem('A');
			return null;
		});
		klicke(de.pelmetra.i18n.Bridgemate.START_SCORING(de.pelmetra.i18n.Bridgemate.BRIDGEMATE()));
		session = BridgemateSession.getSession();
		warte(() -> session.getState() == State.ACTIVE);
	}

	@Test
	void startSchreibtMovementNamenUndEinstellungenUndStartetBCS() throws Exception {
		starten();
		assertTrue(Bridgemate.testBCSRunning());
		assertEquals(List.of(List.of("A", 3)), sql("select Letter, Tables from Section"));
		// Howell, 3 tables, 5 rounds: table 1 round 1 is 6 against 1, boards 1-2
		assertEquals(15, sql("select * from RoundData where [Table] < 511").size());
		assertEquals(List.of(List.of(6, 1, 1, 2)), sql("select NSPair, EWPair, LowBoard, HighBoard from RoundData where [Table] = 1 and Round = 1"));
		assertEquals(List.of(List.of(BridgematePreferences.getLeadCard())), sql("select LeadCard from Settings"));
		assertEquals(List.of(List.of(77, session.getExternalName(anna), "77")), sql("select ID, [Name], strID from PlayerNames"));
	}

	/** Settings dialog from the panel: the changed setting is stored and, on OK, applied to the running section. */
	@Test
	void einstellungenSpeichernUndUebernehmen() throws Exception {
		boolean leadCard = BridgematePreferences.getLeadCard();
		try {
			starten();
			klicke(de.pelmetra.i18n.Bridgemate.BRIDGEMATE_SETTINGS());
			klicke(de.pelmetra.i18n.Bridgemate.LEAD_CARD());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			klicke(session.getSections().get(0).toString());
			klicke(de.pelmetra.util.i18n.Basic.OK());
			assertEquals(!leadCard, BridgematePreferences.getLeadCard());
			warte(() -> knopf(UIManager.getString("OptionPane.okButtonText")) != null || !session.getSections().isEmpty());
			if (knopf(UIManager.getString("OptionPane.okButtonText")) != null)
				klicke(UIManager.getString("OptionPane.okButtonText"));
			assertEquals(List.of(List.of(!leadCard)), sql("select LeadCard from Settings"));
		} finally {
			BridgematePreferences.setLeadCard(leadCard);
		}
	}

	Paarung paarung(int board, int tisch, int runde, int ns, int ew) {
		return session.getSections().get(0).getPelmeTraScoreSection().getPaarung(board, tisch, runde, ns, ew);
	}

	/** What the tables send arrives in the tournament; a score corrected by hand goes back to the tables, with a message. */
	@Test
	void ergebnisseNamenUndVerteilungenDerTische() throws Exception {
		starten();
		tische("ReceivedData;Section=1;Table=1;Round=1;Board=1;PairNS=6;PairEW=1;NS/EW=N;Contract=4 S;Result=+1;LeadCard=H5",
				"PlayerNumbers;Section=1;Table=1;Direction=N;Round=1;Number=77",
				"HandRecord;Section=1;Board=1;NorthSpades=AKQJT98765432;EastHearts=AKQJT98765432;SouthDiamonds=AKQJT98765432;WestClubs=AKQJT98765432");
		Paarung p = paarung(1, 1, 1, 6, 1);
		warte(() -> p.getScore() != null && gruppe.getPaar(6).getSpielerArray()[0] != null
				&& session.getSections().get(0).getPelmeTraScoreSection().getBoardserie(1).getDealSet() != null);
		assertEquals(new SpielpunktScore(450), p.getScore());
		assertEquals(Card.parse("H5", Bridgemate.BRIDGEMATE_LOCALE), p.getAusspiel());
		assertTrue(gruppe.getPaar(6).getSpielerArray()[0].isIdentisch(anna));
		assertTrue(session.getSections().get(0).getPelmeTraScoreSection().getBoardserie(1).getDealSet().getDeal(1).isFull());
		assertEquals(List.of(List.of(true)), sql("select Processed from ReceivedData"));

		Field letzte = BridgemateSession.class.getDeclaredField("lastCheckForUpdatedScores");
		letzte.setAccessible(true);
		edt(() -> {
			p.getBoard().setKontrakt(p, Bridgemate.parse("N", "4 S", "="));
			letzte.set(session, 0L);
			return null;
		});
		warte(() -> session.getMessageHistory().contains(de.pelmetra.i18n.Bridgemate.SCORE_UPDATED()));
		assertEquals(List.of(List.of("4 S", "=", true)), sql("select Contract, Result, ExternalUpdate from ReceivedData"));
		assertEquals(new SpielpunktScore(420), p.getScore());
	}

	/** A change of names and movement in the tournament reaches the .bws; removing the section shuts the session down. */
	@Test
	void aenderungenErreichenDieBwsUndEntfernenBeendet() throws Exception {
		starten();
		edt(() -> {
			gruppe.getPaar(6).setSpieler(anna, null);
			gruppe.resetMovement(new PaarMovement(HowellMovementFamilie.getInstance().createMovement(3, 4).createDurchgangMovement()));
			return null;
		});
		// Howell 3 tables now 4 rounds: round 5 is left empty
		warte(() -> sql("select * from RoundData where [Table] < 511 and NSPair > 0").size() == 12
				&& !sql("select * from PlayerNumbers where [Table] = 1 and Direction = 'N' and [Name] is not null").isEmpty());
		assertEquals(List.of(List.of(session.getExternalName(anna), "77")), sql("select [Name], [Number] from PlayerNumbers where [Table] = 1 and Direction = 'N'"));

		klicke(de.pelmetra.i18n.Actions.REMOVE());
		klicke(session.getSections().get(0).toString());
		klicke(de.pelmetra.util.i18n.Basic.OK());
		klicke(UIManager.getString("OptionPane.yesButtonText"));
		warte(() -> session.getFileName() == null);
		assertTrue(session.getSections().isEmpty());
		assertEquals(State.INIT, session.getState());
		assertFalse(Bridgemate.testBCSRunning());
	}

	/** After a crash the next start offers the session again; it resumes on the same .bws and takes up the results. */
	@Test
	void nachAbsturzWirdDieSitzungFortgesetzt() throws Exception {
		starten();
		String datei = session.getFileName();
		tische("ReceivedData;Section=1;Table=1;Round=1;Board=1;PairNS=6;PairEW=1;NS/EW=N;Contract=4 S;Result=+1;LeadCard=H5");
		warte(() -> paarung(1, 1, 1, 6, 1).getScore() != null);
		Method kill = BridgemateSession.class.getDeclaredMethod("killBCS");
		kill.setAccessible(true);
		edt(() -> {
			synchronized (session) {
				kill.invoke(session);
				session.closeConnection();
			}
			PelmeTra.getFrame().dispose();
			return null;
		});
		setze(BridgemateSession.class, "instance", null);

		programmstart(() -> {
			PelmeTra.getRecoveryManager().checkRecoveryInformation();
			return null;
		});
		klicke(UIManager.getString("OptionPane.okButtonText"));
		klicke(de.pelmetra.i18n.Bridgemate.BREAK_FIX());
		klicke(UIManager.getString("OptionPane.yesButtonText"));
		klicke(UIManager.getString("OptionPane.okButtonText"));
		session = BridgemateSession.getSession();
		warte(() -> session.getState() == State.ACTIVE && paarung(1, 1, 1, 6, 1).getScore() != null);
		assertEquals(datei, session.getFileName());
		assertEquals(new SpielpunktScore(450), paarung(1, 1, 1, 6, 1).getScore());
		assertTrue(Bridgemate.testBCSRunning());
	}
}
