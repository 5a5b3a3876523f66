/*
 * Merges events through one field guarded by this object: non-null means a report is already
 * waiting in the event queue.
 */
package de.pelmetra.score;

import javax.swing.SwingUtilities;

/**
 * Fasst schnell aufeinander folgende Ergebnisänderungen zusammen: Nach der ersten Meldung wird
 * {@link #bufferedErgebnisGeaendert(ErgebnisEvent)} einmal im Event-Dispatch-Thread mit dem
 * zuletzt gemeldeten Event aufgerufen.
 */
public abstract class BufferedErgebnisAdapter implements ErgebnisListener {

	private ErgebnisEvent letztesEvent;

	@Override
	public final synchronized void ergebnisGeaendert(ErgebnisEvent e) {
		boolean geplant = letztesEvent != null;
		letztesEvent = e;
		if (!geplant) {
			// Only the first event after a report schedules a new one; later events only replace
			// the stored event.
			SwingUtilities.invokeLater(this::melden);
		}
	}

	private void melden() {
		ErgebnisEvent event;
		synchronized (this) {
			event = letztesEvent;
			// The field is cleared under the lock before the report. An event that arrives during
			// bufferedErgebnisGeaendert therefore schedules a new report instead of being lost.
			letztesEvent = null;
		}
		bufferedErgebnisGeaendert(event);
	}

	protected abstract void bufferedErgebnisGeaendert(ErgebnisEvent event);
}
