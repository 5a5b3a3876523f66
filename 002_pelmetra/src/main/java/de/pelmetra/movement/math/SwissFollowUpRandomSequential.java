/*
 * Searches for a way to finish pairing the current round and every chained follow-up round, using
 * a randomized depth-first search. checkFurtherRounds starts several lanes, each a copy of this
 * round with its own shuffled player rank, and runs them in round-robin turns of a bounded number
 * of frame expansions. A frame either pairs the remaining player with the fewest unplayed
 * opponents or, when an odd count remains, forms a trio. Each child is built through copyState.
 * States proven dead are stored as keys in a set shared by all lanes, so any lane can prune them.
 */
package de.pelmetra.movement.math;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

public class SwissFollowUpRandomSequential extends SwissFollowUp {

	/**
	 * Outcome of one turn of a lane: SOLVED ends the whole search with success, PAUSED requeues
	 * the lane, EXHAUSTED drops it, and CANCELLED reports an interrupt.
	 */
	private enum SearchResult {
		SOLVED, EXHAUSTED, PAUSED, CANCELLED
	}

	/**
	 * Cap on the shared failure set, default 10000; negative values are clamped to 0, which stops
	 * any failure from being recorded.
	 */
	private static final int MAX_VISITED_STATES = Math.max(0,
			Integer.getInteger("pelmetra.swiss.randomSearchVisitedStates", 10000));
	/**
	 * Number of lanes searched side by side, at least 1, default 8.
	 */
	private static final int RANDOM_SEARCH_LANES = Math.max(1,
			Integer.getInteger("pelmetra.swiss.randomSearchRestarts", 8));
	/**
	 * Number of new frames a lane may initialize per turn before it yields, at least 1, default
	 * 100.
	 */
	private static final int SEARCH_QUANTUM = Math.max(1,
			Integer.getInteger("pelmetra.swiss.randomSearchRestartNodes", 100));

	/**
	 * Permutation of 0..anz-1 that seeds the order in which this round's frames consider players.
	 */
	private final int[] randomRank;

	public SwissFollowUpRandomSequential(Swiss swiss, PlayedInfo played, int roundIndex) {
		super(swiss, played, roundIndex);
		this.randomRank = createRandomRank(this.anz);
	}

	@Override
	protected SwissFollowUp createFollowUp(Swiss swiss, PlayedInfo played, int roundIndex,
			java.util.BitSet inheritedRoundPaired) {
		// Every follow-up round gets an independently shuffled rank rather than reusing this
		// round's.
		return new SwissFollowUpRandomSequential(swiss, played, roundIndex, inheritedRoundPaired,
				createRandomRank(this.anz));
	}

	private SwissFollowUpRandomSequential(Swiss swiss, PlayedInfo played, int roundIndex,
			java.util.BitSet inheritedRoundPaired, int[] randomRank) {
		super(swiss, played, roundIndex, inheritedRoundPaired);
		// Cloned so the caller's array, for example a lane rank, is not shared with this instance.
		this.randomRank = randomRank.clone();
	}

	/**
	 * Builds a round bound to playedCopy and the given rank, then overwrites its four pairing
	 * bitsets with this round's bits via clear and or, whatever the constructor put there. The
	 * follow-up chain is copied recursively with the same playedCopy, and each link keeps its own
	 * rank.
	 */
	private SwissFollowUpRandomSequential copyForTask(PlayedInfo playedCopy, int[] rank) {
		SwissFollowUpRandomSequential copy = new SwissFollowUpRandomSequential(swiss, playedCopy, roundIndex,
				fixedRoundPaired, rank);
		copy.current.clear();
		copy.current.or(current);
		copy.fixedRoundPaired.clear();
		copy.fixedRoundPaired.or(fixedRoundPaired);
		copy.roundPaired.clear();
		copy.roundPaired.or(roundPaired);
		copy.nextRoundPaired.clear();
		copy.nextRoundPaired.or(nextRoundPaired);
		copy.temporaryPairedCounts = temporaryPairedCounts == null ? null : temporaryPairedCounts.clone();
		if (followUp != null) {
			SwissFollowUpRandomSequential next = (SwissFollowUpRandomSequential) followUp;
			copy.followUp = next.copyForTask(playedCopy, next.randomRank);
		}
		return copy;
	}

	SwissFollowUpRandomSequential copyForSearchEnvironment(PlayedInfo playedCopy) {
		return copyForTask(playedCopy, this.randomRank);
	}

	/**
	 * Returns a shuffled permutation of 0..anz-1; for anz 0 the array is empty.
	 */
	private static int[] createRandomRank(int anz) {
		int[] rank = new int[anz];
		for (int i = 0; i < anz; i++) {
			rank[i] = i;
		}
		shuffle(rank);
		return rank;
	}

