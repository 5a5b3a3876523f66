/*
 * Sizes a team session whose matches are formed round by round instead of being fixed. Its only
 * state of its own is the sandbox switch, and together with an odd team count that switch decides
 * how many tables each division gets.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.team.FreierTeamDurchgang;
import de.pelmetra.turnier.team.TeamturnierGruppe;

/**
 * Freies Team-Movement: Die Matches jeder Runde werden frei gebildet (z.B. Swiss). Bei ungerader
 * Teamzahl spielen drei Teams einen Sandkasten oder ein Team hat ein Bye.
 */
public class FreiesTeamDurchgangMovement extends AbstractExtendedFullTeamDurchgangMovement {

	private boolean sandkasten = true;

	/**
	 * @param tische Anzahl der Teams
	 * @param runden Anzahl der Runden
	 */
	public FreiesTeamDurchgangMovement(int tische, int runden) {
		super(tische);
		setRundenzahl(runden);
	}

	public boolean isSandkasten() {
		return sandkasten;
	}

	public void setSandkasten(boolean sandkasten) {
		this.sandkasten = sandkasten;
	}

	private boolean hatSandkasten() {
		// A sandbox is used only when the switch is on and the team count is odd. With an even
		// team count the switch has no effect.
		return sandkasten && getTischzahl() % 2 != 0;
	}

	/**
	 * Closed Room: ein Tisch je regulärem Match. Open Room: dazu die drei Sandkastentische, bei
	 * sitzenbleibenden Nord/Süd ein Tisch je Team.
	 */
	@Override
	protected int getAbteilungsTischzahl(int abteilung) {
		// With 9 teams and a sandbox there are (9 - 3) / 2 = 3 regular matches. Without a sandbox,
		// integer division drops the odd team and gives 9 / 2 = 4.
		int matches = (getTischzahl() - (hatSandkasten() ? 3 : 0)) / 2;
		if (abteilung > 0) {
			return matches;
		}
		// In division 0, 9 teams with a sandbox get 3 + 3 = 6 tables. They get all 9 tables when
		// North/South stay seated.
		return isNordSuedBleibenSitzen() ? getTischzahl() : matches + (hatSandkasten() ? 3 : 0);
	}

	@Override
	public FreierTeamDurchgang createDurchgang(TeamturnierGruppe gruppe) {
		return new FreierTeamDurchgang(gruppe);
	}

	@Override
	public FreiesTeamDurchgangMovement clone() {
		return (FreiesTeamDurchgangMovement) super.clone();
	}
}
