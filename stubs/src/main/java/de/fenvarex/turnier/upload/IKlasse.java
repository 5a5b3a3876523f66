/*
 * Stand-in for the DBV client library (de.fenvarex), written for PelmeTra: a small working replacement that keeps the
 * results server's data in a local folder (see de.fenvarex.LocalServer). This file: a class of the tournament being uploaded.
 */
package de.fenvarex.turnier.upload;

public interface IKlasse {

	int getNr();

	int getFlag();

	void setFlag(int flag);
}
