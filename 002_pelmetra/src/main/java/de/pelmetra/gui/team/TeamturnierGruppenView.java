/*
 * Swing view of a team-tournament group that fills the inherited menu with actions and opens the
 * desktops of its flight. The menu entries open the flight and contestant setup dialogs, open the
 * match-list window, and add the inherited import and clock actions. resetMovement and
 * showTeamRundenFrame both end in showDurchgangDesktops, so a desktop exists before it is used.
 */
package de.pelmetra.gui.team;

import de.pelmetra.gui.GruppeEinrichtenDialog;
import de.pelmetra.gui.GruppenView;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Event;
import de.pelmetra.movement.team.TeamMovement;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ansicht einer Teamturnier-Gruppe: der Desktop ihres Durchgangs mit dem Rundenfenster.
 */
public class TeamturnierGruppenView extends GruppenView {

	private final TeamturnierGruppe gruppe;

	/**
	 * Menu entries appear in the order of the add calls. Desktops are opened at construction only
	 * when the group already has at least one flight (getAnzahlDurchgaenge() > 0).
	 */
	public TeamturnierGruppenView(TeamturnierGruppe gruppe) {
		this.gruppe = gruppe;
		getMenu().add(new AbstractAction(Event.SETUP_FLIGHTS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				GruppeEinrichtenDialog.team(TeamturnierGruppenView.this).setVisible(true);
			}
		});
		getMenu().add(new AbstractAction(Event.CONTESTANTS()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				GruppeEinrichtenDialog.teilnehmer(TeamturnierGruppenView.this).setVisible(true);
			}
		});
		getMenu().add(new AbstractAction(BridgeTerms.MATCH_LIST()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				showTeamRundenFrame();
			}
		});
		getMenu().add(importDurchgangAction);
		getMenu().add(importScoresAction);
		getMenu().add(bridgeClockAction);
		if (gruppe.getAnzahlDurchgaenge() > 0) {
			showDurchgangDesktops();
		}
	}

	@Override
	public TeamturnierGruppe getGruppe() {
		return gruppe;
	}

	/** Öffnet das Rundenfenster des Durchgangs (über dessen Desktop). */
	public TeamRundenFrame showTeamRundenFrame() {
		// Called first so that the flight's desktop exists before it is fetched. If getDesktop()
		// still yields null, null is returned instead of a frame.
		showDurchgangDesktops();
		TeamDesktop desktop = (TeamDesktop) gruppe.getDurchgang().getDesktop();
		return desktop != null ? desktop.showTeamRundenFrame() : null;
	}

	/**
	 * Gives the flight a new movement, keeping the scores that fit it, and shows its desktop. The
	 * user is warned first when scores would be lost; false if he cancels.
	 */
	public boolean resetMovement(TeamMovement movement) {
		// A group without a movement has no scores to lose, so the movement is set without asking
		// the user.
		if (gruppe.getMovement() == null) {
			gruppe.setMovement(movement);
		} else {
			if (!checkBeforeMovementReset(movement)) {
				return false;
			}
			// The old desktops are removed before the reset so that the later
			// showDurchgangDesktops builds them for the new movement.
			removeDurchgangDesktops();
			gruppe.resetMovement(movement);
		}
		showDurchgangDesktops();
		return true;
	}

	@Override
	public void namenGeaendert() {
		repaint();
	}
}
