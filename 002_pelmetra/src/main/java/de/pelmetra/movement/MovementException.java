/*
 * Checked exception, so callers that build a movement must handle it; it carries only a message,
 * no cause.
 */
package de.pelmetra.movement;

/**
 * A movement cannot be built or is faulty; the message says why.
 */
@SuppressWarnings("serial")
public class MovementException extends Exception {

	public MovementException(String message) {
		super(message);
	}
}
