/*
 * Tests license handling: rejecting a file that does not carry the vendor's signature, and the
 * text the license info dialog shows. Each test gets a freshly packed ApplicationFrame. aufraeumen
 * disposes it, forgets the active window, sets the program's license back to null and removes the
 * stored license file path, so no license state leaks into other tests. dialog runs an action,
 * answers the dialog it opens with the OK button and returns the text that the assertions search.
 */
package de.pelmetra.lizenz;

import static de.pelmetra.Programmlauf.dialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.pelmetra.Programmlauf;
import de.pelmetra.i18n.Licence;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;

class LizenzTest {

	@TempDir
	Path dir;
	ApplicationFrame frame;

	@BeforeEach
	void fenster() {
		frame = new ApplicationFrame();
		frame.pack();
	}

	@AfterEach
	void aufraeumen() throws Exception {
		frame.dispose();
		de.pelmetra.turnier.TestTurnier.vergissAktivesFenster();
		Programmlauf.setLizenz(null);
		PelmeTraPreferences.node("lizenz").remove("datei");
	}

	@Test
	void eineNichtVomHerstellerSignierteDateiWirdMitGrundAbgelehnt() throws Exception {
		File datei = dir.resolve("club.r7l").toFile();
		// A well-formed license file whose signature is 256 characters of repeated "ab" and
		// therefore cannot match the vendor's signature.
		Files.writeString(datei.toPath(), "lizenznehmer=Club\nart=CLUB\nmaxTische=50\nsignatur=" + "ab".repeat(128) + "\n");
		String meldung = dialog(() -> Lizenz.readNeueLizenz(datei), Basic.OK());
		assertTrue(meldung.contains(Licence.LICENCE_INVALID()) && meldung.contains(Licence.INVALID_SIGNATURE()), meldung);
		assertFalse(Lizenz.isValid());
		// A rejected file must not be remembered as the installed license file.
		assertNull(PelmeTraPreferences.node("lizenz").get("datei", null));
		// without signature, and with no file installed
		assertEquals(Licence.LICENCE_FILE_CORRUPT(), assertThrows(LizenzException.class, () -> Lizenz.pruefe("lizenznehmer=Club\n")).getMessage());
		// With no file installed, reading the license fails with a message that starts with the
		// no-licence text.
		assertTrue(assertThrows(LizenzException.class, Lizenz::readLizenz).getMessage().startsWith(Licence.NO_LICENCE_FILE()));
	}

	@Test
	void dieLizenzinformationZeigtDenStand() throws Exception {
		assertTrue(dialog(Lizenz::showLizenzInfo, Basic.OK()).contains(Licence.NO_LICENCE_INSTALLED()));
		// The license is set directly as a map, without reading a file. The type PRIVAT must show
		// up as the full version and not as the club version.
		Programmlauf.setLizenz(Map.of("lizenznehmer", "Testclub", "art", "PRIVAT", "maxTische", "40", "signatur", "00"));
		String info = dialog(Lizenz::showLizenzInfo, Basic.OK());
		assertTrue(info.contains("Testclub") && info.contains("40") && info.contains(Licence.FULL_VERSION()), info);
		assertFalse(Lizenz.isClubversion());
	}
}
