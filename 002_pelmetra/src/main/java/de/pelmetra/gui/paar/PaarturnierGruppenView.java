/*
 * Shows a flight of a pair tournament in the non-team flight view and adds a menu action, labelled
 * with the SETUP_FLIGHTS text, that opens the pair form of the flight setup dialog for this view.
 */
package de.pelmetra.gui.paar;

import de.pelmetra.gui.GruppeEinrichtenDialog;
import de.pelmetra.gui.NichtTeamGruppenView;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.paar.PaarMovement;
import de.pelmetra.turnier.paar.PaarturnierGruppe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View of a flight of a pair tournament.
 */
public class PaarturnierGruppenView extends NichtTeamGruppenView<PaarMovement, PaarturnierGruppe> {

	public PaarturnierGruppenView(PaarturnierGruppe gruppe) {
		super(gruppe);
		// Index 0 puts the action at the top of the menu, ahead of any entries already there.
		getMenu().insert(new AbstractAction(Event.SETUP_FLIGHTS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// PaarturnierGruppenView.this hands the dialog the view itself rather than the
				// anonymous action; each click shows the dialog.
				GruppeEinrichtenDialog.paar(PaarturnierGruppenView.this).setVisible(true);
			}
		}, 0);
	}
}
