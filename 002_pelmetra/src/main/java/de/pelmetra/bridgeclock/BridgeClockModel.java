package de.pelmetra.bridgeclock;

import java.util.function.LongSupplier;

/**
 * Nanosecond-precision scheduling model for a bridge time control.
 * <p>
 * The editable durations are entered in whole seconds, but the model itself tracks the active
 * phase with a nanosecond clock ({@link System#nanoTime()} by default).
 * </p>
 */
final class BridgeClockModel {

  /**
   * Only READY, ROUND, OVERTIME and CHANGEOVER are stored in the phase field; WARNING is derived
   * when a snapshot is taken.
   */
  enum Phase {
    READY,
    ROUND,
    WARNING,
    OVERTIME,
    CHANGEOVER
  }

  /**
   * In OVERTIME, remainingSeconds holds the elapsed overtime rather than a countdown.
   */
  static final class Snapshot {
    private final Phase phase;
    private final long remainingSeconds;

    Snapshot(Phase phase, long remainingSeconds) {
      this.phase = phase;
      this.remainingSeconds = remainingSeconds;
    }

    Phase getPhase() {
      return phase;
    }

    long getRemainingSeconds() {
      return remainingSeconds;
    }
  }

  private static final long NANOS_PER_SECOND = 1_000_000_000L;
  /**
   * This is a 24 h cap, so secondsToNanos yields at most 86 400 000 000 000 ns, far inside long
   * range.
   */
  private static final int MAX_DURATION_SECONDS = 24 * 60 * 60;

  private final LongSupplier nanoTime;

  private int roundSeconds;
  private int warningSeconds;
  private int changeoverSeconds;
  private boolean automaticChangeover = true;
  private boolean synchronizedWithGroup;
  private long remainingNanos;
  /**
   * In OVERTIME this is the moment overtime began, so now - deadlineNanos is the elapsed time. In
   * every other phase it is the moment the countdown ends.
   */
  private long deadlineNanos;
  /**
   * This shifts the warning threshold and is cleared whenever a new round begins.
   */
  private long warningExtensionNanos;
  private long roundTransitions;
  private Phase phase = Phase.READY;
  private boolean running;

  BridgeClockModel(int roundSeconds, int warningSeconds, int changeoverSeconds) {
    this(roundSeconds, warningSeconds, changeoverSeconds, System::nanoTime);
  }

  BridgeClockModel(int roundSeconds, int warningSeconds, int changeoverSeconds,
      LongSupplier nanoTime) {
    this.nanoTime = nanoTime;
    configure(roundSeconds, warningSeconds, changeoverSeconds);
    this.remainingNanos = secondsToNanos(roundSeconds);
  }

  Snapshot snapshot() {
    long now = nanoTime.getAsLong();
    advanceTo(now);
    if (phase == Phase.OVERTIME) {
      // The overtime phase is displayed as positive elapsed time.
      return new Snapshot(Phase.OVERTIME, toElapsedSeconds(remainingNanos));
    }

    Phase visiblePhase = phase;
    // Example: warning 60 s with one minute added during warning gives a threshold of 120 s. The
    // round stays visible as ROUND until 120 s remain.
    if (phase == Phase.ROUND && warningSeconds > 0
        && remainingNanos <= secondsToNanos(warningSeconds) + warningExtensionNanos) {
      visiblePhase = Phase.WARNING;
    }
    return new Snapshot(visiblePhase, toRemainingSeconds(remainingNanos));
  }

  void start() {
    if (running) {
      return;
    }

    long now = nanoTime.getAsLong();
    if (phase == Phase.READY) {
      phase = Phase.ROUND;
    }
    // Overtime counts up, so its deadline lies remainingNanos in the past.
    deadlineNanos = phase == Phase.OVERTIME ? now - remainingNanos : now + remainingNanos;
    running = true;
  }

  void stop() {
    if (!running) {
      return;
    }

    long now = nanoTime.getAsLong();
    advanceTo(now);
    running = false;
  }

  void reset() {
    running = false;
    phase = Phase.READY;
    remainingNanos = secondsToNanos(roundSeconds);
    warningExtensionNanos = 0L;
  }

