/*
 * Provides static getters and setters for four switches in one preferences node, each read with
 * its own default. Federation-number mode and substitute addition are on by default;
 * running-number mode and partial management are off. A setter writes straight to the node, so the
 * next getter call returns the new value.
 */
package de.pelmetra.preferences;

import java.util.prefs.Preferences;

/**
 * Settings shared by all electronic scoring devices.
 */
public class ExternalScorePreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("externalscore");

	/** True: players enter their federation number at the table, false: their club number. */
	public static boolean getVerbandsnummerModus() {
		return preferences.getBoolean("VerbandsnummerModus", true);
	}

	public static void setVerbandsnummerModus(boolean value) {
		preferences.putBoolean("VerbandsnummerModus", value);
	}

	/** Team players are numbered by the team's running number. */
	public static boolean getTeamLfdNrModus() {
		return preferences.getBoolean("TeamLfdNrModus", false);
	}

	public static void setTeamLfdNrModus(boolean value) {
		preferences.putBoolean("TeamLfdNrModus", value);
	}

	/** Substitutes entered at the table are added to the team. */
	public static boolean getTeamErsatzspielerErgaenzung() {
		return preferences.getBoolean("TeamErsatzspielerErgaenzung", true);
	}

	public static void setTeamErsatzspielerErgaenzung(boolean value) {
		preferences.putBoolean("TeamErsatzspielerErgaenzung", value);
	}

	/** Only a round range of a section is managed by the device. */
	public static boolean getTeilverwaltung() {
		return preferences.getBoolean("Teilverwaltung", false);
	}

	public static void setTeilverwaltung(boolean value) {
		preferences.putBoolean("Teilverwaltung", value);
	}

	private ExternalScorePreferences() {
	}
}
