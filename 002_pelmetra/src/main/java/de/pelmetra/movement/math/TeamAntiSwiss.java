/*
 * Plugs AntiSwiss into the team Swiss flow: createSwiss builds an AntiSwiss for the given count,
 * and the system name switches to the plus variant when its flag is true.
 */
package de.pelmetra.movement.math;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.turnier.team.FreierTeamDurchgang;

public class TeamAntiSwiss extends TeamSwiss {

	public TeamAntiSwiss(FreierTeamDurchgang durchgang, boolean sackgassenVermeidung) {
		super(durchgang, sackgassenVermeidung);
	}

	@Override
	protected String getSwissSystemName(boolean withDeadEndAvoidance) {
		return withDeadEndAvoidance ? MovementNames.ANTI_SWISS_PLUS() : MovementNames.ANTI_SWISS();
	}

	@Override
	protected Swiss createSwiss(int anz) {
		return new AntiSwiss(anz);
	}

}
