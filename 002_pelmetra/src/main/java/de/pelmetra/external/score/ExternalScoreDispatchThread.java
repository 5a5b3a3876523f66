/*
 * Takes events off a queue in arrival order and runs each on the Swing event thread while holding
 * the session's lock. Because invokeAndWait blocks until the event finishes, no two events of one
 * session ever overlap, and none starts before the one before it ends. The running flag and the
 * queue together tell isIdle whether work is still pending.
 */
package de.pelmetra.external.score;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;

/**
 * Übergibt die Ereignisse einer Session in der Reihenfolge ihres Eingangs an den EDT. Jedes
 * Ereignis läuft dort unter der Sperre der Session. Endet mit {@link #interrupt()}.
 */
class ExternalScoreDispatchThread extends Thread {

	private final ExternalScoreSession session;
	private final BlockingQueue<AbstractExternalScoreEvent> queue = new LinkedBlockingQueue<>();
	/**
	 * Set while an event is being handed to the EDT. It is volatile because other threads read it
	 * through isIdle.
	 */
	private volatile boolean running;

	ExternalScoreDispatchThread(ExternalScoreSession session) {
		// Runs as a daemon thread, so an open session does not keep the JVM alive. The thread name
		// includes the scoring system.
		super(session.getScoresystem() + "-Dispatch-Thread");
		setDaemon(true);
		this.session = session;
	}

	void enqueue(AbstractExternalScoreEvent event) {
		queue.add(event);
	}

	/**
	 * True, wenn kein Ereignis wartet und keines gerade ausgeführt wird.
	 */
	boolean isIdle() {
		return !running && queue.isEmpty();
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			final AbstractExternalScoreEvent event;
			try {
				// Blocks until an event arrives. An interrupt while waiting ends the thread.
				event = queue.take();
			} catch (InterruptedException e) {
				break;
			}
			running = true;
			try {
				// Waits for the EDT to finish the event before the next one is taken, which keeps
				// the order of arrival. The lock on the session object is taken on the EDT itself.
				SwingUtilities.invokeAndWait(() -> {
					synchronized (session) {
						event.dispatchOnEDT();
					}
				});
			} catch (InterruptedException e) {
				// An interrupt during the hand-off also ends the loop. The event already handed to
				// the EDT may still run.
				break;
			} catch (InvocationTargetException e) {
				// An exception thrown by an event is only logged with its cause, and the loop goes
				// on with the next event.
				session.logError("Exception in " + getName(), e.getCause());
			} finally {
				// Cleared even on failure or interrupt, so isIdle can report true again.
				running = false;
			}
		}
	}
}
