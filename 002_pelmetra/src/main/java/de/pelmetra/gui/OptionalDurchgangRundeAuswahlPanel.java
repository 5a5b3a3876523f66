/*
 * Puts two radio buttons in one group next to a session/round picker: the option button means no
 * round, and the other button enables the picker. Item changes of that button and changes inside
 * the picker are both forwarded to this panel's own change listeners, so one listener hears about
 * switching as well as picking.
 */
package de.pelmetra.gui;

import de.pelmetra.turnier.DurchgangRunde;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A session/round selection with an alternative option (e.g. "all sessions"): with the option
 * chosen the value is null.
 */
public class OptionalDurchgangRundeAuswahlPanel extends JPanel
{
  private final DurchgangRundeAuswahlPanel auswahl;
  private final JRadioButton option;
  private final JRadioButton einzeln = new JRadioButton();
  private final List<ChangeListener> listeners = new ArrayList<>();

  /**
   * @param einzelauswahl whether the session/round selection, not the option, is chosen at first
   */
  public OptionalDurchgangRundeAuswahlPanel(DurchgangRundeAuswahlPanel auswahl, String optionText, boolean einzelauswahl)
  {
    this.auswahl = auswahl;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    option = new JRadioButton(optionText, !einzelauswahl);
    einzeln.setSelected(einzelauswahl);
    ButtonGroup group = new ButtonGroup();
    group.add(option);
    group.add(einzeln);
    add(option);
    add(einzeln);
    add(auswahl);
    // Matches the picker's enabled state to the initial selection; after this only the item
    // listener below changes it.
    auswahl.setEnabled(einzelauswahl);
    // One listener is enough: in a ButtonGroup, selecting either button changes this button's item
    // state, so both directions arrive here.
    einzeln.addItemListener(e -> {
      auswahl.setEnabled(einzeln.isSelected());
      fireStateChanged();
    });
    auswahl.addChangeListener(e -> fireStateChanged());
  }

  /** Null while the option is chosen. */
  public DurchgangRunde getDurchgangRunde()
  {
    return einzeln.isSelected() ? auswahl.getDurchgangRunde() : null;
  }

  /** Null chooses the option. */
  public void setDurchgangRunde(DurchgangRunde durchgangRunde)
  {
    if (durchgangRunde == null)
      option.setSelected(true);
    else
    {
      einzeln.setSelected(true);
      auswahl.setDurchgangRunde(durchgangRunde);
    }
  }

  public void addChangeListener(ChangeListener listener)
  {
    // A listener added twice is kept once and so is notified once.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  private void fireStateChanged()
  {
    ChangeEvent e = new ChangeEvent(this);
    // Iterates over a copy, so a listener may register further listeners while being notified
    // without a ConcurrentModificationException.
    for (ChangeListener l : new ArrayList<>(listeners))
      l.stateChanged(e);
  }
}
