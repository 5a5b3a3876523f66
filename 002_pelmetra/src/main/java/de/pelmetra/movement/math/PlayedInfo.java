package de.pelmetra.movement.math;

import java.util.BitSet;

/**
 * This class provides methods to track which pairs have already played against each other. 
 * Additionally, when three pairs a, b, and c are marked as played, it is assumed that they also played against each other. 
 * If adding a player to a group of three should be decided, the method isPlayed(a, b, c) can be used to find out if this group of three has already played against each other. 
 * For example, if the player group [a,b,c] is marked as played, isPlayed(a, b, d) returns true.
 */
public final class PlayedInfo {

	private final BitSet played;
	private final int[] offsets;

	/**
	 * Each unordered pair of players 0 to anz-1 gets one bit. Row i holds the pairs (i, j) with j
	 * > i and starts at offsets[i]. Example: anz 4 gives offsets {0, 3, 5} and 6 bits.
	 */
	public PlayedInfo(int anz) {
		this(new int[anz-1], new BitSet(anz*(anz-1)/2));
		for(int i=0, offset=0;i<anz-1;i++) {
			offsets[i] = offset;
			offset += anz-1-i;
		}
	}
	
	private PlayedInfo(int[] offsets, BitSet played) {
		this.played = played;
		this.offsets = offsets;
	}
	
	public PlayedInfo copy() {
		// offsets never change after construction, so the copy shares them and only the bits are
		// cloned.
		return new PlayedInfo(offsets, (BitSet) played.clone());
	}
	
	/**
	 * Return if two pairs have already played against each other.
	 */
	public boolean isPlayed(int a, int b) {
		return played.get(index(a, b));
	}
	
	/**
	 * Mark that two pairs have played against each other.
	 */
	public void markPlayed(int a, int b) {
		played.set(index(a, b));
	}

	/**
	 * Mark that two pairs have not played against each other.
	 */
	public void unmarkPlayed(int a, int b) {
		played.clear(index(a, b));
	}

	/**
	 * Return if three pairs have already played against each other.
	 */
	public boolean isPlayed(int a, int b, int c) {
		return isPlayed(a, b) || isPlayed(a, c) || isPlayed(b, c);
	}
	
	/**
	 * Mark that three pairs have played against each other.
	 */
	public void markPlayed(int a, int b, int c) {
		markPlayed(a, b);
		markPlayed(a, c);
		markPlayed(b, c);
	}

	/**
	 * Mark that three pairs have not played against each other.
	 */
	public void unmarkPlayed(int a, int b, int c) {
		// Clears all three pairs, including any that were marked on their own.
		unmarkPlayed(a, b);
		unmarkPlayed(a, c);
		unmarkPlayed(b, c);
	}

	/**
	 * Example with anz 4: index(3, 1) = offsets[1] + 3 - 1 - 1 = 4.
	 */
	private int index(int a, int b) {
		if(a < b)
			return offsets[a]+b-a-1;
		else if(b < a)
			return offsets[b]+a-b-1;
		else
			throw new IllegalArgumentException("a and b must be different");
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof PlayedInfo))
			return false;

		PlayedInfo pi = (PlayedInfo) obj;
		// Equal offset lengths mean equal anz.
		return offsets.length == pi.offsets.length && played.equals(pi.played);
	}

	@Override
	public int hashCode() {
		return 31 * offsets.length + played.hashCode();
	}
}
