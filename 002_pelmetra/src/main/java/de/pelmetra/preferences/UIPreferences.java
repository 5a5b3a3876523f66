/*
 * Provides static accessors for display, input, color, font and feature-toggle settings. These are
 * kept in the "ui" node (with its "fonts" and "hintergrund" children) and in the "farben" and
 * "eingabe" nodes. Some setters also push the new value into running components: the frame's tab
 * mode, the auto-scroll default, and the minus symbol used by FixedDecimal. Two getters move old
 * keys to new ones when they read, and the look-and-feel getter resets an old stored value. Most
 * feature toggles combine a license or platform check with a stored flag. The getter reports false
 * whenever the check fails, and the setter then ignores the write, so the stored flag survives a
 * license change.
 */
package de.pelmetra.preferences;

import de.pelmetra.PelmeTra;
import de.pelmetra.lizenz.Lizenz;
import de.pelmetra.util.FixedDecimal;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.swing.AutoScrollPane;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class UIPreferences
{
	private static final Preferences preferences = PelmeTraPreferences.node("ui");
	private static final Preferences farben = PelmeTraPreferences.node("farben");
	private static final Preferences fonts = preferences.node("fonts");

	private static final Preferences eingabe = PelmeTraPreferences.node("eingabe");

	/**
	 * Kept only in memory, so it starts false on every launch and is never persisted.
	 */
	private static boolean toolsMenuEnabled = false;

	public static boolean getToolsMenuEnabled()
	{
		// True if either the session flag or the de.pelmetra.tools.enabled property is set.
		if (!toolsMenuEnabled && !PelmeTra.getBoolProperty("de.pelmetra.tools.enabled", false))
			return false;
		else
			return true;
	}

	public static void setToolsMenuEnabled(boolean value)
	{
		if (isToolsMenuEnactable())
			toolsMenuEnabled = value;
	}

	/**
	 * When the system property is set, the menu is forced on, so this returns false and
	 * setToolsMenuEnabled has no effect.
	 */
	public static boolean isToolsMenuEnactable()
	{
		return !PelmeTra.getBoolProperty("de.pelmetra.tools.enabled", false);
	}

	public static boolean isNumLockModeSupported()
	{
		try
		{
			// The returned state is ignored; the call only probes support, because toolkits that
			// cannot report lock keys throw UnsupportedOperationException.
			Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
			return true;
		}
		catch (UnsupportedOperationException e)
		{
			return false;
		}
	}

	public static int getNumLockMode()
	{
		return eingabe.getInt("num-lock-mode", 0); //0 .. Ziffern, 1 .. Zehnerblock, 2 .. Punkte
	}

	public static void setNumLockMode(int value)
	{
		eingabe.putInt("num-lock-mode", value);
	}

	public static boolean isImmerTurnierTabAnzeigen()
	{
		return preferences.getBoolean("immerTurnierTabAnzeigen", false);
	}

	public static void setImmerTurnierTabAnzeigen(boolean value)
	{
		preferences.putBoolean("immerTurnierTabAnzeigen", value);
		// The new value is applied to the running frame immediately, so the frame must already
		// exist when this is called, since its method is invoked directly.
		PelmeTra.getFrame().setShowSingleTab(value);
	}


	public static boolean getEnterBeendetEingabe()
	{
		return eingabe.getBoolean("enter-beendet-eingabe", false);
	}

	public static void setEnterBeendetEingabe(boolean value)
	{
		eingabe.putBoolean("enter-beendet-eingabe", value);
	}

	public static boolean getAutomatischerWechsel()
	{
		return eingabe.getBoolean("automatischer-wechsel", true);
	}

	public static void setAutomatischerWechsel(boolean value)
	{
		eingabe.putBoolean("automatischer-wechsel", value);
	}

	public static boolean getAbschliessendeNull()
	{
		return eingabe.getBoolean("abschliessende-null", false);
	}

	public static void setAbschliessendeNull(boolean value)
	{
		eingabe.putBoolean("abschliessende-null", value);
	}

	public static boolean getKontraktAnzeigen()
	{
		return eingabe.getBoolean("kontrakt-anzeigen", false);
	}

	public static void setKontraktAnzeigen(boolean value)
	{
		eingabe.putBoolean("kontrakt-anzeigen", value);
	}

	public static boolean getAusspielAnzeigen()
	{
		return eingabe.getBoolean("ausspiel-anzeigen", false);
	}

	public static void setAusspielAnzeigen(boolean value)
	{
		eingabe.putBoolean("ausspiel-anzeigen", value);
	}

	/**
	 * Gibt zurück, ob Nummern im Verbandsformat oder die Vereinsnummern eingegeben werden sollen.<br/>
	 * Berücksichtigt die alte Einstellung DBVNummerModus.
	 *
	 * @return true wenn Verbandsnummer; false wenn Vereinsnummer
	 */
	public static boolean getVerbandsnummerModus()
	{
		// Migration
		try
		{
			// Migration copies the old value only when the new key is not already present, so an
			// explicitly set new value wins. The old key is removed in both cases, so this runs
			// only once.
			if (Utilities.contains(eingabe.keys(), "DBVNummerModus"))
			{
				if (!Utilities.contains(eingabe.keys(), "VerbandsnummerModus"))
					setVerbandsnummerModus(eingabe.getBoolean("DBVNummerModus", true));
				eingabe.remove("DBVNummerModus");
			}
		}
		catch (BackingStoreException ex)
		{
			// ignorieren
		}

		return eingabe.getBoolean("VerbandsnummerModus", true);
	}

	public static void setVerbandsnummerModus(boolean value)
	{
		eingabe.putBoolean("VerbandsnummerModus", value);
	}

	public static int getInstrument()
	{
		return preferences.getInt("instrument", 13);
	}

	public static void setInstrument(int instrument)
	{
		preferences.putInt("instrument", instrument);
	}

	public static boolean getSoundEnabled()
	{
		return preferences.getBoolean("sound-enabled", true);
	}

	public static void setSoundEnabled(boolean value)
	{
		preferences.putBoolean("sound-enabled", value);
	}

	public static boolean getAutoScrollEnabled()
	{
		return preferences.getBoolean("autoscroll-enabled", false);
	}

	public static void setAutoScrollEnabled(boolean value)
	{
		preferences.putBoolean("autoscroll-enabled", value);
		AutoScrollPane.setDefaultAutoScrollingEnabled(value);
	}

	public static boolean getAutoScrollEnabled(String type)
	{
		// The type is lower-cased into the key, so "Results" and "results" share
		// "autoscroll-enabled-results". Unlike the global flag, the default is true, and a null
		// type throws NullPointerException.
		return preferences.getBoolean("autoscroll-enabled-"+type.toLowerCase(), true);
	}

	public static void setAutoScrollEnabled(String type, boolean value)
	{
		preferences.putBoolean("autoscroll-enabled-"+type.toLowerCase(), value);
	}

	public static int getSlideshowPageChange()
	{
		return preferences.getInt("slideshow-page-change", 30);
	}

	public static void setSlideshowPageChange(int value)
	{
		preferences.putInt("slideshow-page-change", value);
	}

	public static String getLookAndFeel()
	{
		// The value is read before the reset check, so a reset below takes effect only from the
		// next call.
		String laf = preferences.get("lookandfeel", "");
		//Look&Feel zurücksetzen (nach Migration von alter Version)
		try
		{
			// A missing "uiScaleEnabled" key marks settings from before that key existed.
			// setLookAndFeel writes that key, so this reset happens once unless the backing store
			// fails.
			if (Arrays.stream(preferences.keys()).noneMatch("uiScaleEnabled"::equals))
				setLookAndFeel("FlatLaf Light");
		}
		catch (BackingStoreException ex)
		{}
		return laf;
	}

	public static void setLookAndFeel(String lookAndFeel)
	{
		preferences.put("lookandfeel", lookAndFeel);
		// Storing a look-and-feel also recomputes the UI-scale flag, so choosing "Windows" turns
		// scaling off.
		setUIScaleEnabled(shouldEnableUIScale(lookAndFeel));
	}

	private static boolean shouldEnableUIScale(String lookAndFeel)
	{
		// Only the exact string "Windows" disables scaling; any other name, including an empty
		// one, enables it.
		return !"Windows".equals(lookAndFeel);
	}

	public static boolean isUIScaleEnabled()
	{
		// The default argument is evaluated first, and getLookAndFeel stores "uiScaleEnabled" if
		// it is missing, so the lookup normally finds the value just written.
		return preferences.getBoolean("uiScaleEnabled", shouldEnableUIScale(getLookAndFeel()));
	}

	public static void setUIScaleEnabled(boolean value)
	{
		preferences.putBoolean("uiScaleEnabled", value);
	}

	public static boolean getLiveDragMode()
	{
		return preferences.getBoolean("fenster-verschieben-live", true);
	}

	public static void setLiveDragMode(boolean value)
	{
		preferences.putBoolean("fenster-verschieben-live", value);
	}

	public static boolean getWYSIWYG()
	{
		return preferences.getBoolean("wysiwyg", false);
	}

	public static void setWYSIWYG(boolean value)
	{
		preferences.putBoolean("wysiwyg", value);
	}

	public static boolean getShowPageBreak()
	{
		// Until it is stored explicitly, this follows the current WYSIWYG setting.
		return preferences.getBoolean("showPageBreak", getWYSIWYG());
	}

	public static void setShowPageBreak(boolean value)
	{
		preferences.putBoolean("showPageBreak", value);
	}

	public static int getFontSize()
	{
		return preferences.getInt("schriftgroesse", 12);
	}

	public static void setFontSize(int schriftgroesse)
	{
		preferences.putInt("schriftgroesse", schriftgroesse);
	}

	public static double getUserScale()
	{
		// Scale relative to a 12-point base: 12 gives 1.0, 18 gives 1.5 and 9 gives 0.75.
		return (double)getFontSize() / 12d;
	}

	public static boolean getKaufmannsMinus()
	{
		return preferences.getBoolean("commercialMinus", false);
	}

	public static void setKaufmannsMinus(boolean value)
	{
		preferences.putBoolean("commercialMinus", value);
		// Updates FixedDecimal at once so that number formatting uses the new symbol.
		FixedDecimal.setMinusSymbol(getMinusSymbol());
	}

	public static String getMinusSymbol()
	{
		// U+00F7 is the division sign, and U+2012 is the figure dash.
		return getKaufmannsMinus()? "\u00F7" : "\u2012";
	}

	public static int getFarbe(int gruppe, int abteilung)
	{
		// Groups wrap into 1..8 and sections into 1..4, so group 9 maps to 1 and section 5 maps to
		// 1. Java's remainder keeps the sign, so group 0 stays 0 and -1 stays -1.
		gruppe = ((gruppe - 1) % 8) + 1;
		abteilung = ((abteilung - 1) % 4) + 1;
		// Unset colors default to white as a packed ARGB int.
		return farben.node("gruppe_" + gruppe).node("abteilung_" + abteilung).getInt("farbe", Color.WHITE.getRGB());
	}

	public static void setFarbe(int gruppe, int abteilung, int farbe)
	{
		// Uses the same wrapping as getFarbe, so a value set for group 9 is read back for group 1.
		gruppe = ((gruppe - 1) % 8) + 1;
		abteilung = ((abteilung - 1) % 4) + 1;
		farben.node("gruppe_" + gruppe).node("abteilung_" + abteilung).putInt("farbe", farbe);
	}

	//Speziell für die Bridgeclock
	public static int getBridgeClockControlBackgroundColor()
	{
		// Color.WHITE.getRGB() is 0xFFFFFFFF, which is -1 as an int; getBridgeClockBackgroundColor
		// relies on that negative value.
		return preferences.getInt("bridge-clock-control-background-color", Color.WHITE.getRGB());
	}

	//Speziell für die Bridgeclock
	public static void setBridgeClockControlBackgroundColor(int colorIndex)
	{
		preferences.putInt("bridge-clock-control-background-color", colorIndex);
	}

	//Speziell für die Bridgeclock
	public static int getBridgeClockWindowBackgroundColor()
	{
		return preferences.getInt("bridge-clock-window-background-color", Color.WHITE.getRGB());
	}

	//Speziell für die Bridgeclock
	public static void setBridgeClockWindowBackgroundColor(int colorIndex)
	{
		preferences.putInt("bridge-clock-window-background-color", colorIndex);
	}

	//Generell für die Bridgeclock (Control bevorzugt)
	public static int getBridgeClockBackgroundColor()
	{
		int colorIndex = getBridgeClockControlBackgroundColor();
		// A negative control value, including the white default of -1, falls back to the window
		// value.
		return (colorIndex >= 0) ? colorIndex : getBridgeClockWindowBackgroundColor();
	}

	//Generell für die Bridgeclock (Control bevorzugt)
	public static void setBridgeClockBackgroundColor(int colorIndex)
	{
		// Writes both keys so that the control and window getters agree afterwards.
		setBridgeClockControlBackgroundColor(colorIndex);
		setBridgeClockWindowBackgroundColor(colorIndex);
	}

	/**
	 * Die Hintergrundfarbe
	 */
	public static Color getHintergrund()
	{
		Preferences hintergrund = preferences.node("hintergrund");
		// A fresh install gets RGB(0, 130, 0).
		int hintergrundRot = hintergrund.getInt("rot", 0);
		int hintergrundGruen = hintergrund.getInt("gruen", 130);
		int hintergrundBlau = hintergrund.getInt("blau", 0);

		return new Color(hintergrundRot, hintergrundGruen, hintergrundBlau);
	}

	public static void setHintergrund(Color color)
	{
		Preferences hintergrund = preferences.node("hintergrund");
		// Only the red, green and blue components are stored; alpha is dropped and reads back as
		// opaque.
		hintergrund.putInt("rot", color.getRed());
		hintergrund.putInt("gruen", color.getGreen());
		hintergrund.putInt("blau", color.getBlue());
	}

	public static boolean isGewaehlt(String fontFamilyName)
	{
		// Only the presence of the key counts; stored values are never read.
		if (fonts.get(fontFamilyName, null) != null)
			return true;
		else
			return false;
	}

	public static List<String> getGewaehlteFonts()
	{
		try
		{
			// Key names are sorted in natural String order; if the key list cannot be read, an
			// immutable empty list is returned.
			List<String> fontFamilyNames = new ArrayList<>(Arrays.asList(fonts.keys()));
			Collections.sort(fontFamilyNames);
			return fontFamilyNames;
		}
		catch (BackingStoreException ex)
		{
			// ignorieren
			return Collections.emptyList();
		}
	}

	public static void setGewaehlteFonts(List<String> fontFamilyNames)
	{
		try
		{
			// The set is replaced as a whole: clear first, then one key per name, so duplicate
			// names collapse into one key. If clear throws, nothing is added.
			fonts.clear();
			for (String fontFamilyName : fontFamilyNames)
				fonts.put(fontFamilyName, "");
		}
		catch (BackingStoreException ex)
		{
			//ignorieren
		}
	}

	public static boolean isBridgemateEnactable()
	{
		// The same license-module and Windows check also gates the bridge tab, scoring-program
		// access, pal and phone toggles below.
		if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows())
			return true;
		else
			return false;
	}

	public static boolean getBridgemateEnabled()
	{
		// The stored flag defaults to true but counts only while the feature is enactable.
		if (isBridgemateEnactable() && preferences.getBoolean("bridgemate", true))
			return true;
		else
			return false;
	}

	public static void setBridgemateEnabled(boolean value)
	{
		// Writes are silently ignored while the feature is not enactable, so the earlier stored
		// value is kept.
		if (isBridgemateEnactable())
			preferences.putBoolean("bridgemate", value);
	}

	public static boolean isBridgeTabEnactable()
	{
		if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows())
			return true;
		else
			return false;
	}

	/**
	 * Bridge Tab aktiviert
	 */
	public static boolean getBridgeTabEnabled()
	{
		// Migration
		try
		{
			// This migration overwrites "bridgeTab" with the old value even if "bridgeTab" already
			// exists, then drops the old key.
			if (Utilities.contains(preferences.keys(), "bridgeScorer"))
			{
				preferences.putBoolean("bridgeTab", preferences.getBoolean("bridgeScorer", true));
				preferences.remove("bridgeScorer");
			}
		}
		catch (BackingStoreException e)
		{
			// ignore
		}

		if (isBridgeTabEnactable() && preferences.getBoolean("bridgeTab", true))
			return true;
		else
			return false;
	}

	public static void setBridgeTabEnabled(boolean value)
	{
		if (isBridgeTabEnactable())
			preferences.putBoolean("bridgeTab", value);
	}

	public static boolean isTabScoreEnactable()
	{
		if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows())
			return true;
		else
			return false;
	}

	/**
	 * Direkter Zugriff auf Turnier in TabScore aktiviert
	 */
	public static boolean getTabScoreEnabled()
	{
		if (isTabScoreEnactable() && preferences.getBoolean("tabscore", true))
			return true;
		else
			return false;
	}

	public static void setTabScoreEnabled(boolean value)
	{
		if (isTabScoreEnactable())
			preferences.putBoolean("tabscore", value);
	}

	public static boolean isBridgePalEnactable()
	{
		if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows())
			return true;
		else
			return false;
	}

	/**
	 * BridgePal aktiviert
	 */
	public static boolean getBridgePalEnabled()
	{
		if (isBridgePalEnactable() && preferences.getBoolean("bridgepal", true))
			return true;
		else
			return false;
	}

	public static void setBridgePalEnabled(boolean value)
	{
		if (isBridgePalEnactable())
			preferences.putBoolean("bridgepal", value);
	}

	public static boolean isBridgePhoneEnactable()
	{
		if (Lizenz.hasModul("Bridgemate") && Utilities.isWindows())
			return true;
		else
			return false;
	}

	public static boolean getBridgePhoneEnabled()
	{
		if (isBridgePhoneEnactable() && preferences.getBoolean("bridgePhone", true))
			return true;
		else
			return false;
	}

	public static void setBridgePhoneEnabled(boolean value)
	{
		if (isBridgePhoneEnactable())
			preferences.putBoolean("bridgePhone", value);
	}

	public static boolean getBridgeWebsEnabled()
	{
		// These toggles depend on the club-version license instead of a module.
		if (Lizenz.isClubversion() && preferences.getBoolean("bridgeWebs", true))
			return true;
		else
			return false;
	}

	public static void setBridgeWebsEnabled(boolean value)
	{
		if (Lizenz.isClubversion())
			preferences.putBoolean("bridgeWebs", value);
	}

	public static boolean getVerbandskarteiEnabled()
	{
		if (Lizenz.isClubversion() && preferences.getBoolean("verbandskartei", true))
			return true;
		else
			return false;
	}

	public static void setVerbandskarteiEnabled(boolean value)
	{
		if (Lizenz.isClubversion())
			preferences.putBoolean("verbandskartei", value);
	}

	public static boolean getMitgliederverwaltungEnabled()
	{
		if (Lizenz.isClubversion() && preferences.getBoolean("mitgliederverwaltung", true))
			return true;
		else
			return false;
	}

	public static void setMitgliederverwaltungEnabled(boolean value)
	{
		if (Lizenz.isClubversion())
			preferences.putBoolean("mitgliederverwaltung", value);
	}

	public static boolean getMeldelisteEnabled()
	{
		if (Lizenz.isClubversion() && preferences.getBoolean("anmeldeliste", true))
			return true;
		else
			return false;
	}

	public static void setMeldelisteEnabled(boolean value)
	{
		if (Lizenz.isClubversion())
			preferences.putBoolean("anmeldeliste", value);
	}

	public static boolean getRatingEnabled()
	{
		// Gated on the "Rating" license module rather than on the club version.
		if (Lizenz.hasModul("Rating") && preferences.getBoolean("rating", true))
			return true;
		else
			return false;
	}

	public static void setRatingEnabled(boolean value)
	{
		if (Lizenz.hasModul("Rating"))
			preferences.putBoolean("rating", value);
	}

	public static boolean getMasterpunktEnabled()
	{
		if (Lizenz.isClubversion() && preferences.getBoolean("masterpunkte", true))
			return true;
		else
			return false;
	}

	public static void setMasterpunktEnabled(boolean value)
	{
		if (Lizenz.isClubversion())
			preferences.putBoolean("masterpunkte", value);
	}

	public static boolean getSimultanturniereEnabled()
	{
		if (Lizenz.isClubversion() && preferences.getBoolean("simultanturniere", true))
			return true;
		else
			return false;
	}

	public static void setSimultanturniereEnabled(boolean value)
	{
		if (Lizenz.isClubversion())
			preferences.putBoolean("simultanturniere", value);
	}

	public static boolean getMovementEditorEnabled()
	{
		return preferences.getBoolean("movementeditor", true);
	}

	public static void setMovementEditorEnabled(boolean value)
	{
		if (Lizenz.isClubversion())
			preferences.putBoolean("movementeditor", value);
	}

	public static boolean getSublizenzEnabled()
	{
		if (isSublizenzEnactable() && preferences.getBoolean("sublizenz", true))
			return true;
		else
			return false;
	}

	public static void setSublizenzEnabled(boolean value)
	{
		if (isSublizenzEnactable())
			preferences.putBoolean("sublizenz", value);
	}

	public static boolean isSublizenzEnactable()
	{
		// Requires a club version that is neither test nor demo, plus either the "Master" module
		// or a null getAnwender().
		if (Lizenz.isClubversion() && !Lizenz.isTestversion() && !Lizenz.isDemoversion() && (Lizenz.hasModul("Master") || Lizenz.getAnwender() == null))
			return true;
		else
			return false;
	}

	/**
	 * The private constructor blocks instantiation; every member is static.
	 */
	private UIPreferences()
	{}
}
