/*
 * Reads a CSV file, and writes then reads a small Excel sheet in every ExcelGenerator format. Both
 * paths must return rows as string arrays, and rows may differ in length.
 */
package de.pelmetra.util.generation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImporterTest {

	@Test
	void readsCsv(@TempDir File dir) throws Exception {
		File file = new File(dir, "kartei.csv");
		// Windows-1252, a quoted field holding the separator, an empty last field
		Files.write(file.toPath(), "Nr;Name;Club\n123;\"Bäcker; Dr.\";\n".getBytes(Charset.forName("windows-1252")));
		// isExcelFile tells a text file from a workbook, so the CSV file gives false.
		assertFalse(ExcelImporter.isExcelFile(file));
		String[][] data = new CSVImporter(file, ";").read();
		// The importer is told only the separator, yet ä must come back from its single
		// windows-1252 byte. The trailing ; yields an empty third field.
		assertArrayEquals(new String[][] { { "Nr", "Name", "Club" }, { "123", "Bäcker; Dr.", "" } }, data);
	}

	@Test
	void writesAndReadsExcel(@TempDir File dir) throws Exception {
		for (ExcelGenerator.ExcelFormat format : ExcelGenerator.ExcelFormat.values()) {
			File file = new File(dir, "kartei." + format.name().toLowerCase());
			ExcelGenerator gen = new ExcelGenerator(format, "Kartei");
			gen.addRow("Nr", "Name");
			// The number comes back as 1234567 with no decimals, and null comes back as an empty
			// string. This row keeps three cells even though the header has two.
			gen.addRow(1234567, null, "Köln");
			gen.writeFile(file);

			assertTrue(ExcelImporter.isExcelFile(file));
			String[][] data = new ExcelImporter(file).read();
			assertArrayEquals(new String[][] { { "Nr", "Name" }, { "1234567", "", "Köln" } }, data, format.name());
		}
	}
}
