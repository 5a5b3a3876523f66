package de.pelmetra.bridgeclock;

import de.pelmetra.turnier.DurchgangRunde;
import de.pelmetra.turnier.team.DurchgangRundeSegment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Swing-oriented wrapper around {@link BridgeClockModel}.
 *
 * <p>While running, a coalescing Swing timer notifies all listeners every 250 ms; every state-changing call
 * notifies them as well.</p>
 */
public final class BridgeClock
{
    /**
     * High-level state shown by the bridge clock UI.
     */
    public enum Phase
    {
        /**
         * Initial state before the first countdown is started.
         */
        READY,
        /**
         * Running round time.
         */
        ROUND,
        /**
         * Running round time below the warning threshold.
         */
        WARNING,
        /**
         * Round time has expired.
         */
        OVERTIME,
        /**
         * Active changeover countdown.
         */
        CHANGEOVER
    }

    /**
     * Immutable view of the current clock state for consumers.
     */
    public static final class Snapshot
    {
        /**
         * Both fields are read once at construction, so a snapshot keeps its values when the clock
         * changes later.
         */
        private final Phase phase;
        private final long remainingSeconds;

        private Snapshot(final BridgeClockModel.Snapshot snapshot)
        {
            // Maps the phase by constant name, so this enum must keep the same constant names as
            // the model's phase enum; otherwise valueOf throws IllegalArgumentException.
            this.phase = Phase.valueOf(snapshot.getPhase().name());
            this.remainingSeconds = snapshot.getRemainingSeconds();
        }

        public Phase getPhase()
        {
            return phase;
        }

        public long getRemainingSeconds()
        {
            return remainingSeconds;
        }
    }

    private final BridgeClockModel model;
    private final Timer updateTimer;
    private final List<Runnable> listeners = new ArrayList<>();
    /**
     * Starts at round 1 of Durchgang 1, so getCurrentRound never returns null even before a round
     * is set.
     */
    private DurchgangRunde currentRound = new DurchgangRunde(1, 1);
    /**
     * Null until a segment is set; setCurrentRound clears it again.
     */
    private DurchgangRundeSegment currentRoundSegment;

    /**
     * Creates a clock with automatic changeovers enabled.
     *
     * @param roundSeconds
     *            configured round duration in seconds
     * @param warningSeconds
     *            warning threshold before the end of the round
     * @param changeoverSeconds
     *            duration of the automatic changeover
     */
    public BridgeClock(final int roundSeconds, final int warningSeconds, final int changeoverSeconds)
    {
        this(roundSeconds, warningSeconds, changeoverSeconds, true);
    }

    /**
     * Creates a clock with the given changeover mode.
     *
     * @param roundSeconds
     *            configured round duration in seconds
     * @param warningSeconds
     *            warning threshold before the end of the round
     * @param changeoverSeconds
     *            duration of the automatic changeover
     * @param automaticChangeover
     *            whether the clock requests new rounds/changeovers automatically
     */
    public BridgeClock(final int roundSeconds, final int warningSeconds, final int changeoverSeconds,
            final boolean automaticChangeover)
    {
        this(roundSeconds, warningSeconds, changeoverSeconds, automaticChangeover, false);
    }

    /**
     * Creates a clock with an explicit group-synchronization setting.
     */
    public BridgeClock(final int roundSeconds, final int warningSeconds, final int changeoverSeconds,
            final boolean automaticChangeover, final boolean synchronizedWithGroup)
    {
        this.model = new BridgeClockModel(roundSeconds, warningSeconds, changeoverSeconds);
        this.model.setAutomaticChangeover(automaticChangeover);
        this.model.setSynchronizedWithGroup(synchronizedWithGroup);
        // Swing timers fire on the event dispatch thread. Four ticks per second let a change of
        // the displayed second show up within a quarter second; coalescing merges queued ticks
        // into one when that thread is busy.
        this.updateTimer = new Timer(250, event -> publish());
        this.updateTimer.setCoalesce(true);
    }

    /**
     * Returns an immutable snapshot of the current clock state.
     *
     * @return current state snapshot
     */
    public Snapshot getSnapshot()
    {
        return new Snapshot(model.snapshot());
    }

    /**
     * Starts or resumes the active countdown timer.
     */
    public void start()
    {
        // Listeners are notified at once, so they need not wait up to 250 ms for the first tick.
        model.start();
        updateTimer.start();
        publish();
    }

    /**
     * Stops the clock and the periodic updates.
     */
    public void stop()
    {
        model.stop();
        updateTimer.stop();
        publish();
    }

    /**
     * Resets the clock and stops the periodic updates.
     */
    public void reset()
    {
        model.reset();
        updateTimer.stop();
        publish();
    }

    /**
     * Applies new duration settings to the clock model.
     *
     * @param roundSeconds
     *            configured round duration in seconds
     * @param warningSeconds
     *            warning threshold before the end of the round
     * @param changeoverSeconds
     *            duration of the automatic changeover
     */
    public void configure(final int roundSeconds, final int warningSeconds, final int changeoverSeconds)
    {
        model.configure(roundSeconds, warningSeconds, changeoverSeconds);
        publish();
    }

