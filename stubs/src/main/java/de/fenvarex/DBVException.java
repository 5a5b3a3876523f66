/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: the (unchecked) exception of a failed call.
 */
package de.fenvarex;

public class DBVException extends RuntimeException {

	private final DBVError.ErrorType errorType;

	public DBVException(DBVError.ErrorType errorType, String message) {
		super(message);
		this.errorType = errorType;
	}

	public DBVError.ErrorType getErrorType() {
		return errorType;
	}
}
