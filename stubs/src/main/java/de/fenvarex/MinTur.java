/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: tournament status and visibility.
 */
package de.fenvarex;

public class MinTur {

	public enum Status {
		Aktiv, Pausiert
	}

	/** Wer die Ergebnisse sehen darf (Byte 0 bis 3). */
	public enum Security {
		PUBLIC, DBV_MEMBERS, CLUB_MEMBERS_AND_PARTICIPANTS, PARTICIPANTS;

		public static Security getByByte(byte b) {
			return values()[b];
		}
	}
}
