/*
 * Value key for a segment's place in the board schedule. As a record, its equals and hashCode use
 * the same three fields as the order, so the order agrees with equals.
 */
package de.pelmetra.turnier.team;

import java.util.Comparator;

/**
 * Ein Segment im Boardschema: Runde, Segment (beide ab 1) und roher Tisch (0 für alle Tische).
 * Sortiert nach Runde, Segment und Tisch.
 */
public record SegmentPosition(int runde, int segment, int tischRaw) implements Comparable<SegmentPosition> {

	/**
	 * Example: (2,1,0) < (2,1,3) < (2,2,0) < (3,1,0).
	 */
	private static final Comparator<SegmentPosition> ORDNUNG = Comparator.comparingInt(SegmentPosition::runde)
			.thenComparingInt(SegmentPosition::segment).thenComparingInt(SegmentPosition::tischRaw);

	@Override
	public int compareTo(SegmentPosition other) {
		return ORDNUNG.compare(this, other);
	}
}
