/*
 * Collects sections whose movement changed and later pushes all of them to the external system in
 * one pass. Both methods must run on the EDT, and updateMovements also needs the session's lock,
 * as held by events from the dispatch thread. Sections stay pending until the session is active.
 */
package de.pelmetra.external.score;

import de.pelmetra.PelmeTra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Sammelt Sections, deren Movement sich geändert hat, und überträgt die Änderungen gebündelt,
 * sobald der Retrieve-Thread {@link #updateMovements()} aufruft.
 */
class MovementUpdateScheduler {

	private final ExternalScoreSession session;
	/**
	 * A LinkedHashSet drops a section marked twice, so it is updated once, and keeps the order in
	 * which sections were marked.
	 */
	private final Set<ExternalScoreSection> sectionsToUpdate = new LinkedHashSet<>();

	MovementUpdateScheduler(ExternalScoreSession session) {
		this.session = session;
	}

	void addSectionsToUpdate(List<ExternalScoreSection> sections) {
		assert SwingUtilities.isEventDispatchThread();
		sectionsToUpdate.addAll(sections);
	}

	void updateMovements() {
		assert SwingUtilities.isEventDispatchThread();
		assert Thread.holdsLock(session);
		// While the session is not active the pending sections stay in the set and are sent by a
		// later call.
		if (sectionsToUpdate.isEmpty() || session.getState() != ExternalScoreSession.State.ACTIVE) {
			return;
		}
		// Works on a copy and clears the set first, so sections marked during an update are kept
		// for the next pass instead of changing the set mid-loop.
		List<ExternalScoreSection> sections = new ArrayList<>(sectionsToUpdate);
		sectionsToUpdate.clear();
		for (ExternalScoreSection section : sections) {
			// Sections removed in the meantime are skipped.
			if (!session.getSections().contains(section)) {
				continue;
			}
			try {
				section.updateMovement();
			} catch (ExternalScoreException e) {
				// One failing section is logged and shown to the user, and the remaining sections
				// are still updated.
				session.logInfo(e);
				PelmeTra.showError(e.getMessage(), e);
			}
		}
	}
}
