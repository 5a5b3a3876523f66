/*
 * Lets the user pick which of the current Bridgemate session's sections receive the settings, then
 * hands that choice to the session. The constructor reads the sections, builds a SelectionPanel
 * over them, adds OK, Cancel and, when there are several sections, a select-all button, and
 * finally shows the dialog. OK disposes the dialog, passes the selected sections to
 * `updateSettings` and may show an info message depending on the operation mode. With an empty
 * section list the constructor returns before building anything, so the dialog is never shown and
 * `selectionPanel` stays null.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.i18n.Actions;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ButtonPanel;
import de.pelmetra.util.swing.CenteredDialog;
import de.pelmetra.util.swing.SelectionPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Dialog zur Auswahl der Sektionen, denen die Bridgemate-Einstellungen
 * übernommen werden sollen.
 */
public class BridgemateEinstellungenUebernehmenDialog extends CenteredDialog {

    /**
     * SelectionPanel für die Sektionen.
     */
    private SelectionPanel<ExternalScoreSection> selectionPanel;

    /**
     * Konstruktor. Ermittelt die aktiven Sections und startet den
     * Auswahldialog.
     */
    public BridgemateEinstellungenUebernehmenDialog() {
        List<ExternalScoreSection> sections =
                BridgemateSession.getSession().getSections();
        if (sections.isEmpty()) {
            return; // ohne Sektionen gibt es nichts zu übernehmen
        }
        selectionPanel = new SelectionPanel<ExternalScoreSection>(
                sections, true);
        setLayout(new BorderLayout());
        setTitle(Bridgemate.ADOPT_SETTINGS_TITLE());
        JLabel header = new JLabel(
                Utilities.toHTML(Bridgemate.ADOPT_SETTINGS()));
        add(header, BorderLayout.NORTH);
        add(selectionPanel, BorderLayout.CENTER);
        ButtonPanel buttonPanel = new ButtonPanel();
        JButton okButton = new JButton(new AbstractAction(Basic.OK()) {
            public void actionPerformed(ActionEvent e) {
                einstellungenUebernehmen();
                // The hint depends on the operation mode. Without BM2 it always shows the plain
                // message. With BM2 it shows the message, preceded by the hybrid prolog, only in
                // concurrent mode. With BM2 and no concurrent mode it shows nothing.
                BridgematePreferences.OperationMode opMode = BridgematePreferences.getOperationMode();
                if (!opMode.isBM2()) {
                    PelmeTra.showInfo(Bridgemate
                            .ADOPT_SETTINGS_MESSAGE(),
                            Bridgemate.BRIDGEMATE_SETTINGS());
                } else {
                    if (opMode.isConcurrent()) {
                        PelmeTra.showInfo(Bridgemate
                                .ADOPT_SETTINGS_HYBRID_PROLOG() + "\n" +
                                Bridgemate.ADOPT_SETTINGS_MESSAGE(),
                                Bridgemate.BRIDGEMATE_SETTINGS());
                    }
                }
            }
        });
        JButton cancelButton = new JButton(new AbstractAction(Basic.CANCEL()) {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // With a single section there is nothing to select in bulk, so the select-all button is
        // only added for two or more sections.
        if (sections.size() > 1) {
            JButton selectAllButton =
                    new JButton(new AbstractAction(Actions.SELECT_ALL()) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectionPanel.setSelectedAll(true);
                }
            });
            buttonPanel.add(selectAllButton);
        }
        add(buttonPanel, BorderLayout.SOUTH);
        selectionPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        getRootPane().setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Must stay the last step, so every component and border is in place before the dialog is
        // displayed.
        showCentered();
    }

    /**
     * Nimmt die gewählten Einstellungen in die ausgewählten Sektionen
     * über.
     */
    private void einstellungenUebernehmen() {
        // The panel's selection is read after `dispose()`. This works because disposing only
        // releases the window's native resources and leaves the component state intact.
        dispose();
        BridgemateSession.getSession()
                .updateSettings(selectionPanel.getSelectedObjectsAsList());
    }
}
