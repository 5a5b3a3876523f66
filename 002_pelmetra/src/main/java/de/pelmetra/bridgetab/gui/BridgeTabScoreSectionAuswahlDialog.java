/*
 * Section-selection dialog for BridgeTab sessions: it passes all its arguments to the generic
 * dialog and only changes the settings action.
 */
package de.pelmetra.bridgetab.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Terms;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class BridgeTabScoreSectionAuswahlDialog extends ScoreSectionAuswahlDialog {

	public BridgeTabScoreSectionAuswahlDialog(ExternalScoreSession session, Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption) {
		super(session, preSelection, recoverOption, okOption);
	}

	@Override
	protected Action getEinstellungenAction() {
		// Each call returns a new action, and each click opens a new BridgeTab settings dialog.
		return new AbstractAction(Terms.SETTINGS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				new BridgeTabEinstellungenDialog();
			}
		};
	}

}
