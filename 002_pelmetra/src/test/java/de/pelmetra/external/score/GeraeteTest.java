/*
 * Base for the session tests. Before each test it resets PelmeTra's static state by reflection,
 * saves a Howell pair tournament and reopens it in a newly created main window. After each test it
 * removes the session's sections, disposes every window and sets the statics back to null.
 * Subclasses supply the session, the installed program and the panel, and starten() then works the
 * section dialog. The helpers click buttons by their text, poll conditions, query the session's
 * JDBC connection and hand rows to the program through a .cmd file. Everything that touches Swing
 * goes through edt(), while waiting and clicking happen on the test thread.
 */
package de.pelmetra.external.score;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.ausfallsicherung.RecoveryManager;
import de.pelmetra.bridge.Deal;
import de.pelmetra.external.score.ExternalScoreSession.State;
import de.pelmetra.gui.PelmeTraFrame;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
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
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the tests of Bridgemate, BridgePal, BridgeTab and TabScore share: a pair tournament (Howell, 3 tables, 5 rounds) opened in
 * the main window with a licence of the module, the device's panel, its section dialog and the stand-in of the
 * device's program (stubs/standin), which a test tells to write the rows the tables send.
 */
public abstract class GeraeteTest {

	@TempDir
	protected File dir;
	/**
	 * Replaced in einrichten by the group of the tournament that the tournament manager reopened.
	 */
	protected PaarturnierGruppe gruppe;
	/**
	 * Null until starten() or a subclass sets it; aufraeumen removes sections only when it is set.
	 */
	protected ExternalScoreSession session;
	/**
	 * The player with number 77, entered into the player file in einrichten and expected back in
	 * the device's name rows.
	 */
	protected final Spieler anna = new Spieler(null, "Berg", "Anna", null, null, false, null, "77", "77", null, false, null, null);

	/** The device's session (getSession()). */
	protected abstract ExternalScoreSession sitzung();

	/** Installs the stand-in and points the device's program-path setting at it. */
	protected abstract void programmEinrichten() throws Exception;

	/** The main window's call that shows the device's panel. */
	protected abstract void panelZeigen();

	/**
	 * Writes a static field, private or not, declared on exactly the given class; instance fields
	 * can't be set this way, because null is passed as the target.
	 */
	public static void setze(Class<?> c, String feld, Object wert) throws Exception {
		Field f = c.getDeclaredField(feld);
		f.setAccessible(true);
		f.set(null, wert);
	}

	/**
	 * Runs the callable on the event thread and waits for it; the result goes into slot 0 and any
	 * exception into slot 1. The exception is then rethrown on the calling thread without
	 * invokeAndWait's wrapping. This must not be called from the event thread itself, where
	 * invokeAndWait throws an Error.
	 */
	public static <T> T edt(Callable<T> c) throws Exception {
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

	/**
	 * Polls up to 300 times at 100 ms intervals, about 30 seconds, then asserts the condition once
	 * more, so a timeout fails the test.
	 */
	public static void warte(Callable<Boolean> bedingung) throws Exception {
		for (int i = 0; i < 300 && !bedingung.call(); i++)
			Thread.sleep(100);
		assertTrue(bedingung.call());
	}

	/**
	 * Searches all descendants depth-first; a matching container is searched as well, so nested
	 * matches are all returned.
	 */
	public static <T extends Component> List<T> finde(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				list.add(type.cast(k));
			if (k instanceof Container ck)
				list.addAll(finde(ck, type));
		}
		return list;
	}

	/** Clicks the button with the text in the open dialog or window, once it shows (a modal dialog it opens stays open). */
	public static void klicke(String text) throws Exception {
		// invokeLater rather than edt, so that a click opening a modal dialog does not block the
		// test thread. The empty edt call after it returns once the event thread has handled the
		// click, or is pumping events inside the dialog.
		warte(() -> knopf(text) != null);
		SwingUtilities.invokeLater(() -> knopf(text).doClick());
		edt(() -> null);
	}

	public static void ok() throws Exception {
		klicke(UIManager.getString("OptionPane.okButtonText"));
	}

	/** The button with the text, in the newest window that shows one. */
	public static AbstractButton knopf(String text) {
		Window[] fenster = Window.getWindows();
		// Scans Window.getWindows() from the end, taking later entries as newer; within a window,
		// the first showing button with exactly this text wins.
		for (int i = fenster.length - 1; i >= 0; i--)
			if (fenster[i].isShowing())
				for (AbstractButton b : finde(fenster[i], AbstractButton.class))
					if (text.equals(b.getText()) && b.isShowing())
						return b;
		return null;
	}

	private Object aufruf(String methode) throws Exception {
		// The method is looked up by name on the runtime class, so it must be public on the
		// concrete session.
		return session.getClass().getMethod(methode).invoke(session);
	}

	protected String datei() throws Exception {
		return (String) aufruf("getFileName");
	}

