/*
 * Tabbed pane with one tab per flight of a tournament, each tab being the flight's own view.
 * refreshGruppenViews rebuilds the tabs from the tournament's current flights. Every tab switch or
 * rebuild updates the program menu.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Turnier;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * View of one open tournament: a tab per flight ({@link GruppenView}).
 */
public class TurnierView extends JTabbedPane
{
  private final Turnier turnier;

  public TurnierView(Turnier turnier)
  {
    this.turnier = turnier;
    addChangeListener(e -> PelmeTra.updateMenu());
  }

  public Turnier getTurnier()
  {
    return turnier;
  }

  /** The selected flight's view, or null. */
  public GruppenView getAktiveGruppenView()
  {
    Component c = getSelectedComponent();
    return c instanceof GruppenView ? (GruppenView) c : null;
  }

  /**
   * Shows the views of the tournament's flights in their order. Views of flights that are no
   * longer in the tournament are disposed; the selected flight stays selected.
   */
  public void refreshGruppenViews()
  {
    List<GruppenView> views = new ArrayList<>();
    for (Gruppe gruppe : turnier.getGruppen())
      views.add(gruppe.getView());
    // The selection is taken before removeAll, which loses it.
    GruppenView aktiv = getAktiveGruppenView();
    for (Component c : getComponents())
      if (c instanceof GruppenView && !views.contains(c))
        ((GruppenView) c).disposed();
    removeAll();
    for (GruppenView view : views)
      addTab(view.getName(), view);
    // If the selected flight was removed, the pane keeps its default selection, which is the first
    // tab when any exist.
    if (aktiv != null && views.contains(aktiv))
      setSelectedComponent(aktiv);
    PelmeTra.updateMenu();
  }

  /** Called when the tournament is closed. */
  public void disposed()
  {
    for (Component c : getComponents())
      if (c instanceof GruppenView)
        ((GruppenView) c).disposed();
    removeAll();
  }
}
