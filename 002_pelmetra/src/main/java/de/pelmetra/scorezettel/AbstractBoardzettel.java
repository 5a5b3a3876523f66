/*
 * Holds the progress listeners of a board view and tells them how many of its pairings are
 * completed out of all of them. It reports on registration when asked, and whenever fireProgress
 * is called.
 */
package de.pelmetra.scorezettel;

import de.pelmetra.util.ProgressEvent;
import de.pelmetra.util.ProgressListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the progress listeners of a traveller and reports scored pairings out of all pairings.
 */
abstract class AbstractBoardzettel implements Boardzettel {

	/**
	 * Copy-on-write, so a listener can add or remove listeners while it is being notified.
	 */
	private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

	@Override
	public void addProgressListener(ProgressListener listener, boolean sofort) {
		// A listener is registered at most once.
		if (!progressListeners.contains(listener)) {
			progressListeners.add(listener);
		}
		if (sofort) {
			// Sent even when the listener was already registered.
			listener.progressChanged(createProgressEvent());
		}
	}

	@Override
	public void removeProgressListener(ProgressListener listener) {
		progressListeners.remove(listener);
	}

	void clearProgressListener() {
		progressListeners.clear();
	}

	void fireProgress() {
		// Skips counting when no one listens.
		if (!progressListeners.isEmpty()) {
			ProgressEvent event = createProgressEvent();
			for (ProgressListener listener : progressListeners) {
				listener.progressChanged(event);
			}
		}
	}

	private ProgressEvent createProgressEvent() {
		List<Paarung> paarungen = getPaarungen();
		int fertig = (int) paarungen.stream().filter(Paarung::isCompleted).count();
		return new ProgressEvent(this, fertig, paarungen.size());
	}
}
