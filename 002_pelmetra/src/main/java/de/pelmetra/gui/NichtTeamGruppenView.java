package de.pelmetra.gui;

import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Movement;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;

/**
 * View of a flight of a pair or individual tournament: a tab per session desktop, and the flight
 * menu with the start list, route cards, imports and the bridge clock.
 */
public abstract class NichtTeamGruppenView<M extends Movement, G extends NichtTeamGruppe<?, M>> extends GruppenView
{
  protected final G gruppe;

  protected NichtTeamGruppenView(G gruppe)
  {
    this.gruppe = gruppe;
    JMenu menu = getMenu();
    menu.add(new AbstractAction(de.pelmetra.i18n.Event.CONTESTANTS())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        GruppeEinrichtenDialog.teilnehmer(NichtTeamGruppenView.this).setVisible(true);
      }
    });
    menu.add(tabAction(Movements.START_POSITIONS(), () -> new StartlistePanel(gruppe)));
    menu.add(tabAction(GuideCard.GUIDE_CARDS(), () -> new LaufkartenPanel(gruppe)));
    menu.addSeparator();
    menu.add(importDurchgangAction);
    menu.add(importScoresAction);
    menu.add(bridgeClockAction);
    menu.addSeparator();
    if (gruppe.getMovement() != null && gruppe.getAnzahlDurchgaenge() > 0)
      showDurchgangDesktops();
  }

  @Override
  public G getGruppe()
  {
    return gruppe;
  }

  /**
   * Gives the flight a new movement, keeping the scores that fit it, and shows its session
   * desktops. With pruefen the user is warned first when scores would be lost; false if he cancels.
   */
  public boolean resetMovement(M movement, boolean pruefen)
  {
    if (pruefen && gruppe.getMovement() != null && !checkBeforeMovementReset(movement))
      return false;
    removeDurchgangDesktops();
    if (gruppe.getMovement() == null)
      gruppe.setMovement(movement);
    else
      gruppe.resetMovement(movement);
    if (gruppe.getAnzahlDurchgaenge() > 0)
      showDurchgangDesktops();
    return true;
  }

  @Override
  public void namenGeaendert()
  {
    for (Component c : getComponents())
      c.repaint();
  }

  private Action tabAction(String name, Supplier<? extends HTMLBasedPanel<?, ?, ?>> panel)
  {
    return new AbstractAction(name)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        HTMLBasedPanel<?, ?, ?> p = panel.get();
        addTab(p.getBezeichnung(), p);
        setSelectedComponent(p);
      }
    };
  }
}
