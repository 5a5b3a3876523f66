/*
 * Wraps a Runnable as an event so it runs in queue order with the other events, on the EDT and
 * under the session's lock.
 */
package de.pelmetra.external.score;

/**
 * Führt ein Runnable in der Reihenfolge der übrigen Ereignisse aus.
 */
public class ExternalScoreRunnableEvent extends AbstractExternalScoreEvent {

	private final Runnable runnable;

	public ExternalScoreRunnableEvent(ExternalScoreSession session, Runnable runnable) {
		super(session);
		this.runnable = runnable;
	}

	@Override
	protected void dispatchOnEDT() {
		runnable.run();
	}
}
