/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: a participant (pair, team) of an
 * uploaded class.
 */
package de.fenvarex.turnier;

public interface ITeilnehmerUnit {

	/** Land des Teilnehmers als Code der Länderliste (de.fenvarex.turnier.upload.Country). */
	void setLand(int land);
}
