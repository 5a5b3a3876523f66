/*
 * Supplies the localized titles used in BridgePal settings and crash-recovery dialogs, read per
 * locale from the resource bundle "BridgePal", with a German literal used whenever lookup fails.
 * Each key has a locale overload that asks getResourceBundle for the string and catches
 * MissingResourceException, plus a no-argument overload that passes Locale.getDefault(). The first
 * group of methods builds composite texts by passing BRIDGEPAL() or BRIDGEPAL_SOFTWARE() into
 * Bridgemate methods. SETTINGS_OF rewrites its pattern into MessageFormat form before filling in a
 * program name. Bundle loading and formatting share two static fields, classLoader and formatter,
 * each filled on first use, and getContents repeats the same keys and texts as the class's own
 * bundle table.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BridgePal extends ListResourceBundle {


	// ClassLoader for BridgePal resource file or null if none has been set.
	private static ClassLoader classLoader = null;
	/**
	 * Created on the first formatter() call and then reused by every SETTINGS_OF call in the
	 * process.
	 */
	private static LocaleMessageFormatter formatter = null;

	// PROPERTY-based resource keys: 

	public static String BRIDGEPAL_SETTINGS() {
		// Puts the localized short name into the settings title; when no bundle loads, both
		// lookups fall back and the pattern "{0}-Einstellungen" is filled with "BridgePal".
		return SETTINGS_OF(BRIDGEPAL());
	}
	public static String CRASH_WIZARD() {
		// Passes the short name from BRIDGEPAL, while the running, ask-restart, crashed and kill
		// texts below pass the longer BRIDGEPAL_SOFTWARE name, so each wrapper's choice decides
		// which name appears in the message.
		return Bridgemate.CRASH_WIZARD( BRIDGEPAL() );
	}
	public static String CRASH_WIZARD_BRIDGEPAL_RUNNING() {
		return Bridgemate.CRASH_WIZARD_RUNNING( BRIDGEPAL_SOFTWARE() );
	}

	public static String CRASH_WIZARD_ASK_RESTART() {
		return Bridgemate.CRASH_WIZARD_ASK_RESTART( BRIDGEPAL_SOFTWARE() );
	}

	public static String CRASH_WIZARD_BRIDGEPAL_CRASHED() {
		return Bridgemate.CRASH_WIZARD_CRASHED( BRIDGEPAL_SOFTWARE() );
	}

	public static String CRASH_WIZARD_BRIDGEPAL_KILL() {
		return Bridgemate.CRASH_WIZARD_KILL( BRIDGEPAL_SOFTWARE() );
	}

	public static String CRASH_WIZARD_REINIT() {
		return Bridgemate.CRASH_WIZARD_REINIT( BRIDGEPAL() );
	}

	public static String RESTART_ROUND() {
		return Bridgemate.RESTART_ROUND( BRIDGEPAL() );
	}

	public static String CRASH_WIZARD_RECOVER() {
		// The break-fix label comes from Bridgemate, not from this class's BREAK_FIX, and is
		// wrapped in literal double quotes before being passed as the second argument.
		return Bridgemate.CRASH_WIZARD_RECOVER( BRIDGEPAL(), "\"" + Bridgemate.BREAK_FIX() + "\"" );
	}

	public static String CRASH_WIZARD_RESTART() {
		return Bridgemate.CRASH_WIZARD_RESTART( BRIDGEPAL_SOFTWARE(), "\"" + Bridgemate.BREAK_FIX() + "\"" );
	}

	public static String BRIDGEPAL_SHUTDOWN() {
		// Every shutdown and start wrapper passes the long software name, so changing the
		// BRIDGEPAL_SOFTWARE translation changes all of these messages at once.
		return Bridgemate.SHUTDOWN( BRIDGEPAL_SOFTWARE() );
	}
	
	public static String BRIDGEPAL_SHUTDOWN_TITLE() {
		return Bridgemate.SHUTDOWN_TITLE( BRIDGEPAL_SOFTWARE() );
	}
	
	public static String BRIDGEPAL_SHUTDOWN_SUCCESS() {
		return Bridgemate.SHUTDOWN_SUCCESS( BRIDGEPAL_SOFTWARE() );
	}

	public static String BRIDGEPAL_SHUTDOWN_FAIL() {
		return Bridgemate.SHUTDOWN_FAIL( BRIDGEPAL_SOFTWARE() );
	}

	public static String BRIDGEPAL_START_SUCCESS() {
		return Bridgemate.START_SUCCESS( BRIDGEPAL_SOFTWARE() );
	}

	public static String BRIDGEPAL_START_FAIL() {
		return Bridgemate.START_FAIL( BRIDGEPAL_SOFTWARE() );
	}

	public static String BRIDGEPAL_START() {
		return Bridgemate.START( BRIDGEPAL_SOFTWARE() );
	}

	public static String BRIDGEPAL_START_TITLE() {
		return Bridgemate.START_TITLE( BRIDGEPAL_SOFTWARE() );
	}
	
	public static String LOCALIZE_BRIDGEPAL_SOFTWARE() {
		// Like every wrapper in this group, takes no locale and resolves the name in
		// Locale.getDefault() before handing it to Bridgemate.
		return Bridgemate.LOCALIZE_PROGRAM( BRIDGEPAL_SOFTWARE() );
	}

	// ID resource keys: 

	// Title: "{0}-Einstellungen"
	public static String SETTINGS_OF(Locale locale, String programName) {
		String msg;
		// getResourceBundle can throw MissingResourceException when no bundle is found, and
		// getString throws it when the key is absent from the bundle and its parents; the one
		// catch covers both cases.
		try {
			msg = getResourceBundle(locale).getString("SETTINGS_OF");
			// tweak message to make it compatible with java.text.MessageFormat:
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// Must run after the placeholder step: "#_1" does not match "#1" above, then becomes
			// the literal text "#1" here; in the reverse order it would turn into "{0}".
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			// The fallback is already written in "{0}" form, so it skips the conversion and goes
			// straight to formatting.
			msg = "{0}-Einstellungen";
		}
		// The pattern, the requested locale and programName go to the shared formatter, with
		// programName filling the "{0}" slot.
		msg = formatter().format(msg, locale, programName);	
		return msg;
	}

	public static String SETTINGS_OF(String programName) {
		// Uses the JVM default locale for both the bundle lookup and the formatting.
		return SETTINGS_OF(Locale.getDefault(), programName);
	}

	// Title: "BridgePal"
	public static String BRIDGEPAL(Locale locale) {
		String msg;
		try {
			// Unlike SETTINGS_OF, the text is returned exactly as found, with no placeholder
			// conversion or formatting.
			msg = getResourceBundle(locale).getString("BRIDGEPAL");
		} catch (MissingResourceException e) {
			// This literal equals the BRIDGEPAL entry in getContents, so the result is the same
			// whether or not a bundle loads.
			msg = "BridgePal";
		}
		return msg;
	}
	public static String BRIDGEPAL() {
		// Feeds the settings title and several crash-wizard wrappers above, so a translated value
		// shows up inside those composite messages.
		return BRIDGEPAL(Locale.getDefault());
	}

	// Title: "BridgePal-Software"
	public static String BRIDGEPAL_SOFTWARE(Locale locale) {
		String msg;
		try {
			// Key names passed to getString must match those in getContents exactly; a misspelled
			// key always ends in the catch and silently yields the German literal.
			msg = getResourceBundle(locale).getString("BRIDGEPAL_SOFTWARE");
		} catch (MissingResourceException e) {
			msg = "BridgePal-Software";
		}
		return msg;
	}
	public static String BRIDGEPAL_SOFTWARE() {
		return BRIDGEPAL_SOFTWARE(Locale.getDefault());
	}

	// Title: "Abfrageintervall"
	public static String FREQUENCY(Locale locale) {
		String msg;
		try {
			// Same lookup-with-fallback pattern as above; a missing bundle or key never reaches
			// the caller as an exception.
			msg = getResourceBundle(locale).getString("FREQUENCY");
		} catch (MissingResourceException e) {
			msg = "Abfrageintervall";
		}
		return msg;
	}
	public static String FREQUENCY() {
		return FREQUENCY(Locale.getDefault());
	}

	// Title: "Verteilungen drehen"
	public static String TURN_HAND_RECORD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TURN_HAND_RECORD");
		} catch (MissingResourceException e) {
			msg = "Verteilungen drehen";
		}
		return msg;
	}
	public static String TURN_HAND_RECORD() {
		return TURN_HAND_RECORD(Locale.getDefault());
	}

	// Title: "Tablet pro Tisch"
	public static String TABLE_MODE(Locale locale) {
		String msg;
		try {
			// The fallback is fixed German text, so callers in another locale see German when the
			// bundle for that locale lacks this key and no parent supplies it.
			msg = getResourceBundle(locale).getString("TABLE_MODE");
		} catch (MissingResourceException e) {
			msg = "Tablet pro Tisch";
		}
		return msg;
	}
	public static String TABLE_MODE() {
		return TABLE_MODE(Locale.getDefault());
	}

	// Title: "Persönliche Tablets"
	public static String PERSONAL_MODE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERSONAL_MODE");
		} catch (MissingResourceException e) {
			msg = "Persönliche Tablets";
		}
		return msg;
	}
	public static String PERSONAL_MODE() {
		return PERSONAL_MODE(Locale.getDefault());
	}
	
	// Title: "Bridgeuhr"
	public static String BRIDGE_TIMER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BRIDGE_TIMER");
		} catch (MissingResourceException e) {
			msg = "Bridgeuhr";
		}
		return msg;
	}
	public static String BRIDGE_TIMER() {
		return BRIDGE_TIMER(Locale.getDefault());
	}

	// Title: "Bridgeuhr anzeigen"
	public static String SHOW_TIMER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_TIMER");
		} catch (MissingResourceException e) {
			msg = "Bridgeuhr anzeigen";
		}
		return msg;
	}
	public static String SHOW_TIMER() {
		return SHOW_TIMER(Locale.getDefault());
	}
	
	// Title: "Minuten pro Board"
	public static String MINUTES_PER_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MINUTES_PER_BOARD");
		} catch (MissingResourceException e) {
			msg = "Minuten pro Board";
		}
		return msg;
	}
	public static String MINUTES_PER_BOARD() {
		return MINUTES_PER_BOARD(Locale.getDefault());
	}
	
	// Title: "Zusätzlich pro Runde"
	public static String ADDITIONAL_MINUTES_PER_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ADDITIONAL_MINUTES_PER_ROUND");
		} catch (MissingResourceException e) {
			msg = "Zusätzlich pro Runde";
		}
		return msg;
	}
	public static String ADDITIONAL_MINUTES_PER_ROUND() {
		return ADDITIONAL_MINUTES_PER_ROUND(Locale.getDefault());
	}
	
	// Title: "Korrigierte Scores an BridgePal übertragen"
	public static String EXTERNAL_UPDATE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXTERNAL_UPDATE");
		} catch (MissingResourceException e) {
			// The product name is part of the literal here rather than taken from BRIDGEPAL(), so
			// a translated product name does not change this text.
			msg = "Korrigierte Scores an BridgePal übertragen";
		}
		return msg;
	}
	public static String EXTERNAL_UPDATE() {
		return EXTERNAL_UPDATE(Locale.getDefault());
	}

	// Title: "Ergebnisse anderer Tische anzeigen"
	public static String SHOW_RESULTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_RESULTS");
		} catch (MissingResourceException e) {
			msg = "Ergebnisse anderer Tische anzeigen";
		}
		return msg;
	}
	public static String SHOW_RESULTS() {
		return SHOW_RESULTS(Locale.getDefault());
	}

	// Title: "Auch in Teamturnieren"
	public static String SHOW_RESULTS_TEAM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_RESULTS_TEAM");
		} catch (MissingResourceException e) {
			msg = "Auch in Teamturnieren";
		}
		return msg;
	}
	public static String SHOW_RESULTS_TEAM() {
		return SHOW_RESULTS_TEAM(Locale.getDefault());
	}

	// Title: "Ergebnis in Prozent anzeigen"
	public static String SHOW_PERCENTAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_PERCENTAGE");
		} catch (MissingResourceException e) {
			msg = "Ergebnis in Prozent anzeigen";
		}
		return msg;
	}
	public static String SHOW_PERCENTAGE() {
		return SHOW_PERCENTAGE(Locale.getDefault());
	}

	// Title: "Ergebnisnotation"
	public static String ENTER_RESULTS_METHOD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_RESULTS_METHOD");
		} catch (MissingResourceException e) {
			msg = "Ergebnisnotation";
		}
		return msg;
	}
	public static String ENTER_RESULTS_METHOD() {
		return ENTER_RESULTS_METHOD(Locale.getDefault());
	}

	// Title: "Überstiche/Faller"
	public static String RESULTS_METHOD_OVER_UNDER_TRICKS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULTS_METHOD_OVER_UNDER_TRICKS");
		} catch (MissingResourceException e) {
			msg = "Überstiche/Faller";
		}
		return msg;
	}
	public static String RESULTS_METHOD_OVER_UNDER_TRICKS() {
		return RESULTS_METHOD_OVER_UNDER_TRICKS(Locale.getDefault());
	}

	// Title: "Stichzahl"
	public static String RESULTS_METHOD_GAINED_TRICKS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULTS_METHOD_GAINED_TRICKS");
		} catch (MissingResourceException e) {
			msg = "Stichzahl";
		}
		return msg;
	}
	public static String RESULTS_METHOD_GAINED_TRICKS() {
		return RESULTS_METHOD_GAINED_TRICKS(Locale.getDefault());
	}

	// Title: "Stichzahl/Faller"
	public static String RESULTS_METHOD_AMERICAN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULTS_METHOD_AMERICAN");
		} catch (MissingResourceException e) {
			msg = "Stichzahl/Faller";
		}
		return msg;
	}
	public static String RESULTS_METHOD_AMERICAN() {
		return RESULTS_METHOD_AMERICAN(Locale.getDefault());
	}

	// Title: "Eingabe des Ausspiels verpflichtend"
	public static String LEAD_CARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LEAD_CARD");
		} catch (MissingResourceException e) {
			msg = "Eingabe des Ausspiels verpflichtend";
		}
		return msg;
	}
	public static String LEAD_CARD() {
		return LEAD_CARD(Locale.getDefault());
	}
	
	// Title: "Ausspiel validieren"
	public static String VALIDATE_LEAD_CARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VALIDATE_LEAD_CARD");
		} catch (MissingResourceException e) {
			msg = "Ausspiel validieren";
		}
		return msg;
	}
	public static String VALIDATE_LEAD_CARD() {
		return VALIDATE_LEAD_CARD(Locale.getDefault());
	}

	// Title: "Eingabe der Verteilungen ermöglichen"
	public static String ENTER_HAND_RECORD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_HAND_RECORD");
		} catch (MissingResourceException e) {
			msg = "Eingabe der Verteilungen ermöglichen";
		}
		return msg;
	}
	public static String ENTER_HAND_RECORD() {
		return ENTER_HAND_RECORD(Locale.getDefault());
	}

	// Title: "Analyse-Nachspielen ermöglichen"
	public static String BSOL_PLAY_HAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BSOL_PLAY_HAND");
		} catch (MissingResourceException e) {
			msg = "Analyse-Nachspielen ermöglichen";
		}
		return msg;
	}
	public static String BSOL_PLAY_HAND() {
		return BSOL_PLAY_HAND(Locale.getDefault());
	}

	// Title: "Vorgegebene Hände teilen"
	public static String DEAL_PRESET_HAND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DEAL_PRESET_HAND");
		} catch (MissingResourceException e) {
			msg = "Vorgegebene Hände teilen";
		}
		return msg;
	}
	public static String DEAL_PRESET_HAND() {
		return DEAL_PRESET_HAND(Locale.getDefault());
	}

	// Title: "Spielernummer"
	public static String PLAYER_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NUMBER");
		} catch (MissingResourceException e) {
			msg = "Spielernummer";
		}
		return msg;
	}
	public static String PLAYER_NUMBER() {
		return PLAYER_NUMBER(Locale.getDefault());
	}

	// Title: "BridgePal verwendet Spieler-Datenbank"
	public static String USE_PLAYER_DB(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("USE_PLAYER_DB");
		} catch (MissingResourceException e) {
			// As with EXTERNAL_UPDATE, the product name is fixed inside the fallback literal.
			msg = "BridgePal verwendet Spieler-Datenbank";
		}
		return msg;
	}
	public static String USE_PLAYER_DB() {
		return USE_PLAYER_DB(Locale.getDefault());
	}

	// Title: "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)"
	public static String TEAM_PLAYER_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_PLAYER_NUMBER");
		} catch (MissingResourceException e) {
			// Long option labels are stored as a single key; any wording inside the parentheses
			// comes entirely from the bundle or this literal.
			msg = "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)";
		}
		return msg;
	}
	public static String TEAM_PLAYER_NUMBER() {
		return TEAM_PLAYER_NUMBER(Locale.getDefault());
	}

	// Title: "Hinzufügen von Ersatzspielern in Teamturnieren"
	public static String TEAM_ADDING_SUBSTITUTE_PLAYERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_ADDING_SUBSTITUTE_PLAYERS");
		} catch (MissingResourceException e) {
			msg = "Hinzufügen von Ersatzspielern in Teamturnieren";
		}
		return msg;
	}
	public static String TEAM_ADDING_SUBSTITUTE_PLAYERS() {
		return TEAM_ADDING_SUBSTITUTE_PLAYERS(Locale.getDefault());
	}

	// Title: "Anzeige der Verteilungen ermöglichen"
	public static String VIEW_HAND_RECORD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VIEW_HAND_RECORD");
		} catch (MissingResourceException e) {
			msg = "Anzeige der Verteilungen ermöglichen";
		}
		return msg;
	}
	public static String VIEW_HAND_RECORD() {
		return VIEW_HAND_RECORD(Locale.getDefault());
	}

	// Title: "Keine Anzeige"
	public static String SHOW_NONE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_NONE");
		} catch (MissingResourceException e) {
			msg = "Keine Anzeige";
		}
		return msg;
	}
	public static String SHOW_NONE() {
		return SHOW_NONE(Locale.getDefault());
	}

	// Title: "Nach jedem Board"
	public static String SHOW_AFTER_EACH_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_AFTER_EACH_BOARD");
		} catch (MissingResourceException e) {
			msg = "Nach jedem Board";
		}
		return msg;
	}
	public static String SHOW_AFTER_EACH_BOARD() {
		return SHOW_AFTER_EACH_BOARD(Locale.getDefault());
	}

	// Title: "Nach jeder Runde"
	public static String SHOW_AFTER_EACH_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_AFTER_EACH_ROUND");
		} catch (MissingResourceException e) {
			msg = "Nach jeder Runde";
		}
		return msg;
	}
	public static String SHOW_AFTER_EACH_ROUND() {
		return SHOW_AFTER_EACH_ROUND(Locale.getDefault());
	}

	// Title: "Nach Durchgangsende"
	public static String SHOW_AFTER_SESSION_END(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_AFTER_SESSION_END");
		} catch (MissingResourceException e) {
			msg = "Nach Durchgangsende";
		}
		return msg;
	}
	public static String SHOW_AFTER_SESSION_END() {
		return SHOW_AFTER_SESSION_END(Locale.getDefault());
	}

	// Title: "Störungsbehebung"
	public static String BREAK_FIX(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BREAK_FIX");
		} catch (MissingResourceException e) {
			// This class's own break-fix label; the quoted label in CRASH_WIZARD_RECOVER and
			// CRASH_WIZARD_RESTART comes from Bridgemate instead.
			msg = "Störungsbehebung";
		}
		return msg;
	}
	public static String BREAK_FIX() {
		return BREAK_FIX(Locale.getDefault());
	}

	// Title: "Hilfe nach Funktionsstörung"
	public static String CRASH_WIZARD_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CRASH_WIZARD_TITLE");
		} catch (MissingResourceException e) {
			// Last key in the table; a new key needs a getter pair like this one and a matching
			// row in getContents.
			msg = "Hilfe nach Funktionsstörung";
		}
		return msg;
	}
	public static String CRASH_WIZARD_TITLE() {
		return CRASH_WIZARD_TITLE(Locale.getDefault());
	}


	// Method integration aids: 

	/**
	 * Select the current ResourceBundle based on the current default locale.
	 * Note that you may not be able to modify the contents, since ResourceBundles returned by
	 * ListResourceBundle are typically cached. */
	public static final ResourceBundle getResourceBundle() {
		// Resolves the locale at call time, so a later Locale.setDefault changes which bundle is
		// returned.
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Select the ResourceBundle for the provided locale.
	 * Note that you may not be able to modify the contents, since ResourceBundles returned by
	 * ListResourceBundle are typically cached. */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// Tries the loader chosen by classLoader() together with the shared Control; a failure
			// here is caught just below.
			return ResourceBundle.getBundle("BridgePal", locale, classLoader(), ResourceBundleControl.getControl() );
		} catch (MissingResourceException e) {
			// The retry happens only when the static field is set, which includes the case where
			// classLoader() has just filled it from the system property; otherwise the first
			// attempt already used this class's own loader, so the exception is rethrown.
			if (classLoader != null)
				// no result found via the provided classLoader, so let's try via the default classLoader:
				return ResourceBundle.getBundle("BridgePal", locale, ResourceBundleControl.getControl() );
			else
				throw e;
		}
	}

	/**
	 * Return the Keys and String-based Messages for this ResourceBundle  */
	@Override
	protected final Object[][] getContents() {
		// A fresh array on each call, with keys matching the getString calls above and values
		// equal to their fallback literals; the SETTINGS_OF value is already in "{0}" form, so the
		// "#1" conversion leaves it unchanged.
		return new Object[][] {

			{ "SETTINGS_OF", "{0}-Einstellungen" },				// #1 Title
			{ "BRIDGEPAL", "BridgePal" },						// Title
			{ "BRIDGEPAL_SOFTWARE", "BridgePal-Software" },		// Title
			{ "FREQUENCY", "Abfrageintervall" },			// Title
			{ "TURN_HAND_RECORD", "Verteilungen drehen" },			// Title
			{ "TABLE_MODE", "Tablet pro Tisch" },					// Title
			{ "PERSONAL_MODE", "Persönliche Tablets" },				// Title
			{ "BRIDGE_TIMER", "Bridgeuhr" },						// Title
			{ "SHOW_TIMER", "Bridgeuhr anzeigen" },					// Title
			{ "MINUTES_PER_BOARD", "Minuten pro Board" },			// Title
			{ "ADDITIONAL_MINUTES_PER_ROUND", "Zusätzlich pro Runde" },// Title
			{ "EXTERNAL_UPDATE", "Korrigierte Scores an BridgePal übertragen" },// Title
			{ "SHOW_RESULTS", "Ergebnisse anderer Tische anzeigen" },// Title
			{ "SHOW_RESULTS_TEAM", "Auch in Teamturnieren" },		// Title
			{ "SHOW_PERCENTAGE", "Ergebnis in Prozent anzeigen" },	// Title
			{ "ENTER_RESULTS_METHOD", "Ergebnisnotation" },			// Title
			{ "RESULTS_METHOD_OVER_UNDER_TRICKS", "Überstiche/Faller" },// Title
			{ "RESULTS_METHOD_GAINED_TRICKS", "Stichzahl" },		// Title
			{ "RESULTS_METHOD_AMERICAN", "Stichzahl/Faller" },		// Title
			{ "LEAD_CARD", "Eingabe des Ausspiels verpflichtend" },	// Title
			{ "VALIDATE_LEAD_CARD", "Ausspiel validieren" },		// Title
			{ "ENTER_HAND_RECORD", "Eingabe der Verteilungen ermöglichen" },// Title
			{ "BSOL_PLAY_HAND", "Analyse-Nachspielen ermöglichen" },// Title
			{ "DEAL_PRESET_HAND", "Vorgegebene Hände teilen" },	// Title
			{ "PLAYER_NUMBER", "Spielernummer" },					// Title
			{ "USE_PLAYER_DB", "BridgePal verwendet Spieler-Datenbank" },// Title
			{ "TEAM_PLAYER_NUMBER", "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)" },// Title
			{ "TEAM_ADDING_SUBSTITUTE_PLAYERS", "Hinzufügen von Ersatzspielern in Teamturnieren" },// Title
			{ "VIEW_HAND_RECORD", "Anzeige der Verteilungen ermöglichen" },// Title
			{ "SHOW_NONE", "Keine Anzeige" },						// Title
			{ "SHOW_AFTER_EACH_BOARD", "Nach jedem Board" },		// Title
			{ "SHOW_AFTER_EACH_ROUND", "Nach jeder Runde" },		// Title
			{ "SHOW_AFTER_SESSION_END", "Nach Durchgangsende" },	// Title
			{ "BREAK_FIX", "Störungsbehebung" },					// Title
			{ "CRASH_WIZARD_TITLE", "Hilfe nach Funktionsstörung" },	// Title

		};
	}

	/**
	 * Return the ClassLoader for the ResourceBundle. */
	private static final ClassLoader classLoader() {
		// Once set, either by a successful load or by the fallback below, the cached loader is
		// returned and the system property is not read again.
		if (classLoader != null)
			return classLoader;
		else {
			// The property names a ClassLoader class; when it is absent the field stays null, so
			// the property is checked again on every call.
			String classLoaderName = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderName != null)
				try {
					// asSubclass throws ClassCastException when the named class is not a
					// ClassLoader, and forName throws when the class cannot be found; both land in
					// the catch below.
					Class<? extends ClassLoader> clazz = Class.forName( classLoaderName ).asSubclass(ClassLoader.class);
					// Needs an accessible no-argument constructor; any failure to create the
					// instance falls through to the catch.
					classLoader = clazz.newInstance();
				} catch (Exception e) {
					// Caching this class's loader on failure means a bad property value is tried
					// only once, and it also makes the retry path in getResourceBundle active.
					classLoader = BridgePal.class.getClassLoader();
				}
			else
				return BridgePal.class.getClassLoader();
			// Reached in both the success and failure cases, so the field is non-null whenever
			// this line returns.
			return classLoader;
		}

	}

	private static final LocaleMessageFormatter formatter() {
		// Created lazily; until SETTINGS_OF is first called no formatter exists.
		if (formatter == null)
			formatter = new DefaultLocaleMessageFormatter();
		return formatter;
	}

}
