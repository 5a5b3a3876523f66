/*
 * Polls an external scoring session on a background daemon thread: run() waits, calls prepare()
 * once, then repeatedly calls retrieve(), waits until the session's dispatch thread and the Swing
 * event thread have handled the events that retrieve produced, and then updates scores, movements
 * and player names on the event thread. Subclasses supply the interval and the prepare, retrieve
 * and cleanUp steps, and report results through retrievedScore, retrievePlayer and retrieveDeal,
 * which only queue events. While a session reports priority mode the thread polls without sleeping
 * and switches the application's autosave off. A static flag shared by all such threads turns
 * autosave back on.
 */
package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;
import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.Deal;
import de.pelmetra.bridge.Direction;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.i18n.BridgeTerms;
import de.pelmetra.i18n.Bridgemate;
import de.pelmetra.i18n.Movements;
import de.pelmetra.i18n.Terms;
import de.pelmetra.score.KuenstlicherScore;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

/**
 * Ein Thread, der periodisch Ergebnisse bei
 * einem {@link ExternalScoreSession} abholt.
 */
public abstract class ExternalScoreRetrieveThread<S extends ExternalScoreSession> extends Thread {
    /**
     * Backreference auf die Session
     */
    protected final S session;

    /**
     * Konstruktor
     */
    public ExternalScoreRetrieveThread(S session) {
        // The session must not be null, since its scoresystem name is read before the field is
        // set. As a daemon the thread does not keep the JVM running on exit.
        super(session.getScoresystem() + "-Retrieve-Thread");
        setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
        this.session = session;
    }

    /**
     * Pausiert den Thread
     * @throws InterruptedException if the sleep is interrupted by another thread.
     */
    protected final void sleep() throws InterruptedException {
        // Leaving priority mode before every pause means any normal sleep ends priority mode for
        // this thread and may re-enable autosave.
        resetPriorityMode();
        Thread.sleep(getInterval());
    }

    /**
     * Per-thread flag, true while polling without sleep; checking it first makes each ON/OFF log
     * line appear once per change.
     */
    private boolean priorityMode;
    private void resetPriorityMode() {
        if (priorityMode) {
            session.logInfo("Priority Mode OFF");
            priorityMode = false;

            // The class lock guards the static autoSaveDisabled flag shared by all retrieve
            // threads. Autosave comes back only if one of these threads turned it off and no
            // registered session still reports priority mode.
            synchronized (ExternalScoreRetrieveThread.class) {
                if (ExternalScoreRetrieveThread.autoSaveDisabled && ExternalScoreSession.getAllSessions().stream()
                        .noneMatch(ExternalScoreSession::isPriorityMode)) {
                    ExternalScoreRetrieveThread.autoSaveDisabled = false;
                    PelmeTra.getAutoSaveManager().setAutoSaveEnabled(true);
                }
            }
        }
    }
    /**
     * Called instead of sleep() while the session is in priority mode.
     */
    protected final void nosleep() {
        if (!priorityMode) {
            session.logInfo("Priority Mode ON");
            priorityMode = true;

            synchronized (ExternalScoreRetrieveThread.class) {
                // Autosave is switched off only when it is currently on, so if it was already off,
                // autoSaveDisabled stays false and resetPriorityMode never turns it on.
                if (!ExternalScoreRetrieveThread.autoSaveDisabled
                        && PelmeTra.getAutoSaveManager().isAutoSaveEnabled()) {
                    ExternalScoreRetrieveThread.autoSaveDisabled = true;
                    PelmeTra.getAutoSaveManager().setAutoSaveEnabled(false);
                }
            }
        }
    }
    /**
     * Shared by all retrieve threads; true means one of them switched autosave off and it must be
     * turned back on later.
     */
    private static boolean autoSaveDisabled;

    /**
     * Ermittelt das Interval
     * @return
     */
    protected abstract long getInterval();

    /**
     * Vorbereitende Operationen zum Starten des Threads
     * @throws ExternalScoreException
     */
    protected abstract void prepare() throws ExternalScoreException;

    /**
     * Wird nach der Wartezeit aufgerufen
     * um die Ergebnisse neu zu laden.
     * @throws ExternalScoreException
     */
    protected abstract void retrieve() throws ExternalScoreException;

    /**
     * Führt nötige cleanup Operationen durch.
     */
    protected abstract void cleanUp();

    /**
     * Führt endgültige cleanup Operationen durch.
     * Diese Methode wird bei Beenden des Threads aufgerufen.
     */
    protected void finalCleanUp() {
        // default: Rufe auch normale cleanUp() auf
        cleanUp();
    }

    /**
     * Liefert einen String zum loggen eines neuen Scores.
     */
    protected String logString(int section, int board, int pairNS, int pairEW,
            boolean wrongDirection) {
        StringBuilder sb = new StringBuilder();
        // Converts the 1-based section number to a letter: section 1 gives 'A', section 3 gives
        // 'C'. Example: section 2, board 5, pairs 3 and 7, wrong direction gives "<section> B
        // <board> 5: 3-7 <->".
        sb.append(Bridgemate.BM_SECTION()).append(" ").append((char) ('A' + section - 1));
        sb.append(" ").append(Movements.BOARD()).append(" ").append(board).append(":");
        sb.append(' ');
        sb.append(pairNS).append("-").append(pairEW);
        if (wrongDirection) {
            sb.append(" <->");
        }
        return sb.toString();

    }

