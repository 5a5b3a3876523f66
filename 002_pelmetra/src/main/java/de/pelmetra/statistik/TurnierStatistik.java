/*
 * Collects tournament records and writes them as one spreadsheet, with a header row and then a row
 * for each player of each tournament. excelExport asks for the target file and format in a save
 * dialog and settles the file ending. It then stores the chosen format in the preferences, fills a
 * new generator through fill and writes it. The list of tournaments is shared and mutable, so
 * records added after an export appear only in the next export.
 */
package de.pelmetra.statistik;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Result;
import de.pelmetra.i18n.Players;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.i18n.Basic;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Statistics over several tournaments, exported as an Excel sheet with a row per player and
 * tournament.
 */
public class TurnierStatistik {

	/**
	 * Kept in insertion order, which is also the order of the rows in the export.
	 */
	private final List<TurnierStatistikSatz> turniere = new ArrayList<>();

	public void addTurnier(TurnierStatistikSatz satz) {
		turniere.add(satz);
	}

	/**
	 * Returns the live list rather than a copy, so additions made through it show up in the next
	 * export.
	 */
	public List<TurnierStatistikSatz> getTurniere() {
		return turniere;
	}

	/** Fills the sheet: a header row, then a row per player record. */
	void fill(ExcelGenerator excel) {
		excel.addRow(Event.TOURNAMENT(), Event.LOCATION(), Basic.DATE(), Players.LAST_NAME(), Players.FIRST_NAME(),
				Terms.NUMBER(), Result.RANK(), Result.RESULT(), "", Terms.COUNT(), "MP");
		// Rows follow tournament order, then the order in which player records were added. Null is
		// passed where a value is missing: the count when there is no rank, and the result or MP
		// cell when those are absent.
		for (TurnierStatistikSatz turnier : turniere)
			for (SpielerTurnierStatistikSatz s : turnier.getSpielerSaetze())
				excel.addRow(turnier.getTurniername(), turnier.getOrt(), Utilities.getDatumString(turnier.getDatum()),
						s.getSpieler().getNachname(), s.getSpieler().getVorname(), s.getSpieler().getVerbandsnummer(),
						s.getRang(), s.getResultat() == null ? null : s.getResultat().doubleValue(), s.getEinheit(),
						s.getRang() == null ? null : s.getAnzahlWertungen(),
						s.getMPWertung() == null ? null : s.getMPWertung().getWert());
	}

	/** Asks for the file (in the Excel directory) and writes the sheet. */
	public void excelExport() {
		JFileChooser chooser = new JFileChooser(PelmeTra.getExcelDir());
		// both formats are offered, the last one used first; the name is given without an ending
		chooser.setAcceptAllFileFilterUsed(false);
		// One filter per format, using the lower-case enum name as the extension; the format last
		// stored in the preferences is preselected.
		for (ExcelGenerator.ExcelFormat f : ExcelGenerator.ExcelFormat.values()) {
			FileNameExtensionFilter filter = new FileNameExtensionFilter("Excel (*." + f.name().toLowerCase() + ")", f.name().toLowerCase());
			chooser.addChoosableFileFilter(filter);
			if (f == PelmeTraPreferences.getExcelFormat())
				chooser.setFileFilter(filter);
		}
		// The suggested name is today's date followed by the converted statistics title, without
		// an ending.
		chooser.setSelectedFile(new File(PelmeTra.getExcelDir(),
				Utilities.yyyy_MM_dd(new Date()) + "_" + Utilities.convertToFileName(Event.STATISTICS())));
		// Anything but approval, such as cancel, ends the export without writing.
		if (chooser.showSaveDialog(PelmeTra.getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// an ending typed decides, else the format chosen
		ExcelGenerator.ExcelFormat format = ExcelGenerator.ExcelFormat
				.valueOf(((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()[0].toUpperCase());
		// A typed ending that matches a known format overrides the selected filter; with no known
		// ending the filter's format is used.
		for (ExcelGenerator.ExcelFormat f : ExcelGenerator.ExcelFormat.values())
			if (file.getName().toLowerCase().endsWith("." + f.name().toLowerCase()))
				format = f;
		String endung = format.name().toLowerCase();
		// A name without the matching ending gets "." plus the lower-case format name appended.
		if (!file.getName().toLowerCase().endsWith("." + endung))
			file = new File(file.getParentFile(), file.getName() + "." + endung);
		// The format is stored before writing, so it is preselected next time even if the write
		// fails.
		PelmeTraPreferences.setExcelFormat(format);
		ExcelGenerator excel = new ExcelGenerator(format, Event.STATISTICS());
		fill(excel);
		try {
			excel.writeFile(file);
		} catch (IOException e) {
			// A write failure is shown to the user and not rethrown.
			PelmeTra.showError(e);
		}
	}
}