	/** A query on the session's connection (it sees what the stand-in wrote). */
	protected List<List<Object>> sql(String query) throws Exception {
		return edt(() -> {
			// The session's lock keeps the session's own synchronized code off the connection
			// while the query runs.
			synchronized (session) {
				Connection con = (Connection) aufruf("getConnection");
				List<List<Object>> rows = new ArrayList<>();
				try (ResultSet rs = con.createStatement().executeQuery(query)) {
					while (rs.next()) {
						List<Object> row = new ArrayList<>();
						// JDBC column indexes start at 1.
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
							row.add(rs.getObject(i));
						rows.add(row);
					}
				}
				// commit ends the transaction that the query opened; JDBC throws on commit in
				// auto-commit mode, so the session's connection must have auto-commit off.
				con.commit();
				return rows;
			}
		});
	}

	/** Tells the stand-in to write rows as the tables send them. */
	protected void tische(String... zeilen) throws Exception {
		// Writing under a temporary name first and then moving atomically means the program never
		// reads a half-written .cmd file.
		File tmp = new File(dir, "befehle.tmp");
		Files.write(tmp.toPath(), List.of(zeilen));
		// The command file sits next to the session's file, with .cmd appended to its name.
		Files.move(tmp.toPath(), new File(datei() + ".cmd").toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	/** What table 1 sends of board 1 in round 1: pair 6 against 1, 4 S +1 by North (450). */
	protected static final String ERGEBNIS = "ReceivedData;Section=1;Table=1;Round=1;Board=1;PairNS=6;PairEW=1;NS/EW=N;Contract=4 S;Result=+1;LeadCard=H5";

	/** The tables send that result and the deal of board 2; once both are taken, the score is checked and the deal returned. */
	protected Deal ergebnisUndVerteilungGesendet() throws Exception {
		tische(ERGEBNIS, "HandRecord;Section=1;Board=2;NorthSpades=AKQJT98765432;EastHearts=AKQJT98765432;SouthDiamonds=AKQJT98765432;WestClubs=AKQJT98765432");
		// Both conditions are polled, because the result and the deal are taken in separately.
		warte(() -> paarung(1, 1, 1, 6, 1).getScore() != null && gruppe.getDurchgang(1).getBoardserie().getDealSet().getDeal(2) != null);
		assertEquals(new SpielpunktScore(450), paarung(1, 1, 1, 6, 1).getScore());
		return gruppe.getDurchgang(1).getBoardserie().getDealSet().getDeal(2);
	}

	/** The tables send the result, and the session marks it processed. */
	protected void ergebnisVerarbeitet() throws Exception {
		tische(ERGEBNIS);
		// Exactly one processed row, as only ERGEBNIS was sent.
		warte(() -> sql("select * from ReceivedData where Processed").size() == 1);
	}

	protected Paarung paarung(int board, int tisch, int runde, int ns, int ew) {
		// Finds the Paarung in the first section by board, table, round, NS pair and EW pair.
		return session.getSections().get(0).getPelmeTraScoreSection().getPaarung(board, tisch, runde, ns, ew);
	}

	@BeforeEach
	void einrichten() throws Exception {
		// PelmeTra's statics are reset first so that nothing carries over from an earlier test;
		// programmEinrichten runs later and can replace these empty properties.
		setze(PelmeTra.class, "properties", new java.util.Properties());
		setze(PelmeTra.class, "baseDir", dir);
		for (String feld : new String[] { "bridgemateDir", "bridgePalDir", "bridgeTabDir", "tabScoreDir", "bosEvent" })
			setze(PelmeTra.class, feld, null);
		setze(PelmeTra.class, "recoveryManager", new RecoveryManager());
		setze(PelmeTra.class, "autoSaveManager", new AutoSaveManager());
		setze(PelmeTra.class, "autoSaveDir", new File(dir, "AutoSave"));
		new File(dir, "AutoSave").mkdir();
		Spielerkartei kartei = new Spielerkartei();
		kartei.addSpieler(anna);
		setze(PelmeTra.class, "defaultSpielerkartei", kartei);
		setze(PelmeTra.class, "defaultVerbandskartei", new Verbandskartei());
		setze(PelmeTra.class, "laendereinstellung", PelmeTraPreferences.getLand());
		// A licence for the Bridgemate module with up to 20 tables, enough for the 3-table Howell.
		setze(Lizenz.class, "params", Map.of("module", "Bridgemate", "maxTische", "20"));
		programmEinrichten();
		Paarturnier t = new Paarturnier("Clubabend", "Bonn", new Date(), new MatchpunktScoreMethode());
		gruppe = new PaarturnierGruppe("A", t);
		t.addGruppe(gruppe);
		// Howell for 3 tables and 5 rounds; the table 1, round 1 pairing of 6 against 1 that the
		// subclasses use comes from this movement.
		gruppe.setMovement(new PaarMovement(HowellMovementFamilie.getInstance().createMovement(3, 5).createDurchgangMovement()));
		t.setFile(new File(dir, "Clubabend.r7t"));
		// The tournament is saved and then reopened through a new TurnierManager, so the tests
		// work on the reopened copy, not on this object.
		assertTrue(new TurnierManager().turnierSpeichern(t));
		programmstart(() -> {
			PelmeTra.getTurnierManager().turnierOeffnen(t.getFile());
			gruppe = (PaarturnierGruppe) PelmeTra.getTurnierManager().getTurniere().get(0).getGruppen().get(0);
			return null;
		});
	}

	/** Main window and tournament manager as at a program start. */
	protected void programmstart(Callable<?> danach) throws Exception {
		// The new TurnierManager is installed before the frame is created, so the frame and the
		// callback find it through PelmeTra.getTurnierManager().
		setze(PelmeTra.class, "turnierManager", new TurnierManager());
		edt(() -> {
			setze(PelmeTra.class, "frame", new PelmeTraFrame());
			PelmeTra.getFrame().setVisible(true);
			return danach.call();
		});
	}

	@AfterEach
	void aufraeumen() throws Exception {
		// The sections are removed first, so the session ends before the windows are disposed.
		if (session != null)
			edt(() -> {
				session.removeSections(session.getSections(), true, true);
				return null;
			});
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			de.pelmetra.turnier.TestTurnier.vergissAktivesFenster();
			return null;
		});
		setze(Lizenz.class, "params", null);
		// Every static set in einrichten is set back to null, together with frame and
		// turnierManager from programmstart.
		for (String feld : new String[] { "properties", "frame", "turnierManager", "recoveryManager", "autoSaveManager", "autoSaveDir", "baseDir",
				"bridgemateDir", "bridgePalDir", "bridgeTabDir", "tabScoreDir", "bosEvent", "defaultSpielerkartei", "defaultVerbandskartei", "laendereinstellung" })
			setze(PelmeTra.class, feld, null);
	}

