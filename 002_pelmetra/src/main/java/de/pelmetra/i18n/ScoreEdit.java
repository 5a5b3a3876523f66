/*
 * Supplies the user-interface texts for score entry, with German as the built-in language, looked
 * up per locale. Each public accessor asks getResourceBundle for the "ScoreEdit" bundle and reads
 * one key. If either the bundle or the key is missing, it falls back to a German literal written
 * into the method. Overloads without a Locale argument delegate to the locale-taking version with
 * Locale.getDefault(). Messages with an argument first rewrite translator-style "#1" markers into
 * "{0}" placeholders and then run through a shared formatter created on first use. The class
 * loader used for lookup is resolved once from a system property and kept in a static field, and
 * getResourceBundle relies on that field to decide whether to retry.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * As a ListResourceBundle, the class carries the same German texts in getContents that the
 * accessors use as fallbacks, so every key string appears in two places: the accessor's getString
 * call and the table row. A renamed key has to change in both, or the accessor will silently fall
 * back to its literal.
 */
public class ScoreEdit extends ListResourceBundle {
	/**
	 * Null until classLoader() resolves a loader named by the ResourceBundleClassLoader system
	 * property; after that it holds the same instance for the rest of the process. Whether it is
	 * null also decides whether getResourceBundle retries a failed lookup.
	 */
	private static ClassLoader classLoader;
	/**
	 * Created on first use by formatter() and shared by every parameterized accessor.
	 */
	private static LocaleMessageFormatter formatter;