  /**
   * Adds one minute to the currently active phase.
   *
   * <p>
   * In overtime there is no active countdown anymore, so the request is ignored. In warning the
   * added minute extends the active round itself; it also shifts the automatic warning threshold
   * so the additional minute is not immediately interpreted as a fresh warning.
   * </p>
   */
  boolean addMinuteToCurrentPhase() {
    long now = nanoTime.getAsLong();
    if (running) {
      advanceTo(now);
    }
    if (phase == Phase.OVERTIME) {
      return false;
    }

    // This must be tested before the minute is added, because afterwards remainingNanos may
    // already lie above the threshold.
    boolean warning = phase == Phase.ROUND && warningSeconds > 0
        && remainingNanos <= secondsToNanos(warningSeconds) + warningExtensionNanos;
    long minuteNanos = secondsToNanos(60);
    remainingNanos += minuteNanos;
    if (running) {
      deadlineNanos += minuteNanos;
    }
    if (warning) {
      // Keep the newly added minute outside the existing warning block.
      warningExtensionNanos += minuteNanos;
    }
    return true;
  }

  void configure(int roundSeconds, int warningSeconds, int changeoverSeconds) {
    validateDuration("roundSeconds", roundSeconds, 1);
    validateDuration("warningSeconds", warningSeconds, 0);
    validateDuration("changeoverSeconds", changeoverSeconds, 0);
    if (warningSeconds > roundSeconds) {
      throw new IllegalArgumentException("warningSeconds must not exceed roundSeconds");
    }

    long now = nanoTime.getAsLong();
    if (running) {
      // Settings take effect immediately without resetting the active phase.
      advanceTo(now);
      // Capture the current remaining time before the new durations are stored, so the active
      // phase keeps its countdown.
      remainingNanos = phase == Phase.OVERTIME ? Math.max(0L, now - deadlineNanos)
          : Math.max(0L, deadlineNanos - now);
    }

    this.roundSeconds = roundSeconds;
    this.warningSeconds = warningSeconds;
    this.changeoverSeconds = changeoverSeconds;
    // Only a not-yet-started round picks up the new length; other phases keep their remaining
    // time.
    if (phase == Phase.READY) {
      remainingNanos = secondsToNanos(roundSeconds);
    }
    if (running) {
      // The deadline is rebased on the same now that was used to compute remainingNanos, so no
      // time is lost.
      deadlineNanos = phase == Phase.OVERTIME ? now - remainingNanos : now + remainingNanos;
    }
  }

  void setAutomaticChangeover(boolean automaticChangeover) {
    this.automaticChangeover = automaticChangeover;
  }

  void setSynchronizedWithGroup(boolean synchronizedWithGroup) {
    this.synchronizedWithGroup = synchronizedWithGroup;
  }

  boolean isAutomaticChangeover() {
    return automaticChangeover;
  }

  boolean isSynchronizedWithGroup() {
    return synchronizedWithGroup;
  }

  long getRoundTransitions() {
    // The transition count is brought up to date with the clock before it is read.
    snapshot();
    return roundTransitions;
  }

  /**
   * Switches a round or overtime into changeover when the synchronized group moves to the next
   * round.
   */
  void synchronizedRoundChanged() {
    long now = nanoTime.getAsLong();
    if (running) {
      advanceTo(now);
    }
    if (phase == Phase.ROUND || phase == Phase.OVERTIME) {
      // Unlike nextPhase, this switch does not increment roundTransitions.
      phase = Phase.CHANGEOVER;
      remainingNanos = secondsToNanos(changeoverSeconds);
      if (running) {
        deadlineNanos = now + remainingNanos;
      }
    }
  }

  /**
   * Advances to the next phase. A round moves to changeover when automatic changeover is enabled,
   * otherwise to overtime; overtime moves to changeover and changeover starts the next round.
   * Entering changeover counts as one round transition.
   */
  void nextPhase() {
    long now = nanoTime.getAsLong();
    if (running) {
      advanceTo(now);
    }

    switch (phase) {
      case READY:
        phase = Phase.ROUND;
        warningExtensionNanos = 0L;
        break;
      case ROUND:
      case WARNING:
        if (automaticChangeover) {
          phase = Phase.CHANGEOVER;
          remainingNanos = secondsToNanos(changeoverSeconds);
          roundTransitions++;
        } else {
          phase = Phase.OVERTIME;
          remainingNanos = 0L;
        }
        break;
      case OVERTIME:
        phase = Phase.CHANGEOVER;
        remainingNanos = secondsToNanos(changeoverSeconds);
        roundTransitions++;
        break;
      case CHANGEOVER:
        phase = Phase.ROUND;
        remainingNanos = secondsToNanos(roundSeconds);
        warningExtensionNanos = 0L;
        break;
      default:
        throw new IllegalStateException("Unsupported phase: " + phase);
    }

    if (running) {
      deadlineNanos = phase == Phase.OVERTIME ? now - remainingNanos : now + remainingNanos;
    }
  }