	/**
	 * Fisher-Yates shuffle in place: going down from the last index, each slot swaps with a random
	 * slot at or below it.
	 */
	private static void shuffle(int[] values) {
		for (int i = values.length - 1; i > 0; i--) {
			int swapWith = ThreadLocalRandom.current().nextInt(i + 1);
			int value = values[i];
			values[i] = values[swapWith];
			values[swapWith] = value;
		}
	}

	/**
	 * Collects the players still set in current, in rank order, and then shuffles them. The result
	 * is a fresh random order of the remaining players, with a length equal to current's
	 * cardinality.
	 */
	private static int[] shuffledRemaining(int[] rank, BitSet current) {
		int[] remaining = new int[current.cardinality()];
		int index = 0;
		for (int player : rank) {
			if (current.get(player)) {
				remaining[index++] = player;
			}
		}
		shuffle(remaining);
		return remaining;
	}

	/**
	 * Returns the entries of rank other than first in random order; the array has one slot fewer
	 * than rank, and it is empty when rank is empty.
	 */
	private static int[] shuffledPartners(int[] rank, int first) {
		int[] partners = new int[Math.max(0, rank.length - 1)];
		int index = 0;
		for (int player : rank) {
			if (player != first) {
				partners[index++] = player;
			}
		}
		shuffle(partners);
		return partners;
	}

	/**
	 * Returns true once any lane reaches a round with no remaining players and no follow-up.
	 * Returns false when the thread is interrupted or every lane is exhausted. The interrupt flag
	 * is only read, never cleared.
	 */
	@Override
	public boolean checkFurtherRounds() {
		Set<SearchKey> completedFailures = new HashSet<>();
		Deque<SearchSession> pending = new ArrayDeque<>();
		for (int lane = 0; lane < RANDOM_SEARCH_LANES; lane++) {
			// Lane 0 reuses this round's rank; the other lanes draw new ranks, so the lanes
			// explore different orders.
			int[] rank = lane == 0 ? this.randomRank : createRandomRank(this.anz);
			pending.addLast(new SearchSession(createInitialState(rank)));
		}

		// each lane searches a limited number of nodes in turn, sharing the known failed states
		while (true) {
			if (Thread.currentThread().isInterrupted()) {
				return false;
			}
			SearchSession session = pending.removeFirst();
			// Failures found by one lane are visible to every later turn of every lane.
			SearchResult result = session.advance(SEARCH_QUANTUM, completedFailures);
			if (result == SearchResult.SOLVED) {
				return true;
			}
			if (result == SearchResult.CANCELLED) {
				return false;
			}
			if (result == SearchResult.PAUSED) {
				pending.addLast(session);
			}
			// Only reachable after an EXHAUSTED lane was dropped; with no lane left the search
			// gives up.
			if (pending.isEmpty()) {
				return false;
			}
		}
	}

	/**
	 * Each lane starts from a copy made by copyForTask, so search steps mutate the copies rather
	 * than this object's bitsets.
	 */
	private SwissFollowUpRandomSequential createInitialState(int[] rank) {
		PlayedInfo playedCopy = copyPlayed(played);
		return copyForTask(playedCopy, rank);
	}

	/**
	 * One lane: an explicit stack of frames replaces recursion, so a lane can stop mid-search and
	 * resume on its next turn.
	 */
	private final class SearchSession {
		private final Deque<SearchFrame> pending = new ArrayDeque<>();

		private SearchSession(SwissFollowUpRandomSequential initial) {
			pending.push(new SearchFrame(initial));
		}

		/**
		 * A frame counts toward nodeLimit when it is first initialized. Once nodeLimit frames are
		 * counted, the next uninitialized frame makes the lane pause with its stack intact; with a
		 * limit of 100, the 101st new frame returns PAUSED before it is touched. Later visits to a
		 * frame ask it for its next child, which is pushed; when no child is left, the frame is
		 * marked failed and popped.
		 */
		private SearchResult advance(int nodeLimit, Set<SearchKey> completedFailures) {
			int expanded = 0;
			while (!this.pending.isEmpty() && !Thread.currentThread().isInterrupted()) {
				SearchFrame frame = this.pending.peek();
				if (!frame.initialized) {
					if (expanded == nodeLimit) {
						return SearchResult.PAUSED;
					}
					expanded++;
					frame.initialized = true;
					SearchKey key = new SearchKey(frame.round);
					if (completedFailures.contains(key)) {
						this.pending.pop();
						continue;
					}
					frame.failureKey = key;
					// An empty round counts as solved only when no follow-up exists; otherwise the
					// search continues into the follow-up round object itself, without copying it.
					if (frame.round.current.isEmpty()) {
						SwissFollowUp next = frame.round.getFollowUp();
						if (next == null) {
							return SearchResult.SOLVED;
						}
						SwissFollowUpRandomSequential nextRound = (SwissFollowUpRandomSequential) next;
						// A single leftover player in the next round can be neither paired nor put
						// into a trio, so this branch fails at once.
						if (nextRound.current.cardinality() == 1) {
							markFailed(frame, completedFailures);
							this.pending.pop();
						} else {
							this.pending.push(new SearchFrame(nextRound));
						}
						continue;
					}
					if (frame.round.current.cardinality() == 1) {
						markFailed(frame, completedFailures);
						this.pending.pop();
						continue;
					}
				}

				SwissFollowUpRandomSequential child = frame.nextChild();
				if (child == null) {
					markFailed(frame, completedFailures);
					this.pending.pop();
				} else {
					this.pending.push(new SearchFrame(child));
				}
			}
			return Thread.currentThread().isInterrupted() ? SearchResult.CANCELLED : SearchResult.EXHAUSTED;
		}

