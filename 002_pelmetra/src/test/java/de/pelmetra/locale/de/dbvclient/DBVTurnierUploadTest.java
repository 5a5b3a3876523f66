/*
 * Tests DBVTurnierUpload against a local server folder under the temp dir: einrichten writes its
 * user, club and member files, points the program's properties, country setting, frame and
 * tournament manager at test objects through PelmeTraFelder, and registers a pair tournament with
 * two classes of a 3-table Howell over two durchgaenge. Uploads go either through the main-window
 * menu and its modal dialogs or directly through upload; the stored result is read back with
 * UplTurnier.laden(1). Modal dialogs are answered by a daemon thread started by sobaldOffen before
 * the step that opens them. Failures are checked in meldungen, the collected log messages, and
 * aufraeumen resets the ticker, the static maps, session, club cache, licence and preferences.
 */
package de.pelmetra.locale.de.dbvclient;

import static de.pelmetra.external.score.GeraeteTest.setze;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.pelmetra.locale.de.Verbandskartei_DETest.komponenten;

import de.fenvarex.DBVClient;
import de.fenvarex.LocalServer;
import de.fenvarex.turnier.ExtraKategorie;
import de.fenvarex.turnier.upload.UplTurnier;
import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraFelder;
import de.pelmetra.PelmeTraMessage;
import de.pelmetra.gui.PelmeTraFrame;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.Reglement;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;
import de.pelmetra.turnier.team.TeamturnierTest;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DBV results server against a server folder in a temp dir: user 4711 administers the regional body 1 with its
 * club 10, user 4712 only club 20. The dialogs are modal: the test types into them once they are open.
 */
class DBVTurnierUploadTest {