  boolean isRunning() {
    return running;
  }

  int getRoundSeconds() {
    return roundSeconds;
  }

  int getWarningSeconds() {
    return warningSeconds;
  }

  int getChangeoverSeconds() {
    return changeoverSeconds;
  }

  private void advanceTo(long now) {
    if (!running) {
      return;
    }

    if (phase == Phase.OVERTIME) {
      remainingNanos = Math.max(0L, now - deadlineNanos);
      return;
    }

    // Comparing by subtraction stays correct when nanoTime wraps around.
    while (now - deadlineNanos >= 0L) {
      if (phase == Phase.ROUND) {
        // In a synchronized group a round never ends by itself; it waits in OVERTIME until
        // synchronizedRoundChanged.
        if (automaticChangeover && !synchronizedWithGroup) {
          if (changeoverSeconds > 0) {
            phase = Phase.CHANGEOVER;
            deadlineNanos += secondsToNanos(changeoverSeconds);
            roundTransitions++;
          } else {
            // With no changeover, the next round starts directly at the old deadline.
            deadlineNanos += secondsToNanos(roundSeconds);
            roundTransitions++;
            warningExtensionNanos = 0L;
          }
        } else {
          phase = Phase.OVERTIME;
          // Overtime is measured from the round's deadline, not from now.
          remainingNanos = Math.max(0L, now - deadlineNanos);
          return;
        }
      } else {
        phase = Phase.ROUND;
        deadlineNanos += secondsToNanos(roundSeconds);
        warningExtensionNanos = 0L;
      }
      skipCompleteCycles(now);
    }

    // The loop exits only once the deadline lies in the future, so this is positive.
    remainingNanos = deadlineNanos - now;
  }

  /**
   * Fast-forward whole round/changeover cycles when a long time has passed since the last update.
   * The remaining normal countdown is at most one cycle long, keeping the catch-up O(1).
   */
  private void skipCompleteCycles(long now) {
    // Example: round 60 s, changeover 30 s, now 200 s past the deadline gives 2 cycles. The
    // deadline moves 180 s and roundTransitions grows by 2, leaving 20 s for the loop.
    if (phase != Phase.ROUND || !automaticChangeover || synchronizedWithGroup
        || now - deadlineNanos < 0L) {
      return;
    }

    long roundNanos = secondsToNanos(roundSeconds);
    long changeoverNanos = secondsToNanos(changeoverSeconds);
    long cycleNanos = roundNanos + changeoverNanos;
    long elapsed = now - deadlineNanos;
    // cycleNanos is at least one second because roundSeconds >= 1, so this never divides by zero.
    long cycles = elapsed / cycleNanos;
    deadlineNanos += cycles * cycleNanos;
    roundTransitions += cycles;
    warningExtensionNanos = 0L;
  }

  private static long secondsToNanos(int seconds) {
    // The multiplication happens in long because NANOS_PER_SECOND is long, so the int never
    // overflows.
    return seconds * NANOS_PER_SECOND;
  }

  private static long toRemainingSeconds(long nanos) {
    // Rounds up so 0 shows only once the time has expired. Example: 1 ns gives 1 s, and 1 000 000
    // 001 ns gives 2 s.
    return nanos <= 0L ? 0L : 1L + (nanos - 1L) / NANOS_PER_SECOND;
  }

  private static long toElapsedSeconds(long nanos) {
    // Rounds down, so overtime shows 1 s only after a full second.
    return nanos <= 0L ? 0L : nanos / NANOS_PER_SECOND;
  }

  private static void validateDuration(String name, int seconds, int minimum) {
    if (seconds < minimum || seconds > MAX_DURATION_SECONDS) {
      throw new IllegalArgumentException(name + " is outside the supported range");
    }
  }
}
