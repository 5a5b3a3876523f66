/*
 * Provides the labels, prompts and warnings for movements, rounds, tables, sessions, sections,
 * rover pairs, matches and pairing calculation, looked up by key in the Movements bundle for a
 * given or the default locale. Each accessor asks getResourceBundle for the bundle, which locates
 * it through classLoader(), and falls back to a built-in German text when the bundle or key is
 * missing. Accessors that take numbers or a name first rewrite #1 and #2 markers in the loaded
 * text into indexed placeholders, undo the #_ escape, and then hand pattern and arguments to the
 * shared formatter. getContents repeats every fallback text as a list bundle.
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
 * Texte zu Movements, Runden, Tischen und Durchgängen
 */
public class Movements extends ListResourceBundle {

	/**
	 * Set only by classLoader() once the ResourceBundleClassLoader property has been seen; while
	 * it is null, getResourceBundle rethrows instead of retrying.
	 */
	private static ClassLoader classLoader;
	/**
	 * Built lazily by formatter() on the first call of a parameterised accessor and reused by all
	 * of them, whatever the locale.
	 */
	private static LocaleMessageFormatter formatter;

	public static String ROUND(Locale locale) {
		String msg;
		try {
			// Catches a missing bundle and a missing key alike, so a caller never sees
			// MissingResourceException; the German fallback matches the ROUND entry of getContents
			// and both must be edited together.
			msg = getResourceBundle(locale).getString("ROUND");
		} catch(MissingResourceException e) {
			msg = "Runde";
		}
		return msg;
	}
	public static String ROUND() {
		// Reads Locale.getDefault() on each call, so changing the default locale affects the next
		// lookup without any reset here.
		return ROUND(Locale.getDefault());
	}

