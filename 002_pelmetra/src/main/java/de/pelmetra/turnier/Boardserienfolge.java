/*
 * Holds the board ranges a movement cuts its board sets from, in a copy of the given list, so
 * later changes to the caller's list do not reach it. Minimum and maximum scan all ranges, so they
 * hold even when ranges are not in numeric order; equality and hash follow the list, order
 * included.
 */
package de.pelmetra.turnier;

import de.pelmetra.util.IntegerRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sequence of board ranges from which the board sets of a movement are cut, in playing
 * order. A simple sequence is one range from the minimum to the maximum board number.
 */
public class Boardserienfolge {

	private final List<IntegerRange> boardserien;

	public Boardserienfolge(int minBoardnummer, int maxBoardnummer) {
		this(List.of(new IntegerRange(minBoardnummer, maxBoardnummer)));
	}

	public Boardserienfolge(List<IntegerRange> boardserien) {
		this.boardserien = new ArrayList<>(boardserien);
	}

	public int getMinimumBoardnummer() {
		// Ranges 1-8 and 17-24 give minimum 1 and maximum 24; an empty list gives 0 for both.
		return boardserien.stream().mapToInt(r -> r.get(0)).min().orElse(0);
	}

	public int getMaximumBoardnummer() {
		return boardserien.stream().mapToInt(r -> r.get(r.size() - 1)).max().orElse(0);
	}

	public boolean isSimple() {
		return boardserien.size() == 1;
	}

	public IntegerRange get(int index) {
		return boardserien.get(index);
	}

	public List<IntegerRange> getBoardserien() {
		return Collections.unmodifiableList(boardserien);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (IntegerRange r : boardserien) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			// Each range shows as first to first + size - 1, e.g. "1-8, 17-24".
			sb.append(r.first()).append('-').append(r.first() + r.size() - 1);
		}
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Boardserienfolge other && boardserien.equals(other.boardserien);
	}

	@Override
	public int hashCode() {
		return boardserien.hashCode();
	}
}
