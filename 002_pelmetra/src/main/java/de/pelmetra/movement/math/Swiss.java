/*
 * Computes one round of Swiss pairings by a depth-first search over an explicit stack of search
 * frames. Each frame picks one pair, or first one trio when the number of unpaired participants is
 * odd, and undoes its choice on backtrack. All mutable search state is read through accessors that
 * switch to a per-thread SearchFrameEnvironment copy when one is active, so the same frame code
 * runs on the calling thread and on workers. With search processors configured, a ParallelSearch
 * forks the untried alternatives of stacked frames into worker tasks and chains them as fallbacks.
 * A worker result can replace the owner's search after a minimum wait, and failed unpaired sets
 * are cached to skip repeated subtrees.
 */
package de.pelmetra.movement.math;

import de.pelmetra.i18n.Movements;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.util.concurrent.ProgressViewManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.logging.Level;

/**
 * Base class for Swiss pairings.
 *
 */
public class Swiss {

	/**
	 * The number of cached vectors for which no placement of the participants is
	 * possible.
	 */
	private static final int FAILSIZE_LIMIT = Math.max(0, Integer.getInteger("pelmetra.swiss.failureCache", 300_000));

	/** Maximum number of processors used by Swiss pairing calculation. */
	private static final int SEARCH_PROCESSORS = Math.max(0,
			Integer.getInteger("pelmetra.swiss.searchProcessors", Math.max(1, Runtime.getRuntime().availableProcessors() - 2)));

	/** Maximal number of queued search environments. */
	private static final int SEARCH_QUEUE_CAPACITY = Math
			.max(1, Integer.getInteger("pelmetra.swiss.searchQueueCapacity", Math.max(1, 10 * SEARCH_PROCESSORS)));

	/** Minimal time in milliseconds a secondary solution waits for the main solution. */
	private static final long SEARCH_MINIMUM_WAIT_MILLIS = Math
			.max(0L, Long.getLong("pelmetra.swiss.searchMinimumWaitMillis", 30_000L));

	/** Timeout in milliseconds for checkContinuation() in a worker environment. */
	private static final long SEARCH_ENVIRONMENT_CHECK_CONTINUATION_TIMEOUT_MILLIS = Math.max(1L,
			Long.getLong("pelmetra.swiss.searchEnvironmentCheckContinuationTimeoutMillis", 5_000L));

	/** Number of participants */
	protected final int anz;

	/** Number of guaranteed further Swiss pairings */
	private int finalRoundIndex;

	/** Number of played matches between participants */
	protected final PlayedInfo played;

	/**
	 * Failure cache used when neither an environment nor a ParallelSearch is active on the thread;
	 * sized by FAILSIZE_LIMIT.
	 */
	protected final BitSetCache cache;

	/** Remaining unpaired participants */
	protected final BitSet current;

	/**
	 * Participants recorded as paired for round 1 by markPaired; UnevenFrame keeps them out of the
	 * trio.
	 */
	protected final BitSet nextRoundPaired;

	/**
	 * Per-round sets of participants already paired, keyed by round index; markPaired ORs into
	 * them and the feasibility check reads them.
	 */
	private final Map<Integer, BitSet> pairedByRound;

	/**
	 * Environment whose copied state the accessors return on this thread; set only while an
	 * environment runs or a split probe executes, otherwise the instance fields apply.
	 */
	private final ThreadLocal<SearchFrameEnvironment> activeEnvironment = new ThreadLocal<>();

	/**
	 * Set only on the thread running calcPairings, so worker threads see null here and reach the
	 * pool through their environment instead.
	 */
	private final ThreadLocal<ParallelSearch> activeParallelSearch = new ThreadLocal<>();

	/**
	 * Stack of the searchPairings call on this thread, read by checkContinuation to rebuild the
	 * candidate and by ParallelSearch to fork alternatives; saved and restored around nested
	 * calls.
	 */
	private final ThreadLocal<Deque<SearchFrame>> activeSearchFrames = new ThreadLocal<>();

	/**
	 * Null when no further rounds are guaranteed; every complete pairing is then accepted without
	 * a continuation check.
	 */
	protected SwissFollowUp followUp;

	/**
	 * All anz participants start in the unpaired set, with no further rounds guaranteed until
	 * guaranteeFurtherRounds is called.
	 */
	public Swiss(int anz) {
		this.anz = anz;
		this.played = new PlayedInfo(anz);
		this.finalRoundIndex = 0;
		this.current = new BitSet(anz);
		current.set(0, anz);
		nextRoundPaired = new BitSet(anz);
		pairedByRound = new HashMap<>();
		cache = new BitSetCache(anz, FAILSIZE_LIMIT);
	}

	/**
	 * Negative counts are stored as zero. A positive count installs a
	 * SwissFollowUpRandomSequential bound to the shared played info, which each
	 * SearchFrameEnvironment later rebinds to its own copy.
	 */
	public void guaranteeFurtherRounds(int rounds) {
		finalRoundIndex = Math.max(0, rounds);
		if (rounds > 0) {
			followUp = new SwissFollowUpRandomSequential(this, played, 1);
		} else {
			followUp = null;
		}
	}

	/**
	 * Uses the active environment's round limit when one is set. Example: with a limit of 2,
	 * rounds 0 and 1 give true and round 2 gives false.
	 */
	boolean hasFurtherRoundsAfter(int round) {
		SearchFrameEnvironment environment = activeEnvironment.get();
		int rounds = environment == null ? finalRoundIndex : environment.finalRoundIndex;
		return round < rounds;
	}

	/**
	 * Counts rounds from fromRound through the limit inclusive, clamped at zero: limit 3 with
	 * fromRound 2 gives 2, with fromRound 5 gives 0.
	 */
	int remainingFollowUpRounds(int fromRound) {
		SearchFrameEnvironment environment = activeEnvironment.get();
		int rounds = environment == null ? finalRoundIndex : environment.finalRoundIndex;
		return Math.max(0, rounds - fromRound + 1);
	}

	/**
	 * Returns a clone so callers may change it freely; an unknown round yields an empty set.
	 */
	BitSet getPairedForRound(int round) {
		Map<Integer, BitSet> pairings = pairedByRoundState();
		BitSet paired = pairings.get(round);
		return paired == null ? new BitSet(anz) : (BitSet) paired.clone();
	}

	/**
	 * Adds to the round's set in the active state rather than replacing it; round 1 also feeds the
	 * set UnevenFrame excludes from the trio.
	 */
	void markPaired(int round, BitSet paired) {
		pairedByRoundState().computeIfAbsent(round, ignored -> new BitSet(anz)).or(paired);
		if (round == 1) {
			nextRoundPairedState().or(paired);
		}
	}

	protected void markPlayed(int a, int b) {
		playedState().markPlayed(a, b);
	}

	protected void unmarkPlayed(int a, int b) {
		playedState().unmarkPlayed(a, b);
	}

	protected void markPlayed(int a, int b, int c) {
		playedState().markPlayed(a, b, c);
	}

	protected void unmarkPlayed(int a, int b, int c) {
		playedState().unmarkPlayed(a, b, c);
	}

