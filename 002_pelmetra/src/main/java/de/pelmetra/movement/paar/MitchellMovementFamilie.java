/*
 * Singleton family of plain Mitchell movements. It creates them without scramble rounds, takes its
 * round limit from MitchellMovement.maxRunden and uses the generic section configuration panel. It
 * also recommends how many closing rounds should be scrambled.
 */
package de.pelmetra.movement.paar;

import de.pelmetra.i18n.MovementNames;

import java.util.List;

/**
 * Mitchell movements (two fields, see MitchellMovement).
 */
public class MitchellMovementFamilie extends PaarEinzelMovementFamilie<MitchellMovement, MitchellMovementFamilie> {

	private static final MitchellMovementFamilie instance = new MitchellMovementFamilie();

	private MitchellMovementFamilie() {
	}

	public static MitchellMovementFamilie getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return MovementNames.MITCHELL();
	}

	@Override
	public String getID() {
		return PaarMovementFactory.MITCHELL;
	}

	@Override
	public MitchellMovement createMovement(int tische, int runden) {
		return new MitchellMovement(this, tische, runden, List.of());
	}

	@Override
	public int getMaxRunden(int tische) {
		return MitchellMovement.maxRunden(tische);
	}

	@Override
	public PaarAbteilungMovementKonfigurationsPanel<MitchellMovement, MitchellMovementFamilie> createAbteilungKonfigurationsPanel() {
		return new PaarBegegnungAbteilungMovementKonfigurationsPanel<>(this);
	}

	/**
	 * How many rounds at the end should be scrambled to make one field of both lines: a quarter
	 * of the rounds, at least one; none with fewer than two tables or rounds.
	 */
	public static int empfohleneAnzahlScramblingRunden(int tische, int runden) {
		if (tische < 2 || runden < 2)
			return 0;
		// Integer division rounds down. Example: 7 rounds give (7+2)/4 = 2, 12 rounds give 14/4 =
		// 3, and 3 rounds give max(1, 1) = 1.
		return Math.max(1, (runden + 2) / 4);
	}
}
