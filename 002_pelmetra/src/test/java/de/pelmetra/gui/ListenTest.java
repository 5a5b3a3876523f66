/*
 * Tests the lists built from a pair group: the start list, the guide cards and the PBN export.
 * Each is reached through the group menu, the panel actions and the dialogs they open. Printing
 * goes to a PostScript stream service registered when the class loads. The custom lookup offers
 * that service only while druckerDa is true. drucke switches it on, answers the dialogs, picks it
 * in the print dialog and returns the output from the first page on, so two print runs can be
 * compared as strings. After each test, the print mode, the layout preferences and the printer
 * flag are restored.
 */
package de.pelmetra.gui;

import static de.pelmetra.gui.DurchgangDesktopTest.edt;
import static de.pelmetra.gui.DurchgangDesktopTest.menuItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.bridge.TestDeals;
import de.pelmetra.bridge.pbn.PBN;
import de.pelmetra.generation.style.StartlisteStyle.PaarDarstellung;
import de.pelmetra.generation.style.StartlisteStyle.Sortierung;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.paar.MitchellMovementFamilie;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.DealSet;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.print.HTMLPrintable;
import de.pelmetra.util.print.PrintMode;
import de.pelmetra.util.print.PrintUtilities;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.verwaltung.Spieler;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ListenTest {

	/** The printer of these tests: a PostScript stream, offered only while a test prints (see drucke()). */
	static final ByteArrayOutputStream DRUCKER = new ByteArrayOutputStream();
	/**
	 * Takes the first factory that turns printables into PostScript; if the platform has none,
	 * index 0 throws ArrayIndexOutOfBoundsException while the class initialises.
	 */
	static final PrintService SERVICE = StreamPrintServiceFactory
			.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(DRUCKER);
	static boolean druckerDa;
	static {
		// Adds a lookup, so the services that PrinterJob looks up include SERVICE whenever
		// druckerDa is set.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				// Flavor and attributes are ignored; the same array is returned for any request.
				return getPrintServices();
			}

			public PrintService[] getPrintServices() {
				return druckerDa ? new PrintService[] { SERVICE } : new PrintService[0];
			}

			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				return new MultiDocPrintService[0];
			}

			public PrintService getDefaultPrintService() {
				// With no default service, each test has to pick its printer in the print dialog.
				return null;
			}
		});
	}

	/**
	 * JUnit creates one instance per test method, so this holds the print mode from before each
	 * test, which aufraeumen puts back.
	 */
	private final PrintMode druckmodus = PelmeTraPreferences.getPrintMode();

	@AfterEach
	void aufraeumen() throws Exception {
		TestTurnier.aufraeumen();
		druckerDa = false;
		PelmeTraPreferences.setPrintMode(druckmodus);
		// Removes the layout node, so style settings chosen in one test do not carry into the
		// next.
		PelmeTraPreferences.node("layout").removeNode();
	}

	/**
	 * Starts the print job in the event thread, goes through the dialogs before the printer choice and chooses the
	 * printer of the tests; what was printed, from its first page on.
	 */
	static String drucke(Runnable druck, Executable... dialoge) throws Throwable {
		druckerDa = true;
		PelmeTraPreferences.setPrintMode(PrintMode.SIMPLE);
		DRUCKER.reset();
		// invokeLater rather than invokeAndWait, because the print job opens modal dialogs that
		// this thread must answer while it runs.
		SwingUtilities.invokeLater(druck);
		// The given dialog steps run in order, each one waiting for its own dialog, before the
		// print dialog is handled.
		for (Executable d : dialoge)
			d.execute();
		imDialog(Basic.PRINT(), d -> {
			// The combo box is assumed to list the services in PrinterJob.lookupPrintServices
			// order, so SERVICE's index there selects it.
			Dialoge.finde(d, JComboBox.class).setSelectedIndex(List.of(PrinterJob.lookupPrintServices()).indexOf(SERVICE));
			Dialoge.finde(d, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
		});
		// An empty task run on the event thread waits until the events queued before it are
		// handled, so the print output is read only afterwards.
		edt(() -> {
		});
		String ps = DRUCKER.toString(StandardCharsets.ISO_8859_1);
		// Drops everything before the first page marker; if no page was written, indexOf returns
		// -1 and substring throws.
		return ps.substring(ps.indexOf("%%Page:"));
	}

	/** Waits for the dialog with this title and runs the action with it in the event thread. */
	static void imDialog(String titel, Consumer<JDialog> aktion) throws Exception {
		// Polls up to 100 times, 50 ms apart (about five seconds), then fails with the title as
		// message.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog d && d.isShowing() && titel.equals(d.getTitle())) {
					SwingUtilities.invokeAndWait(() -> aktion.accept(d));
					return;
				}
			Thread.sleep(50);
		}
		throw new AssertionError(titel);
	}

	/**
	 * Depth-first search for the first button whose text equals the given one; null if there is
	 * none.
	 */
	static AbstractButton knopf(java.awt.Container c, String text) {
		for (var k : c.getComponents()) {
			AbstractButton b = k instanceof AbstractButton a && text.equals(a.getText()) ? a
					: k instanceof java.awt.Container kc ? knopf(kc, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	/**
	 * Reads a field declared on the object's own class, not on a superclass, and wraps reflection
	 * errors as IllegalStateException.
	 */
	static Object feld(Object o, String name) {
		try {
			var f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static PaarturnierGruppe gruppe() {
		PaarturnierGruppe gruppe = TestTurnier.paarturnier(3, 5).getGruppen().get(0);
		// Only pair 1 gets names, so the other pairs show how unnamed pairs are listed.
		gruppe.getPaar(1).setSpieler(new Spieler("Meier, Anna"), new Spieler("Schulz, Bernd"));
		return gruppe;
	}

	@Test
	void startlisteAusDemGruppenmenue() throws Exception {
		PaarturnierGruppe gruppe = gruppe();
		edt(menuItem(gruppe.getView(), Movements.START_POSITIONS())::doClick);
		StartlistePanel panel = (StartlistePanel) gruppe.getView().getSelectedComponent();
		String html = panel.getController().createHTMLDocumentWriter(false).getCode();
		// pair 1 starts at table 1; pairs without names stay blank
		assertTrue(html.contains("<td class=\"paar\" align=\"left\">Meier - Schulz</td><td class=\"abteilung\" align=\"right\">1</td>"), html);
		assertTrue(html.contains("<td class=\"paar\" align=\"left\"></td>"), html);
		// the HTML file, saved where the save dialog says
		File ziel = new File(System.getProperty("user.home"), "startliste.html");
		Dialoge.bearbeite(JFileChooser.class, c -> {
			// Any confirmation pane shown during the save is answered with No.
			Dialoge.antworte(JOptionPane.NO_OPTION);
			c.setSelectedFile(ziel);
			c.approveSelection();
		});
		edt(() -> panel.htmlAction.actionPerformed(null));
		assertTrue(Files.readString(ziel.toPath()).contains("Meier - Schulz"));
		// The file lies in the user's home directory, so the test deletes it itself.
		assertTrue(ziel.delete());
		// printed pages: the first page is drawn, there is no second
		HTMLPrintable druck = new HTMLPrintable(panel.getController().createHTMLDocumentWriter(false));
		// The image only provides a Graphics to print into; what matters is the page status that
		// print returns.
		BufferedImage bild = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, druck.print(bild.createGraphics(), PrintUtilities.getPageFormatA4(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, druck.print(bild.createGraphics(), PrintUtilities.getPageFormatA4(), 1));
	}

	@Test
	void startlisteImGewaehltenStil() throws Throwable {
		PaarturnierGruppe gruppe = gruppe();
		// A second named pair gives four player names, so sorting by name has something to order.
		gruppe.getPaar(2).setSpieler(new Spieler("Albers, Carl"), new Spieler("Zander, Dora"));
		edt(menuItem(gruppe.getView(), Movements.START_POSITIONS())::doClick);
		StartlistePanel panel = (StartlistePanel) gruppe.getView().getSelectedComponent();
		// The style dialog is modal, so it is opened later on the event thread and answered by
		// imDialog.
		SwingUtilities.invokeLater(() -> panel.styleAction.actionPerformed(null));
		imDialog(Layout.START_LIST_SETTINGS(), d -> {
			JComboBox<?> darstellung = (JComboBox<?>) feld(d, "paarDarstellung");
			// the presentation is offered only for sorting by name
			assertFalse(darstellung.isVisible());
			((JComboBox<?>) feld(d, "sortierung")).setSelectedItem(Sortierung.NAME);
			assertTrue(darstellung.isVisible());
			darstellung.setSelectedItem(PaarDarstellung.ZWEI_SPIELER);
			((JCheckBox) feld(d, "fehlpaareCheckBox")).setSelected(false);
			Dialoge.finde((FontSelectionPanel) feld(d, "paarFontPanel"), IntSpinner.class).setValue(20);
			Dialoge.finde((java.awt.Container) feld(d, "marginPanel"), IntSpinner.class).setValue(30);
			knopf(d, Basic.OK()).doClick();
		});
		// Waits until the events that follow OK are handled before reading the regenerated HTML.
		edt(() -> {
		});
		String html = panel.getController().createHTMLDocumentWriter(false).getCode();
		// one entry per player, by name; pairs without names left out; names in the pair font
		assertEquals(List.of("Albers", "Meier", "Schulz", "Zander"),
				html.lines().filter(l -> l.startsWith("<tr><td")).map(l -> l.replaceAll(".*\"paar\" align=\"left\">([^<]*)<.*", "$1")).toList());
		assertTrue(html.contains("td.paar {font-family: Serif; font-size: 20pt;"), html);
		// printed with the chosen top margin: the page starts 30 mm down (354.33 dots at 300 dpi)
		assertTrue(drucke(() -> panel.printAction.actionPerformed(null)).contains(" 354.33072] concat"));
	}

	@Test
	void laufkartenMehrereDrucken() throws Throwable {
		PaarturnierGruppe gruppe = gruppe();
		MitchellMovementFamilie mitchell = MitchellMovementFamilie.getInstance();
		// The section dialog below offers A and B for this movement.
		gruppe.getView().resetMovement(new PaarMovement(new PaarDurchgangMovement(
				mitchell.createMovement(3, 3), mitchell.createMovement(3, 3))), false);
		edt(menuItem(gruppe.getView(), GuideCard.GUIDE_CARDS())::doClick);
		LaufkartenPanel panel = (LaufkartenPanel) gruppe.getView().getSelectedComponent();
		// "all sections" ticks every section and is unticked with any of them; cancelled, nothing is printed
		DRUCKER.reset();
		SwingUtilities.invokeLater(() -> panel.printAllAction.actionPerformed(null));
		imDialog(Movements.SELECT_SECTIONS(), d -> {
			knopf(d, Movements.ALL_SECTIONS()).doClick();
			assertTrue(knopf(d, "A").isSelected() && knopf(d, "B").isSelected());
			knopf(d, "B").doClick();
			assertFalse(knopf(d, Movements.ALL_SECTIONS()).isSelected());
			Dialoge.finde(d, JOptionPane.class).setValue(JOptionPane.CANCEL_OPTION);
		});
		// Waits for the cancelled job to finish on the event thread before checking that nothing
		// was written.
		edt(() -> {
		});
		assertEquals(0, DRUCKER.size());
		// section A, without pair 2, in the order of the start list of round 2
		String gedruckt = drucke(() -> panel.printAllAction.actionPerformed(null), () -> imDialog(Movements.SELECT_SECTIONS(), d -> {
			knopf(d, "A").doClick();
			Dialoge.finde(d, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
		}), () -> imDialog(GuideCard.PRINT_GUIDE_CARDS(), d -> {
			knopf(d, "2").doClick();
			knopf(d, Basic.OK()).doClick();
		}), () -> imDialog(Layout.ORDER(), d -> {
			Dialoge.finde(d, OptionalDurchgangRundeAuswahlPanel.class).setDurchgangRunde(new DurchgangRunde(1, 2));
			Dialoge.finde(d, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
		}));
		// A controller built directly with the same pairs (section A without pair 2) and the same
		// order; its HTML and print must match what the dialogs produced.
		LaufkartenController karten = new LaufkartenController(gruppe);
		karten.setPaare(List.of(1, 3, 101, 102, 103).stream().map(gruppe::getPaar).toList());
		karten.setSortierung(new DurchgangRunde(1, 2));
		// round 2 seats 1 against 103, (2 against 101), 3 against 102
		assertEquals(List.of("1", "103", "101", "3", "102"), Pattern.compile(GuideCard.GUIDE_CARD() + " (\\d+)")
				.matcher(karten.createHTMLDocumentWriter(false).getCode()).results().map(m -> m.group(1)).toList());
		// printed as these cards are, not as the whole flight
		assertEquals(drucke(karten::print), gedruckt);
		// The whole flight prints differently, so the equality above is not met by chance.
		assertNotEquals(gedruckt, drucke(new LaufkartenController(gruppe)::print));
	}

	@Test
	void laufkartenAusDemGruppenmenue() {
		PaarturnierGruppe gruppe = gruppe();
		edt(menuItem(gruppe.getView(), GuideCard.GUIDE_CARDS())::doClick);
		LaufkartenPanel panel = (LaufkartenPanel) gruppe.getView().getSelectedComponent();
		String html = panel.getController().createHTMLDocumentWriter(false).getCode();
		// one card per pair, with its rounds: table, line, opponent and boards
		assertEquals(6, html.split("class=\"karte\"").length - 1);
		assertTrue(html.contains("<tr><td align=\"right\">1</td><td align=\"right\">1</td><td>OW</td><td>6</td><td>1-2</td></tr>"), html);
	}

	@Test
	void pbnExportIstWiederLesbar() throws Exception {
		PaarturnierGruppe gruppe = gruppe();
		Paarturnier turnier = gruppe.getTurnier();
		// Each board gets a deal from TestDeals.shuffled seeded with its board number, so the
		// hands can be compared after reading them back.
		DealSet deals = new DealSet("Test");
		for (Board b : gruppe.getDurchgang(1).getBoards())
			deals.addDeal(b.getNummer(), TestDeals.shuffled(b.getNummer(), b.getNummer()));
		// The deal set is attached to the board series through the first board.
		gruppe.getDurchgang(1).getBoards().iterator().next().getBoardserie().setDealSet(deals);
		Board board = gruppe.getDurchgang(1).getDesktop().getAktuellesBoard();
		// North makes 3NT with one overtrick; the export must show contract 3NT and NS 430.
		board.setKontrakt(board.getPaarungen().get(0), PlayedContract.parse("N3NT+1"));
		File ziel = new File(System.getProperty("user.home"), "test.pbn");
		Dialoge.bearbeite(JFileChooser.class, c -> {
			c.setSelectedFile(ziel);
			c.approveSelection();
		});
		// Exports on the event thread; the chooser handler queued above picks the target file.
		edt(() -> de.pelmetra.PelmeTra.getFrame().pbnExportieren(turnier));
		String pbn = Files.readString(ziel.toPath());
		assertTrue(pbn.contains("[Contract \"3NT\"]") && pbn.contains("[Score \"NS 430\"]"), pbn);
		try (BufferedReader in = Files.newBufferedReader(ziel.toPath())) {
			// Reading the export back with the PBN parser must give, for each board, the same
			// hands as the deal set.
			List<Deal> gelesen = PBN.parse(in);
			assertFalse(gelesen.isEmpty());
			for (Deal d : gelesen)
				assertEquals(deals.getDeal(d.getBoardNr()).getHands(), d.getHands());
		}
		assertTrue(ziel.delete());
	}
}