	@TempDir
	File dir;
	/**
	 * The server folder inside the temp dir, holding users.txt, clubs.txt, members.txt and the
	 * uploaded tournaments.
	 */
	File server;
	/**
	 * Program fields set in einrichten and closed in aufraeumen.
	 */
	final PelmeTraFelder felder = new PelmeTraFelder();
	final Manager manager = new Manager();
	final PelmeTraFrame frame = new PelmeTraFrame();
	/**
	 * Every log message is kept, whatever its level; thread-safe because uploads and the ticker
	 * log from other threads.
	 */
	final List<String> meldungen = new CopyOnWriteArrayList<>();
	final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord r) {
			meldungen.add(r.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	/** Held here: a logger nobody holds may be collected, and with it the handler of the test. */
	final Logger programm = Logger.getLogger("de.pelmetra");
	final Properties properties = new Properties();
	/**
	 * The country-specific preferences are changed by the tests, so their keys and values are
	 * saved in prefsVorher and written back afterwards.
	 */
	final Preferences prefs = PelmeTraPreferences.node("locale").node("de");
	final Map<String, String> prefsVorher = new HashMap<>();
	Paarturnier turnier;
	PaarturnierGruppe a, b;
	DBVTurnierUpload upload;

	/**
	 * Makes the protected turnierHinzufuegen callable from the test.
	 */
	static class Manager extends TurnierManager {
		void add(Turnier t) {
			turnierHinzufuegen(t);
		}
	}

	@BeforeEach
	void einrichten() throws Exception {
		server = new File(dir, "server");
		server.mkdirs();
		// User 4711 belongs to number 1 and user 4712 to club 20, each line with a password hash.
		schreibe("users.txt", "4711;" + LocalServer.hash("geheim") + ";1\n4712;" + LocalServer.hash("ulm") + ";20\n");
		// The third field is the parent number: 1 under 0, 10 under 1, 20 directly under 0, which
		// gives the path 0, 1, 10 seen in the club tree.
		schreibe("clubs.txt", "0;DBV;\n1;LV Nord;0\n10;BC Bonn;1\n20;BC Ulm;0\n");
		schreibe("members.txt", "20001;Eva;;Heide;;f;10;1\n");
		properties.setProperty("de.pelmetra.dbv-upload.server", server.getPath());
		felder.set("properties", properties).set("laendereinstellung", Laendereinstellung.DE).set("frame", frame)
				.set("turnierManager", manager).set("autoSaveManager", new AutoSaveManager()).set("autoSaveDir", dir);
		// The licence allows up to 20 tables.
		setze(Lizenz.class, "params", Map.of("maxTische", "20"));
		// The club list is cached statically; clearing it makes the next use load it from this
		// server.
		setze(DBVClub.class, "clubs", null);
		for (String key : prefs.keys())
			prefsVorher.put(key, prefs.get(key, null));
		// The default club and user for the dialogs are club 10 and user 4711.
		DE_Preferences.setClubnummer("10");
		DE_Preferences.setDBVNummer("4711");
		programm.addHandler(handler);
		turnier = new Paarturnier("Sommer", "Bonn", new Date(), new MatchpunktScoreMethode());
		turnier.addGruppe(a = gruppe("A"));
		turnier.addGruppe(b = gruppe("B"));
		turnier.setFile(new File(dir, "Sommer.r7t"));
		manager.add(turnier);
		// The upload object is taken after the tournament is registered and is the one aufraeumen
		// stops.
		upload = DBVTurnierUpload.get(turnier);
	}

	@AfterEach
	void aufraeumen() throws Exception {
		// The ticker is stopped first so it does not upload while the rest is torn down.
		upload.stopLiveTicker();
		DBVTurnierUpload.turnierMap.clear();
		programm.removeHandler(handler);
		frame.dispose();
		de.pelmetra.turnier.TestTurnier.vergissAktivesFenster();
		felder.close();
		setze(Lizenz.class, "params", null);
		setze(DBVSession.class, "session", null);
		setze(DBVClub.class, "clubs", null);
		DBVClient.setConnectionProperties(null, 8121, true);
		// clear also removes keys a test added, then the saved values are put back.
		prefs.clear();
		prefsVorher.forEach(prefs::put);
	}

	void schreibe(String datei, String inhalt) throws Exception {
		Files.writeString(new File(server, datei).toPath(), inhalt);
	}

	PaarturnierGruppe gruppe(String name) {
		PaarturnierGruppe g = new PaarturnierGruppe(name, turnier);
		var m = HowellMovementFamilie.getInstance().createMovement(3, 5);
		// Two durchgang movements of the same Howell give each class two durchgaenge of 5 rounds.
		g.setMovement(new PaarMovement(m.createDurchgangMovement(), m.createDurchgangMovement()));
		for (Paar p : g.getPaare())
			p.setSpieler(new Spieler("Meier" + p.getNummer() + ", Anna"), new Spieler("Schulz" + p.getNummer() + ", Bernd"));
		return g;
	}

	/** Every table of every board of the round gets a score. */
	static void spielen(Gruppe g, int durchgang) {
		// The eleven scores are used in turn over all pairings, board by board; the twelfth
		// pairing gets 420 again.
		int[] scores = { 420, -100, 140, 620, -50, 110, -1430, 90, 1430, -200, 400 };
		int i = 0;
		for (Board board : g.getDurchgang(durchgang).getBoards())
			for (Paarung p : board.getPaarungen())
				board.setScore(p, new SpielpunktScore(scores[i++ % scores.length]));
		// Recalculates so the ranking reflects the new scores.
		g.neuBerechnen();
	}

	boolean hochladen(List<? extends Gruppe> gruppen, int clubNr, String user, String passwort, boolean live) {
		// With the password cached, upload asks for no login.
		DBVSession.getSession().cachePassword(user, passwort.toCharArray());
		return upload.upload(gruppen, Kategorie.CLUB, ExtraKategorie.Standard, Sichtbarkeit.PUBLIC, "",
				Sicherheit.HOECHSTMOEGLICH, clubNr, user, live);
	}

	String id() {
		// Holds the server id and class numbers, for example "DBV:1;1,2", or null before any
		// upload.
		return turnier.getProperties().get(DBVTurnierUpload.ID_PROPERTY);
	}

	static String server(String key) {
		// Tournament 1 as stored in the server folder; null when none is stored.
		Properties p = UplTurnier.laden(1);
		return p == null ? null : p.getProperty(key);
	}

	/** Once a dialog of the type is open (it is modal), runs the input on the event thread. */
	static void sobaldOffen(Class<? extends Window> typ, Consumer<Window> eingabe) {
		// Polls every 50 ms up to 400 times, 20 seconds in all, for the first showing window of
		// the type, then queues the input and the dispose on the event thread and stops.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 400; i++) {
				Window d = Stream.of(Window.getWindows()).filter(w -> w.isShowing() && typ.isInstance(w)).findFirst()
						.orElse(null);
				if (d != null) {
					SwingUtilities.invokeLater(() -> {
						eingabe.accept(d);
						d.dispose(); // a failed action leaves it open
					});
					return;
				}
				LockSupport.parkNanos(50_000_000);
			}
		});
		// A daemon thread does not keep the JVM alive if no such dialog ever opens.
		t.setDaemon(true);
		t.start();
	}

	static void klicke(Container c, String text) {
		// The first button with exactly this text; none raises NoSuchElementException.
		komponenten(c, AbstractButton.class).stream().filter(k -> text.equals(k.getText())).findFirst().get().doClick();
	}

	static Consumer<Window> anmelden(String passwort, String knopf) {
		return d -> {
			// The first password field of the dialog receives the password.
			komponenten(d, JPasswordField.class).get(0).setText(passwort);
			klicke(d, knopf);
		};
	}

	/** Builds the main window's menu as the program does and chooses the item, if there is one. */
	boolean menue(String text) throws Exception {
		// performMenuUpdate is private, so it is invoked by reflection to build the menus as the
		// program would before showing them.
		Method update = PelmeTraFrame.class.getDeclaredMethod("performMenuUpdate");
		update.setAccessible(true);
		// The array carries the result out of the lambda; it stays false when no item has the
		// text.
		boolean[] da = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				update.invoke(frame);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			komponenten(frame.getJMenuBar(), Component.class).stream()
					.flatMap(c -> c instanceof javax.swing.JMenu m ? Stream.of(m.getMenuComponents()) : Stream.empty())
					.filter(c -> c instanceof JMenuItem i && text.equals(i.getText())).findFirst().ifPresent(c -> {
						da[0] = true;
						((JMenuItem) c).doClick();
					});
		});
		return da[0];
	}

	static void warte(BooleanSupplier bedingung) {
		// Waits up to 300 × 100 ms, 30 seconds, then asserts the condition once more so a timeout
		// fails.
		for (int i = 0; i < 300 && !bedingung.getAsBoolean(); i++)
			LockSupport.parkNanos(100_000_000);
		assertTrue(bedingung.getAsBoolean());
	}

	@Test
	void turnierHochladenErneutUndNurEineKlasse() throws Exception {
		spielen(a, 1);
		// The answer thread is started before the menu step, which blocks on the modal upload
		// dialog.
		sobaldOffen(DBVUploadDialog.class, anmelden("geheim", Locale_DE.DBV_UPLOAD_TOURNAMENT()));
		assertTrue(menue(Locale_DE.DBV_UPLOAD_TOURNAMENT_MENU()));
		// the server's id and the class numbers are kept in the tournament, which is saved
		assertEquals("DBV:1;1,2", id());
		// After the upload the tournament is saved to its file and no longer marked changed.
		assertTrue(turnier.getFile().exists() && !turnier.isGeaendert());
		assertEquals("Sommer", server("head.name"));
		assertEquals("10", server("head.club"));
		assertEquals("1-5|1|Meier5 - Schulz5||750.00|75.00|/", server("klasse.1.res.1"));
		// Class B has no scores yet, so it has no result row.
		assertNull(server("klasse.2.res.1"));

		// a second upload (the password is remembered for the session) replaces the first under the same id
		spielen(b, 1);
		// The session keeps the password, so the dialog only needs the upload button.
		sobaldOffen(DBVUploadDialog.class, d -> klicke(d, Locale_DE.DBV_UPLOAD_TOURNAMENT()));
		assertTrue(menue(Locale_DE.DBV_UPLOAD_TOURNAMENT_MENU()));
		assertEquals("DBV:1;1,2", id());
		// The server still holds one tournament file, so the second upload replaced the first.
		assertArrayEquals(new String[] { "1.properties", "next-id" }, Stream.of(new File(server, "tournaments").list()).sorted().toArray());
		assertEquals("2-5|1|Meier5 - Schulz5||750.00|75.00|/", server("klasse.2.res.1"));

		// only the chosen class is replaced
		a.setName("A-Linie");
		b.setName("B-Linie");
		assertTrue(hochladen(List.of(b), 10, "4711", "geheim", false));
		assertEquals("A", server("klasse.1.name"));
		assertEquals("B-Linie", server("klasse.2.name"));
		assertEquals("DBV:1;1,2", id());
	}

	@Test
	void livetickerLaedtFertigeDurchgaengeHochZeigtZustandUndStoppt() throws Exception {
		upload.setLiveTickerIntervall(5);
		upload.setLiveTickerAutoStopNachDurchgang(false);
		DBVSession.getSession().cachePassword("4711", "geheim".toCharArray());
		// The array lets the event-thread lambda hand the dialog back to the test.
		DBVLivetickerDialog[] dialog = new DBVLivetickerDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new DBVLivetickerDialog(upload, List.of(a), Kategorie.CLUB, ExtraKategorie.Standard,
					Sichtbarkeit.PASSWORT, "Bonn", Sicherheit.HOECHSTMOEGLICH, 10, "4711");
			klicke(dialog[0], Locale_DE.DBV_LIVETICKER_START());
		});
		// Starting the ticker uploads at once, before any round is complete, so class 1 has no
		// result yet.
		assertTrue(upload.isLiveTickerActive());
		assertEquals("Aktiv", server("head.live"));
		assertEquals("Bonn", server("head.websitepasswort"));
		assertEquals("-1", server("klasse.1.flag"));
		assertNull(server("klasse.1.res.1"));

		// the finished round is uploaded with its ranking, the ticker goes on with round 2 and keeps that ranking
		spielen(a, 1);
		// Waits for the ticker's next turn after round 1 is complete.
		warte(() -> "-2".equals(server("klasse.1.flag")));
		assertEquals("1-5|1|Meier5 - Schulz5||750.00|75.00|/", server("klasse.1.res.1"));
		assertEquals(DBVLiveTickerHealth.OK, upload.getLiveTickerHealth());
		assertTrue(PelmeTra.getMessages().stream().anyMatch(m -> m.level() == PelmeTraMessage.Level.INFO
				&& m.message().startsWith(Locale_DE.DBV_LIVETICKER_UPDATED("").trim())));

		// a failed turn turns the health to a warning
		schreibe("users.txt", "4711;" + LocalServer.hash("neu") + ";1\n");
		warte(() -> upload.getLiveTickerHealth() == DBVLiveTickerHealth.WARNING);
		assertTrue(PelmeTra.getMessages().stream().anyMatch(m -> m.level() == PelmeTraMessage.Level.WARNING));

		// The right hash is restored before stopping.
		schreibe("users.txt", "4711;" + LocalServer.hash("geheim") + ";1\n");
		SwingUtilities.invokeAndWait(() -> {
			klicke(dialog[0], Locale_DE.DBV_LIVETICKER_STOP());
			dialog[0].dispose();
		});
		assertEquals(DBVLiveTickerHealth.NOT_ACTIVE, upload.getLiveTickerHealth());
		assertEquals("Pausiert", server("head.live"));
	}

	@Test
	void livetickerEndetMitDemTurnierUndLaedtEsNichtLiveHoch() throws Exception {
		spielen(a, 1);
		spielen(b, 1);
		upload.setLiveTickerIntervall(5);
		// With auto-upload after a durchgang, completing the tournament ends the ticker with a
		// final upload.
		upload.setLiveTickerAutoUploadNachDurchgang(true);
		assertTrue(hochladen(turnier.getGruppen(), 10, "4711", "geheim", true));
		assertEquals("Aktiv", server("head.live"));
		assertEquals("-2", server("klasse.1.flag"));
		assertEquals("1-5|1|Meier5 - Schulz5||750.00|75.00|/", server("klasse.1.res.1"));

		// with the missing round entered the ticker ends and uploads the final result, no longer live
		spielen(a, 2);
		spielen(b, 2);
		warte(() -> "Pausiert".equals(server("head.live")) && "0".equals(server("klasse.1.flag")));
		// Two durchgaenge give 1500.00 instead of the 750.00 after one.
		assertEquals("1-5|1|Meier5 - Schulz5||1500.00|75.00|/", server("klasse.1.res.1"));
		assertFalse(upload.isLiveTickerActive());
	}

	@Test
	void teamturnierLaedtSiegpunkteHoch() throws Exception {
		// Two teams and one match give one result row for each team.
		TeamturnierGruppe g = TeamturnierTest.gruppe(2, new Reglement());
		FreierTeamDurchgang dg = TeamturnierTest.freierDurchgang(g, 1, false);
		dg.createDefaultMatch(1, 2, 1, 1, 0, 0);
		TeamturnierTest.spiele(dg.getMatchesFuerRunde(1).get(0), 420, 400);
		DBVSession.getSession().cachePassword("4711", "geheim".toCharArray());
		assertTrue(DBVTurnierUpload.get(g.getTurnier()).upload(List.of(g), Kategorie.CLUB, ExtraKategorie.Standard,
				Sichtbarkeit.PUBLIC, "", Sicherheit.HOECHSTMOEGLICH, 10, "4711", false));
		// the victory points are the points, there is no percentage; a team without a name as the program shows it
		assertTrue(server("klasse.1.res.1").endsWith("|12.29|0.00|/") && server("klasse.1.res.1").contains("|Team 1|"), server("klasse.1.res.1"));
		assertTrue(server("klasse.1.res.2").endsWith("|7.71|0.00|/"), server("klasse.1.res.2"));
	}

	@Test
	void turnierLoeschen() throws Exception {
		assertTrue(hochladen(turnier.getGruppen(), 10, "4711", "geheim", false));
		// Marked as changed so that the save after the deletion can be seen.
		turnier.setGeaendert(true);
		sobaldOffen(DBVLoeschenDialog.class, anmelden("geheim", Locale_DE.DBV_DELETE_TOURNAMENT()));
		assertTrue(menue(Locale_DE.DBV_DELETE_TOURNAMENT_MENU()));
		assertNull(UplTurnier.laden(1));
		assertTrue(meldungen.contains(Locale_DE.DBV_DELETE_SUCCESS("1")));
		// the active tournament forgets the id and is saved
		assertNull(id());
		assertFalse(turnier.isGeaendert());

		// The same id a second time is no longer on the server.
		assertFalse(DBVTurnierUpload.delete(1, 10, "4711"));
		assertTrue(meldungen.contains(Locale_DE.DBV_TOURNAMENT_NOT_FOUND("1")));

		// the menu is there only with the German country setting
		felder.set("laendereinstellung", Laendereinstellung.CH);
		assertFalse(menue(Locale_DE.DBV_UPLOAD_TOURNAMENT_MENU()) || menue(Locale_DE.DBV_DELETE_TOURNAMENT_MENU()));
	}

	@Test
	void falscheAnmeldungOderFehlendesRechtAendertNichts() throws Exception {
		// A wrong password is refused; the next call is user 4712, who has no right over club 10.
		assertFalse(hochladen(turnier.getGruppen(), 10, "4711", "falsch", false));
		assertTrue(meldungen.contains(Locale_DE.DBV_LOGIN_FAILED()));
		assertFalse(hochladen(turnier.getGruppen(), 10, "4712", "ulm", false));
		assertTrue(meldungen.contains(Locale_DE.DBV_PERMISSION_DENIED()));
		// Nothing was written: the server has no tournaments folder and the tournament no id.
		assertFalse(new File(server, "tournaments").exists());
		assertNull(id());

		// the tournament of club 10 can be neither replaced nor deleted by the user of club 20
		assertTrue(hochladen(turnier.getGruppen(), 10, "4711", "geheim", false));
		// The stored file is kept byte for byte to show the refused upload changed nothing.
		byte[] hochgeladen = Files.readAllBytes(UplTurnier.datei(1).toPath());
		meldungen.clear();
		assertFalse(hochladen(turnier.getGruppen(), 10, "4712", "ulm", false));
		assertFalse(DBVTurnierUpload.delete(1, 20, "4712"));
		assertTrue(meldungen.containsAll(List.of(Locale_DE.DBV_PERMISSION_DENIED(), Locale_DE.DBV_DELETE_PERMISSION_DENIED())));
		assertArrayEquals(hochgeladen, Files.readAllBytes(UplTurnier.datei(1).toPath()));
		assertEquals("DBV:1;1,2", id());

		// nor can that user import the players of club 10
		DE_Preferences.setImportClubnummer("10");
		DE_Preferences.setDBVNummer("4712");
		// Constructing the import dialog opens it modally, so the answering thread starts first.
		sobaldOffen(DBVSpielerImportDialog.class, anmelden("ulm", Locale_DE.DBV_IMPORT_PLAYERS()));
		DBVSpielerImportDialog[] dialog = new DBVSpielerImportDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new DBVSpielerImportDialog());
		// The refused login leaves no players to import.
		assertNull(dialog[0].getImportSpieler());
		assertEquals(Locale_DE.DBV_PERMISSION_DENIED(), meldungen.get(meldungen.size() - 1));
	}

	@Test
	void clubAusDemBaumWaehlen() throws Exception {
		String[] vorauswahl = new String[1];
		sobaldOffen(DBVClubDialog.class, d -> {
			JTree baum = komponenten(d, JTree.class).get(0);
			// The preselection is the path from the root through number 1 to club 10.
			vorauswahl[0] = baum.getSelectionPath().toString();
			Object dbv = baum.getModel().getRoot();
			// Chooses the root's child at index 1, which the result shows is club 20.
			baum.setSelectionPath(new TreePath(new Object[] { dbv, baum.getModel().getChild(dbv, 1) }));
			klicke(d, "OK");
		});
		DBVClub[] club = new DBVClub[1];
		SwingUtilities.invokeAndWait(() -> club[0] = DBVClubDialog.selectDBVClub(10));
		assertEquals("[0 DBV, 1 LV Nord, 10 BC Bonn]", vorauswahl[0]);
		assertEquals(DBVClub.get(20), club[0]);

		// without the server the list cannot be loaded
		setze(DBVClub.class, "clubs", null);
		properties.setProperty("de.pelmetra.dbv-upload.server", new File(dir, "fehlt").getPath());
		SwingUtilities.invokeAndWait(() -> club[0] = DBVClubDialog.selectDBVClub(null));
		// The dialog returns null and logs that the clubs are unavailable.
		assertNull(club[0]);
		assertTrue(meldungen.contains(Locale_DE.DBV_CLUBS_UNAVAILABLE()));
	}
}
