/*
 * Value for one pairing of indices. It is a bye when second is negative and a Sandkasten when
 * third is set, so a Sandkasten is never a bye.
 */
package de.pelmetra.movement.math;

/**
 * One pairing of a round: a bye (only first), a match (first against second) or a three-team
 * group (first, second and third). Unused places hold -1.
 */
public record Pairing(int first, int second, int third) {

	public Pairing(int bye) {
		this(bye, -1, -1);
	}

	public Pairing(int first, int second) {
		this(first, second, -1);
	}

	public boolean isBye() {
		return second < 0;
	}

	public boolean isSandkasten() {
		return third >= 0;
	}
}
