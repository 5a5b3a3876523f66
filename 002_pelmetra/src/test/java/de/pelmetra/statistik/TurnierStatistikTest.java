/*
 * Saves small pair tournaments into a temporary tournament folder, then drives
 * TurnierStatistikPanel on the event thread. The test filters by place, date range, weekday and
 * name through the panel's private fields and applyFilter, ticks tournaments and exports them.
 * Save dialogs are answered by a one-shot Swing timer that finds the showing JFileChooser and
 * approves it. The written workbook is then read back with Apache POI. A second test checks that a
 * typed file ending overrides the chosen filter and is remembered as the preference.
 */
package de.pelmetra.statistik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.pelmetra.PelmeTra;
import de.pelmetra.PelmeTraFelder;
import de.pelmetra.gui.TurnierFileTable;
import de.pelmetra.movement.paar.HowellMovementFamilie;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.score.SpielpunktScore;
import de.pelmetra.score.method.MatchpunktScoreMethode;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.statistik.gui.TurnierStatistikPanel;
import de.pelmetra.turnier.AutoSaveManager;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.TurnierManager;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.verwaltung.Spieler;
import de.pelmetra.verwaltung.Spielerkartei;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Statistics over tournament files saved in the tournament folder, filtered and exported to Excel. */
class TurnierStatistikTest {

	@TempDir
	Path dir;

	/**
	 * maerz is the day of the month; month index 2 is the third month because GregorianCalendar
	 * counts months from zero. With gespielt false, no board gets a score.
	 */
	static void speichere(String name, String ort, int maerz, boolean gespielt) {
		Paarturnier t = new Paarturnier(name, ort, new GregorianCalendar(2026, 2, maerz).getTime(), new MatchpunktScoreMethode());
		PaarturnierGruppe g = new PaarturnierGruppe("A", t);
		t.addGruppe(g);
		PaarAbteilungMovement howell = HowellMovementFamilie.getInstance().createMovement(3, 5);
		g.setMovement(new PaarMovement(howell.createDurchgangMovement()));
		for (Paar p : g.getPaare())
			p.setSpieler(new Spieler("Anna Nord" + p.getNummer()), new Spieler("Bert Süd" + p.getNummer()));
		for (Board b : g.getDurchgang(1).getBoards())
			for (Paarung p : b.getPaarungen())
				if (gespielt)
					b.setScore(p, new SpielpunktScore(b.getPaarungen().indexOf(p) * 50));
		t.setFile(new File(PelmeTra.getTurniereDir(), name + ".r7t"));
		assertTrue(PelmeTra.getTurnierManager().turnierSpeichern(t));
	}