	/** Opens the section dialog from the panel and assigns letter A; the dialog stays open. */
	protected void sectionWaehlen() throws Exception {
		// invokeLater, because the section-assignment button opens a modal dialog; the Cancel
		// button showing is the sign that the dialog is up.
		SwingUtilities.invokeLater(() -> {
			panelZeigen();
			knopf(de.pelmetra.i18n.Bridgemate.BM_SECTION_ASSIGNMENT()).doClick();
		});
		warte(() -> knopf(de.pelmetra.util.i18n.Basic.CANCEL()) != null);
		edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (JComboBox<?> box : finde(w, JComboBox.class))
						if (box.getItemCount() > 1 && box.getItemAt(1) instanceof Character)
							box.setSelectedItem('A');
			return null;
		});
	}

	/** The panel from the main window; its section dialog assigns letter A and starts the session. */
	protected void starten() throws Exception {
		sectionWaehlen();
		// The start button's text is built from the session's score system, so it differs from
		// device to device.
		klicke(de.pelmetra.i18n.Bridgemate.START_SCORING(sitzung().getScoresystem()));
		session = sitzung();
		warte(() -> session.getState() == State.ACTIVE);
	}

	/**
	 * The program ends without closing the session (its threads and the device program end, the file stays); at the
	 * next start the recovery information offers the session again and "Break fix" takes it up; with ordnerFrage, the
	 * session asks for its folder again (OK keeps the proposal).
	 */
	protected void absturzUndWiederherstellung(boolean ordnerFrage) throws Exception {
		// stop is found by name among the declared methods because its parameters differ between
		// sessions: either none, or one argument, which is passed true.
		Method stop = java.util.Arrays.stream(session.getClass().getDeclaredMethods()).filter(m -> m.getName().equals("stop")).findFirst().get();
		stop.setAccessible(true);
		edt(() -> {
			synchronized (session) {
				stop.invoke(session, stop.getParameterCount() == 0 ? new Object[0] : new Object[] { true });
				// closeConnection is public, so getMethod finds it on the runtime class.
				session.getClass().getMethod("closeConnection").invoke(session);
			}
			PelmeTra.getFrame().dispose();
			return null;
		});
		Field sessions = ExternalScoreSession.class.getDeclaredField("sessions");
		sessions.setAccessible(true);
		((List<?>) sessions.get(null)).remove(session);
		setze(session.getClass(), "instance", null);
		// bosEvent is cleared, as at a start without event arguments.
		setze(PelmeTra.class, "bosEvent", null);
		session = null;
		programmstart(() -> {
			PelmeTra.getRecoveryManager().checkRecoveryInformation();
			return null;
		});
		// The first OK answers the recovery information, Break fix takes the session up and Yes
		// confirms it; the extra OK accepts the proposed folder when the session asks for it.
		ok();
		klicke(de.pelmetra.i18n.Bridgemate.BREAK_FIX());
		klicke(UIManager.getString("OptionPane.yesButtonText"));
		if (ordnerFrage)
			ok();
		session = sitzung();
		warte(() -> session.getState() == State.ACTIVE);
	}
}
