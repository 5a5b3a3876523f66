/*
 * Creates a workbook with one sheet in the chosen format and appends rows through addRow.
 * writeFile writes the workbook and closes it, so it must be the last call.
 */
package de.pelmetra.util.generation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Schreibt eine Tabelle Zeile für Zeile in eine Excel-Datei. Zahlen werden Zahlzellen, alles andere Text.
 */
public class ExcelGenerator {

	/** Die Reihenfolge ist gespeichert (Einstellungen nach Ordinalzahl). */
	public enum ExcelFormat {
		XLS,
		XLSX
	}

	private final Workbook workbook;
	private final Sheet sheet;

	public ExcelGenerator(ExcelFormat format, String sheetName) {
		// XLS gives POI's binary HSSF workbook, XLSX the XML-based XSSF one.
		workbook = format == ExcelFormat.XLS ? new HSSFWorkbook() : new XSSFWorkbook();
		sheet = workbook.createSheet(sheetName);
	}

	/** Hängt eine Zeile an; <code>null</code> lässt die Zelle leer. */
	public void addRow(Object... values) {
		// This class only ever appends, so the physical row count is the next free index: the
		// first row gets 0, the second 1.
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null)
				continue;
			Cell cell = row.createCell(i);
			// Every Number is stored as a double, so Integer 3 becomes the number 3 while the
			// String "3" stays text.
			if (values[i] instanceof Number n)
				cell.setCellValue(n.doubleValue());
			else
				cell.setCellValue(values[i].toString());
		}
	}

	public void writeFile(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		workbook.close();
	}
}
