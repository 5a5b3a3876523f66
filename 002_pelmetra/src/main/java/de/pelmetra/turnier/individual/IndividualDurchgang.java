/*
 * A session of an individual flight. Its pairings carry numbers packed by
 * Individualturnier.paarNr. getTeilnehmernummern splits these back into player numbers with nr1
 * and nr2, so each player of a partnership receives the partnership's score.
 */
package de.pelmetra.turnier.individual;

import de.pelmetra.movement.individual.IndividualDurchgangMovement;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;

/**
 * A session of an individual group. The pairings carry the partners' combined numbers; each
 * player gets the score of his partnership.
 */
public class IndividualDurchgang extends NichtTeamDurchgang implements BegegnungDurchgang {

	public IndividualDurchgang(IndividualturnierGruppe gruppe) {
		super(gruppe);
	}

	@Override
	public IndividualturnierGruppe getGruppe() {
		return (IndividualturnierGruppe) super.getGruppe();
	}

	@Override
	protected int[] getTeilnehmernummern(int paarnummer) {
		// A number below 1000 is a single player; for example 3005 gives players 3 and 5.
		return paarnummer < 1000 ? new int[] {paarnummer}
				: new int[] {Individualturnier.nr1(paarnummer), Individualturnier.nr2(paarnummer)};
	}

	@Override
	public IndividualDurchgangMovement getMovement() {
		return (IndividualDurchgangMovement) super.getMovement();
	}
}
