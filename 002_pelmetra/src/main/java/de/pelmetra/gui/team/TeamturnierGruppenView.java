package de.pelmetra.gui.team;

import de.pelmetra.gui.GruppenView;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.turnier.team.TeamturnierGruppe;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ansicht einer Teamturnier-Gruppe: der Desktop ihres Durchgangs mit dem Rundenfenster.
 */
public class TeamturnierGruppenView extends GruppenView {

	private final TeamturnierGruppe gruppe;

	public TeamturnierGruppenView(TeamturnierGruppe gruppe) {
		this.gruppe = gruppe;
		getMenu().add(new AbstractAction(BridgeTerms.MATCH_LIST()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				showTeamRundenFrame();
			}
		});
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
		showDurchgangDesktops();
		TeamDesktop desktop = (TeamDesktop) gruppe.getDurchgang().getDesktop();
		return desktop != null ? desktop.showTeamRundenFrame() : null;
	}

	@Override
	public void namenGeaendert() {
		repaint();
	}
}
