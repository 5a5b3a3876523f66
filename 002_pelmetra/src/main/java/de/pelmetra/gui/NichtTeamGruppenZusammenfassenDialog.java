/*
 * On OK the three checks run in order and stop at the first error dialog; then zusammenfassen
 * builds one new pair movement. It copies each flight's sections of each session after the
 * sections already collected, records per flight how old pair numbers map to new ones, and gathers
 * each session's boards under those numbers. The movement goes to the first flight, which then
 * takes over the others' pairs, withdrawals, sit-out flags, players and corrections while they
 * leave the tournament. Last, each session is initialised from the gathered boards. The protected
 * no-argument constructor lets the individual version build its own window.
 */
package de.pelmetra.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.paar.PaarAbteilungMovement;
import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.paar.Paarturnier;
import de.pelmetra.turnier.paar.PaarturnierGruppe;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SelectionPanel;
import de.pelmetra.verwaltung.Spieler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Merges flights of a pair tournament, and is the base of the individual version with the checks
 * made before anything is merged (each shows its error and returns false when the flights cannot
 * be merged). The first flight chosen takes the others as further sections of its sessions, with
 * their pairs, scores, corrections and withdrawals; the others leave the tournament.
 */
public class NichtTeamGruppenZusammenfassenDialog extends CenteredDialog
{
  protected NichtTeamGruppenZusammenfassenDialog()
  {
  }

  public NichtTeamGruppenZusammenfassenDialog(Paarturnier turnier)
  {
    setTitle(Event.SELECTION_MERGE_FLIGHTS());
    SelectionPanel<PaarturnierGruppe> auswahl = new SelectionPanel<>(turnier.getGruppen(), true);
    // With exactly two flights both are preselected; otherwise the choice is left to the user.
    auswahl.setSelectedAll(turnier.getGruppen().size() == 2);
    add(new JLabel(turnier.toString()), BorderLayout.NORTH);
    add(auswahl, BorderLayout.CENTER);
    ButtonPanel buttons = new ButtonPanel();
    buttons.add(new JButton(new AbstractAction(Basic.OK())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The first flight in this list becomes the anchor.
        List<PaarturnierGruppe> gruppen = auswahl.getSelectedObjectsAsList();
        // && stops at the first failing check, so at most one error dialog is shown.
        if (checkSize(gruppen) && checkAufDoppelteSpieler(gruppen) && checkVerwaltet(gruppen))
        {
          zusammenfassen(gruppen);
          turnier.getView().refreshGruppenViews();
          dispose();
        }
      }
    }));
    buttons.add(new JButton(new AbstractAction(Basic.CANCEL())
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    }));
    add(buttons, BorderLayout.SOUTH);
    showCentered();
  }

  private static void zusammenfassen(List<PaarturnierGruppe> gruppen)
  {
    PaarturnierGruppe anker = gruppen.get(0);
    PaarMovement movement = new PaarMovement();
    List<BoardExport> exports = new ArrayList<>();
    List<Map<Integer, Integer>> nummern = new ArrayList<>(); // per flight: old to new pair number
    for (PaarturnierGruppe gruppe : gruppen)
    {
      Map<Integer, Integer> neu = new HashMap<>();
      nummern.add(neu);
      for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++)
      {
        // The movement grows to the longest flight. With flights of 2 and 3 sessions it gets 3,
        // and the shorter flight adds nothing to session 3.
        if (dg > movement.getAnzahlDurchgaenge())
        {
          movement.addDurchgangMovement(new PaarDurchgangMovement());
          exports.add(new BoardExport());
        }
        PaarDurchgangMovement dgMovement = movement.getDurchgangMovement(dg), alt = gruppe.getMovement().getDurchgangMovement(dg);
        // The offset counts the sections already taken from earlier flights. If the anchor brought
        // 2, the next flight's section 0 becomes section 2.
        int abtOffset = dgMovement.getAnzahlAbteilungen();
        for (int abt = 0; abt < alt.getAnzahlAbteilungen(); abt++)
        {
          // The section is cloned, and the original still supplies the old numbers for the map.
          PaarAbteilungMovement abtMovement = alt.getAbteilungMovement(abt), kopie = abtMovement.clone();
          dgMovement.addAbteilungMovement(kopie);
          // the anchor's pairs keep their numbers, the others take their start numbers
          for (int s = 1; s <= abtMovement.getAnzahlPaare(); s++)
            neu.put(abtMovement.getPaarnummern().get(s - 1), gruppe == anker ? abtMovement.getPaarnummern().get(s - 1) : kopie.startnummer(s));
        }
        // The map is complete for this flight's sections of this session when the boards are
        // gathered with it.
        exports.get(dg - 1).addBoards(gruppe.getDurchgang(dg).getBoards(), abtOffset, neu::get);
      }
    }
    // No warning here, since OK already confirmed the merge.
    anker.getView().resetMovement(movement, false);
    // Starts at 1, because the anchor's pairs kept their numbers and their data.
    for (int i = 1; i < gruppen.size(); i++)
    {
      PaarturnierGruppe gruppe = gruppen.get(i);
      for (Paar paar : gruppe.getPaare())
      {
        // Looks up the pair's number in the merged movement through this flight's map.
        int nr = nummern.get(i).get(paar.getNummer());
        // A withdrawal moves over under the new number.
        if (gruppe.getAusscheidenInfo(paar.getNummer()) != null)
          anker.ausscheiden(nr, false, gruppe.getAusscheidenInfo(paar.getNummer()));
        Paar ankerPaar = anker.getPaar(nr);
        ankerPaar.setFehlpaar(paar.isFehlpaar());
        ankerPaar.setSpieler(paar.getSpieler1(), paar.getSpieler2());
        for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); dg++)
          for (Korrekturpunkte kp : gruppe.getDurchgang(dg).getKorrekturpunkte(paar))
            anker.getDurchgang(dg).addKorrekturpunkte(ankerPaar, kp);
      }
      // The flight leaves the tournament only after all its data was copied.
      anker.getTurnier().removeGruppe(gruppe);
    }
    // the boards last, when the sit-out pairs are known
    for (int dg = 1; dg <= movement.getAnzahlDurchgaenge(); dg++)
      anker.getDurchgang(dg).init(exports.get(dg - 1));
  }

  /** At least two flights must be chosen. */
  protected boolean checkSize(List<? extends Gruppe> gruppen)
  {
    // Zero or one chosen flight is refused.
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
    // A flight's players are added to gesehen only after the whole flight was checked, so only
    // players found in two different flights are reported.
    List<Spieler> gesehen = new ArrayList<>();
    // A sorted set: each name is listed once, in alphabetical order.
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
    // One sorted line per flight and scoring system.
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
    // The error dialog is placed over this dialog.
    javax.swing.JOptionPane.showMessageDialog(this, message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
  }
}
