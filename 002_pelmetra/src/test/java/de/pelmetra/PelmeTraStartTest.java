/*
 * Each test except the last starts the program through Programmlauf.start in a child JVM whose
 * user home is the JUnit temporary folder. The test then checks the lines the driver printed
 * (DIALOG, FENSTER, BEREIT, KARTEIEN, TURNIERE) and the exit code. Driver properties such as
 * lizenz, schritte, antworten, datei, port and endeBei steer each run. Expected texts are built
 * from the same message classes the program uses, so they follow the German locale the child JVM
 * is given. The last test calls a private copy method in this JVM through reflection.
 */
package de.pelmetra;

import static de.pelmetra.Programmlauf.start;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.pelmetra.Programmlauf.Lauf;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Licence;
import de.pelmetra.i18n.Messages;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.preferences.XMLPreferences;

/** The program's start, each in a JVM of its own (see {@link Programmlauf}). */
class PelmeTraStartTest {

	static final Map<String, String> LIZENZ = Map.of("lizenz", "true");

	@TempDir
	Path home;

	/**
	 * Dialog texts are joined on one line by the driver, so only the first line of a multi-line
	 * message can be matched. The get throws for an empty string.
	 */
	private static String ersteZeile(String s) {
		return s.lines().findFirst().get();
	}

	@Test
	void ersterStartOhneLizenzFragtDasDatenverzeichnisZeigtDieLizenzUndEndet() throws Exception {
		// With no properties there is no licence, and the data directory dialog is answered with
		// the driver's default OK.
		Lauf lauf = start(home, null, Map.of());
		assertEquals(255, lauf.ende(), lauf.toString());
		assertNotNull(lauf.zeile("DIALOG " + Messages.DATA_DIRECTORY_TITLE()));
		// The data directory and all these subfolders must exist under home/PelmeTra, even though
		// the run ends with code 255.
		for (String dir : new String[] { "Turniere", "AutoSave", "Archiv", "Verwaltung", "Movements/Paar", "PelmeTra-Lizenzen" })
			assertTrue(Files.isDirectory(home.resolve("PelmeTra").resolve(dir)), dir);
		assertTrue(lauf.zeile("FENSTER ").contains(Event.TOURNAMENT() + "[" + Event.NEW_TOURNAMENT()), lauf.toString());
		assertTrue(lauf.zeile("DIALOG " + Licence.LICENCE_INFORMATION()).contains(Licence.NO_LICENCE_INSTALLED()));
	}

	@Test
	void mitLizenzIstDasFensterBenutzbarUndDieBedingungenKommenEinmal() throws Exception {
		// The step clicks Exit in the tournament menu. The answers confirm the exit question and
		// skip the backup offer, so the run can end with 0.
		Map<String, String> ende = Map.of("lizenz", "true", "schritte", Event.TOURNAMENT() + ">" + Terms.EXIT_PROGRAM(),
				"antworten", Messages.EXIT_PROGRAM_TITLE() + "=" + Basic.YES() + ";" + Terms.BACKUP() + "=" + Basic.SKIP());
		Lauf erster = start(home, null, ende);
		assertEquals(0, erster.ende(), erster.toString());
		// Only the first start shows the terms-of-licence error. The second start uses the same
		// home and must not show it again (checked by assertNull below).
		assertTrue(erster.zeile("DIALOG " + Basic.ERROR()).contains(ersteZeile(Licence.TERMS_OF_LICENCE_ERROR())), erster.toString());
		assertTrue(erster.zeile("BEREIT ").contains(Licence.LICENCE() + "[" + Licence.LICENCE_INFORMATION()), erster.toString());
		// KARTEIEN true means all three default files were loaded by the time the window became
		// ready.
		assertEquals("KARTEIEN true", erster.zeile("KARTEIEN"));
		assertNotNull(erster.zeile("DIALOG " + Messages.EXIT_PROGRAM_TITLE()));

		Lauf zweiter = start(home, null, ende);
		assertEquals(0, zweiter.ende(), zweiter.toString());
		assertNull(zweiter.zeile("DIALOG " + Basic.ERROR()));
	}

