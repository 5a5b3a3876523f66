/*
 * Persists the certificate print settings (club, signature text and font, form format, watermark
 * grey) in the masterpunkte/de preferences node; the getters supply defaults when nothing is
 * stored.
 */
package de.pelmetra.masterpunkte.de.preferences;

import de.pelmetra.preferences.PelmeTraPreferences;
import de.pelmetra.util.FontInfo;

import java.awt.Color;
import java.awt.Font;
import java.util.prefs.Preferences;

/**
 * Einstellungen des Clubpunktzertifikat-Drucks.
 */
public class ClubpunktPreferences {

	private static final Preferences preferences = PelmeTraPreferences.node("masterpunkte").node("de");

	private ClubpunktPreferences() {
	}

	public static String getVerein() {
		return preferences.get("Verein", "");
	}

	public static void setVerein(String verein) {
		preferences.put("Verein", verein);
	}

	public static String getUnterschrift() {
		return preferences.get("Unterschrift", "");
	}

	public static void setUnterschrift(String unterschrift) {
		preferences.put("Unterschrift", unterschrift);
	}

	/** Name des Formats des Vordrucks; "" für Blankopapier. */
	public static String getFormat() {
		return preferences.get("Format", "");
	}

	public static void setFormat(String format) {
		preferences.put("Format", format);
	}

	public static FontInfo getUnterschriftFont() {
		// The font is rebuilt from three separate keys, with Serif at size 14 as the default. The
		// style is always normal, and only boldness is kept.
		return new FontInfo(preferences.get("UnterschriftFont", "Serif"), preferences.getInt("UnterschriftFontSize", 14),
				FontInfo.FontStyle.NORMAL,
				preferences.getBoolean("UnterschriftFontBold", false) ? FontInfo.FontWeight.BOLD : FontInfo.FontWeight.NORMAL);
	}

	public static void setUnterschriftFont(FontInfo fontInfo) {
		// Only family, size and the bold flag are stored, matching what getUnterschriftFont reads
		// back.
		Font font = fontInfo.getFont();
		preferences.put("UnterschriftFont", font.getFamily());
		preferences.putInt("UnterschriftFontSize", font.getSize());
		preferences.putBoolean("UnterschriftFontBold", font.isBold());
	}

	/** Grau des Wasserzeichens auf Blankopapier; Rot, Grün und Blau liegen zwischen 155 und 255 (weiß = aus). */
	public static Color getWatermarkColor() {
		// The stored value is clamped: 100 becomes 155 and 300 becomes 255, and with nothing
		// stored 235 gives a light grey.
		int v = Math.max(155, Math.min(255, preferences.getInt("WatermarkColor", 235)));
		return new Color(v, v, v);
	}

	public static void setWatermarkColorValue(int value) {
		// The value is stored as given; getWatermarkColor limits it when reading.
		preferences.putInt("WatermarkColor", value);
	}

	/** Farbe der Schnittlinien zwischen den Zertifikaten. */
	public static Color getSeparatorColor() {
		return Color.LIGHT_GRAY;
	}
}
