/*
 * Runs the German club point system end to end. The test plays a Howell for 6 pairs with fixed
 * scores and checks the club points per pair. It then drives ClubpunktzertifikatDruckDialog
 * through real Swing windows and counts the PostScript pages that a stream print service writes
 * into DRUCKER. A registered PrintServiceLookup makes that stream service the only printer and the
 * default one. The print mode and club point preferences are saved first and restored in finally,
 * because the test changes them. A second test checks Masterpunktsystem.getPunkte on a small
 * scale.
 */
package de.pelmetra.masterpunkte.de.zertifikat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraFelder;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.masterpunkte.Masterpunktsystem;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.masterpunkte.de.CPSystem;
import de.pelmetra.masterpunkte.de.preferences.ClubpunktPreferences;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.print.PrintMode;
import de.pelmetra.verwaltung.Mitgliederkartei;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Club points of a German club tournament and their certificates, printed to a PostScript stream that stands in for
 * the printer.
 */
class ClubpunktzertifikatDruckDialogTest {

	/**
	 * Shared sink for every print job; drucke resets it before each run, so only the current job's
	 * output is counted.
	 */
	static final ByteArrayOutputStream DRUCKER = new ByteArrayOutputStream();

	@TempDir
	Path dir;

	/**
	 * Searches the component tree depth-first and returns the first button whose text matches
	 * exactly, or null; when a nested container holds a match, the search is run again on it to
	 * return the button.
	 */
	static AbstractButton knopf(Container c, String text) {
		for (var k : c.getComponents()) {
			if (k instanceof AbstractButton b && text.equals(b.getText()))
				return b;
			if (k instanceof Container kc && knopf(kc, text) != null)
				return knopf(kc, text);
		}
		return null;
	}

