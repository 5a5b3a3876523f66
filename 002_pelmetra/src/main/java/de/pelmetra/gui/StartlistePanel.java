/*
 * Panel showing a group's start list, with a session/round selector above the HTML view. A
 * single-session group gets a plain selector. Other groups get an optional wrapper offering "all
 * sessions", where a null selection stands for that option. Selector changes update durchgangRunde
 * and refresh the view, and updateController passes the selection on to the controller.
 */
package de.pelmetra.gui;

import de.pelmetra.generation.style.StartlisteStyle;
import de.pelmetra.generation.style.StartlisteStyleSelectionDialog;
import de.pelmetra.i18n.Movements;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class StartlistePanel
  extends HTMLBasedPanel<Gruppe, StartlisteStyle, StartlisteController>
{
  private DurchgangRunde durchgangRunde;
  private OptionalDurchgangRundeAuswahlPanel optDgRdAuswahl;
  private DurchgangRundeAuswahlPanel durchgangRundeAuswahl;
  private final JPanel durchgangRundePanel;

  public StartlistePanel(Gruppe gruppe)
  {
    super(new StartlisteController(gruppe));
    initAutoScrolling("startlist");
    durchgangRundePanel = new JPanel();
    durchgangRundeAuswahl = new DurchgangRundeAuswahlPanel(gruppe);
    ChangeListener changeListener = e -> {
      // optDgRdAuswahl is null only for single-session groups, so it decides which selector to
      // read.
      durchgangRunde = optDgRdAuswahl != null ? optDgRdAuswahl.getDurchgangRunde() : durchgangRundeAuswahl.getDurchgangRunde();
      updateHauptPanel();
    };
    if (gruppe.isEinzeldurchgang())
    {
      durchgangRundePanel.add(durchgangRundeAuswahl);
      durchgangRundeAuswahl.addChangeListener(changeListener);
    }
    else
    {
      optDgRdAuswahl =
            new OptionalDurchgangRundeAuswahlPanel(durchgangRundeAuswahl,
              Movements.ALL_SESSIONS(), false);
      durchgangRundePanel.add(optDgRdAuswahl);
      optDgRdAuswahl.addChangeListener(changeListener);
    }
    add(durchgangRundePanel, BorderLayout.NORTH);
  }

  @Override protected List<Action> getActions()
  {
    List<Action> actions = super.getActions();
    // Print-all is removed from the action list and the field is cleared.
    actions.remove(printAllAction);
    printAllAction = null;
    return actions;
  }

  @Override protected void selectStyle()
  {
    new StartlisteStyleSelectionDialog(StartlisteStyle.getDefault(),
        new StartlisteStyleSelectionDialog.Param(!gruppe.isEinzeldurchgang() && durchgangRunde == null,
            gruppe.getTurnier().getArt()));
  }

  @Override public void setMode(HTMLBasedPanel.Mode mode)
  {
    super.setMode(mode);
    // The selector is hidden in display mode.
    durchgangRundePanel.setVisible(!isDisplayMode());
  }

  @Override protected void updateController()
  {
    controller.setDurchgangRunde(durchgangRunde);
  }

  @Override public StartlistePanel createCopy()
  {
    // The copy builds its own controller and selectors, so the round is copied into both. A null
    // round is never pushed into the plain selector.
    StartlistePanel panel = new StartlistePanel(gruppe);
    controller.copyInto(panel.getController());
    if (panel.optDgRdAuswahl != null)
      panel.optDgRdAuswahl.setDurchgangRunde(durchgangRunde);
    else if (durchgangRunde != null)
      panel.durchgangRundeAuswahl.setDurchgangRunde(durchgangRunde);
    return panel;
  }
}
