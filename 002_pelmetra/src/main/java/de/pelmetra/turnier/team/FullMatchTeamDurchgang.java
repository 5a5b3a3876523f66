/*
 * Narrows a team session to one driven by a FullTeamDurchgangMovement and lets callers create a
 * board series for a given scope.
 */
package de.pelmetra.turnier.team;

import de.pelmetra.movement.team.FullTeamDurchgangMovement;
import de.pelmetra.turnier.Boardserie;
import de.pelmetra.turnier.BoardserienScope;

/**
 * Team-Durchgang aus vollständigen Matches, deren Boards frei in Boardserien eingeteilt werden.
 */
public interface FullMatchTeamDurchgang extends TeamDurchgang {

	@Override
	FullTeamDurchgangMovement getMovement();

	Boardserie createBoardserie(BoardserienScope scope);
}
