/*
 * Shows one group (Gruppe) as a tabbed pane, with one desktop tab per session (Durchgang), an
 * optional bridge clock settings tab and any frames undocked from it. Each session tab has a
 * DurchgangDesktopAction that puts its menu entry in this pane's menu and is kept in
 * durchgangDesktopActions, so removeDurchgangDesktops can later take both the menu entries and the
 * tabs away. The bridge clock and its settings panel are created lazily on first use and released,
 * together with every undocked frame, by disposed(). checkBeforeMovementReset asks the user before
 * a new movement would throw away scored rounds.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgeclock.BridgeClockSettings;
import de.pelmetra.bridgeclock.BridgeClockSettingsPanel;
import de.pelmetra.gui.display.PelmeTraTabbedPaneDragHandler;
import de.pelmetra.i18n.BridgeClock;
import de.pelmetra.i18n.Event;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.ScoreEdit;
import de.pelmetra.i18n.Scoring;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.movement.BegegnungDurchgangMovement;
import de.pelmetra.movement.DurchgangMovement;
import de.pelmetra.movement.Movement;
import de.pelmetra.movement.team.FreiesTeamDurchgangMovement;
import de.pelmetra.score.KuenstlicherScore;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.scorezettel.Paarung;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.JMenuTabbedPane;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class GruppenView extends JMenuTabbedPane
{
  /**
   * Holds the action currently registered for each session; addToMenu puts entries in and
   * removeFromMenu takes them out.
   */
  private final Map<Durchgang,DurchgangDesktopAction> durchgangDesktopActions = new HashMap<Durchgang,DurchgangDesktopAction>();

  private de.pelmetra.bridgeclock.BridgeClock bridgeClock;
  private BridgeClockSettingsPanel bridgeClockSettingsPanel;
  /**
   * Frames undocked from this pane, kept so disposed() can close them; each frame leaves the list
   * again when its window is closed.
   */
  private List<JFrame> undockedFrames = new ArrayList<JFrame>();

  // Actions
  protected final Action importScoresAction = new AbstractAction(ScoreEdit.IMPORT_SCORES())
  {
    public void actionPerformed(ActionEvent e)
    {
      importScores();
    }
  };

  protected final Action importDurchgangAction = new AbstractAction(Event.IMPORT_SESSION())
  {
    public void actionPerformed(ActionEvent e)
    {
      importDurchgang();
    }
  };

  protected final Action bridgeClockAction = new AbstractAction(BridgeClock.BRIDGE_CLOCK())
  {
    public void actionPerformed(ActionEvent e)
    {
      showBridgeClock();
    }
  };



  protected GruppenView()
  {
    super(Event.FLIGHT());
    // Refreshes the application menu whenever the selected tab changes.
    addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        PelmeTra.updateMenu();
      }
    });
    addTabbedPaneDragHandler(PelmeTraTabbedPaneDragHandler.get());
  }

  public abstract Gruppe getGruppe();

  public abstract void namenGeaendert();

  @Override
  public String getName()
  {
    // Falls back to the bare flight label when no group is set yet, so the name is valid even
    // before a subclass has a group.
    return Event.FLIGHT() + (getGruppe() != null ? " " + getGruppe().getName() : "");
  }

  public void undocked(final JFrame frame)
  {
    undockedFrames.add(frame);
    frame.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosed(WindowEvent e)
      {
        undockedFrames.remove(frame);
      }
    });
  }

  public void disposed()
  {
    if (bridgeClockSettingsPanel != null)
    {
      bridgeClockSettingsPanel.dispose();
    }
    if (bridgeClock != null)
    {
      bridgeClock.close();
    }
    // Disposes a copy of the list, because each frame's windowClosed listener removes that frame
    // from undockedFrames.
    new ArrayList<JFrame>(undockedFrames).forEach(Window::dispose);
  }

  private void showBridgeClock()
  {
    // The clock is built from the group's settings only on the first call; later calls reuse it,
    // so settings changed afterwards do not rebuild it here.
    if (bridgeClock == null)
    {
      BridgeClockSettings settings = getGruppe().getBridgeClockSettings();
      bridgeClock = new de.pelmetra.bridgeclock.BridgeClock(settings.roundSeconds(), settings.warningSeconds(),
        settings.changeoverSeconds(), settings.automaticChangeover(),
        settings.synchronizedWithGroup());
    }
    if (bridgeClockSettingsPanel == null)
    {
      bridgeClockSettingsPanel = new BridgeClockSettingsPanel(getGruppe(), bridgeClock);
    }
    // Adds the tab back if it was closed; the panel itself is kept and reused.
    if (indexOfComponent(bridgeClockSettingsPanel) < 0)
    {
      addTab(BridgeClock.BRIDGE_CLOCK_SETTINGS(), bridgeClockSettingsPanel);
    }
    setSelectedComponent(bridgeClockSettingsPanel);
  }

  protected void showDurchgangDesktops()
  {
    // Sessions are numbered from 1; each gets a fresh action, which replaces any earlier entry for
    // that session in durchgangDesktopActions.
    for (int i = 1; i <= getGruppe().getAnzahlDurchgaenge(); i++)
    {
      new DurchgangDesktopAction(getGruppe().getDurchgang(i)).addToMenu().showTab();
    }
    // Expects at least one session, since it selects the desktop of session 1.
    setSelectedComponent(getGruppe().getDurchgang(1).getDesktop());
  }

  protected void removeDurchgangDesktops()
  {
    for (int i = 1; i <= getGruppe().getAnzahlDurchgaenge(); i++)
    {
      Durchgang durchgang = getGruppe().getDurchgang(i);
      // Only sessions whose action is still registered have a menu entry and tab to remove.
      DurchgangDesktopAction action = durchgangDesktopActions.remove(durchgang);
      if (action != null)
      {
        action.removeFromMenu().removeTab();
      }
    }
  }

  /**
   * Returns false as soon as the user cancels a dialog, so later sessions are not checked; returns
   * true if no scored round would be lost or the user confirms every warning.
   */
  protected boolean checkBeforeMovementReset(Movement movement)
  {
    Gruppe gruppe = getGruppe();
    for (int i = 1; i <= gruppe.getAnzahlDurchgaenge(); i++)
    {
      Durchgang durchgang = gruppe.getDurchgang(i);
      DurchgangMovement dgMovement = durchgang.getMovement();
      // Stays null when the new movement has no session i; otherwise it holds the new session's
      // encounters, or an empty set when the new session does not use encounters.
      Collection<Begegnung> neueBegegnungen = null;

      if (movement.getAnzahlDurchgaenge() >= i)
      {
        DurchgangMovement neuesDgMovement = movement.getDurchgangMovement(i);
        if (neuesDgMovement instanceof BegegnungDurchgangMovement)
        {
          neueBegegnungen = ((BegegnungDurchgangMovement) neuesDgMovement).getBegegnungen();
        }
        else
        {
          neueBegegnungen = Collections.emptySet();
        }
      }

      // Highest round number with a completed pairing whose score is real, ignoring
      // KuenstlicherScore; 0 when there is none, and then this session needs no dialog.
      int maxScoreRunde = durchgang.getBoards().stream().map(Board::getPaarungen)
        .flatMap(Collection::stream).filter(Paarung::isCompleted)
        .filter(p -> !(p.getScore() instanceof KuenstlicherScore)).mapToInt(Paarung::getRunde)
        .max().orElse(0);

      if (maxScoreRunde > 0)
      {
        // The new movement drops this scored session entirely.
        if (movement.getAnzahlDurchgaenge() < i)
        {
          if (ApplicationFrame.showConfirmDialog(
            Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_1(i), Movements.MOVEMENT_CHANGE(),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
          {
            return false;
          }
        }
        else
        {
          if (dgMovement instanceof BegegnungDurchgangMovement && neueBegegnungen != null)
          {
            // Membership test relies on Begegnung's equals and hashCode.
            Set<Begegnung> neueBegegnungenSet = new HashSet<Begegnung>(neueBegegnungen);
            // Example: scores exist up to round 3; if every old encounter in rounds 1 to 3 is also
            // in the new movement, the scores keep their place and the session is skipped, but one
            // missing round-2 encounter leads to the warning.
            if (((BegegnungDurchgangMovement) dgMovement).getBegegnungen().stream().noneMatch(
              b -> b.getRunde() <= maxScoreRunde && !neueBegegnungenSet.contains(b)))
            {
              continue;
            }
          }
          // Free team movements get no warning here.
          if (!(dgMovement instanceof FreiesTeamDurchgangMovement))
          {
            String zeile;
            // A group with a single session gets a message without a session number.
            if (gruppe.isEinzeldurchgang())
            {
              zeile = Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(maxScoreRunde);
            }
            else
            {
              zeile = Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(i, maxScoreRunde);
            }

            String message = Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_4();

            // A change in boards per round adds an extra line in front of the warning text.
            if (dgMovement.getBoardsProRunde() != movement.getDurchgangMovement(i)
              .getBoardsProRunde())
            {
              message = Movements.CONFIRM_SESSION_WITH_SCORES_REMOVE_2() + "\n" + message;
            }

            if (ApplicationFrame.showConfirmDialog(zeile + "\n" + message,
              Movements.MOVEMENT_CHANGE(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
            {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  // Actions
  public void importScores()
  {
    new ScoreImportDialog(getGruppe());
  }

  public void importDurchgang()
  {
    new DurchgangImportDialog(getGruppe());
  }

  /**
   * Menu entry that opens or selects the desktop tab of one session; it is labelled "edit scores"
   * when the group has only one session, otherwise with the session's own text.
   */
  private class DurchgangDesktopAction extends AbstractAction
  {
    private final Durchgang durchgang;
    private JMenuItem menuItem;

    public DurchgangDesktopAction(Durchgang durchgang)
    {
      this.durchgang = durchgang;
      String name;
      if (durchgang.getGruppe().isEinzeldurchgang())
      {
        name = Scoring.EDIT_SCORES();
      }
      else
      {
        name = durchgang.toString();
      }
      putValue(Action.NAME, name);
    }

    public void actionPerformed(ActionEvent e)
    {
      showTab();
    }

    public void showTab()
    {
      DurchgangDesktop desktop = durchgang.getDesktop();
      // Selects the existing tab when the desktop is already shown, so repeated calls never add a
      // second tab for it.
      int index = indexOfComponent(desktop);
      if (index >= 0)
      {
        setSelectedIndex(index);
      }
      else
      {
        addTab((String) getValue(Action.NAME), desktop);
      }
    }

    public void removeTab()
    {
      GruppenView.this.removeTab(durchgang.getDesktop());
    }

    public DurchgangDesktopAction addToMenu()
    {
      // A new menu item is made when there is none yet or when the old one is no longer attached
      // to a menu.
      if (menuItem == null || menuItem.getParent() == null)
      {
        menuItem = getMenu().add(this);
      }
      GruppenView.this.durchgangDesktopActions.put(durchgang, this);
      return this;
    }

    public DurchgangDesktopAction removeFromMenu()
    {
      if (menuItem != null)
      {
        getMenu().remove(menuItem);
        menuItem = null;
      }
      GruppenView.this.durchgangDesktopActions.remove(durchgang);
      return this;
    }
  }

}