	/**
	 * Both failure points throw MissingResourceException: getResourceBundle when no bundle can be
	 * found at all, and getString when the bundle lacks the key. A single catch therefore covers a
	 * missing bundle and a missing key, and the caller always receives a non-null text.
	 */
	public static String EDIT_RESULT(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EDIT_RESULT");
		} catch (MissingResourceException e) {
			// This literal must stay identical to the EDIT_RESULT row in getContents, or the text
			// will differ depending on which path supplied it.
			msg = "Ergebniseingabe";
		}
		return msg;
	}

	/**
	 * Locale.getDefault() is read on every call, so a change to the JVM default locale takes
	 * effect on the next lookup with no cached state to reset.
	 */
	public static String EDIT_RESULT() {
		return EDIT_RESULT(Locale.getDefault());
	}

	/**
	 * Same lookup-then-literal pattern as EDIT_RESULT. The locale-free overload below likewise
	 * reads the default locale per call.
	 */
	public static String ENTER_TO_COMPLETE_SCORE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_TO_COMPLETE_SCORE");
		} catch (MissingResourceException e) {
			msg = "Jeden Score durch Enter/Return abschließen";
		}
		return msg;
	}

	public static String ENTER_TO_COMPLETE_SCORE() {
		return ENTER_TO_COMPLETE_SCORE(Locale.getDefault());
	}

	public static String AUTOMATIC_SWITCH_TO_NEXT_BOARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUTOMATIC_SWITCH_TO_NEXT_BOARD");
		} catch (MissingResourceException e) {
			msg = "Automatisch zum nächsten Board wechseln";
		}
		return msg;
	}

	public static String AUTOMATIC_SWITCH_TO_NEXT_BOARD() {
		return AUTOMATIC_SWITCH_TO_NEXT_BOARD(Locale.getDefault());
	}

	public static String TYPE_TERMINATING_ZERO(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TYPE_TERMINATING_ZERO");
		} catch (MissingResourceException e) {
			msg = "Letzte Null muss eingegeben werden";
		}
		return msg;
	}

	public static String TYPE_TERMINATING_ZERO() {
		return TYPE_TERMINATING_ZERO(Locale.getDefault());
	}

	public static String AUTOMATIC_ENABLE_NUMPAD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("AUTOMATIC_ENABLE_NUMPAD");
		} catch (MissingResourceException e) {
			msg = "Ziffernblock automatisch aktivieren";
		}
		return msg;
	}

	public static String AUTOMATIC_ENABLE_NUMPAD() {
		return AUTOMATIC_ENABLE_NUMPAD(Locale.getDefault());
	}

	/**
	 * Plain text with no placeholders, so no formatter pass is applied and the bundle value is
	 * returned unchanged.
	 */
	public static String SOUND_TRIAD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SOUND_TRIAD");
		} catch (MissingResourceException e) {
			msg = "Ton (Dreiklang)";
		}
		return msg;
	}

	public static String SOUND_TRIAD() {
		return SOUND_TRIAD(Locale.getDefault());
	}

	public static String TONE_COLOUR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TONE_COLOUR");
		} catch (MissingResourceException e) {
			msg = "Klangfarbe";
		}
		return msg;
	}

	public static String TONE_COLOUR() {
		return TONE_COLOUR(Locale.getDefault());
	}

	public static String DIGITS_AS_NAME(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DIGITS_AS_NAME");
		} catch (MissingResourceException e) {
			msg = "Ziffern bei Namenseingabe";
		}
		return msg;
	}

	public static String DIGITS_AS_NAME() {
		return DIGITS_AS_NAME(Locale.getDefault());
	}

	public static String SHOW_CONTRACT(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_CONTRACT");
		} catch (MissingResourceException e) {
			msg = "Kontrakt anzeigen";
		}
		return msg;
	}

	public static String SHOW_CONTRACT() {
		return SHOW_CONTRACT(Locale.getDefault());
	}

	public static String SHOW_LEAD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW_LEAD");
		} catch (MissingResourceException e) {
			msg = "Ausspiel anzeigen";
		}
		return msg;
	}

	public static String SHOW_LEAD() {
		return SHOW_LEAD(Locale.getDefault());
	}

	public static String TO_PREVIOUS_SLIP(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_SLIP");
		} catch (MissingResourceException e) {
			msg = "Zum vorherigen Rundenslip";
		}
		return msg;
	}

	public static String TO_PREVIOUS_SLIP() {
		return TO_PREVIOUS_SLIP(Locale.getDefault());
	}

	public static String TO_PREVIOUS_INCOMPLETE_SLIP(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_INCOMPLETE_SLIP");
		} catch (MissingResourceException e) {
			msg = "Zum vorherigen Rundenslip mit fehlenden Scores";
		}
		return msg;
	}

	public static String TO_PREVIOUS_INCOMPLETE_SLIP() {
		return TO_PREVIOUS_INCOMPLETE_SLIP(Locale.getDefault());
	}

	public static String TO_NEXT_SLIP(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_SLIP");
		} catch (MissingResourceException e) {
			msg = "Zum nächsten Rundenslip";
		}
		return msg;
	}

	public static String TO_NEXT_SLIP() {
		return TO_NEXT_SLIP(Locale.getDefault());
	}

	public static String TO_NEXT_INCOMPLETE_SLIP(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_INCOMPLETE_SLIP");
		} catch (MissingResourceException e) {
			msg = "Zum nächsten Rundenslip mit fehlenden Scores";
		}
		return msg;
	}

	public static String TO_NEXT_INCOMPLETE_SLIP() {
		return TO_NEXT_INCOMPLETE_SLIP(Locale.getDefault());
	}

	/**
	 * The fallback contains an embedded newline, so a dialog showing this text gets two lines. A
	 * translated bundle value has to embed its own "\n" to keep that layout.
	 */
	public static String ENTER_SLIP_NUMBER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_SLIP_NUMBER");
		} catch (MissingResourceException e) {
			msg = "Bitte geben Sie eine Tischnummer oder\nRundennummer und Tischnummer ein!";
		}
		return msg;
	}

	public static String ENTER_SLIP_NUMBER() {
		return ENTER_SLIP_NUMBER(Locale.getDefault());
	}

	/**
	 * Only bundle text is rewritten: the fallback literal already carries the final "{0, number}"
	 * placeholder. The formatter then runs on whichever template was chosen.
	 */
	public static String ILLEGAL_BOARD_NUMBER(final Locale locale, final int boardNumber) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_BOARD_NUMBER");
			// Turns a translator's "#1" marker into the argument placeholder. The negative
			// lookahead stops "#10" or "#12" from being treated as marker "#1" followed by a
			// digit. Example: "Kein Board #1" becomes "Kein Board {0, number}", while "#12" is
			// left as it is.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// Runs after the marker rewrite so that "#_" acts as an escape. For example, "#_1" is
			// not matched by the first pattern because "_" follows "#". This step then turns it
			// into a literal "#1" that survives into the output.
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Es gibt kein Board mit der Nummer {0, number}";
		}
		// The int is boxed and passed as the single argument. "{0, number}" is MessageFormat
		// placeholder syntax, and the exact rendering (grouping separators, for example) depends
		// on the formatter and the given locale.
		msg = formatter().format(msg, locale, boardNumber);
		return msg;
	}

	/**
	 * Formats with the default locale, which therefore also controls how the board number is
	 * rendered.
	 */
	public static String ILLEGAL_BOARD_NUMBER(final int boardNumber) {
		return ILLEGAL_BOARD_NUMBER(Locale.getDefault(), boardNumber);
	}

	/**
	 * Title companion to ILLEGAL_BOARD_NUMBER. It takes no argument, so it skips the rewrite and
	 * format steps.
	 */
	public static String ILLEGAL_BOARD_NUMBER_TITLE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_BOARD_NUMBER_TITLE");
		} catch (MissingResourceException e) {
			msg = "Unzulässige Boardnummer";
		}
		return msg;
	}

	public static String ILLEGAL_BOARD_NUMBER_TITLE() {
		return ILLEGAL_BOARD_NUMBER_TITLE(Locale.getDefault());
	}

	/**
	 * Pair navigation texts follow the same pattern as the slip and board navigation texts. Each
	 * has a plain variant and an "incomplete" variant whose key adds INCOMPLETE.
	 */
	public static String TO_PREVIOUS_PAIR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_PAIR");
		} catch (MissingResourceException e) {
			msg = "Zum vorherigen Paar";
		}
		return msg;
	}

	public static String TO_PREVIOUS_PAIR() {
		return TO_PREVIOUS_PAIR(Locale.getDefault());
	}

	public static String TO_PREVIOUS_INCOMPLETE_PAIR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_INCOMPLETE_PAIR");
		} catch (MissingResourceException e) {
			msg = "Zum vorherigen Paar mit fehlenden Scores";
		}
		return msg;
	}

	public static String TO_PREVIOUS_INCOMPLETE_PAIR() {
		return TO_PREVIOUS_INCOMPLETE_PAIR(Locale.getDefault());
	}

	public static String TO_NEXT_PAIR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_PAIR");
		} catch (MissingResourceException e) {
			msg = "Zum nächsten Paar";
		}
		return msg;
	}

	public static String TO_NEXT_PAIR() {
		return TO_NEXT_PAIR(Locale.getDefault());
	}

	public static String TO_NEXT_INCOMPLETE_PAIR(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_INCOMPLETE_PAIR");
		} catch (MissingResourceException e) {
			msg = "Zum nächsten Paar mit fehlenden Scores";
		}
		return msg;
	}

	public static String TO_NEXT_INCOMPLETE_PAIR() {
		return TO_NEXT_INCOMPLETE_PAIR(Locale.getDefault());
	}

	public static String ENTER_PAIR_NUMBER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ENTER_PAIR_NUMBER");
		} catch (MissingResourceException e) {
			msg = "Bitte geben Sie eine Paarnummer ein!";
		}
		return msg;
	}

	public static String ENTER_PAIR_NUMBER() {
		return ENTER_PAIR_NUMBER(Locale.getDefault());
	}

	/**
	 * Plain lookup. SELECTION_MATCH and NO_MATCH share no logic and only sit next to each other in
	 * the key list.
	 */
	public static String SELECTION_MATCH(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECTION_MATCH");
		} catch (MissingResourceException e) {
			msg = "Auswahl eines Matches";
		}
		return msg;
	}

	public static String SELECTION_MATCH() {
		return SELECTION_MATCH(Locale.getDefault());
	}

	public static String NO_MATCH(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_MATCH");
		} catch (MissingResourceException e) {
			msg = "Kein Match";
		}
		return msg;
	}

	public static String NO_MATCH() {
		return NO_MATCH(Locale.getDefault());
	}

	public static String TO_PREVIOUS_MATCH(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_MATCH");
		} catch (MissingResourceException e) {
			msg = "Zum vorherigen Match";
		}
		return msg;
	}

	public static String TO_PREVIOUS_MATCH() {
		return TO_PREVIOUS_MATCH(Locale.getDefault());
	}

	public static String TO_NEXT_MATCH(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_MATCH");
		} catch (MissingResourceException e) {
			msg = "Zum nächsten Match";
		}
		return msg;
	}

	public static String TO_NEXT_MATCH() {
		return TO_NEXT_MATCH(Locale.getDefault());
	}

	public static String PREVIOUS_ROUND(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PREVIOUS_ROUND");
		} catch (MissingResourceException e) {
			msg = "Vorherige Runde";
		}
		return msg;
	}

	public static String PREVIOUS_ROUND() {
		return PREVIOUS_ROUND(Locale.getDefault());
	}

	public static String NEXT_ROUND(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEXT_ROUND");
		} catch (MissingResourceException e) {
			msg = "Nächste Runde";
		}
		return msg;
	}

	public static String NEXT_ROUND() {
		return NEXT_ROUND(Locale.getDefault());
	}

	public static String TO_PREVIOUS_ROUND(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_ROUND");
		} catch (MissingResourceException e) {
			msg = "Zur vorherigen Runde";
		}
		return msg;
	}

	public static String TO_PREVIOUS_ROUND() {
		return TO_PREVIOUS_ROUND(Locale.getDefault());
	}

	public static String TO_NEXT_ROUND(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_ROUND");
		} catch (MissingResourceException e) {
			msg = "Zur nächsten Runde";
		}
		return msg;
	}

	public static String TO_NEXT_ROUND() {
		return TO_NEXT_ROUND(Locale.getDefault());
	}

	public static String TO_PREVIOUS_BOARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_BOARD");
		} catch (MissingResourceException e) {
			msg = "Zum vorherigen Board";
		}
		return msg;
	}

	public static String TO_PREVIOUS_BOARD() {
		return TO_PREVIOUS_BOARD(Locale.getDefault());
	}

	public static String TO_PREVIOUS_INCOMPLETE_BOARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_PREVIOUS_INCOMPLETE_BOARD");
		} catch (MissingResourceException e) {
			msg = "Zum vorherigen Board mit fehlenden Scores";
		}
		return msg;
	}

	public static String TO_PREVIOUS_INCOMPLETE_BOARD() {
		return TO_PREVIOUS_INCOMPLETE_BOARD(Locale.getDefault());
	}

	public static String TO_NEXT_BOARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_BOARD");
		} catch (MissingResourceException e) {
			msg = "Zum nächsten Board";
		}
		return msg;
	}

	public static String TO_NEXT_BOARD() {
		return TO_NEXT_BOARD(Locale.getDefault());
	}

	public static String TO_NEXT_INCOMPLETE_BOARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TO_NEXT_INCOMPLETE_BOARD");
		} catch (MissingResourceException e) {
			msg = "Zum nächsten Board mit fehlenden Scores";
		}
		return msg;
	}

	public static String TO_NEXT_INCOMPLETE_BOARD() {
		return TO_NEXT_INCOMPLETE_BOARD(Locale.getDefault());
	}

	public static String INPUT_BOARD_NUMBER(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_BOARD_NUMBER");
		} catch (MissingResourceException e) {
			msg = "Bitte geben Sie eine Boardnummer ein!";
		}
		return msg;
	}

	public static String INPUT_BOARD_NUMBER() {
		return INPUT_BOARD_NUMBER(Locale.getDefault());
	}

	public static String CHANGE_BOARD(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHANGE_BOARD");
		} catch (MissingResourceException e) {
			msg = "Boardwechsel";
		}
		return msg;
	}

	public static String CHANGE_BOARD() {
		return CHANGE_BOARD(Locale.getDefault());
	}

	/**
	 * The range 0 to 100 appears only inside the message text; nothing here checks a percentage.
	 */
	public static String ILLEGAL_PERCENTAGE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PERCENTAGE");
		} catch (MissingResourceException e) {
			msg = "Zugewiesene Prozente müssen zwischen 0 und 100 liegen.";
		}
		return msg;
	}

	public static String ILLEGAL_PERCENTAGE() {
		return ILLEGAL_PERCENTAGE(Locale.getDefault());
	}

	public static String INPUT_SCORE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INPUT_SCORE");
		} catch (MissingResourceException e) {
			msg = "Bitte geben Sie einen Score ein!";
		}
		return msg;
	}

	public static String INPUT_SCORE() {
		return INPUT_SCORE(Locale.getDefault());
	}

	/**
	 * The score arrives as a String and is substituted verbatim through a bare "{0}" placeholder,
	 * with no number formatting. Any formatting of the value must therefore happen before the
	 * call.
	 */
	public static String CONFIRM_IMPOSSIBLE_SCORE(final Locale locale, final String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_IMPOSSIBLE_SCORE");
			// Unlike ILLEGAL_BOARD_NUMBER, the marker becomes a plain "{0}" because the argument
			// is already text. Example: "Score #1 unmöglich" with score "420" ends as "Score 420
			// unmöglich" after formatting.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			// The three sentences are separated by "\n" so the confirmation dialog shows them on
			// separate lines. The getContents row builds the same string by concatenation.
			msg = "Der eingegebene Score {0} ist nicht möglich.\nBitte korrigieren Sie die Eingabe oder Gefahrenlage!\nSoll der Score dennoch übernommen werden?";
		}
		// Formatting runs on both the bundle path and the fallback path, so both templates need
		// the "{0}" placeholder for the score to appear.
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	public static String CONFIRM_IMPOSSIBLE_SCORE(final String score) {
		return CONFIRM_IMPOSSIBLE_SCORE(Locale.getDefault(), score);
	}

	/**
	 * Same rewrite, escape and format sequence as CONFIRM_IMPOSSIBLE_SCORE, applied to a different
	 * key with the score as its only argument.
	 */
	public static String IMPOSSIBLE_SCORE_OUT_OF_RANGE(final Locale locale, final String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPOSSIBLE_SCORE_OUT_OF_RANGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Der eingegebene Score {0} ist außerhalb des zulässigen Bereichs.\nBitte korrigieren Sie die Eingabe!";
		}
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	public static String IMPOSSIBLE_SCORE_OUT_OF_RANGE(final String score) {
		return IMPOSSIBLE_SCORE_OUT_OF_RANGE(Locale.getDefault(), score);
	}

	/**
	 * The "divisible by 10" rule is only stated in the text; this method does no arithmetic on the
	 * score.
	 */
	public static String IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(final Locale locale,
      final String score) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Der eingegebene Score {0} ist nicht möglich.\nScores müssen durch 10 teilbar sein.\nBitte korrigieren Sie die Eingabe!";
		}
		msg = formatter().format(msg, locale, score);
		return msg;
	}

	public static String IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(final String score) {
		return IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN(Locale.getDefault(), score);
	}

	/**
	 * Shared dialog title for the impossible-score messages above; it takes no argument.
	 */
	public static String IMPOSSIBLE_SCORE_TITLE(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPOSSIBLE_SCORE_TITLE");
		} catch (MissingResourceException e) {
			msg = "Unmöglicher Score";
		}
		return msg;
	}

	public static String IMPOSSIBLE_SCORE_TITLE() {
		return IMPOSSIBLE_SCORE_TITLE(Locale.getDefault());
	}

	/**
	 * The limit is passed as a String, so the caller decides how the number looks. The template
	 * only positions it at "{0}".
	 */
	public static String ASSIGNED_SCORE_TOO_LOW(final Locale locale, final String limit) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASSIGNED_SCORE_TOO_LOW");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Es müssen mindestens {0} zugewiesen werden.";
		}
		msg = formatter().format(msg, locale, limit);
		return msg;
	}

	public static String ASSIGNED_SCORE_TOO_LOW(final String limit) {
		return ASSIGNED_SCORE_TOO_LOW(Locale.getDefault(), limit);
	}

	/**
	 * Mirror of ASSIGNED_SCORE_TOO_LOW with its own key and literal. Any change to the placeholder
	 * handling should be made in both methods.
	 */
	public static String ASSIGNED_SCORE_TOO_HIGH(final Locale locale, final String limit) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ASSIGNED_SCORE_TOO_HIGH");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (MissingResourceException e) {
			msg = "Es dürfen höchstens {0} zugewiesen werden.";
		}
		msg = formatter().format(msg, locale, limit);
		return msg;
	}

	public static String ASSIGNED_SCORE_TOO_HIGH(final String limit) {
		return ASSIGNED_SCORE_TOO_HIGH(Locale.getDefault(), limit);
	}

	public static String SPECIAL_SCORES(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIAL_SCORES");
		} catch (MissingResourceException e) {
			msg = "Spezialscores, z.B. künstlich zugewiesene Ergebnisse";
		}
		return msg;
	}

	public static String SPECIAL_SCORES() {
		return SPECIAL_SCORES(Locale.getDefault());
	}

	public static String SPECIAL_SCORE_SELECTION(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIAL_SCORE_SELECTION");
		} catch (MissingResourceException e) {
			msg = "Spezialscore-Auswahl";
		}
		return msg;
	}

	public static String SPECIAL_SCORE_SELECTION() {
		return SPECIAL_SCORE_SELECTION(Locale.getDefault());
	}

	public static String ADD_CORRECTION_POINTS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ADD_CORRECTION_POINTS");
		} catch (MissingResourceException e) {
			msg = "Korrekturpunkte erfassen";
		}
		return msg;
	}

	public static String ADD_CORRECTION_POINTS() {
		return ADD_CORRECTION_POINTS(Locale.getDefault());
	}

	public static String EDIT_CORRECTION_POINTS(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EDIT_CORRECTION_POINTS");
		} catch (MissingResourceException e) {
			msg = "Korrekturpunkte bearbeiten";
		}
		return msg;
	}

	public static String EDIT_CORRECTION_POINTS() {
		return EDIT_CORRECTION_POINTS(Locale.getDefault());
	}

	/**
	 * The import-related texts (IMPORT_SCORES, SCORES_ADDED, SCORES_UNMATCHED, SCORES_PRESENT) are
	 * plain lookups with fallbacks, like the navigation texts.
	 */
	public static String IMPORT_SCORES(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IMPORT_SCORES");
		} catch (MissingResourceException e) {
			msg = "Scores importieren";
		}
		return msg;
	}

	public static String IMPORT_SCORES() {
		return IMPORT_SCORES(Locale.getDefault());
	}

	public static String SCORES_ADDED(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES_ADDED");
		} catch (MissingResourceException e) {
			msg = "Scores hinzugefügt";
		}
		return msg;
	}

	public static String SCORES_ADDED() {
		return SCORES_ADDED(Locale.getDefault());
	}

	public static String SCORES_UNMATCHED(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES_UNMATCHED");
		} catch (MissingResourceException e) {
			msg = "Scores nicht passend";
		}
		return msg;
	}

	public static String SCORES_UNMATCHED() {
		return SCORES_UNMATCHED(Locale.getDefault());
	}

	public static String SCORES_PRESENT(final Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES_PRESENT");
		} catch (MissingResourceException e) {
			msg = "Scores schon vorhanden";
		}
		return msg;
	}

	public static String SCORES_PRESENT() {
		return SCORES_PRESENT(Locale.getDefault());
	}

	/**
	 * Convenience for callers that want the whole bundle. Unlike the text accessors, it lets
	 * MissingResourceException escape when no bundle can be found.
	 */
	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * The first attempt uses the loader from classLoader() and the control from
	 * ResourceBundleControl. If it fails and a loader was stored in the static field, the lookup
	 * is repeated with getBundle(name, locale, control), which resolves through the caller's
	 * loader instead. If the field is null, the first attempt already used this class's own
	 * loader, so the exception is rethrown to the caller. The text accessors catch it and use
	 * their literals.
	 */
	public static final ResourceBundle getResourceBundle(final Locale locale) {
		try {
			return ResourceBundle.getBundle("ScoreEdit", locale, classLoader(), ResourceBundleControl
			      .getControl());
		} catch (MissingResourceException e) {
			// Tests the field directly rather than calling classLoader() again, because only a
			// non-null field shows that a property-selected loader was tried.
			if (classLoader != null)
				return ResourceBundle.getBundle("ScoreEdit", locale, ResourceBundleControl
				      .getControl());
			else
				throw e;
		}
	}

	/**
	 * Final so a subclass cannot change the table. Each row is a key and its German text, and {0}
	 * markers here are already in placeholder form. ILLEGAL_BOARD_NUMBER uses "{0, number}" and
	 * contains no "#1", so the accessor's rewrite leaves it unchanged.
	 */
	@Override
	protected final Object[][] getContents() {
		// A fresh array is built on every call. The trailing comma after the last row is legal
		// Java and adds no entry.
		return new Object[][] {
		   { "EDIT_RESULT", "Ergebniseingabe" },
		   { "ENTER_TO_COMPLETE_SCORE", "Jeden Score durch Enter/Return abschließen" },
		   { "AUTOMATIC_SWITCH_TO_NEXT_BOARD", "Automatisch zum nächsten Board wechseln" },
		   { "TYPE_TERMINATING_ZERO", "Letzte Null muss eingegeben werden" },
		   { "AUTOMATIC_ENABLE_NUMPAD", "Ziffernblock automatisch aktivieren" },
		   { "SOUND_TRIAD", "Ton (Dreiklang)" },
		   { "TONE_COLOUR", "Klangfarbe" },
		   { "DIGITS_AS_NAME", "Ziffern bei Namenseingabe" },
		   { "SHOW_CONTRACT", "Kontrakt anzeigen" },
		   { "SHOW_LEAD", "Ausspiel anzeigen" },
		   { "TO_PREVIOUS_SLIP", "Zum vorherigen Rundenslip" },
		   { "TO_PREVIOUS_INCOMPLETE_SLIP", "Zum vorherigen Rundenslip mit fehlenden Scores" },
		   { "TO_NEXT_SLIP", "Zum nächsten Rundenslip" },
		   { "TO_NEXT_INCOMPLETE_SLIP", "Zum nächsten Rundenslip mit fehlenden Scores" },
		   { "ENTER_SLIP_NUMBER", "Bitte geben Sie eine Tischnummer oder\nRundennummer und Tischnummer ein!" },
		   { "ILLEGAL_BOARD_NUMBER", "Es gibt kein Board mit der Nummer {0, number}" },
		   { "ILLEGAL_BOARD_NUMBER_TITLE", "Unzulässige Boardnummer" },
		   { "TO_PREVIOUS_PAIR", "Zum vorherigen Paar" },
		   { "TO_PREVIOUS_INCOMPLETE_PAIR", "Zum vorherigen Paar mit fehlenden Scores" },
		   { "TO_NEXT_PAIR", "Zum nächsten Paar" },
		   { "TO_NEXT_INCOMPLETE_PAIR", "Zum nächsten Paar mit fehlenden Scores" },
		   { "ENTER_PAIR_NUMBER", "Bitte geben Sie eine Paarnummer ein!" },
		   { "SELECTION_MATCH", "Auswahl eines Matches" },
		   { "NO_MATCH", "Kein Match" },
		   { "TO_PREVIOUS_MATCH", "Zum vorherigen Match" },
		   { "TO_NEXT_MATCH", "Zum nächsten Match" },
		   { "PREVIOUS_ROUND", "Vorherige Runde" },
		   { "NEXT_ROUND", "Nächste Runde" },
		   { "TO_PREVIOUS_ROUND", "Zur vorherigen Runde" },
		   { "TO_NEXT_ROUND", "Zur nächsten Runde" },
		   { "TO_PREVIOUS_BOARD", "Zum vorherigen Board" },
		   { "TO_PREVIOUS_INCOMPLETE_BOARD", "Zum vorherigen Board mit fehlenden Scores" },
		   { "TO_NEXT_BOARD", "Zum nächsten Board" },
		   { "TO_NEXT_INCOMPLETE_BOARD", "Zum nächsten Board mit fehlenden Scores" },
		   { "INPUT_BOARD_NUMBER", "Bitte geben Sie eine Boardnummer ein!" },
		   { "CHANGE_BOARD", "Boardwechsel" },
		   { "ILLEGAL_PERCENTAGE", "Zugewiesene Prozente müssen zwischen 0 und 100 liegen." },
		   { "INPUT_SCORE", "Bitte geben Sie einen Score ein!" },
		   { "CONFIRM_IMPOSSIBLE_SCORE", "Der eingegebene Score {0} ist nicht möglich.\n"
		         + "Bitte korrigieren Sie die Eingabe oder Gefahrenlage!\n"
		         + "Soll der Score dennoch übernommen werden?" },
		   { "IMPOSSIBLE_SCORE_OUT_OF_RANGE",
		         "Der eingegebene Score {0} ist außerhalb des zulässigen Bereichs.\n"
		               + "Bitte korrigieren Sie die Eingabe!" },
		   { "IMPOSSIBLE_SCORE_NOT_DIVISIBLE_BY_TEN",
		         "Der eingegebene Score {0} ist nicht möglich.\n"
		               + "Scores müssen durch 10 teilbar sein.\nBitte korrigieren Sie die Eingabe!" },
		   { "IMPOSSIBLE_SCORE_TITLE", "Unmöglicher Score" },
		   { "ASSIGNED_SCORE_TOO_LOW", "Es müssen mindestens {0} zugewiesen werden." },
		   { "ASSIGNED_SCORE_TOO_HIGH", "Es dürfen höchstens {0} zugewiesen werden." },
		   { "SPECIAL_SCORES", "Spezialscores, z.B. künstlich zugewiesene Ergebnisse" },
		   { "SPECIAL_SCORE_SELECTION", "Spezialscore-Auswahl" },
		   { "ADD_CORRECTION_POINTS", "Korrekturpunkte erfassen" },
		   { "EDIT_CORRECTION_POINTS", "Korrekturpunkte bearbeiten" },
		   { "IMPORT_SCORES", "Scores importieren" },
		   { "SCORES_ADDED", "Scores hinzugefügt" },
		   { "SCORES_UNMATCHED", "Scores nicht passend" },
		   { "SCORES_PRESENT", "Scores schon vorhanden" }, };
	}

	/**
	 * Resolves the loader in three cases. First, a cached field is returned as is. Second, a set
	 * ResourceBundleClassLoader property names a class that is loaded, checked to be a ClassLoader
	 * subclass and instantiated, and the result is cached. Third, with the property unset, this
	 * class's own loader is returned without caching, so the property is read again on later calls
	 * and can still take effect once set.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null)
			return classLoader;
		// Expected to hold a fully qualified class name. An unset property leads to the uncached
		// default branch at the end of the method.
		String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// Class.forName throws if the name cannot be found, and asSubclass throws
				// ClassCastException if the class is not a ClassLoader. Both are caught below.
				Class<? extends ClassLoader> classLoaderClass = Class.forName(
				      classLoaderProperty).asSubclass(ClassLoader.class);
				// newInstance needs an accessible no-argument constructor, and one instance is
				// created and reused for every later lookup.
				classLoader = classLoaderClass.newInstance();
			} catch (Exception e) {
				// On any failure this class's own loader is stored. Because the field is then
				// non-null, getResourceBundle's retry branch becomes active even though no custom
				// loader exists.
				classLoader = ScoreEdit.class.getClassLoader();
			}
			return classLoader;
		}
		// Deliberately not stored, so the field stays null and getResourceBundle rethrows instead
		// of retrying with an equivalent loader.
		return ScoreEdit.class.getClassLoader();
	}

	/**
	 * Lazily creates one DefaultLocaleMessageFormatter and returns the same instance afterwards.
	 * Every formatting accessor goes through this method rather than the field, so the formatter
	 * is never null when used.
	 */
	private static final LocaleMessageFormatter formatter() {
		if (formatter == null)
			formatter = new DefaultLocaleMessageFormatter();
		return formatter;
	}

}
