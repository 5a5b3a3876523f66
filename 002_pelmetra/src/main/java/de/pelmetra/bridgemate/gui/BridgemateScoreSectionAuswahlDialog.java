package de.pelmetra.bridgemate.gui;

import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Terms;
import de.pelmetra.preferences.BridgematePreferences;
import de.pelmetra.util.swing.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog zur Auswahl der Bridgemate-Sektionen. Das wesentliche dieses
 * Dialogs wird durch die Superklasse erledigt. Die Subklasse
 * ergänzt den Dialog um die Bridgemate-Einstellungen und die
 * Eingabemöglichkeit für den Bridgemate II - PIN-Code.
 *
 * @see BridgemateSession
 *
 * @see ScoreSectionAuswahlDialog
 */
public class BridgemateScoreSectionAuswahlDialog
        extends ScoreSectionAuswahlDialog {

    /**
     * Der Bridgemate II-spezifische PIN-Code.
     */
    private BridgematePINCodeField pinCode;

    /**
     * Konstruktor.
     *
     * @param session die Session, für die man Sections auswählen
     *                will
     * @param preSelection bereits vorgemerkte Auswahl
     * @param recoverOption ob die Recover-Option gezeigt wird
     * @param okOption ob die OK-Option gezeigt wird
     */
    public BridgemateScoreSectionAuswahlDialog(ExternalScoreSession session,
            Map<Character, PelmeTraScoreSection> preSelection,
            boolean recoverOption, boolean okOption) {
        super(session, preSelection, recoverOption, okOption);
    }

    @Override
    protected Action getEinstellungenAction() {
        return new AbstractAction(Terms.SETTINGS()) {
            public void actionPerformed(ActionEvent e) {
                // The PIN is compared before and after the settings dialog. The visible field is
                // overwritten only when the stored PIN changed, so an edit in the field survives
                // otherwise.
                String oldPinCode = BridgematePreferences.getBM2PINCode();
                new BridgemateEinstellungenDialog(); // Einstellungen nachjustieren
                String newPinCode = BridgematePreferences.getBM2PINCode();
                // pinCode is null whenever getSouthPanel did not add a PIN field.
                if ((pinCode != null) && (newPinCode != null) && !newPinCode.equals(oldPinCode)) {
                    pinCode.setText(newPinCode);
                }
            }
        };
    }

    /**
     * Customisiert das SouthPanel der Superklasse für die
     * Bridgemate-spezifische Eingabe eines PIN-Codes.
     *
     * @param buttonPanel ButtonPanel der Superklasse als Basis
     *                    für das SouthPanel
     * @return SouthPanel
     */
    @Override
    protected JPanel getSouthPanel(ButtonPanel buttonPanel) {
        // PIN-Code nur ohne PRO-Betrieb und nur im Anfangszustand
        if ((BridgematePreferences.getOperationMode() !=
                BridgematePreferences.OperationMode.BRIDGEMATE_PRO) &&
                (getSession().getState() == ExternalScoreSession.State.INIT) &&
                getScoreSectionAuswahlPanel().getAuswaehlbareSektionenVorhanden()) {
            JPanel southPanel = new JPanel(new BorderLayout());
            southPanel.setBorder(null);
            JPanel pinCodePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            // This is the only place pinCode is assigned; accepted() relies on it staying null
            // when no field is shown.
            pinCode = new BridgematePINCodeField();
            // The field starts with the PIN already held by the session.
            pinCode.setText(((BridgemateSession) getSession()).getBM2PINCode());
            pinCodePanel.add(new JLabel(Bridgemate.PIN_CODE()));
            pinCodePanel.add(pinCode);
            pinCodePanel.add(Box.createHorizontalStrut(20));
            pinCodePanel.add(pinCode.getShowButton());
            southPanel.add(pinCodePanel, BorderLayout.NORTH);
            southPanel.add(buttonPanel, BorderLayout.SOUTH);
            return southPanel;
        } else {
            return buttonPanel;
        }
    }

    @Override
    protected void accepted() {
        BridgemateSession session = (BridgemateSession) getSession();
        // Without a PIN field, the session PIN is cleared rather than left as it was.
        if (pinCode != null) {
            // The password char array is turned into a string with exactly the four entered
            // digits.
            session.setBM2PINCode(String.valueOf(pinCode.getPassword()));
        } else {
            session.setBM2PINCode(null);
        }
    }
}
