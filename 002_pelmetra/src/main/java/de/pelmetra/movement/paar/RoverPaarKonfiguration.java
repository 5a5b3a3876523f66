/*
 * Round range, optional table and optional axis for placing a rover pair; a negative axis becomes
 * null and bisRunde below abRunde is rejected.
 */
package de.pelmetra.movement.paar;

public record RoverPaarKonfiguration(int abRunde, Integer bisRunde, Integer tisch, Integer achse) {

	public RoverPaarKonfiguration {
		if (achse != null && achse < 0) {
			achse = null;
		}
		if (bisRunde != null && bisRunde < abRunde) {
			throw new IllegalArgumentException("bisRunde < abRunde");
		}
	}

	public RoverPaarKonfiguration(int abRunde, Integer tisch, Integer achse) {
		this(abRunde, null, tisch, achse);
	}

}
