/*
 * Carries one hand distribution read from the external system for one board number and forwards it
 * to the section's dealRead when run.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Deal;

/**
 * Eine im externen System erfasste Handverteilung.
 */
public class ExternalDealEvent extends AbstractExternalScoreSectionEvent {

	private final int board;
	private final Deal deal;

	public ExternalDealEvent(ExternalScoreSession session, int section, int board, Deal deal) {
		super(session, section);
		this.board = board;
		this.deal = deal;
	}

	@Override
	protected void dispatchOnEDT(ExternalScoreSection section) {
		section.dealRead(board, deal);
	}
}
