/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see LocalServer). This file: a federation member as the server lists it.
 */
package de.fenvarex;

public class MinMember {

	private final int dbvNr;
	private final String firstname, middlename, lastname, title, sex;
	private final MinClub firstClub;

	/** Aus einer Zeile der Mitgliederdatei: dbvNr;Vorname;Mittelname;Nachname;Titel;Geschlecht(m/f);Club;CP. */
	MinMember(String[] z, MinClub firstClub) {
		dbvNr = Integer.parseInt(z[0].trim());
		firstname = z[1];
		middlename = z[2];
		lastname = z[3];
		title = z[4];
		sex = z[5];
		this.firstClub = firstClub;
	}

	public int getDBVNr() {
		return dbvNr;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getMiddlename() {
		return middlename;
	}

	public String getLastname() {
		return lastname;
	}

	public String getTitle() {
		return title;
	}

	/** "m", "f" oder leer, nie null. */
	public String getSex() {
		return sex;
	}

	public MinClub getFirstClub() {
		return firstClub;
	}
}