		/**
		 * Records a failure only while the set is below its cap; once the set is full, existing
		 * keys still prune but new failures are not stored.
		 */
		private void markFailed(SearchFrame frame, Set<SearchKey> completedFailures) {
			if (frame.failureKey != null && completedFailures.size() < MAX_VISITED_STATES) {
				completedFailures.add(frame.failureKey);
			}
		}
	}

	/**
	 * Copies a round together with its chain, using the result of copyPlayed on that round's
	 * played record and keeping the round's rank.
	 */
	private SwissFollowUpRandomSequential copyState(SwissFollowUpRandomSequential round) {
		PlayedInfo playedCopy = copyPlayed(round.played);
		return round.copyForTask(playedCopy, round.randomRank);
	}

	/**
	 * Search state for one round object: it fixes the candidate order once and keeps cursors, so
	 * nextChild returns each alternative at most once across calls.
	 */
	private final class SearchFrame {
		private final SwissFollowUpRandomSequential round;
		private final boolean sandboxPending;
		private final int[] alternativeRank;
		private final int[] partnerAlternatives;
		private final int firstPlayer;
		private boolean initialized;
		private int nextPartnerRank;
		private int firstSandboxRank;
		/**
		 * The trio cursors start at positions 0, 1 and 2, and every reset keeps them in ascending
		 * order.
		 */
		private int secondSandboxRank = 1;
		private int thirdSandboxRank = 2;
		private SearchKey failureKey;

		private SearchFrame(SwissFollowUpRandomSequential round) {
			this.round = round;
			// An odd number of remaining players needs one trio; an even number is split into
			// pairs, one pair per child.
			this.sandboxPending = round.current.cardinality() % 2 != 0;
			if (!this.sandboxPending) {
				this.alternativeRank = shuffledRemaining(round.randomRank, round.current);
				this.firstPlayer = selectMostConstrainedPlayer(round, this.alternativeRank);
				this.partnerAlternatives = shuffledPartners(this.alternativeRank, this.firstPlayer);
			} else {
				this.alternativeRank = shuffledRemaining(round.randomRank, round.current);
				this.partnerAlternatives = new int[0];
				this.firstPlayer = -1;
			}
		}

		/**
		 * Picks the player with the fewest unplayed opponents in rank, with ties going to the
		 * earlier player. Counting for a player stops once it reaches the best count so far. A
		 * player with zero options is returned at once, and pairing it yields no child. Example:
		 * counts of 3, 1 and 2 select the second player.
		 */
		private int selectMostConstrainedPlayer(SwissFollowUpRandomSequential state, int[] rank) {
			int selected = -1;
			int fewestOptions = Integer.MAX_VALUE;
			for (int player : rank) {
				int options = 0;
				for (int opponent : rank) {
					if (player == opponent || state.isPlayed(player, opponent)) {
						continue;
					}
					options++;
					if (options >= fewestOptions) {
						break;
					}
				}
				if (options == 0) {
					return player;
				}
				if (options < fewestOptions) {
					selected = player;
					fewestOptions = options;
				}
			}
			return selected;
		}

		private SwissFollowUpRandomSequential nextChild() {
			return this.sandboxPending ? nextSandkastenChild() : nextPairingChild();
		}

		/**
		 * Tries partners for firstPlayer in shuffled order, skipping any already played. Each
		 * child removes both players from current and records the pair as played. firstPlayer is
		 * -1 here only when no player remains.
		 */
		private SwissFollowUpRandomSequential nextPairingChild() {
			if (this.firstPlayer < 0) {
				return null;
			}
			while (this.nextPartnerRank < this.partnerAlternatives.length) {
				int second = this.partnerAlternatives[this.nextPartnerRank++];
				if (round.isPlayed(this.firstPlayer, second)) {
					continue;
				}
				SwissFollowUpRandomSequential child = copyState(round);
				child.current.clear(this.firstPlayer);
				child.current.clear(second);
				child.markPlayed(this.firstPlayer, second);
				return child;
			}
			return null;
		}

