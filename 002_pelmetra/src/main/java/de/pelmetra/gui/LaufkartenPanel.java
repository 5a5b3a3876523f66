/*
 * Swing panel that shows the Laufkarten of one Gruppe and drives printing and HTML export through
 * LaufkartenController. In component mode, a selection panel at the top chooses Durchgang and
 * Paar, and each change is pushed into the panel's controller via updateController. Printing
 * several cards and creating a file each use a fresh controller, so the displayed selection is
 * left untouched. Printing leads the user through up to three dialogs (sections, pairs and sort
 * order), and any of them can cancel.
 */
package de.pelmetra.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.generation.style.LaufkarteStyle;
import de.pelmetra.generation.style.LaufkarteStyleSelectionDialog;
import de.pelmetra.gui.paar.PaarDurchgangAuswahlPanel;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.GuideCard;
import de.pelmetra.i18n.Layout;
import de.pelmetra.i18n.Movements;
import de.pelmetra.movement.Abteilung;
import de.pelmetra.movement.NichtTeamDurchgangMovement;
import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.Gruppe;
import de.pelmetra.turnier.Paar;
import de.pelmetra.turnier.nichtteam.NichtTeamGruppe;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.SelectionDialog;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LaufkartenPanel extends HTMLBasedPanel<Gruppe, LaufkarteStyle, LaufkartenController> {

    private final PaarDurchgangAuswahlPanel auswahlPanel;

    public LaufkartenPanel(Gruppe gruppe) {
        super(new LaufkartenController(gruppe));
        // Renames the inherited print-all action, since here it prints a user-chosen set of cards.
        printAllAction.putValue(Action.NAME, Actions.PRINT_SEVERAL());

        setRandlos(true);
        auswahlPanel = new PaarDurchgangAuswahlPanel(gruppe);
        // Any change of Durchgang or Paar refreshes the displayed card.
        auswahlPanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateHauptPanel();
            }
        });
        add(auswahlPanel, BorderLayout.NORTH);
    }

    @Override
    protected boolean alleDrucken() {
        // Nothing is printed in read-only mode.
        if (PelmeTra.isReadOnlyMode(false)) {
            return false;
        } else {
            // The wait cursor is reset in the finally block on every return path, including
            // cancelled dialogs.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {

                LaufkartenController controller = new LaufkartenController(gruppe);
                final int durchgang = auswahlPanel.getDurchgang();
                controller.setDurchgang(durchgang);
                List<Paar> paare = new ArrayList<>();

                if (gruppe instanceof NichtTeamGruppe) {
                    NichtTeamGruppe ntGruppe = (NichtTeamGruppe) gruppe;
                    // The section dialog is only offered when the Durchgang has more than one
                    // section; otherwise all pairs of the group are candidates.
                    if (gruppe.getDurchgang(durchgang).getAnzahlAbteilungen() > 1) {
                        NichtTeamDurchgangMovement dgMov = ntGruppe.getDurchgang(durchgang).getMovement();
                        List<Object> options = new ArrayList<>();
                        for (int i = 0; i < dgMov.getAnzahlAbteilungen(); i++) {
                            options.add(dgMov.getAbteilung(i));
                        }
                        String alleOption = Movements.ALL_SECTIONS();
                        // The extra option stands for all sections and is listed after the
                        // individual ones.
                        options.add(alleOption);
                        final SelectionPanel<Object> selPanel = new SelectionPanel<>(options, true);
                        // Keeps the all option consistent: ticking it ticks every entry, and
                        // unticking any single section unticks it.
                        selPanel.addItemListener(new ItemListener() {
                            public void itemStateChanged(ItemEvent e) {
                                if (alleOption.equals(e.getItem())) {
                                    if (e.getStateChange() == ItemEvent.SELECTED) {
                                        selPanel.setSelectedAll(true);
                                    }
                                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                                    selPanel.setSelected(alleOption, false);
                                }
                            }
                        });
                        if (ApplicationFrame.showOptionDialog(selPanel, Movements.SELECT_SECTIONS(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
                                null) == JOptionPane.OK_OPTION) {
                            List<Object> selection = selPanel.getSelectedObjectsAsList();
                            // With the all option ticked, the controller gets no section
                            // restriction, so it treats the group as complete.
                            if (selection.contains(alleOption)) {
                                paare.addAll(gruppe.getPaare(false, false));
                            } else {
                                Set<Integer> abteilungen = selection.stream().map(abteilung -> ((Abteilung) abteilung).getAbteilung()).collect(Collectors.toSet());
                                controller.setAbteilungen(abteilungen);
                                for (int abt : abteilungen) {
                                    // Pair numbers from each chosen section are mapped to pairs,
                                    // and numbers with no pair in the group are dropped.
                                    paare.addAll(dgMov.getAbteilungMovement(abt).getPaarnummern().stream().map(ntGruppe::getPaar).filter(Objects::nonNull).collect(Collectors.toList()));
                                }
                            }
                        } else {
                            return false;
                        }
                    } else {
                        paare.addAll(gruppe.getPaare(false, false));
                    }
                } else {
                    paare.addAll(gruppe.getPaare(false, false));
                }
                // Stops when no candidate pairs remain, for example when the chosen sections hold
                // no pairs.
                if (paare.isEmpty()) {
                    return false;
                }

                SelectionDialog<Paar> paarSelectionDialog = new SelectionDialog<>(GuideCard.PRINT_GUIDE_CARDS(), paare, paare, (button, paar) -> button.setText(paar.toLongString()));
                List<? extends Paar> selectedPaare = paarSelectionDialog.showAndGetResult();
                if (selectedPaare.isEmpty()) {
                    return false;
                }

                // A restriction is only set when some pairs were deselected. With all selected,
                // the controller falls back to the section subset or the whole group. A Paare list
                // takes precedence over sections in the controller.
                if (selectedPaare.size() < paare.size()) {
                    controller.setPaare(selectedPaare);
                } else {
                    controller.setPaare(null);
                }

                // Order only matters for more than one card. A null result means the dialog was
                // cancelled, while an empty Optional means no sort round.
                if (selectedPaare.size() > 1) {
                    Optional<DurchgangRunde> dgRd = OptionalDurchgangRundeAuswahlDialog.show(gruppe, Layout.ORDER(), BridgeTerms.PAIR_NUMBERS(), durchgang);
                    if (dgRd == null) {
                        return false;
                    }
                    controller.setSortierung(dgRd.orElse(null));
                } else {
                    controller.setSortierung(null);
                }

                return controller.print();
            } finally {
                setCursor(null);
            }
        }
    }

    @Override
    protected File createHTML() {
        if (PelmeTra.isReadOnlyMode(false)) {
            return null;
        }
        LaufkartenController controller = new LaufkartenController(gruppe);
        controller.setDurchgang(auswahlPanel.getDurchgang());
        return controller.createHTMLFile();
    }

    @Override
    protected void selectStyle() {
        new LaufkarteStyleSelectionDialog(LaufkarteStyle.getDefault());
    }

    @Override
    public void setMode(Mode mode) {
        // The selection panel is only visible in component mode.
        auswahlPanel.setVisible(mode == Mode.COMPONENT);
        super.setMode(mode);
    }

    @Override
    protected void updateController() {
        controller.setDurchgang(auswahlPanel.getDurchgang());
        // Outside component mode no single Paar is set, so the controller covers the whole group.
        controller.setPaar(isComponentMode() ? auswahlPanel.getPaar() : null);
    }

    @Override
    public LaufkartenPanel createCopy() {
        LaufkartenPanel panel = new LaufkartenPanel(gruppe);
        controller.copyInto(panel.getController());
        auswahlPanel.copyInto(panel.auswahlPanel);
        return panel;
    }
}
