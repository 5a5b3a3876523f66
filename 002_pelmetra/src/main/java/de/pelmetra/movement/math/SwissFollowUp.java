/*
 * Holds one round's pairing state in a Swiss pairing search and links to a state for the next
 * round that is created on demand. Fixed players for the round come from swiss, plus any inherited
 * from the previous round's nextRoundPaired, and current starts as the complement of roundPaired.
 * Subclasses mark players as temporarily paired and later unmark them with matching calls. Every
 * linked round shares one PlayedInfo that records who has played whom.
 */
package de.pelmetra.movement.math;

import java.util.BitSet;

public abstract class SwissFollowUp {
	protected final int anz;
	protected final int roundIndex;
	protected final Swiss swiss;

	protected final PlayedInfo played;
	
	// Players that have not yet been paired in this round.
	protected final BitSet current;

	// Players already paired in this round.
	protected final BitSet roundPaired;

	// Players already paired in the next round.
	protected final BitSet nextRoundPaired;
	
	// Players paired fixed in this round; unmarkPaired never releases them.
	protected final BitSet fixedRoundPaired;

	// Temporary pairings per player; a player is released when the count drops to 0.
	protected int[] temporaryPairedCounts;
	
	protected SwissFollowUp followUp;

	protected SwissFollowUp(Swiss swiss, PlayedInfo played, int roundIndex) {
		this(swiss, played, roundIndex, null);
	}

	/**
	 * or copies the bits inheritedRoundPaired holds at this moment, so later changes to that set
	 * do not reach this round.
	 */
	protected SwissFollowUp(Swiss swiss, PlayedInfo played, int roundIndex, BitSet inheritedRoundPaired) {
		this.anz = swiss.anz;
		this.swiss = swiss;
		this.roundIndex = roundIndex;
		this.played = played;
		this.fixedRoundPaired = swiss.getPairedForRound(roundIndex);
		if(inheritedRoundPaired != null)
			fixedRoundPaired.or(inheritedRoundPaired);
		
		this.roundPaired = (BitSet) fixedRoundPaired.clone();
		this.current = new BitSet(anz);
		current.set(0, anz);
		current.andNot(roundPaired);
		this.nextRoundPaired = swiss.getPairedForRound(roundIndex+1);
	}

	/**
	 * Check the additional conditions of subclasses.
	 */
	public abstract boolean checkFurtherRounds();

	/**
	 * The counts let one player be marked by several overlapping calls, and each mark needs its
	 * own unmark before the player is free again.
	 */
	public void markPaired(BitSet paired) {
		if(temporaryPairedCounts == null)
			temporaryPairedCounts = new int[anz];
		
		for(int player=paired.nextSetBit(0);player>=0;player=paired.nextSetBit(player+1)) {
			temporaryPairedCounts[player]++;
			roundPaired.set(player);
		}
		
		current.andNot(paired);
	}

	public void unmarkPaired(BitSet paired) {
		if(temporaryPairedCounts == null)
			return;
		
		for(int player=paired.nextSetBit(0);player>=0;player=paired.nextSetBit(player+1)) {
			// The count check keeps extra unmarks from going negative, and fixed players stay
			// paired even when their count reaches zero.
			if(temporaryPairedCounts[player] > 0 && --temporaryPairedCounts[player] == 0 && !fixedRoundPaired.get(player)) {
				roundPaired.clear(player);
				current.set(player);
			}
		}
	}
	
	public SwissFollowUp getFollowUp() {
		// Created once and cached, and null when swiss reports no further rounds. The follow-up
		// shares this PlayedInfo and takes as fixed the bits nextRoundPaired holds at that moment.
		if(followUp == null && swiss.hasFurtherRoundsAfter(roundIndex)) {
			followUp = createFollowUp(swiss, played, roundIndex+1, nextRoundPaired);
		}
		return followUp;
	}

	protected abstract SwissFollowUp createFollowUp(Swiss swiss, PlayedInfo played, int roundIndex, BitSet inheritedRoundPaired);

	protected void markPlayed(int a, int b) {
		played.markPlayed(a, b);
	}
	
	protected void markPlayed(int a, int b, int c) {
		played.markPlayed(a, b, c);
	}
	protected void unmarkPlayed(int a, int b) {
		played.unmarkPlayed(a, b);
	}

	protected void unmarkPlayed(int a, int b, int c) {
		played.unmarkPlayed(a, b, c);
	}
	
	protected final boolean isPlayed(int a, int b) {
		return played.isPlayed(a, b);
	}
	
	protected final boolean isPlayed(int a, int b, int c) {
		return played.isPlayed(a, b, c);
	}
	
	/**
	 * Returns a copy with a cloned BitSet, so marks on it leave the original unchanged.
	 */
	static PlayedInfo copyPlayed(PlayedInfo played) {
		return played.copy();
	}
}
