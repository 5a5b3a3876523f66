/*
 * Swing panel for a BridgeTab scoring session, built on the generic external-score panel. The
 * constructor resolves the BridgeTab executable and createSession supplies the shared session,
 * which the other methods cast to BridgeTabSession. initPanel adds a read-only field for the
 * session's file name, and update refreshes that field before the inherited refresh. initActions
 * sets up the close, crash-helper and settings actions. crashWizard is a chain of confirm dialogs
 * that leads to recovering sections, restarting BridgeTab or restarting movements from a chosen
 * round.
 */
package de.pelmetra.bridgetab.gui;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridgetab.BridgeTab;
import de.pelmetra.bridgetab.BridgeTabSession;
import de.pelmetra.external.score.ExternalScoreException;
import de.pelmetra.external.score.ExternalScoreSection;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ExternalScorePanel;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.movement.Begegnung;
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

public class BridgeTabPanel extends ExternalScorePanel {

	private JTextField databaseField;
	
	public BridgeTabPanel() {
		// Resolves the BridgeTab executable when the panel is built; the returned value is
		// discarded.
		BridgeTab.getOrAskForBridgeTabExe();
	}
	
	@Override
	protected BridgeTabSession createSession() {
		// Every cast of session to BridgeTabSession in this class relies on this method returning
		// that type.
		return BridgeTabSession.getSession();
	}
	
	@Override
	protected void initPanel() {
		super.initPanel();

		databaseField = new JTextField();
		// Display only: the text is set by update, and the user cannot edit it.
		databaseField.setEditable(false);
		add(databaseField,BorderLayout.NORTH);
	}

	@Override
	public void update() {
		// The file name is refreshed before the inherited update, so it is current before anything
		// the superclass does.
		databaseField.setText(((BridgeTabSession)session).getFileName());
		super.update();
	}