	/**
	 * Polls on the event thread up to 50 times, 100 ms apart (about 5 s), for a showing window of
	 * the given class. It returns null if none appears; if several match, the last one found wins.
	 */
	static Window fenster(Class<?> art) throws Exception {
		Window[] w = new Window[1];
		for (int i = 0; i < 50 && w[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (Window x : Window.getWindows())
					if (x.isShowing() && art.isInstance(x))
						w[0] = x;
			});
		}
		return w[0];
	}

	/** Opens the dialog as the print menu does, lets the action pick and press, and answers the printer choice. */
	static String drucke(Paarturnier t, String format, String abwaehlen) throws Exception {
		DRUCKER.reset();
		// Posted with invokeLater so the test thread stays free to poll for the window while the
		// event thread shows it.
		SwingUtilities.invokeLater(() -> PelmeTra.getMasterpunktsystem().get().getZertifikatdruck().showDruckDialog(t));
		Window dialog = fenster(ClubpunktzertifikatDruckDialog.class);
		SwingUtilities.invokeLater(() -> {
			// abwaehlen, when given, is the text of a player button to click off before choosing
			// the format and printing.
			if (abwaehlen != null)
				knopf(dialog, abwaehlen).doClick();
			knopf(dialog, format).doClick();
			knopf(dialog, "Drucken").doClick();
		});
		// Pressing "Drucken" leads to a JDialog with an OK button, which confirms the printer
		// choice.
		Window drucker = fenster(javax.swing.JDialog.class);
		SwingUtilities.invokeAndWait(() -> knopf(drucker, "OK").doClick());
		// Waits up to about 5 s for the certificate dialog to be disposed, so that printing has
		// finished before the stream is read.
		for (int i = 0; i < 50 && dialog.isDisplayable(); i++)
			Thread.sleep(100);
		// Each PostScript page starts with a "%%Page:" line, and ISO-8859-1 maps bytes to
		// characters one to one. The joined result "%%Page: 1 1" therefore means exactly one page
		// was printed.
		return DRUCKER.toString(StandardCharsets.ISO_8859_1).lines().filter(l -> l.startsWith("%%Page:")).collect(Collectors.joining(","));
	}

	@Test
	void clubpunkteJeSpielerUndZertifikateAufVordruckUndBlankopapier() throws Exception {
		// The first factory that renders a Printable as PostScript, bound to DRUCKER.
		PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
				"application/postscript")[0].getPrintService(DRUCKER);
		// With this lookup registered, the printing code finds the stream service as the only
		// printer and the default one.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				return new PrintService[] { service };
			}

			public PrintService[] getPrintServices() {
				return new PrintService[] { service };
			}

			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}

			public PrintService getDefaultPrintService() {
				return service;
			}
		});
		// Current preferences, restored in finally because the dialog and the test change them.
		PrintMode druckmodus = PelmeTraPreferences.getPrintMode();
		String verein = ClubpunktPreferences.getVerein(), format = ClubpunktPreferences.getFormat(), unterschrift = ClubpunktPreferences.getUnterschrift();
		Field params = Lizenz.class.getDeclaredField("params");
		params.setAccessible(true);
		AutoSaveManager asm = new AutoSaveManager();
		asm.setAutoSaveEnabled(false);
		try (PelmeTraFelder felder = new PelmeTraFelder().set("autoSaveManager", asm).set("turnierManager", new TurnierManager())
				.set("verwaltungDir", dir.toFile()).set("laendereinstellung", Laendereinstellung.DE)
				.set("defaultSpielerkartei", new Spielerkartei()).set("defaultMitgliederkartei", new Mitgliederkartei())) {
			params.set(null, Map.of("art", "CLUB", "maxTische", "10"));
			// A fixed print mode, so the run does not depend on the stored preference.
			PelmeTraPreferences.setPrintMode(PrintMode.SIMPLE);
			Method neu = TurnierManager.class.getDeclaredMethod("erzeugeTurnier", Turnierart.class, String.class, String.class, Date.class);
			neu.setAccessible(true);
			Paarturnier t = (Paarturnier) neu.invoke(null, Turnierart.PAAR, "Clubturnier", "Bonn", new Date());
			PaarturnierGruppe g = t.getGruppen().get(0);
			PaarAbteilungMovement howell = HowellMovementFamilie.getInstance().createMovement(3, 5);
			howell.setBoardsProRunde(1);
			g.setMovement(new PaarMovement(howell.createDurchgangMovement()));
			for (Paar p : g.getPaare())
				p.setSpieler(new Spieler("Anna Nord" + p.getNummer()), new Spieler("Bert Süd" + p.getNummer()));
			// Indexed as scores[board number - 1][position of the pairing on the board]: 5 boards
			// with 3 pairings each.
			int[][] scores = { { 110, 420, 450 }, { 110, 400, 120 }, { 140, 620, 450 }, { 110, -200, 140 }, { 450, 400, 620 } };
			for (Board b : g.getDurchgang(1).getBoards())
				for (Paarung p : b.getPaarungen())
					b.setScore(p, new SpielpunktScore(scores[b.getNummer() - 1][b.getPaarungen().indexOf(p)]));
			// 6 pairs, scale 30, 20, 10: the two winners share 50, the third gets 10, the rest none
			assertEquals("[3=25, 4=25, 2=10, 5=null, 1=null, 6=null]",
					g.getErgebnis().getErgebnisListe().stream().map(e -> e.getPaar() + "=" + e.getMP()).toList().toString());

			// Writes a certificate layout into the club points directory; its Name, Testformular,
			// becomes the text of the format button that drucke clicks.
			Files.writeString(CPSystem.getClubpunkteDir().toPath().resolve("format_Test.xml"), "<Zertifikat><Name>Testformular</Name>"
					+ "<Breite>105</Breite><Hoehe>74</Hoehe><Verein><y>16</y><ab>10</ab><bis>60</bis></Verein>"
					+ "<Datum><y>16</y><ab>70</ab><bis>100</bis></Datum><Spieler><y>36</y><ab>20</ab><bis>100</bis></Spieler>"
					+ "<Turnier><y>47</y><ab>15</ab><bis>100</bis></Turnier><Rang><y>56</y><ab>9</ab><bis>21</bis></Rang>"
					+ "<Clubpunkte><y>56</y><ab>36</ab><bis>52</bis></Clubpunkte><Unterschrift><y>64</y><ab>45</ab><bis>97</bis></Unterschrift></Zertifikat>");
			// With one player of pair 2 deselected, the certificates still fit on one page, and
			// the chosen format is stored as the preference.
			assertEquals("%%Page: 1 1", drucke(t, "Testformular", "Süd2"));
			assertEquals("Testformular", ClubpunktPreferences.getFormat());
			// Choosing blank paper stores an empty format.
			assertEquals("%%Page: 1 1", drucke(t, "Blankopapier", null));
			assertEquals("", ClubpunktPreferences.getFormat());

			// a flight with factor 0 gets no points and the dialog lists it as without points
			((CPGruppe) g.getMPGruppe().get()).setCpFaktor(0f);
			// With factor 0, pair 3, one of the former winners, gets no points.
			assertNull(g.getErgebnis().getErgebnis(3).getMP());
			SwingUtilities.invokeLater(() -> PelmeTra.getMasterpunktsystem().get().getZertifikatdruck().showDruckDialog(t));
			Window dialog = fenster(ClubpunktzertifikatDruckDialog.class);
			// Pair 3 now has no points, so the dialog offers no button for it.
			assertNull(knopf(dialog, "Nord3"));
			SwingUtilities.invokeAndWait(dialog::dispose);
		} finally {
			params.set(null, null);
			PelmeTraPreferences.setPrintMode(druckmodus);
			ClubpunktPreferences.setVerein(verein);
			ClubpunktPreferences.setFormat(format);
			ClubpunktPreferences.setUnterschrift(unterschrift);
		}
	}

	@Test
	void skalaMitteltGeteilteRaengeUndGiltUeberIhrEndeHinaus() {
		Map<Integer, double[]> skala = Map.of(2, new double[] { 10 }, 4, new double[] { 20, 10 });
		// The expected values fit this reading: 1 lies below the smallest key, 2, and gets 0. 3
		// uses key 2, giving 10, and 9 uses key 4. Places 2 to 3 there average 10 and 0 to 5, and
		// place 3 alone lies past the two entries and gets 0.
		assertEquals(0, Masterpunktsystem.getPunkte(skala, 1, 1, 1));
		assertEquals(10, Masterpunktsystem.getPunkte(skala, 3, 1, 1));
		assertEquals(5, Masterpunktsystem.getPunkte(skala, 9, 2, 3));
		assertEquals(0, Masterpunktsystem.getPunkte(skala, 9, 3, 3));
	}
}
