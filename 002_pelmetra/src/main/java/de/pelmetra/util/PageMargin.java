/*
 * An immutable record of four margins in the order top, right, bottom, left.
 */
package de.pelmetra.util;

/**
 * The print margins of a page in millimetres.
 */
public record PageMargin(int oben, int rechts, int unten, int links) {

	/** 10 mm on every side. */
	public static PageMargin getDefaultMargin() {
		return new PageMargin(10, 10, 10, 10);
	}
}
