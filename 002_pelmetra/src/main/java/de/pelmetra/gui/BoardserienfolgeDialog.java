/*
 * Asks for the order of the board series and validates it. The constructor shows an input dialog
 * in a loop until the text parses or the user cancels, and getResult returns the outcome.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.Boardserienfolge;
import de.pelmetra.util.IntegerRange;
import de.pelmetra.util.swing.ApplicationFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Entry of the board series in their order, e.g. "1-8, 17-24, 9-16". Each series must hold whole
 * segments. The dialog is shown by the constructor.
 */
public class BoardserienfolgeDialog
{
  private Boardserienfolge result;

  public BoardserienfolgeDialog(Boardserienfolge boardserienfolge, int boardsProSegment)
  {
    result = boardserienfolge;
    JTextField field = new JTextField(boardserienfolge.toString(), 30);
    // The same text field is passed each time, so after an error the entered text is shown again
    // for correction.
    while (JOptionPane.showConfirmDialog(ApplicationFrame.getActiveFrame(),
      new Object[] { Movements.BOARDS() + " (" + Movements.BOARDS_PER_SEGMENT() + ": " + boardsProSegment + ")", field },
      Movements.BOARDS(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
    {
      Boardserienfolge neu = parse(field.getText(), boardsProSegment);
      if (neu != null)
      {
        result = neu;
        return;
      }
      ApplicationFrame.showError(Movements.SPECIFY_BOARDS_FOR_ALL_SEGMENTS());
    }
  }

  /** The entered series, or the given one when cancelled. */
  public Boardserienfolge getResult()
  {
    return result;
  }

  /** Null if the text is no list of ranges of whole segments. */
  static Boardserienfolge parse(String text, int boardsProSegment)
  {
    List<IntegerRange> serien = new ArrayList<>();
    try
    {
      for (String teil : text.split(","))
      {
        String[] grenzen = teil.trim().split("-");
        int von = Integer.parseInt(grenzen[0].trim());
        int bis = grenzen.length > 1 ? Integer.parseInt(grenzen[1].trim()) : von;
        // Each range must be ascending, start at 1 or above, contain at most one dash and span a
        // multiple of boardsProSegment. With 8 per segment, "1-8, 17-24, 9-16" passes with 8
        // boards in each range, "1-6" fails because 6 is not a multiple of 8, and a single number
        // such as "5" counts as one board.
        if (grenzen.length > 2 || von < 1 || bis < von || (bis - von + 1) % boardsProSegment != 0)
          return null;
        serien.add(new IntegerRange(von, bis));
      }
    }
    catch (NumberFormatException e)
    {
      // A bound that is not a number also makes the whole text invalid.
      return null;
    }
    return new Boardserienfolge(serien);
  }
}
