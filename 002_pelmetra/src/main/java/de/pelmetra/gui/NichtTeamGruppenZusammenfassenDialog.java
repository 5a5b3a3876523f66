package de.pelmetra.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.i18n.Event;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.verwaltung.Spieler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base of the dialogs that merge flights of a pair or individual tournament: the checks made before
 * anything is merged. Each shows its error and returns false when the flights cannot be merged.
 */
public abstract class NichtTeamGruppenZusammenfassenDialog extends CenteredDialog
{
  /** At least two flights must be chosen. */
  protected boolean checkSize(List<? extends Gruppe> gruppen)
  {
    if (gruppen.size() < 2)
    {
      showError(Event.SELECT_MERGE_FLIGHTS(), Event.SELECTION_FLIGHTS_MISSING());
      return false;
    }
    return true;
  }

  /** No player may play in two of the flights. */
  protected boolean checkAufDoppelteSpieler(List<? extends Gruppe> gruppen)
  {
    List<Spieler> gesehen = new ArrayList<>();
    Set<String> doppelt = new TreeSet<>();
    for (Gruppe gruppe : gruppen)
    {
      List<Spieler> dieser = new ArrayList<>();
      for (Paar paar : gruppe.getPaare(true, false))
        for (Spieler spieler : paar.getSpielerArray())
          if (spieler != null)
          {
            if (Spieler.containsIdentischenSpieler(gesehen, spieler))
              doppelt.add(spieler.getDarstellung());
            dieser.add(spieler);
          }
      gesehen.addAll(dieser);
    }
    if (!doppelt.isEmpty())
    {
      showError(Event.PLAYERS_IN_OTHER_FLIGHTS() + "\n" + String.join("\n", doppelt), Event.MERGE_FLIGHT_ERROR());
      return false;
    }
    return true;
  }

  /** No session of the flights may be managed by an electronic scoring system. */
  protected boolean checkVerwaltet(List<? extends Gruppe> gruppen)
  {
    Set<String> verwaltet = new TreeSet<>();
    for (Gruppe gruppe : gruppen)
      for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++)
        for (ExternalScoreSession session : gruppe.getDurchgang(dg).getExternalScoreSessions())
          verwaltet.add(gruppe.getName() + ": " + session.getVerfahrenName());
    if (!verwaltet.isEmpty())
    {
      showError(Event.FLIGHT_TO_MERGE_IS_MANAGED() + "\n" + String.join("\n", verwaltet), Event.MERGE_FLIGHT_ERROR());
      return false;
    }
    return true;
  }

  private void showError(String message, String title)
  {
    javax.swing.JOptionPane.showMessageDialog(this, message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
  }
}
