/*
 * Writes three deals to a DLM file through DLMCodeGenerator and FileCodeWriter, then reads them
 * back with DLMParser. It then edits the file's board lines to check how the parser reports
 * unreadable, missing, duplicate and out-of-range boards. DLMParser.parse fills one StringBuilder
 * with errors and another with warnings, and returns the deals it could read.
 */
package de.pelmetra.bridge.dlm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.TestDeals;
import de.pelmetra.bridge.generation.DLMCodeGenerator;
import de.pelmetra.util.generation.FileCodeWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DLMParserTest {

	@Test
	void writesAndReadsDeals(@TempDir File dir) throws Exception {
		List<Deal> deals = List.of(TestDeals.shuffled(1, 1), TestDeals.shuffled(2, 2), TestDeals.shuffled(3, 3));
		File file = new File(dir, "Club#1.dlm");
		FileCodeWriter fcw = new FileCodeWriter(file);
		// The deals reach the generator in board order 3, 1, 2, yet the list that is read back
		// must come out as 1, 2, 3.
		new DLMCodeGenerator(fcw, List.of(deals.get(2), deals.get(0), deals.get(1)));
		// The file is written only here, after the generator has filled the writer.
		fcw.writeFile();

		StringBuilder errors = new StringBuilder(), warnings = new StringBuilder();
		List<Deal> read = new DLMParser().parse(file, errors, warnings);
		assertEquals(deals, read); // Nummer, Hände, Teiler und Gefahrenlage
		// Both builders stay empty after the clean read, so the second parse can reuse them and
		// compare their full contents.
		assertEquals("", errors.toString() + warnings);

		// Board 2 unlesbar, Board 3 fehlt, Board 5 doppelt und außerhalb des Bereichs
		List<String> lines = Files.readAllLines(file.toPath());
		// substring(9) drops the nine characters of the prefix "Board 01=" and keeps only the hand
		// text, which is reused for every new board line.
		String board1 = lines.stream().filter(l -> l.startsWith("Board 01=")).findFirst().get().substring(9);
		lines.removeIf(l -> l.startsWith("Board 0"));
		// Replacing every 'a' with 'x' is what makes board 2 unreadable, so the test relies on the
		// board 1 text containing an 'a'.
		lines.addAll(List.of("Board 01=" + board1, "Board 02=" + board1.replace('a', 'x'), "Board 05=" + board1, "Board 05=" + board1));
		Files.write(file.toPath(), lines);
		read = new DLMParser().parse(file, errors, warnings);
		// The first board 5 line is kept and returned despite its range warning; only the second
		// one is rejected as an error.
		assertEquals(List.of(1, 5), read.stream().map(Deal::getBoardNr).toList());
		assertEquals(deals.get(0).getHands(), read.get(0).getHands());
		assertEquals("Line 9: board 2 invalid: " + board1.replace('a', 'x') + "\nLine 11: board 5 twice\n", errors.toString());
		// The range warning comes first, then the missing boards in ascending order; board 2
		// counts as missing because its line was rejected.
		assertEquals("Board 5 outside 1-3\nBoard 2 missing\nBoard 3 missing\n", warnings.toString());
	}
}
