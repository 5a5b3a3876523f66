package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.generation.AbstractImporter;
import de.pelmetra.util.generation.CSVImporter;
import de.pelmetra.util.generation.ExcelImporter;
import de.pelmetra.util.swing.ApplicationFrame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Imports the scores of a session from a table (CSV with ";" or Excel): one row per pairing with
 * board, N/S pair, E/W pair, contract (e.g. "4SN=") and optionally the lead. Rows whose pairing is
 * not in the session are reported. The constructor does the whole job.
 */
public class ScoreImportDialog
{
  public ScoreImportDialog(Gruppe gruppe)
  {
    int durchgang = 1;
    if (gruppe.getAnzahlDurchgaenge() > 1)
    {
      Object[] sessions = new Object[gruppe.getAnzahlDurchgaenge()];
      for (int i = 0; i < sessions.length; i++)
        sessions[i] = i + 1;
      Object gewaehlt = JOptionPane.showInputDialog(ApplicationFrame.getActiveFrame(), Movements.SESSION(),
        ScoreEdit.IMPORT_SCORES(), JOptionPane.QUESTION_MESSAGE, null, sessions, sessions[0]);
      if (gewaehlt == null)
        return;
      durchgang = (Integer) gewaehlt;
    }
    JFileChooser chooser = new JFileChooser(PelmeTra.getBaseDir());
    chooser.setDialogTitle(ScoreEdit.IMPORT_SCORES());
    chooser.setFileFilter(new FileNameExtensionFilter("CSV, Excel", "csv", "txt", "xls", "xlsx"));
    if (chooser.showOpenDialog(ApplicationFrame.getActiveFrame()) != JFileChooser.APPROVE_OPTION)
      return;
    File file = chooser.getSelectedFile();
    try
    {
      AbstractImporter importer = ExcelImporter.isExcelFile(file) ? new ExcelImporter(file) : new CSVImporter(file, ";");
      List<String> fehler = importiere(gruppe.getDurchgang(durchgang), importer.read());
      if (!fehler.isEmpty())
        PelmeTra.showError(ScoreEdit.IMPORT_SCORES(), String.join("\n", fehler));
    }
    catch (IOException e)
    {
      PelmeTra.showError(e);
    }
  }

  /** Sets the contracts (and leads) of the rows; returns the rows that could not be imported. */
  static List<String> importiere(Durchgang durchgang, String[][] zeilen)
  {
    List<String> fehler = new ArrayList<>();
    for (String[] zeile : zeilen)
    {
      // Rows not starting with a board number (headers, empty rows) are skipped.
      if (zeile.length == 0 || !zeile[0].trim().matches("\\d+"))
        continue;
      try
      {
        int boardNr = Integer.parseInt(zeile[0].trim()), ns = Integer.parseInt(zeile[1].trim()),
          ow = Integer.parseInt(zeile[2].trim());
        PlayedContract kontrakt = PlayedContract.parse(zeile[3].trim());
        Paarung paarung = null;
        for (Board board : durchgang.getBoards())
          if (board.getNummer() == boardNr)
            for (Paarung p : board.getPaarungen())
              if (p.getNordSued() == ns && p.getOstWest() == ow)
                paarung = p;
        if (paarung == null || kontrakt == null)
          throw new IllegalArgumentException();
        paarung.getBoard().setKontrakt(paarung, kontrakt);
        if (zeile.length > 4 && !zeile[4].isBlank() && Card.parse(zeile[4].trim()) != null)
          paarung.getBoard().setAusspiel(paarung, Card.parse(zeile[4].trim()));
      }
      catch (RuntimeException e)
      {
        fehler.add(String.join("; ", zeile));
      }
    }
    return fehler;
  }
}
