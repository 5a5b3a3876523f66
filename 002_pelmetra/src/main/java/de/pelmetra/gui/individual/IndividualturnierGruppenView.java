/*
 * Flight view of an individual tournament that adds the flight setup dialog as the first entry of
 * the view's menu.
 */
package de.pelmetra.gui.individual;

import de.pelmetra.gui.GruppeEinrichtenDialog;
import de.pelmetra.gui.NichtTeamGruppenView;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.individual.IndividualMovement;
import de.pelmetra.turnier.individual.IndividualturnierGruppe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View of a flight of an individual tournament.
 */
public class IndividualturnierGruppenView extends NichtTeamGruppenView<IndividualMovement, IndividualturnierGruppe> {

	public IndividualturnierGruppenView(IndividualturnierGruppe gruppe) {
		super(gruppe);
		// Index 0 places the entry above the inherited ones. Each use asks
		// GruppeEinrichtenDialog.individual for a dialog on this view and shows it.
		getMenu().insert(new AbstractAction(Event.SETUP_FLIGHTS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				GruppeEinrichtenDialog.individual(IndividualturnierGruppenView.this).setVisible(true);
			}
		}, 0);
	}
}
