/*
 * Opens the workbook read-only without a password. Each row of the first sheet is copied, up to
 * its last cell, into a string array of the texts Excel would show.
 */
package de.pelmetra.util.generation;

import java.io.File;
import java.io.IOException;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Liest das erste Blatt einer Excel-Datei (xls oder xlsx); Zellen ergeben den angezeigten Text, leere "".
 */
public class ExcelImporter extends AbstractImporter {

	public ExcelImporter(File file) {
		super(file);
	}

	/**
	 * Decides by the file extension alone, ignoring case, not by the content.
	 */
	public static boolean isExcelFile(File file) {
		String name = file.getName().toLowerCase();
		return name.endsWith(".xls") || name.endsWith(".xlsx");
	}

	@Override
	public String[][] read() throws IOException {
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			DataFormatter formatter = new DataFormatter();
			String[][] data = new String[sheet.getLastRowNum() + 1][];
			for (int r = 0; r < data.length; r++) {
				Row row = sheet.getRow(r);
				// Missing rows become empty arrays. getLastCellNum is one past the last cell index
				// and -1 for a row without cells, hence the max with 0.
				data[r] = new String[row == null ? 0 : Math.max(row.getLastCellNum(), 0)];
				for (int c = 0; c < data[r].length; c++)
					data[r][c] = formatter.formatCellValue(row.getCell(c));
			}
			return data;
		}
	}
}
