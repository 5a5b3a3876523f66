/*
 * The three kinds of tournament that erzeugeTurnier can create.
 */
package de.pelmetra.turnier;

public enum Turnierart {
	PAAR, TEAM, INDIVIDUAL
}
