/*
 * The Bridgemate form of ExternalScorePanel. It supplies the session singleton, the break-fix and
 * settings actions, a Bridgemate-specific dialog for choosing sections, and a recover step that
 * confirms success. The break-fix wizard picks one of three ways to recover, based on whether the
 * session has sections and on whether BCS is running, not running or in an unknown state. Every
 * answer from the user leads either to one recovery action or to a closing message.
 */
package de.pelmetra.bridgemate.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgemate.Bridgemate;
import de.pelmetra.bridgemate.BridgemateSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.util.swing.ApplicationFrame;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Panel der Bridgemate-Session mit dem Störungshelfer für die BCS.
 */
public class BridgematePanel extends ExternalScorePanel {

	@Override
	protected BridgemateSession createSession() {
		return BridgemateSession.getSession();
	}

	@Override
	protected void initActions() {
		// Each click opens the crash wizard again, and the settings action creates a new dialog
		// every time.
		stoerungshelferAction = new AbstractAction(de.pelmetra.i18n.Bridgemate.BREAK_FIX()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				crashWizard();
			}
		};
		einstellungenAction = new AbstractAction(de.pelmetra.i18n.Bridgemate.BRIDGEMATE_SETTINGS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				new BridgemateEinstellungenDialog();
			}
		};
		super.initActions();
	}

	/**
	 * Ohne Sections werden Sections gewählt und wiederhergestellt. Sonst wird die BCS neu
	 * gestartet, oder die Sections werden ab einer Runde neu gestartet.
	 */
	private void crashWizard() {
		String title = de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE();
		// Without sections, the only offer is to rebuild them from a selection. Declining the
		// question or cancelling the selection leaves the session unchanged.
		if (session.getSections().isEmpty()) {
			if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD(), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_SELECTION(), title, JOptionPane.INFORMATION_MESSAGE);
			// The dialog opens with no preselection and with the recover option, but without the
			// OK option. A null result means it was cancelled.
			Map<Character, PelmeTraScoreSection> selection = createScoreSectionAuswahlDialog(null, true, false).getSelection();
			if (selection != null)
				recover(selection);
			return;
		}
		// TRUE means running, FALSE means not running, and null means the process list could not
		// be read.
		Boolean running;
		try {
			running = Bridgemate.testBCSRunning();
		} catch (NoSuchMethodException e) {
			running = null;
		}
		// When BCS is known to be stopped, the restart runs without asking. Because FALSE
		// short-circuits, running != null in the question means BCS is running, and that adds the
		// running notice.
		if (Boolean.FALSE.equals(running) || ApplicationFrame.showConfirmDialog((running != null ? de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_BCS_RUNNING() + "\n" : "")
				+ de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_ASK_RESTART(), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_RESTART(), title, JOptionPane.INFORMATION_MESSAGE);
			try {
				// Errors during recovery are logged to the session and shown to the user, and are
				// not thrown further.
				session.recover();
			} catch (Exception e) {
				session.logInfo(e);
				PelmeTra.showError(e);
			}
		} else if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_REINIT(), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			restartRounds(de.pelmetra.i18n.Bridgemate.RESTART_ROUND());
		} else {
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_REGRET(), title, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	protected void recover(Map<Character, PelmeTraScoreSection> selection) {
		super.recover(selection);
		// The success message appears only when the recovery in the superclass left the session
		// with sections.
		if (!session.getSections().isEmpty())
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_RECOVER(), de.pelmetra.i18n.Bridgemate.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption) {
		return new BridgemateScoreSectionAuswahlDialog(session, preSelection, recoverOption, okOption);
	}
}