	/**
	 * Removes the already paired participants from the unpaired set, rejects the round when some
	 * participant cannot meet enough new opponents, then searches with an optional ParallelSearch
	 * installed on this thread. The pool is closed and the previous thread-local restored in every
	 * case, including exceptions. Returns null when no pairing is found or the search was
	 * interrupted without a worker result.
	 */
	public List<Pairing> calcPairings(boolean withBye, BitSet paired) {
		currentState().andNot(paired);
		long startedAtNanos = System.nanoTime();
		PelmeTraLogging.getLogger()
				.info(() -> "Starting " + getClass().getSimpleName() + ": participants=" + anz + ", remaining="
						+ currentState().cardinality() + ", withBye=" + withBye + ", guaranteedFurtherRounds="
						+ finalRoundIndex + ", searchProcessors=" + SEARCH_PROCESSORS);
		if (finalRoundIndex > 0 && !hasEnoughOpponentsForRemainingRounds()) {
			PelmeTraLogging.getLogger().info("Pairing impossible: insufficient opponents for remaining rounds");
			return null;
		}

		ParallelSearch parallelSearch = SEARCH_PROCESSORS > 0 ? new ParallelSearch() : null;
		// The previous value is kept so a nested call on the same thread restores it.
		ParallelSearch previous = activeParallelSearch.get();
		if (parallelSearch != null) {
			activeParallelSearch.set(parallelSearch);
		}
		try {
			// Clears whichever cache cacheState resolves to now, the new ParallelSearch's cache
			// when one was installed, so no failure recorded by an earlier call is reused.
			cacheState().clear();
			List<Pairing> result = calcPairings(withBye);
			long durationMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedAtNanos);
			PelmeTraLogging.getLogger()
					.info(() -> getClass().getSimpleName() + (result != null ? ": pairing found"
							: Thread.currentThread().isInterrupted() ? ": calculation interrupted" : ": no pairing found")
							+ ", durationMillis=" + durationMillis);
			PelmeTraLogging.getLogger().fine(() -> "Pairings: " + result);
			return result;
		} finally {
			if (parallelSearch != null) {
				parallelSearch.close();
			}
			if (previous == null) {
				activeParallelSearch.remove();
			} else {
				activeParallelSearch.set(previous);
			}
		}
	}

	/**
	 * Each participant needs one distinct unplayed opponent per round in which it is still
	 * unpaired, chosen from participants unpaired in any of those rounds. Index 0 is the current
	 * round, indices 1 to finalRoundIndex the guaranteed later rounds. Example: a participant
	 * unpaired now and in round 1 needs two unplayed opponents from the union of both rounds'
	 * sets; the count loop stops as soon as that many are found.
	 */
	private boolean hasEnoughOpponentsForRemainingRounds() {
		BitSet[] availableByRound = new BitSet[finalRoundIndex + 1];
		// The live unpaired set is used directly; it is only read here.
		availableByRound[0] = currentState();
		for (int round = 1; round <= finalRoundIndex; round++) {
			BitSet available = new BitSet(anz);
			available.set(0, anz);
			available.andNot(getPairedForRound(round));
			availableByRound[round] = available;
		}

		for (int player = 0; player < anz; player++) {
			int remainingRounds = 0;
			BitSet possibleOpponents = new BitSet(anz);
			for (BitSet available : availableByRound) {
				if (available.get(player)) {
					remainingRounds++;
					possibleOpponents.or(available);
				}
			}
			// A participant never counts as its own opponent.
			possibleOpponents.clear(player);

			int opponentCount = 0;
			for (int opponent = possibleOpponents.nextSetBit(0); opponent >= 0; opponent = possibleOpponents
					.nextSetBit(opponent + 1)) {
				if (!isPlayed(player, opponent) && ++opponentCount >= remainingRounds) {
					break;
				}
			}
			// A participant unpaired in no round has remainingRounds zero and always passes.
			if (opponentCount < remainingRounds) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calculates the pairings for a Swiss round.
	 *
	 * @param withBye
	 *            is true, if a bye is expected
	 * @return the determined pairings or null, if no pairing exists
	 */
	protected List<Pairing> calcPairings(boolean withBye) {
		// A result without pairings becomes a null list.
		return asList(searchPairings(createRootFrame(withBye)).pairings);
	}

	/**
	 * An odd count forms a trio first. An even count with a bye expected and the last index still
	 * unpaired pairs from the highest index downward; otherwise pairing starts from the lowest
	 * index.
	 */
	protected final SearchFrame createRootFrame(boolean withBye) {
		if (currentState().cardinality() % 2 != 0) {
			return new UnevenFrame();
		} else if (withBye && currentState().get(anz - 1)) {
			return new PairingFrame(false);
		} else {
			return new PairingFrame(true);
		}
	}

	protected final SearchFrameEnvironment createSearchFrameEnvironment(SearchFrame frame) {
		return new SearchFrameEnvironment(frame);
	}

	/**
	 * Subclass hook: the returned object becomes an environment's additionalState when it is
	 * copied from the instance fields; the default keeps none.
	 */
	protected Object copySearchEnvironmentState() {
		return null;
	}

	/**
	 * Same hook when an environment is copied from another environment's additionalState.
	 */
	protected Object copySearchEnvironmentState(Object state) {
		return null;
	}

	protected final Object searchEnvironmentState() {
		SearchFrameEnvironment environment = activeEnvironment.get();
		return environment == null ? null : environment.additionalState;
	}

	/**
	 * Each state accessor returns the active environment's copy on a thread running an environment
	 * and the instance field otherwise.
	 */
	protected final BitSet currentState() {
		SearchFrameEnvironment environment = activeEnvironment.get();
		return environment == null ? current : environment.current;
	}

	protected final BitSet nextRoundPairedState() {
		SearchFrameEnvironment environment = activeEnvironment.get();
		return environment == null ? nextRoundPaired : environment.nextRoundPaired;
	}

	protected final PlayedInfo playedState() {
		SearchFrameEnvironment environment = activeEnvironment.get();
		return environment == null ? played : environment.played;
	}

	protected final SwissFollowUp followUpState() {
		SearchFrameEnvironment environment = activeEnvironment.get();
		return environment == null ? followUp : environment.followUp;
	}

	/**
	 * Resolution order is environment, then this thread's ParallelSearch, then the instance cache.
	 * Environments built for one ParallelSearch inherit its cache, so a failure found in one
	 * prunes the others.
	 */
	private BitSetCache cacheState() {
		SearchFrameEnvironment environment = activeEnvironment.get();
		if (environment != null) {
			return environment.cache;
		}
		ParallelSearch parallelSearch = activeParallelSearch.get();
		return parallelSearch == null ? cache : parallelSearch.cache;
	}

	private Map<Integer, BitSet> pairedByRoundState() {
		SearchFrameEnvironment environment = activeEnvironment.get();
		return environment == null ? pairedByRound : environment.pairedByRound;
	}

	/**
	 * A frameless snapshot of this thread's state at a branch point; it can only serve as a copy
	 * source and is its own branchSource.
	 */
	private SearchFrameEnvironment captureSearchEnvironment() {
		return new SearchFrameEnvironment(null, activeEnvironment.get(), List.of(), null);
	}

	/**
	 * Private copy of the search state plus a frame to search from. run installs it as the
	 * thread's active environment so all accessors redirect to the copy, searches the frame, then
	 * adds the pairings of ancestor frames through fixedTransforms.
	 */
	protected final class SearchFrameEnvironment implements Runnable {

		private final SearchFrame frame;

		/**
		 * Applied in order from the innermost ancestor outward, turning a worker's partial result
		 * into a full round pairing.
		 */
		private final List<BranchResultTransform> fixedTransforms;

		private final ParallelSearch parallelSearch;

		/**
		 * Snapshot from which split-off tasks copy their state when the frame being split has no
		 * snapshot of its own.
		 */
		private final SearchFrameEnvironment branchSource;

		private final BitSet current;

		private final BitSet nextRoundPaired;

		private final PlayedInfo played;

		private final BitSetCache cache;

		private final Map<Integer, BitSet> pairedByRound = new HashMap<>();

		private final int finalRoundIndex;

		private final Object additionalState;

		private SwissFollowUp followUp;

		private Thread thread;

		private boolean started;

		private ParallelSearch.SearchTask searchTask;

		/**
		 * Pairings this environment committed to when it handed its remaining alternatives to a
		 * split task; only read by fixedPairings for log output.
		 */
		private final List<Pairing> splitFixedPairings = new ArrayList<>();

		private FoundPairings result;

		private SearchFrameEnvironment(SearchFrame frame) {
			this(frame, Swiss.this.activeEnvironment.get(), List.of(), null);
		}

		private SearchFrameEnvironment(SearchFrame frame, SearchFrameEnvironment source,
				List<BranchResultTransform> fixedTransforms, ParallelSearch parallelSearch) {
			this.frame = frame;
			this.fixedTransforms = List.copyOf(fixedTransforms);
			this.parallelSearch = parallelSearch;
			// A snapshot, or a copy taken without a source, is its own branch source; an
			// environment forked from another keeps that one's branch source.
			this.branchSource = frame != null && source != null ? source.branchSource : this;
			// A null source means copying from whatever state is visible on this thread right now.
			SearchFrameEnvironment state = source == null ? Swiss.this.activeEnvironment.get() : source;
			current = (BitSet) (state == null ? Swiss.this.currentState() : state.current).clone();
			nextRoundPaired = (BitSet) (state == null ? Swiss.this.nextRoundPairedState() : state.nextRoundPaired)
					.clone();
			// Each environment gets its own played info through copy(), and the follow-up below is
			// rebound to it.
			played = (state == null ? Swiss.this.playedState() : state.played).copy();
			// The failure cache is shared by reference, not copied.
			cache = state == null ? Swiss.this.activeParallelSearch.get() == null ? Swiss.this.cache
					: Swiss.this.activeParallelSearch.get().cache : state.cache;
			// Per-round sets are cloned entry by entry so markPaired in this environment stays
			// local.
			Map<Integer, BitSet> pairings = state == null ? Swiss.this.pairedByRoundState() : state.pairedByRound;
			for (Map.Entry<Integer, BitSet> entry : pairings.entrySet()) {
				pairedByRound.put(entry.getKey(), (BitSet) entry.getValue().clone());
			}
			finalRoundIndex = state == null ? Swiss.this.finalRoundIndex : state.finalRoundIndex;
			SwissFollowUp sourceFollowUp = state == null ? Swiss.this.followUpState() : state.followUp;
			// Only a SwissFollowUpRandomSequential can be rebound to the copied played info; any
			// other follow-up type throws here.
			if (sourceFollowUp instanceof SwissFollowUpRandomSequential) {
				followUp = ((SwissFollowUpRandomSequential) sourceFollowUp).copyForSearchEnvironment(played);
			} else if (sourceFollowUp == null) {
				followUp = null;
			} else {
				throw new IllegalStateException("Follow-up search cannot be copied into an environment");
			}
			additionalState = state == null ? Swiss.this.copySearchEnvironmentState()
					: Swiss.this.copySearchEnvironmentState(state.additionalState);
		}

		/**
		 * An environment runs at most once, on the thread given here; a second assignment or one
		 * after start throws.
		 */
		protected synchronized void assignTo(Thread thread) {
			if (started || this.thread != null) {
				throw new IllegalStateException("Environment already assigned");
			}
			this.thread = Objects.requireNonNull(thread, "thread");
		}

		@Override
		public void run() {
			synchronized (this) {
				// Frameless snapshots, unassigned environments and calls from another thread are
				// rejected.
				if (started || frame == null || thread == null || thread != Thread.currentThread()) {
					throw new IllegalStateException("Environment must run on its assigned thread");
				}
				started = true;
			}
			SearchFrameEnvironment previous = Swiss.this.activeEnvironment.get();
			Swiss.this.activeEnvironment.set(this);
			try {
				result = Swiss.this.searchPairings(frame);
				// Transforms are skipped once the result is null; results without pairings pass
				// through with null pairings.
				for (BranchResultTransform transform : fixedTransforms) {
					if (result != null) {
						result = transform.apply(result);
					}
				}
			} finally {
				if (previous == null) {
					Swiss.this.activeEnvironment.remove();
				} else {
					Swiss.this.activeEnvironment.set(previous);
				}
			}
		}

		protected FoundPairings getResult() {
			return result;
		}

		/**
		 * Collects ancestor pairings, the frame's own fixed trio if any, and split pairings, for
		 * log output.
		 */
		private List<Pairing> fixedPairings() {
			List<Pairing> pairings = new ArrayList<>();
			for (BranchResultTransform transform : fixedTransforms) {
				transform.appendFixedPairings(pairings);
			}
			frame.appendFixedPairings(pairings);
			pairings.addAll(splitFixedPairings);
			return pairings;
		}

	}

	/**
	 * Owns a fixed-size worker pool and a timer thread for one calcPairings call. The owner's
	 * search forks untried alternatives into SearchTasks; a failed task asks a running
	 * unconstrained task to split or falls back to a less constrained task. The first worker
	 * result becomes the secondary solution and, once the minimum wait has passed, stops all work
	 * and interrupts the owner, which returns it.
	 */
	private final class ParallelSearch implements AutoCloseable {

		private final BitSetCache cache;

		private final long startedAtNanos;

		private final Thread ownerThread;

		private final ThreadPoolExecutor workers;

		private final ScheduledExecutorService timeouts;

		private final ConcurrentLinkedQueue<Future<?>> tasks;

		private final ConcurrentLinkedQueue<SearchTask> runningSearchTasks;

		private final ConcurrentLinkedQueue<SearchTask> pendingTasks;

		/**
		 * Candidates a worker's follow-up check accepted, letting the owner accept the same
		 * candidate without repeating the check.
		 */
		private final ConcurrentHashMap<PairingList, Boolean> successfulContinuations;

		private final AtomicReference<FoundPairings> secondarySolution;

		private final AtomicReference<ScheduledFuture<?>> secondaryStopTimer;

		private final int successfulContinuationLimit;

		private final AtomicBoolean stopped;

		/**
		 * Set once any worker reached a valid pairing; from then on no split is requested or
		 * served.
		 */
		private final AtomicBoolean workerResultReserved;

		/**
		 * Guards prepareContinuationAlternatives so alternatives are forked once, unless nothing
		 * could be submitted.
		 */
		private final AtomicBoolean initialAlternativesPrepared;

		private final AtomicBoolean initialAlternativesSkipLogged;

		private final AtomicInteger workerThreadNumber;

		private final AtomicInteger searchTaskNumber;

		/**
		 * Future running on this worker thread, excluded by cancelTasks so a worker that stops the
		 * search does not cancel itself.
		 */
		private final ThreadLocal<Future<?>> currentTask;

		private final ThreadLocal<Boolean> workerThreadLogged;

		private ParallelSearch() {
			cache = new BitSetCache(anz, FAILSIZE_LIMIT);
			startedAtNanos = System.nanoTime();
			ownerThread = Thread.currentThread();
			// Equal core and maximum sizes with a bounded queue; AbortPolicy makes a full queue
			// throw RejectedExecutionException, which schedule turns into a false result or a
			// pending entry.
			workers = new ThreadPoolExecutor(SEARCH_PROCESSORS, SEARCH_PROCESSORS, 0L, TimeUnit.MILLISECONDS,
					new ArrayBlockingQueue<>(SEARCH_QUEUE_CAPACITY), workerThreadFactory(),
					new ThreadPoolExecutor.AbortPolicy());
			// One timer thread serves continuation-check timeouts and the secondary stop.
			timeouts = Executors.newSingleThreadScheduledExecutor(workerThreadFactory());
			tasks = new ConcurrentLinkedQueue<>();
			runningSearchTasks = new ConcurrentLinkedQueue<>();
			pendingTasks = new ConcurrentLinkedQueue<>();
			successfulContinuations = new ConcurrentHashMap<>();
			secondarySolution = new AtomicReference<>();
			secondaryStopTimer = new AtomicReference<>();
			successfulContinuationLimit = SEARCH_QUEUE_CAPACITY;
			stopped = new AtomicBoolean();
			workerResultReserved = new AtomicBoolean();
			initialAlternativesPrepared = new AtomicBoolean();
			initialAlternativesSkipLogged = new AtomicBoolean();
			workerThreadNumber = new AtomicInteger();
			searchTaskNumber = new AtomicInteger();
			currentTask = new ThreadLocal<>();
			workerThreadLogged = ThreadLocal.withInitial(() -> false);
		}

		/**
		 * One forked environment and its lifecycle flags. fixedPairings counts pairings forced on
		 * it by ancestors or by a split; a task with exactly one fewer fixed pairing is its
		 * lessConstrained fallback. splitRequests counts requests from failed tasks for this
		 * unconstrained task to hand over part of its alternatives.
		 */
		private final class SearchTask {

			private final int number;

			private final SearchFrameEnvironment environment;

			private final AtomicBoolean submitted;

			private final AtomicBoolean finished;

			private final AtomicBoolean failed;

			private final AtomicBoolean resultReserved;

			private final AtomicBoolean fallbackHandled;

			private final AtomicBoolean pending;

			private final AtomicBoolean logLifecycle;

			private final AtomicBoolean scheduleLogged;

			private boolean startPairingLogged;

			private int splitRequests;

			private final AtomicInteger fixedPairings;

			private final AtomicReference<SearchTask> lessConstrained;

			/**
			 * Registers itself on the environment so the environment's search can find its task
			 * for splits and result reservation.
			 */
			private SearchTask(SearchFrameEnvironment environment, int fixedPairings) {
				number = searchTaskNumber.incrementAndGet();
				submitted = new AtomicBoolean();
				finished = new AtomicBoolean();
				failed = new AtomicBoolean();
				resultReserved = new AtomicBoolean();
				fallbackHandled = new AtomicBoolean();
				pending = new AtomicBoolean();
				logLifecycle = new AtomicBoolean();
				scheduleLogged = new AtomicBoolean();
				lessConstrained = new AtomicReference<>();
				this.environment = environment;
				this.fixedPairings = new AtomicInteger(fixedPairings);
				environment.searchTask = this;
			}

			private void logStartPairing(Pairing pairing) {
				if (!startPairingLogged && fixedPairings.get() == 0 && pairing != null) {
					startPairingLogged = true;
					PelmeTraLogging.getLogger().finest(
							() -> "SearchEnvironment " + Thread.currentThread().getName() + " task-" + number
									+ "; start pairing: " + pairing);
				}
			}

			/**
			 * Accepts only a task with exactly one fewer fixed pairing, and the first accepted
			 * link is kept.
			 */
			private void setLessConstrained(SearchTask task) {
				if (task != null && task.fixedPairings.get() == fixedPairings.get() - 1) {
					lessConstrained.compareAndSet(null, task);
				}
			}

			/**
			 * Only unconstrained, unfinished tasks accept requests; requests accumulate.
			 */
			private synchronized boolean requestSplit() {
				if (fixedPairings.get() != 0 || finished.get()) {
					return false;
				}
				splitRequests++;
				return true;
			}

			private synchronized boolean hasSplitRequest() {
				return splitRequests > 0 && fixedPairings.get() == 0;
			}

			private synchronized void discardSplitRequest() {
				if (splitRequests > 0) {
					splitRequests--;
				}
			}

			/**
			 * Called when this task hands its remaining alternatives to nextTask: it now counts
			 * one fixed pairing and falls back to nextTask. One request is used by this split and
			 * the rest is returned for nextTask, so 3 pending requests return 2; -1 means no
			 * request remains or the task is already constrained.
			 */
			private synchronized int promoteAfterSplit(SearchTask nextTask) {
				if (splitRequests <= 0 || fixedPairings.get() != 0) {
					return -1;
				}
				fixedPairings.set(1);
				lessConstrained.compareAndSet(null, nextTask);
				int remainingRequests = splitRequests - 1;
				splitRequests = 0;
				return remainingRequests;
			}

			private synchronized void addSplitRequests(int requests) {
				splitRequests += requests;
			}

		}

		/**
		 * Worker and timer threads are daemons and do not keep the JVM from exiting.
		 */
		private ThreadFactory workerThreadFactory() {
			return runnable -> {
				Thread thread = new Thread(runnable,
						"SwissSearchEnvironment-" + workerThreadNumber.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			};
		}

		/**
		 * For each frame on the owner's stack, innermost first, forks a task that searches the
		 * frame's untried alternatives from its branch snapshot, carrying the pairings chosen by
		 * all outer frames as transforms. Runs once per ParallelSearch unless nothing could be
		 * submitted; later calls only note the skip.
		 */
		private void prepareContinuationAlternatives(Deque<SearchFrame> searchFrames) {
			if (searchFrames == null || stopped.get()) {
				return;
			}
			if (!initialAlternativesPrepared.compareAndSet(false, true)) {
				initialAlternativesSkipLogged.compareAndSet(false, true);
				return;
			}
			initialAlternativesSkipLogged.set(false);
			List<SearchFrame> activeFrames = new ArrayList<>(searchFrames);
			List<SearchTask> alternatives = new ArrayList<>(activeFrames.size());
			for (int index = 0; index < activeFrames.size(); index++) {
				SearchFrame target = activeFrames.get(index);
				// A frame keeps its task until its snapshot is refreshed, so a retry reuses it
				// instead of forking again.
				SearchTask task = target.scheduledAlternatives;
				if (task == null) {
					SearchFrameEnvironment snapshot = target.branchSnapshot;
					SearchFrame fork = target.copyForRemainingAlternatives();
					// Frames without a snapshot or without a copy of their alternatives get no
					// task; the null stays in the list to keep indices aligned with the frames.
					if (snapshot != null && fork != null) {
						List<BranchResultTransform> transforms = new ArrayList<>();
						for (int ancestor = index + 1; ancestor < activeFrames.size(); ancestor++) {
							BranchResultTransform transform = activeFrames.get(ancestor)
									.captureBranchResultTransform();
							if (transform != null) {
								transforms.add(transform);
							}
						}
						SearchFrameEnvironment environment = new SearchFrameEnvironment(fork, snapshot, transforms,
								this);
						// Example: a pairing frame under two outer frames with chosen pairs gets 2
						// transforms and counts 2; a SandkastenChildFrame fork adds 1 for its
						// trio.
						int fixedPairings = transforms.stream().mapToInt(BranchResultTransform::fixedPairingCount).sum()
								+ fork.fixedPairingCount();
						task = new SearchTask(environment, fixedPairings);
						target.scheduledAlternatives = task;
					}
				}
				alternatives.add(task);
			}
			// Links each task to the first task among outer frames, or along their fallback
			// chains, having exactly one fewer fixed pairing; a task that already failed has its
			// fallback scheduled right away.
			for (int index = 0; index < alternatives.size(); index++) {
				SearchTask task = alternatives.get(index);
				if (task == null) {
					continue;
				}
				for (int less = index + 1; less < alternatives.size(); less++) {
					for (SearchTask lessConstrained = alternatives.get(less); lessConstrained != null; lessConstrained = lessConstrained.lessConstrained
							.get()) {
						if (lessConstrained.fixedPairings.get() == task.fixedPairings.get() - 1) {
							task.setLessConstrained(lessConstrained);
							break;
						}
					}
					if (task.lessConstrained.get() != null) {
						break;
					}
				}
				if (task.failed.get()) {
					scheduleLessConstrained(task);
				}
			}
			boolean hasAlternativeTask = false;
			int scheduledTasks = 0;
			// Submits innermost tasks first and stops at the first rejection by the full queue,
			// leaving the rest unsubmitted.
			for (SearchTask task : alternatives) {
				if (stopped.get()) {
					break;
				}
				if (task == null) {
					continue;
				}
				hasAlternativeTask = true;
				if (!schedule(task, false)) {
					break;
				}
				scheduledTasks++;
			}
			// The guard is reset when nothing was submitted, so a later call can try again.
			if (!stopped.get() && (!hasAlternativeTask || scheduledTasks == 0)) {
				initialAlternativesPrepared.set(false);
			}
		}

		/**
		 * Submits at most once and reports whether the task is submitted. On a full queue,
		 * deferIfRejected puts the task into pendingTasks for dispatchPending; otherwise it stays
		 * unsubmitted so a later call may retry.
		 */
		private boolean schedule(SearchTask searchTask, boolean deferIfRejected) {
			if (stopped.get()) {
				return searchTask.submitted.get();
			}
			if (!searchTask.submitted.compareAndSet(false, true)) {
				return searchTask.submitted.get();
			}
			if (deferIfRejected) {
				searchTask.logLifecycle.set(true);
			}
			if (searchTask.logLifecycle.get() && searchTask.scheduleLogged.compareAndSet(false, true)) {
				PelmeTraLogging.getLogger().finer(
						() -> "SearchEnvironment " + Thread.currentThread().getName() + " scheduling task-"
								+ searchTask.number + "; fixed pairings: " + searchTask.environment.fixedPairings());
			}
			// The reference lets the callable find its own Future for currentTask and for removal
			// from tasks when done.
			AtomicReference<Future<?>> taskReference = new AtomicReference<>();
			FutureTask<Void> task = new FutureTask<>(() -> {
				currentTask.set(taskReference.get());
				try {
					runEnvironment(searchTask);
					return null;
				} finally {
					currentTask.remove();
					tasks.remove(taskReference.get());
				}
			});
			taskReference.set(task);
			tasks.add(task);
			try {
				workers.execute(task);
				return true;
			} catch (RejectedExecutionException queueFull) {
				tasks.remove(task);
				searchTask.submitted.set(false);
				if (deferIfRejected && !stopped.get() && searchTask.pending.compareAndSet(false, true)) {
					pendingTasks.add(searchTask);
				}
				return false;
			}
		}

		/**
		 * Runs one task on a worker. A result with pairings found without interruption becomes the
		 * secondary solution. Afterwards one pending task takes the freed slot, and a failure not
		 * caused by stopping or interruption first tries to split a running unconstrained task and
		 * otherwise schedules this task's fallback.
		 */
		private void runEnvironment(SearchTask searchTask) {
			Thread worker = Thread.currentThread();
			SearchFrameEnvironment environment = searchTask.environment;
			environment.assignTo(worker);
			runningSearchTasks.add(searchTask);
			boolean solutionFound = false;
			// Lifecycle lines are logged for deferred tasks and for the first task on each worker
			// thread.
			boolean logLifecycle = searchTask.logLifecycle.get() || !workerThreadLogged.get();
			if (!workerThreadLogged.get()) {
				workerThreadLogged.set(true);
			}
			if (logLifecycle) {
				PelmeTraLogging.getLogger().finer(
						() -> "SearchEnvironment " + worker.getName() + " started task-" + searchTask.number
								+ "; fixed pairings: " + environment.fixedPairings());
			}
			try {
				environment.run();
				FoundPairings found = environment.getResult();
				if (!worker.isInterrupted() && found != null && found.pairings != null) {
					rememberSecondarySolution(found);
					reserveWorkerResult(searchTask);
					PelmeTraLogging.getLogger().fine(
							() -> "SearchEnvironment " + worker.getName() + " candidate found in task-"
									+ searchTask.number
									+ "; fixed pairings: " + environment.fixedPairings());
					solutionFound = true;
				}
			} finally {
				if (logLifecycle) {
					PelmeTraLogging.getLogger().finer(
							() -> "SearchEnvironment " + worker.getName() + " finished task-" + searchTask.number
									+ "; fixed pairings: " + environment.fixedPairings());
				}
				searchTask.finished.set(true);
				runningSearchTasks.remove(searchTask);
				dispatchPending();
				if (!solutionFound && !worker.isInterrupted() && !stopped.get()) {
					searchTask.failed.set(true);
					if (!requestSplitFromRunningUnconstrainedTask()) {
						scheduleLessConstrained(searchTask);
					}
				}
				// Clears any interrupt from a cancel or timeout so the pooled thread starts its
				// next task uninterrupted.
				Thread.interrupted();
			}
		}

		/**
		 * Splits are only requested while no result or accepted continuation exists; the first
		 * running unconstrained task that accepts the request is chosen.
		 */
		private boolean requestSplitFromRunningUnconstrainedTask() {
			if (stopped.get() || secondarySolution.get() != null || workerResultReserved.get()
					|| !successfulContinuations.isEmpty()) {
				return false;
			}
			for (SearchTask task : runningSearchTasks) {
				if (task.fixedPairings.get() == 0 && !task.resultReserved.get() && task.requestSplit()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Handles the fallback once per task. The chain is walked down to a task with at most one
		 * fewer fixed pairing; if that task is already submitted and unconstrained it is asked to
		 * split, a submitted constrained one is left alone, and otherwise it is scheduled.
		 */
		private void scheduleLessConstrained(SearchTask searchTask) {
			SearchTask lessConstrained = searchTask.lessConstrained.get();
			if (lessConstrained == null || stopped.get()
					|| !searchTask.fallbackHandled.compareAndSet(false, true)) {
				return;
			}
			int expectedFixedPairings = searchTask.fixedPairings.get() - 1;
			while (lessConstrained != null && lessConstrained.fixedPairings.get() > expectedFixedPairings) {
				lessConstrained = lessConstrained.lessConstrained.get();
			}
			if (lessConstrained == null) {
				return;
			}
			int fixedPairings = lessConstrained.fixedPairings.get();
			if (lessConstrained.submitted.get()) {
				if (fixedPairings == 0) {
					lessConstrained.requestSplit();
				}
				return;
			}
			schedule(lessConstrained, true);
		}

		/**
		 * Moves one pending task into the pool; if the queue is still full it returns to the end
		 * of pendingTasks.
		 */
		private void dispatchPending() {
			SearchTask searchTask = pendingTasks.poll();
			if (searchTask == null) {
				return;
			}
			searchTask.pending.set(false);
			if (!schedule(searchTask, false) && !stopped.get()
					&& searchTask.pending.compareAndSet(false, true)) {
				pendingTasks.add(searchTask);
			}
		}

		/**
		 * Called on a worker between search steps. When this unconstrained task holds a split
		 * request, the bottom frame of its stack keeps only its current choice and its untried
		 * alternatives go to a new unconstrained task. Requests are discarded once a result exists
		 * or the frame has no further alternative.
		 */
		private void processSplitRequest(SearchFrameEnvironment environment, Deque<SearchFrame> searchFrames) {
			SearchTask searchTask = environment.searchTask;
			if (searchTask == null || searchTask.fixedPairings.get() != 0 || !searchTask.hasSplitRequest()
					|| stopped.get()) {
				return;
			}
			if (secondarySolution.get() != null || workerResultReserved.get()
					|| !successfulContinuations.isEmpty()) {
				searchTask.discardSplitRequest();
				return;
			}
			List<SearchFrame> activeFrames = new ArrayList<>(searchFrames);
			if (activeFrames.isEmpty()) {
				return;
			}
			// The last element is the bottom of the stack, the frame the environment was created
			// with.
			SearchFrame highestPairingFrame = activeFrames.get(activeFrames.size() - 1);
			if (!highestPairingFrame.hasCurrentAlternativeToRestrict()) {
				return;
			}
			// Worker threads have no ParallelSearch of their own, so their frames capture no
			// snapshot and the environment's branchSource is used instead.
			SearchFrameEnvironment splitSource = highestPairingFrame.branchSnapshot == null
					? environment.branchSource : highestPairingFrame.branchSnapshot;

			// The probe consumes this copy because nextChild advances and mutates it, so a second
			// fresh copy becomes the new task's frame.
			SearchFrame remainingAlternatives = highestPairingFrame.copyForRemainingAlternatives();
			if (remainingAlternatives == null || !hasNextAlternative(remainingAlternatives, splitSource)) {
				searchTask.discardSplitRequest();
				return;
			}

			SearchFrame nextBranch = highestPairingFrame.copyForRemainingAlternatives();
			if (nextBranch == null) {
				return;
			}
			SearchFrameEnvironment nextEnvironment = new SearchFrameEnvironment(nextBranch, splitSource, List.of(),
					this);
			SearchTask nextTask = new SearchTask(nextEnvironment, 0);
			// A negative value means the request was used up meanwhile; the prepared task is
			// dropped unscheduled.
			int remainingRequests = searchTask.promoteAfterSplit(nextTask);
			if (remainingRequests < 0) {
				return;
			}

			// The frame now ends when its current child returns, and the new task covers the rest,
			// so each alternative is still searched once.
			highestPairingFrame.restrictToCurrentAlternative();
			environment.splitFixedPairings.add(highestPairingFrame.currentAlternativePairing());
			nextTask.addSplitRequests(remainingRequests);
			schedule(nextTask, true);
		}

		/**
		 * Takes one step of the copied frame inside a throwaway environment, so the probe's
		 * changes never reach this worker's state.
		 */
		private boolean hasNextAlternative(SearchFrame frame, SearchFrameEnvironment source) {
			SearchFrameEnvironment probe = new SearchFrameEnvironment(frame, source, List.of(), null);
			SearchFrameEnvironment previous = Swiss.this.activeEnvironment.get();
			Swiss.this.activeEnvironment.set(probe);
			try {
				return frame.nextChild() != null;
			} finally {
				if (previous == null) {
					Swiss.this.activeEnvironment.remove();
				} else {
					Swiss.this.activeEnvironment.set(previous);
				}
			}
		}

		/**
		 * Runs the follow-up check with a timer that interrupts the worker after the configured
		 * timeout. A timed-out check counts as failed and its interrupt is cleared so the worker's
		 * search continues.
		 */
		private boolean checkContinuation(SwissFollowUp followUp) {
			Thread worker = Thread.currentThread();
			AtomicBoolean timedOut = new AtomicBoolean();
			ScheduledFuture<?> timeout = timeouts.schedule(() -> {
				timedOut.set(true);
				worker.interrupt();
			}, SEARCH_ENVIRONMENT_CHECK_CONTINUATION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
			try {
				return followUp.checkFurtherRounds() && !timedOut.get();
			} finally {
				timeout.cancel(false);
				if (timedOut.get()) {
					Thread.interrupted();
				}
			}
		}

		/**
		 * Synchronized so the size check and the insert cannot together pass the limit; once full,
		 * later successes are not recorded.
		 */
		private synchronized void rememberSuccessfulContinuation(PairingList candidate) {
			if (successfulContinuations.size() < successfulContinuationLimit) {
				successfulContinuations.putIfAbsent(candidate, Boolean.TRUE);
			}
		}

		private void reserveWorkerResult(SearchTask searchTask) {
			searchTask.resultReserved.set(true);
			workerResultReserved.set(true);
		}

		/**
		 * Only the first worker result is kept. Before the minimum wait has passed, the owner's
		 * progress text shows the remaining seconds and a timer stops the search when the wait
		 * ends; example: 12,400 ms elapsed of 30,000 leaves 17,600 ms, shown as 18 seconds.
		 */
		private void rememberSecondarySolution(FoundPairings found) {
			if (!secondarySolution.compareAndSet(null, snapshot(found))) {
				return;
			}
			if (minimumWaitElapsed()) {
				triggerSecondaryStop();
			} else {
				long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedAtNanos);
				long remainingMillis = Math.max(0L, SEARCH_MINIMUM_WAIT_MILLIS - elapsedMillis);
				int remainingSeconds = (int) Math.ceil(remainingMillis / 1_000.0);
				String message = Movements.SWISS_PROVISIONAL_SOLUTION_FOUND(remainingSeconds);
				PelmeTraLogging.getLogger().info(message);
				ProgressViewManager.setDetailText(ownerThread, message);
				scheduleSecondaryStopTimer();
			}
		}

		/**
		 * Polled by the owner's search loop; once the minimum wait has passed it stops all workers
		 * and hands back a copy of the worker result.
		 */
		private FoundPairings secondarySolutionIfReady() {
			FoundPairings solution = secondarySolution.get();
			if (solution == null || !minimumWaitElapsed()) {
				return null;
			}
			mainFoundSolution();
			return snapshot(solution);
		}

		private FoundPairings secondarySolutionSnapshot() {
			FoundPairings solution = secondarySolution.get();
			return solution == null ? null : snapshot(solution);
		}

		/**
		 * Fires at the end of the minimum wait, or stops at once if it is already over; a second
		 * timer is cancelled so only one stays registered.
		 */
		private void scheduleSecondaryStopTimer() {
			long elapsedNanos = System.nanoTime() - startedAtNanos;
			long remainingNanos = TimeUnit.MILLISECONDS.toNanos(SEARCH_MINIMUM_WAIT_MILLIS) - elapsedNanos;
			if (remainingNanos <= 0L) {
				triggerSecondaryStop();
				return;
			}
			ScheduledFuture<?> scheduled = timeouts.schedule(() -> {
				if (secondarySolution.get() != null && !stopped.get()) {
					triggerSecondaryStop();
				}
			}, remainingNanos, TimeUnit.NANOSECONDS);
			if (!secondaryStopTimer.compareAndSet(null, scheduled)) {
				scheduled.cancel(false);
			}
		}

		/**
		 * The interrupt ends the owner's search loop, which then returns the secondary solution.
		 */
		private void triggerSecondaryStop() {
			mainFoundSolution();
			ownerThread.interrupt();
		}

		private boolean minimumWaitElapsed() {
			return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedAtNanos) >= SEARCH_MINIMUM_WAIT_MILLIS;
		}

		/**
		 * A new holder sharing the same pairings reference.
		 */
		private FoundPairings snapshot(FoundPairings found) {
			FoundPairings copy = new FoundPairings();
			copy.pairings = found.pairings;
			copy.hasCompletePairing = found.hasCompletePairing;
			return copy;
		}

		private boolean hasSuccessfulContinuation(PairingList candidate) {
			return successfulContinuations.containsKey(candidate);
		}

		/**
		 * Used when the owner accepted its own pairing or takes a worker result: cancels the stop
		 * timer, marks the search stopped and cancels every worker task.
		 */
		private void mainFoundSolution() {
			ScheduledFuture<?> timer = secondaryStopTimer.getAndSet(null);
			if (timer != null) {
				timer.cancel(false);
			}
			stopped.set(true);
			cancelTasks();
		}

		private boolean shouldCaptureBranches() {
			return !stopped.get();
		}

		/**
		 * Interrupts every tracked task except the one on the calling thread, empties the executor
		 * queue and pending list, and drops finished futures.
		 */
		private void cancelTasks() {
			Future<?> excluded = currentTask.get();
			for (Future<?> task : tasks) {
				if (task != excluded) {
					task.cancel(true);
				}
			}
			workers.getQueue().clear();
			tasks.removeIf(Future::isDone);
			pendingTasks.clear();
		}

		/**
		 * Called from calcPairings' finally block; interrupts any still running workers and the
		 * timer thread.
		 */
		@Override
		public void close() {
			stopped.set(true);
			cancelTasks();
			workers.shutdownNow();
			timeouts.shutdownNow();
		}

	}

	/**
	 * Adds one ancestor frame's pairings to a result found beneath it: pairing goes first when
	 * prepend is set, else last, and trailingPairing is always appended last. Example: a from-top
	 * frame that chose 2 with 5 inside a trio child yields front pair 2-5 plus the trio at the
	 * end.
	 */
	protected static final class BranchResultTransform {

		private final Pairing pairing;
		private final boolean prepend;
		private final Pairing trailingPairing;

		protected BranchResultTransform(Pairing pairing, boolean prepend, Pairing trailingPairing) {
			this.pairing = pairing;
			this.prepend = prepend;
			this.trailingPairing = trailingPairing;
		}

		protected BranchResultTransform append(Pairing pairing) {
			return new BranchResultTransform(this.pairing, prepend, pairing);
		}

		private FoundPairings apply(FoundPairings found) {
			FoundPairings result = pairing == null ? found
					: prepend ? found.addFirst(pairing) : found.addLast(pairing);
			return trailingPairing == null ? result : result.addLast(trailingPairing);
		}

		private int fixedPairingCount() {
			return (pairing == null ? 0 : 1) + (trailingPairing == null ? 0 : 1);
		}

		private void appendFixedPairings(List<Pairing> pairings) {
			if (pairing != null) {
				pairings.add(pairing);
			}
			if (trailingPairing != null) {
				pairings.add(trailingPairing);
			}
		}

	}

	/**
	 * One level of the depth-first search. initialize runs once when the frame first reaches the
	 * top; nextChild is called while the frame is on top and not waiting and returns a child with
	 * one more choice, or null when alternatives run out. After a child is popped, the parent
	 * receives propagateComplete and then undoBranch; releaseOwn runs when the frame itself is
	 * popped and abortOwn when the stack is unwound.
	 */
	protected abstract class SearchFrame {
		boolean initialized;
		boolean waiting;
		/**
		 * Null until the subtree yields a result; non-null pairings mean an accepted pairing,
		 * after which the frame tries no further alternatives.
		 */
		FoundPairings complete;
		/**
		 * Copy of the thread's state at this frame's branch point, used as copy source for forked
		 * alternatives; null when not captured.
		 */
		SearchFrameEnvironment branchSnapshot;
		/**
		 * Task already forked for this frame's untried alternatives; reset whenever a new snapshot
		 * is taken.
		 */
		ParallelSearch.SearchTask scheduledAlternatives;

		abstract SearchFrame initialize();

		abstract SearchFrame nextChild();

		void propagateComplete(FoundPairings found) {
			complete = found;
		}

		void releaseOwn() {
		}

		void abortOwn() {
			releaseOwn();
		}

		void rememberFailedState() {
		}

		void undoBranch() {
		}

		SearchFrame copyForRemainingAlternatives() {
			return null;
		}

		int fixedPairingCount() {
			return 0;
		}

		void appendFixedPairings(List<Pairing> pairings) {
		}

		Pairing currentAlternativePairing() {
			return null;
		}

		boolean hasCurrentAlternativeToRestrict() {
			return false;
		}

		void restrictToCurrentAlternative() {
		}

		BranchResultTransform captureBranchResultTransform() {
			return null;
		}
	}

	/**
	 * Picks the lowest (fromTop) or highest remaining participant as first and tries each
	 * remaining partner in the same direction, skipping played pairs. Each choice spawns a child
	 * that pairs the rest. first and the chosen partner stay out of the unpaired set while the
	 * child runs.
	 */
	protected class PairingFrame extends SearchFrame {
		protected final boolean fromTop;
		protected int first = -1;
		protected int next;
		protected int chosen = -1;
		/**
		 * Unpaired set at initialization, recorded as a failure when this frame ends without any
		 * complete pairing.
		 */
		private BitSet searchState;
		/**
		 * False for forked copies, which search only part of the alternatives, so their failure
		 * proves nothing about the whole state.
		 */
		private boolean cacheableSearchState = true;

		protected PairingFrame(boolean fromTop) {
			this.fromTop = fromTop;
		}

		@Override
		SearchFrame initialize() {
			return initializePairing();
		}

		/**
		 * A cached failure ends the frame with an empty result. No participant left means a full
		 * pairing: hasCompletePairing is set, and the pairings become an empty list only if the
		 * continuation check accepts it, so parents add their pairs on the way up.
		 */
		protected final SearchFrame initializePairing() {
			branchSnapshot = null;
			searchState = (BitSet) currentState().clone();
			if (hasFailedSearchState()) {
				complete = new FoundPairings();
				first = -1;
				return null;
			}
			first = firstRemaining();
			if (first < 0) {
				next = -1;
				complete = new FoundPairings();
				complete.hasCompletePairing = true;
				if (checkContinuation()) {
					complete.pairings = PairingList.empty();
				}
				return null;
			}
			// first leaves the unpaired set here and returns when the alternatives run out or
			// releaseOwn runs.
			currentState().clear(first);
			next = initialNext(first);
			refreshBranchSnapshot();
			return null;
		}

		/**
		 * A snapshot is taken only on a thread with a running, unstopped ParallelSearch; a new
		 * snapshot invalidates any task forked from the old one.
		 */
		protected final void refreshBranchSnapshot() {
			ParallelSearch parallelSearch = activeParallelSearch.get();
			branchSnapshot = parallelSearch != null && parallelSearch.shouldCaptureBranches()
					? captureSearchEnvironment() : null;
			scheduledAlternatives = null;
		}

		/**
		 * From top this is the lowest set index; otherwise length()-1 is the highest set index, or
		 * -1 when the set is empty.
		 */
		protected int firstRemaining() {
			return fromTop ? currentState().nextSetBit(0) : currentState().length() - 1;
		}

		protected int initialNext(int first) {
			return fromTop ? currentState().nextSetBit(first + 1) : currentState().previousSetBit(first - 1);
		}

		@Override
		SearchFrame nextChild() {
			return prepareNextChild();
		}

		/**
		 * Takes the next untried partner and advances the cursor before returning, so the next
		 * call resumes after it; the pair is marked played only when a follow-up will check later
		 * rounds. When the cursor is exhausted or the thread is interrupted, first is put back.
		 */
		private SearchFrame prepareNextChild() {
			if (first < 0) {
				return null;
			}
			while (next >= 0 && !Thread.currentThread().isInterrupted()) {
				chosen = next;
				next = advanceNext(next);
				// The lower index is always passed first, since first is the lower one from top
				// and the higher one otherwise.
				if (fromTop ? isPlayed(first, chosen) : isPlayed(chosen, first)) {
					continue;
				}
				currentState().clear(chosen);
				if (followUpState() != null) {
					if (fromTop) {
						markPlayed(first, chosen);
					} else {
						markPlayed(chosen, first);
					}
				}
				return createChildFrame(chosen);
			}
			currentState().set(first);
			if (moveToNextIteration()) {
				return prepareNextChild();
			}
			return null;
		}

		protected int advanceNext(int next) {
			return fromTop ? currentState().nextSetBit(next + 1) : currentState().previousSetBit(next - 1);
		}

		/**
		 * Subclass hook to start another pass over the candidates; returning true restarts the
		 * loop.
		 */
		protected boolean moveToNextIteration() {
			return false;
		}

		/**
		 * Children always pair from the lowest index, regardless of this frame's direction.
		 */
		protected SearchFrame createChildFrame(int second) {
			return new PairingFrame(true);
		}

		protected PairingFrame createFrameCopy() {
			return new PairingFrame(fromTop);
		}

		/**
		 * Resumes at the untried cursor; the snapshot it runs from already has first removed, so
		 * initialization is skipped.
		 */
		@Override
		SearchFrame copyForRemainingAlternatives() {
			PairingFrame copy = createFrameCopy();
			copy.first = first;
			copy.next = next;
			copy.initialized = true;
			copy.waiting = false;
			copy.complete = null;
			copy.chosen = -1;
			copy.cacheableSearchState = false;
			return copy;
		}

		@Override
		boolean hasCurrentAlternativeToRestrict() {
			return chosen >= 0;
		}

		@Override
		Pairing currentAlternativePairing() {
			return chosen < 0 ? null : fromTop ? new Pairing(first, chosen) : new Pairing(chosen, first);
		}

		@Override
		void restrictToCurrentAlternative() {
			// An empty cursor means no partner is tried after the current child.
			next = -1;
		}

		@Override
		void rememberFailedState() {
			if (cacheableSearchState && searchState != null) {
				rememberFailedSearchState(searchState);
			}
		}

		/**
		 * From top the pair goes in front, since outer frames chose lower indices; otherwise it
		 * goes at the end.
		 */
		@Override
		BranchResultTransform captureBranchResultTransform() {
			return chosen < 0 ? null : new BranchResultTransform(
					fromTop ? new Pairing(first, chosen) : new Pairing(chosen, first), fromTop, null);
		}

		/**
		 * Adds this frame's pair to the child's result; the first result with pairings is kept and
		 * the complete flag is merged.
		 */
		@Override
		void propagateComplete(FoundPairings found) {
			FoundPairings shifted = fromTop ? found.addFirst(new Pairing(first, chosen))
					: found.addLast(new Pairing(chosen, first));
			if (complete == null) {
				complete = new FoundPairings();
			}
			complete.add(shifted);
		}

		@Override
		void releaseOwn() {
			if (first >= 0 && !currentState().get(first)) {
				currentState().set(first);
			}
		}

		/**
		 * Returns the chosen partner to the unpaired set and removes its played mark when one was
		 * set.
		 */
		@Override
		void undoBranch() {
			if (chosen < 0) {
				return;
			}
			if (followUpState() != null) {
				if (fromTop) {
					unmarkPlayed(first, chosen);
				} else {
					unmarkPlayed(chosen, first);
				}
			}
			currentState().set(chosen);
			chosen = -1;
		}
	}

	/**
	 * For an odd number of unpaired participants, picks a trio first < second < third, each cursor
	 * walking downward from the high end and skipping played combinations and participants in the
	 * next-round paired set, then pairs the rest in a SandkastenChildFrame. first and second stay
	 * out of the unpaired set while their loops are active.
	 */
	private class UnevenFrame extends SearchFrame {
		private int first;
		private int second = -1;
		private int third;
		private boolean secondActive;
		private boolean thirdActive;
		private int chosenFirst = -1;
		private int chosenSecond;
		private int chosenThird;
		private BitSet chosenTrio;

		@Override
		SearchFrame initialize() {
			// first starts at the third-highest set index. Example: unpaired {0,2,5,7,9} gives
			// secondLast 7 and first 5; fewer than three participants give -1, so no trio is
			// tried.
			int secondLast = currentState().previousSetBit(currentState().length() - 2);
			first = secondLast < 0 ? -1 : currentState().previousSetBit(secondLast - 1);
			return null;
		}

		@Override
		SearchFrame nextChild() {
			return prepareNextChild();
		}

		private SearchFrame prepareNextChild() {
			while (first >= 0 && !Thread.currentThread().isInterrupted()) {
				if (!secondActive) {
					if (nextRoundPairedState().get(first)) {
						first = currentState().previousSetBit(first - 1);
						continue;
					}
					currentState().clear(first);
					// second restarts at the second-highest remaining index after first is
					// removed.
					second = currentState().previousSetBit(currentState().length() - 2);
					secondActive = true;
					thirdActive = false;
				}
				while (second > first && !Thread.currentThread().isInterrupted()) {
					if (!thirdActive) {
						if (isPlayed(first, second) || nextRoundPairedState().get(second)) {
							second = currentState().previousSetBit(second - 1);
							continue;
						}
						currentState().clear(second);
						// third starts at the highest set index and the loop only visits indices
						// above second.
						third = currentState().length() - 1;
						thirdActive = true;
					}
					while (third > second && !Thread.currentThread().isInterrupted()) {
						if (currentState().get(third) && !isPlayed(first, third) && !isPlayed(second, third)
								&& !nextRoundPairedState().get(third)) {
							chosenFirst = first;
							chosenSecond = second;
							chosenThird = third;
							// The cursor moves past the chosen third before returning, so the next
							// call tries the following candidate.
							third = currentState().previousSetBit(third - 1);
							ParallelSearch parallelSearch = activeParallelSearch.get();
							branchSnapshot = parallelSearch != null && parallelSearch.shouldCaptureBranches()
									? captureSearchEnvironment() : null;
							scheduledAlternatives = null;
							currentState().clear(chosenThird);
							chosenTrio = null;
							// With a follow-up the trio is marked played and reported as paired;
							// chosenTrio is kept to undo both.
							if (followUpState() != null) {
								markPlayed(chosenFirst, chosenSecond, chosenThird);
								chosenTrio = new BitSet(anz);
								chosenTrio.set(chosenFirst);
								chosenTrio.set(chosenSecond);
								chosenTrio.set(chosenThird);
								followUpState().markPaired(chosenTrio);
							}
							return new SandkastenChildFrame(chosenFirst, chosenSecond, chosenThird, chosenTrio);
						}
						third = currentState().previousSetBit(third - 1);
					}
					// Candidates for this second are exhausted: it returns to the unpaired set and
					// the next lower second is tried.
					currentState().set(second);
					thirdActive = false;
					second = currentState().previousSetBit(second - 1);
				}
				currentState().set(first);
				secondActive = false;
				first = currentState().previousSetBit(first - 1);
			}
			return null;
		}

		/**
		 * Keeps all cursors and loop flags so the copy continues right after the current trio;
		 * first and second are already removed in the snapshot it runs from.
		 */
		@Override
		SearchFrame copyForRemainingAlternatives() {
			UnevenFrame copy = new UnevenFrame();
			copy.first = first;
			copy.second = second;
			copy.third = third;
			copy.secondActive = secondActive;
			copy.thirdActive = thirdActive;
			copy.initialized = true;
			copy.waiting = false;
			copy.chosenFirst = -1;
			copy.complete = null;
			return copy;
		}

		@Override
		boolean hasCurrentAlternativeToRestrict() {
			return chosenFirst >= 0;
		}

		@Override
		Pairing currentAlternativePairing() {
			return chosenFirst < 0 ? null : new Pairing(chosenFirst, chosenSecond, chosenThird);
		}

		@Override
		void restrictToCurrentAlternative() {
			// Ends the outer loop, so no trio after the current one is tried.
			first = -1;
		}

		/**
		 * Only the chosen third returns; first and second stay removed because the loops may still
		 * pick another third for them.
		 */
		@Override
		void undoBranch() {
			if (chosenFirst < 0) {
				return;
			}
			if (followUpState() != null) {
				unmarkPlayed(chosenFirst, chosenSecond, chosenThird);
				followUpState().unmarkPaired(chosenTrio);
			}
			currentState().set(chosenThird);
			chosenFirst = -1;
		}

		/**
		 * Full revert on unwind: the trio's marks go, and first, an active second and the chosen
		 * third return to the unpaired set.
		 */
		@Override
		void abortOwn() {
			if (chosenFirst >= 0 && followUpState() != null) {
				unmarkPlayed(chosenFirst, chosenSecond, chosenThird);
				followUpState().unmarkPaired(chosenTrio);
			}
			if (first >= 0) {
				currentState().set(first);
			}
			if (secondActive && second >= 0) {
				currentState().set(second);
			}
			if (chosenFirst >= 0) {
				currentState().set(chosenThird);
				chosenFirst = -1;
			}
		}

		/**
		 * Pairs the participants left after the trio from the lowest index and appends the trio to
		 * each result it passes up; a forked copy counts the trio as one fixed pairing.
		 */
		private final class SandkastenChildFrame extends PairingFrame {
			private final int firstPlayer;
			private final int secondPlayer;
			private final int thirdPlayer;

			SandkastenChildFrame(int first, int second, int third, BitSet trio) {
				super(true);
				firstPlayer = first;
				secondPlayer = second;
				thirdPlayer = third;
			}

			private SandkastenChildFrame(int first, int second, int third) {
				this(first, second, third, null);
			}

			@Override
			protected PairingFrame createFrameCopy() {
				return new SandkastenChildFrame(firstPlayer, secondPlayer, thirdPlayer);
			}

			@Override
			int fixedPairingCount() {
				return 1;
			}

			@Override
			void appendFixedPairings(List<Pairing> pairings) {
				pairings.add(new Pairing(firstPlayer, secondPlayer, thirdPlayer));
			}

			/**
			 * The trio follows this frame's own pair, matching the order propagateComplete
			 * produces.
			 */
			@Override
			BranchResultTransform captureBranchResultTransform() {
				BranchResultTransform transform = super.captureBranchResultTransform();
				return transform == null
						? new BranchResultTransform(null, false, new Pairing(firstPlayer, secondPlayer, thirdPlayer))
						: transform.append(new Pairing(firstPlayer, secondPlayer, thirdPlayer));
			}

			/**
			 * Covers results produced in initialize itself, such as an empty remainder; null
			 * pairings stay null.
			 */
			@Override
			SearchFrame initialize() {
				SearchFrame child = super.initialize();
				if (child == null && complete != null) {
					complete = complete.addLast(new Pairing(firstPlayer, secondPlayer, thirdPlayer));
				}
				return child;
			}

			@Override
			void propagateComplete(FoundPairings found) {
				super.propagateComplete(found);
				if (complete != null) {
					complete = complete.addLast(new Pairing(firstPlayer, secondPlayer, thirdPlayer));
				}
			}
		}
	}

	protected final boolean isPlayed(int a, int b) {
		return playedState().isPlayed(a, b);
	}

	protected final boolean isPlayed(int a, int b, int c) {
		return playedState().isPlayed(a, b, c);
	}

	protected boolean hasFailedSearchState() {
		return cacheState().containsFailure(currentState());
	}

	protected void rememberFailedSearchState() {
		rememberFailedSearchState(currentState());
	}

	/**
	 * Interrupted searches record nothing, since an aborted subtree proves no failure.
	 */
	protected void rememberFailedSearchState(BitSet failedState) {
		if (!Thread.currentThread().isInterrupted()) {
			cacheState().addFailure(failedState);
		}
	}

	protected boolean checkContinuation() {
		return checkContinuation(null);
	}

	/**
	 * Accepts or rejects a complete pairing against the guaranteed further rounds. On the owner
	 * thread with a ParallelSearch it first forks alternatives and stops all workers once a
	 * candidate is valid. Workers check under a timeout and publish successes, and the owner
	 * reuses a success already recorded for the same candidate.
	 */
	protected boolean checkContinuation(Pairing candidate) {
		long startedAtNanos = System.nanoTime();
		ParallelSearch parallelSearch = activeParallelSearch.get();
		SearchFrameEnvironment environment = activeEnvironment.get();
		if (parallelSearch != null && environment == null) {
			parallelSearch.prepareContinuationAlternatives(activeSearchFrames.get());
		}
		// Without a follow-up every complete pairing is valid; a worker still reserves its result
		// so no further splits are made.
		if (followUpState() == null) {
			if (environment != null && environment.parallelSearch != null && environment.searchTask != null) {
				environment.parallelSearch.reserveWorkerResult(environment.searchTask);
			}
			return true;
		}
		// The candidate is rebuilt from the stack and the environment's ancestors so workers and
		// owner compare the same full list.
		FoundPairings continuationCandidate = captureContinuationCandidate(activeSearchFrames.get(), environment,
				candidate);
		SwissFollowUp followUp = followUpState();
		final boolean valid;
		if (environment != null && environment.parallelSearch != null) {
			valid = environment.parallelSearch.checkContinuation(followUp);
			if (valid) {
				environment.parallelSearch.rememberSuccessfulContinuation(continuationCandidate.pairings);
				if (environment.searchTask != null) {
					environment.parallelSearch.reserveWorkerResult(environment.searchTask);
				}
			}
		} else if (parallelSearch != null
				&& parallelSearch.hasSuccessfulContinuation(continuationCandidate.pairings)) {
			valid = true;
		} else {
			valid = followUp.checkFurtherRounds();
		}
		long durationMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedAtNanos);
		logContinuationAttempt(continuationCandidate, valid, durationMillis);
		if (valid && environment == null && parallelSearch != null) {
			parallelSearch.mainFoundSolution();
		}
		return valid;
	}

	protected static List<Pairing> asList(PairingList pairings) {
		return pairings == null ? null : pairings.toList();
	}

	/**
	 * Skips the top frame, the one calling the check, then applies the transforms of the frames
	 * below it from innermost to root, and finally the environment's ancestor transforms.
	 */
	private FoundPairings captureContinuationCandidate(Deque<SearchFrame> searchFrames,
			SearchFrameEnvironment environment, Pairing candidate) {
		FoundPairings attempt = new FoundPairings();
		attempt.pairings = PairingList.empty();
		if (candidate != null) {
			attempt.pairings = attempt.pairings.addLast(candidate);
		}
		if (searchFrames != null) {
			List<SearchFrame> activeFrames = new ArrayList<>(searchFrames);
			for (int index = 1; index < activeFrames.size(); index++) {
				BranchResultTransform transform = activeFrames.get(index).captureBranchResultTransform();
				if (transform != null) {
					attempt = transform.apply(attempt);
				}
			}
		}
		if (environment != null) {
			for (BranchResultTransform transform : environment.fixedTransforms) {
				attempt = transform.apply(attempt);
			}
		}
		return attempt;
	}

	/**
	 * The line is built only when FINER is enabled; a bye prints as "bye" and a trio adds its
	 * third participant.
	 */
	private void logContinuationAttempt(FoundPairings attempt, boolean successful, long durationMillis) {
		if (!PelmeTraLogging.getLogger().isLoggable(Level.FINER)) {
			return;
		}
		StringJoiner pairings = new StringJoiner(", ");
		for (Pairing pairing : attempt.pairings) {
			String value = pairing.first() + "-";
			value += pairing.isBye() ? "bye" : Integer.toString(pairing.second());
			if (pairing.isSandkasten()) {
				value += "-" + pairing.third();
			}
			pairings.add(value);
		}
		PelmeTraLogging.getLogger().finer(
				() -> "SearchEnvironment " + Thread.currentThread().getName() + " checkContinuation: " + pairings
						+ " => " + (successful ? "erfolgreich" : "fehlgeschlagen") + " (" + durationMillis + " ms)");
	}

	/**
	 * pairings null means no accepted pairing; hasCompletePairing means every participant was
	 * placed at least once even if the continuation check rejected it, which keeps the state out
	 * of the failure cache.
	 */
	protected static class FoundPairings {
		PairingList pairings;
		boolean hasCompletePairing;

		/**
		 * Keeps the first non-null pairings and ORs the complete flag.
		 */
		void add(FoundPairings found) {
			if (pairings == null) {
				pairings = found.pairings;
			}
			hasCompletePairing |= found.hasCompletePairing;
		}

		FoundPairings addFirst(Pairing pairing) {
			return add(pairing, PairingList::addFirst);
		}

		FoundPairings addLast(Pairing pairing) {
			return add(pairing, PairingList::addLast);
		}

		/**
		 * Returns a new holder and leaves the receiver unchanged; null pairings stay null.
		 */
		private FoundPairings add(Pairing pairing, BiFunction<PairingList, Pairing, PairingList> extend) {
			FoundPairings result = new FoundPairings();
			result.hasCompletePairing = hasCompletePairing;
			if (pairings != null) {
				result.pairings = extend.apply(pairings, pairing);
			}
			return result;
		}
	}

	/**
	 * Iterative depth-first search from root. Each pass handles the top frame: initialize it once,
	 * try its next child unless it is solved or waiting, otherwise pop it, cache its failure,
	 * release its participant and hand its result and an undo to the parent. The owner thread also
	 * polls for a ready worker result and forks alternatives, while workers serve split requests.
	 */
	protected final FoundPairings searchPairings(SearchFrame root) {
		FoundPairings result = new FoundPairings();
		if (Thread.currentThread().isInterrupted()) {
			return result;
		}
		// ArrayDeque push and peek work on the head, so iteration runs from the top frame to the
		// root.
		Deque<SearchFrame> pending = new ArrayDeque<>();
		Deque<SearchFrame> previousFrames = activeSearchFrames.get();
		activeSearchFrames.set(pending);
		pending.push(root);
		ParallelSearch parallelSearch = activeParallelSearch.get();
		try {
			while (!pending.isEmpty() && !Thread.currentThread().isInterrupted()) {
				SearchFrameEnvironment environment = activeEnvironment.get();
				// On the owner thread a ready worker result replaces this search; the stack is
				// unwound first so the state is restored.
				if (environment == null && parallelSearch != null) {
					FoundPairings secondary = parallelSearch.secondarySolutionIfReady();
					if (secondary != null) {
						unwindPending(pending);
						return secondary;
					}
				}
				if (environment != null && environment.parallelSearch != null) {
					environment.parallelSearch.processSplitRequest(environment, pending);
				}
				SearchFrame frame = pending.peek();
				if (!frame.initialized) {
					frame.initialized = true;
					SearchFrame child = frame.initialize();
					if (child != null) {
						frame.waiting = true;
						pending.push(child);
					}
					if (child != null) {
						continue;
					}
				}
				// A frame whose subtree produced pairings is not searched further.
				boolean solved = frame.complete != null && frame.complete.pairings != null;
				if (frame == root && frame.complete != null && frame.complete.hasCompletePairing
						&& parallelSearch != null) {
					parallelSearch.prepareContinuationAlternatives(pending);
				}
				if (!solved && !frame.waiting) {
					SearchFrame child = frame.nextChild();
					if (child != null) {
						if (environment != null && environment.frame == frame && environment.searchTask != null) {
							environment.searchTask.logStartPairing(frame.currentAlternativePairing());
						}
						frame.waiting = true;
						pending.push(child);
						// Forking is first attempted once the stack is as deep as the number of
						// search processors.
						if (parallelSearch != null && pending.size() >= Math.max(1, SEARCH_PROCESSORS)) {
							parallelSearch.prepareContinuationAlternatives(pending);
						}
						continue;
					}
					if (parallelSearch != null && frame.branchSnapshot != null) {
						parallelSearch.prepareContinuationAlternatives(pending);
					}
				}
				pending.pop();
				// Only subtrees that never reached a complete pairing are cached; a state whose
				// full pairings were merely rejected by the continuation check is not.
				if (!Thread.currentThread().isInterrupted() && (frame.complete == null || !frame.complete.hasCompletePairing)) {
					frame.rememberFailedState();
				}
				frame.releaseOwn();
				if (pending.isEmpty()) {
					if (frame.complete != null) {
						result.add(frame.complete);
					}
					return result;
				}
				// propagateComplete must run before undoBranch, because PairingFrame reads its
				// chosen partner there and undoBranch resets it.
				SearchFrame parent = pending.peek();
				parent.waiting = false;
				if (frame.complete != null) {
					parent.propagateComplete(frame.complete);
				}
				parent.undoBranch();
			}
			// After triggerSecondaryStop interrupts the owner, the interrupt is cleared and the
			// worker result returned instead.
			if (Thread.currentThread().isInterrupted() && parallelSearch != null) {
				FoundPairings secondary = parallelSearch.secondarySolutionSnapshot();
				if (secondary != null) {
					Thread.interrupted();
					if (!pending.isEmpty()) {
						unwindPending(pending);
					}
					return secondary;
				}
			}
			if (!pending.isEmpty()) {
				unwindPending(pending);
			}
			return result;
		} finally {
			if (previousFrames == null) {
				activeSearchFrames.remove();
			} else {
				activeSearchFrames.set(previousFrames);
			}
		}
	}

	/**
	 * Pops every frame, reverting its own removals and then its parent's branch, so the unpaired
	 * set and played marks return to their state before the search.
	 */
	private void unwindPending(Deque<SearchFrame> pending) {
		while (!pending.isEmpty()) {
			SearchFrame frame = pending.pop();
			frame.abortOwn();
			if (!pending.isEmpty()) {
				pending.peek().undoBranch();
			}
		}
	}

}
