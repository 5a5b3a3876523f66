/*
 * Describes one section of a Durchgang. of builds an immutable local record whose component names
 * match the getters, so the record implements the interface directly. getDefaultName derives a
 * letter from the section index.
 */
package de.pelmetra.movement;

/**
 * A section of a Durchgang: its index (from 0), name, table count and the offset added to its
 * table numbers.
 */
public interface Abteilung {

	int getAbteilung();

	String getName();

	int getTischzahl();

	int getTischOffset();

	/**
	 * A section given by its values; the name is shown by toString.
	 */
	static Abteilung of(int abteilung, String name, int tischzahl, int tischOffset) {
		record Werte(int getAbteilung, String getName, int getTischzahl, int getTischOffset) implements Abteilung {
			@Override
			public String toString() {
				return getName;
			}
		}
		return new Werte(abteilung, name, tischzahl, tischOffset);
	}

	/**
	 * The default section name: A, B, C, ...
	 */
	static String getDefaultName(int abteilung) {
		// Index 0 gives A and index 2 gives C, by adding the index to the character code of A.
		return String.valueOf((char) ('A' + abteilung));
	}
}
