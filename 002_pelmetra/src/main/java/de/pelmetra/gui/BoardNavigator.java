/*
 * Navigation over the boards of a session: listeners learn of changes to the section, the current
 * board and the board series, and boards are looked up by number between getMinBoardnummer and
 * getMaxBoardnummer.
 */
package de.pelmetra.gui;

import de.pelmetra.scorezettel.Board;

/**
 * Gives the boards of a session and the board and section currently shown.
 */
public interface BoardNavigator
{
  void addBoardNavigatorListener(BoardNavigatorListener listener);

  void removeBoardNavigatorListener(BoardNavigatorListener listener);

  int getMinBoardnummer();

  int getMaxBoardnummer();

  /** Null if there is no board with this number. */
  Board getBoard(int boardnummer);

  /** The section shown; below 0 for the whole board. */
  int getAktuelleAbteilung();

  Board getAktuellesBoard();

  void setAktuellesBoard(Board board);
}
