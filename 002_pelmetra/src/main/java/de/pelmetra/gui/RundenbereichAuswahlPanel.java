/*
 * Two linked spinners choose the first and last round of a session, both starting at the full
 * range; a spinner that moves away from its end of the range gets the alert style.
 */
package de.pelmetra.gui;

import de.pelmetra.gui.laf.Styler;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.util.Pair;
import de.pelmetra.util.swing.IntSpinner;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * From/to round of one session (the round part of {@link DurchgangRundenbereichAuswahlPanel});
 * a range that is not the whole session is marked.
 */
public class RundenbereichAuswahlPanel extends JPanel
{
  private final IntSpinner abRunde;
  private final IntSpinner bisRunde;

  public RundenbereichAuswahlPanel(Durchgang durchgang)
  {
    // At least one round, so a session without rounds still gets a range of 1 to 1.
    int runden = Math.max(1, durchgang.getRundenzahl());
    Pair<IntSpinner, IntSpinner> range = IntSpinner.range(1, runden, 1, runden, 2);
    abRunde = range.first();
    bisRunde = range.second();
    // For example, with 7 rounds "from 3" is marked, as is "to 6", while 1 and 7 are not.
    abRunde.addChangeListener(e -> Styler.get().styleAlert(abRunde, abRunde.value() != 1));
    bisRunde.addChangeListener(e -> Styler.get().styleAlert(bisRunde, bisRunde.value() != runden));
    add(new JLabel(Movements.ROUND() + " " + Terms.FROM_RANGE()));
    add(abRunde);
    add(new JLabel(Terms.TO_RANGE()));
    add(bisRunde);
  }

  public int getAbRunde()
  {
    return abRunde.value();
  }

  public int getBisRunde()
  {
    return bisRunde.value();
  }
}
