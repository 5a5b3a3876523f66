/*
 * Tournament type for teams. It creates each participant as a Team with the given number, and it
 * derives the pair scoring method passed to the base from the team scoring method, which it also
 * keeps.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.score.team.method.TeamScoreMethode;
import de.pelmetra.turnier.AbstractTurnier;
import de.pelmetra.turnier.Turnierart;

import java.util.Date;

/**
 * Ein Teamturnier; seine Gruppen werten nach der Team-Scoremethode des Turniers.
 */
public class Teamturnier extends AbstractTurnier<TeamturnierGruppe, Team> {

	private final TeamScoreMethode teamScoreMethode;

	public Teamturnier(String name, String ort, Date datum, TeamScoreMethode teamScoreMethode) {
		// The team scoring method is asked for the pair method before anything is stored, so it
		// must not be null.
		super(name, ort, datum, teamScoreMethode.getPaarScoreMethode());
		this.teamScoreMethode = teamScoreMethode;
	}

	public TeamScoreMethode getTeamScoreMethode() {
		return teamScoreMethode;
	}

	@Override
	public Team createTeilnehmer(int nummer) {
		return new Team(nummer);
	}

	@Override
	public Turnierart getArt() {
		return Turnierart.TEAM;
	}
}