	@Test
	void turniereUeberDieMenues() throws Exception {
		File datei = home.resolve("Teams.r7t").toFile();
		// Here t is the path into the tournament menu and neu the path into its New submenu. Steps
		// are joined with ";" and the menu levels within a step with ">".
		String t = Event.TOURNAMENT() + ">", neu = t + Event.NEW_TOURNAMENT() + ">";
		Lauf lauf = start(home, null, Map.of("lizenz", "true", "datei", datei.getPath(),
				"schritte", String.join(";", neu + Event.PAIR_TOURNAMENT(), neu + Event.INDIVIDUAL_TOURNAMENT(),
						neu + Event.TEAM_TOURNAMENT(), t + Event.SAVE_TOURNAMENT_AS(), t + Event.CLOSE_TOURNAMENT(),
						t + Event.OPEN_TOURNAMENT(), t + Event.SAVE_TOURNAMENT(), t + Terms.EXIT_PROGRAM()),
				"antworten", String.join(";", Event.NEW_TOURNAMENT() + "=OK|Neu", Messages.EXIT_PROGRAM_TITLE() + "=" + Basic.YES(),
						Event.CLOSE_TOURNAMENT() + "=" + Basic.NO(), Terms.BACKUP() + "=" + Basic.SKIP())));
		assertEquals(0, lauf.ende(), lauf.toString());
		// three new ones; the saved one closed and opened again; at the exit the two unsaved ones ask
		assertEquals(Stream.of("[]", "[Neu]", "[Neu, Neu]", "[Neu, Neu, Neu]", "[Neu, Neu]", "[Neu, Neu, Neu]")
				.map(s -> "TURNIERE " + s).toList(), lauf.zeilen.stream().filter(z -> z.startsWith("TURNIERE")).limit(6).toList(), lauf.toString());
		assertEquals(2, lauf.zeilen.stream().filter(z -> z.startsWith("DIALOG " + Event.CLOSE_TOURNAMENT())).count());
		// The file chosen for Save As must hold the saved tournament's name.
		assertTrue(Files.readString(datei.toPath()).contains("Neu"));
	}

	@Test
	void zweiterStartGibtDieDateiAnDasLaufendeProgramm() throws Exception {
		File datei = home.resolve("Clubabend.r7t").toFile();
		// The tournament is saved in this JVM first, so the second start has a real file to pass
		// on.
		Paarturnier turnier = new Paarturnier("Clubabend", "Bonn", new Date(), new MatchpunktScoreMethode());
		turnier.addGruppe(new PaarturnierGruppe("A", turnier));
		turnier.setFile(datei);
		assertTrue(new TurnierManager().turnierSpeichern(turnier));
		// Both runs get the same port: the first listens on it, and the second finds it taken and
		// hands over its file argument.
		String port = "" + Programmlauf.freierPort();
		// With endeBei "[Clubabend]" the first driver exits with 0 as soon as the open tournaments
		// are exactly that one. That happens only once the handed-over file has been opened.
		Lauf erster = start(home, null, Map.of("lizenz", "true", "port", port, "endeBei", "[Clubabend]",
				"antworten", Terms.BACKUP() + "=" + Basic.SKIP()));
		// The second start waits for BEREIT, so the first program is already listening on the
		// port.
		assertNotNull(erster.bis("BEREIT"), erster.toString());
		Lauf zweiter = start(home, null, Map.of("port", port), datei.getPath());
		assertEquals(0, zweiter.ende(), zweiter.toString());
		assertNull(zweiter.zeile("FENSTER"));
		assertEquals(0, erster.ende(), erster.toString());
	}

	@Test
	void belegterPortGibtDieMeldungDesProgramms() throws Exception {
		// A foreign socket holds the port on loopback. Its thread accepts and closes every
		// connection, so a connection to the port is answered by something other than the program.
		// Closing the socket at the end of the try ends that thread through the IOException.
		try (ServerSocket fremd = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread t = new Thread(() -> {
				try {
					while (true)
						fremd.accept().close();
				} catch (IOException e) {
					// the test has ended
				}
			});
			t.start();
			Lauf lauf = start(home, null, Map.of("port", "" + fremd.getLocalPort()));
			assertEquals(255, lauf.ende(), lauf.toString());
			assertTrue(lauf.zeile("DIALOG " + Messages.TECHNICAL_ERROR()).contains(ersteZeile(Messages.PORT_ERROR(fremd.getLocalPort()))));
		}
	}

