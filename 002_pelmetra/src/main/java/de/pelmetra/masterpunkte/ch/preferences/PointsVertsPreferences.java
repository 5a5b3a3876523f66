/*
 * Stores PointsVerts options in the masterpunkte/ch node of the program preferences. The single
 * flag, NullerZertifikate, decides whether pairs with 0 PV also get a certificate, and it is false
 * until it is set.
 */
package de.pelmetra.masterpunkte.ch.preferences;

import de.pelmetra.preferences.PelmeTraPreferences;

import java.util.prefs.Preferences;

/**
 * Einstellungen der PointsVerts.
 */
public class PointsVertsPreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("masterpunkte").node("ch");

	private PointsVertsPreferences() {
	}

	/** Ob auch Paare ohne PV (0 PV) ein Zertifikat erhalten. */
	public static boolean isNullerZertifikate() {
		return preferences.getBoolean("NullerZertifikate", false);
	}

	public static void setNullerZertifikate(boolean value) {
		preferences.putBoolean("NullerZertifikate", value);
	}
}
