/*
 * Checks that a Verbandskartei reads players from a semicolon-separated CSV and from an xlsx
 * sheet. It compares the result as a set of extended display texts. It also checks that lookups by
 * federation number, by name text and by a Spieler all return the very same instance. Each test
 * gets a fresh temporary folder and its own PelmeTraFelder, which is closed afterwards. The CSV
 * test attaches a log handler to the shared PelmeTraLogging logger only around the constructor
 * call.
 */
package de.pelmetra.verwaltung;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.pelmetra.PelmeTraFelder;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.generation.ExcelGenerator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VerbandskarteiTest {

	@TempDir
	File dir;
	private final PelmeTraFelder felder = new PelmeTraFelder();

	@AfterEach
	void aufraeumen() throws Exception {
		felder.close();
	}

	/**
	 * A set, so the order in which the register returns its players does not matter;
	 * getErweiterteDarstellung(true) gives texts such as "Fr. Meier (Anna, BC Köln, 1002)".
	 */
	private static Set<String> inhalt(Verbandskartei kartei) {
		return kartei.getSpieler().stream().map(s -> s.getErweiterteDarstellung(true)).collect(Collectors.toSet());
	}

	@Test
	void csvMitSemikolonImportiertUndNachgeschlagen() throws Exception {
		// The constructor below gets only a file name, and it finds the file because this
		// temporary folder is set as verwaltungDir.
		felder.set("verwaltungDir", dir);
		// sieben Spalten oder drei bis vier mit dem ganzen Namen; andere Zeilen und Zeilen ohne Nummer fallen weg
		Files.writeString(new File(dir, "Verbandskartei.csv").toPath(), """
				Nr;G;Grad;Zusatz;Nachname;Vorname;Club
				1001;M;Dr.;von;Berg;Karl;BC Bonn
				1002;w;Anna Meier;BC Köln
				1003;X;Eva Schulz
				1004;M;fünf;Spalten;zuviel
				;M;Ohne Nummer
				;;
				""");
		List<String> gemeldet = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				// Only the unformatted message is kept, so the expected texts below are compared
				// exactly as logged.
				gemeldet.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		PelmeTraLogging.getLogger().addHandler(handler);
		Verbandskartei kartei;
		try {
			kartei = new Verbandskartei("Verbandskartei.csv");
		} finally {
			// Removing the handler in finally keeps it off the shared logger even when the
			// constructor throws; otherwise it would go on collecting messages from later tests.
			PelmeTraLogging.getLogger().removeHandler(handler);
		}
		// die fehlerhaften Zeilen werden gemeldet, die leere nicht
		assertEquals(List.of("Federation register Verbandskartei.csv, line 5 not taken: 1004;M;fünf;Spalten;zuviel",
				"Federation register Verbandskartei.csv, line 6 not taken: ;M;Ohne Nummer"), gemeldet);
		// The row for 1002 has four columns: lowercase w still gives Fr., and "Anna Meier" is
		// split into first and last name. The row for 1003 has X, which gives no salutation, and
		// has no club.
		assertEquals(Set.of("Hr. Dr. von Berg (Karl, BC Bonn, 1001)", "Fr. Meier (Anna, BC Köln, 1002)",
				"Schulz (Eva, 1003)"), inhalt(kartei));

		Spieler berg = kartei.getSpielerFuerVerbandsnummer("1001", false);
		// Name lookup ignores case and accepts salutation, title and particle before the last
		// name.
		assertSame(berg, kartei.getSpieler("hr. dr. von berg"));
		assertSame(kartei.getSpielerFuerVerbandsnummer("1002", false), kartei.getSpieler("Anna Meier"));
		// A Spieler parsed from "first name, particle, last name" finds the same instance as the
		// number lookup.
		assertSame(berg, kartei.getSpieler(new Spieler("Karl von Berg")));
		// mit Verbandsnummer zählt nur sie; diese Kartei hat keine Schnellsuche
		assertNull(kartei.getSpieler(new Spieler(null, "Berg", "Karl", "", "von", false, null, null, "1005", "", false,
				null, null)));
		// 1004 was rejected at import, so its number is unknown.
		assertNull(kartei.getSpielerFuerVerbandsnummer("1004", true));
	}

	@Test
	void excelImportiert() throws Exception {
		File file = new File(dir, "liste.xlsx");
		ExcelGenerator excel = new ExcelGenerator(ExcelGenerator.ExcelFormat.XLSX, "Kartei");
		excel.addRow("Nr", "G", "Name", "Club");
		excel.addRow(2001, "W", "Dr. Eva Schulz", "BC Ulm");
		excel.addRow(2002, "M", "Otto Graf von Lambsdorff");
		excel.writeFile(file);
		Verbandskartei kartei = new Verbandskartei();
		kartei.importFile(file);
		// "Dr." in the name cell becomes the title and uppercase W gives Fr.; the 2002 row has no
		// club cell and so shows no club.
		assertEquals(Set.of("Fr. Dr. Schulz (Eva, BC Ulm, 2001)", "Graf von Lambsdorff (Otto, 2002)"), inhalt(kartei));
		assertSame(kartei.getSpielerFuerVerbandsnummer("2001", false), kartei.getSpieler("Fr. Dr. Schulz"));
	}
}
