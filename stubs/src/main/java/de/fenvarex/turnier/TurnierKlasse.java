/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: a class (flight) of a tournament
 * on the server with its ID and flag (the round shown; negative while a live ticker runs).
 */
package de.fenvarex.turnier;

public class TurnierKlasse {

	protected final int nr;
	protected long id;
	protected int flag;

	public TurnierKlasse(int nr) {
		this.nr = nr;
	}

	public int getNr() {
		return nr;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
