/*
 * Provides the TabScore variant of the external score panel. It shows the session's database file
 * name in a read-only field and wires up close, break-fix and settings actions. The break-fix
 * action runs a crash wizard. With no sections yet, the wizard lets the user pick sections and
 * recover. With existing sections, it either recovers the current session or restarts chosen
 * sections from a selected round. Sessions come from TabScoreSession.getSession(), and section
 * dialogs use the TabScore-specific selection dialog.
 */
package de.pelmetra.tabscore.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.Begegnung;
import de.pelmetra.tabscore.TabScore;
import de.pelmetra.tabscore.TabScoreSession;
import de.pelmetra.util.i18n.Basic;
import de.pelmetra.util.swing.ApplicationFrame;
import de.pelmetra.util.swing.CloseAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TabScorePanel extends ExternalScorePanel {
	
	/**
	 * Not editable; it shows the session's file name and is refreshed on every update call.
	 */
	private JTextField databaseField;

	public TabScorePanel() {
		TabScore.getOrAskForTSSFile();
	}
	
	@Override
	protected TabScoreSession createSession() {
		return TabScoreSession.getSession();
	}

	@Override
	protected void initPanel() {
		super.initPanel();
		databaseField = new JTextField();
		databaseField.setEditable(false);
		add(databaseField, BorderLayout.NORTH);
	}

	@Override
	public void update() {
		// The file name is set before the superclass update runs.
		databaseField.setText(((TabScoreSession)session).getFileName());
		super.update();
	}

	@Override
	protected void initActions() {
		// The three actions are assigned before super.initActions() is called.
		closeAction = new CloseAction(this, Basic.OK());
		stoerungshelferAction = new AbstractAction(Bridgemate.BREAK_FIX()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				crashWizard();
			}
		};
		
		einstellungenAction = new AbstractAction(de.pelmetra.i18n.TabScore.TABSCORE_SETTINGS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TabScoreEinstellungenDialog();
			}
		};
		
		super.initActions();
	}

	private void crashWizard() {
		// With no sections yet, the wizard offers to select sections and recover them; a null
		// selection ends it without changes.
		if (session.getSections().isEmpty()) {
			if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD(), de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
				ApplicationFrame.showMessageDialog(Bridgemate.CRASH_WIZARD_SELECTION(), de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);
				ScoreSectionAuswahlDialog auswahlDialog = new TabScoreScoreSectionAuswahlDialog(session, null, true, false);
				Map<Character, PelmeTraScoreSection> selection = auswahlDialog.getSelection();
				if (selection != null) recover(selection);
			}
		} else {	// Section(s) already there
			Boolean running;
			try {
				// A positive count means the program is running. A NoSuchMethodException leaves
				// running null, which only drops the "running" line from the prompt.
				running = TabScore.testTSSRunning() > 0;
			} catch (NoSuchMethodException e) {
				running = null;
			}
			// When running is FALSE, the wizard restarts the session directly. Otherwise the user
			// is asked to restart; YES also restarts, and any other answer leads to the
			// reinitialise question.
			if (!Boolean.FALSE.equals(running) && ApplicationFrame.showConfirmDialog((running != null ? de.pelmetra.i18n.TabScore.CRASH_WIZARD_TSS_RUNNING() + "\n" : "") + de.pelmetra.i18n.TabScore.CRASH_WIZARD_ASK_RESTART(), de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
				if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD_REINIT(), de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
					Box restartBox = new Box(BoxLayout.Y_AXIS);
					List<ExternalScoreSection> sections = session.getSections();
					JComboBox<?>[] roundComboBox = new JComboBox[sections.size()];
					for (int i = 0; i < sections.size(); i++) {
						ExternalScoreSection section = sections.get(i);
						
						// The round count is the highest round number among the section's
						// Begegnungen.
						int runden = 0;	// Anzahl der Runden berechnen
						for (Begegnung b : section.getPelmeTraScoreSection().getBegegnungen())
							if (b.getRunde() > runden)
								runden = b.getRunde();
						
						// Index 0 holds "---" and indexes 1 to n hold the rounds, so 7 rounds give
						// 8 entries.
						Object absRunde[] = new Object[runden + 1];
						absRunde[0] = "---";
						for (int r = 1; r <= runden; r++) absRunde[r] = r;
						roundComboBox[i] = new JComboBox<>(absRunde);
						
						JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
						panel.add(new JLabel(Movements.ROUND()));
						panel.add(roundComboBox[i]);
						panel.add(new JLabel(section.toString()));
						restartBox.add(panel);
					}

					if (ApplicationFrame.showOptionDialog(restartBox, de.pelmetra.i18n.TabScore.RESTART_ROUND(), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[]{Basic.OK(), Basic.CANCEL()}, null) == JOptionPane.YES_OPTION) {
						
						for (int i = 0; i < sections.size(); i++) {
							// Index 0 leaves the section alone. If restarting one section fails,
							// the error is logged and shown, and the loop goes on to the next
							// section.
							if (roundComboBox[i].getSelectedIndex() > 0) {
								try {
									session.restartMovement(sections.get(i), (Integer) roundComboBox[i].getSelectedItem());
								} catch (ExternalScoreException e) {
									session.logInfo(e);
									PelmeTra.showError(e);
								}
							}
						}
					}
				} else
					ApplicationFrame.showMessageDialog(Bridgemate.CRASH_WIZARD_REGRET() + "\n" + Terms.E_MAIL() + ": support@vendor.example", de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);
			} else
				neustartTSS((TabScoreSession) session);
		}
	}
	
	@Override
	protected void recover(Map<Character, PelmeTraScoreSection> selection) {
		// The selected sections are added before recover runs, while neustartTSS recovers only the
		// sections already in the session.
		session.addSections(selection);
		try {
			session.recover();
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD_RECOVER(), de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	/**
	 * The parameter is the same session cast to TabScoreSession and shadows the inherited field.
	 */
	private void neustartTSS(TabScoreSession session) {
		ApplicationFrame.showMessageDialog(de.pelmetra.i18n.TabScore.CRASH_WIZARD_RESTART(), de.pelmetra.i18n.TabScore.CRASH_WIZARD_TITLE(), JOptionPane.INFORMATION_MESSAGE);

		try {
			session.recover();
		} catch (Exception e) {
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	@Override
	protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(
			Map<Character, PelmeTraScoreSection> preSelection,
			boolean recoverOption, boolean okOption) {
		return new TabScoreScoreSectionAuswahlDialog(session, preSelection, recoverOption, okOption);
	}
}
