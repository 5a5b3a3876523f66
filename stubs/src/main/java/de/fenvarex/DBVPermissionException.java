/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: the user lacks the right for a club.
 */
package de.fenvarex;

public class DBVPermissionException extends DBVException {

	public DBVPermissionException(String message) {
		super(DBVError.ErrorType.PERMISSION, message);
	}
}
