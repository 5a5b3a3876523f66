/*
 * Joins the team session contract and the match-based contract, and returns one division movement
 * per index, typed by A.
 */
package de.pelmetra.movement.team;

import de.pelmetra.movement.BegegnungDurchgangMovement;

/**
 * Team-Movement aus festen Begegnungen der Paare (Paarnummer modulo 100 ist die Teamnummer), mit
 * einem Abteilungs-Movement je Abteilung.
 */
public interface TeamBegegnungDurchgangMovement<A> extends TeamDurchgangMovement, BegegnungDurchgangMovement {

	A getAbteilungMovement(int abteilung);

	@Override
	TeamBegegnungDurchgangMovement<A> clone();
}
