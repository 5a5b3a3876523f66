/*
 * Adds access to the one board series all its boards share.
 */
package de.pelmetra.turnier;

/**
 * A session whose boards all belong to one board series.
 */
public interface SingleBoardserieDurchgang extends Durchgang {

	Boardserie getBoardserie();
}
