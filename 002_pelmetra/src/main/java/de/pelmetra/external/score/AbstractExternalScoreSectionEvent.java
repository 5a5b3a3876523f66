/*
 * Narrows session events to one section, given by number. The session looks the section up by
 * letter when the event runs, and the event is dropped if the session no longer has it.
 */
package de.pelmetra.external.score;

/**
 * Ereignis zu einer Section (1 = 'A'). Sections, die die Session nicht (mehr) verwaltet, werden
 * übergangen.
 */
public abstract class AbstractExternalScoreSectionEvent extends AbstractExternalScoreEvent {

	private final int section;

	protected AbstractExternalScoreSectionEvent(ExternalScoreSession session, int section) {
		super(session);
		this.section = section;
	}

	@Override
	protected final void dispatchOnEDT() {
		// Converts the number to a letter: 1 gives 'A', 3 gives 'C'. The lookup happens at run
		// time, so a section removed after queueing yields null.
		ExternalScoreSection sec = session.getSection((char) ('A' + section - 1));
		if (sec != null) {
			dispatchOnEDT(sec);
		}
	}

	protected abstract void dispatchOnEDT(ExternalScoreSection section);
}
