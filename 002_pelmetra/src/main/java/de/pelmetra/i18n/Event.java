package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Bundle of tournament and event texts whose own contents are the German texts. Each key has a
 * pair of static accessors. The one taking a Locale looks the key up in the bundle named "Event"
 * and returns a built-in German literal if the bundle or the key is missing. The one without a
 * Locale uses Locale.getDefault() at call time. Accessors with arguments convert the bundle's
 * "#1"/"#2" placeholders to {0}/{1} and pass the text through a shared formatter. A key must be
 * spelled identically in the accessor, in getContents and in any translated bundle. A misspelling
 * raises no error and silently yields the German fallback. An entry that exists but is empty is
 * returned as the empty string, because only a missing key triggers the fallback.
 */
public class Event extends ListResourceBundle {

	/**
	 * Holds a loader only after classLoader() has seen the "ResourceBundleClassLoader" system
	 * property. It is then either an instance of the named class or, if that failed, this class's
	 * own loader. It stays null otherwise, and getResourceBundle uses that to decide whether a
	 * second lookup is worth trying.
	 */
	private static ClassLoader classLoader;
	/**
	 * Set on first use by formatter(). It is shared by every accessor that inserts arguments, so
	 * all of them format the same way.
	 */
	private static LocaleMessageFormatter formatter;
	
