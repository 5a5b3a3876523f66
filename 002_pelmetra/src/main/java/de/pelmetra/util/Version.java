/*
 * Parses the dotted text into ints at construction and judges stability from the fourth part.
 */
package de.pelmetra.util;

import java.util.Arrays;

/**
 * A program version "major.minor.patch.build". A version with a build number other than 0 is a
 * test build between releases and so not stable ("3.7.0" and "3.7.0.0" are stable, "3.7.0.1" is
 * not).
 */
public class Version {
	private final int[] teile;

	public Version(String version) {
		// The text is trimmed, and a part that is not a number throws NumberFormatException.
		// toString prints the parsed numbers, so "3.07" comes back as "3.7".
		teile = Arrays.stream(version.trim().split("\\.")).mapToInt(Integer::parseInt).toArray();
	}

	public boolean isStable() {
		return teile.length < 4 || teile[3] == 0;
	}

	@Override
	public String toString() {
		return String.join(".", Arrays.stream(teile).mapToObj(Integer::toString).toArray(String[]::new));
	}
}
