/*
 * An event that, when it is dispatched on the event dispatch thread, tells its BridgemateSession
 * to delete the hand evaluations.
 */
package de.pelmetra.bridgemate;

import de.pelmetra.external.score.AbstractExternalScoreEvent;

/**
 * Löscht die Auswertungen der Handverteilungen auf dem EDT.
 */
public class BridgemateDeleteHandEvaluationEvent extends AbstractExternalScoreEvent {

	public BridgemateDeleteHandEvaluationEvent(BridgemateSession session) {
		super(session);
	}

	/**
	 * The cast requires that the session passed to the constructor is a BridgemateSession.
	 */
	@Override
	protected void dispatchOnEDT() {
		((BridgemateSession) session).deleteHandEvaluations();
	}
}
