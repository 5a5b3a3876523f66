/*
 * Checked exception for failed communication with an external scoring system, with or without a
 * cause.
 */
package de.pelmetra.external.score;

/**
 * Fehler bei der Kommunikation mit einem externen Scoring-System.
 */
public class ExternalScoreException extends Exception {

	public ExternalScoreException(String message) {
		super(message);
	}

	public ExternalScoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
