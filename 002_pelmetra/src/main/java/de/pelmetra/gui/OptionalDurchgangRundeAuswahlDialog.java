/*
 * Builds a round picker fixed to one session, wraps it in a panel whose alternative option starts
 * selected, and shows both in a modal OK/Cancel dialog, so the result can tell cancel, option and
 * round apart.
 */
package de.pelmetra.gui;

import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.ApplicationFrame;

import java.util.Optional;

import javax.swing.JOptionPane;

/**
 * Asks for a round of a fixed session, or for the alternative option.
 */
public class OptionalDurchgangRundeAuswahlDialog
{
  /**
   * @return null when cancelled, empty when the option was chosen, else the chosen round
   */
  public static Optional<DurchgangRunde> show(Gruppe gruppe, String title, String optionText, int durchgang)
  {
    DurchgangRundeAuswahlPanel auswahl = new DurchgangRundeAuswahlPanel(gruppe);
    auswahl.setDurchgangFix(durchgang);
    OptionalDurchgangRundeAuswahlPanel panel = new OptionalDurchgangRundeAuswahlPanel(auswahl, optionText, false);
    if (JOptionPane.showConfirmDialog(ApplicationFrame.getActiveFrame(), panel, title, JOptionPane.OK_CANCEL_OPTION,
      JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
      return null;
    // Optional.ofNullable turns the panel's null (option chosen) into empty, so callers must check
    // for null before using the Optional.
    return Optional.ofNullable(panel.getDurchgangRunde());
  }
}
