/*
 * Gathers one or more error reports from the federation server into one checked exception whose
 * message joins their texts line by line. A single client exception can be wrapped as well; it
 * becomes a one-element list and the cause.
 */
package de.pelmetra.locale.de.dbvclient;

import de.fenvarex.DBVError;
import de.fenvarex.DBVException;
import de.pelmetra.logging.PelmeTraLogging;

import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Fehler des DBV-Servers bei einem Upload (mindestens einer).
 */
public class DBVUploadException extends Exception {

	private final List<? extends DBVError> dbvErrors;

	public DBVUploadException(List<? extends DBVError> dbvErrors) {
		super(dbvErrors.stream().map(e -> e.message).collect(Collectors.joining("\n")));
		// Copied so later changes to the caller's list do not alter the stored errors.
		this.dbvErrors = List.copyOf(dbvErrors);
	}

	public DBVUploadException(DBVException e) {
		this(List.of(new DBVError(e.getErrorType(), e.getMessage())));
		// initCause is allowed here because the delegated constructor sets no cause.
		initCause(e);
	}

	public List<? extends DBVError> getDBVErrors() {
		return dbvErrors;
	}

	/** Meldet die Fehler in das Protokoll der DBV-Schnittstelle. */
	public void logErrorsToDBV() {
		for (DBVError e : dbvErrors)
			PelmeTraLogging.getInterfacesLogger().log(Level.WARNING, "DBV error " + e.type + ": " + e.message);
	}
}
