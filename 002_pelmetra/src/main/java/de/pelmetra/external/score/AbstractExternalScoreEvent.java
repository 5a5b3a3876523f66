/*
 * Defines the base for events from the external scoring system. An event is built for one session,
 * handed to that session with enqueue, and later run through dispatchOnEDT by the session's
 * dispatch thread on the EDT, one at a time, while the session's lock is held.
 */
package de.pelmetra.external.score;

/**
 * Ein Ereignis aus dem externen Scoring-System. Es wird vom Retrieve-Thread eingereiht und vom
 * {@link ExternalScoreDispatchThread} auf dem EDT unter der Sperre der Session ausgeführt.
 */
public abstract class AbstractExternalScoreEvent {

	/**
	 * Every event belongs to exactly one session, which both queues it and guards it with its lock
	 * while it runs.
	 */
	protected final ExternalScoreSession session;

	protected AbstractExternalScoreEvent(ExternalScoreSession session) {
		this.session = session;
	}

	/**
	 * Reiht das Ereignis beim Dispatch-Thread der Session ein.
	 */
	public void enqueue() {
		session.enqueue(this);
	}

	/**
	 * Wird auf dem EDT unter der Sperre der Session ausgeführt.
	 */
	protected abstract void dispatchOnEDT();
}