    /**
     * Sets whether the clock should automatically request new rounds/changeovers.
     *
     * @param automaticChangeover
     *            {@code true} for automatic rounds
     */
    public void setAutomaticChangeover(final boolean automaticChangeover)
    {
        model.setAutomaticChangeover(automaticChangeover);
        publish();
    }

    /**
     * Enables or disables round synchronization with a group.
     *
     * @param synchronizedWithGroup whether round starts must match a group
     */
    public void setSynchronizedWithGroup(final boolean synchronizedWithGroup)
    {
        model.setSynchronizedWithGroup(synchronizedWithGroup);
        publish();
    }

    /**
     * Returns whether round starts must match a group.
     *
     * @return true if synchronized
     */
    public boolean isSynchronizedWithGroup()
    {
        return model.isSynchronizedWithGroup();
    }

    /**
     * Returns the number of round transitions of this clock.
     *
     * @return number of round transitions
     */
    public long getRoundTransitions()
    {
        return model.getRoundTransitions();
    }

    /**
     * Passes a round change of the synchronized group to the model, if synchronization is enabled.
     */
    public void synchronizedRoundChanged()
    {
        // Without group synchronization the call is ignored and listeners are not notified.
        if (model.isSynchronizedWithGroup())
        {
            model.synchronizedRoundChanged();
            publish();
        }
    }

    /**
     * Returns the displayed current round.
     *
     * @return current round
     */
    public DurchgangRunde getCurrentRound()
    {
        return currentRound;
    }

    /**
     * Sets the displayed current round.
     *
     * @param currentRound
     *            current round to display
     */
    public void setCurrentRound(final DurchgangRunde currentRound)
    {
        if (currentRound == null)
        {
            throw new IllegalArgumentException("currentRound must not be null");
        }
        this.currentRound = currentRound;
        // A segment carries its own round, so keeping the old segment would leave the two
        // disagreeing.
        this.currentRoundSegment = null;
        publish();
    }

    /**
     * Returns the displayed current round segment.
     *
     * @return current round segment, or {@code null} if no segment is displayed
     */
    public DurchgangRundeSegment getCurrentRoundSegment()
    {
        return currentRoundSegment;
    }

    /**
     * Sets the displayed current round segment.
     *
     * @param currentRoundSegment
     *            current round segment to display
     */
    public void setCurrentRoundSegment(final DurchgangRundeSegment currentRoundSegment)
    {
        if (currentRoundSegment == null)
        {
            throw new IllegalArgumentException("currentRoundSegment must not be null");
        }
        this.currentRoundSegment = currentRoundSegment;
        // The round is derived from the segment, so getCurrentRound always matches the displayed
        // segment.
        this.currentRound = new DurchgangRunde(currentRoundSegment.durchgang(), currentRoundSegment.runde());
        publish();
    }

    /**
     * Returns whether this clock automatically requests new rounds/changeovers.
     *
     * @return {@code true} if rounds advance automatically
     */
    public boolean isAutomaticChangeover()
    {
        return model.isAutomaticChangeover();
    }

    /**
     * Advances the clock phase.
     */
    public void nextPhase()
    {
        model.nextPhase();
        publish();
    }

    /**
     * Adds one minute to the current phase.
     *
     * @return {@code true} if time was added
     */
    public boolean addMinuteToCurrentPhase()
    {
        // Listeners are only notified when the model accepted the extra minute.
        if (!model.addMinuteToCurrentPhase())
        {
            return false;
        }
        publish();
        return true;
    }

    public int getRoundSeconds()
    {
        return model.getRoundSeconds();
    }

    public int getWarningSeconds()
    {
        return model.getWarningSeconds();
    }

    public int getChangeoverSeconds()
    {
        return model.getChangeoverSeconds();
    }

    /**
     * Registers a listener and immediately notifies it once with the current state.
     *
     * @param listener
     *            listener to add
     */
    public void addListener(final Runnable listener)
    {
        // Registering the same listener twice neither adds it again nor runs it a second time.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
            // The immediate run lets a new listener show the current state without waiting for the
            // timer.
            listener.run();
        }
    }

    /**
     * Removes a previously registered state-change listener.
     *
     * @param listener
     *            listener to remove
     */
    public void removeListener(final Runnable listener)
    {
        listeners.remove(listener);
    }

    /**
     * Stops automatic updates and removes all registered listeners.
     */
    public void close()
    {
        // Unlike stop, close notifies no one; after clearing, no later call reaches the removed
        // listeners until they register again.
        model.stop();
        updateTimer.stop();
        listeners.clear();
    }

    private void publish()
    {
        model.snapshot();
        // Iterates over a copy, so a listener may add or remove listeners while being notified
        // without a ConcurrentModificationException.
        for (final Runnable listener : new ArrayList<>(listeners))
        {
            listener.run();
        }
    }
}
