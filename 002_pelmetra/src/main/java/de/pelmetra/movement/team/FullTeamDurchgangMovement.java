/*
 * Defines what a team session of complete matches answers beyond the general team contract:
 * seating, segments, board numbering, whether boards can be duplicated, and the board series scope
 * per round. Rounds are counted from 1.
 */
package de.pelmetra.movement.team;

import de.pelmetra.turnier.BoardserienScope;

/**
 * Team-Movement aus vollständigen Matches mit Open und Closed Room (Abteilung 0 und 1).
 */
public interface FullTeamDurchgangMovement extends TeamDurchgangMovement {

	boolean isNordSuedBleibenSitzen();

	int getAnzahlSegmente();

	int getAnzahlSegmenteImSandkasten();

	boolean isEinheitlicheBoardnummern();

	/** Ob alle Tische eines Segments dieselben Boards spielen können. */
	boolean isDuplizierfaehig();

	/** Art der Boardserien in einer Runde (ab 1). */
	Class<? extends BoardserienScope> getBoardserienScope(int runde);

	@Override
	FullTeamDurchgangMovement clone();
}
