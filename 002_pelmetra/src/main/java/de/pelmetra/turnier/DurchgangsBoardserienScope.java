/*
 * Scope for a whole session, with type 0 and no order numbers, so all instances compare equal.
 */
package de.pelmetra.turnier;

import de.pelmetra.i18n.Movements;

public class DurchgangsBoardserienScope extends BoardserienScope {

	public DurchgangsBoardserienScope() {
		super(new int[0]);
	}
	
	@Override
	public String toString() {
		return Movements.SESSION();
	}
	
	@Override
	public boolean isDupliziert() {
		return true;
	}
	
	@Override
	public String getId() {
		return "";
	}

	@Override
	public int getTyp() {
		return 0;
	}

	@Override
	public boolean covers(BoardserienScope scope) {
		// Type 0 (itself) and type 1 (round scopes) qualify, along with any other type below 3.
		if (scope.getTyp() < 3) {
			return true;
		}
		return false;
	}

}