	/**
	 * Looks only in the object's own class, because getDeclaredField does not search superclasses.
	 */
	static Object feld(Object o, String name) throws ReflectiveOperationException {
		var f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Searches the component tree depth first and returns the first JFileChooser, or null when
	 * there is none. A child that contains a chooser is searched a second time to return it.
	 */
	static JFileChooser chooser(Container c) {
		for (var k : c.getComponents())
			if (k instanceof JFileChooser fc)
				return fc;
			else if (k instanceof Container kc && chooser(kc) != null)
				return chooser(kc);
		return null;
	}

	@Test
	void filternWaehlenBerechnenUndNachExcelExportieren() throws Exception {
		AutoSaveManager asm = new AutoSaveManager();
		asm.setAutoSaveEnabled(false);
		try (PelmeTraFelder felder = new PelmeTraFelder().set("autoSaveManager", asm).set("turnierManager", new TurnierManager())
				.set("turniereDir", dir.toFile()).set("excelDir", dir.toFile()).set("defaultSpielerkartei", new Spielerkartei())) {
			// 2 and 9 March 2026 are Mondays, the 3rd a Tuesday; the Tuesday was not played
			speichere("Montag", "Bonn", 2, true);
			speichere("Dienstag", "Köln", 3, false);
			speichere("Pokal", "Köln", 9, true);
			List<String> zeilen = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				try {
					TurnierStatistikPanel panel = new TurnierStatistikPanel();
					TurnierFileTable tabelle = (TurnierFileTable) feld(panel, "turnierFileTable");
					var filter = TurnierStatistikPanel.class.getDeclaredMethod("applyFilter");
					filter.setAccessible(true);
					assertEquals(3, tabelle.getRowCount());
					((JTextField) feld(panel, "ortField")).setText("KÖLN");
					// The upper-case KÖLN still keeps both Köln tournaments, so the place match
					// ignores case.
					filter.invoke(panel);
					assertEquals(2, tabelle.getRowCount());
					((JTextField) feld(panel, "bisField")).setText("08.03.2026");
					filter.invoke(panel);
					// The upper bound falls between the two Köln tournaments, so only the unplayed
					// Dienstag remains, with its name in column 1.
					assertEquals("Dienstag", tabelle.getValueAt(0, 1));
					((JTextField) feld(panel, "ortField")).setText("");
					((JTextField) feld(panel, "bisField")).setText("");
					((JTextField) feld(panel, "abField")).setText("02.03.2026");
					((JCheckBox[]) feld(panel, "wochentagAuswahl"))[1].setSelected(true);
					filter.invoke(panel);
					// Ticking index 1 of wochentagAuswahl, together with the lower bound, keeps
					// the two Monday tournaments and drops the Tuesday one.
					assertEquals(2, tabelle.getRowCount());
					((JTextField) feld(panel, "bezeichnungField")).setText("pok");
					filter.invoke(panel);
					// The name filter matches a lower-case part of the name, so pok finds Pokal.
					assertEquals(1, tabelle.getRowCount());
					((JTextField) feld(panel, "bezeichnungField")).setText("");
					((JCheckBox[]) feld(panel, "wochentagAuswahl"))[1].setSelected(false);
					// All filters are cleared and the weekday is unticked, so all three rows are
					// back before selection.
					filter.invoke(panel);
					// Ticks every row, then unticks Pokal in column 0, leaving two tournaments for
					// the statistics; the loop bound relies on exactly three rows.
					tabelle.selectAllAction.actionPerformed(null);
					for (int row = 0; row < 3; row++)
						if ("Pokal".equals(tabelle.getValueAt(row, 1)))
							tabelle.setValueAt(false, row, 0);
					assertEquals(2, tabelle.getSelectedTurnierFileInfos().size());

					// Started before the action, because the action opens a modal save dialog and
					// does not return until it closes. The timer then fires inside that dialog's
					// event loop and approves the chooser as it stands.
					Timer speichern = new Timer(500, e -> {
						for (Window w : Window.getWindows())
							if (w.isShowing() && chooser(w) != null)
								chooser(w).approveSelection();
					});
					speichern.setRepeats(false);
					speichern.start();
					((Action) feld(panel, "statistikAction")).actionPerformed(null);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			// The export lands in excelDir, which is the temporary folder, under a name ending in
			// _Turnierstatistik.xls.
			File[] xls = dir.toFile().listFiles(f -> f.getName().endsWith("_Turnierstatistik.xls"));
			assertEquals(1, xls.length);
			try (Workbook wb = WorkbookFactory.create(xls[0])) {
				for (Row r : wb.getSheetAt(0))
					zeilen.add(r.getCell(0) + "|" + r.getCell(3) + "|" + r.getCell(6) + "|" + r.getCell(8));
			}
			// a header, then every player of each ticked tournament; without scores no rank
			assertEquals(25, zeilen.size());
			// 25 rows are the header plus 2 tournaments × 6 pairs × 2 players.
			assertEquals("Turnier|Nachname|Rang|", zeilen.get(0));
			// Without scores, the rank and percent cells are absent, so POI's getCell returns null
			// and the concatenation prints null.
			assertTrue(zeilen.contains("Dienstag|Süd4|null|null"), zeilen.toString());
			// A played tournament gives a rank from 1 to 6 and a cell ending in a percent sign.
			assertTrue(zeilen.stream().anyMatch(z -> z.matches("Montag\\|Nord1\\|[1-6].*\\|%")), zeilen.toString());
		}
	}

	/** Exports through the chooser, in which the action picks the filter and the name, and reads the file back. */
	static Workbook export(File datei, java.util.function.Consumer<JFileChooser> waehlen) throws Exception {
		// waehlen runs on the event thread inside the modal dialog, before the approval, so it can
		// change the filter and the file name.
		Timer speichern = new Timer(500, e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser(w) != null) {
					waehlen.accept(chooser(w));
					chooser(w).approveSelection();
				}
		});
		speichern.setRepeats(false);
		speichern.start();
		SwingUtilities.invokeAndWait(() -> new TurnierStatistik().excelExport());
		return WorkbookFactory.create(datei);
	}

	@Test
	void exportSchreibtDasGewaehlteOderGetippteFormatUndBehaeltEs() throws Exception {
		// The format preference is saved here and restored in finally, because each export changes
		// it.
		ExcelGenerator.ExcelFormat vorher = PelmeTraPreferences.getExcelFormat();
		try (PelmeTraFelder felder = new PelmeTraFelder().set("excelDir", dir.toFile())) {
			File x = dir.resolve("x.xlsx").toFile(), y = dir.resolve("y.xls").toFile();
			// the ending typed decides over the format chosen; it is kept for the next export
			try (Workbook wb = export(x, c -> c.setSelectedFile(x))) {
				assertTrue(wb instanceof XSSFWorkbook);
			}
			assertEquals(ExcelGenerator.ExcelFormat.XLSX, PelmeTraPreferences.getExcelFormat());
			try (Workbook wb = export(y, c -> {
				// The current filter accepts .xlsx, so the last format was preselected. The test
				// then picks filter 0 and types a name without an ending, so the ending must come
				// from the filter.
				assertTrue(c.getFileFilter().accept(x));
				c.setFileFilter(c.getChoosableFileFilters()[0]);
				c.setSelectedFile(new File(dir.toFile(), "y"));
			})) {
				// A bare name with filter 0 is written as .xls, which reads back as an HSSF
				// workbook.
				assertTrue(wb instanceof HSSFWorkbook);
			}
			assertEquals(ExcelGenerator.ExcelFormat.XLS, PelmeTraPreferences.getExcelFormat());
		} finally {
			PelmeTraPreferences.setExcelFormat(vorher);
		}
	}
}
