/*
 * Supplies localized user-interface texts for the util package, each under a constant key, with
 * German texts built in twice: once as the contents of this ListResourceBundle and once as literal
 * fallbacks inside each accessor. Each text has a pair of static accessors. The no-argument form
 * passes Locale.getDefault() to the locale form, which asks getResourceBundle for the bundle and
 * reads its key; if the bundle or the key cannot be found, it returns the German literal instead.
 * getResourceBundle loads base name "Util" through ResourceBundleControl's control and a class
 * loader chosen by classLoader(), whose choice may be kept in a static field. The port message is
 * the only text that takes an argument, and it runs through a lazily created formatter held in
 * another static field.
 */
package de.pelmetra.util.i18n;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of the util package, with built-in German defaults.
 */
public class Util extends ListResourceBundle {

	/**
	 * Further information on the Internet, followed by the homepage address.
	 **/
	public static String FURTHER_INFORMATION_AT_HOMEPAGE() {
		// This method uses the default locale only and has no locale overload, so a caller needing
		// another language must build the text from FURTHER_INFORMATION(locale) itself.
		final String information = FURTHER_INFORMATION();
		// The colon and space separate the sentence from the address: the German default becomes
		// "Weitere Informationen erhalten Sie im Internet: " followed by the address.
		final String text = information + ": ";
		// The address is a fixed literal and is not looked up in any bundle, so it is the same in
		// every locale.
		return (text + "www.homepage.example");
    }

	/**
	 * Please be a little more patient!
	 **/
	public static String PLEASE_BE_PATIENT(final Locale locale) {
		String msg;
		try {
			// getResourceBundle can itself throw MissingResourceException when no bundle for the
			// base name is found, and getString throws it when the key is absent; both cases land
			// in the catch below. If the value under this key is not a String, getString throws
			// ClassCastException, which is not caught here.
			msg = getResourceBundle(locale).getString("PLEASE_BE_PATIENT");
		} catch (MissingResourceException e) {
			// This fallback equals the key's entry in getContents, so a bundle that lacks the key,
			// or a failed bundle lookup, still yields the German text.
			msg = "Bitte gedulden Sie sich noch ein wenig!";
		}
		return msg;
	}

	/**
	 * Please be a little more patient!
	 **/
	public static String PLEASE_BE_PATIENT() {
		// All no-argument forms follow this shape. They read Locale.getDefault() on every call, so
		// a change of the default locale takes effect on the next call.
		return PLEASE_BE_PATIENT(Locale.getDefault());
	}

	/**
	 * The port {0, number} is blocked by another program.
	 **/
	public static String PORT_BLOCKED_BY_ANOTHER_PROGRAM(final Locale locale, final int port) {
		String msg;
		try {
			// Bundle texts for this key may use the marker notation instead of the placeholder.
			// The built-in entry in getContents already contains {0, number} and holds no '#', so
			// the two rewrites below leave it unchanged.
			msg = getResourceBundle(locale).getString("PORT_BLOCKED_BY_ANOTHER_PROGRAM");
			// bundle texts write #1 for the argument and #_ for a literal #
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// The order matters. The #1 rewrite runs first, so a literal written "#_1" is not
			// taken as a marker, because it contains no "#1"; only afterwards does it become the
			// plain text "#1". The lookahead leaves longer numbers alone: "#12" is neither treated
			// as a marker nor changed.
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			// The fallback is already in placeholder form, so it skips the rewriting.
			msg = "Der Port {0, number} ist von einem anderen Programm blockiert.";
		}
		// Both branches reach this line with {0, number} in the pattern. The port is passed as the
		// only argument together with the locale, so 8080 is written in place of the placeholder
		// according to the formatter's rules for that locale.
		msg = formatter().format(msg, locale, port);
		return msg;
	}

