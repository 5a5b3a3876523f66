/*
 * Event carrying a player number and name read for one seat (table, round, direction); it stores
 * them in final fields and, when dispatched, passes them to the target section's
 * spielerNummerRead.
 */
package de.pelmetra.external.score;

import de.pelmetra.bridge.Direction;

public class ExternalScoreNameEvent extends AbstractExternalScoreSectionEvent {

	private final int table;
	private final int round;
	private final Direction direction;
	private final String bmNummer;
	private final String bmName;

	public ExternalScoreNameEvent(ExternalScoreSession session, int section, int table, int round, Direction direction, String bmNummer, String bmName) {
		super(session, section);
		this.table = table;
		this.round = round;
		this.direction = direction;
		this.bmNummer = bmNummer;
		this.bmName = bmName;
	}

	@Override
	protected void dispatchOnEDT(ExternalScoreSection section) {
		section.spielerNummerRead(table, round, direction, bmNummer, bmName);
	}

}