	@Override
	protected void initActions() {
		// All three action fields are assigned before the superclass version is called.
		closeAction = new CloseAction(this, Basic.OK());
		stoerungshelferAction = new AbstractAction(Bridgemate.BREAK_FIX()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				crashWizard();
			}
		};
		einstellungenAction = new AbstractAction(de.pelmetra.i18n.BridgeTab.BRIDGETAB_SETTINGS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				new BridgeTabEinstellungenDialog();
			}
		};
		super.initActions();
	}

	private void crashWizard() {
		// With no sections yet, the wizard asks, explains, then lets the user pick sections; a
		// null selection means the dialog was cancelled and nothing is recovered.
		if (session.getSections().isEmpty()) {
			if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.BridgeTab.CRASH_WIZARD(),Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION)
				return;
			ApplicationFrame.showMessageDialog(Bridgemate.CRASH_WIZARD_SELECTION(),Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
			// No preselection, recover option on, OK option off.
			ScoreSectionAuswahlDialog auswahlDialog = new BridgeTabScoreSectionAuswahlDialog(session,null,true,false);
			Map<Character,PelmeTraScoreSection> selection = auswahlDialog.getSelection();
			if (selection != null)
				recover(selection);
		}
		else {
			// Tri-state: FALSE restarts BridgeTab directly; TRUE or null (the check threw
			// NoSuchMethodException, so the state is unknown) leads to the questions below.
			Boolean running;
			try {
				running = BridgeTab.testBSCRunning();
			}
			catch (NoSuchMethodException e) {
				running = null;
			}
			boolean bt3 = BridgeTab.isBridgeTab3();
			if (Boolean.FALSE.equals(running))
				neustartBCS((BridgeTabSession)session);
			else {
				// The running notice is prepended only when the check gave a result. A yes here
				// asks a second time before the forced recover(true).
				if (ApplicationFrame.showConfirmDialog((running!=null?de.pelmetra.i18n.BridgeTab.CRASH_WIZARD_RUNNING(bt3)+"\n":"")+de.pelmetra.i18n.BridgeTab.CRASH_WIZARD_CRASHED(bt3),Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
					if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.BridgeTab.CRASH_WIZARD_KILL(bt3),Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)
						try {
							((BridgeTabSession)session).recover(true);
						} catch (Exception e) {
							session.logInfo(e);
							PelmeTra.showError(e);
						}
				}
				else {
					// If the user declines re-initialising, an unknown running state restarts
					// BridgeTab; a known running state only shows the regret message.
					if (ApplicationFrame.showConfirmDialog(de.pelmetra.i18n.BridgeTab.CRASH_WIZARD_REINIT(),Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
						Box restartBox = new Box(BoxLayout.Y_AXIS);
						List<ExternalScoreSection> sections =	session.getSections();
						JComboBox[] roundComboBox = new JComboBox[sections.size()];
						for (int i=0; i<sections.size(); i++) {
							ExternalScoreSection section = sections.get(i);
							// The highest round over all Begegnungen gives the choices. For
							// example, rounds 1 to 7 give eight entries: "---", 1, …, 7. With no
							// Begegnungen only "---" is offered.
							int runden = 0;
							for (Begegnung b: section.getPelmeTraScoreSection().getBegegnungen())
								if (b.getRunde()>runden)
									runden=b.getRunde();
							Object[] abRunde = new Object[runden+1];
							// Index 0 ("---") means leave this section alone; index r holds the
							// Integer r, which is cast back below.
							abRunde[0]="---";
							for (int r=1; r<=runden; r++)
								abRunde[r] = r;
							roundComboBox[i]=new JComboBox<>(abRunde);
							JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
							panel.add(new JLabel(Movements.ROUND()));
							panel.add(roundComboBox[i]);
							panel.add(new JLabel(section.toString()));
							restartBox.add(panel);
						}
						// OK is option 0, which equals YES_OPTION. Sections are restarted one at a
						// time; a failure is logged and shown, and the remaining sections are
						// still tried.
						if (ApplicationFrame.showOptionDialog(restartBox, de.pelmetra.i18n.BridgeTab.RESTART_ROUND(), JOptionPane.YES_NO_OPTION,-1,null,new String[]{Basic.OK(),Basic.CANCEL()},null)==JOptionPane.YES_OPTION) {
							for (int i=0; i<sections.size(); i++)
								if (roundComboBox[i].getSelectedIndex()>0)
									try {
										session.restartMovement(sections.get(i),(Integer)roundComboBox[i].getSelectedItem());
									} catch (ExternalScoreException e) {
										session.logInfo(e);
										PelmeTra.showError(e);
									}
						}
					}
					else if (running==null)
						neustartBCS((BridgeTabSession)session);
					else 
						ApplicationFrame.showMessageDialog(Bridgemate.CRASH_WIZARD_REGRET()+"\n"+Terms.E_MAIL()+": support@bridgescore.example",Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

	@Override
	protected void recover(Map<Character,PelmeTraScoreSection> selection) {
		// Sections are added first so that recover() works on them; the success message appears
		// only if recover() throws nothing.
		session.addSections(selection);
		try {
			session.recover();
			ApplicationFrame.showMessageDialog(de.pelmetra.i18n.BridgeTab.CRASH_WIZARD_RECOVER(),Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	private void neustartBCS(BridgeTabSession session) {
		boolean bt3 = BridgeTab.isBridgeTab3();
		// The restart notice is shown before recover(true) runs.
		ApplicationFrame.showMessageDialog(de.pelmetra.i18n.BridgeTab.CRASH_WIZARD_RESTART(bt3),Bridgemate.CRASH_WIZARD_TITLE(),JOptionPane.INFORMATION_MESSAGE);
		try {
			session.recover(true);
		} catch (Exception e) {
			session.logInfo(e);
			PelmeTra.showError(e);
		}
	}

	@Override
	protected ScoreSectionAuswahlDialog createScoreSectionAuswahlDialog(Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption) {
		// Supplies the BridgeTab dialog so its settings button opens the BridgeTab settings.
		return new BridgeTabScoreSectionAuswahlDialog(session,preSelection,recoverOption, okOption);
	}

	
}
