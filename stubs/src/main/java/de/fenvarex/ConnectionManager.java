/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: a logged-in session; it keeps its own copy of
 * the user, so later changes to DBVClient.Username do not affect it.
 */
package de.fenvarex;

public class ConnectionManager {

	final LocalServer.User user;
	private boolean open = true;

	ConnectionManager(LocalServer.User user) {
		this.user = user;
	}

	public LocalServer.User getUser() {
		if (!open)
			throw new DBVException(DBVError.ErrorType.NOTLOGGEDIN, "Verbindung geschlossen");
		return user;
	}

	public void closeConnSafely() {
		open = false;
	}
}
