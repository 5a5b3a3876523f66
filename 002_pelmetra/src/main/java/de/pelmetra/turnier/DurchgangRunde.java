/*
 * Compares the session first and the round only on a tie, so (1,5) comes before (2,1); this agrees
 * with the record's equals.
 */
package de.pelmetra.turnier;

/**
 * A round within a session (Durchgang); both numbers start at 1. Orders by session, then round.
 */
public record DurchgangRunde(int durchgang, int runde) implements Comparable<DurchgangRunde> {

	/**
	 * The first round of the session.
	 */
	public DurchgangRunde(int durchgang) {
		this(durchgang, 1);
	}

	@Override
	public int compareTo(DurchgangRunde other) {
		int result = Integer.compare(durchgang, other.durchgang);
		return result != 0 ? result : Integer.compare(runde, other.runde);
	}
}
