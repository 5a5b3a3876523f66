/*
 * Copies the scores of one session from a saved tournament file into a group of the open
 * tournament. The constructor runs the whole flow: a file chooser, loading the file, picking the
 * matching flight, then a dialog for the session and round range. Whose OK button fills the fields
 * that importR7t reads afterwards. Played deals or non-empty matches within the round range are
 * exported and imported into the chosen session, then team names and correction points not yet
 * present are copied.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Event;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Durchgang;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.Turnier;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;
import de.pelmetra.turnier.team.Match;
import de.pelmetra.turnier.team.Team;
import de.pelmetra.turnier.team.TeamDurchgang;
import de.pelmetra.turnier.team.TeamScoreExport;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class DurchgangImportDialog extends CenteredDialog {

  private final Gruppe gruppe;

  /**
   * Set only by the OK button; it stays null on cancel or when the dialog is closed otherwise, and
   * importR7t treats null as abort.
   */
  private Durchgang durchgang;

  /**
   * Inclusive round bounds: a round r counts when abRunde <= r <= bisRunde.
   */
  private int abRunde;

  private int bisRunde;

  public DurchgangImportDialog(Gruppe gruppe) {
    this.gruppe = gruppe;
    setTitle(Event.IMPORT_SESSION());
    File file = chooseFile();
    if (file != null) {
      importR7t(file);
    }
    // Runs even when no file was chosen or the import stopped early.
    gruppe.initKontraktUndAusspielAnzeigen();
  }

  private File chooseFile() {
    JFileChooser chooser = new JFileChooser(PelmeTra.getTurniereDir());
    FileFilter r7tFilter = new FileFilter() {

      @Override
      public boolean accept(File file) {
        // Directories stay accepted so the user can navigate into them; FILES_ONLY still keeps one
        // from being selected. The suffix check is case-sensitive.
        if (!file.getName().endsWith(".r7t") && !file.isDirectory()) {
          return false;
        }
        return true;
      }

      @Override
      public String getDescription() {
        return Event.PELMETRA_TOURNAMENT_FILES();
      }
    };
    chooser.setFileFilter(r7tFilter);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.setMultiSelectionEnabled(false);
    if (chooser.showOpenDialog(ApplicationFrame.getActiveFrame()) == JFileChooser.APPROVE_OPTION) {
      return chooser.getSelectedFile();
    } else {
      return null;
    }
  }

  /**
   * The caller reads durchgang, abRunde and bisRunde right after this returns, so showCentered
   * must not return before OK or cancel has disposed the dialog.
   */
  private void selectDurchgangRundenbereich() {
    setLayout(new BorderLayout());
    DurchgangRundenbereichAuswahlPanel auswahlPanel = new DurchgangRundenbereichAuswahlPanel(gruppe, true);
    add(auswahlPanel, "Center");
    ButtonPanel buttonPanel = new ButtonPanel();
    JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        DurchgangImportDialog.this.durchgang = gruppe.getDurchgang(auswahlPanel.getDurchgang());
        DurchgangImportDialog.this.abRunde = auswahlPanel.getAbRunde();
        DurchgangImportDialog.this.bisRunde = auswahlPanel.getBisRunde();
        dispose();
      }
    });
    JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        DurchgangImportDialog.this.durchgang = null;
        dispose();
      }
    });
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    add(buttonPanel, "South");
    showCentered();
  }

  private void importR7t(File r7tFile) {
    Turnier turnier;
    try {
      // An IllegalArgumentException means the file was refused and only its cause is shown; other
      // exceptions propagate out of the constructor.
      turnier = PelmeTra.getTurnierManager().turnierLaden(r7tFile);
    } catch (IllegalArgumentException e) { // refused as by Turnier laden
      PelmeTra.showError(Event.OPEN_TOURNAMENT() + ": " + r7tFile.getName(), e.getCause());
      return;
    }
    // A file with a single flight supplies it regardless of name; otherwise the first flight whose
    // name equals this group's name is used, else null.
    Gruppe importGruppe = turnier.getAnzahlGruppen() == 1 ? turnier.getGruppen().get(0)
        : turnier.getGruppen().stream().filter(g -> g.getName().equals(gruppe.getName())).findFirst().orElse(null);
    if (importGruppe == null) {
      PelmeTra.showError(Event.FLIGHT_OF_SAME_NAME_NOT_FOUND());
      return;
    }
    selectDurchgangRundenbereich();
    if (durchgang == null) {
      return;
    }
    int anzImportDg = importGruppe.getAnzahlDurchgaenge();
    // Example: a file with one session always supplies session 1; with three sessions and target
    // session 2 it supplies session 2; target session 4 gives null and an error.
    Durchgang importDurchgang = anzImportDg == 1 ? importGruppe.getDurchgang(1)
        : anzImportDg >= durchgang.getNummer() ? importGruppe.getDurchgang(durchgang.getNummer()) : null;
    if (importDurchgang == null) {
      PelmeTra.showError(Event.SESSION_NOT_FOUND(durchgang.getNummer()));
      return;
    }
    if (importDurchgang instanceof TeamDurchgang importTeamDurchgang) {
      TeamScoreExport teamExport = new TeamScoreExport();
      // A match is taken when it plays in at least one round of the range, e.g. range 2..3 takes a
      // match played in round 3.
      importTeamDurchgang.getMatches().stream().filter(Predicate.not(Match::isEmpty))
          .filter(m -> IntStream.rangeClosed(abRunde, bisRunde).anyMatch(m::spieltInRunde)).forEach(teamExport::addMatch);
      durchgang.importiereBoards(teamExport);
      // Team data is copied only when the target session is a team session too; teams are matched
      // by number and an empty imported name leaves the existing name.
      if (durchgang instanceof TeamDurchgang teamDurchgang) {
        for (Team importTeam : importTeamDurchgang.getGruppe().getTeams()) {
          Team team = teamDurchgang.getGruppe().getTeilnehmer(importTeam.getNummer());
          if (team != null) {
            if (!Utilities.isEmptyString(importTeam.getName())) {
              team.setName(importTeam.getName());
            }
            importTeamDurchgang.getKorrekturpunkte(importTeam).forEach(kp -> {
              // Correction points without a round are always copied, round-bound ones only inside
              // the range; the contains check keeps a repeated import from adding them twice.
              if ((!kp.isRunde() || kp.getRunde() >= abRunde && kp.getRunde() <= bisRunde)
                  && !teamDurchgang.getKorrekturpunkte(team).contains(kp)) {
                teamDurchgang.addKorrekturpunkte(team, kp);
              }
            });
          }
        }
      }
    } else {
      BoardExport export = new BoardExport();
      // Only completed pairings inside the round range are exported.
      export.addPaarungen(
          importDurchgang.getBoards().stream().map(Board::getPaarungen).flatMap(Collection::stream)
              .filter(p -> p.isCompleted() && p.getRunde() >= abRunde && p.getRunde() <= bisRunde).toList());
      durchgang.importiereBoards(export);
      if (durchgang instanceof NichtTeamDurchgang nichtTeamDurchgang) {
        for (Paar importPaar : importGruppe.getPaare()) {
          // Pairs are matched by number between the imported flight and this group; unmatched ones
          // are skipped.
          Paar paar = gruppe.getPaar(importPaar.getNummer());
          if (paar != null) {
            ((NichtTeamDurchgang) importDurchgang).getKorrekturpunkte(importPaar).forEach(kp -> {
              if ((!kp.isRunde() || kp.getRunde() >= abRunde && kp.getRunde() <= bisRunde)
                  && !nichtTeamDurchgang.getKorrekturpunkte(paar).contains(kp)) {
                nichtTeamDurchgang.addKorrekturpunkte(paar, kp);
              }
            });
          }
        }
      }
    }
  }

}