	/**
	 * The port {0, number} is blocked by another program.
	 **/
	public static String PORT_BLOCKED_BY_ANOTHER_PROGRAM(final int port) {
		// This overload takes the default locale, read at call time, and passes the port through
		// unchanged.
		return PORT_BLOCKED_BY_ANOTHER_PROGRAM(Locale.getDefault(), port);
	}

	/**
	 * Timeout.
	 **/
	public static String TIMEOUT(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TIMEOUT");
		} catch (MissingResourceException e) {
			msg = "Timeout";
		}
		return msg;
	}

	/**
	 * Timeout.
	 **/
	public static String TIMEOUT() {
		return TIMEOUT(Locale.getDefault());
	}

	/**
	 * Time-consuming operation.
	 **/
	public static String TIME_CONSUMING_OPERATION(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TIME_CONSUMING_OPERATION");
		} catch (MissingResourceException e) {
			msg = "Zeitintensiver Vorgang";
		}
		return msg;
	}

	/**
	 * Time-consuming operation.
	 **/
	public static String TIME_CONSUMING_OPERATION() {
		return TIME_CONSUMING_OPERATION(Locale.getDefault());
	}

	/**
	 * The action gets interrupted.
	 **/
	public static String ACTION_GETS_INTERRUPTED(final Locale locale) {
		String msg;
		try {
			// As with every single-text accessor, the text is returned as stored. Unlike the port
			// message, no # rewriting or formatting is applied, so a bundle text containing {0}
			// would show that placeholder literally.
			msg = getResourceBundle(locale).getString("ACTION_GETS_INTERRUPTED");
		} catch (MissingResourceException e) {
			msg = "Die Aktion wird abgebrochen.";
		}
		return msg;
	}

	/**
	 * The action gets interrupted.
	 **/
	public static String ACTION_GETS_INTERRUPTED() {
		return ACTION_GETS_INTERRUPTED(Locale.getDefault());
	}

	/**
	 * Please wait!
	 **/
	public static String PLEASE_WAIT(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLEASE_WAIT");
		} catch (MissingResourceException e) {
			msg = "Bitte warten!";
		}
		return msg;
	}

	/**
	 * Please wait!
	 **/
	public static String PLEASE_WAIT() {
		return PLEASE_WAIT(Locale.getDefault());
	}

	/**
	 * The attempt at interruption has so far failed.
	 **/
	public static String INTERRUPTION_FAILED(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INTERRUPTION_FAILED");
		} catch (MissingResourceException e) {
			msg = "Der Abbruchversuch war bislang nicht erfolgreich.";
		}
		return msg;
	}

	/**
	 * The attempt at interruption has so far failed.
	 **/
	public static String INTERRUPTION_FAILED() {
		return INTERRUPTION_FAILED(Locale.getDefault());
	}

	/**
	 * Try again.
	 **/
	public static String TRY_AGAIN(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRY_AGAIN");
		} catch (MissingResourceException e) {
			msg = "Erneut versuchen";
		}
		return msg;
	}

	/**
	 * Try again.
	 **/
	public static String TRY_AGAIN() {
		return TRY_AGAIN(Locale.getDefault());
	}

	/**
	 * Exit application.
	 **/
	public static String EXIT_APPLICATION(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXIT_APPLICATION");
		} catch (MissingResourceException e) {
			msg = "Anwendung beenden";
		}
		return msg;
	}

	/**
	 * Exit application.
	 **/
	public static String EXIT_APPLICATION() {
		return EXIT_APPLICATION(Locale.getDefault());
	}

	/**
	 * Alphanumeric.
	 **/
	public static String ALPHANUMERIC(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALPHANUMERIC");
		} catch (MissingResourceException e) {
			msg = "Alphanumerisch";
		}
		return msg;
	}

	/**
	 * Alphanumeric.
	 **/
	public static String ALPHANUMERIC() {
		return ALPHANUMERIC(Locale.getDefault());
	}

	/**
	 * Integer.
	 **/
	public static String INTEGER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INTEGER");
		} catch (MissingResourceException e) {
			msg = "Ganze Zahl";
		}
		return msg;
	}

	/**
	 * Integer.
	 **/
	public static String INTEGER() {
		return INTEGER(Locale.getDefault());
	}

	/**
	 * Number.
	 **/
	public static String NUMERIC(final Locale locale) {
		String msg;
		try {
			// NUMERIC, INTEGER and DIGITS each use their own key and are looked up separately. A
			// bundle may therefore translate one of them while the others fall back to German.
			msg = getResourceBundle(locale).getString("NUMERIC");
		} catch (MissingResourceException e) {
			msg = "Zahl";
		}
		return msg;
	}

	/**
	 * Number.
	 **/
	public static String NUMERIC() {
		return NUMERIC(Locale.getDefault());
	}

	/**
	 * Digit sequence.
	 **/
	public static String DIGITS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DIGITS");
		} catch (MissingResourceException e) {
			msg = "Ziffernfolge";
		}
		return msg;
	}

	/**
	 * Digit sequence.
	 **/
	public static String DIGITS() {
		return DIGITS(Locale.getDefault());
	}

	/**
	 * Printer.
	 **/
	public static String PRINTER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINTER");
		} catch (MissingResourceException e) {
			msg = "Drucker";
		}
		return msg;
	}

	/**
	 * Printer.
	 **/
	public static String PRINTER() {
		return PRINTER(Locale.getDefault());
	}

	/**
	 * Copies.
	 **/
	public static String COPIES(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("COPIES");
		} catch (MissingResourceException e) {
			msg = "Exemplare";
		}
		return msg;
	}

	/**
	 * Copies.
	 **/
	public static String COPIES() {
		return COPIES(Locale.getDefault());
	}

	/**
	 * System print mode.
	 **/
	public static String SYSTEM_PRINTMODE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SYSTEM_PRINTMODE");
		} catch (MissingResourceException e) {
			msg = "System-Druckerauswahl";
		}
		return msg;
	}

	/**
	 * System print mode.
	 **/
	public static String SYSTEM_PRINTMODE() {
		return SYSTEM_PRINTMODE(Locale.getDefault());
	}

	/**
	 * Standard print mode.
	 **/
	public static String STANDARD_PRINTMODE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("STANDARD_PRINTMODE");
		} catch (MissingResourceException e) {
			msg = "Standard-Druckerauswahl";
		}
		return msg;
	}

	/**
	 * Standard print mode.
	 **/
	public static String STANDARD_PRINTMODE() {
		return STANDARD_PRINTMODE(Locale.getDefault());
	}

	/**
	 * Simple print mode.
	 **/
	public static String SIMPLE_PRINTMODE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SIMPLE_PRINTMODE");
		} catch (MissingResourceException e) {
			msg = "Einfache Druckerauswahl";
		}
		return msg;
	}

	/**
	 * Simple print mode.
	 **/
	public static String SIMPLE_PRINTMODE() {
		return SIMPLE_PRINTMODE(Locale.getDefault());
	}

	/**
	 * How many copies should be printed per page?
	 **/
	public static String ASK_COPIES_PER_PAGE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASK_COPIES_PER_PAGE");
		} catch (MissingResourceException e) {
			// The \n splits the question into two lines for display. A bundle text for this key is
			// returned exactly as stored.
			msg = "Wie viele Exemplare sollen pro Seite\ngedruckt werden?";
		}
		return msg;
	}

	/**
	 * How many copies should be printed per page?
	 **/
	public static String ASK_COPIES_PER_PAGE() {
		return ASK_COPIES_PER_PAGE(Locale.getDefault());
	}

	/**
	 * Paper save option.
	 **/
	public static String PAPER_SAVE_OPTION(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAPER_SAVE_OPTION");
		} catch (MissingResourceException e) {
			msg = "Papiersparoption";
		}
		return msg;
	}

	/**
	 * Paper save option.
	 **/
	public static String PAPER_SAVE_OPTION() {
		return PAPER_SAVE_OPTION(Locale.getDefault());
	}

	/**
	 * The print data is calculated and sent to the printer.
	 **/
	public static String PRINT_DATA_CALCULATION(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_DATA_CALCULATION");
		} catch (MissingResourceException e) {
			// This text holds a line break and an umlaut. The source must be compiled with an
			// encoding that keeps the umlaut, so that this literal and the getContents entry stay
			// identical.
			msg = "Die Druckdaten werden berechnet\nund zum Drucker übermittelt";
		}
		return msg;
	}

	/**
	 * The print data is calculated and sent to the printer.
	 **/
	public static String PRINT_DATA_CALCULATION() {
		return PRINT_DATA_CALCULATION(Locale.getDefault());
	}

	/**
	 * The print job was cancelled.
	 **/
	public static String PRINT_JOB_CANCELLED(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_JOB_CANCELLED");
		} catch (MissingResourceException e) {
			msg = "Der Druck wurde abgebrochen.";
		}
		return msg;
	}

	/**
	 * The print job was cancelled.
	 **/
	public static String PRINT_JOB_CANCELLED() {
		return PRINT_JOB_CANCELLED(Locale.getDefault());
	}

	/**
	 * A print error occurred.
	 **/
	public static String PRINT_ERROR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_ERROR");
		} catch (MissingResourceException e) {
			msg = "Beim Drucken ist ein Fehler aufgetreten.";
		}
		return msg;
	}

	/**
	 * A print error occurred.
	 **/
	public static String PRINT_ERROR() {
		return PRINT_ERROR(Locale.getDefault());
	}

	/**
	 * No printer installed.
	 **/
	public static String NO_PRINTER_INSTALLED(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_PRINTER_INSTALLED");
		} catch (MissingResourceException e) {
			msg = "Es ist kein Drucker installiert.";
		}
		return msg;
	}

	/**
	 * No printer installed.
	 **/
	public static String NO_PRINTER_INSTALLED() {
		return NO_PRINTER_INSTALLED(Locale.getDefault());
	}

	/**
	 * A printer configuration error occurred.
	 **/
	public static String PRINT_CONFIGURATION_ERROR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_CONFIGURATION_ERROR");
		} catch (MissingResourceException e) {
			msg = "Bei der Druckerkonfiguration ist ein Fehler aufgetreten.";
		}
		return msg;
	}

	/**
	 * A printer configuration error occurred.
	 **/
	public static String PRINT_CONFIGURATION_ERROR() {
		return PRINT_CONFIGURATION_ERROR(Locale.getDefault());
	}

	/**
	 * Further information is available on the Internet.
	 **/
	public static String FURTHER_INFORMATION(final Locale locale) {
		String msg;
		try {
			// FURTHER_INFORMATION_AT_HOMEPAGE builds its text on this key through the no-argument
			// overload.
			msg = getResourceBundle(locale).getString("FURTHER_INFORMATION");
		} catch (MissingResourceException e) {
			msg = "Weitere Informationen erhalten Sie im Internet";
		}
		return msg;
	}

	/**
	 * Further information is available on the Internet.
	 **/
	public static String FURTHER_INFORMATION() {
		return FURTHER_INFORMATION(Locale.getDefault());
	}

	/**
	 * A technical error occurred.
	 **/
	public static String TECHNICAL_ERROR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TECHNICAL_ERROR");
		} catch (MissingResourceException e) {
			msg = "Es ist ein technischer Fehler aufgetreten.";
		}
		return msg;
	}

	/**
	 * A technical error occurred.
	 **/
	public static String TECHNICAL_ERROR() {
		return TECHNICAL_ERROR(Locale.getDefault());
	}

	/**
	 * Please take contact with support.
	 **/
	public static String CONTACT_SUPPORT(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONTACT_SUPPORT");
		} catch (MissingResourceException e) {
			msg = "Bitte nehmen Sie Kontakt zum Support auf!";
		}
		return msg;
	}

	/**
	 * Please take contact with support.
	 **/
	public static String CONTACT_SUPPORT() {
		return CONTACT_SUPPORT(Locale.getDefault());
	}

	/**
	 * Show details.
	 **/
	public static String SHOW_DETAILS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_DETAILS");
		} catch (MissingResourceException e) {
			msg = "Details anzeigen";
		}
		return msg;
	}

	/**
	 * Show details.
	 **/
	public static String SHOW_DETAILS() {
		return SHOW_DETAILS(Locale.getDefault());
	}

	/**
	 * Technical details on the error message
	 **/
	public static String TECHNICAL_ERROR_DETAILS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TECHNICAL_ERROR_DETAILS");
		} catch (MissingResourceException e) {
			msg = "Technische Details zur Fehlermeldung";
		}
		return msg;
	}

	/**
	 * Technical details on the error message
	 **/
	public static String TECHNICAL_ERROR_DETAILS() {
		return TECHNICAL_ERROR_DETAILS(Locale.getDefault());
	}

	/**
	 * Sort ascending
	 **/
	public static String SORT_ASCENDING(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SORT_ASCENDING");
		} catch (MissingResourceException e) {
			msg = "Aufsteigend sortieren";
		}
		return msg;
	}

	/**
	 * Sort ascending
	 **/
	public static String SORT_ASCENDING() {
		return SORT_ASCENDING(Locale.getDefault());
	}

	/**
	 * Sort descending
	 **/
	public static String SORT_DESCENDING(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SORT_DESCENDING");
		} catch (MissingResourceException e) {
			msg = "Absteigend sortieren";
		}
		return msg;
	}

	/**
	 * Sort descending
	 **/
	public static String SORT_DESCENDING() {
		return SORT_DESCENDING(Locale.getDefault());
	}

	/**
	 * Optimise table column width.
	 **/
	public static String OPTIMISE_COLUMN_WIDTH(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPTIMISE_COLUMN_WIDTH");
		} catch (MissingResourceException e) {
			msg = "Spaltenbreite optimieren";
		}
		return msg;
	}

	/**
	 * Optimise table column width.
	 **/
	public static String OPTIMISE_COLUMN_WIDTH() {
		return OPTIMISE_COLUMN_WIDTH(Locale.getDefault());
	}

	/**
	 * Recalculate column widths.
	 **/
	public static String AUTOMATIC_COLUMN_WIDTHS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUTOMATIC_COLUMN_WIDTHS");
		} catch (MissingResourceException e) {
			msg = "Spaltenbreiten neu berechnen";
		}
		return msg;
	}

	/**
	 * Recalculate column widths.
	 **/
	public static String AUTOMATIC_COLUMN_WIDTHS() {
		return AUTOMATIC_COLUMN_WIDTHS(Locale.getDefault());
	}

	/**
	 * The value at the moment can not be determined.
	 **/
	public static String VALUE_UNKNOWN(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VALUE_UNKNOWN");
		} catch (MissingResourceException e) {
			msg = "Der Wert kann aktuell nicht ermittelt werden.";
		}
		return msg;
	}

	/**
	 * The value at the moment can not be determined.
	 **/
	public static String VALUE_UNKNOWN() {
		return VALUE_UNKNOWN(Locale.getDefault());
	}

	/**
	 * Select all.
	 **/
	public static String SELECT_ALL(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_ALL");
		} catch (MissingResourceException e) {
			// Like the fallback at the print data message, this literal contains an umlaut and
			// must match its getContents entry character for character.
			msg = "Alle auswählen";
		}
		return msg;
	}

	/**
	 * Select all.
	 **/
	public static String SELECT_ALL() {
		return SELECT_ALL(Locale.getDefault());
	}

	/**
	 * Clear selection.
	 **/
	public static String CLEAR_SELECTION(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLEAR_SELECTION");
		} catch (MissingResourceException e) {
			msg = "Auswahl leeren";
		}
		return msg;
	}

	/**
	 * Clear selection.
	 **/
	public static String CLEAR_SELECTION() {
		return CLEAR_SELECTION(Locale.getDefault());
	}

	/**
	 * Normal
	 **/
	public static String NORMAL(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORMAL");
		} catch (MissingResourceException e) {
			// The fallback "Normal" reads the same in German and English, as does TIMEOUT's. A
			// missing entry for either key therefore cannot be spotted from the displayed text.
			msg = "Normal";
		}
		return msg;
	}

	/**
	 * Normal
	 **/
	public static String NORMAL() {
		return NORMAL(Locale.getDefault());
	}

	/**
	 * Italic
	 **/
	public static String ITALIC(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ITALIC");
		} catch (MissingResourceException e) {
			msg = "Kursiv";
		}
		return msg;
	}

	/**
	 * Italic
	 **/
	public static String ITALIC() {
		return ITALIC(Locale.getDefault());
	}

	/**
	 * Bold
	 **/
	public static String BOLD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOLD");
		} catch (MissingResourceException e) {
			msg = "Fett";
		}
		return msg;
	}

	/**
	 * Bold
	 **/
	public static String BOLD() {
		return BOLD(Locale.getDefault());
	}

	/**
	 * Save in HTML format.
	 **/
	public static String HTML_SAVE_TITLE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HTML_SAVE_TITLE");
		} catch (MissingResourceException e) {
			msg = "Im HTML-Format speichern";
		}
		return msg;
	}

	/**
	 * Save in HTML format.
	 **/
	public static String HTML_SAVE_TITLE() {
		return HTML_SAVE_TITLE(Locale.getDefault());
	}

	/**
	 * HTML files
	 **/
	public static String HTML_FILES(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HTML_FILES");
		} catch (MissingResourceException e) {
			msg = "HTML-Dateien";
		}
		return msg;
	}

	/**
	 * HTML files
	 **/
	public static String HTML_FILES() {
		return HTML_FILES(Locale.getDefault());
	}

	/**
	 * Should the file now be displayed?
	 **/
	public static String ASK_SHOW_FILE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASK_SHOW_FILE");
		} catch (MissingResourceException e) {
			msg = "Soll die Datei jetzt angezeigt werden?";
		}
		return msg;
	}

	/**
	 * Should the file now be displayed?
	 **/
	public static String ASK_SHOW_FILE() {
		return ASK_SHOW_FILE(Locale.getDefault());
	}

	/**
	 * The file could not be displayed.
	 **/
	public static String SHOW_FILE_ERROR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_FILE_ERROR");
		} catch (MissingResourceException e) {
			msg = "Die Datei konnte nicht angezeigt werden.";
		}
		return msg;
	}

	/**
	 * The file could not be displayed.
	 **/
	public static String SHOW_FILE_ERROR() {
		return SHOW_FILE_ERROR(Locale.getDefault());
	}

	/**
	 * A problem occurred when saving the file.
	 **/
	public static String SAVE_FILE_ERROR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE_FILE_ERROR");
		} catch (MissingResourceException e) {
			msg = "Beim Speichern der Datei ist ein Fehler aufgetreten.";
		}
		return msg;
	}

	/**
	 * A problem occurred when saving the file.
	 **/
	public static String SAVE_FILE_ERROR() {
		return SAVE_FILE_ERROR(Locale.getDefault());
	}

	/**
	 * Do not show this message again.
	 **/
	public static String DONT_SHOW_AGAIN(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DONT_SHOW_AGAIN");
		} catch (MissingResourceException e) {
			// This is the last accessor pair. Any new text needs a key in getContents, a locale
			// accessor with a matching fallback literal, and a no-argument overload.
			msg = "Diese Meldung nicht noch einmal anzeigen.";
		}
		return msg;
	}

	/**
	 * Do not show this message again.
	 **/
	public static String DONT_SHOW_AGAIN() {
		return DONT_SHOW_AGAIN(Locale.getDefault());
	}

	/**
	 * Holds the loader chosen through the ResourceBundleClassLoader property once classLoader()
	 * has resolved it, and stays null while the property is unset. getResourceBundle treats a
	 * non-null value as the signal that a retry without a loader is worth making.
	 */
	private static ClassLoader classLoader;

	/**
	 * Created on first use by formatter() and reused for every later port message.
	 */
	private static LocaleMessageFormatter formatter;

	/**
	 * Gets and returns the Resource Bundle used by this class for the default Locale.
	 * @see #getResourceBundle(Locale)
	 */
	public static final ResourceBundle getResourceBundle() {
		// This overload reads the default locale on every call rather than once.
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Gets and returns the Resource Bundle used by this class for the specified Locale.
	 * If loading with a class loader given by the system property
	 * "ResourceBundleClassLoader" fails, the bundle is loaded without it.
	 *
	 * @param locale
	 *            requested locale for Resource Bundle.
	 * @return the Resource Bundle used.
	 * @see #classLoader()
	 * @see ResourceBundleControl
	 */
	public static final ResourceBundle getResourceBundle(final Locale locale) {
		try {
			// The base name is the plain "Util", not this class's qualified name. How it maps to
			// bundle classes or property files is decided by the control from
			// ResourceBundleControl.getControl().
			return ResourceBundle.getBundle("Util", locale, classLoader(),
					ResourceBundleControl.getControl());
		} catch (MissingResourceException e) {
			// Only a loader chosen through the property gets a second attempt, using the overload
			// that takes no loader argument. When the property is unset, classLoader() has already
			// returned this class's own loader, so the error is passed on. An exception from the
			// retry also reaches the caller, where each accessor turns it into its fallback.
			if (classLoader != null)
				return ResourceBundle.getBundle("Util", locale,
						ResourceBundleControl.getControl());
			else
				throw e;
		}
	}

	@Override
	protected final Object[][] getContents() {
		// ListResourceBundle reads this table when the bundle's contents are first needed, and
		// every key and value must be non-null. The fallback literals in the accessors repeat
		// these texts, so a change here must be made in the matching accessor as well.
		return new Object[][] {
			{ "PLEASE_BE_PATIENT", "Bitte gedulden Sie sich noch ein wenig!" },
			{ "PORT_BLOCKED_BY_ANOTHER_PROGRAM", "Der Port {0, number} ist von einem anderen Programm blockiert." },
			{ "TIMEOUT", "Timeout" },
			{ "TIME_CONSUMING_OPERATION", "Zeitintensiver Vorgang" },
			{ "ACTION_GETS_INTERRUPTED", "Die Aktion wird abgebrochen." },
			{ "PLEASE_WAIT", "Bitte warten!" },
			{ "INTERRUPTION_FAILED", "Der Abbruchversuch war bislang nicht erfolgreich." },
			{ "TRY_AGAIN", "Erneut versuchen" },
			{ "EXIT_APPLICATION", "Anwendung beenden" },
			{ "ALPHANUMERIC", "Alphanumerisch" },
			{ "INTEGER", "Ganze Zahl" },
			{ "NUMERIC", "Zahl" },
			{ "DIGITS", "Ziffernfolge" },
			{ "PRINTER", "Drucker" },
			{ "COPIES", "Exemplare" },
			{ "SYSTEM_PRINTMODE", "System-Druckerauswahl" },
			{ "STANDARD_PRINTMODE", "Standard-Druckerauswahl" },
			{ "SIMPLE_PRINTMODE", "Einfache Druckerauswahl" },
			{ "ASK_COPIES_PER_PAGE", "Wie viele Exemplare sollen pro Seite\ngedruckt werden?" },
			{ "PAPER_SAVE_OPTION", "Papiersparoption" },
			{ "PRINT_DATA_CALCULATION", "Die Druckdaten werden berechnet\nund zum Drucker übermittelt" },
			{ "PRINT_JOB_CANCELLED", "Der Druck wurde abgebrochen." },
			{ "PRINT_ERROR", "Beim Drucken ist ein Fehler aufgetreten." },
			{ "NO_PRINTER_INSTALLED", "Es ist kein Drucker installiert." },
			{ "PRINT_CONFIGURATION_ERROR", "Bei der Druckerkonfiguration ist ein Fehler aufgetreten." },
			{ "FURTHER_INFORMATION", "Weitere Informationen erhalten Sie im Internet" },
			{ "TECHNICAL_ERROR", "Es ist ein technischer Fehler aufgetreten." },
			{ "CONTACT_SUPPORT", "Bitte nehmen Sie Kontakt zum Support auf!" },
			{ "SHOW_DETAILS", "Details anzeigen" },
			{ "TECHNICAL_ERROR_DETAILS", "Technische Details zur Fehlermeldung" },
			{ "SORT_ASCENDING", "Aufsteigend sortieren" },
			{ "SORT_DESCENDING", "Absteigend sortieren" },
			{ "OPTIMISE_COLUMN_WIDTH", "Spaltenbreite optimieren" },
			{ "AUTOMATIC_COLUMN_WIDTHS", "Spaltenbreiten neu berechnen" },
			{ "VALUE_UNKNOWN", "Der Wert kann aktuell nicht ermittelt werden." },
			{ "SELECT_ALL", "Alle auswählen" },
			{ "CLEAR_SELECTION", "Auswahl leeren" },
			{ "NORMAL", "Normal" },
			{ "ITALIC", "Kursiv" },
			{ "BOLD", "Fett" },
			{ "HTML_SAVE_TITLE", "Im HTML-Format speichern" },
			{ "HTML_FILES", "HTML-Dateien" },
			{ "ASK_SHOW_FILE", "Soll die Datei jetzt angezeigt werden?" },
			{ "SHOW_FILE_ERROR", "Die Datei konnte nicht angezeigt werden." },
			{ "SAVE_FILE_ERROR", "Beim Speichern der Datei ist ein Fehler aufgetreten." },
			{ "DONT_SHOW_AGAIN", "Diese Meldung nicht noch einmal anzeigen." }
		};
	}

	private static final ClassLoader classLoader() {
		// Once the field is set, it is returned without reading the property again, so a later
		// change of ResourceBundleClassLoader has no effect.
		if (classLoader != null) return classLoader;
		// When present, the property names a class to instantiate and use as the bundle loader.
		final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// asSubclass throws ClassCastException if the named class is not a ClassLoader,
				// and newInstance needs an accessible no-argument constructor. Class.forName
				// searches with the loader of this class.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				// Any exception, including an unknown class name, falls back to this class's own
				// loader, and that choice is cached too. For example, if the property names a
				// class that cannot be found, the first call stores Util's loader and every later
				// call returns it at once.
				classLoader = Util.class.getClassLoader();
			}
			return classLoader; // cached for later calls
		}
		// Without the property nothing is cached. The property is read again on each call, so
		// setting it later still takes effect, and the field stays null, which makes
		// getResourceBundle skip its retry.
		return Util.class.getClassLoader();
	}
	
	private static final LocaleMessageFormatter formatter() {
		// DefaultLocaleMessageFormatter is the implementation created here, on the first port
		// message, and the field is never reset in this class.
		if (formatter == null)
			formatter = new DefaultLocaleMessageFormatter();
		return formatter;
	}
	
}
