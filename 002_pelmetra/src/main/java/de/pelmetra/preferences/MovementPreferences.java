/*
 * Reads movement settings from one preferences node, each with a default for when it is unset.
 * Only the team round actions can be written back. The rover balance function is a single shared
 * instance, not a stored setting.
 */
package de.pelmetra.preferences;

import de.pelmetra.i18n.MovementNames;
import de.pelmetra.movement.balance.MovementBalanceFunction;
import de.pelmetra.movement.balance.RichtungsBalanceFunction;

import java.util.Locale;
import java.util.prefs.Preferences;

/**
 * Settings of the movements.
 */
public class MovementPreferences {

	/**
	 * Which pairs of a Mitchell a rover pair replaces by default.
	 */
	public enum RoverMitchellMode {
		SITZPAARE, LAUFPAARE, BELIEBIG
	}

	private static final Preferences preferences = PelmeTraPreferences.node("movement");

	private static final MovementBalanceFunction balanceFunction = new RichtungsBalanceFunction();

	private MovementPreferences() {
	}

	/**
	 * The steps a rover iterator may take before it gives up.
	 */
	public static int getRoverIteratorStepLimit() {
		return preferences.getInt("roverIteratorStepLimit", 1_000_000);
	}

	/**
	 * The rover placements tried per search setting.
	 */
	public static int getRoverQuickModeLimit() {
		return preferences.getInt("roverQuickModeLimit", 100);
	}

	public static MovementBalanceFunction getRoverBalanceFunction() {
		return balanceFunction;
	}

	/**
	 * Whether Mitchell movements get scramble rounds by default.
	 */
	public static boolean getMitchellScramble() {
		return preferences.getBoolean("mitchellScramble", false);
	}

	public static RoverMitchellMode getRoverMitchellMode() {
		return PreferencesUtil.getEnum(preferences, "roverMitchellMode", RoverMitchellMode.BELIEBIG);
	}

	/**
	 * The ids of the pairing and match buttons of the team round window, in order.
	 */
	public static String[] getTeamMovementActions() {
		String actions = preferences.get("teamMovementActions", null);
		if (actions == null)
			return new String[] { MovementNames.SWISS(Locale.ENGLISH), MovementNames.DANISH(Locale.ENGLISH), "ADD_MATCH",
					"REMOVE_MATCH" };
		// The ids are stored joined by newlines. A missing key gives the four defaults, an empty
		// string gives no actions, and "A\nB" gives A and B. Saving an empty array therefore reads
		// back as empty, not as the defaults.
		return actions.isEmpty() ? new String[0] : actions.split("\n");
	}

	public static void setTeamMovementActions(String[] actions) {
		preferences.put("teamMovementActions", String.join("\n", actions));
	}
}
