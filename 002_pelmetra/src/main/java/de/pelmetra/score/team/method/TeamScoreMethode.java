/*
 * Names a team scoring method whose create builds the scoring for one group. Instances of the same
 * class count as equal, so a method chosen anew still equals the stored one.
 */
package de.pelmetra.score.team.method;

import de.pelmetra.score.method.PaarScoreMethode;
import de.pelmetra.turnier.team.TeamturnierGruppe;

/**
 * Die Wahl eines Scoreverfahrens für Teams. Gleiche Methoden sind gleich.
 */
public abstract class TeamScoreMethode {

	public abstract TeamScoreverfahren create(TeamturnierGruppe gruppe);

	/** Die Methode, nach der die Paare eines Teamturniers gewertet werden. */
	public abstract PaarScoreMethode getPaarScoreMethode();

	@Override
	public boolean equals(Object obj) {
		// A subclass instance never equals an instance of its superclass.
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