	public static String ROUNDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROUNDS");
		} catch(MissingResourceException e) {
			// Plural label with its own key, so a translation can word it independently of ROUND.
			msg = "Runden";
		}
		return msg;
	}
	public static String ROUNDS() {
		return ROUNDS(Locale.getDefault());
	}

	public static String LAST_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LAST_ROUND");
		} catch(MissingResourceException e) {
			// Plain label with no placeholder: unlike the numbered accessors it runs no rewrite
			// and no formatter, so braces or # markers in a translation come back unchanged.
			msg = "bis Runde";
		}
		return msg;
	}
	public static String LAST_ROUND() {
		return LAST_ROUND(Locale.getDefault());
	}

	public static String TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE");
		} catch(MissingResourceException e) {
			// Singular table label; TABLES and FROM_TABLE are separate keys, each with its own
			// fallback and getContents entry.
			msg = "Tisch";
		}
		return msg;
	}
	public static String TABLE() {
		return TABLE(Locale.getDefault());
	}

	public static String TABLES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLES");
		} catch(MissingResourceException e) {
			msg = "Tische";
		}
		return msg;
	}
	public static String TABLES() {
		return TABLES(Locale.getDefault());
	}

	public static String FROM_TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FROM_TABLE");
		} catch(MissingResourceException e) {
			// Fallback mirrors the FROM_TABLE entry of getContents; the text carries no number and
			// this accessor inserts none.
			msg = "ab Tisch";
		}
		return msg;
	}
	public static String FROM_TABLE() {
		return FROM_TABLE(Locale.getDefault());
	}

	public static String BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARD");
		} catch(MissingResourceException e) {
			// The fallback equals the key's getContents entry; a translation may still supply a
			// different word for the same key.
			msg = "Board";
		}
		return msg;
	}
	public static String BOARD() {
		return BOARD(Locale.getDefault());
	}

	public static String BOARDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS");
		} catch(MissingResourceException e) {
			msg = "Boards";
		}
		return msg;
	}
	public static String BOARDS() {
		return BOARDS(Locale.getDefault());
	}

	public static String BOARDSET(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDSET");
		} catch(MissingResourceException e) {
			// Returned exactly as looked up; ILLEGAL_BOARDSET and MISSING_BOARDSET read their own
			// keys and do not reuse this label.
			msg = "Boardsatz";
		}
		return msg;
	}
	public static String BOARDSET() {
		return BOARDSET(Locale.getDefault());
	}

	public static String BOARDS_PER_SEGMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS_PER_SEGMENT");
		} catch(MissingResourceException e) {
			// Returned as-is; BOARDS_PER_MATCH is a separate key with its own fallback, so the two
			// labels are translated independently.
			msg = "Boards pro Segment";
		}
		return msg;
	}
	public static String BOARDS_PER_SEGMENT() {
		return BOARDS_PER_SEGMENT(Locale.getDefault());
	}

	public static String BOARDS_PER_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BOARDS_PER_MATCH");
		} catch(MissingResourceException e) {
			msg = "Boards pro Match";
		}
		return msg;
	}
	public static String BOARDS_PER_MATCH() {
		return BOARDS_PER_MATCH(Locale.getDefault());
	}

	public static String SESSION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION");
		} catch(MissingResourceException e) {
			// Unnumbered session label; SESSION_X reads its own key, so translating one does not
			// change the other.
			msg = "Durchgang";
		}
		return msg;
	}
	public static String SESSION() {
		return SESSION(Locale.getDefault());
	}

	public static String SESSION_X(Locale locale, int session) {
		String msg;
		try {
			// A translation marks the session number with #1; the getContents entry already uses
			// the placeholder form instead.
			msg = getResourceBundle(locale).getString("SESSION_X");
			// The lookahead (?!\d) stops #1 from matching the start of a longer marker: "#1 (#12)"
			// becomes "{0, number} (#12)", so the #12 survives as text.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// Undoes the escape only after the marker pass, so "#_1" becomes a literal "#1" that
			// is not turned into a placeholder; swapping the two lines would turn it into {0,
			// number} instead.
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			// The fallback is written in placeholder form already, so it bypasses both
			// replacements and reaches the formatter directly.
			msg = "{0, number}. Durchgang";
		}
		// Placed after the try so the loaded pattern and the fallback are filled with session by
		// the same formatter call.
		msg = formatter().format(msg, locale, session);
		return msg;
	}
	public static String SESSION_X(int session) {
		// Keeps the session argument but substitutes the default locale as it is at call time.
		return SESSION_X(Locale.getDefault(), session);
	}

	public static String SESSION_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_ABBREVIATION");
		} catch(MissingResourceException e) {
			// Short unnumbered form; it is returned without formatting, while
			// SESSION_ABBREVIATION_X builds the numbered short form from its own key.
			msg = "Dg.";
		}
		return msg;
	}
	public static String SESSION_ABBREVIATION() {
		return SESSION_ABBREVIATION(Locale.getDefault());
	}

	public static String SESSION_ABBREVIATION_X(Locale locale, int session) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SESSION_ABBREVIATION_X");
			// Same #1 rewrite as SESSION_X, so a translated "#1. Dg." becomes "{0, number}. Dg.",
			// the same as the fallback, before formatting.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "{0, number}. Dg.";
		}
		// session fills {0}; formatting runs for both the loaded and the fallback pattern.
		msg = formatter().format(msg, locale, session);
		return msg;
	}
	public static String SESSION_ABBREVIATION_X(int session) {
		return SESSION_ABBREVIATION_X(Locale.getDefault(), session);
	}

	public static String ALL_SESSIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALL_SESSIONS");
		} catch(MissingResourceException e) {
			// Plain label with a matching getContents entry; no argument is involved.
			msg = "Alle Durchgänge";
		}
		return msg;
	}
	public static String ALL_SESSIONS() {
		return ALL_SESSIONS(Locale.getDefault());
	}

	public static String SECTION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTION");
		} catch(MissingResourceException e) {
			// Full section label; SECTION_ABBREVIATION reads a separate key for the short form.
			msg = "Abteilung";
		}
		return msg;
	}
	public static String SECTION() {
		return SECTION(Locale.getDefault());
	}

	public static String SECTION_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SECTION_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "Abt.";
		}
		return msg;
	}
	public static String SECTION_ABBREVIATION() {
		return SECTION_ABBREVIATION(Locale.getDefault());
	}

	public static String ALL_SECTIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALL_SECTIONS");
		} catch(MissingResourceException e) {
			// Plain lookup like ALL_SESSIONS, but under its own key, so the two "all" labels can
			// be worded differently per locale.
			msg = "Alle Abteilungen";
		}
		return msg;
	}
	public static String ALL_SECTIONS() {
		return ALL_SECTIONS(Locale.getDefault());
	}

	public static String SELECT_SECTIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_SECTIONS");
		} catch(MissingResourceException e) {
			msg = "Auswahl der Abteilungen";
		}
		return msg;
	}
	public static String SELECT_SECTIONS() {
		return SELECT_SECTIONS(Locale.getDefault());
	}

	public static String START_POSITIONS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("START_POSITIONS");
		} catch(MissingResourceException e) {
			// Plain label returned without formatting; the fallback equals the START_POSITIONS
			// entry of getContents.
			msg = "Startpositionen";
		}
		return msg;
	}
	public static String START_POSITIONS() {
		return START_POSITIONS(Locale.getDefault());
	}

	public static String SIT_OUT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SIT_OUT");
		} catch(MissingResourceException e) {
			// SIT_OUT and BYE are separate keys with separate fallbacks, so each label can be
			// translated on its own.
			msg = "Setzt aus";
		}
		return msg;
	}
	public static String SIT_OUT() {
		return SIT_OUT(Locale.getDefault());
	}

	public static String BYE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BYE");
		} catch(MissingResourceException e) {
			msg = "Aussetzrunde";
		}
		return msg;
	}
	public static String BYE() {
		return BYE(Locale.getDefault());
	}

	public static String STATIONARY_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("STATIONARY_PAIR");
		} catch(MissingResourceException e) {
			// STATIONARY_PAIR and MOVING_PAIR are independent lookups; neither text is derived
			// from the other.
			msg = "Sitzenbleibendes Paar";
		}
		return msg;
	}
	public static String STATIONARY_PAIR() {
		return STATIONARY_PAIR(Locale.getDefault());
	}

	public static String MOVING_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVING_PAIR");
		} catch(MissingResourceException e) {
			msg = "Wanderndes Paar";
		}
		return msg;
	}
	public static String MOVING_PAIR() {
		return MOVING_PAIR(Locale.getDefault());
	}

	public static String MOVEMENT_CHANGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_CHANGE");
		} catch(MissingResourceException e) {
			// Title-style label; no argument is formatted in, unlike the confirmation texts
			// further down.
			msg = "Movement-Änderung";
		}
		return msg;
	}
	public static String MOVEMENT_CHANGE() {
		return MOVEMENT_CHANGE(Locale.getDefault());
	}

	public static String MOVEMENT_WARNING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MOVEMENT_WARNING");
		} catch(MissingResourceException e) {
			msg = "Hinweis zum Movement";
		}
		return msg;
	}
	public static String MOVEMENT_WARNING() {
		return MOVEMENT_WARNING(Locale.getDefault());
	}

	/**
	 * Takes two numbers: round fills {0} and nextRound fills {1}, matching the order in which they
	 * are passed to the formatter.
	 */
	public static String CONFIRM_SINGLE_SCRAMBLE_ROUND(Locale locale, int round, int nextRound) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SINGLE_SCRAMBLE_ROUND");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// Runs after the #1 pass; since "{0, number}" contains no #2, the order of the two
			// passes does not change the result, and "#2 not #1" becomes "{1, number} not {0,
			// number}".
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			// Comes last so an escaped "#_2" ends as literal "#2" text rather than the second
			// placeholder.
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			// The fallback already uses both placeholders and a \n line break, identical to the
			// getContents entry.
			msg = "Es ist nur die Runde {0, number} zum Scramblen ausgewählt.\nSoll wirklich nur in dieser Runde und nicht auch ab Runde {1, number} gescrambelt werden?";
		}
		// Both numbers are formatted in one call, so a translation may place {0} and {1} in either
		// order in its sentence.
		msg = formatter().format(msg, locale, round, nextRound);
		return msg;
	}
	public static String CONFIRM_SINGLE_SCRAMBLE_ROUND(int round, int nextRound) {
		return CONFIRM_SINGLE_SCRAMBLE_ROUND(Locale.getDefault(), round, nextRound);
	}

	/**
	 * First of the CONFIRM_SESSION_WITH_SCORES_REMOVE texts; each key is looked up on its own, and
	 * only _1, _3A and _3B take numbers and go through the formatter.
	 */
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_1(Locale locale, int session) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_1");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Der Durchgang {0, number} entfällt mit dem neuen Movement,\nobwohl bereits Scores erfasst wurden.\nSollen der Durchgang und seine Scores gelöscht werden?";
		}
		// session fills the single placeholder of either the rewritten translation or the
		// fallback.
		msg = formatter().format(msg, locale, session);
		return msg;
	}
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_1(int session) {
		return CONFIRM_SESSION_WITH_SCORES_REMOVE_1(Locale.getDefault(), session);
	}

	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_2(Locale locale) {
		String msg;
		try {
			// Holds no number, so it returns the bundle text or the fallback directly, without the
			// #1 rewrite.
			msg = getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_2");
		} catch(MissingResourceException e) {
			msg = "Die Anzahl der Boards pro Runde ändert sich.";
		}
		return msg;
	}
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_2() {
		return CONFIRM_SESSION_WITH_SCORES_REMOVE_2(Locale.getDefault());
	}

	/**
	 * The _3A form takes only a round, while _3B also names the session; this class does not
	 * choose between them.
	 */
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(Locale locale, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_3A");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			// The fallback keeps {0, number}, so round is still inserted when the key or bundle is
			// missing.
			msg = "Es wurden bereits Scores bis Runde {0, number} erfasst.";
		}
		msg = formatter().format(msg, locale, round);
		return msg;
	}
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(int round) {
		return CONFIRM_SESSION_WITH_SCORES_REMOVE_3A(Locale.getDefault(), round);
	}

	/**
	 * session fills {0} and round fills {1}; e.g. session 2 and round 5 reach the formatter in
	 * that order.
	 */
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(Locale locale, int session, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_3B");
			// Both markers are rewritten before the escape is undone, the same sequence as in
			// CONFIRM_SINGLE_SCRAMBLE_ROUND.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Im Durchgang {0, number} wurden bereits Scores bis Runde {1, number} erfasst.";
		}
		msg = formatter().format(msg, locale, session, round);
		return msg;
	}
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(int session, int round) {
		return CONFIRM_SESSION_WITH_SCORES_REMOVE_3B(Locale.getDefault(), session, round);
	}

	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_4(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONFIRM_SESSION_WITH_SCORES_REMOVE_4");
		} catch(MissingResourceException e) {
			// The fallback is identical to the _4 entry of getContents, newline included.
			msg = "Scores, die nicht zum neuen Movement passen, werden gelöscht.\nSoll das Movement trotzdem geändert werden?";
		}
		return msg;
	}
	public static String CONFIRM_SESSION_WITH_SCORES_REMOVE_4() {
		return CONFIRM_SESSION_WITH_SCORES_REMOVE_4(Locale.getDefault());
	}

	public static String ILLEGAL_TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_TABLE");
		} catch(MissingResourceException e) {
			// Short validation label returned as-is; each ILLEGAL_ key has a matching getContents
			// entry with the same German fallback.
			msg = "Unzulässiger Tisch";
		}
		return msg;
	}
	public static String ILLEGAL_TABLE() {
		return ILLEGAL_TABLE(Locale.getDefault());
	}

	public static String ILLEGAL_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_ROUND");
		} catch(MissingResourceException e) {
			msg = "Unzulässige Runde";
		}
		return msg;
	}
	public static String ILLEGAL_ROUND() {
		return ILLEGAL_ROUND(Locale.getDefault());
	}

	public static String ILLEGAL_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PAIR");
		} catch(MissingResourceException e) {
			msg = "Unzulässiges Paar";
		}
		return msg;
	}
	public static String ILLEGAL_PAIR() {
		return ILLEGAL_PAIR(Locale.getDefault());
	}

	public static String ILLEGAL_PLAYER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_PLAYER");
		} catch(MissingResourceException e) {
			msg = "Unzulässiger Spieler";
		}
		return msg;
	}
	public static String ILLEGAL_PLAYER() {
		return ILLEGAL_PLAYER(Locale.getDefault());
	}

	public static String ILLEGAL_BOARDSET(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ILLEGAL_BOARDSET");
		} catch(MissingResourceException e) {
			msg = "Unzulässiger Boardsatz";
		}
		return msg;
	}
	public static String ILLEGAL_BOARDSET() {
		return ILLEGAL_BOARDSET(Locale.getDefault());
	}

	public static String DOUBLE_ENTRY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DOUBLE_ENTRY");
		} catch(MissingResourceException e) {
			// Plain lookup; the fallback equals the DOUBLE_ENTRY entry of getContents.
			msg = "Doppelter Eintrag";
		}
		return msg;
	}
	public static String DOUBLE_ENTRY() {
		return DOUBLE_ENTRY(Locale.getDefault());
	}

	public static String MULTIPLE_SITOUT_PAIRS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MULTIPLE_SITOUT_PAIRS");
		} catch(MissingResourceException e) {
			// Pair and player variants use separate keys, so each wording can differ per locale.
			msg = "Mehrere Paare spielen in keiner Runde";
		}
		return msg;
	}
	public static String MULTIPLE_SITOUT_PAIRS() {
		return MULTIPLE_SITOUT_PAIRS(Locale.getDefault());
	}

	public static String MULTIPLE_SITOUT_PLAYERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MULTIPLE_SITOUT_PLAYERS");
		} catch(MissingResourceException e) {
			msg = "Mehrere Spieler spielen in keiner Runde";
		}
		return msg;
	}
	public static String MULTIPLE_SITOUT_PLAYERS() {
		return MULTIPLE_SITOUT_PLAYERS(Locale.getDefault());
	}

	/**
	 * boardSet fills {0}; a translation without a #1 marker has no placeholder, so the formatter
	 * gets no place for the number.
	 */
	public static String MISSING_BOARDSET(Locale locale, int boardSet) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_BOARDSET");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Der Boardsatz {0, number} wird nicht gespielt.";
		}
		msg = formatter().format(msg, locale, boardSet);
		return msg;
	}
	public static String MISSING_BOARDSET(int boardSet) {
		return MISSING_BOARDSET(Locale.getDefault(), boardSet);
	}

	/**
	 * Same single-number handling as MISSING_BOARDSET, with round as {0}.
	 */
	public static String MISSING_ROUND(Locale locale, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MISSING_ROUND");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "In der Runde {0, number} wird nicht gespielt.";
		}
		msg = formatter().format(msg, locale, round);
		return msg;
	}
	public static String MISSING_ROUND(int round) {
		return MISSING_ROUND(Locale.getDefault(), round);
	}

	public static String ROVER_PAIRS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIRS");
		} catch(MissingResourceException e) {
			// Plural label for rover pairs; ROVER_PAIR_FROM_ROUND builds the numbered form from
			// its own key.
			msg = "Zusatzpaare";
		}
		return msg;
	}
	public static String ROVER_PAIRS() {
		return ROVER_PAIRS(Locale.getDefault());
	}

	public static String ROVER_PLAYER_FROM_ROUND(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PLAYER_FROM_ROUND");
		} catch(MissingResourceException e) {
			// Unnumbered, unlike ROVER_PAIR_FROM_ROUND, so it needs no formatter and is returned
			// as looked up.
			msg = "Zusatzspieler ab Runde";
		}
		return msg;
	}
	public static String ROVER_PLAYER_FROM_ROUND() {
		return ROVER_PLAYER_FROM_ROUND(Locale.getDefault());
	}

	public static String ROVER_PAIR_FROM_ROUND(Locale locale, int roverPair) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIR_FROM_ROUND");
			// Rewrites the ordinal marker, so a translated "#1. Zusatzpaar ab Runde" becomes the
			// fallback's own pattern before roverPair is formatted in.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "{0, number}. Zusatzpaar ab Runde";
		}
		msg = formatter().format(msg, locale, roverPair);
		return msg;
	}
	public static String ROVER_PAIR_FROM_ROUND(int roverPair) {
		return ROVER_PAIR_FROM_ROUND(Locale.getDefault(), roverPair);
	}

	public static String ROVER_PAIRS_DONT_MEET(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIRS_DONT_MEET");
		} catch(MissingResourceException e) {
			// Plain option label; the fallback equals the ROVER_PAIRS_DONT_MEET entry of
			// getContents.
			msg = "Zusatzpaare spielen nicht gegeneinander";
		}
		return msg;
	}
	public static String ROVER_PAIRS_DONT_MEET() {
		return ROVER_PAIRS_DONT_MEET(Locale.getDefault());
	}

	public static String ROVER_PAIRS_ARROW_SWITCH_ALLOWED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROVER_PAIRS_ARROW_SWITCH_ALLOWED");
		} catch(MissingResourceException e) {
			msg = "Richtungswechsel der Zusatzpaare zulassen";
		}
		return msg;
	}
	public static String ROVER_PAIRS_ARROW_SWITCH_ALLOWED() {
		return ROVER_PAIRS_ARROW_SWITCH_ALLOWED(Locale.getDefault());
	}

	public static String NEW_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NEW_MATCH");
		} catch(MissingResourceException e) {
			msg = "Neues Match";
		}
		return msg;
	}
	public static String NEW_MATCH() {
		return NEW_MATCH(Locale.getDefault());
	}

	public static String REMOVE_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("REMOVE_MATCH");
		} catch(MissingResourceException e) {
			// Plain label; REMOVE_MATCH_WITH_SCORES and SELECT_MATCH_TO_REMOVE read separate keys
			// for the related prompts.
			msg = "Match entfernen";
		}
		return msg;
	}
	public static String REMOVE_MATCH() {
		return REMOVE_MATCH(Locale.getDefault());
	}

	public static String REMOVE_MATCH_WITH_SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("REMOVE_MATCH_WITH_SCORES");
		} catch(MissingResourceException e) {
			// Two-line fallback; the \n is part of the string in both this fallback and
			// getContents.
			msg = "Für dieses Match werden Scores erfasst.\nSoll das Match mit seinen Scores entfernt werden?";
		}
		return msg;
	}
	public static String REMOVE_MATCH_WITH_SCORES() {
		return REMOVE_MATCH_WITH_SCORES(Locale.getDefault());
	}

	public static String SELECT_MATCH_TO_REMOVE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_MATCH_TO_REMOVE");
		} catch(MissingResourceException e) {
			msg = "Bitte wählen Sie zunächst das zu entfernende Match aus!";
		}
		return msg;
	}
	public static String SELECT_MATCH_TO_REMOVE() {
		return SELECT_MATCH_TO_REMOVE(Locale.getDefault());
	}

	public static String SPECIFY_TEAM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIFY_TEAM");
		} catch(MissingResourceException e) {
			msg = "Bitte wählen Sie ein Team aus!";
		}
		return msg;
	}
	public static String SPECIFY_TEAM() {
		return SPECIFY_TEAM(Locale.getDefault());
	}

	public static String SPECIFY_HOME_AND_VISITING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIFY_HOME_AND_VISITING");
		} catch(MissingResourceException e) {
			// Plain prompt; HOME_EQUALS_VISITING is a separate key with its own fallback.
			msg = "Bitte wählen Sie das Heim- und das Gastteam aus!";
		}
		return msg;
	}
	public static String SPECIFY_HOME_AND_VISITING() {
		return SPECIFY_HOME_AND_VISITING(Locale.getDefault());
	}

	public static String HOME_EQUALS_VISITING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HOME_EQUALS_VISITING");
		} catch(MissingResourceException e) {
			msg = "Heim- und Gastteam müssen verschieden sein.";
		}
		return msg;
	}
	public static String HOME_EQUALS_VISITING() {
		return HOME_EQUALS_VISITING(Locale.getDefault());
	}

	public static String SPECIFY_BOARDS_FOR_ALL_SEGMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPECIFY_BOARDS_FOR_ALL_SEGMENTS");
		} catch(MissingResourceException e) {
			msg = "Bitte geben Sie für alle Segmente die Boards an!";
		}
		return msg;
	}
	public static String SPECIFY_BOARDS_FOR_ALL_SEGMENTS() {
		return SPECIFY_BOARDS_FOR_ALL_SEGMENTS(Locale.getDefault());
	}

	/**
	 * round fills {0}; the rewrite and escape handling match the other single-number accessors.
	 */
	public static String ALL_TABLES_OCCUPIED(Locale locale, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ALL_TABLES_OCCUPIED");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "In Runde {0, number} sind bereits alle Tische belegt.";
		}
		msg = formatter().format(msg, locale, round);
		return msg;
	}
	public static String ALL_TABLES_OCCUPIED(int round) {
		return ALL_TABLES_OCCUPIED(Locale.getDefault(), round);
	}

	public static String TABLE_OCCUPIED(Locale locale, int table, int round) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TABLE_OCCUPIED");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			// table becomes {0} and round {1}, so "#1 in #2" turns into "{0, number} in {1,
			// number}" before formatting.
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Der Tisch {0, number} ist in Runde {1, number} bereits belegt.";
		}
		// Arguments are passed as table, round, in the order the placeholders are numbered.
		msg = formatter().format(msg, locale, table, round);
		return msg;
	}
	public static String TABLE_OCCUPIED(int table, int round) {
		return TABLE_OCCUPIED(Locale.getDefault(), table, round);
	}

	public static String ROUND_OF_SECOND_HALF(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROUND_OF_SECOND_HALF");
		} catch(MissingResourceException e) {
			msg = "Runde der zweiten Hälfte";
		}
		return msg;
	}
	public static String ROUND_OF_SECOND_HALF() {
		return ROUND_OF_SECOND_HALF(Locale.getDefault());
	}

	public static String DUPLICATED_BOARDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DUPLICATED_BOARDS");
		} catch(MissingResourceException e) {
			// DUPLICATED_BOARDS is the short label and the _TOOLTIP key holds the longer
			// explanation; both are plain lookups.
			msg = "Duplizierte Boards";
		}
		return msg;
	}
	public static String DUPLICATED_BOARDS() {
		return DUPLICATED_BOARDS(Locale.getDefault());
	}

	public static String DUPLICATED_NOT_POSSIBLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DUPLICATED_NOT_POSSIBLE");
		} catch(MissingResourceException e) {
			msg = "Die Boards dieses Matches können nicht dupliziert werden.";
		}
		return msg;
	}
	public static String DUPLICATED_NOT_POSSIBLE() {
		return DUPLICATED_NOT_POSSIBLE(Locale.getDefault());
	}

	public static String DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP");
		} catch(MissingResourceException e) {
			// Fallback text mirrors the getContents entry; no argument is formatted in.
			msg = "Alle Matches eines Sandkastens spielen dieselben, duplizierten Boards.";
		}
		return msg;
	}
	public static String DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP() {
		return DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
	}

	public static String UNIFORM_BOARDNUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNIFORM_BOARDNUMBERS");
		} catch(MissingResourceException e) {
			msg = "Einheitliche Boardnummern";
		}
		return msg;
	}
	public static String UNIFORM_BOARDNUMBERS() {
		return UNIFORM_BOARDNUMBERS(Locale.getDefault());
	}

	public static String UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP");
		} catch(MissingResourceException e) {
			// Like the other _TOOLTIP accessors this is a separate plain lookup, not derived from
			// its label key.
			msg = "Alle Matches eines Sandkastens verwenden dieselben Boardnummern.";
		}
		return msg;
	}
	public static String UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP() {
		return UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
	}

	public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPLIT_SEGMENTS_IN_TRIANGLE_MATCH");
		} catch(MissingResourceException e) {
			msg = "Segmente im Sandkasten aufteilen";
		}
		return msg;
	}
	public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH() {
		return SPLIT_SEGMENTS_IN_TRIANGLE_MATCH(Locale.getDefault());
	}

	public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP");
		} catch(MissingResourceException e) {
			// Plain lookup; the text has no placeholder.
			msg = "Die Segmente eines Sandkasten-Matches werden auf die beiden Hälften aufgeteilt.";
		}
		return msg;
	}
	public static String SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP() {
		return SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
	}

	public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH");
		} catch(MissingResourceException e) {
			msg = "Richtungswechsel der Paare im Sandkasten";
		}
		return msg;
	}
	public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH() {
		return PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH(Locale.getDefault());
	}

	public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP");
		} catch(MissingResourceException e) {
			// The fallback carries a \n inside the sentence, identical to the getContents entry.
			msg = "Die Paare spielen in der zweiten Hälfte eines Sandkasten-Matches\nin der jeweils anderen Richtung.";
		}
		return msg;
	}
	public static String PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP() {
		return PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP(Locale.getDefault());
	}

	public static String TRIANGLE_MATCH_EVEN_SEGMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRIANGLE_MATCH_EVEN_SEGMENTS");
		} catch(MissingResourceException e) {
			// Two-line fallback with no placeholders, returned without formatting.
			msg = "Werden die Hälften eines Sandkasten-Matches nicht in aufeinander\nfolgenden Runden gespielt, muss die Anzahl der Segmente gerade sein.";
		}
		return msg;
	}
	public static String TRIANGLE_MATCH_EVEN_SEGMENTS() {
		return TRIANGLE_MATCH_EVEN_SEGMENTS(Locale.getDefault());
	}

	public static String NORTH_SOUTH_STATIONARY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORTH_SOUTH_STATIONARY");
		} catch(MissingResourceException e) {
			msg = "Nord-Süd bleibt sitzen";
		}
		return msg;
	}
	public static String NORTH_SOUTH_STATIONARY() {
		return NORTH_SOUTH_STATIONARY(Locale.getDefault());
	}

	public static String NORTH_SOUTH_STATIONARY_TOOLTIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORTH_SOUTH_STATIONARY_TOOLTIP");
		} catch(MissingResourceException e) {
			// The \n in the fallback matches the getContents entry; no argument is inserted.
			msg = "Die Nord-Süd-Paare bleiben an ihrem Tisch sitzen,\nder Tisch richtet sich nach der Teamnummer.";
		}
		return msg;
	}
	public static String NORTH_SOUTH_STATIONARY_TOOLTIP() {
		return NORTH_SOUTH_STATIONARY_TOOLTIP(Locale.getDefault());
	}

	public static String PAIRING_CALCULATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRING_CALCULATION");
		} catch(MissingResourceException e) {
			msg = "Berechnung der Rundeneinteilung";
		}
		return msg;
	}
	public static String PAIRING_CALCULATION() {
		return PAIRING_CALCULATION(Locale.getDefault());
	}

	public static String PAIRING_CALCULATION_RUNNING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRING_CALCULATION_RUNNING");
		} catch(MissingResourceException e) {
			// Plain progress text; PAIRING_CALCULATION_ERROR and NO_POSSIBLE_PAIRINGS read
			// separate keys.
			msg = "Die Rundeneinteilung wird berechnet ...";
		}
		return msg;
	}
	public static String PAIRING_CALCULATION_RUNNING() {
		return PAIRING_CALCULATION_RUNNING(Locale.getDefault());
	}

	public static String PAIRING_CALCULATION_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIRING_CALCULATION_ERROR");
		} catch(MissingResourceException e) {
			msg = "Bei der Berechnung der Rundeneinteilung ist ein Fehler aufgetreten.";
		}
		return msg;
	}
	public static String PAIRING_CALCULATION_ERROR() {
		return PAIRING_CALCULATION_ERROR(Locale.getDefault());
	}

	public static String NO_POSSIBLE_PAIRINGS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_POSSIBLE_PAIRINGS");
		} catch(MissingResourceException e) {
			msg = "Es konnte keine zulässige Rundeneinteilung gefunden werden.";
		}
		return msg;
	}
	public static String NO_POSSIBLE_PAIRINGS() {
		return NO_POSSIBLE_PAIRINGS(Locale.getDefault());
	}

	public static String NO_FURTHER_SWISS_ROUND_POSSIBLE(Locale locale, String swissSystem) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_FURTHER_SWISS_ROUND_POSSIBLE");
			// The argument is a String, so #1 becomes a bare {0} without a number format and
			// swissSystem is passed to the formatter as given.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			// The fallback uses the bare {0} form too, keeping both paths consistent for the
			// String argument.
			msg = "Es ist keine weitere {0}-Runde möglich,\nohne dass sich Begegnungen wiederholen.";
		}
		msg = formatter().format(msg, locale, swissSystem);
		return msg;
	}
	public static String NO_FURTHER_SWISS_ROUND_POSSIBLE(String swissSystem) {
		return NO_FURTHER_SWISS_ROUND_POSSIBLE(Locale.getDefault(), swissSystem);
	}

	public static String SWISS_PROVISIONAL_SOLUTION_FOUND(Locale locale, int seconds) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SWISS_PROVISIONAL_SOLUTION_FOUND");
			// seconds fills {0} with the number form, like the other integer accessors.
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			msg = "Eine vorläufige Rundeneinteilung wurde gefunden.\nDie Suche nach einer besseren läuft noch {0, number} Sekunden.";
		}
		msg = formatter().format(msg, locale, seconds);
		return msg;
	}
	public static String SWISS_PROVISIONAL_SOLUTION_FOUND(int seconds) {
		return SWISS_PROVISIONAL_SOLUTION_FOUND(Locale.getDefault(), seconds);
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Searches first with the loader from classLoader() and the control from
	 * ResourceBundleControl; classLoader() runs before getBundle, so the field is settled by the
	 * time the catch reads it.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Movements", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// A non-null field means the property supplied a loader, so a second search with the
			// caller's default loader may still find the bundle; otherwise the first search
			// already used this class's loader and the exception goes to the accessor's fallback.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Movements", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Builds a new array per call; each key mirrors one accessor and its fallback, and
		// numbered entries are stored in the {n, number} form, which the #1/#2 rewrite leaves
		// unchanged.
		return new Object[][] {
			{ "ROUND", "Runde" },
			{ "ROUNDS", "Runden" },
			{ "LAST_ROUND", "bis Runde" },
			{ "TABLE", "Tisch" },
			{ "TABLES", "Tische" },
			{ "FROM_TABLE", "ab Tisch" },
			{ "BOARD", "Board" },
			{ "BOARDS", "Boards" },
			{ "BOARDSET", "Boardsatz" },
			{ "BOARDS_PER_SEGMENT", "Boards pro Segment" },
			{ "BOARDS_PER_MATCH", "Boards pro Match" },
			{ "SESSION", "Durchgang" },
			{ "SESSION_X", "{0, number}. Durchgang" },
			{ "SESSION_ABBREVIATION", "Dg." },
			{ "SESSION_ABBREVIATION_X", "{0, number}. Dg." },
			{ "ALL_SESSIONS", "Alle Durchgänge" },
			{ "SECTION", "Abteilung" },
			{ "SECTION_ABBREVIATION", "Abt." },
			{ "ALL_SECTIONS", "Alle Abteilungen" },
			{ "SELECT_SECTIONS", "Auswahl der Abteilungen" },
			{ "START_POSITIONS", "Startpositionen" },
			{ "SIT_OUT", "Setzt aus" },
			{ "BYE", "Aussetzrunde" },
			{ "STATIONARY_PAIR", "Sitzenbleibendes Paar" },
			{ "MOVING_PAIR", "Wanderndes Paar" },
			{ "MOVEMENT_CHANGE", "Movement-Änderung" },
			{ "MOVEMENT_WARNING", "Hinweis zum Movement" },
			{ "CONFIRM_SINGLE_SCRAMBLE_ROUND", "Es ist nur die Runde {0, number} zum Scramblen ausgewählt.\nSoll wirklich nur in dieser Runde und nicht auch ab Runde {1, number} gescrambelt werden?" },
			{ "CONFIRM_SESSION_WITH_SCORES_REMOVE_1", "Der Durchgang {0, number} entfällt mit dem neuen Movement,\nobwohl bereits Scores erfasst wurden.\nSollen der Durchgang und seine Scores gelöscht werden?" },
			{ "CONFIRM_SESSION_WITH_SCORES_REMOVE_2", "Die Anzahl der Boards pro Runde ändert sich." },
			{ "CONFIRM_SESSION_WITH_SCORES_REMOVE_3A", "Es wurden bereits Scores bis Runde {0, number} erfasst." },
			{ "CONFIRM_SESSION_WITH_SCORES_REMOVE_3B", "Im Durchgang {0, number} wurden bereits Scores bis Runde {1, number} erfasst." },
			{ "CONFIRM_SESSION_WITH_SCORES_REMOVE_4", "Scores, die nicht zum neuen Movement passen, werden gelöscht.\nSoll das Movement trotzdem geändert werden?" },
			{ "ILLEGAL_TABLE", "Unzulässiger Tisch" },
			{ "ILLEGAL_ROUND", "Unzulässige Runde" },
			{ "ILLEGAL_PAIR", "Unzulässiges Paar" },
			{ "ILLEGAL_PLAYER", "Unzulässiger Spieler" },
			{ "ILLEGAL_BOARDSET", "Unzulässiger Boardsatz" },
			{ "DOUBLE_ENTRY", "Doppelter Eintrag" },
			{ "MULTIPLE_SITOUT_PAIRS", "Mehrere Paare spielen in keiner Runde" },
			{ "MULTIPLE_SITOUT_PLAYERS", "Mehrere Spieler spielen in keiner Runde" },
			{ "MISSING_BOARDSET", "Der Boardsatz {0, number} wird nicht gespielt." },
			{ "MISSING_ROUND", "In der Runde {0, number} wird nicht gespielt." },
			{ "ROVER_PAIRS", "Zusatzpaare" },
			{ "ROVER_PAIR_FROM_ROUND", "{0, number}. Zusatzpaar ab Runde" },
			{ "ROVER_PLAYER_FROM_ROUND", "Zusatzspieler ab Runde" },
			{ "ROVER_PAIRS_DONT_MEET", "Zusatzpaare spielen nicht gegeneinander" },
			{ "ROVER_PAIRS_ARROW_SWITCH_ALLOWED", "Richtungswechsel der Zusatzpaare zulassen" },
			{ "NEW_MATCH", "Neues Match" },
			{ "REMOVE_MATCH", "Match entfernen" },
			{ "REMOVE_MATCH_WITH_SCORES", "Für dieses Match werden Scores erfasst.\nSoll das Match mit seinen Scores entfernt werden?" },
			{ "SELECT_MATCH_TO_REMOVE", "Bitte wählen Sie zunächst das zu entfernende Match aus!" },
			{ "SPECIFY_TEAM", "Bitte wählen Sie ein Team aus!" },
			{ "SPECIFY_HOME_AND_VISITING", "Bitte wählen Sie das Heim- und das Gastteam aus!" },
			{ "HOME_EQUALS_VISITING", "Heim- und Gastteam müssen verschieden sein." },
			{ "SPECIFY_BOARDS_FOR_ALL_SEGMENTS", "Bitte geben Sie für alle Segmente die Boards an!" },
			{ "ALL_TABLES_OCCUPIED", "In Runde {0, number} sind bereits alle Tische belegt." },
			{ "TABLE_OCCUPIED", "Der Tisch {0, number} ist in Runde {1, number} bereits belegt." },
			{ "ROUND_OF_SECOND_HALF", "Runde der zweiten Hälfte" },
			{ "DUPLICATED_BOARDS", "Duplizierte Boards" },
			{ "DUPLICATED_NOT_POSSIBLE", "Die Boards dieses Matches können nicht dupliziert werden." },
			{ "DUPLICATED_BOARDS_IN_TRIANGLE_MATCH_TOOLTIP", "Alle Matches eines Sandkastens spielen dieselben, duplizierten Boards." },
			{ "UNIFORM_BOARDNUMBERS", "Einheitliche Boardnummern" },
			{ "UNIFORM_BOARDNUMBERS_IN_TRIANGLE_MATCH_TOOLTIP", "Alle Matches eines Sandkastens verwenden dieselben Boardnummern." },
			{ "SPLIT_SEGMENTS_IN_TRIANGLE_MATCH", "Segmente im Sandkasten aufteilen" },
			{ "SPLIT_SEGMENTS_IN_TRIANGLE_MATCH_TOOLTIP", "Die Segmente eines Sandkasten-Matches werden auf die beiden Hälften aufgeteilt." },
			{ "PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH", "Richtungswechsel der Paare im Sandkasten" },
			{ "PAIRS_CHANGE_DIRECTION_IN_TRIANGLE_MATCH_TOOLTIP", "Die Paare spielen in der zweiten Hälfte eines Sandkasten-Matches\nin der jeweils anderen Richtung." },
			{ "TRIANGLE_MATCH_EVEN_SEGMENTS", "Werden die Hälften eines Sandkasten-Matches nicht in aufeinander\nfolgenden Runden gespielt, muss die Anzahl der Segmente gerade sein." },
			{ "NORTH_SOUTH_STATIONARY", "Nord-Süd bleibt sitzen" },
			{ "NORTH_SOUTH_STATIONARY_TOOLTIP", "Die Nord-Süd-Paare bleiben an ihrem Tisch sitzen,\nder Tisch richtet sich nach der Teamnummer." },
			{ "PAIRING_CALCULATION", "Berechnung der Rundeneinteilung" },
			{ "PAIRING_CALCULATION_RUNNING", "Die Rundeneinteilung wird berechnet ..." },
			{ "PAIRING_CALCULATION_ERROR", "Bei der Berechnung der Rundeneinteilung ist ein Fehler aufgetreten." },
			{ "NO_POSSIBLE_PAIRINGS", "Es konnte keine zulässige Rundeneinteilung gefunden werden." },
			{ "NO_FURTHER_SWISS_ROUND_POSSIBLE", "Es ist keine weitere {0}-Runde möglich,\nohne dass sich Begegnungen wiederholen." },
			{ "SWISS_PROVISIONAL_SOLUTION_FOUND", "Eine vorläufige Rundeneinteilung wurde gefunden.\nDie Suche nach einer besseren läuft noch {0, number} Sekunden." },
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// asSubclass throws ClassCastException when the named class is not a
					// ClassLoader; like a missing class or a failing no-argument constructor it
					// lands in the catch below.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					// Caching this class's loader after a failure means the property is read and
					// the reflection attempted only once.
					classLoader = Movements.class.getClassLoader();
				}
				return classLoader;
			} else {
				// Nothing is cached here, so the property is read again on each lookup while it
				// stays unset, and the null field keeps getResourceBundle from retrying.
				return Movements.class.getClassLoader();
			}
		}
	}

	private static final LocaleMessageFormatter formatter() {
		// Created on the first formatted message; later calls reuse the same instance for every
		// locale.
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}
}
