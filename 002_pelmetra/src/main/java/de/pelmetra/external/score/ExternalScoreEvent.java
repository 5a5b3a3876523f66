/*
 * Event carrying one board result read from an external scorer: table, round, board, both pair
 * numbers, a wrong-direction flag, an artificial score, the contract and the opening lead. The
 * constructor captures these in final fields, and dispatchOnEDT hands them unchanged to the target
 * section's scoreRead; the superclass resolves that section from the section number.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Card;
import de.pelmetra.bridge.PlayedContract;
import de.pelmetra.score.KuenstlicherScore;

public class ExternalScoreEvent extends AbstractExternalScoreSectionEvent {

	private final int table;
	private final int round;
	private final int board;
	private final int pairNS;
	private final int pairEW;
	private final boolean wrongDirection;
	private final KuenstlicherScore kScore;
	private final PlayedContract kontrakt;
	private final Card ausspiel;

	public ExternalScoreEvent(ExternalScoreSession session, int section, int table, int round, int board, int pairNS, int pairEW, boolean wrongDirection, KuenstlicherScore kScore, PlayedContract kontrakt, Card ausspiel) {
		super(session, section);
		this.table = table;
		this.round = round;
		this.board = board;
		this.pairNS = pairNS;
		this.pairEW = pairEW;
		this.wrongDirection = wrongDirection;
		this.kScore = kScore;
		this.kontrakt = kontrakt;
		this.ausspiel = ausspiel;
	}

	@Override
	public void dispatchOnEDT(ExternalScoreSection section) {
		// Arguments are passed in the same order as the constructor's parameters after the section
		// number.
		section.scoreRead(table, round, board, pairNS, pairEW, wrongDirection, kScore,kontrakt,ausspiel);
	}

}
