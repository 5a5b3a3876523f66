/*
 * Tests the German federation player register: importing a semicolon-separated file, quick search
 * and lookup by number against the DBV server, and the online import of a club's members.
 * einrichten points PelmeTraFelder at the temp dir, the DE country setting and a properties object
 * naming a server folder. It writes users, clubs and members files into that folder and connects
 * DBVClient to it. aufraeumen undoes the connection, the locale/de preferences and the cached
 * session. komponenten, shared with other tests, finds Swing components of a type anywhere inside
 * a container.
 */
package de.pelmetra.locale.de;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.fenvarex.DBVClient;
import de.fenvarex.LocalServer;
import de.pelmetra.PelmeTraFelder;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.de.dbvclient.DBVSession;
import de.pelmetra.locale.de.dbvclient.DBVSpielerImportDialog;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Verbandskartei;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Verbandskartei_DETest {

	@TempDir
	File dir;
	private File server;
	private final PelmeTraFelder felder = new PelmeTraFelder();

	@BeforeEach
	void einrichten() throws Exception {
		Properties properties = new Properties();
		server = new File(dir, "server");
		properties.setProperty("de.pelmetra.dbv-upload.server", server.getPath());
		// Program-wide fields are set for the test; felder is closed in aufraeumen.
		felder.set("verwaltungDir", dir).set("laendereinstellung", Laendereinstellung.DE).set("properties", properties);
		// der Ordner des DBV-Servers: ein Benutzer, der Club 10 verwaltet, zwei Mitglieder und ein Gast ohne Nummer
		server.mkdirs();
		// A user line is number;password hash;managed club.
		Files.writeString(new File(server, "users.txt").toPath(), "4711;" + LocalServer.hash("geheim") + ";10\n");
		// A club line is id;name;parent id, and club 0 is the root.
		Files.writeString(new File(server, "clubs.txt").toPath(), "0;DBV;\n10;BC Bonn;0\n20;BC Ulm;0\n");
		// The last field of a member line becomes the isPunktesammler flag, which is why
		// onlineImportDerClubmitglieder expects one true and one false. The member with number 0
		// is the guest that the imports must leave out.
		Files.writeString(new File(server, "members.txt").toPath(),
				"20001;Eva;von der;Heide;Dr.;f;10;1\n20002;Paul;;Heidemann;;m;10;0\n0;Gast;;Ohne;;m;10;0\n");
		DBVClient.setConnectionProperties(server.getPath(), 8121, true);
	}

	@AfterEach
	void aufraeumen() throws Exception {
		felder.close();
		// A null location disconnects DBVClient from the temp folder after the test.
		DBVClient.setConnectionProperties(null, 8121, true);
		for (String key : new String[] { "DBVNummer", "Password", "Import-Clubnummer" })
			PelmeTraPreferences.node("locale").node("de").remove(key);
		Field session = DBVSession.class.getDeclaredField("session");
		session.setAccessible(true);
		session.set(null, null);
	}

	/**
	 * Compares by each player's extended display string as a set, so the order of the register
	 * does not matter.
	 */
	private static Set<String> inhalt(List<Spieler> spieler) {
		return spieler.stream().map(s -> s.getErweiterteDarstellung(true)).collect(Collectors.toSet());
	}

	@Test
	void dbvDateiImportiertGespeichertUndGeladen() throws Exception {
		File file = new File(dir, "dbv.csv");
		// The row with only five fields is expected to be dropped, and the row with an empty club
		// is kept without a club. The expected strings show how the title, the salutation and a
		// name particle in the first-name column are rearranged.
		Files.writeString(file.toPath(), """
				Nr;Nachname;Vorname;Titel;Anrede;Club
				12345;Berg;Karl von;Dr.Prof;Herr;BC Bonn
				12346;Hohenau;Karl Graf von;;Herr;BC Ulm
				12347;Schmidt jun.;Hans;;Frau;BC Ulm
				12348;de la Cruz;Maria;;Divers;
				12349;Nur;Fünf;Spalten;Herr
				""");
		Verbandskartei_DE kartei = new Verbandskartei_DE(List.of());
		kartei.importFile(file);
		kartei.speichern();

		// The register is read back through the country setting, so the expected set proves that
		// speichern wrote everything the import produced.
		Verbandskartei geladen = Laendereinstellung.DE.getVerbandskartei();
		assertEquals(Set.of("Hr. Prof. Dr. von Berg (Karl, BC Bonn, 12345)", "Graf von Hohenau (Karl, BC Ulm, 12346)",
				"Fr. Schmidt jun. (Hans, BC Ulm, 12347)", "de la Cruz (Maria, 12348)"),
				inhalt(List.copyOf(geladen.getSpieler())));
		// Lookup by number and lookup by the displayed surname must return the very same Spieler
		// object.
		assertSame(geladen.getSpielerFuerVerbandsnummer("12346", false), geladen.getSpieler("Graf von Hohenau"));
	}

	@Test
	void schnellsucheUndImportNachNummerUeberDenDBVServer() throws Exception {
		Verbandskartei_DE kartei = new Verbandskartei_DE(List.of());
		// ohne gespeicherte Anmeldung und ohne Dialog wird nicht gesucht
		assertEquals(List.of(), kartei.quickSearch("Heide", false));

		// With stored credentials the search is case-insensitive: "heide" matches both members,
		// and the guest without a number is not returned.
		DE_Preferences.setDBVNummer("4711");
		DE_Preferences.setPassword("geheim");
		assertEquals(Set.of("Fr. Dr. von der Heide (Eva, BC Bonn, 20001)", "Hr. Heidemann (Paul, BC Bonn, 20002)"),
				inhalt(kartei.quickSearch("heide", false)));
		// The quick search must not leave a user name in DBVClient's static Username.
		assertNull(DBVClient.Username);

		// ein im Ordner des Servers neu eingetragenes Mitglied wird über die Nummer gefunden und übernommen
		Files.writeString(new File(server, "members.txt").toPath(), "20003;Jan;;Neu;;m;20;0\n", StandardOpenOption.APPEND);
		Spieler neu = kartei.getSpielerFuerVerbandsnummer("20003", true);
		assertEquals("Hr. Neu (Jan, BC Ulm, 20003)", neu.getErweiterteDarstellung(true));
		assertSame(neu, kartei.getSpielerFuerVerbandsnummer("20003", false));

		// A wrong stored password yields an empty list instead of an exception.
		DE_Preferences.setPassword("falsch");
		assertEquals(List.of(), kartei.quickSearch("heide", false));
	}

	@Test
	void onlineImportDerClubmitglieder() throws Exception {
		Verbandskartei_DE kartei = new Verbandskartei_DE(List.of());
		DE_Preferences.setImportClubnummer("10");
		DE_Preferences.setDBVNummer("4711");
		// der Dialog ist modal: das Passwort wird eingetragen und "Spieler importieren" geklickt, sobald er offen ist
		Thread eingabe = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				Window d = Stream.of(Window.getWindows()).filter(w -> w.isShowing() && w instanceof DBVSpielerImportDialog)
						.findFirst().orElse(null);
				if (d != null) {
					SwingUtilities.invokeLater(() -> {
						komponenten(d, JPasswordField.class).get(0).setText("geheim");
						komponenten(d, AbstractButton.class).stream()
								.filter(b -> b.getText().equals(Locale_DE.DBV_IMPORT_PLAYERS())).findFirst().get().doClick();
					});
					// schlägt der Import fehl, bleibt der Dialog offen: dann schließen, statt zu hängen
					LockSupport.parkNanos(10_000_000_000L);
					SwingUtilities.invokeLater(d::dispose);
					return;
				}
				LockSupport.parkNanos(50_000_000);
			}
		});
		eingabe.setDaemon(true);
		eingabe.start();
		// Action 0 opens the import dialog modally, so invokeAndWait returns only after the helper
		// thread has clicked or disposed it.
		SwingUtilities.invokeAndWait(() -> kartei.getActions().get(0).actionPerformed(null));

		// Mitglieder ohne DBV-Nummer fehlen; die Kartei ist gespeichert
		assertEquals(Set.of("Fr. Dr. von der Heide (Eva, BC Bonn, 20001)", "Hr. Heidemann (Paul, BC Bonn, 20002)"),
				inhalt(List.copyOf(kartei.getSpieler())));
		assertEquals(Set.of(true, false), kartei.getSpieler().stream().map(Spieler::isPunktesammler).collect(Collectors.toSet()));
		// The two imported members are stored under the country setting's register as well.
		assertEquals(2, Laendereinstellung.DE.getVerbandskartei().getSpieler().size());
	}

	/**
	 * Walks the component tree depth-first and emits a match before its children. A matching
	 * container is still searched, and every Container is descended. A JMenu's items are not
	 * reached through getComponents.
	 */
	public static <T> List<T> komponenten(Container c, Class<T> typ) {
		return Stream.of(c.getComponents()).<T>mapMulti((x, out) -> {
			if (typ.isInstance(x))
				out.accept(typ.cast(x));
			if (x instanceof Container cc)
				komponenten(cc, typ).forEach(out);
		}).toList();
	}
}
