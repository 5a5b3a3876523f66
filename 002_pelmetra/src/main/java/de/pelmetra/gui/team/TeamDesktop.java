package de.pelmetra.gui.team;

import de.pelmetra.gui.DurchgangDesktop;
import de.pelmetra.turnier.team.AbstractTeamDurchgang;

/**
 * Desktop eines Team-Durchgangs: das Rundenfenster mit den Matches der aktuellen Runde.
 */
public class TeamDesktop extends DurchgangDesktop {

	private MatchNavigator navigator;
	private TeamRundenFrame teamRundenFrame;

	public TeamDesktop(AbstractTeamDurchgang<?> durchgang) {
		super(durchgang);
	}

	@Override
	protected void initDesktop() {
		navigator = new MatchNavigator((AbstractTeamDurchgang<?>) durchgang);
		showTeamRundenFrame();
	}

	public MatchNavigator getMatchNavigator() {
		return navigator;
	}

	/** Zeigt das Rundenfenster; ein geschlossenes wird neu geöffnet. */
	public TeamRundenFrame showTeamRundenFrame() {
		if (teamRundenFrame == null || teamRundenFrame.isClosed()) {
			teamRundenFrame = new TeamRundenFrame(navigator);
			add(teamRundenFrame);
		}
		teamRundenFrame.toFront();
		return teamRundenFrame;
	}
}
