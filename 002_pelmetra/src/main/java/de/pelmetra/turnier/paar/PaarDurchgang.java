/*
 * Wraps a non-team session for a pair group and narrows the inherited group and movement getters
 * to the pair types by casting what the base session returns.
 */
package de.pelmetra.turnier.paar;

import de.pelmetra.movement.paar.PaarDurchgangMovement;
import de.pelmetra.turnier.BegegnungDurchgang;
import de.pelmetra.turnier.nichtteam.NichtTeamDurchgang;

/**
 * A session of a pair group, played from the encounters of its pair movement.
 */
public class PaarDurchgang extends NichtTeamDurchgang implements BegegnungDurchgang {

	public PaarDurchgang(PaarturnierGruppe gruppe) {
		super(gruppe);
	}

	@Override
	public PaarturnierGruppe getGruppe() {
		return (PaarturnierGruppe) super.getGruppe();
	}

	@Override
	public PaarDurchgangMovement getMovement() {
		// The cast throws a ClassCastException if the base session holds a movement of any other
		// type.
		return (PaarDurchgangMovement) super.getMovement();
	}
}
