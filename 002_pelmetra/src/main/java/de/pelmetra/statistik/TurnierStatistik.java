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

/**
 * Statistics over several tournaments, exported as an Excel sheet with a row per player and
 * tournament.
 */
public class TurnierStatistik {

	private final List<TurnierStatistikSatz> turniere = new ArrayList<>();

	public void addTurnier(TurnierStatistikSatz satz) {
		turniere.add(satz);
	}

	public List<TurnierStatistikSatz> getTurniere() {
		return turniere;
	}

	/** Fills the sheet: a header row, then a row per player record. */
	void fill(ExcelGenerator excel) {
		excel.addRow(Event.TOURNAMENT(), Event.LOCATION(), Basic.DATE(), Players.LAST_NAME(), Players.FIRST_NAME(),
				Terms.NUMBER(), Result.RANK(), Result.RESULT(), "", Terms.COUNT(), "MP");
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
		ExcelGenerator.ExcelFormat format = PelmeTraPreferences.getExcelFormat();
		String endung = format.name().toLowerCase();
		JFileChooser chooser = new JFileChooser(PelmeTra.getExcelDir());
		chooser.setSelectedFile(new File(PelmeTra.getExcelDir(),
				Utilities.yyyy_MM_dd(new Date()) + "_" + Utilities.convertToFileName(Event.STATISTICS()) + "." + endung));
		if (chooser.showSaveDialog(PelmeTra.getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith("." + endung))
			file = new File(file.getParentFile(), file.getName() + "." + endung);
		ExcelGenerator excel = new ExcelGenerator(format, Event.STATISTICS());
		fill(excel);
		try {
			excel.writeFile(file);
		} catch (IOException e) {
			PelmeTra.showError(e);
		}
	}
}
