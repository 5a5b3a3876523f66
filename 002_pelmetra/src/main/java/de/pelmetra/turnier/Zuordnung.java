/*
 * Gives the group, and the number as an Integer, of one participant in it.
 */
package de.pelmetra.turnier;

/**
 * A participant number within a group.
 */
public interface Zuordnung<G extends Gruppe> {

	G gruppe();

	Integer nummer();
}
