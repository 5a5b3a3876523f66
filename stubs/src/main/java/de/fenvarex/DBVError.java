/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: an error reported by the server.
 */
package de.fenvarex;

public class DBVError {

	public enum ErrorType {
		NOTLOGGEDIN, WRONGLOGIN, NOTEXISTING, PERMISSION, SERVER
	}

	public final ErrorType type;
	public final String message;

	public DBVError(ErrorType type, String message) {
		this.type = type;
		this.message = message;
	}

	@Override
	public String toString() {
		return type + ": " + message;
	}
}