    /**
     * Wird aufgerufen wenn ein neues Ergebnis bereitsteht.
     */
    protected void retrievedScore(int section, int table, int round, int board, int pairNS, int pairEW,
            boolean wrongDirection, KuenstlicherScore kScore, PlayedContract kontrakt, Card ausspiel) {
		// The event goes straight to the session's dispatch thread, which must already be running,
		// and is queued before the log line is built.
		ExternalScoreEvent event = new ExternalScoreEvent(session, section, table, round, board, pairNS, pairEW,
				wrongDirection, kScore, kontrakt, ausspiel);
		event.enqueue();

		StringBuilder sb = new StringBuilder(logString(section, board, pairNS, pairEW, wrongDirection));
		sb.append(":");
		// With no score, contract or lead the result is logged as removed. A result with only
		// contract or lead is logged at FINE; one with a score is logged at INFO, which also adds
		// it to the session's message history.
		if (kScore != null || kontrakt != null || ausspiel != null) {
			if (kontrakt != null) {
				sb.append(' ');
				sb.append(kontrakt);
			}
			if (ausspiel != null) {
				sb.append(' ');
				sb.append(BridgeTerms.LEAD());
				sb.append(' ');
				sb.append(':');
				sb.append(ausspiel);
			}
			if (kScore != null) {
				sb.append(' ');
				sb.append(kScore);
				session.logInfo(sb.toString());
			} else {
				session.logFine(sb.toString());
			}
		} else {
			sb.append(' ');
			sb.append(Terms.REMOVED());
			session.logInfo(sb.toString());
		}
	}

    /**
     * Wird aufgerufen wenn Spielernummern & Namen bekannt werden/geändert werden
     */
    protected void retrievePlayer(int section, int table, int round, Direction direction, String nummer,
            String name) {
		// Only queues an event for the dispatch thread; nothing is changed here.
		ExternalScoreNameEvent event = new ExternalScoreNameEvent(session, section, table, round, direction, nummer,
				name);
		event.enqueue();
	}

    /**
     * Wird aufgerufen wenn neue Handdaten bekannt werden / geändert werden
     */
    protected void retrieveDeal(int section, int board, Deal deal) {
        final ExternalDealEvent event = new ExternalDealEvent(session, section, board, deal);
        event.enqueue();
    }

    /**
     * Any exception from the session's check is logged and treated as no priority mode, so polling
     * falls back to sleeping instead of leaving the loop.
     */
    private boolean isPriorityMode() {
        try {
            return session.isPriorityMode();
        } catch (Exception e) {
            session.logError("Exception in isPriorityMode", e);
            return false;
        }
    }

    @Override
    public final void run() {
        // Local to this run; used only to receive the signal from the marker event queued after
        // each retrieve.
        final Lock lock = new ReentrantLock();
        final Condition allEventsProcessed = lock.newCondition();

        while (session.getState() != ExternalScoreSession.State.CLOSED && !isInterrupted()) {
            try {
                // Vor Initialisierung immer erst die Wartezeit abwarten
                sleep();
                // If the session is not ACTIVE, for example still INIT, continue skips prepare and
                // the outer loop sleeps again until it is ACTIVE or CLOSED.
                if (session.getState() != ExternalScoreSession.State.ACTIVE) {
                    // Inzwischen wieder abgeschaltet
                    continue;
                }

                // prepare() and retrieve() hold the session's monitor, the one its synchronized
                // methods use, so they don't interleave with them.
                synchronized (session) {
                    prepare();

                }
                while (session.getState() != ExternalScoreSession.State.CLOSED && !isInterrupted()) {
                    // In priority mode the next retrieve follows the previous cycle with no pause.
                    if (isPriorityMode()) {
                        nosleep();
                    } else {
                        sleep();
                    }
                    if (session.getState() != ExternalScoreSession.State.ACTIVE) {
                        // Inzwischen wieder abgeschaltet
                        continue;
                    }

                    synchronized (session) {
                        retrieve();

                    }
                    // The lock is taken before the marker is queued, so its signal cannot fire
                    // before await() starts; await releases the lock while waiting.
                    lock.lock();
                    try {
                        session.enqueue(new ExternalScoreRunnableEvent(session, () -> {
                            lock.lock();
                            try {
                                allEventsProcessed.signal();
                            } finally {
                                lock.unlock();
                            }
                        }));
                        allEventsProcessed.await();
                    } finally {
                        lock.unlock();
                    }
                    // Auch sicherstellen, dass alle eingegangenen Events tatsächlich verarbeitet sind
                    while (!session.isIdle()) {
                        // Each empty invokeAndWait waits for pending event-thread work; it repeats
                        // until the dispatch thread reports idle.
                        SwingUtilities.invokeAndWait(() -> {
                        });
                    }
                    // Follow-up updates run on the event thread while holding the session monitor,
                    // after the events from this retrieve have been handled.
                    SwingUtilities.invokeAndWait(() -> {
                        synchronized (session) {
                            session.checkForUpdatedScores();
                            session.updateMovements();

                            session.updateSpielerNamen();
                        }
                    });

                }
            } catch (ExternalScoreException | InterruptedException e) {
                // After cleanUp the outer loop begins again with a wait, a state check and a fresh
                // prepare, unless the session is closed.
                cleanUp();
            } catch (Exception e) {
                // Unexpected exceptions are logged and then handled like the expected ones.
                session.logError("Exception in " + getClass().getName(), e);
                cleanUp();
            }
        }

        // On exit, priority mode is ended so autosave may be restored, then finalCleanUp runs,
        // which by default calls cleanUp.
        resetPriorityMode();
        finalCleanUp();
    }
}
