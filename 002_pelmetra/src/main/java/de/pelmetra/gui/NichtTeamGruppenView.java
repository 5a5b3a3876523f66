/*
 * Builds the flight menu in the constructor and manages the session desktop tabs. resetMovement
 * replaces the desktops whenever the movement changes, boardWechseln jumps to a chosen board on a
 * session desktop, and tabAction opens start list and guide card panels as new tabs. The menu's
 * check items read and write the flight's contract and lead display settings, and the contestants
 * entry opens the names dialog for this view.
 */
package de.pelmetra.gui;

import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.movement.Movement;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * View of a flight of a pair or individual tournament: a tab per session desktop, and the flight
 * menu with the start list, route cards, imports and the bridge clock.
 */
public abstract class NichtTeamGruppenView<M extends Movement, G extends NichtTeamGruppe<?, M>> extends GruppenView
{
  /**
   * Typed as the flight class itself, so getGruppe and resetMovement work with its own movement
   * type.
   */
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
        // A new names dialog is built on every click, so it always shows the current entries.
        GruppeEinrichtenDialog.teilnehmer(NichtTeamGruppenView.this).setVisible(true);
      }
    });
    // The supplier builds a new panel on every click, so each click adds another tab.
    menu.add(tabAction(Movements.START_POSITIONS(), () -> new StartlistePanel(gruppe)));
    menu.add(tabAction(GuideCard.GUIDE_CARDS(), () -> new LaufkartenPanel(gruppe)));
    menu.addSeparator();
    menu.add(importDurchgangAction);
    menu.add(importScoresAction);
    menu.add(bridgeClockAction);
    menu.addSeparator();
    // The items start from the flight's settings; the listener below keeps them in step
    // afterwards.
    JCheckBoxMenuItem kontrakt = new JCheckBoxMenuItem(ScoreEdit.SHOW_CONTRACT(), gruppe.sollKontraktAnzeigen());
    JCheckBoxMenuItem ausspiel = new JCheckBoxMenuItem(ScoreEdit.SHOW_LEAD(), gruppe.sollAusspielAnzeigen());
    kontrakt.addActionListener(e -> gruppe.setKontraktAnzeigen(kontrakt.isSelected()));
    ausspiel.addActionListener(e -> gruppe.setAusspielAnzeigen(ausspiel.isSelected()));
    // The items follow the flight, which couples the two settings.
    menu.addMenuListener(new MenuListener()
    {
      @Override
      public void menuSelected(MenuEvent e)
      {
        // Both items are read again each time the menu opens, since changing one setting may have
        // changed the other.
        kontrakt.setSelected(gruppe.sollKontraktAnzeigen());
        ausspiel.setSelected(gruppe.sollAusspielAnzeigen());
      }

      @Override
      public void menuDeselected(MenuEvent e)
      {
      }

      @Override
      public void menuCanceled(MenuEvent e)
      {
      }
    });
    menu.add(kontrakt);
    menu.add(ausspiel);
    menu.add(new AbstractAction(ScoreEdit.CHANGE_BOARD())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        boardWechseln();
      }
    });
    menu.addSeparator();
    // Desktops are shown at construction only when the flight already has a movement and at least
    // one session.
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
    // The warning is skipped for a first movement, since there are then no scores to lose.
    if (pruefen && gruppe.getMovement() != null && !checkBeforeMovementReset(movement))
      return false;
    // The old desktops go before the change, so no desktop of a replaced session is left.
    removeDurchgangDesktops();
    // A first movement is set directly; an existing one goes through resetMovement, which keeps
    // the scores that fit.
    if (gruppe.getMovement() == null)
      gruppe.setMovement(movement);
    else
      gruppe.resetMovement(movement);
    // A movement with no sessions leaves the flight without desktops.
    if (gruppe.getAnzahlDurchgaenge() > 0)
      showDurchgangDesktops();
    return true;
  }

  /** Asks for session, board set and board and shows that board on the session's desktop. */
  void boardWechseln()
  {
    DurchgangBoardAuswahlPanel auswahl = new DurchgangBoardAuswahlPanel(gruppe);
    // The selection is preset from the selected desktop when it shows a board; otherwise the
    // panel's own defaults stay.
    if (getSelectedComponent() instanceof DurchgangDesktop d && d.getAktuellesBoard() != null)
    {
      auswahl.setDurchgang(d.getDurchgang().getNummer());
      auswahl.setBoardserie(d.getAktuellesBoard().getBoardserie());
      auswahl.setBoardNummer(d.getAktuellesBoard().getNummer());
    }
    if (JOptionPane.showConfirmDialog(this, auswahl, ScoreEdit.CHANGE_BOARD(), JOptionPane.OK_CANCEL_OPTION,
      JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    // The chosen session's desktop is selected first, then given the board.
    DurchgangDesktop desktop = gruppe.getDurchgang(auswahl.getDurchgang()).getDesktop();
    setSelectedComponent(desktop);
    desktop.setAktuellesBoard(auswahl.getBoardserie().getBoard(auswahl.getBoardNummer()));
  }

  @Override
  public void namenGeaendert()
  {
    // Every tab is repainted so that it shows the new names.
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
        // The tab takes its title from the panel.
        addTab(p.getBezeichnung(), p);
        setSelectedComponent(p);
      }
    };
  }
}
