/*
 * A dialog in which the user picks groups of an Individualturnier and merges them into the first
 * selected group, called the anchor. The merge builds one IndividualMultiSessionMovement. In it,
 * each group's start numbers are shifted by an offset that starts at the next full hundred above
 * the previous group's highest number. Each group's lines and sections are appended per Durchgang,
 * and its boards are collected into one BoardExport per Durchgang with renumbered pairs. The
 * anchor then takes the new Zuordnung and movement and imports and recalculates the boards. It
 * also receives the pairs, AusscheidenInfo and Korrekturpunkte of the other groups, which are then
 * removed from the tournament.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.NichtTeamGruppenZusammenfassenDialog;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.individual.IndividualAbteilungMovement;
import de.pelmetra.movement.individual.IndividualBegegnungDurchgangMovement;
import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.movement.individual.IndividualMultiSessionMovement;
import de.pelmetra.score.Korrekturpunkte;
import de.pelmetra.scorezettel.Board;
import de.pelmetra.turnier.AusscheidenInfo;
import de.pelmetra.turnier.BoardExport;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.individual.IndividualDurchgang;
import de.pelmetra.turnier.individual.Individualturnier;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;
import de.pelmetra.util.Pair;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IndividualGruppenZusammenfassenDialog 
        extends NichtTeamGruppenZusammenfassenDialog  {
    /**
     * Used at the end of the merge to remove the absorbed groups and refresh the group views.
     */
    private final Individualturnier turnier;
    
    private final SelectionPanel<IndividualturnierGruppe> selectionPanel;
    
    public IndividualGruppenZusammenfassenDialog(Individualturnier turnier) {
        this.turnier = turnier;
        setLayout(new BorderLayout());
        setTitle(Event.SELECTION_MERGE_FLIGHTS());
        
        JLabel label = new JLabel(turnier.toString());
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        add(label, BorderLayout.NORTH);
        
        List<? extends IndividualturnierGruppe> gruppen = turnier.getGruppen();
        selectionPanel = new SelectionPanel<>(gruppen, true);
        
        JPanel panel = new JPanel();
        panel.add(selectionPanel);
        add(panel, BorderLayout.CENTER);
        
        // bei genau 2 Gruppen beide direkt vorauswählen
        if (gruppen.size() == 2)
            selectionPanel.setSelectedAll(true);
        
        ButtonPanel buttonPanel = new ButtonPanel();
        // The dialog closes itself only after a successful merge, so it stays open when a check
        // fails.
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                gruppenZusammenfuehren();
            }
        });
        
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        JButton selectAllButton = new JButton(new AbstractAction(
                Actions.SELECT_ALL()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectionPanel.setSelectedAll(true);
            }
        });
        
        buttonPanel.add(selectAllButton);
        add(buttonPanel, BorderLayout.SOUTH);
        // Called last so the dialog is shown with all of its components in place.
        showCentered();
    }
    
    private void gruppenZusammenfuehren() {
        List<IndividualturnierGruppe> selectedGruppen = 
                selectionPanel.getSelectedObjectsAsList();
        
        if (!checkSize(selectedGruppen)) return;
        if (!checkAufDoppelteSpieler(selectedGruppen)) return;
        // All three inherited checks run before anything is changed, and a false result aborts
        // with the tournament untouched.
        if (!checkVerwaltet(selectedGruppen)) return;
        
        // Anker wählen, der den Rest absorbieren soll
        IndividualturnierGruppe anker = selectedGruppen.get(0);
        
        // neues Movement erstellen
        IndividualMultiSessionMovement movement = 
                new IndividualMultiSessionMovement();
        
        // Offsets für Startnummern
        int[] startNrOffsets = new int[selectedGruppen.size()];
        
        // Zuordnung bauen für Anker
        Map<Integer, Integer> zuordnung = new HashMap<>();
        // zuordnung maps each shifted start position (position plus group offset) to its new pair
        // number across all groups. paarNummern holds every number given out so far and is used to
        // detect clashes.
        Set<Integer> paarNummern = new HashSet<>();
        
        // Boards sammeln
        List<BoardExport> exports = new ArrayList<>();
        
        // startNrOffsets[0] stays 0, so the anchor's numbers are not shifted.
        for (int i = 0; i < selectedGruppen.size(); ++i) {
            IndividualturnierGruppe gruppe = selectedGruppen.get(i);
            IndividualMovement mov = gruppe.getMovement();
            
            // Offset dieser Gruppe
            int offset = startNrOffsets[i];
            
            // letzte verbrauchte Startnummer
            List<Integer> startNummern = mov.getStartnummern();
            // maxNr comes from the last entry of the start numbers, and any fresh numbers taken in
            // clashes raise it further. It also sets the next group's offset, 100 * (maxNr / 100 +
            // 1), so 14 gives 100 and 100 gives 200.
            int maxNr = offset + startNummern.get(startNummern.size() - 1);
            
            Map<Integer, Integer> gZuordnung = gruppe.getZuordnung();
            // Maps this group's old pair numbers to their new ones and is used below to renumber
            // the boards.
            Map<Integer, Integer> paarNrMap = new HashMap<>();
            
            // Greifen Startplatz-basierte Nummern?
            boolean isDefault = gZuordnung.entrySet().stream()
                    .allMatch(e -> e.getKey().equals(e.getValue()));
            
            // When every position maps to itself, numbers are shifted with the positions;
            // otherwise they are kept unless they clash.
            for (Map.Entry<Integer, Integer> entry : gZuordnung.entrySet()) {
                int pos = entry.getKey();
                int nr = entry.getValue();
                
                // wenn Startplatz-Nummern, dann Offset auf Startplatz Anwenden
                int neueNr = isDefault ? nr + offset : nr;
                
                // wenn dieses Paar bereits bekannt ist, Alternative wählen
                if (paarNummern.contains(neueNr)) {
                    // On a clash, with offset 100 and a non-default entry 5 already taken, 105 is
                    // used if it is free. A default group, or a taken 105, instead gets the next
                    // free number above maxNr.
                    if (isDefault || paarNummern.contains(nr + offset)) {
                        // nächste freie Nummer nach der höchsten vergebenen
                        do { neueNr = ++maxNr; }
                        while (paarNummern.contains(neueNr));
                    }
                    else
                        // alternativ Nummer mit Offset verwenden
                        neueNr = nr + offset;
                }
                
                // zuordnen
                zuordnung.put(pos + offset, neueNr);
                paarNummern.add(neueNr);
                paarNrMap.put(nr, neueNr);
            }
            
            // Offset der nächsten Startnummer
            if (i < selectedGruppen.size() - 1)
                startNrOffsets[i + 1] = 100 * (maxNr / 100 + 1);
            
            // Linien hinzufügen
            for (Pair<Integer, Integer> linie : mov.getLinienOffsets())
                movement.addLinie(offset + linie.first(), linie.second());
            
            // Durchgänge hinzufügen
            for (int dg = 1; dg <= mov.getAnzahlDurchgaenge(); ++dg) {
                // The combined movement gains a Durchgang whenever this group has more, so its
                // count ends up as the largest count among the groups.
                IndividualDurchgangMovement dgMov = mov.getDurchgangMovement(dg);
                
                if (dg > movement.getAnzahlDurchgaenge()) 
                    movement.addDurchgangMovement(
                            new IndividualBegegnungDurchgangMovement());
                
                // The cast holds because every Durchgang in the new movement is added just above
                // as an IndividualBegegnungDurchgangMovement. The section count read next is the
                // number of sections earlier groups put into this Durchgang, and it is passed to
                // addBoards as this group's section offset.
                IndividualBegegnungDurchgangMovement dgMovement = 
                        (IndividualBegegnungDurchgangMovement) 
                        movement.getDurchgangMovement(dg);
                
                // Offset für Abteilungen
                int abtOffset = dgMovement.getAnzahlAbteilungen();
                
                // Zuteilungen hinzufügen
                for (int abt = 0; abt < dgMov.getAnzahlAbteilungen(); ++abt) {
                    IndividualAbteilungMovement abtMov = dgMov
                            .getAbteilungMovement(abt);
                    
                    // Startnummern verschieben
                    List<Integer> startnummern = 
                            new ArrayList<>(abtMov.getStartnummern());
                    // A copy is edited; null entries stay null and the others are shifted by the
                    // group offset.
                    ListIterator<Integer> iter = startnummern.listIterator();
                    
                    while (iter.hasNext()) {
                        Integer nr = iter.next();
                        
                        if (nr != null) iter.set(offset + nr);
                    }
                    
                    // hinzufügen
                    dgMovement.addAbteilungMovement(abtMov.clone(), 
                            startnummern);
                }
                
                // Boards sammeln
                Collection<Board> boards = gruppe
                        .getDurchgang(dg).getBoards();
                
                // Because dg counts up from 1, exports gains one BoardExport per Durchgang, with
                // that Durchgang's export stored at index dg - 1.
                if (exports.size() < dg)
                    exports.add(new BoardExport());
                
                // Numbers below 1000 are looked up directly in paarNrMap. Larger ones are split
                // with nr1 and nr2, each part is mapped, and the result is rebuilt with paarNr.
                BoardExport scoreExport = exports.get(dg - 1);
                
                // Boards hinzufügen mit entsprechenden neuen PaarNrn
                scoreExport.addBoards(boards, abtOffset, nr -> 
                        nr < 1000 ?
                        paarNrMap.get(nr) :
                        Individualturnier.paarNr(
                                paarNrMap.get(Individualturnier.nr1(nr)),
                                paarNrMap.get(Individualturnier.nr2(nr))
                        ));
            }
        }
        
        // The anchor is rewired only after every group has been processed, so the Zuordnung and
        // movement are complete.
        anker.setZuordnung(zuordnung);
        anker.getView().resetMovement(movement, false);
        
        // alle Scorezettel in Anker importieren!
        for (int dg = 1; dg <= movement.getAnzahlDurchgaenge(); ++dg) {
            // exports has exactly one entry per Durchgang of the combined movement because both
            // grew in the same loop; each Durchgang imports its boards before it is recalculated.
            IndividualDurchgang durchgang = anker.getDurchgang(dg);
            BoardExport export = exports.get(dg - 1);
            
            // Scorezettel in Durchgang import
            durchgang.init(export);
            // Ergebnisse berechnen
            durchgang.neuBerechnen();
        }
        
        // Paare importieren
        Map<Integer, Paar> paare = new HashMap<>();
        
        // Starts at 1 to skip the anchor, then removes each other group from the tournament once
        // its data has been copied.
        for (int i = 1; i < selectedGruppen.size(); ++i) {
            int offset = startNrOffsets[i];
            IndividualturnierGruppe gruppe = selectedGruppen.get(i);
            
            for (Map.Entry<Integer, Integer> entry : 
                    gruppe.getZuordnung().entrySet()) {
                int pos = entry.getKey();
                int nr = entry.getValue();
                Paar p = gruppe.getPaar(nr);
                // Uses the same offset-plus-position key that the numbering loop wrote.
                int neueNr = zuordnung.get(offset + pos);
                
                // Paar importieren
                paare.put(neueNr, p);
                
                // Disqualifikationen importieren
                AusscheidenInfo dr = gruppe.getAusscheidenInfo(nr);
                
                // AusscheidenInfo is carried over under the new number.
                if (dr != null) anker.ausscheiden(neueNr, false, dr);
                
                Paar ankerPaar = anker.getPaar(neueNr);
                
                // Korrekturpunkte importieren
                for (int dg = 1; dg <= gruppe.getAnzahlDurchgaenge(); ++dg) {
                    IndividualDurchgang ankerDurchgang = anker.getDurchgang(dg);
                    IndividualDurchgang durchgang = gruppe.getDurchgang(dg);
                    
                    // Korrekturpunkte recorded for the old Paar in each of the group's Durchgänge
                    // are added to the matching anchor Durchgang for the new Paar.
                    for (Korrekturpunkte kp : durchgang.getKorrekturpunkte(p))
                        ankerDurchgang.addKorrekturpunkte(ankerPaar, kp);
                }
            }
            
            // andere Gruppe entfernen
            turnier.removeGruppe(gruppe);
        }
        
        // neue Paare importieren
        boolean fehlpaarEnthalten = false;
        
        // The collected pairs are applied to the anchor: a Fehlpaar only gets its flag, and the
        // others get their players and their rating flag.
        for (Map.Entry<Integer, Paar> entry : paare.entrySet()) {
            Paar p = entry.getValue();
            int nr = entry.getKey();
            Paar ankerPaar = anker.getPaar(nr);
            
            // importieren
            if (p.isFehlpaar()) {
                ankerPaar.setFehlpaar(true);
                fehlpaarEnthalten = true;
            } else {
                ankerPaar.setFehlpaar(false);
                ankerPaar.setSpieler(p.getSpieler1(), p.getSpieler2());
                ankerPaar.setOhneRatingWertung(p.isOhneRatingWertung());
            }
        }
        
        // reInit runs only when at least one Fehlpaar was imported.
        if (fehlpaarEnthalten) anker.reInit();
        
        // The group views are refreshed before the dialog closes.
        turnier.getView().refreshGruppenViews();
        dispose();
    }
}