		/**
		 * Enumerates position triples first < second < third in alternativeRank in lexicographic
		 * order, resuming where the last call stopped. Players set in nextRoundPaired are skipped,
		 * as is any triple that contains an already played pair. A trio child removes the three
		 * players from current, marks them played, and marks them paired in its follow-up round.
		 */
		private SwissFollowUpRandomSequential nextSandkastenChild() {
			int length = this.alternativeRank.length;
			while (this.firstSandboxRank < length - 2) {
				int first = this.alternativeRank[this.firstSandboxRank];
				if (round.nextRoundPaired.get(first)) {
					this.firstSandboxRank++;
					this.secondSandboxRank = this.firstSandboxRank + 1;
					this.thirdSandboxRank = this.secondSandboxRank + 1;
					continue;
				}
				while (this.secondSandboxRank < length - 1) {
					int second = this.alternativeRank[this.secondSandboxRank];
					if (round.nextRoundPaired.get(second) || round.isPlayed(first, second)) {
						this.secondSandboxRank++;
						this.thirdSandboxRank = this.secondSandboxRank + 1;
						continue;
					}
					while (this.thirdSandboxRank < length) {
						int third = this.alternativeRank[this.thirdSandboxRank];
						if (round.nextRoundPaired.get(third) || round.isPlayed(first, third)
								|| round.isPlayed(second, third)) {
							this.thirdSandboxRank++;
							continue;
						}
						// Advanced before returning, so the next call continues with the following
						// third player.
						this.thirdSandboxRank++;
						SwissFollowUpRandomSequential child = copyState(round);
						child.current.clear(first);
						child.current.clear(second);
						child.current.clear(third);
						child.markPlayed(first, second, third);
						SwissFollowUp next = child.getFollowUp();
						if (next != null) {
							java.util.BitSet trio = new java.util.BitSet(anz);
							trio.set(first);
							trio.set(second);
							trio.set(third);
							next.markPaired(trio);
						}
						return child;
					}
					this.secondSandboxRank++;
					this.thirdSandboxRank = this.secondSandboxRank + 1;
				}
				this.firstSandboxRank++;
				this.secondSandboxRank = this.firstSandboxRank + 1;
				this.thirdSandboxRank = this.secondSandboxRank + 1;
			}
			return null;
		}
	}

	/**
	 * Identity of a search state for pruning: a copy of the played record, the round index, and
	 * the pairing bitsets of this round and of every later round up to the last follow-up round.
	 */
	private static final class SearchKey {
		private final PlayedInfo played;
		private final int roundIndex;
		private final long[] state;
		private final int hashCode;

		private SearchKey(SwissFollowUpRandomSequential round) {
			this.played = copyPlayed(round.played);
			this.roundIndex = round.roundIndex;
			List<long[]> masks = new ArrayList<>();
			masks.add(round.current.toLongArray());
			masks.add(round.roundPaired.toLongArray());

			// Later rounds take their bits from the follow-up chain while it lasts; rounds beyond
			// the chain fall back to the paired sets held by swiss.
			int lastRound = round.roundIndex + round.swiss.remainingFollowUpRounds(round.roundIndex + 1);
			SwissFollowUpRandomSequential followUp = round.followUp == null ? null
					: (SwissFollowUpRandomSequential) round.followUp;
			for (int index = round.roundIndex + 1; index <= lastRound; index++) {
				BitSet paired = followUp == null ? round.swiss.getPairedForRound(index) : followUp.roundPaired;
				masks.add(paired.toLongArray());
				followUp = followUp != null && followUp.followUp != null
						? (SwissFollowUpRandomSequential) followUp.followUp
						: null;
			}
			// Each mask is stored as its length followed by its words, so different splits of the
			// same words never compare equal. Example: masks of 1 and 2 words give 2 + 3 = 5
			// longs, laid out as [1, a, 2, b, c].
			int length = masks.stream().mapToInt(entry -> entry.length + 1).sum();
			this.state = new long[length];
			int offset = 0;
			for (long[] mask : masks) {
				this.state[offset++] = mask.length;
				System.arraycopy(mask, 0, this.state, offset, mask.length);
				offset += mask.length;
			}

			// Computed once here, because the key is hashed on every lookup in the shared failure
			// set.
			this.hashCode = 31 * (31 * played.hashCode() + roundIndex) + Arrays.hashCode(this.state);
		}

		@Override
		public int hashCode() {
			return this.hashCode;
		}

		@Override
		public boolean equals(Object other) {
			// Equal keys need the same round index, equal played records and identical state
			// arrays.
			return this == other || (other instanceof SearchKey key && this.roundIndex == key.roundIndex
					&& this.played.equals(key.played) && Arrays.equals(this.state, key.state));
		}
	}
}
