/*
 * Event whose source is the board series; getBoardserie casts the source back.
 */
package de.pelmetra.turnier;

import java.util.EventObject;

public class BoardserienEvent extends EventObject {

	public BoardserienEvent(Boardserie boardserie) {
		super(boardserie);
	}

	public Boardserie getBoardserie() {
		return (Boardserie) getSource();
	}
}
