/*
 * Base for scopes that say which boards a series spans: each subclass supplies a type code, an id,
 * a description and a covers test, and passes a list of order numbers. Scopes sort by type and
 * then by those numbers, and two scopes are equal only when they are the same class and compare as
 * 0.
 */
package de.pelmetra.turnier;

import de.pelmetra.turnier.team.MatchBoardserienScope;
import de.pelmetra.turnier.team.MatchSegmentBoardserienScope;
import de.pelmetra.turnier.team.SegmentBoardserienScope;
import de.pelmetra.turnier.team.TischBoardserienScope;

import java.util.Arrays;

public abstract class BoardserienScope implements Comparable<BoardserienScope> {

	/**
	 * Stored as passed in, without copying; compareTo and hashCode read it directly.
	 */
	private final int[] ordnungsNr;

	protected BoardserienScope(int[] ordnungsNr) {
		this.ordnungsNr = ordnungsNr;
	}

	/**
	 * Compares order numbers element by element, and when one list is a prefix of the other the
	 * shorter sorts first. For example, [2] against [2,1] gives -1, and [3] against [2,5] gives 1
	 * at the first element.
	 */
	public int compareTo(BoardserienScope scope) {
		// Zunaechst nach Typ
		int result = getTyp() - scope.getTyp();
		if (result != 0) {
			return result;
		}
		// Dann nach Ordnungsnummer
		for (int i = 0; i < ordnungsNr.length; i++) {
			// scope ist "kleiner"
			if (scope.ordnungsNr.length <= i) {
				return 1;
			}
			result = ordnungsNr[i] - scope.ordnungsNr[i];
			if (result != 0) {
				return result;
			}
		}
		// 'this' ist kleiner
		if (scope.ordnungsNr.length > ordnungsNr.length) {
			return -1;
		}
		return 0;
	}

	@Override
	public int hashCode() {
		// Uses only the order numbers, which stays consistent with equals because equal scopes
		// have equal arrays.
		return Arrays.hashCode(ordnungsNr);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (getClass().equals(obj.getClass())
				&& compareTo((BoardserienScope) obj) == 0) {
			return true;
		}
		return false;
	}

	public abstract boolean isDupliziert();
	
	/**
	 * Answers from the class alone, without an instance: the four listed classes count as
	 * duplicated, and any other class is asserted to be one of the two match scopes.
	 */
	public static boolean isDupliziert(Class<? extends BoardserienScope> scopeClass) {
		if (DurchgangsBoardserienScope.class.equals(scopeClass)
				|| RundenBoardserienScope.class.equals(scopeClass)
				|| SegmentBoardserienScope.class.equals(scopeClass)
				|| TischBoardserienScope.class.equals(scopeClass)) {
			return true;
		}
		assert MatchBoardserienScope.class.equals(scopeClass)
				|| MatchSegmentBoardserienScope.class.equals(scopeClass);
		return false;
	}

	/**
	 * Gibt eine nutzerfreundliche Beschreibung des Scopes zurueck.
	 */
	@Override
	public abstract String toString();

	public abstract String getId();

	public abstract int getTyp();

	public abstract boolean covers(BoardserienScope scope);

}
