/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: a club or regional body of the federation.
 */
package de.fenvarex;

public class MinClub {

	public final int Nr;
	public final String Name;
	/** Nummer des übergeordneten Verbands; der DBV selbst (Nummer 0) hat -1. */
	public final int ParentNr;

	MinClub(int nr, String name, int parentNr) {
		Nr = nr;
		Name = name;
		ParentNr = parentNr;
	}

	/** Mitglied eines Clubs, wie es der Club abruft: mit der Angabe, ob es Clubpunkte sammelt. */
	public static class ClubMember extends MinMember {

		private final boolean collectsCP;

		ClubMember(String[] z, MinClub club) {
			super(z, club);
			collectsCP = z.length > 7 && (z[7].trim().equals("1") || z[7].trim().equalsIgnoreCase("true"));
		}

		public boolean collectsCP() {
			return collectsCP;
		}
	}
}