	@Test
	void portablerStartHaeltDieEinstellungenImDatenverzeichnis() throws Exception {
		// the program's own class in a folder of its own: that folder's parent is the program folder
		Path klassen = Path.of(PelmeTra.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("de/pelmetra");
		Path prog = home.resolve("prog"), ziel = prog.resolve("classes/de/pelmetra");
		Files.createDirectories(ziel);
		try (Stream<Path> s = Files.list(klassen)) {
			for (Path p : s.filter(p -> p.getFileName().toString().startsWith("PelmeTra")).toList())
				Files.copy(p, ziel.resolve(p.getFileName()));
		}
		// The ini file in the program folder points the data directory to the relative folder
		// daten.
		Files.writeString(prog.resolve("PelmeTra.ini"), "dataDirectory=daten\n");
		Files.createDirectories(prog.resolve("daten"));
		// The port is stored only in the preferences file inside daten. Passing "port" as "" stops
		// start from adding one, so the program can only read its port from that file.
		new XMLPreferences(prog.resolve("daten/PelmeTra.preferences").toFile()).node("de/pelmetra").putInt("port", Programmlauf.freierPort());
		Lauf lauf = start(home, prog.resolve("classes"), Map.of("port", "", "antworten", Terms.BACKUP() + "=" + Basic.SKIP()));
		assertEquals(255, lauf.ende(), lauf.toString());
		assertNull(lauf.zeile("DIALOG " + Messages.DATA_DIRECTORY_TITLE()));
		assertTrue(Files.readString(prog.resolve("daten/PelmeTra.preferences")).contains("dataDirectory"));
		assertTrue(Files.isDirectory(prog.resolve("daten/Turniere")));
		// start points java.util.prefs.userRoot into home/prefs, and nothing may have been written
		// there: the settings stay in the data folder.
		assertTrue(Files.notExists(home.resolve("prefs/.java/.userPrefs/de")));
	}

	@Test
	void instabileVersionBietetDieSicherungDesDatenverzeichnissesAn() throws Exception {
		// The first start creates the data directory. The second start finds it and offers a
		// backup, which the driver's default OK accepts.
		assertEquals(255, start(home, null, Map.of()).ende());
		Lauf lauf = start(home, null, Map.of());
		assertEquals(255, lauf.ende(), lauf.toString());
		assertTrue(lauf.zeile("DIALOG " + Terms.BACKUP()).contains(ersteZeile(Messages.DATA_DIRECTORY_BACKUP())), lauf.toString());
		// The backup folder sits next to the data directory and carries the version in its name.
		assertTrue(Files.isDirectory(home.resolve("PelmeTra - Backup - " + PelmeTra.VERSION + "/PelmeTra/Verwaltung")));
	}

	@Test
	void sicherungBeginntErstMitDemDialogDerSoImmerSchliesst() throws Exception {
		Files.createDirectories(home.resolve("quelle"));
		Files.writeString(home.resolve("quelle/a.txt"), "a");
		// The private copy method is reached through reflection and runs in this JVM, not in a
		// child.
		Method m = PelmeTra.class.getDeclaredMethod("copyDirWithProgress", File.class, File.class);
		m.setAccessible(true);
		// while the event thread is busy, the dialog cannot be shown: a copy that ended before it would leave it open
		SwingUtilities.invokeLater(() -> Programmlauf.schlafen(1000));
		Thread kopie = new Thread(() -> assertDoesNotThrow(() -> m.invoke(null, home.resolve("quelle").toFile(), home.resolve("ziel").toFile())));
		kopie.start();
		// After 500 ms the event thread is still blocked, so the dialog is not yet shown and the
		// target folder must not exist.
		Programmlauf.schlafen(500);
		assertTrue(Files.notExists(home.resolve("ziel")));
		// The thread is given up to 10 s. It must have ended, which requires the dialog to have
		// closed after the copy.
		kopie.join(10000);
		assertFalse(kopie.isAlive());
		// The copied content shows that the copy really ran.
		assertEquals("a", Files.readString(home.resolve("ziel/a.txt")));
	}
}
