/*
 * Reuses the generic score-section selection dialog for TabScore. Only the settings action is
 * replaced, so that its button opens TabScoreEinstellungenDialog.
 */
package de.pelmetra.tabscore.gui;

import de.pelmetra.external.score.ExternalScoreSession;
import de.pelmetra.external.score.PelmeTraScoreSection;
import de.pelmetra.external.score.gui.ScoreSectionAuswahlDialog;
import de.pelmetra.i18n.Terms;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Auswahl der Sections, deren Einstellungsknopf die TabScore-Einstellungen öffnet.
 */
public class TabScoreScoreSectionAuswahlDialog extends ScoreSectionAuswahlDialog {

	public TabScoreScoreSectionAuswahlDialog(ExternalScoreSession session, Map<Character, PelmeTraScoreSection> preSelection, boolean recoverOption, boolean okOption) {
		super(session, preSelection, recoverOption, okOption);
	}

	@Override
	protected Action getEinstellungenAction() {
		return new AbstractAction(Terms.SETTINGS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The settings dialog shows itself on construction, so the instance is not kept.
				new TabScoreEinstellungenDialog();
			}
		};
	}
}
