/*
 * Checks that the main window's menu items open their screens and that items are present or
 * enabled only when their condition holds. Each test opens a tournament on the event thread
 * through turnier, finds an item by its text path through eintrag, which rebuilds the menu bar
 * first, and clicks it through klicke. A dialog that a click opens is answered by a handler that
 * Dialoge.bearbeite or danachOK registers before that click. aufraeumen switches the tools menu
 * off and clears the test tournament after every test, so no state carries over to the next one.
 */
package de.pelmetra.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraFelder;
import de.pelmetra.gui.display.SlideshowFrame;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.i18n.Locale_DE;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.de.Verbandskartei_DE;
import de.pelmetra.locale.de.dbvclient.DBVSession;
import de.pelmetra.locale.de.dbvclient.DBVSpielerImportDialog;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.preferences.locale.DE_Preferences;
import de.pelmetra.masterpunkte.ch.CH_MPKategorie;
import de.pelmetra.masterpunkte.de.CPGruppe;
import de.pelmetra.preferences.UIPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.statistik.gui.TurnierStatistikPanel;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.TestTurnier;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.IntSpinner;
import de.pelmetra.util.swing.IntegerField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's openers: each menu item opens its screen, where its gate lets it in. */
class PelmeTraFrameMenueTest {

	/**
	 * JUnit creates a fresh directory for each test; it serves as the tournament folder and as the
	 * target for saved tournament files.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void aufraeumen() throws Exception {
		// The tools-menu switch is a stored setting; left on, it would put a Tools menu into later
		// tests that expect none.
		UIPreferences.setToolsMenuEnabled(false);
		// The clearing runs on the event thread and is awaited before the next test starts.
		SwingUtilities.invokeAndWait(TestTurnier::aufraeumen);
	}

	/** A new tournament of the kind, opened in the program as the event thread does it. */
	static Turnier turnier(Turnierart art) throws Exception {
		// A one-element array carries the result out of the lambda, which cannot assign a local;
		// invokeAndWait ensures it is set before it is read.
		Turnier[] t = new Turnier[1];
		// A null kind gives the default pair tournament from paarturnier(3, 5); any other kind
		// goes to TestTurnier.turnier.
		SwingUtilities.invokeAndWait(() -> t[0] = art == null ? TestTurnier.paarturnier(3, 5) : TestTurnier.turnier(art));
		// Automatic saving is switched off once the tournament is open, so nothing is saved in the
		// background while the test changes it.
		PelmeTra.getAutoSaveManager().setAutoSaveEnabled(false);
		return t[0];
	}

	/** The item along the path of the freshly built menu bar, or null. */
	static JMenuItem eintrag(String... pfad) {
		// Rebuilding first makes the bar reflect the current state, such as a just-enabled tools
		// menu or a changed country setting.
		PelmeTra.getFrame().performMenuUpdate();
		Component[] items = PelmeTra.getFrame().getJMenuBar().getComponents();
		JMenuItem item = null;
		for (String text : pfad) {
			// Each step takes the first menu item whose text equals the step exactly; a JMenu
			// counts, because it is a JMenuItem too, and separators and other components are
			// skipped.
			item = (JMenuItem) Arrays.stream(items).filter(c -> c instanceof JMenuItem i && text.equals(i.getText())).findFirst().orElse(null);
			if (item == null)
				return null;
			// Only a JMenu yields children for the next step, so only the last step of a path may
			// name a plain item.
			items = item instanceof JMenu m ? m.getMenuComponents() : null;
		}
		return item;
	}