	/**
	 * Labels text components with the word for tournament.
	 */
	public static String TOURNAMENT(Locale locale) {
		// The catch covers two cases: getResourceBundle cannot find any bundle, or getString finds
		// the key neither in the bundle nor in its parent chain. In both cases the German literal
		// below is returned. Its text should stay identical to the getContents entry for the same
		// key.
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Turnier";
		}
		return msg;
	}
	/**
	 * Locale.getDefault() is evaluated on every call, so a change of the default locale applies to
	 * the next message fetched through any of these overloads.
	 */
	public static String TOURNAMENT() {
		return TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Labels menu items with the word for tournaments.
	 */
	public static String TOURNAMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENTS");
		} catch(MissingResourceException e) {
			msg = "Turniere";
		}
		return msg;
	}
	public static String TOURNAMENTS() {
		return TOURNAMENTS(Locale.getDefault());
	}

	/**
	 * Labels text components with the word for tournament type.
	 */
	public static String TOURNAMENT_TYPE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENT_TYPE");
		} catch(MissingResourceException e) {
			msg = "Turnierart";
		}
		return msg;
	}
	public static String TOURNAMENT_TYPE() {
		return TOURNAMENT_TYPE(Locale.getDefault());
	}

	/**
	 * Names a tournament of pairs.
	 */
	public static String PAIR_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Paarturnier";
		}
		return msg;
	}
	public static String PAIR_TOURNAMENT() {
		return PAIR_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Names a tournament of teams.
	 */
	public static String TEAM_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Teamturnier";
		}
		return msg;
	}
	public static String TEAM_TOURNAMENT() {
		return TEAM_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Names a tournament of individual players.
	 */
	public static String INDIVIDUAL_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INDIVIDUAL_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Individualturnier";
		}
		return msg;
	}
	public static String INDIVIDUAL_TOURNAMENT() {
		return INDIVIDUAL_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Names the tournament files of this program.
	 */
	public static String PELMETRA_TOURNAMENT_FILES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PELMETRA_TOURNAMENT_FILES");
		} catch(MissingResourceException e) {
			msg = "PelmeTra-Turniere";
		}
		return msg;
	}
	public static String PELMETRA_TOURNAMENT_FILES() {
		return PELMETRA_TOURNAMENT_FILES(Locale.getDefault());
	}

	/**
	 * Labels text components with the word for flight.
	 */
	public static String FLIGHT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT");
		} catch(MissingResourceException e) {
			msg = "Klasse";
		}
		return msg;
	}
	public static String FLIGHT() {
		return FLIGHT(Locale.getDefault());
	}

	/**
	 * Labels menu items with the word for flights.
	 */
	public static String FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Klassen";
		}
		return msg;
	}
	public static String FLIGHTS() {
		return FLIGHTS(Locale.getDefault());
	}

	/**
	 * Labels a numbered flight.
	 */
	public static String FLIGHT_X(Locale locale, int flightNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_X");
			// Converts the bundle's "#1" placeholder into the formatter's "{0, number}". The
			// lookahead (?!\d) blocks a match inside a longer number, so "#10" and "#12" stay as
			// they are. "Klasse #1" becomes "Klasse {0, number}", and "#1." is still converted
			// because the dot is not a digit. Bundle texts already written with {0, number}, like
			// the one in getContents, pass through unchanged.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// Runs after the placeholder step on purpose, since "#_" is the escape for a literal
			// hash sign. In "Nr. #_1" the first step finds no "#1" because "_" follows the hash,
			// and only this line turns the text into the plain "Nr. #1". With the two lines
			// swapped, "#_1" would become "#1" first and then turn into a placeholder.
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			// Reached when no bundle is found at all or when the key is absent from the bundle and
			// its parents. The # conversion above is skipped on this path, so the literal must
			// already use the {0, number} syntax. It matches the getContents entry so both paths
			// give the formatter the same template.
			msg = "{0, number}. Klasse";
		}
		// Formatting sits after the try block so that the bundle text and the fallback literal go
		// through the same formatter with the same locale. The int is boxed to Integer for the
		// call.
		msg = formatter().format(msg, locale, flightNumber);
		return msg;
	}
	public static String FLIGHT_X(int flightNumber) {
		return FLIGHT_X(Locale.getDefault(), flightNumber);
	}

	/**
	 * Labels unassigned players.
	 */
	public static String NO_FLIGHT_ASSIGNED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_FLIGHT_ASSIGNED");
		} catch(MissingResourceException e) {
			msg = "Ohne Klassenzuordnung";
		}
		return msg;
	}
	public static String NO_FLIGHT_ASSIGNED() {
		return NO_FLIGHT_ASSIGNED(Locale.getDefault());
	}

	/**
	 * Labels a text component with the word for club.
	 */
	public static String CLUB(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLUB");
		} catch(MissingResourceException e) {
			msg = "Club";
		}
		return msg;
	}
	public static String CLUB() {
		return CLUB(Locale.getDefault());
	}

	/**
	 * Labels a text component with the word for event number.
	 */
	public static String EVENT_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EVENT_NUMBER");
		} catch(MissingResourceException e) {
			msg = "Turniernummer";
		}
		return msg;
	}
	public static String EVENT_NUMBER() {
		return EVENT_NUMBER(Locale.getDefault());
	}

	/**
	 * Labels a text component with the word for club number.
	 */
	public static String CLUBNUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLUBNUMBER");
		} catch(MissingResourceException e) {
			msg = "Clubnummer";
		}
		return msg;
	}
	public static String CLUBNUMBER() {
		return CLUBNUMBER(Locale.getDefault());
	}

	/**
	 * Labels text components with the word for tournament director.
	 */
	public static String TOURNAMENT_DIRECTOR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENT_DIRECTOR");
		} catch(MissingResourceException e) {
			msg = "Turnierleitung";
		}
		return msg;
	}
	public static String TOURNAMENT_DIRECTOR() {
		return TOURNAMENT_DIRECTOR(Locale.getDefault());
	}

	/**
	 * Labels text components with the word for flight director.
	 */
	public static String FLIGHT_DIRECTOR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_DIRECTOR");
		} catch(MissingResourceException e) {
			msg = "Klassenleitung";
		}
		return msg;
	}
	public static String FLIGHT_DIRECTOR() {
		return FLIGHT_DIRECTOR(Locale.getDefault());
	}

	/**
	 * Labels the configuration of several flights at once.
	 */
	public static String SETUP_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SETUP_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Klassen einrichten";
		}
		return msg;
	}
	public static String SETUP_FLIGHTS() {
		return SETUP_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Labels menu items and tabs with the word for simultaneous events.
	 */
	public static String SIMULTANEOUS_EVENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SIMULTANEOUS_EVENTS");
		} catch(MissingResourceException e) {
			msg = "Simultanturniere";
		}
		return msg;
	}
	public static String SIMULTANEOUS_EVENTS() {
		return SIMULTANEOUS_EVENTS(Locale.getDefault());
	}

	/**
	 * Labels menu items with the word for statistics.
	 */
	public static String STATISTICS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("STATISTICS");
		} catch(MissingResourceException e) {
			msg = "Turnierstatistik";
		}
		return msg;
	}
	public static String STATISTICS() {
		return STATISTICS(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command to define a new tournament.
	 */
	public static String NEW_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEW_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Neues Turnier";
		}
		return msg;
	}
	public static String NEW_TOURNAMENT() {
		return NEW_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command to open a saved tournament.
	 */
	public static String OPEN_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPEN_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Turnier laden";
		}
		return msg;
	}
	public static String OPEN_TOURNAMENT() {
		return OPEN_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for saving the current tournament without changing its file name.
	 */
	public static String SAVE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Turnier speichern";
		}
		return msg;
	}
	public static String SAVE_TOURNAMENT() {
		return SAVE_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for saving the current tournament under another name.
	 */
	public static String SAVE_TOURNAMENT_AS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_TOURNAMENT_AS");
		} catch(MissingResourceException e) {
			msg = "Turnier speichern unter ...";
		}
		return msg;
	}
	public static String SAVE_TOURNAMENT_AS() {
		return SAVE_TOURNAMENT_AS(Locale.getDefault());
	}

	/**
	 * Labels the command for saving settings.
	 */
	public static String SAVE_SETTINGS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_SETTINGS");
		} catch(MissingResourceException e) {
			msg = "Einstellungen speichern";
		}
		return msg;
	}
	public static String SAVE_SETTINGS() {
		return SAVE_SETTINGS(Locale.getDefault());
	}

	/**
	 * Labels saved presets.
	 */
	public static String SAVED_PRESETS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVED_PRESETS");
		} catch(MissingResourceException e) {
			msg = "Vorbelegung";
		}
		return msg;
	}
	public static String SAVED_PRESETS() {
		return SAVED_PRESETS(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for saving and closing the current tournament.
	 */
	public static String SAVE_AND_CLOSE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_AND_CLOSE_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Turnier speichern und schließen";
		}
		return msg;
	}
	public static String SAVE_AND_CLOSE_TOURNAMENT() {
		return SAVE_AND_CLOSE_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for closing the current tournament.
	 */
	public static String CLOSE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSE_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Turnier schließen";
		}
		return msg;
	}
	public static String CLOSE_TOURNAMENT() {
		return CLOSE_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for exporting the current tournament as a PBN file.
	 */
	public static String EXPORT_TOURNAMENT_PBN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXPORT_TOURNAMENT_PBN");
		} catch(MissingResourceException e) {
			msg = "Turnier als PBN exportieren";
		}
		return msg;
	}
	public static String EXPORT_TOURNAMENT_PBN() {
		return EXPORT_TOURNAMENT_PBN(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for exporting the current tournament as Excel file.
	 */
	public static String EXPORT_TOURNAMENT_EXCEL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXPORT_TOURNAMENT_EXCEL");
		} catch(MissingResourceException e) {
			msg = "Turnier als Excel-Datei exportieren";
		}
		return msg;
	}
	public static String EXPORT_TOURNAMENT_EXCEL() {
		return EXPORT_TOURNAMENT_EXCEL(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for exporting the current tournament as JSON file.
	 */
	public static String EXPORT_TOURNAMENT_JSON(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXPORT_TOURNAMENT_JSON");
		} catch(MissingResourceException e) {
			msg = "Turnier als JSON-Datei exportieren";
		}
		return msg;
	}
	public static String EXPORT_TOURNAMENT_JSON() {
		return EXPORT_TOURNAMENT_JSON(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for archive or delete saved tournament files.
	 */
	public static String ARCHIVE_OR_DELETE_TOURNAMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ARCHIVE_OR_DELETE_TOURNAMENTS");
		} catch(MissingResourceException e) {
			msg = "Turniere archivieren/löschen";
		}
		return msg;
	}
	public static String ARCHIVE_OR_DELETE_TOURNAMENTS() {
		return ARCHIVE_OR_DELETE_TOURNAMENTS(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command to open a saved backup file.
	 */
	public static String OPEN_BACKUP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPEN_BACKUP");
		} catch(MissingResourceException e) {
			msg = "Sicherung laden";
		}
		return msg;
	}
	public static String OPEN_BACKUP() {
		return OPEN_BACKUP(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for calculating tournament statistics.
	 */
	public static String CALCULATE_STATISTICS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CALCULATE_STATISTICS");
		} catch(MissingResourceException e) {
			msg = "Turnierstatistik berechnen";
		}
		return msg;
	}
	public static String CALCULATE_STATISTICS() {
		return CALCULATE_STATISTICS(Locale.getDefault());
	}

	/**
	 * Labels text components that refer to the basic specification of tournaments.
	 */
	public static String BASIC_DATA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BASIC_DATA");
		} catch(MissingResourceException e) {
			msg = "Grunddaten";
		}
		return msg;
	}
	public static String BASIC_DATA() {
		return BASIC_DATA(Locale.getDefault());
	}

	/**
	 * Labels text components that specify the tournament location.
	 */
	public static String LOCATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LOCATION");
		} catch(MissingResourceException e) {
			msg = "Ort";
		}
		return msg;
	}
	public static String LOCATION() {
		return LOCATION(Locale.getDefault());
	}

	/**
	 * Labels text components that specify a period of time.
	 */
	public static String PERIOD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERIOD");
		} catch(MissingResourceException e) {
			msg = "Zeitraum";
		}
		return msg;
	}
	public static String PERIOD() {
		return PERIOD(Locale.getDefault());
	}

	/**
	 * Labels the number of participations.
	 */
	public static String PARTICIPATIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PARTICIPATIONS");
		} catch(MissingResourceException e) {
			msg = "Teilnahmen";
		}
		return msg;
	}
	public static String PARTICIPATIONS() {
		return PARTICIPATIONS(Locale.getDefault());
	}

	/**
	 * Labels menu items with the command for integrating flights from another tournament.
	 */
	public static String IMPORT_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPORT_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Klassen importieren";
		}
		return msg;
	}
	public static String IMPORT_FLIGHTS() {
		return IMPORT_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Labels the command to merge flights of a tournament.
	 */
	public static String MERGE_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MERGE_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Klassen zusammenfassen";
		}
		return msg;
	}
	public static String MERGE_FLIGHTS() {
		return MERGE_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Labels the command to import a session.
	 */
	public static String IMPORT_SESSION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPORT_SESSION");
		} catch(MissingResourceException e) {
			msg = "Durchgang importieren";
		}
		return msg;
	}
	public static String IMPORT_SESSION() {
		return IMPORT_SESSION(Locale.getDefault());
	}

	/**
	 * Labels the list of contestants.
	 */
	public static String CONTESTANTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONTESTANTS");
		} catch(MissingResourceException e) {
			msg = "Teilnehmerliste";
		}
		return msg;
	}
	public static String CONTESTANTS() {
		return CONTESTANTS(Locale.getDefault());
	}

	/**
	 * Labels the list of teams.
	 */
	public static String TEAM_LIST(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM_LIST");
		} catch(MissingResourceException e) {
			msg = "Teamliste";
		}
		return msg;
	}
	public static String TEAM_LIST() {
		return TEAM_LIST(Locale.getDefault());
	}

	/**
	 * Labels the action of sorting by rating.
	 */
	public static String SORT_RATING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SORT_RATING");
		} catch(MissingResourceException e) {
			msg = "Rating sortieren";
		}
		return msg;
	}
	public static String SORT_RATING() {
		return SORT_RATING(Locale.getDefault());
	}

	/**
	 * Labels the action of sorting by number.
	 */
	public static String SORT_NUMBER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SORT_NUMBER");
		} catch(MissingResourceException e) {
			msg = "Nr. sortieren";
		}
		return msg;
	}
	public static String SORT_NUMBER() {
		return SORT_NUMBER(Locale.getDefault());
	}

	/**
	 * Labels the action of drawing numbers by lot.
	 */
	public static String DRAW_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DRAW_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Nr. zulosen";
		}
		return msg;
	}
	public static String DRAW_NUMBERS() {
		return DRAW_NUMBERS(Locale.getDefault());
	}

	/**
	 * Labels the action of defining pair or player numbers automatically.
	 */
	public static String ASSIGN_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASSIGN_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Nr. zuweisen";
		}
		return msg;
	}
	public static String ASSIGN_NUMBERS() {
		return ASSIGN_NUMBERS(Locale.getDefault());
	}

	/**
	 * Reports scores missing for the tournament.
	 */
	public static String SCORES_UNCOMPLETE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES_UNCOMPLETE");
		} catch(MissingResourceException e) {
			msg = "Für das Turnier wurden noch nicht alle Scores erfasst.";
		}
		return msg;
	}
	public static String SCORES_UNCOMPLETE() {
		return SCORES_UNCOMPLETE(Locale.getDefault());
	}

	/**
	 * Requests the completion of all scores.
	 */
	public static String COMPLETE_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COMPLETE_SCORES");
		} catch(MissingResourceException e) {
			msg = "Bitte erfassen Sie zunächst alle Scores.";
		}
		return msg;
	}
	public static String COMPLETE_SCORES() {
		return COMPLETE_SCORES(Locale.getDefault());
	}

	/**
	 * Requests the completion of all names.
	 */
	public static String COMPLETE_NAMES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COMPLETE_NAMES");
		} catch(MissingResourceException e) {
			msg = "Bitte erfassen Sie zunächst alle Namen.";
		}
		return msg;
	}
	public static String COMPLETE_NAMES() {
		return COMPLETE_NAMES(Locale.getDefault());
	}

	/**
	 * Reports a described flight as incomplete.
	 * @param flightName the flight under consideration
	 */
	public static String FLIGHT_INCOMPLETE(Locale locale, String flightName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_INCOMPLETE");
			// Plain {0} with no format type, so the flight name is inserted as text.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			// Already in {0} syntax because the # conversion does not run on this path.
			msg = "Die Klasse {0} ist noch unvollständig.";
		}
		msg = formatter().format(msg, locale, flightName);
		return msg;
	}
	public static String FLIGHT_INCOMPLETE(String flightName) {
		return FLIGHT_INCOMPLETE(Locale.getDefault(), flightName);
	}

	/**
	 * Labels the window for the selection of flights to be merged.
	 */
	public static String SELECTION_MERGE_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTION_MERGE_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Auswahl der zusammenzuführenden Klassen";
		}
		return msg;
	}
	public static String SELECTION_MERGE_FLIGHTS() {
		return SELECTION_MERGE_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Notifies the user to select at least two flights to be merged.
	 */
	public static String SELECT_MERGE_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_MERGE_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Bitte wählen Sie zunächst mindestens zwei zusammenzuführende Klassen aus.";
		}
		return msg;
	}
	public static String SELECT_MERGE_FLIGHTS() {
		return SELECT_MERGE_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Titles a notice about a missing flight selection.
	 */
	public static String SELECTION_FLIGHTS_MISSING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTION_FLIGHTS_MISSING");
		} catch(MissingResourceException e) {
			msg = "Fehlende Klassenauswahl";
		}
		return msg;
	}
	public static String SELECTION_FLIGHTS_MISSING() {
		return SELECTION_FLIGHTS_MISSING(Locale.getDefault());
	}

	/**
	 * Confirms the user intention of closing an entry list with unapplied assignments.
	 */
	public static String ENTRY_LIST_UNSAVED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTRY_LIST_UNSAVED");
		} catch(MissingResourceException e) {
			// The embedded "\n" makes a two-line question. This accessor returns the text without
			// a formatter call, so braces or hashes in a translation are shown as they are.
			msg = "Es gibt Zuordnungen, die noch nicht übernommen wurden.\nTrotzdem schließen und die Zuordnungen verwerfen?";
		}
		return msg;
	}
	public static String ENTRY_LIST_UNSAVED() {
		return ENTRY_LIST_UNSAVED(Locale.getDefault());
	}

	/**
	 * Labels an operation to close an entry list window.
	 */
	public static String CLOSE_ENTRY_LIST(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSE_ENTRY_LIST");
		} catch(MissingResourceException e) {
			msg = "Meldeliste schließen";
		}
		return msg;
	}
	public static String CLOSE_ENTRY_LIST() {
		return CLOSE_ENTRY_LIST(Locale.getDefault());
	}

	/**
	 * Labels a duplicate entry.
	 */
	public static String DUPLICATE_ENTRY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DUPLICATE_ENTRY");
		} catch(MissingResourceException e) {
			msg = "Doppelerfassung";
		}
		return msg;
	}
	public static String DUPLICATE_ENTRY() {
		return DUPLICATE_ENTRY(Locale.getDefault());
	}

	/**
	 * Indicates an ID that has already been entered as player number.
	 */
	public static String NON_UNIQUE_PLAYER_NUMBER(Locale locale, int playerNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NON_UNIQUE_PLAYER_NUMBER");
			// The player number is an int and the placeholder asks for number formatting, so the
			// locale passed in governs how it is rendered.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Spielernummer {0, number} wurde doppelt vergeben.";
		}
		msg = formatter().format(msg, locale, playerNumber);
		return msg;
	}
	public static String NON_UNIQUE_PLAYER_NUMBER(int playerNumber) {
		return NON_UNIQUE_PLAYER_NUMBER(Locale.getDefault(), playerNumber);
	}

	/**
	 * Indicates an ID that has already been entered as pair number.
	 */
	public static String NON_UNIQUE_PAIR_NUMBER(Locale locale, int pairNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NON_UNIQUE_PAIR_NUMBER");
			// Same conversion as NON_UNIQUE_PLAYER_NUMBER. pairNumber fills {0, number}.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Paarnummer {0, number} wurde doppelt vergeben.";
		}
		msg = formatter().format(msg, locale, pairNumber);
		return msg;
	}
	public static String NON_UNIQUE_PAIR_NUMBER(int pairNumber) {
		return NON_UNIQUE_PAIR_NUMBER(Locale.getDefault(), pairNumber);
	}

	/**
	 * Indicates an ID that has already been entered as team number.
	 */
	public static String NON_UNIQUE_TEAM_NUMBER(Locale locale, int teamNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NON_UNIQUE_TEAM_NUMBER");
			// teamNumber fills {0, number}. "#_" still yields a literal hash sign, for example
			// before the number.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Teamnummer {0, number} wurde doppelt vergeben.";
		}
		msg = formatter().format(msg, locale, teamNumber);
		return msg;
	}
	public static String NON_UNIQUE_TEAM_NUMBER(int teamNumber) {
		return NON_UNIQUE_TEAM_NUMBER(Locale.getDefault(), teamNumber);
	}

	/**
	 * Labels the window for the selection of flights to be imported to the current tournament.
	 */
	public static String SELECTION_IMPORT_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTION_IMPORT_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Auswahl der zu importierenden Klassen";
		}
		return msg;
	}
	public static String SELECTION_IMPORT_FLIGHTS() {
		return SELECTION_IMPORT_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Notifies the user that there are no flights selected yet.
	 */
	public static String SELECT_IMPORT_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_IMPORT_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Bitte wählen Sie zunächst die zu importierenden Klassen aus!";
		}
		return msg;
	}
	public static String SELECT_IMPORT_FLIGHTS() {
		return SELECT_IMPORT_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Notifies the user that a described flight cannot be imported.
	 * @param flightName a flight that does not allow for import
	 */
	public static String FLIGHT_CANNOT_BE_IMPORTED(Locale locale, String flightName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_CANNOT_BE_IMPORTED");
			// flightName fills {0}. A translation that uses "#2" gets no substitution for it,
			// because this method converts only "#1".
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Klasse {0} kann nicht importiert werden.";
		}
		msg = formatter().format(msg, locale, flightName);
		return msg;
	}
	public static String FLIGHT_CANNOT_BE_IMPORTED(String flightName) {
		return FLIGHT_CANNOT_BE_IMPORTED(Locale.getDefault(), flightName);
	}

	/**
	 * Asks whether a flight to be imported shall replace an existing flight.
	 * @param importedFlightName the flight to be imported
	 * @param existingFlightName an already present flight of the current tournament
	 */
	public static String FLIGHT_IMPORT_REPLACE_QUESTION(Locale locale, String importedFlightName, String existingFlightName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_IMPORT_REPLACE_QUESTION");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// Only "#1" and "#2" are converted. A translation may place them in any order:
			// "Ersetzt #2 durch #1?" becomes "Ersetzt {1} durch {0}?". Any "#3" in a translation
			// stays literal text. Like "#1", the lookahead leaves "#20" alone.
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Soll die zu importierende Klasse {0} die vorhandene Klasse {1} ersetzen?";
		}
		// The argument order fixes what each position means: importedFlightName fills {0} (#1) and
		// existingFlightName fills {1} (#2).
		msg = formatter().format(msg, locale, importedFlightName, existingFlightName);
		return msg;
	}
	public static String FLIGHT_IMPORT_REPLACE_QUESTION(String importedFlightName, String existingFlightName) {
		return FLIGHT_IMPORT_REPLACE_QUESTION(Locale.getDefault(), importedFlightName, existingFlightName);
	}

	/**
	 * Attests that no flight of the same name was found.
	 */
	public static String FLIGHT_OF_SAME_NAME_NOT_FOUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_OF_SAME_NAME_NOT_FOUND");
		} catch(MissingResourceException e) {
			msg = "Es wurde keine gleichnamige Klasse gefunden.";
		}
		return msg;
	}
	public static String FLIGHT_OF_SAME_NAME_NOT_FOUND() {
		return FLIGHT_OF_SAME_NAME_NOT_FOUND(Locale.getDefault());
	}

	/**
	 * Reports a missing session.
	 * @param sessionNumber the sequence number of the missing session
	 */
	public static String SESSION_NOT_FOUND(Locale locale, int sessionNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_NOT_FOUND");
			// sessionNumber is formatted as a number, which differs from the String-based messages
			// in this class.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Es ist kein Durchgang {0, number} enthalten.";
		}
		msg = formatter().format(msg, locale, sessionNumber);
		return msg;
	}
	public static String SESSION_NOT_FOUND(int sessionNumber) {
		return SESSION_NOT_FOUND(Locale.getDefault(), sessionNumber);
	}

	/**
	 * Labels the tool to swap pair numbers.
	 */
	public static String SWITCH_PAIR_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SWITCH_PAIR_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Paarnummern tauschen";
		}
		return msg;
	}
	public static String SWITCH_PAIR_NUMBERS() {
		return SWITCH_PAIR_NUMBERS(Locale.getDefault());
	}

	/**
	 * Comments the ongoing search for all tournament files.
	 */
	public static String SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS");
		} catch(MissingResourceException e) {
			msg = "Alle Turnierdateien werden gesucht";
		}
		return msg;
	}
	public static String SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS() {
		return SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS(Locale.getDefault());
	}

	/**
	 * Labels the option to copy tournament data from a saved tournament.
	 */
	public static String COPY_FROM_SAVED_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COPY_FROM_SAVED_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Aus gespeichertem Turnier kopieren";
		}
		return msg;
	}
	public static String COPY_FROM_SAVED_TOURNAMENT() {
		return COPY_FROM_SAVED_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Labels the command to adopt tournament data.
	 */
	public static String ADOPT_TOURNAMENT_DATA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ADOPT_TOURNAMENT_DATA");
		} catch(MissingResourceException e) {
			msg = "Turnierdaten übernehmen";
		}
		return msg;
	}
	public static String ADOPT_TOURNAMENT_DATA() {
		return ADOPT_TOURNAMENT_DATA(Locale.getDefault());
	}

	/**
	 * Requests the selection of the data to be adopted.
	 */
	public static String SELECT_DATA_TO_ADOPT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_DATA_TO_ADOPT");
		} catch(MissingResourceException e) {
			msg = "Bitte wählen Sie die zu übernehmenden Daten";
		}
		return msg;
	}
	public static String SELECT_DATA_TO_ADOPT() {
		return SELECT_DATA_TO_ADOPT(Locale.getDefault());
	}

	/**
	 * Labels the window for selection of data to be adopted from a different tournament.
	 */
	public static String SELECTION_OF_DATA_TO_ADOPT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTION_OF_DATA_TO_ADOPT");
		} catch(MissingResourceException e) {
			msg = "Auswahl der zu übernehmenden Daten";
		}
		return msg;
	}
	public static String SELECTION_OF_DATA_TO_ADOPT() {
		return SELECTION_OF_DATA_TO_ADOPT(Locale.getDefault());
	}

	/**
	 * Asks whether the contestants shall receive the same start numbers.
	 */
	public static String SAME_START_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAME_START_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Sollen die Teilnehmer die gleichen Startnummern erhalten?";
		}
		return msg;
	}
	public static String SAME_START_NUMBERS() {
		return SAME_START_NUMBERS(Locale.getDefault());
	}

	/**
	 * Asks whether start numbers shall be transferred.
	 */
	public static String ADOPT_START_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ADOPT_START_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Startnummern übertragen?";
		}
		return msg;
	}
	public static String ADOPT_START_NUMBERS() {
		return ADOPT_START_NUMBERS(Locale.getDefault());
	}

	/**
	 * Labels the copy option for basic data.
	 */
	public static String COPY_OPTION_BASIC_DATA(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COPY_OPTION_BASIC_DATA");
		} catch(MissingResourceException e) {
			msg = "Grunddaten (Turniername, -ort, ...)";
		}
		return msg;
	}
	public static String COPY_OPTION_BASIC_DATA() {
		return COPY_OPTION_BASIC_DATA(Locale.getDefault());
	}

	/**
	 * Labels the copy option for flights and movements.
	 */
	public static String COPY_OPTION_FLIGHTS_MOVEMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COPY_OPTION_FLIGHTS_MOVEMENTS");
		} catch(MissingResourceException e) {
			msg = "Klasseneinteilung und Movements";
		}
		return msg;
	}
	public static String COPY_OPTION_FLIGHTS_MOVEMENTS() {
		return COPY_OPTION_FLIGHTS_MOVEMENTS(Locale.getDefault());
	}

	/**
	 * Labels the copy option for contestants.
	 */
	public static String COPY_OPTION_CONTESTANTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COPY_OPTION_CONTESTANTS");
		} catch(MissingResourceException e) {
			msg = "Teilnehmer";
		}
		return msg;
	}
	public static String COPY_OPTION_CONTESTANTS() {
		return COPY_OPTION_CONTESTANTS(Locale.getDefault());
	}

	/**
	 * Labels the command to add another flight to the current tournament.
	 */
	public static String ADD_FLIGHT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ADD_FLIGHT");
		} catch(MissingResourceException e) {
			msg = "Klasse hinzufügen";
		}
		return msg;
	}
	public static String ADD_FLIGHT() {
		return ADD_FLIGHT(Locale.getDefault());
	}

	/**
	 * Labels the command to remove the selected flight from the current tournament.
	 */
	public static String REMOVE_FLIGHT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("REMOVE_FLIGHT");
		} catch(MissingResourceException e) {
			msg = "Klasse entfernen";
		}
		return msg;
	}
	public static String REMOVE_FLIGHT() {
		return REMOVE_FLIGHT(Locale.getDefault());
	}

	/**
	 * Requests for the name of a flight that shall be added to the current tournament. 
	 */
	public static String SPECIFY_FLIGHT_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIFY_FLIGHT_NAME");
		} catch(MissingResourceException e) {
			msg = "Bitte geben Sie den Namen der hinzuzufügenden Klasse ein!";
		}
		return msg;
	}
	public static String SPECIFY_FLIGHT_NAME() {
		return SPECIFY_FLIGHT_NAME(Locale.getDefault());
	}

	/**
	 * Asks for confirmation when removing a described flight from the current tournament.
	 * @param flightName a flight to be removed from the current tournament
	 */
	public static String CONFIRM_REMOVE_FLIGHT(Locale locale, String flightName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_REMOVE_FLIGHT");
			// flightName fills {0}. The fallback's "\n" splits the question into two lines and
			// matches the getContents entry.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Soll die Klasse {0} jetzt wirklich\n"
				+ "mit allen erfassten Daten unwiderruflich gelöscht werden?";
		}
		msg = formatter().format(msg, locale, flightName);
		return msg;
	}
	public static String CONFIRM_REMOVE_FLIGHT(String flightName) {
		return CONFIRM_REMOVE_FLIGHT(Locale.getDefault(), flightName);
	}

	/**
	 * Explains the operators of the suggestion lists for basic data.
	 * @param removeLabel the label of the operator that removes the selected entry
	 * @param countLabel the label of the operator that adjusts the number of entries
	 */
	public static String BASIC_DATA_SUGGESTION_TOOLTIP(Locale locale, String removeLabel, String countLabel) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BASIC_DATA_SUGGESTION_TOOLTIP");
			// removeLabel fills {0} (#1) and countLabel fills {1} (#2). Swapping the arguments at
			// a call site swaps the two explanations.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "{0} löscht den ausgewählten Eintrag aus der Vorschlagsliste.\n"
				+ "{1} ermöglicht, die Anzahl der Einträge anzupassen.";
		}
		msg = formatter().format(msg, locale, removeLabel, countLabel);
		return msg;
	}
	public static String BASIC_DATA_SUGGESTION_TOOLTIP(String removeLabel, String countLabel) {
		return BASIC_DATA_SUGGESTION_TOOLTIP(Locale.getDefault(), removeLabel, countLabel);
	}

	/**
	 * Labels the window for the selection of the tournament to be imported.
	 */
	public static String SELECTION_IMPORT_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTION_IMPORT_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Auswahl des zu importierenden Turniers";
		}
		return msg;
	}
	public static String SELECTION_IMPORT_TOURNAMENT() {
		return SELECTION_IMPORT_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Asks whether the user intends to save the current tournament prior to closing.
	 */
	public static String ASK_SAVE_BEFORE_CLOSE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASK_SAVE_BEFORE_CLOSE_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Soll das Turnier zuvor gespeichert werden?";
		}
		return msg;
	}
	public static String ASK_SAVE_BEFORE_CLOSE_TOURNAMENT() {
		return ASK_SAVE_BEFORE_CLOSE_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Asks for confirmation to close the tournament anyway.
	 */
	public static String CONFIRM_CLOSE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_CLOSE_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Soll das Turnier trotzdem geschlossen werden?";
		}
		return msg;
	}
	public static String CONFIRM_CLOSE_TOURNAMENT() {
		return CONFIRM_CLOSE_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Reports that a tournament managed by another program is closed with unrecorded scores.
	 * @param managerName the program that administers the tournament
	 */
	public static String CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES(Locale locale, String managerName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES");
			// managerName fills {0}. It sits before the line break in the German text, so the
			// break position follows the inserted name.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Das Turnier wird mit {0} verwaltet und\n"
				+ "es sind noch nicht alle Scores eingetragen.";
		}
		msg = formatter().format(msg, locale, managerName);
		return msg;
	}
	public static String CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES(String managerName) {
		return CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES(Locale.getDefault(), managerName);
	}

	/**
	 * Asks whether the management of the tournament by another program shall be finished too.
	 * @param managerName the program that administers the tournament
	 */
	public static String CONFIRM_UNMANAGE_TOURNAMENT(Locale locale, String managerName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_UNMANAGE_TOURNAMENT");
			// managerName fills {0}. The line break in the fallback comes before the name, unlike
			// CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Soll auch die Verwaltung des Turniers mit\n{0} beendet werden?";
		}
		msg = formatter().format(msg, locale, managerName);
		return msg;
	}
	public static String CONFIRM_UNMANAGE_TOURNAMENT(String managerName) {
		return CONFIRM_UNMANAGE_TOURNAMENT(Locale.getDefault(), managerName);
	}

	/**
	 * Reports a flight with all scores entered but incomplete names.
	 */
	public static String CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES");
		} catch(MissingResourceException e) {
			// Returned without formatting, so the "\n" line break is the only structure in the
			// text.
			msg = "Für eine Klasse wurden die Namen noch nicht vollständig\n"
				+ "erfasst, obwohl bereits alle Scores eingetragen wurden.";
		}
		return msg;
	}
	public static String CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES() {
		return CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES(Locale.getDefault());
	}

	/**
	 * Informs about the successful load of a backup file.
	 */
	public static String BACKUP_LOADED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BACKUP_LOADED");
		} catch(MissingResourceException e) {
			msg = "Die Sicherung konnte erfolgreich geladen werden.";
		}
		return msg;
	}
	public static String BACKUP_LOADED() {
		return BACKUP_LOADED(Locale.getDefault());
	}

	/**
	 * Reports that loading a backup failed, but that a previous backup was loaded instead.
	 */
	public static String REPLACEMENT_BACKUP_LOADED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("REPLACEMENT_BACKUP_LOADED");
		} catch(MissingResourceException e) {
			// Three-line text joined by "\n". It has no placeholders and is never passed to the
			// formatter.
			msg = "Beim Laden der Sicherung ist ein Fehler aufgetreten.\n"
				+ "Es konnte jedoch eine vorhergehende Sicherung\n"
				+ "erfolgreich geladen werden.";
		}
		return msg;
	}
	public static String REPLACEMENT_BACKUP_LOADED() {
		return REPLACEMENT_BACKUP_LOADED(Locale.getDefault());
	}

	/**
	 * Asks the user to check his last entered data for completeness.
	 */
	public static String CHECK_DATA_COMPLETENESS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHECK_DATA_COMPLETENESS");
		} catch(MissingResourceException e) {
			msg = "Bitte prüfen Sie Ihre zuletzt erfassten Daten\n"
				+ "auf Vollständigkeit!";
		}
		return msg;
	}
	public static String CHECK_DATA_COMPLETENESS() {
		return CHECK_DATA_COMPLETENESS(Locale.getDefault());
	}

	/**
	 * Comments the ongoing loading of a tournament.
	 */
	public static String LOAD_TOURNAMENT_IN_PROGRESS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LOAD_TOURNAMENT_IN_PROGRESS");
		} catch(MissingResourceException e) {
			msg = "Das Turnier wird geladen";
		}
		return msg;
	}
	public static String LOAD_TOURNAMENT_IN_PROGRESS() {
		return LOAD_TOURNAMENT_IN_PROGRESS(Locale.getDefault());
	}

	/**
	 * Introduces the location a tournament was loaded from.
	 */
	public static String TOURNAMENT_LOADED_FROM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENT_LOADED_FROM");
		} catch(MissingResourceException e) {
			msg = "Das Turnier wurde geladen von:";
		}
		return msg;
	}
	public static String TOURNAMENT_LOADED_FROM() {
		return TOURNAMENT_LOADED_FROM(Locale.getDefault());
	}

	/**
	 * Warns that saving would overwrite an existing tournament file.
	 * @param lastSaved the time the existing file was last saved
	 */
	public static String CONFIRM_OVERWRITE_TOURNAMENT(Locale locale, String lastSaved) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_OVERWRITE_TOURNAMENT");
			// lastSaved is inserted as already formatted text through a plain {0}. The formatter
			// is given no date or time pattern for it.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Beim Speichern im Turnier-Verzeichnis würde eine vorhandene\n"
				+ "Turnierdatei überschrieben (zuletzt gespeichert: {0}).";
		}
		msg = formatter().format(msg, locale, lastSaved);
		return msg;
	}
	public static String CONFIRM_OVERWRITE_TOURNAMENT(String lastSaved) {
		return CONFIRM_OVERWRITE_TOURNAMENT(Locale.getDefault(), lastSaved);
	}

	/**
	 * Asks for confirmation to save the tournament anyway.
	 */
	public static String CONFIRM_SAVE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SAVE_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Soll das Turnier trotzdem gespeichert werden?";
		}
		return msg;
	}
	public static String CONFIRM_SAVE_TOURNAMENT() {
		return CONFIRM_SAVE_TOURNAMENT(Locale.getDefault());
	}

	/**
	 * Comments the ongoing saving of the tournament.
	 */
	public static String SAVE_TOURNAMENT_IN_PROGRESS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_TOURNAMENT_IN_PROGRESS");
		} catch(MissingResourceException e) {
			msg = "Das Turnier wird gespeichert";
		}
		return msg;
	}
	public static String SAVE_TOURNAMENT_IN_PROGRESS() {
		return SAVE_TOURNAMENT_IN_PROGRESS(Locale.getDefault());
	}

	/**
	 * Reports on successfully saving the current tournament.
	 */
	public static String TOURNAMENT_SAVED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENT_SAVED");
		} catch(MissingResourceException e) {
			msg = "Das Turnier wurde gespeichert.";
		}
		return msg;
	}
	public static String TOURNAMENT_SAVED() {
		return TOURNAMENT_SAVED(Locale.getDefault());
	}

	/**
	 * Reports missing scores.
	 */
	public static String MISSING_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_SCORES");
		} catch(MissingResourceException e) {
			msg = "Es fehlen noch Scores!";
		}
		return msg;
	}
	public static String MISSING_SCORES() {
		return MISSING_SCORES(Locale.getDefault());
	}

	/**
	 * Asks the user how to handle the original file.
	 */
	public static String ASK_FOR_HANDLING_OF_ORIGINAL_FILE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASK_FOR_HANDLING_OF_ORIGINAL_FILE");
		} catch(MissingResourceException e) {
			msg = "Soll die Ursprungsdatei unverändert bleiben, gelöscht oder aktualisiert werden?";
		}
		return msg;
	}
	public static String ASK_FOR_HANDLING_OF_ORIGINAL_FILE() {
		return ASK_FOR_HANDLING_OF_ORIGINAL_FILE(Locale.getDefault());
	}

	/**
	 * Reports the deletion of a file.
	 * @param fileName the name of a deleted file
	 */
	public static String FILE_DELETED(Locale locale, String fileName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_DELETED");
			// fileName is inserted unchanged as text through {0}.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Datei {0} wurde gelöscht.";
		}
		msg = formatter().format(msg, locale, fileName);
		return msg;
	}
	public static String FILE_DELETED(String fileName) {
		return FILE_DELETED(Locale.getDefault(), fileName);
	}

	/**
	 * Reports the update of a file.
	 * @param fileName the name of an updated file
	 */
	public static String FILE_UPDATED(Locale locale, String fileName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FILE_UPDATED");
			// Same pattern as FILE_DELETED: fileName fills {0}.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Datei {0} wurde aktualisiert.";
		}
		msg = formatter().format(msg, locale, fileName);
		return msg;
	}
	public static String FILE_UPDATED(String fileName) {
		return FILE_UPDATED(Locale.getDefault(), fileName);
	}

	/**
	 * Labels a command that allows for loading several tournaments.
	 */
	public static String OPEN_TOURNAMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPEN_TOURNAMENTS");
		} catch(MissingResourceException e) {
			msg = "Turniere laden";
		}
		return msg;
	}
	public static String OPEN_TOURNAMENTS() {
		return OPEN_TOURNAMENTS(Locale.getDefault());
	}

	/**
	 * Asks for confirmation when several tournament files have been selected for opening.
	 */
	public static String CONFIRM_OPEN_TOURNAMENTS(Locale locale, int fileCount) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_OPEN_TOURNAMENTS");
			// fileCount fills {0, number}. The text does not vary with the count, so the plural
			// wording is used even for a count of one.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Sie haben {0, number} Turnierdateien ausgewählt.\n"
				+ "Sollen wirklich mehrere Turniere geladen werden?";
		}
		msg = formatter().format(msg, locale, fileCount);
		return msg;
	}
	public static String CONFIRM_OPEN_TOURNAMENTS(int fileCount) {
		return CONFIRM_OPEN_TOURNAMENTS(Locale.getDefault(), fileCount);
	}

	/**
	 * Requests the setup of flights and movements.
	 */
	public static String MISSING_SETUP_FLIGHTS_AND_MOVEMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_SETUP_FLIGHTS_AND_MOVEMENTS");
		} catch(MissingResourceException e) {
			msg = "Bitte richten Sie zunächst die Klassen und Movements ein!";
		}
		return msg;
	}
	public static String MISSING_SETUP_FLIGHTS_AND_MOVEMENTS() {
		return MISSING_SETUP_FLIGHTS_AND_MOVEMENTS(Locale.getDefault());
	}

	/**
	 * Notifies the user of entering a pair number that is not allowed.
	 */
	public static String ILLEGAL_PAIR_NUMBER(Locale locale, int pairNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PAIR_NUMBER");
			// pairNumber is formatted as a number under the given locale.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Paarnummer {0, number} ist nicht zulässig.";
		}
		msg = formatter().format(msg, locale, pairNumber);
		return msg;
	}
	public static String ILLEGAL_PAIR_NUMBER(int pairNumber) {
		return ILLEGAL_PAIR_NUMBER(Locale.getDefault(), pairNumber);
	}

	/**
	 * Reports a player that has already been entered.
	 */
	public static String PLAYER_NOT_UNIQUE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NOT_UNIQUE");
		} catch(MissingResourceException e) {
			msg = "Der Spieler wurde bereits erfasst.";
		}
		return msg;
	}
	public static String PLAYER_NOT_UNIQUE() {
		return PLAYER_NOT_UNIQUE(Locale.getDefault());
	}

	/**
	 * Reports that further pairs could not be deleted due to already entered scores.
	 */
	public static String CANNOT_REMOVE_PAIRS_WITH_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CANNOT_REMOVE_PAIRS_WITH_SCORES");
		} catch(MissingResourceException e) {
			msg = "Weitere Paare konnten nicht gelöscht werden,\n"
				+ "da für diese bereits Scores erfasst wurden.";
		}
		return msg;
	}
	public static String CANNOT_REMOVE_PAIRS_WITH_SCORES() {
		return CANNOT_REMOVE_PAIRS_WITH_SCORES(Locale.getDefault());
	}

	/**
	 * Introduces a list of players already entered in the existing flights.
	 */
	public static String PLAYERS_IN_OTHER_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYERS_IN_OTHER_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Spieler sind bereits in den vorhandenen Klassen erfasst:";
		}
		return msg;
	}
	public static String PLAYERS_IN_OTHER_FLIGHTS() {
		return PLAYERS_IN_OTHER_FLIGHTS(Locale.getDefault());
	}

	/**
	 * Labels the window for listing errors of a flight import.
	 */
	public static String IMPORT_FLIGHT_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPORT_FLIGHT_ERROR");
		} catch(MissingResourceException e) {
			msg = "Klassenimport-Fehler";
		}
		return msg;
	}
	public static String IMPORT_FLIGHT_ERROR() {
		return IMPORT_FLIGHT_ERROR(Locale.getDefault());
	}

	/**
	 * Notifies the user of entering a flight name that already exists.
	 * @param flightName a flight that already exists with the same name
	 */
	public static String FLIGHT_NAME_NOT_UNIQUE(Locale locale, String flightName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_NAME_NOT_UNIQUE");
			// flightName fills {0}, the name that is already taken.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Es gibt bereits eine Klasse {0}.";
		}
		msg = formatter().format(msg, locale, flightName);
		return msg;
	}
	public static String FLIGHT_NAME_NOT_UNIQUE(String flightName) {
		return FLIGHT_NAME_NOT_UNIQUE(Locale.getDefault(), flightName);
	}

	/**
	 * Reports a flight that was not imported.
	 * @param flightName a flight that could not be imported to the current tournament
	 */
	public static String FLIGHT_NOT_IMPORTED(Locale locale, String flightName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_NOT_IMPORTED");
			// flightName fills {0}.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Klasse {0} wurde nicht importiert.";
		}
		msg = formatter().format(msg, locale, flightName);
		return msg;
	}
	public static String FLIGHT_NOT_IMPORTED(String flightName) {
		return FLIGHT_NOT_IMPORTED(Locale.getDefault(), flightName);
	}

	/**
	 * Warns the user about duplicate pair numbers.
	 */
	public static String NON_UNIQUE_PAIR_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NON_UNIQUE_PAIR_NUMBERS");
		} catch(MissingResourceException e) {
			// Two-line text without arguments. The duplicated numbers themselves are not part of
			// this message.
			msg = "Es wurden Paarnummern doppelt vergeben.\n"
				+ "Korrigieren Sie bitte die rotumrahmten Paarnummern.";
		}
		return msg;
	}
	public static String NON_UNIQUE_PAIR_NUMBERS() {
		return NON_UNIQUE_PAIR_NUMBERS(Locale.getDefault());
	}

	/**
	 * Warns the user about duplicate team numbers.
	 */
	public static String NON_UNIQUE_TEAM_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NON_UNIQUE_TEAM_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Es wurden Teamnummern doppelt vergeben.\n"
				+ "Korrigieren Sie bitte die rotumrahmten Teamnummern.";
		}
		return msg;
	}
	public static String NON_UNIQUE_TEAM_NUMBERS() {
		return NON_UNIQUE_TEAM_NUMBERS(Locale.getDefault());
	}

	/**
	 * Warns the user about duplicate place numbers.
	 */
	public static String NON_UNIQUE_PLACE_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NON_UNIQUE_PLACE_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Es wurden Platznummern doppelt vergeben.\n"
				+ "Korrigieren Sie bitte die rotumrahmten Platznummern.";
		}
		return msg;
	}
	public static String NON_UNIQUE_PLACE_NUMBERS() {
		return NON_UNIQUE_PLACE_NUMBERS(Locale.getDefault());
	}
	
	/**
	 * Notifies the user of entering a pair that is already in the team.
	 */
	public static String PAIR_ALREADY_IN_TEAM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_ALREADY_IN_TEAM");
		} catch(MissingResourceException e) {
			msg = "Das Paar wurde bereits für dieses Team erfasst.";
		}
		return msg;
	}
	public static String PAIR_ALREADY_IN_TEAM() {
		return PAIR_ALREADY_IN_TEAM(Locale.getDefault());
	}
	
	/**
	 * Notifies the user of entering a person that is already in another team.
	 */
	public static String PLAYER_ALREADY_IN_OTHER_TEAM(Locale locale, String playerName, String teamName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_ALREADY_IN_OTHER_TEAM");
			// playerName fills {0} (#1) and teamName fills {1} (#2), matching the parameter order.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Der Spieler {0} wurde bereits für das Team {1} erfasst.";
		}
		msg = formatter().format(msg, locale, playerName, teamName);
		return msg;
	}
	public static String PLAYER_ALREADY_IN_OTHER_TEAM(String playerName, String teamName) {
		return PLAYER_ALREADY_IN_OTHER_TEAM(Locale.getDefault(), playerName, teamName);
	}
	
	/**
	 * Notifies the user of a player entered twice in the line-up.
	 */
	public static String PLAYER_NON_UNIQUE_IN_LINEUP(Locale locale, String playerName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NON_UNIQUE_IN_LINEUP");
			// playerName fills {0}.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Der Spieler {0} wurde doppelt im Line-Up erfasst.";
		}
		msg = formatter().format(msg, locale, playerName);
		return msg;
	}
	public static String PLAYER_NON_UNIQUE_IN_LINEUP(String playerName) {
		return PLAYER_NON_UNIQUE_IN_LINEUP(Locale.getDefault(), playerName);
	}
	
	/**
	 * Attests that the player has already been entered into the tournament.
	 */
	public static String PLAYER_ALREADY_IN_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_ALREADY_IN_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Der Spieler wurde bereits für dieses Turnier erfasst.";
		}
		return msg;
	}
	public static String PLAYER_ALREADY_IN_TOURNAMENT() {
		return PLAYER_ALREADY_IN_TOURNAMENT(Locale.getDefault());
	}
	
	/**
	 * Attests that the players marked with an asterisk have already been entered into the tournament.
	 */
	public static String PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Die mit Sternchen markierten Spieler wurden bereits für das Turnier erfasst.";
		}
		return msg;
	}
	public static String PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT() {
		return PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT(Locale.getDefault());
	}
	
	/**
	 * Notifies the user of using the missed pair mark as player name.
	 */
	public static String ILLEGAL_PLAYER_NAME(Locale locale, String playerName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PLAYER_NAME");
			// playerName is the rejected value itself and fills {0}.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Der Wert {0} steht für ein Fehlpaar\n"
					+ "und ist als Spielername nicht zulässig.";
		}
		msg = formatter().format(msg, locale, playerName);
		return msg;
	}
	public static String ILLEGAL_PLAYER_NAME(String playerName) {
		return ILLEGAL_PLAYER_NAME(Locale.getDefault(), playerName);
	}
	
	/**
	 * Notifies the user that there is another player with the same player number.
	 * @param playerNumber the ID that has already been used for another player
	 */
	public static String PLAYER_NUMBER_ALREADY_ASSIGNED(Locale locale, String playerNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NUMBER_ALREADY_ASSIGNED");
			// Here the player number arrives as a String and the placeholder is a plain {0}, so it
			// is inserted exactly as given, without the numeric formatting that {0, number} asks
			// for in NON_UNIQUE_PLAYER_NUMBER.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Spielernummer {0} ist bereits vergeben";
		}
		msg = formatter().format(msg, locale, playerNumber);
		return msg;
	}
	public static String PLAYER_NUMBER_ALREADY_ASSIGNED(String playerNumber) {
		return PLAYER_NUMBER_ALREADY_ASSIGNED(Locale.getDefault(), playerNumber);
	}
	
	/**
	 * Notifies the user that there is already another player with the same federation number.
	 * @param federation the federation the number belongs to
	 * @param number the ID that has already been used for another player
	 */
	public static String FEDERATION_NUMBER_ALREADY_ASSIGNED(Locale locale, String federation, String number) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FEDERATION_NUMBER_ALREADY_ASSIGNED");
			// federation fills {0} (#1) and number fills {1} (#2). The German fallback consists of
			// the two arguments followed by fixed words, so their order at the call site is what
			// the user reads.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "{0} {1} ist bereits vergeben";
		}
		msg = formatter().format(msg, locale, federation, number);
		return msg;
	}
	public static String FEDERATION_NUMBER_ALREADY_ASSIGNED(String federation, String number) {
		return FEDERATION_NUMBER_ALREADY_ASSIGNED(Locale.getDefault(), federation, number);
	}
	
	/**
	 * Denies removal of a described flight that is still managed.
	 * @param flightName a flight which shall be removed from the current tournament
	 */
	public static String FLIGHT_TO_REMOVE_IS_MANAGED(Locale locale, String flightName) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_TO_REMOVE_IS_MANAGED");
			// flightName fills {0}. The German text ends in a colon with nothing after it in the
			// template itself.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Die Klasse {0} kann nicht gelöscht werden,\n"
				+ "da diese noch verwaltet wird:";
		}
		msg = formatter().format(msg, locale, flightName);
		return msg;
	}
	public static String FLIGHT_TO_REMOVE_IS_MANAGED(String flightName) {
		return FLIGHT_TO_REMOVE_IS_MANAGED(Locale.getDefault(), flightName);
	}
	
	/**
	 * Informs of the requirement to finish the management of flights prior to merging them.
	 */
	public static String FLIGHT_TO_MERGE_IS_MANAGED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FLIGHT_TO_MERGE_IS_MANAGED");
		} catch(MissingResourceException e) {
			msg = "Vor der Zusammenführung muss die Verwaltung beendet werden:";
		}
		return msg;
	}
	public static String FLIGHT_TO_MERGE_IS_MANAGED() {
		return FLIGHT_TO_MERGE_IS_MANAGED(Locale.getDefault());
	}
	
	/**
	 * Notifies the user of an attempt to import a flight from a tournament of wrong type.
	 * @param tournamentType the only type of tournament flights can be imported from
	 */
	public static String IMPORT_TOURNAMENT_WRONG_TYPE(Locale locale, String tournamentType) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPORT_TOURNAMENT_WRONG_TYPE");
			// tournamentType fills {0}. In the German text it is joined to "-Turnieren" by a
			// hyphen.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Es können nur Klassen aus {0}-Turnieren importiert werden.";
		}
		msg = formatter().format(msg, locale, tournamentType);
		return msg;
	}
	public static String IMPORT_TOURNAMENT_WRONG_TYPE(String tournamentType) {
		return IMPORT_TOURNAMENT_WRONG_TYPE(Locale.getDefault(), tournamentType);
	}
	
	/**
	 * Informs of the step by step procedure for flight merging with the provided tool.
	 */
	public static String MERGE_FLIGHTS_ONLY_1_FLIGHT(Locale locale, String importLabel, String integrateLabel) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MERGE_FLIGHTS_ONLY_1_FLIGHT");
			// importLabel fills {0} (#1) and integrateLabel fills {1} (#2). The fallback names
			// them in that order over several lines.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#2(?!\\d)", "{1}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Das aktuelle Turnier besteht nur aus einer Klasse.\n"
				+ "Sie können mit {0} Klassen aus\n"
				+ "anderen Turnieren einlesen. Anschließend können Sie\n"
				+ "mit {1} diese als Abteilungen\n"
				+ "integrieren.";
		}
		// Argument order must follow the placeholders: importLabel, then integrateLabel.
		msg = formatter().format(msg, locale, importLabel, integrateLabel);
		return msg;
	}
	public static String MERGE_FLIGHTS_ONLY_1_FLIGHT(String importLabel, String integrateLabel) {
		return MERGE_FLIGHTS_ONLY_1_FLIGHT(Locale.getDefault(), importLabel, integrateLabel);
	}
	
	/**
	 * Labels the window for listing errors of a flight merge.
	 */
	public static String MERGE_FLIGHT_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MERGE_FLIGHT_ERROR");
		} catch(MissingResourceException e) {
			msg = "Fehler bei Klassenzusammenfassung";
		}
		return msg;
	}
	public static String MERGE_FLIGHT_ERROR() {
		return MERGE_FLIGHT_ERROR(Locale.getDefault());
	}
	
	/**
	 * Introduces a list of players entered in several flights.
	 */
	public static String PLAYERS_IN_MULTIPLE_FLIGHTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYERS_IN_MULTIPLE_FLIGHTS");
		} catch(MissingResourceException e) {
			msg = "Spieler sind in mehreren Klassen erfasst:";
		}
		return msg;
	}
	public static String PLAYERS_IN_MULTIPLE_FLIGHTS() {
		return PLAYERS_IN_MULTIPLE_FLIGHTS(Locale.getDefault());
	}
	
	/**
	 * Prompts the user to enter the name of a person.
	 */
	public static String INPUT_PLAYER_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_PLAYER_NAME");
		} catch(MissingResourceException e) {
			msg = "Bitte erfassen Sie einen Spielernamen!";
		}
		return msg;
	}
	public static String INPUT_PLAYER_NAME() {
		return INPUT_PLAYER_NAME(Locale.getDefault());
	}
	
	/**
	 * Reports that pair numbers may only be swapped within the teams of a match.
	 */
	public static String SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL");
		} catch(MissingResourceException e) {
			// Returned as is. The line break is part of the text.
			msg = "Es dürfen nur Paarnummern innerhalb der\n"
				+ "Teams eines Matches getauscht werden.";
		}
		return msg;
	}
	public static String SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL() {
		return SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL(Locale.getDefault());
	}
	
	/**
	 * Requests the selection of tournaments.
	 */
	public static String SELECT_TOURNAMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_TOURNAMENTS");
		} catch(MissingResourceException e) {
			msg = "Bitte wählen Sie zunächst die Turniere aus!";
		}
		return msg;
	}
	public static String SELECT_TOURNAMENTS() {
		return SELECT_TOURNAMENTS(Locale.getDefault());
	}
	
	/**
	 * Informs the user that the tournament is not included in the statistics.
	 */
	public static String TOURNAMENT_NOT_INCLUDED_IN_STATISTICS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENT_NOT_INCLUDED_IN_STATISTICS");
		} catch(MissingResourceException e) {
			msg = "Das Turnier wird in der Statistik nicht berücksichtigt.";
		}
		return msg;
	}
	public static String TOURNAMENT_NOT_INCLUDED_IN_STATISTICS() {
		return TOURNAMENT_NOT_INCLUDED_IN_STATISTICS(Locale.getDefault());
	}
	
	/**
	 * Requests the assignment of place numbers to the teams.
	 */
	public static String ASSIGN_PLACE_NUMBERS_TO_TEAMS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASSIGN_PLACE_NUMBERS_TO_TEAMS");
		} catch(MissingResourceException e) {
			msg = "Bitte ordnen Sie den Teams Platznummern zu!";
		}
		return msg;
	}
	public static String ASSIGN_PLACE_NUMBERS_TO_TEAMS() {
		return ASSIGN_PLACE_NUMBERS_TO_TEAMS(Locale.getDefault());
	}
	
	/**
	 * Labels the option to keep the team numbers.
	 */
	public static String KEEP_TEAM_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KEEP_TEAM_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Teamnummern beibehalten";
		}
		return msg;
	}
	public static String KEEP_TEAM_NUMBERS() {
		return KEEP_TEAM_NUMBERS(Locale.getDefault());
	}
	
	/**
	 * Requests the assignment of place numbers to the pairs.
	 */
	public static String ASSIGN_PLACE_NUMBERS_TO_PAIRS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASSIGN_PLACE_NUMBERS_TO_PAIRS");
		} catch(MissingResourceException e) {
			msg = "Bitte ordnen Sie den Paaren Platznummern zu!";
		}
		return msg;
	}
	public static String ASSIGN_PLACE_NUMBERS_TO_PAIRS() {
		return ASSIGN_PLACE_NUMBERS_TO_PAIRS(Locale.getDefault());
	}
	
	/**
	 * Labels the option to keep the pair numbers.
	 */
	public static String KEEP_PAIR_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KEEP_PAIR_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Paarnummern beibehalten";
		}
		return msg;
	}
	public static String KEEP_PAIR_NUMBERS() {
		return KEEP_PAIR_NUMBERS(Locale.getDefault());
	}
	
	/**
	 * Requests adding a finals flight to the tournament.
	 */
	public static String REQUEST_FOR_FINAL_GROUP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("REQUEST_FOR_FINAL_GROUP");
		} catch(MissingResourceException e) {
			msg = "Bitte fügen Sie dem Turnier zunächst eine Finalklasse hinzu!";
		}
		return msg;
	}
	public static String REQUEST_FOR_FINAL_GROUP() {
		return REQUEST_FOR_FINAL_GROUP(Locale.getDefault());
	}

	/**
	 * Returns the corresponding resource bundle according to the default locale.
	 * @return the appropriate resource bundle
	 */
	public static final ResourceBundle getResourceBundle() {
		// Uses the default locale current at the time of the call. Throws MissingResourceException
		// under the same conditions as the Locale overload.
		return getResourceBundle(Locale.getDefault());
	}
	
	/**
	 * Returns the resource bundle for the given locale, falling back to the default class loader
	 * if a configured class loader does not find it.
	 * @return the appropriate resource bundle
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// The base name is the bare "Event", not the qualified class name. Resolution depends
			// on the loader from classLoader() together with the control from
			// ResourceBundleControl, and moving or renaming this class does not change the name
			// that is looked up. ResourceBundle caches loaded bundles, so calling this for every
			// single message does not reload them.
			return ResourceBundle.getBundle("Event", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// Tests the field, not classLoader(). The field is only non-null once classLoader()
			// has read the "ResourceBundleClassLoader" property, so the retry happens only when
			// that property is set. Without the property, the first attempt already used this
			// class's own loader, and the exception goes to the caller. Each accessor turns it
			// into its German literal.
			if (classLoader != null) {
				// The overload without a loader argument uses the loader of its caller, which is
				// this class. A configured loader that cannot see the bundle therefore still falls
				// back to the one next to this class. If the named loader class could not be
				// created, the field already holds this class's loader, and this call repeats the
				// same lookup. A second MissingResourceException from here is not caught and
				// reaches the accessor.
				return ResourceBundle.getBundle("Event", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * Key/value table behind this bundle. The German texts here are repeated as fallback literals
	 * in the accessors, so an edit here should be mirrored in the matching catch block.
	 * ListResourceBundle reads the table once, on first lookup, so building a new array per call
	 * is not repeated per message. Values are already written with {0}, {1} and {0, number}, which
	 * the # conversion in the accessors leaves unchanged. Multi-line values use "\n" and are split
	 * across string concatenations only for layout.
	 */
	protected final Object[][] getContents() {
        return new Object[][] {

		{ "TOURNAMENT", "Turnier" },
		{ "TOURNAMENTS", "Turniere" },
		{ "TOURNAMENT_TYPE", "Turnierart" },
		{ "PAIR_TOURNAMENT", "Paarturnier" },
		{ "TEAM_TOURNAMENT", "Teamturnier" },
		{ "INDIVIDUAL_TOURNAMENT", "Individualturnier" },
		{ "PELMETRA_TOURNAMENT_FILES", "PelmeTra-Turniere" },
		{ "FLIGHT", "Klasse" },
		{ "FLIGHTS", "Klassen" },
		{ "FLIGHT_X", "{0, number}. Klasse" },
		{ "NO_FLIGHT_ASSIGNED", "Ohne Klassenzuordnung" },
		{ "CLUB", "Club" },
		{ "EVENT_NUMBER", "Turniernummer" },
		{ "CLUBNUMBER", "Clubnummer" },
		{ "TOURNAMENT_DIRECTOR", "Turnierleitung" },
		{ "FLIGHT_DIRECTOR", "Klassenleitung" },
		{ "SETUP_FLIGHTS", "Klassen einrichten" },
		{ "SIMULTANEOUS_EVENTS", "Simultanturniere" },
		{ "STATISTICS", "Turnierstatistik" },
		{ "NEW_TOURNAMENT", "Neues Turnier" },
		{ "OPEN_TOURNAMENT", "Turnier laden" },
		{ "SAVE_TOURNAMENT", "Turnier speichern" },
		{ "SAVE_TOURNAMENT_AS", "Turnier speichern unter ..." },
		{ "SAVE_SETTINGS", "Einstellungen speichern" },
		{ "SAVED_PRESETS", "Vorbelegung" },
		{ "SAVE_AND_CLOSE_TOURNAMENT", "Turnier speichern und schließen" },
		{ "CLOSE_TOURNAMENT", "Turnier schließen" },
		{ "EXPORT_TOURNAMENT_PBN", "Turnier als PBN exportieren" },
		{ "EXPORT_TOURNAMENT_EXCEL", "Turnier als Excel-Datei exportieren" },
		{ "EXPORT_TOURNAMENT_JSON", "Turnier als JSON-Datei exportieren" },
		{ "ARCHIVE_OR_DELETE_TOURNAMENTS", "Turniere archivieren/löschen" },
		{ "OPEN_BACKUP", "Sicherung laden" },
		{ "CALCULATE_STATISTICS", "Turnierstatistik berechnen" },
		{ "BASIC_DATA", "Grunddaten" },
		{ "LOCATION", "Ort" },
		{ "PERIOD", "Zeitraum" },
		{ "PARTICIPATIONS", "Teilnahmen" },
		{ "IMPORT_FLIGHTS", "Klassen importieren" },
		{ "MERGE_FLIGHTS", "Klassen zusammenfassen" },
		{ "IMPORT_SESSION", "Durchgang importieren" },
		{ "CONTESTANTS", "Teilnehmerliste" },
		{ "TEAM_LIST", "Teamliste" },
		{ "SORT_RATING", "Rating sortieren" },
		{ "SORT_NUMBER", "Nr. sortieren" },
		{ "DRAW_NUMBERS", "Nr. zulosen" },
		{ "ASSIGN_NUMBERS", "Nr. zuweisen" },
		{ "SCORES_UNCOMPLETE", "Für das Turnier wurden noch nicht alle Scores erfasst." },
		{ "COMPLETE_SCORES", "Bitte erfassen Sie zunächst alle Scores." },
		{ "COMPLETE_NAMES", "Bitte erfassen Sie zunächst alle Namen." },
		{ "FLIGHT_INCOMPLETE", "Die Klasse {0} ist noch unvollständig." },
		{ "SELECTION_MERGE_FLIGHTS", "Auswahl der zusammenzuführenden Klassen" },
		{ "SELECT_MERGE_FLIGHTS", "Bitte wählen Sie zunächst mindestens zwei zusammenzuführende Klassen aus." },
		{ "SELECTION_FLIGHTS_MISSING", "Fehlende Klassenauswahl" },
		{ "ENTRY_LIST_UNSAVED", "Es gibt Zuordnungen, die noch nicht übernommen wurden.\nTrotzdem schließen und die Zuordnungen verwerfen?" },
		{ "CLOSE_ENTRY_LIST", "Meldeliste schließen" },
		{ "DUPLICATE_ENTRY", "Doppelerfassung" },
		{ "NON_UNIQUE_PLAYER_NUMBER", "Die Spielernummer {0, number} wurde doppelt vergeben." },
		{ "NON_UNIQUE_PAIR_NUMBER", "Die Paarnummer {0, number} wurde doppelt vergeben." },
		{ "NON_UNIQUE_TEAM_NUMBER", "Die Teamnummer {0, number} wurde doppelt vergeben." },
		{ "SELECTION_IMPORT_FLIGHTS", "Auswahl der zu importierenden Klassen" },
		{ "SELECT_IMPORT_FLIGHTS", "Bitte wählen Sie zunächst die zu importierenden Klassen aus!" },
		{ "FLIGHT_CANNOT_BE_IMPORTED", "Die Klasse {0} kann nicht importiert werden." },
		{ "FLIGHT_IMPORT_REPLACE_QUESTION", "Soll die zu importierende Klasse {0} die vorhandene Klasse {1} ersetzen?" },
		{ "FLIGHT_OF_SAME_NAME_NOT_FOUND", "Es wurde keine gleichnamige Klasse gefunden." },
		{ "SESSION_NOT_FOUND", "Es ist kein Durchgang {0, number} enthalten." },
		{ "SWITCH_PAIR_NUMBERS", "Paarnummern tauschen" },
		{ "SEARCH_FOR_TOURNAMENT_FILES_IN_PROGRESS", "Alle Turnierdateien werden gesucht" },
		{ "COPY_FROM_SAVED_TOURNAMENT", "Aus gespeichertem Turnier kopieren" },
		{ "ADOPT_TOURNAMENT_DATA", "Turnierdaten übernehmen" },
		{ "SELECT_DATA_TO_ADOPT", "Bitte wählen Sie die zu übernehmenden Daten" },
		{ "SELECTION_OF_DATA_TO_ADOPT", "Auswahl der zu übernehmenden Daten" },
		{ "SAME_START_NUMBERS", "Sollen die Teilnehmer die gleichen Startnummern erhalten?" },
		{ "ADOPT_START_NUMBERS", "Startnummern übertragen?" },
		{ "COPY_OPTION_BASIC_DATA", "Grunddaten (Turniername, -ort, ...)" },
		{ "COPY_OPTION_FLIGHTS_MOVEMENTS", "Klasseneinteilung und Movements" },
		{ "COPY_OPTION_CONTESTANTS", "Teilnehmer" },
		{ "ADD_FLIGHT", "Klasse hinzufügen" },
		{ "REMOVE_FLIGHT", "Klasse entfernen" },
		{ "SPECIFY_FLIGHT_NAME", "Bitte geben Sie den Namen der hinzuzufügenden Klasse ein!" },
		{ "CONFIRM_REMOVE_FLIGHT", "Soll die Klasse {0} jetzt wirklich\n" +
			"mit allen erfassten Daten unwiderruflich gelöscht werden?" },
		{ "BASIC_DATA_SUGGESTION_TOOLTIP", "{0} löscht den ausgewählten Eintrag aus der Vorschlagsliste.\n" +
			"{1} ermöglicht, die Anzahl der Einträge anzupassen." },
		{ "SELECTION_IMPORT_TOURNAMENT", "Auswahl des zu importierenden Turniers" },
		{ "ASK_SAVE_BEFORE_CLOSE_TOURNAMENT", "Soll das Turnier zuvor gespeichert werden?" },
		{ "CONFIRM_CLOSE_TOURNAMENT", "Soll das Turnier trotzdem geschlossen werden?" },
		{ "CLOSE_MANAGED_TOURNAMENT_MISSING_SCORES", "Das Turnier wird mit {0} verwaltet und\n" +
			"es sind noch nicht alle Scores eingetragen." },
		{ "CONFIRM_UNMANAGE_TOURNAMENT", "Soll auch die Verwaltung des Turniers mit\n{0} beendet werden?" },
		{ "CLOSE_TOURNAMENT_WITH_COMPLETED_FLIGHT_MISSING_NAMES", "Für eine Klasse wurden die Namen noch nicht vollständig\n" +
			"erfasst, obwohl bereits alle Scores eingetragen wurden." },
		{ "BACKUP_LOADED", "Die Sicherung konnte erfolgreich geladen werden." },
		{ "REPLACEMENT_BACKUP_LOADED", "Beim Laden der Sicherung ist ein Fehler aufgetreten.\n" +
			"Es konnte jedoch eine vorhergehende Sicherung\n" +
			"erfolgreich geladen werden." },
		{ "CHECK_DATA_COMPLETENESS", "Bitte prüfen Sie Ihre zuletzt erfassten Daten\n" +
			"auf Vollständigkeit!" },
		{ "LOAD_TOURNAMENT_IN_PROGRESS", "Das Turnier wird geladen" },
		{ "TOURNAMENT_LOADED_FROM", "Das Turnier wurde geladen von:" },
		{ "CONFIRM_OVERWRITE_TOURNAMENT", "Beim Speichern im Turnier-Verzeichnis würde eine vorhandene\n" +
			"Turnierdatei überschrieben (zuletzt gespeichert: {0})." },
		{ "CONFIRM_SAVE_TOURNAMENT", "Soll das Turnier trotzdem gespeichert werden?" },
		{ "SAVE_TOURNAMENT_IN_PROGRESS", "Das Turnier wird gespeichert" },
		{ "TOURNAMENT_SAVED", "Das Turnier wurde gespeichert." },
		{ "MISSING_SCORES", "Es fehlen noch Scores!" },
		{ "ASK_FOR_HANDLING_OF_ORIGINAL_FILE", "Soll die Ursprungsdatei unverändert bleiben, gelöscht oder aktualisiert werden?" },
		{ "FILE_DELETED", "Die Datei {0} wurde gelöscht." },
		{ "FILE_UPDATED", "Die Datei {0} wurde aktualisiert." },
		{ "OPEN_TOURNAMENTS", "Turniere laden" },
		{ "CONFIRM_OPEN_TOURNAMENTS", "Sie haben {0, number} Turnierdateien ausgewählt.\n" +
			"Sollen wirklich mehrere Turniere geladen werden?" },
		{ "MISSING_SETUP_FLIGHTS_AND_MOVEMENTS", "Bitte richten Sie zunächst die Klassen und Movements ein!" },
		{ "ILLEGAL_PAIR_NUMBER", "Die Paarnummer {0, number} ist nicht zulässig." },
		{ "PLAYER_NOT_UNIQUE", "Der Spieler wurde bereits erfasst." },
		{ "CANNOT_REMOVE_PAIRS_WITH_SCORES", "Weitere Paare konnten nicht gelöscht werden,\n" +
			"da für diese bereits Scores erfasst wurden." },
		{ "PLAYERS_IN_OTHER_FLIGHTS", "Spieler sind bereits in den vorhandenen Klassen erfasst:" },
		{ "IMPORT_FLIGHT_ERROR", "Klassenimport-Fehler" },
		{ "FLIGHT_NAME_NOT_UNIQUE", "Es gibt bereits eine Klasse {0}." },
		{ "FLIGHT_NOT_IMPORTED", "Die Klasse {0} wurde nicht importiert." },
		{ "NON_UNIQUE_PAIR_NUMBERS", "Es wurden Paarnummern doppelt vergeben.\n" +
			"Korrigieren Sie bitte die rotumrahmten Paarnummern." },
		{ "NON_UNIQUE_TEAM_NUMBERS", "Es wurden Teamnummern doppelt vergeben.\n" +
			"Korrigieren Sie bitte die rotumrahmten Teamnummern." },
		{ "NON_UNIQUE_PLACE_NUMBERS", "Es wurden Platznummern doppelt vergeben.\n" +
			"Korrigieren Sie bitte die rotumrahmten Platznummern." },
		{ "PAIR_ALREADY_IN_TEAM", "Das Paar wurde bereits für dieses Team erfasst." },
		{ "PLAYER_ALREADY_IN_OTHER_TEAM", "Der Spieler {0} wurde bereits für das Team {1} erfasst." },
		{ "PLAYER_NON_UNIQUE_IN_LINEUP", "Der Spieler {0} wurde doppelt im Line-Up erfasst." },
		{ "PLAYER_ALREADY_IN_TOURNAMENT", "Der Spieler wurde bereits für dieses Turnier erfasst." },
		{ "PLAYERS_MARKED_WITH_ASTERISK_ALREADY_IN_TOURNAMENT", "Die mit Sternchen markierten Spieler wurden bereits für das Turnier erfasst." },
		{ "ILLEGAL_PLAYER_NAME", "Der Wert {0} steht für ein Fehlpaar\n" +
			"und ist als Spielername nicht zulässig." },
		{ "PLAYER_NUMBER_ALREADY_ASSIGNED", "Die Spielernummer {0} ist bereits vergeben" },
		{ "FEDERATION_NUMBER_ALREADY_ASSIGNED", "{0} {1} ist bereits vergeben" },
		{ "FLIGHT_TO_REMOVE_IS_MANAGED", "Die Klasse {0} kann nicht gelöscht werden,\n" +
			"da diese noch verwaltet wird:" },
		{ "FLIGHT_TO_MERGE_IS_MANAGED", "Vor der Zusammenführung muss die Verwaltung beendet werden:" },
		{ "IMPORT_TOURNAMENT_WRONG_TYPE", "Es können nur Klassen aus {0}-Turnieren importiert werden." },
		{ "MERGE_FLIGHTS_ONLY_1_FLIGHT", "Das aktuelle Turnier besteht nur aus einer Klasse.\n" +
			"Sie können mit {0} Klassen aus\n" +
			"anderen Turnieren einlesen. Anschließend können Sie\n" +
			"mit {1} diese als Abteilungen\n" +
			"integrieren." },
		{ "MERGE_FLIGHT_ERROR", "Fehler bei Klassenzusammenfassung" },
		{ "PLAYERS_IN_MULTIPLE_FLIGHTS", "Spieler sind in mehreren Klassen erfasst:" },
		{ "INPUT_PLAYER_NAME", "Bitte erfassen Sie einen Spielernamen!" },
		{ "SWAP_PAIR_NUMBERS_ONLY_MATCH_INTERNAL", "Es dürfen nur Paarnummern innerhalb der\n" +
			"Teams eines Matches getauscht werden." },
		{ "SELECT_TOURNAMENTS", "Bitte wählen Sie zunächst die Turniere aus!" },
		{ "TOURNAMENT_NOT_INCLUDED_IN_STATISTICS", "Das Turnier wird in der Statistik nicht berücksichtigt." },
		{ "ASSIGN_PLACE_NUMBERS_TO_TEAMS", "Bitte ordnen Sie den Teams Platznummern zu!" },
		{ "KEEP_TEAM_NUMBERS", "Teamnummern beibehalten" },
		{ "ASSIGN_PLACE_NUMBERS_TO_PAIRS", "Bitte ordnen Sie den Paaren Platznummern zu!" },
		{ "KEEP_PAIR_NUMBERS", "Paarnummern beibehalten" },
		{ "REQUEST_FOR_FINAL_GROUP", "Bitte fügen Sie dem Turnier zunächst eine Finalklasse hinzu!" },

	};
}
	
	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			// Only read while the field is still null. Once the property has been seen, the result
			// is cached and later changes to the property have no effect. While the property is
			// absent, nothing is cached, so it is read on every call and setting it later still
			// takes effect.
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// The named class is resolved through Class.forName from this class, so it
					// must be visible to this class's loader. asSubclass rejects any type that is
					// not a ClassLoader with a ClassCastException, which the catch below handles.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					// Any Exception while loading or creating the named class falls back to this
					// class's own loader: an unknown name, a class that is not a ClassLoader, or
					// no usable no-argument constructor. That loader is cached too, so the failing
					// class is not retried and the caller sees no error. An Error, such as one
					// thrown by a failing static initializer of the named class, is not caught.
					classLoader = Event.class.getClassLoader();
				}
				return classLoader;
			} else {
				// Without the property this class's own loader is returned but not stored, so the
				// field stays null and getResourceBundle will not retry.
				return Event.class.getClassLoader();
			}
		}
	}
	
	/**
	 * If the field is still null, a DefaultLocaleMessageFormatter is created and kept, so every
	 * parameterized message after the first reuses the same instance.
	 */
	private static final LocaleMessageFormatter formatter() {
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}
}
