/*
 * Asks for a session (only when the flight has more than one), then for a CSV or Excel file, and
 * passes the rows it reads to importiere. That method enters the results into the session's
 * pairings and counts the outcomes, which are then shown as an info message. A read error is shown
 * as an error and nothing is entered.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.score.Score;
import de.pelmetra.score.SpielpunktScore;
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

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Imports the scores of a session from a table (CSV with ";" or Excel): one row per pairing with
 * board, N/S pair, E/W pair, contract (e.g. "4SN=") or N/S score, and optionally the lead. A
 * pairing that has its result already keeps it. The constructor does the whole job and tells how
 * many scores were added, did not match a pairing of the session, or were present already.
 */
public class ScoreImportDialog
{
  public ScoreImportDialog(Gruppe gruppe)
  {
    int durchgang = 1;
    if (gruppe.getAnzahlDurchgaenge() > 1)
    {
      // The choices are the numbers 1 to n as Integer objects, so the chosen value can be cast
      // back; for example, 3 sessions give 1, 2 and 3.
      Object[] sessions = new Object[gruppe.getAnzahlDurchgaenge()];
      for (int i = 0; i < sessions.length; i++)
        sessions[i] = i + 1;
      Object gewaehlt = JOptionPane.showInputDialog(ApplicationFrame.getActiveFrame(), Movements.SESSION(),
        ScoreEdit.IMPORT_SCORES(), JOptionPane.QUESTION_MESSAGE, null, sessions, sessions[0]);
      // Closing the choice dialog returns null and ends the import.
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
      // Excel files go to the Excel importer, and every other file is read as CSV split at
      // semicolons.
      AbstractImporter importer = ExcelImporter.isExcelFile(file) ? new ExcelImporter(file) : new CSVImporter(file, ";");
      int[] n = importiere(gruppe.getDurchgang(durchgang), importer.read());
      PelmeTra.showInfo(ScoreEdit.SCORES_ADDED() + ": " + n[0] + "\n" + ScoreEdit.SCORES_UNMATCHED() + ": " + n[1]
        + "\n" + ScoreEdit.SCORES_PRESENT() + ": " + n[2], ScoreEdit.IMPORT_SCORES());
    }
    catch (IOException e)
    {
      PelmeTra.showError(e);
    }
  }

  /** Enters the rows' results; returns the numbers of rows added, unmatched and already present. */
  static int[] importiere(Durchgang durchgang, String[][] zeilen)
  {
    // n[0] counts added rows, n[1] unmatched or unreadable rows, and n[2] rows whose pairing was
    // already completed.
    int[] n = new int[3];
    for (String[] zeile : zeilen)
    {
      // Rows not starting with a board number (headers, empty rows) are skipped.
      if (zeile.length == 0 || !zeile[0].trim().matches("\\d+"))
        continue;
      try
      {
        // A missing column or a value that is not a number throws here, and the row counts as
        // unmatched.
        int boardNr = Integer.parseInt(zeile[0].trim()), ns = Integer.parseInt(zeile[1].trim()),
          ow = Integer.parseInt(zeile[2].trim());
        PlayedContract kontrakt = PlayedContract.parse(zeile[3].trim());
        // Column 3 is tried as a contract first, and only when that gives null is it read as an
        // N/S score number, for example "420".
        Score score = kontrakt != null ? null : new SpielpunktScore(Integer.parseInt(zeile[3].trim()));
        Paarung paarung = null;
        // All boards are searched, and if several pairings match, the last one found is used.
        for (Board board : durchgang.getBoards())
          if (board.getNummer() == boardNr)
            for (Paarung p : board.getPaarungen())
              if (p.getNordSued() == ns && p.getOstWest() == ow)
                paarung = p;
        if (paarung == null)
          throw new IllegalArgumentException(zeile[0]);
        // A completed pairing is counted as present and left unchanged, even when the row holds a
        // different result.
        if (paarung.isCompleted())
        {
          n[2]++;
          continue;
        }
        if (kontrakt != null)
          paarung.getBoard().setKontrakt(paarung, kontrakt);
        else
          paarung.getBoard().setScore(paarung, score);
        // The lead is optional: it is set only when a fifth non-blank column parses as a card, and
        // an unreadable lead does not fail the row.
        if (zeile.length > 4 && !zeile[4].isBlank() && Card.parse(zeile[4].trim()) != null)
          paarung.getBoard().setAusspiel(paarung, Card.parse(zeile[4].trim()));
        n[0]++;
      }
      catch (RuntimeException e) // no such pairing, or no contract or score
      {
        // The row is counted and the loop goes on with the next row.
        n[1]++;
      }
    }
    return n;
  }
}