	/**
	 * The lookup, the check and the click run in one event-thread task, so the menu cannot be
	 * rebuilt between them.
	 */
	static void klicke(String... pfad) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JMenuItem item = eintrag(pfad);
			// A missing or disabled item fails the test with the joined path as its message, for
			// example Tools>ScoreGenerator.
			assertTrue(item != null && item.isEnabled(), String.join(">", pfad));
			item.doClick();
		});
	}

	/** Answers the option pane of the next dialog that holds a component of the type with OK, after the step. */
	static <T> void danachOK(Class<T> typ, java.util.function.Consumer<T> schritt) {
		// The step runs first; then the option pane in the same window as the found component is
		// given its value.
		Dialoge.bearbeite(typ, k -> {
			schritt.accept(k);
			// Setting the value of a JOptionPane closes the dialog built from it, with OK as its
			// answer.
			Dialoge.finde((java.awt.Container) SwingUtilities.getWindowAncestor((Component) k), JOptionPane.class).setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	void statistikOeffnetSichAlsTabDesHauptfensters() throws Exception {
		turnier(null);
		// turniereDir points at the temporary directory inside this block.
		try (PelmeTraFelder felder = new PelmeTraFelder().set("turniereDir", dir.toFile())) {
			klicke(Event.TOURNAMENT(), Event.STATISTICS());
			klicke(Event.TOURNAMENT(), Event.STATISTICS()); // the second replaces the first
			// Only visible statistics panels in the content pane are counted, so a hidden first
			// panel would not count and a second visible tab would fail the check.
			assertEquals(1, Dialoge.alle(PelmeTra.getFrame().getContentPane()).stream().filter(TurnierStatistikPanel.class::isInstance)
					.filter(Component::isVisible).count());
		}
	}

	@Test
	void slideshowZeigtDieGewaehltenAnsichten() throws Exception {
		turnier(null);
		// No view is open yet, so the slideshow item is disabled.
		SwingUtilities.invokeAndWait(() -> assertTrue(!eintrag(Terms.VIEWS(), Terms.SLIDESHOW()).isEnabled()));
		// Opens the start list view, which the slideshow then offers as its only page.
		klicke(Event.FLIGHT(), Movements.START_POSITIONS());
		// The slideshow's dialog takes the seconds per page from a spinner; the 5 set here comes
		// back below as the page's display time.
		danachOK(IntSpinner.class, s -> s.setValue(5));
		klicke(Terms.VIEWS(), Terms.SLIDESHOW());
		// The slideshow runs in its own window, found among all showing windows; orElseThrow fails
		// the test if none opened.
		SlideshowFrame show = (SlideshowFrame) Arrays.stream(Window.getWindows()).filter(w -> w instanceof SlideshowFrame && w.isShowing())
				.findFirst().orElseThrow();
		try {
			assertEquals(1, show.getSlideshow().getPageCount());
			assertEquals(5, show.getSlideshow().getPage(0).getDisplaySeconds());
			assertTrue(show.getSlideshow().getPage(0).getComponent() instanceof StartlistePanel);
		} finally {
			// Disposing in finally closes the window even when an assertion fails.
			SwingUtilities.invokeAndWait(show::dispose);
		}
	}

	@Test
	void scoreGeneratorNurImEingeschaltetenToolsMenue() throws Exception {
		turnier(null);
		// With the switch off, the Tools menu is not built at all.
		SwingUtilities.invokeAndWait(() -> assertNull(eintrag("Tools")));
		UIPreferences.setToolsMenuEnabled(true);
		AtomicBoolean geoeffnet = new AtomicBoolean();
		// The handler records that the round-range dialog came up and then cancels it.
		Dialoge.bearbeite(RundenbereichAuswahlPanel.class, p -> {
			geoeffnet.set(true);
			Dialoge.klicke(p, Basic.CANCEL());
		});
		klicke("Tools", "ScoreGenerator");
		assertTrue(geoeffnet.get());
	}

	@Test
	void geraeteEinstellungenNurMitModulUndUnterWindows() throws Exception {
		turnier(null); // a licence without the Bridgemate module
		// The whole path is missing, not just disabled.
		SwingUtilities.invokeAndWait(() -> assertNull(eintrag(Terms.SETTINGS(), Terms.INTERFACES())));
	}

	@Test
	void masterpunkteDesTurniersWerdenEingerichtetUndMitIhmGespeichert() throws Exception {
		turnier(null);
		TurnierManager tm = PelmeTra.getTurnierManager();
		try (PelmeTraFelder felder = new PelmeTraFelder().set("laendereinstellung", Laendereinstellung.CH)) {
			// Under the Swiss setting the new pair tournament gets the Swiss master point system.
			Turnier t = turnier(Turnierart.PAAR);
			// The Swiss dialog takes the tournament category from a combo box.
			danachOK(JComboBox.class, k -> k.setSelectedItem(CH_MPKategorie.REGIONALTURNIER));
			// The item carries the name of the country's master point system, so its text is taken
			// from the setting rather than written out.
			klicke(Event.TOURNAMENT(), Laendereinstellung.CH.getMasterpunktsystem().getName());
			t.setFile(dir.resolve("ch.r7t").toFile());
			assertTrue(tm.turnierSpeichern(t));
			// Reloading from disk shows that the category was saved with the tournament and not
			// only kept in memory.
			assertEquals(CH_MPKategorie.REGIONALTURNIER, tm.turnierLaden(t.getFile()).getMPTurnier().get().getTurnierkategorie());

			// Switching to the German setting inside the same block gives the second tournament
			// the German system.
			felder.set("laendereinstellung", Laendereinstellung.DE);
			t = turnier(Turnierart.PAAR);
			// The German dialog takes a factor from a spinner.
			danachOK(JSpinner.class, s -> s.setValue(2.5));
			klicke(Event.TOURNAMENT(), Laendereinstellung.DE.getMasterpunktsystem().getName());
			t.setFile(dir.resolve("de.r7t").toFile());
			assertTrue(tm.turnierSpeichern(t));
			Gruppe g = tm.turnierLaden(t.getFile()).getGruppen().get(0);
			// The factor belongs to a flight, so it is read from the reloaded first group, where
			// 2.5 comes back as the float 2.5f.
			assertEquals(2.5f, ((CPGruppe) g.getMPGruppe().get()).getCpFaktor());
		}
	}

	@Test
	void landesspezifischeEinstellungenSpeichernMitOK() throws Exception {
		turnier(null);
		try (PelmeTraFelder felder = new PelmeTraFelder().set("laendereinstellung", Laendereinstellung.CH)) {
			// Under the Swiss setting there is no country-specific settings item.
			SwingUtilities.invokeAndWait(() -> assertNull(eintrag(Terms.SETTINGS(), Terms.COUNTRY_SPECIFIC_SETTINGS())));
			felder.set("laendereinstellung", Laendereinstellung.DE);
			// The member number goes into an integer field, and OK stores it.
			danachOK(IntegerField.class, f -> f.setText("4711"));
			klicke(Terms.SETTINGS(), Terms.COUNTRY_SPECIFIC_SETTINGS());
			assertEquals("4711", DE_Preferences.getDBVNummer());
		} finally {
			// Removing the stored number keeps it out of later tests.
			PelmeTraPreferences.node("locale").node("de").remove("DBVNummer");
			java.lang.reflect.Field session = DBVSession.class.getDeclaredField("session"); // the password it cached
			session.setAccessible(true);
			// The null target works because the field is static; clearing it keeps the cached
			// value out of later tests.
			session.set(null, null);
		}
	}

	@Test
	void verbandskarteiOeffnetDenDBVImport() throws Exception {
		turnier(null);
		// The German setting and an empty default register are in force for the whole block.
		try (PelmeTraFelder felder = new PelmeTraFelder().set("laendereinstellung", Laendereinstellung.DE)
				.set("defaultVerbandskartei", new Verbandskartei_DE(List.of()))) {
			AtomicBoolean geoeffnet = new AtomicBoolean();
			Dialoge.bearbeite(JPasswordField.class, k -> {
				// The flag becomes true only when the password field sits in the DBV import
				// dialog; the dialog is then closed.
				geoeffnet.set(SwingUtilities.getWindowAncestor(k) instanceof DBVSpielerImportDialog);
				Dialoge.klicke(k, Basic.CLOSE());
			});
			SwingUtilities.invokeAndWait(() -> { // the menu is filled as it opens
				// The import item is searched among the opened menu's children by its German text;
				// orElseThrow fails the test if it is absent.
				JMenu menu = (JMenu) eintrag(Terms.MANAGEMENT());
				menu.setSelected(true);
				Arrays.stream(menu.getMenuComponents()).map(JMenuItem.class::cast)
						.filter(i -> i.getText().equals(Locale_DE.DBV_IMPORT_ACTION())).findFirst().orElseThrow().doClick();
			});
			assertTrue(geoeffnet.get());
		}
	}

	@Test
	void klassenWerdenBeimEinrichtenHinzugefuegtUndEntfernt() throws Exception {
		Turnier t = turnier(null);
		Gruppe a = t.getGruppen().get(0);
		// The set-up dialog is recognised by its combo box; its add button asks for a name, which
		// the nested handler answers.
		Dialoge.bearbeite(JComboBox.class, k -> {
			Dialoge.bearbeite(JOptionPane.class, op -> { // the name offered
				// The prompt's offered name becomes the input, so the new flight is named as
				// proposed, B here.
				op.setInputValue(op.getInitialSelectionValue());
				op.setValue(JOptionPane.OK_OPTION);
			});
			Dialoge.klicke(k, Event.ADD_FLIGHT());
		});
		klicke(Event.FLIGHT(), Event.SETUP_FLIGHTS());
		Gruppe b = t.getGruppen().get(1);
		assertEquals("B", b.getName());
		// Adding a flight makes it the active tab of the tournament view.
		assertSame(b.getView(), t.getView().getAktiveGruppenView());
		// B's own menu sets it up; its scores mark the tournament changed
		Dialoge.bearbeite(JComboBox.class, k -> Dialoge.klicke(k, Basic.OK()));
		klicke(Event.FLIGHT(), Event.SETUP_FLIGHTS());
		assertEquals(6, b.getPaare().size());
		// Clearing the flag first lets the next assertion prove that the score alone marked the
		// tournament as changed.
		t.setGeaendert(false);
		Board board = b.getDurchgang(1).getBoards().iterator().next();
		// 420 goes to the first pairing of the first board in B's round 1, set on the event
		// thread.
		SwingUtilities.invokeAndWait(() -> board.setScore(board.getPaarungen().get(0), new SpielpunktScore(420)));
		assertTrue(t.isGeaendert());
		Dialoge.bearbeite(JComboBox.class, k -> {
			// The confirmation that follows the remove button is answered with OK in advance.
			Dialoge.antworte(JOptionPane.OK_OPTION);
			Dialoge.klicke(k, Event.REMOVE_FLIGHT());
		});
		klicke(Event.FLIGHT(), Event.SETUP_FLIGHTS());
		// Only A is left, and the view has a single tab again.
		assertEquals(List.of(a), t.getGruppen());
		assertEquals(1, t.getView().getTabCount());
	}

	@Test
	void einIndividualturnierAusDenMitgeliefertenMovements() throws Exception {
		File programm = Utilities.getResourceFile(PelmeTra.class).getParentFile(); // as PelmeTra finds its folder
		// Own movements are looked up in the empty temporary directory, preinstalled ones in the
		// folder shipped next to the program.
		try (PelmeTraFelder felder = new PelmeTraFelder().set("movementDir", dir.toFile())
				.set("instMovementDir", new File(programm, "Vorinstallierte-Movements"))) {
			List<String> ergebnis = new ArrayList<>();
			for (Integer rover : Arrays.asList(null, 3)) { // 8 players, then 8 and a rover player from round 3
				// Each pass opens a new individual tournament and works on its first flight.
				IndividualturnierGruppe g = (IndividualturnierGruppe) turnier(Turnierart.INDIVIDUAL).getGruppen().get(0);
				Dialoge.bearbeite(IntSpinner.class, s -> {
					// The spinners of the set-up window are collected in component order; indexes
					// 0, 2 and 3 are used below.
					List<IntSpinner> zahlen = Dialoge.alle(SwingUtilities.getWindowAncestor(s)).stream().filter(IntSpinner.class::isInstance)
							.map(IntSpinner.class::cast).toList();
					zahlen.get(0).setValue(8); // players
					zahlen.get(2).setValue(1); // boards per round
					// The first pass sets null here, which leaves the flight without a rover.
					zahlen.get(3).setValue(rover);
					Dialoge.klicke(s, Basic.OK());
				});
				klicke(Event.FLIGHT(), Event.SETUP_FLIGHTS());
				// North/South score 420 everywhere, but 170 at the second table of board 1
				SwingUtilities.invokeAndWait(() -> {
					for (Board b : g.getDurchgang(1).getBoards())
						for (Paarung p : b.getPaarungen())
							b.setScore(p, new SpielpunktScore(b.getNummer() == 1 && b.getPaarungen().indexOf(p) == 1 ? 170 : 420));
				});
				// Each entry is written as pair=result with one decimal and its shared rank range;
				// for example 1=57.1(1-4) is pair 1 with 400 of 700 matchpoints, 57.1 percent,
				// sharing places 1 to 4.
				ergebnis.add(g.getErgebnis().getErgebnisListe().stream()
						.map(e -> e.getPaar() + "=" + e.getErgebnis().format(1) + "(" + e.getRangAb() + "-" + e.getRangBis() + ")").toList().toString());
			}
			// board 1: 1+2 (and 6+7 against 5+8) win it, 3+4 and 5+8 lose it, all others are average: 400 or 300 of 700.
			// The rover 9 takes the seat of 1, 2, 6, 5, 4 in rounds 3 to 7 (boards 3, 4, 5, 7, 6): these five play six boards.
			assertEquals(List.of("[1=57.1(1-4), 2=57.1(1-4), 6=57.1(1-4), 7=57.1(1-4), 3=42.9(5-8), 4=42.9(5-8), 5=42.9(5-8), 8=42.9(5-8)]",
					"[1=58.3(1-3), 2=58.3(1-3), 6=58.3(1-3), 7=57.1(4-4), 9=50.0(5-5), 3=42.9(6-7), 8=42.9(6-7), 4=41.7(8-9), 5=41.7(8-9)]"), ergebnis);

			// a rover player from a round after the 7th is refused as one without a placement
			IndividualturnierGruppe g = (IndividualturnierGruppe) turnier(Turnierart.INDIVIDUAL).getGruppen().get(0);
			// A rover from round 99 is requested, a round in which the set-up cannot place anyone.
			Dialoge.bearbeite(IntSpinner.class, s -> {
				List<IntSpinner> zahlen = Dialoge.alle(SwingUtilities.getWindowAncestor(s)).stream().filter(IntSpinner.class::isInstance)
						.map(IntSpinner.class::cast).toList();
				zahlen.get(0).setValue(8);
				zahlen.get(3).setValue(99);
				// The refusal comes as an option pane holding a text area; its text is recorded,
				// the pane is closed, and the set-up is cancelled.
				Dialoge.bearbeite(JOptionPane.class, op -> {
					ergebnis.add(Dialoge.finde((Container) op.getMessage(), JTextArea.class).getText());
					op.setValue(JOptionPane.OK_OPTION);
					Dialoge.klicke(s, Basic.CANCEL());
				});
				// Pressing OK is what triggers the refusal.
				Dialoge.klicke(s, Basic.OK());
			});
			klicke(Event.FLIGHT(), Event.SETUP_FLIGHTS());
			// The message is at index 2, after the two ranking lines from the loop.
			assertEquals(Movements.ROVER_PLAYER_FROM_ROUND() + " 99: " + Movements.NO_POSSIBLE_PAIRINGS(), ergebnis.get(2));
			// After the cancel the flight has no pairs.
			assertEquals(0, g.getPaare().size());
		}
	}
}
