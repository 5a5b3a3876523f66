/*
 * Supplies the program's user-interface texts through static accessors that look up fixed keys in
 * the "Bridgemate" resource bundle for a locale. If a lookup throws MissingResourceException, the
 * accessor returns a built-in German text instead. Overloads without a locale delegate with
 * Locale.getDefault(). Parameterized accessors first rewrite translator markers (#1, #2, #3) into
 * brace placeholders and "#_" into a literal hash, then hand the pattern and arguments to one
 * lazily created shared formatter. Bundle loading goes through getResourceBundle, which can use a
 * class loader named by a system property and retries without it on failure. The class is itself a
 * ListResourceBundle whose getContents table holds German texts under the keys the accessors use.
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
 * Because it extends ListResourceBundle, an instance answers getString from its getContents table,
 * and that method is protected final, so a subclass cannot replace the table. The static accessors
 * never use an instance directly. They call getResourceBundle, which asks ResourceBundle.getBundle
 * for the base name "Bridgemate" under ResourceBundleControl.getControl(). Whatever bundle that
 * resolves to supplies the text.
 */
public class Bridgemate extends ListResourceBundle {
    //////////////////////////////////////////////////////////////////////////////// Bridgemate /////

    public static String BRIDGEMATE_SETTINGS() { return SETTINGS_OF(BRIDGEMATE()); }

    ///////////////////////////////////////////////////////////////////////////// Abbruchbehandlung /////

    public static String CRASH_WIZARD() { return CRASH_WIZARD(BRIDGEMATE()); }

    /**
     * Combines two lookups. BCS() supplies the program name, and CRASH_WIZARD_RUNNING(String)
     * inserts it as argument 0. Both read Locale.getDefault() at the moment of the call.
     */
    public static String CRASH_WIZARD_BCS_RUNNING() { return CRASH_WIZARD_RUNNING(BCS()); }
    /**
     * The restart question receives the full localized BCS() name, not the short literal that the
     * shutdown title and failure texts below pass.
     */
    public static String CRASH_WIZARD_ASK_RESTART() { return CRASH_WIZARD_ASK_RESTART(BCS()); }
    /**
     * The name is looked up afresh on each call, so no composed text is held anywhere that would
     * need refreshing after a locale or bundle change.
     */
    public static String CRASH_WIZARD_BCS_CRASHED() { return CRASH_WIZARD_CRASHED(BCS()); }
    /**
     * The CRASH_WIZARD_KILL pattern refers to argument 0 in two places, so this single BCS() value
     * is used for both the advice sentence and the closing question.
     */
    public static String CRASH_WIZARD_BCS_KILL() { return CRASH_WIZARD_KILL(BCS()); }

    /**
     * Unlike its neighbours, this passes the fixed text "Bridgemate" instead of BRIDGEMATE(). The
     * inserted program name therefore stays the same whatever the BRIDGEMATE bundle entry says.
     */
    public static String CRASH_WIZARD_REINIT() { return CRASH_WIZARD_REINIT("Bridgemate"); }
    /**
     * Uses the localized BRIDGEMATE() name as argument 0. The fallback pattern puts {0} directly
     * before a hyphen, so with the default name the placeholder is filled with "Bridgemate" in
     * front of "-Neustart".
     */
    public static String RESTART_ROUND() { return RESTART_ROUND(BRIDGEMATE()); }

    /**
     * Wraps BREAK_FIX() in literal double quotes before formatting. The quotes belong to the
     * argument, so every translation gets them whether or not its own pattern adds any. Argument 0
     * is BRIDGEMATE() as the host, and argument 1 is the quoted function name. With default texts,
     * the {1} slot receives "Störungsbehebung" including its quotes.
     */
    public static String CRASH_WIZARD_RECOVER() { return CRASH_WIZARD_RECOVER(BRIDGEMATE(), "\"" + BREAK_FIX() + "\""); }
    /**
     * Quotes BREAK_FIX() the same way as the recover message, but argument 0 is the BCS() program
     * name, since this text announces that the program is being restarted.
     */
    public static String CRASH_WIZARD_RESTART() { return CRASH_WIZARD_RESTART(BCS(), "\"" + BREAK_FIX() + "\""); }

    ////////////////////////////////////////////////////////////////////// Bridgemate Control Software /////

    public static String BCS_SHUTDOWN() { return SHUTDOWN(BCS()); }
    /**
     * The title receives the literal abbreviation "BCS" rather than the localized BCS() name used
     * by the body text above, so a translated BCS entry does not change the title.
     */
    public static String BCS_SHUTDOWN_TITLE() { return SHUTDOWN_TITLE("BCS"); }
    /**
     * The success message goes back to the full localized BCS() name.
     */
    public static String BCS_SHUTDOWN_SUCCESS() { return SHUTDOWN_SUCCESS(BCS()); }
    /**
     * Like the shutdown title, the failure text is given the literal abbreviation and is
     * independent of the BCS bundle entry.
     */
    public static String BCS_SHUTDOWN_FAIL() { return SHUTDOWN_FAIL("BCS"); }

    /**
     * The four start texts all take BCS() as their single argument and differ only in the key that
     * the pattern accessor looks up.
     */
    public static String BCS_START_SUCCESS() { return START_SUCCESS(BCS()); }
    public static String BCS_START_FAIL() { return START_FAIL(BCS()); }
    public static String BCS_START() { return START(BCS()); }
    public static String BCS_START_TITLE() { return START_TITLE(BCS()); }

    /**
     * Appends a fixed parenthesized executable file name to BCS() before formatting. The file name
     * therefore reaches the LOCALIZE_PROGRAM pattern as part of argument 0, and no translation of
     * either key can change it.
     */
    public static String LOCALIZE_BCS() { return LOCALIZE_PROGRAM(BCS() + " (BMPro.exe)"); }

    ///////////////////////////////////////////////////////////////////////////////////// Sprachkern /////

    public static String SETTINGS_OF(Locale locale, String program) {
        // Declared outside the try so that either the normalized bundle text or the catch fallback
        // reaches the single format call at the end.
        String pattern;
        // The try covers getResourceBundle as well as getString. A bundle that cannot be found at
        // all also raises MissingResourceException here and leads to the fallback pattern, not to
        // an error for the caller.
        try {
            // ResourceBundle.getString searches the parent chain before throwing, so the fallback
            // is used only when no bundle in that chain has the key. A non-String value under the
            // key would raise ClassCastException, which this catch does not handle.
            pattern = getResourceBundle(locale).getString("SETTINGS_OF");
            // Translators write #1 for the first argument. The negative lookahead rejects a match
            // when a digit follows, so "#1" becomes "{0}" while "#10" or "#12" stay untouched.
            // replaceAll replaces every standalone "#1", and braces have no special meaning in a
            // replacement string, so "{0}" is inserted as written.
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            // Must run after the marker rewrite so that "#_" can escape a literal hash. A bundle
            // value "#_1" does not match the marker pattern, then becomes "#1" here and reaches
            // the formatter as plain text. Swapping the two steps would turn that same "#_1" into
            // "{0}".
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            // The fallback is already written with brace placeholders, so it skips the marker
            // rewriting. It repeats the getContents entry for the same key.
            pattern = "{0}-Einstellungen";
        }
        // Every pattern accessor ends in this shared formatter, which receives the chosen locale
        // together with the pattern. Here the program name is the only argument and fills {0}.
        return formatter().format(pattern, locale, program);
    }
    /**
     * BRIDGEMATE_SETTINGS relies on this overload, which resolves the pattern against the JVM
     * default locale as read at call time.
     */
    public static String SETTINGS_OF(String program) { return SETTINGS_OF(Locale.getDefault(), program); }

    /**
     * Shows the shape of the plain accessors that follow. Each call loads the bundle through
     * getResourceBundle and reads one key, returning the hard-coded German text if either step
     * throws MissingResourceException. A null locale makes ResourceBundle.getBundle throw
     * NullPointerException, which neither this catch nor getResourceBundle handles. Nothing is
     * cached in this class.
     */
    public static String BRIDGEMATE(Locale locale) {
        // Plain values are returned as stored, with no marker rewriting and no formatter. A "#_",
        // "#1" or brace in such a value therefore appears literally in the text shown.
        try { return getResourceBundle(locale).getString("BRIDGEMATE"); }
        catch (MissingResourceException e) { return "Bridgemate"; }
    }
    /**
     * Supplies the program name for the settings title, the crash wizard introduction, the
     * restart-round label and the recover message built at the top of the class. It is not used
     * for the reinit prompt, which passes a literal.
     */
    public static String BRIDGEMATE() { return BRIDGEMATE(Locale.getDefault()); }

    /**
     * BRIDGEMATE2, BRIDGEMATE3 and BRIDGEMATE_PRO are separate keys and are not built from
     * BRIDGEMATE(), so each model name needs its own translation entry.
     */
    public static String BRIDGEMATE2(Locale locale) {
        try { return getResourceBundle(locale).getString("BRIDGEMATE2"); }
        catch (MissingResourceException e) { return "Bridgemate II"; }
    }
    public static String BRIDGEMATE2() { return BRIDGEMATE2(Locale.getDefault()); }

    public static String BRIDGEMATE3(Locale locale) {
        try { return getResourceBundle(locale).getString("BRIDGEMATE3"); }
        catch (MissingResourceException e) { return "Bridgemate III"; }
    }
    public static String BRIDGEMATE3() { return BRIDGEMATE3(Locale.getDefault()); }

    public static String BRIDGEMATE_PRO(Locale locale) {
        try { return getResourceBundle(locale).getString("BRIDGEMATE_PRO"); }
        catch (MissingResourceException e) { return "Bridgemate Pro"; }
    }
    public static String BRIDGEMATE_PRO() { return BRIDGEMATE_PRO(Locale.getDefault()); }

    /**
     * The combined-operation labels spell out both model names inside one fixed text instead of
     * composing BRIDGEMATE2() and the other name accessors, so a translation must repeat the names
     * itself.
     */
    public static String CONCURRENT_PRO_II(Locale locale) {
        try { return getResourceBundle(locale).getString("CONCURRENT_PRO_II"); }
        catch (MissingResourceException e) { return "Parallelbetrieb Bridgemate II und Bridgemate Pro"; }
    }
    public static String CONCURRENT_PRO_II() { return CONCURRENT_PRO_II(Locale.getDefault()); }

    public static String CONCURRENT_II_III(Locale locale) {
        try { return getResourceBundle(locale).getString("CONCURRENT_II_III"); }
        catch (MissingResourceException e) { return "Parallelbetrieb Bridgemate III und Bridgemate II"; }
    }
    public static String CONCURRENT_II_III() { return CONCURRENT_II_III(Locale.getDefault()); }

    /**
     * Source of the program name for the BCS_* and crash-wizard composites. Its full-name fallback
     * differs from the abbreviation that some composites pass as a literal.
     */
    public static String BCS(Locale locale) {
        try { return getResourceBundle(locale).getString("BCS"); }
        catch (MissingResourceException e) { return "Bridgemate Control Software"; }
    }
    public static String BCS() { return BCS(Locale.getDefault()); }

    /**
     * A hyphenated fixed compound. It is unrelated to the "{0}-System" wording that
     * FETCH_ALL_SCORES_MESSAGE builds from its argument.
     */
    public static String BRIDGEMATE_SYSTEM(Locale locale) {
        try { return getResourceBundle(locale).getString("BRIDGEMATE_SYSTEM"); }
        catch (MissingResourceException e) { return "Bridgemate-System"; }
    }
    public static String BRIDGEMATE_SYSTEM() { return BRIDGEMATE_SYSTEM(Locale.getDefault()); }

    public static String FREQUENCY(Locale locale) {
        try { return getResourceBundle(locale).getString("FREQUENCY"); }
        catch (MissingResourceException e) { return "Abfrageintervall"; }
    }
    public static String FREQUENCY() { return FREQUENCY(Locale.getDefault()); }

    /**
     * The fallback sentence embeds the abbreviation as fixed text rather than inserting BCS(), so
     * this stays a plain value without an argument.
     */
    public static String AUTOSHUTDOWN(Locale locale) {
        try { return getResourceBundle(locale).getString("AUTOSHUTDOWN"); }
        catch (MissingResourceException e) { return "BCS beendet sich selbst nach Abmeldung des letzten Geräts"; }
    }
    public static String AUTOSHUTDOWN() { return AUTOSHUTDOWN(Locale.getDefault()); }

    public static String CLEANUP_SERVER(Locale locale) {
        try { return getResourceBundle(locale).getString("CLEANUP_SERVER"); }
        catch (MissingResourceException e) { return "Aufräumen des Bridgemate-Servers bei Beendigung"; }
    }
    public static String CLEANUP_SERVER() { return CLEANUP_SERVER(Locale.getDefault()); }

    /**
     * Also embeds the abbreviation as fixed text. Changing the BCS bundle entry does not alter
     * this label.
     */
    public static String EXTERNAL_UPDATE(Locale locale) {
        try { return getResourceBundle(locale).getString("EXTERNAL_UPDATE"); }
        catch (MissingResourceException e) { return "Korrigierte Scores an BCS übertragen"; }
    }
    public static String EXTERNAL_UPDATE() { return EXTERNAL_UPDATE(Locale.getDefault()); }

    /**
     * Looked up separately from AUTO_DELETE_2. The German fallbacks read as the words before and
     * after a count of days, so a bundle that provides only one of the two keys yields one
     * translated half and one German half.
     */
    public static String AUTO_DELETE_1(Locale locale) {
        try { return getResourceBundle(locale).getString("AUTO_DELETE_1"); }
        catch (MissingResourceException e) { return "Löschen alter Datenbanken nach"; }
    }
    public static String AUTO_DELETE_1() { return AUTO_DELETE_1(Locale.getDefault()); }

    public static String AUTO_DELETE_2(Locale locale) {
        try { return getResourceBundle(locale).getString("AUTO_DELETE_2"); }
        catch (MissingResourceException e) { return "Tagen"; }
    }
    public static String AUTO_DELETE_2() { return AUTO_DELETE_2(Locale.getDefault()); }

    public static String SHOW_RESULTS_OF_OTHER_TABLES(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_RESULTS_OF_OTHER_TABLES"); }
        catch (MissingResourceException e) { return "Ergebnisse anderer Tische anzeigen"; }
    }
    public static String SHOW_RESULTS_OF_OTHER_TABLES() { return SHOW_RESULTS_OF_OTHER_TABLES(Locale.getDefault()); }

    public static String ALSO_IN_TEAM_TOURNAMENTS(Locale locale) {
        try { return getResourceBundle(locale).getString("ALSO_IN_TEAM_TOURNAMENTS"); }
        catch (MissingResourceException e) { return "Auch in Teamturnieren"; }
    }
    public static String ALSO_IN_TEAM_TOURNAMENTS() { return ALSO_IN_TEAM_TOURNAMENTS(Locale.getDefault()); }

    public static String SHOW_OWN_RESULT(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_OWN_RESULT"); }
        catch (MissingResourceException e) { return "Inklusive eigenem Ergebnis"; }
    }
    public static String SHOW_OWN_RESULT() { return SHOW_OWN_RESULT(Locale.getDefault()); }

    public static String REPEAT_RESULTS(Locale locale) {
        try { return getResourceBundle(locale).getString("REPEAT_RESULTS"); }
        catch (MissingResourceException e) { return "Wiederholung der Ergebnisanzeige ermöglichen"; }
    }
    public static String REPEAT_RESULTS() { return REPEAT_RESULTS(Locale.getDefault()); }

    public static String SHOW_PERCENTAGE(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_PERCENTAGE"); }
        catch (MissingResourceException e) { return "Ergebnis in Prozent anzeigen"; }
    }
    public static String SHOW_PERCENTAGE() { return SHOW_PERCENTAGE(Locale.getDefault()); }

    /**
     * The three RESULTS_METHOD_* labels below are separate keys that nothing here links to this
     * one, so each needs its own bundle entry.
     */
    public static String ENTER_RESULTS_METHOD(Locale locale) {
        try { return getResourceBundle(locale).getString("ENTER_RESULTS_METHOD"); }
        catch (MissingResourceException e) { return "Ergebniseingabe"; }
    }
    public static String ENTER_RESULTS_METHOD() { return ENTER_RESULTS_METHOD(Locale.getDefault()); }

    public static String RESULTS_METHOD_OVER_UNDER_TRICKS(Locale locale) {
        try { return getResourceBundle(locale).getString("RESULTS_METHOD_OVER_UNDER_TRICKS"); }
        catch (MissingResourceException e) { return "Überstiche/Faller"; }
    }
    public static String RESULTS_METHOD_OVER_UNDER_TRICKS() { return RESULTS_METHOD_OVER_UNDER_TRICKS(Locale.getDefault()); }

    public static String RESULTS_METHOD_GAINED_TRICKS(Locale locale) {
        try { return getResourceBundle(locale).getString("RESULTS_METHOD_GAINED_TRICKS"); }
        catch (MissingResourceException e) { return "Stichzahl"; }
    }
    public static String RESULTS_METHOD_GAINED_TRICKS() { return RESULTS_METHOD_GAINED_TRICKS(Locale.getDefault()); }

    public static String RESULTS_METHOD_AMERICAN(Locale locale) {
        try { return getResourceBundle(locale).getString("RESULTS_METHOD_AMERICAN"); }
        catch (MissingResourceException e) { return "Stichzahl/Faller"; }
    }
    public static String RESULTS_METHOD_AMERICAN() { return RESULTS_METHOD_AMERICAN(Locale.getDefault()); }

    public static String BOARD_RESULT_REENTRY(Locale locale) {
        try { return getResourceBundle(locale).getString("BOARD_RESULT_REENTRY"); }
        catch (MissingResourceException e) { return "Änderung erlaubt"; }
    }
    public static String BOARD_RESULT_REENTRY() { return BOARD_RESULT_REENTRY(Locale.getDefault()); }

    public static String SCORE_RECAP(Locale locale) {
        try { return getResourceBundle(locale).getString("SCORE_RECAP"); }
        catch (MissingResourceException e) { return "Ergebnisse einsehen"; }
    }
    public static String SCORE_RECAP() { return SCORE_RECAP(Locale.getDefault()); }

    /**
     * A separate key from DOUBLE_COLUMN even though both German fallbacks speak of two columns.
     * Translating one does not change the other.
     */
    public static String SHOW_RESULTS_IN_2_COLUMNS(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_RESULTS_IN_2_COLUMNS"); }
        catch (MissingResourceException e) { return "Zweispaltige Ergebnisanzeige"; }
    }
    public static String SHOW_RESULTS_IN_2_COLUMNS() { return SHOW_RESULTS_IN_2_COLUMNS(Locale.getDefault()); }

    public static String SUIT_SYMBOLS(Locale locale) {
        try { return getResourceBundle(locale).getString("SUIT_SYMBOLS"); }
        catch (MissingResourceException e) { return "Farbsymbole"; }
    }
    public static String SUIT_SYMBOLS() { return SUIT_SYMBOLS(Locale.getDefault()); }

    public static String LETTERS(Locale locale) {
        try { return getResourceBundle(locale).getString("LETTERS"); }
        catch (MissingResourceException e) { return "Buchstaben"; }
    }
    public static String LETTERS() { return LETTERS(Locale.getDefault()); }

    public static String SCORE_POINTS(Locale locale) {
        try { return getResourceBundle(locale).getString("SCORE_POINTS"); }
        catch (MissingResourceException e) { return "Ergebnis aus Sicht von"; }
    }
    public static String SCORE_POINTS() { return SCORE_POINTS(Locale.getDefault()); }

    public static String SCORE_POINTS_NORTH_SOUTH(Locale locale) {
        try { return getResourceBundle(locale).getString("SCORE_POINTS_NORTH_SOUTH"); }
        catch (MissingResourceException e) { return "Nord-Süd"; }
    }
    public static String SCORE_POINTS_NORTH_SOUTH() { return SCORE_POINTS_NORTH_SOUTH(Locale.getDefault()); }

    public static String SCORE_POINTS_DECLARER(Locale locale) {
        try { return getResourceBundle(locale).getString("SCORE_POINTS_DECLARER"); }
        catch (MissingResourceException e) { return "Alleinspieler"; }
    }
    public static String SCORE_POINTS_DECLARER() { return SCORE_POINTS_DECLARER(Locale.getDefault()); }

    /**
     * LEAD_CARD and VALIDATE_LEAD_CARD are independent lookups; neither text is composed from the
     * other.
     */
    public static String LEAD_CARD(Locale locale) {
        try { return getResourceBundle(locale).getString("LEAD_CARD"); }
        catch (MissingResourceException e) { return "Eingabe des Ausspiels"; }
    }
    public static String LEAD_CARD() { return LEAD_CARD(Locale.getDefault()); }

    public static String VALIDATE_LEAD_CARD(Locale locale) {
        try { return getResourceBundle(locale).getString("VALIDATE_LEAD_CARD"); }
        catch (MissingResourceException e) { return "Validieren"; }
    }
    public static String VALIDATE_LEAD_CARD() { return VALIDATE_LEAD_CARD(Locale.getDefault()); }

    public static String BOARD_ORDER(Locale locale) {
        try { return getResourceBundle(locale).getString("BOARD_ORDER"); }
        catch (MissingResourceException e) { return "Reihenfolge"; }
    }
    public static String BOARD_ORDER() { return BOARD_ORDER(Locale.getDefault()); }

    public static String BOARD_ORDER_VERIFICATION(Locale locale) {
        try { return getResourceBundle(locale).getString("BOARD_ORDER_VERIFICATION"); }
        catch (MissingResourceException e) { return "Bestätigung bei Abweichen von der Boardreihenfolge"; }
    }
    public static String BOARD_ORDER_VERIFICATION() { return BOARD_ORDER_VERIFICATION(Locale.getDefault()); }

    public static String MEMBER_NUMBERS(Locale locale) {
        try { return getResourceBundle(locale).getString("MEMBER_NUMBERS"); }
        catch (MissingResourceException e) { return "Mitgliedsnummern"; }
    }
    public static String MEMBER_NUMBERS() { return MEMBER_NUMBERS(Locale.getDefault()); }

    public static String ENTER_MEMBER_NUMBERS(Locale locale) {
        try { return getResourceBundle(locale).getString("ENTER_MEMBER_NUMBERS"); }
        catch (MissingResourceException e) { return "Eingabe der Mitgliedsnummern"; }
    }
    public static String ENTER_MEMBER_NUMBERS() { return ENTER_MEMBER_NUMBERS(Locale.getDefault()); }

    public static String ENTER_MEMBER_NUMBERS_MANDATORY(Locale locale) {
        try { return getResourceBundle(locale).getString("ENTER_MEMBER_NUMBERS_MANDATORY"); }
        catch (MissingResourceException e) { return "Erforderlich"; }
    }
    public static String ENTER_MEMBER_NUMBERS_MANDATORY() { return ENTER_MEMBER_NUMBERS_MANDATORY(Locale.getDefault()); }

    public static String PLAYER_NUMBER_ENTRY_DURING_PLAY(Locale locale) {
        try { return getResourceBundle(locale).getString("PLAYER_NUMBER_ENTRY_DURING_PLAY"); }
        catch (MissingResourceException e) { return "Eingabe der Mitgliedsnummern während lfd. Runde"; }
    }
    public static String PLAYER_NUMBER_ENTRY_DURING_PLAY() { return PLAYER_NUMBER_ENTRY_DURING_PLAY(Locale.getDefault()); }

    public static String PLAYER_NUMBER(Locale locale) {
        try { return getResourceBundle(locale).getString("PLAYER_NUMBER"); }
        catch (MissingResourceException e) { return "Spielernummer"; }
    }
    public static String PLAYER_NUMBER() { return PLAYER_NUMBER(Locale.getDefault()); }

    public static String TEAM_PLAYER_NUMBER(Locale locale) {
        try { return getResourceBundle(locale).getString("TEAM_PLAYER_NUMBER"); }
        catch (MissingResourceException e) { return "Teambezogene Nummer"; }
    }
    public static String TEAM_PLAYER_NUMBER() { return TEAM_PLAYER_NUMBER(Locale.getDefault()); }

    public static String TEAM_ADDING_SUBSTITUTE_PLAYERS(Locale locale) {
        try { return getResourceBundle(locale).getString("TEAM_ADDING_SUBSTITUTE_PLAYERS"); }
        catch (MissingResourceException e) { return "Hinzufügen von Ersatzspielern erlaubt"; }
    }
    public static String TEAM_ADDING_SUBSTITUTE_PLAYERS() { return TEAM_ADDING_SUBSTITUTE_PLAYERS(Locale.getDefault()); }

    /**
     * NORTH_TOP and NORTH_BOTTOM further down are separate keys and are not derived from this
     * label.
     */
    public static String ORIENTATION(Locale locale) {
        try { return getResourceBundle(locale).getString("ORIENTATION"); }
        catch (MissingResourceException e) { return "Ausrichtung"; }
    }
    public static String ORIENTATION() { return ORIENTATION(Locale.getDefault()); }

    public static String CONFIRM_STARTING_POSITIONS(Locale locale) {
        try { return getResourceBundle(locale).getString("CONFIRM_STARTING_POSITIONS"); }
        catch (MissingResourceException e) { return "Startpositionen bestätigen"; }
    }
    public static String CONFIRM_STARTING_POSITIONS() { return CONFIRM_STARTING_POSITIONS(Locale.getDefault()); }

    /**
     * Only the label is supplied. No unit or duration value is formatted into it, so callers add
     * any number themselves.
     */
    public static String DISPLAY_TIME(Locale locale) {
        try { return getResourceBundle(locale).getString("DISPLAY_TIME"); }
        catch (MissingResourceException e) { return "Anzeigedauer"; }
    }
    public static String DISPLAY_TIME() { return DISPLAY_TIME(Locale.getDefault()); }

    public static String AUTO_POWER_OFF_TIME(Locale locale) {
        try { return getResourceBundle(locale).getString("AUTO_POWER_OFF_TIME"); }
        catch (MissingResourceException e) { return "Ausschaltzeit"; }
    }
    public static String AUTO_POWER_OFF_TIME() { return AUTO_POWER_OFF_TIME(Locale.getDefault()); }

    public static String VERIFICATION_TIME(Locale locale) {
        try { return getResourceBundle(locale).getString("VERIFICATION_TIME"); }
        catch (MissingResourceException e) { return "Bestätigungsaufforderung"; }
    }
    public static String VERIFICATION_TIME() { return VERIFICATION_TIME(Locale.getDefault()); }

    public static String SECURITY(Locale locale) {
        try { return getResourceBundle(locale).getString("SECURITY"); }
        catch (MissingResourceException e) { return "Sicherheit"; }
    }
    public static String SECURITY() { return SECURITY(Locale.getDefault()); }

    public static String PIN_CODE(Locale locale) {
        try { return getResourceBundle(locale).getString("PIN_CODE"); }
        catch (MissingResourceException e) { return "PIN-Code"; }
    }
    public static String PIN_CODE() { return PIN_CODE(Locale.getDefault()); }

    /**
     * The fallback uses a fixed abbreviation inside the sentence. As a plain accessor, it has no
     * placeholder through which a role name could be inserted.
     */
    public static String CONFIRM_NOT_PLAYED(Locale locale) {
        try { return getResourceBundle(locale).getString("CONFIRM_NOT_PLAYED"); }
        catch (MissingResourceException e) { return "TL muss Auslassen von Boards bestätigen"; }
    }
    public static String CONFIRM_NOT_PLAYED() { return CONFIRM_NOT_PLAYED(Locale.getDefault()); }

    public static String AUTO_SHOW_SCORE(Locale locale) {
        try { return getResourceBundle(locale).getString("AUTO_SHOW_SCORE"); }
        catch (MissingResourceException e) { return "Automatische Anzeige der Scores nach Rundenende"; }
    }
    public static String AUTO_SHOW_SCORE() { return AUTO_SHOW_SCORE(Locale.getDefault()); }

    public static String SCORE_CORRECTION(Locale locale) {
        try { return getResourceBundle(locale).getString("SCORE_CORRECTION"); }
        catch (MissingResourceException e) { return "Korrektur der eingegebenen Scores der laufenden Runde ermöglichen"; }
    }
    public static String SCORE_CORRECTION() { return SCORE_CORRECTION(Locale.getDefault()); }

    public static String VIEW_HAND_RECORD(Locale locale) {
        try { return getResourceBundle(locale).getString("VIEW_HAND_RECORD"); }
        catch (MissingResourceException e) { return "Anzeige der Verteilungen ermöglichen"; }
    }
    public static String VIEW_HAND_RECORD() { return VIEW_HAND_RECORD(Locale.getDefault()); }

    public static String VIEW_DOUBLE_DUMMY(Locale locale) {
        try { return getResourceBundle(locale).getString("VIEW_DOUBLE_DUMMY"); }
        catch (MissingResourceException e) { return "Anzeige der Double-Dummy-Analyse ermöglichen"; }
    }
    public static String VIEW_DOUBLE_DUMMY() { return VIEW_DOUBLE_DUMMY(Locale.getDefault()); }

    public static String ENABLE_RESET(Locale locale) {
        try { return getResourceBundle(locale).getString("ENABLE_RESET"); }
        catch (MissingResourceException e) { return "Reset ermöglichen"; }
    }
    public static String ENABLE_RESET() { return ENABLE_RESET(Locale.getDefault()); }

    public static String DISPLAY(Locale locale) {
        try { return getResourceBundle(locale).getString("DISPLAY"); }
        catch (MissingResourceException e) { return "Anzeige"; }
    }
    public static String DISPLAY() { return DISPLAY(Locale.getDefault()); }

    public static String REMAINING_BOARDS(Locale locale) {
        try { return getResourceBundle(locale).getString("REMAINING_BOARDS"); }
        catch (MissingResourceException e) { return "Anzahl verbleibender Boards anzeigen"; }
    }
    public static String REMAINING_BOARDS() { return REMAINING_BOARDS(Locale.getDefault()); }

    public static String SHOW_PLAYER_NAMES(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_PLAYER_NAMES"); }
        catch (MissingResourceException e) { return "Spielernamen"; }
    }
    public static String SHOW_PLAYER_NAMES() { return SHOW_PLAYER_NAMES(Locale.getDefault()); }

    public static String NEXT_SEATINGS(Locale locale) {
        try { return getResourceBundle(locale).getString("NEXT_SEATINGS"); }
        catch (MissingResourceException e) { return "Wechselanweisungen anzeigen"; }
    }
    public static String NEXT_SEATINGS() { return NEXT_SEATINGS(Locale.getDefault()); }

    public static String AUTO_BOARD_NUMBER(Locale locale) {
        try { return getResourceBundle(locale).getString("AUTO_BOARD_NUMBER"); }
        catch (MissingResourceException e) { return "Boardnummer vorbelegen"; }
    }
    public static String AUTO_BOARD_NUMBER() { return AUTO_BOARD_NUMBER(Locale.getDefault()); }

    public static String FIRST_BOARD_MANUALLY(Locale locale) {
        try { return getResourceBundle(locale).getString("FIRST_BOARD_MANUALLY"); }
        catch (MissingResourceException e) { return "Keine Vorbelegung für das erste Board"; }
    }
    public static String FIRST_BOARD_MANUALLY() { return FIRST_BOARD_MANUALLY(Locale.getDefault()); }

    public static String ENTER_HAND_RECORD(Locale locale) {
        try { return getResourceBundle(locale).getString("ENTER_HAND_RECORD"); }
        catch (MissingResourceException e) { return "Eingabe der Verteilungen"; }
    }
    public static String ENTER_HAND_RECORD() { return ENTER_HAND_RECORD(Locale.getDefault()); }

    public static String GAME_SUMMARY(Locale locale) {
        try { return getResourceBundle(locale).getString("GAME_SUMMARY"); }
        catch (MissingResourceException e) { return "Privatscore nach letzter Runde anzeigen"; }
    }
    public static String GAME_SUMMARY() { return GAME_SUMMARY(Locale.getDefault()); }

    public static String ROWS(Locale locale) {
        try { return getResourceBundle(locale).getString("ROWS"); }
        catch (MissingResourceException e) { return "Zeilen"; }
    }
    public static String ROWS() { return ROWS(Locale.getDefault()); }

    public static String SINGLE_COLUMN(Locale locale) {
        try { return getResourceBundle(locale).getString("SINGLE_COLUMN"); }
        catch (MissingResourceException e) { return "Einspaltig"; }
    }
    public static String SINGLE_COLUMN() { return SINGLE_COLUMN(Locale.getDefault()); }

    /**
     * Its fallback is a shorter wording than SHOW_RESULTS_IN_2_COLUMNS, and the two are looked up
     * under different keys.
     */
    public static String DOUBLE_COLUMN(Locale locale) {
        try { return getResourceBundle(locale).getString("DOUBLE_COLUMN"); }
        catch (MissingResourceException e) { return "Zweispaltig"; }
    }
    public static String DOUBLE_COLUMN() { return DOUBLE_COLUMN(Locale.getDefault()); }

    /**
     * SHOW_NONE through SHOW_AFTER_SESSION_END are separate labels. A list built from them
     * performs one bundle lookup per entry, since nothing is cached here.
     */
    public static String SHOW_NONE(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_NONE"); }
        catch (MissingResourceException e) { return "Keine Anzeige"; }
    }
    public static String SHOW_NONE() { return SHOW_NONE(Locale.getDefault()); }

    public static String SHOW_BEFORE_EACH_ROUND(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_BEFORE_EACH_ROUND"); }
        catch (MissingResourceException e) { return "In jeder Runde"; }
    }
    public static String SHOW_BEFORE_EACH_ROUND() { return SHOW_BEFORE_EACH_ROUND(Locale.getDefault()); }

    public static String SHOW_BEFORE_FIRST_ROUND(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_BEFORE_FIRST_ROUND"); }
        catch (MissingResourceException e) { return "Nur in erster Runde"; }
    }
    public static String SHOW_BEFORE_FIRST_ROUND() { return SHOW_BEFORE_FIRST_ROUND(Locale.getDefault()); }

    public static String SHOW_AFTER_EACH_ROUND(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_AFTER_EACH_ROUND"); }
        catch (MissingResourceException e) { return "Nach jeder Runde"; }
    }
    public static String SHOW_AFTER_EACH_ROUND() { return SHOW_AFTER_EACH_ROUND(Locale.getDefault()); }

    public static String SHOW_AFTER_SESSION_END(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_AFTER_SESSION_END"); }
        catch (MissingResourceException e) { return "Nach Durchgangsende"; }
    }
    public static String SHOW_AFTER_SESSION_END() { return SHOW_AFTER_SESSION_END(Locale.getDefault()); }

    public static String SHOW_ALWAYS(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_ALWAYS"); }
        catch (MissingResourceException e) { return "Immer"; }
    }
    public static String SHOW_ALWAYS() { return SHOW_ALWAYS(Locale.getDefault()); }

    public static String SHOW_OWN_RESULT_ONLY(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_OWN_RESULT_ONLY"); }
        catch (MissingResourceException e) { return "Nur eigenes Ergebnis"; }
    }
    public static String SHOW_OWN_RESULT_ONLY() { return SHOW_OWN_RESULT_ONLY(Locale.getDefault()); }

    public static String SHOW_ALL_RESULTS(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_ALL_RESULTS"); }
        catch (MissingResourceException e) { return "Alle Ergebnisse"; }
    }
    public static String SHOW_ALL_RESULTS() { return SHOW_ALL_RESULTS(Locale.getDefault()); }

    public static String SHOW_RESULTS(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_RESULTS"); }
        catch (MissingResourceException e) { return "Ergebnisse anzeigen"; }
    }
    public static String SHOW_RESULTS() { return SHOW_RESULTS(Locale.getDefault()); }

    public static String SHOW_INTERMEDIATE_RESULT(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_INTERMEDIATE_RESULT"); }
        catch (MissingResourceException e) { return "Zwischenstand anzeigen"; }
    }
    public static String SHOW_INTERMEDIATE_RESULT() { return SHOW_INTERMEDIATE_RESULT(Locale.getDefault()); }

    /**
     * NO_INPUT, INPUT_AFTER_ROUND_END and INPUT_AFTER_BOARD are independent keys. Their order here
     * implies nothing about how callers rank them.
     */
    public static String NO_INPUT(Locale locale) {
        try { return getResourceBundle(locale).getString("NO_INPUT"); }
        catch (MissingResourceException e) { return "Keine Eingabe"; }
    }
    public static String NO_INPUT() { return NO_INPUT(Locale.getDefault()); }

    public static String INPUT_AFTER_ROUND_END(Locale locale) {
        try { return getResourceBundle(locale).getString("INPUT_AFTER_ROUND_END"); }
        catch (MissingResourceException e) { return "Nach Rundenende"; }
    }
    public static String INPUT_AFTER_ROUND_END() { return INPUT_AFTER_ROUND_END(Locale.getDefault()); }

    public static String INPUT_AFTER_BOARD(Locale locale) {
        try { return getResourceBundle(locale).getString("INPUT_AFTER_BOARD"); }
        catch (MissingResourceException e) { return "Nach jedem Board"; }
    }
    public static String INPUT_AFTER_BOARD() { return INPUT_AFTER_BOARD(Locale.getDefault()); }

    /**
     * A fixed compound text that is not built through SETTINGS_OF. It takes no argument and does
     * not follow the BRIDGEMATE entry.
     */
    public static String DEVICE_SETTINGS(Locale locale) {
        try { return getResourceBundle(locale).getString("DEVICE_SETTINGS"); }
        catch (MissingResourceException e) { return "Geräte-Einstellungen"; }
    }
    public static String DEVICE_SETTINGS() { return DEVICE_SETTINGS(Locale.getDefault()); }

    public static String BRIGHTNESS(Locale locale) {
        try { return getResourceBundle(locale).getString("BRIGHTNESS"); }
        catch (MissingResourceException e) { return "Helligkeit"; }
    }
    public static String BRIGHTNESS() { return BRIGHTNESS(Locale.getDefault()); }

    public static String DIM_SCREEN(Locale locale) {
        try { return getResourceBundle(locale).getString("DIM_SCREEN"); }
        catch (MissingResourceException e) { return "Bildschirm dimmen"; }
    }
    public static String DIM_SCREEN() { return DIM_SCREEN(Locale.getDefault()); }

    public static String SCREEN_OFF(Locale locale) {
        try { return getResourceBundle(locale).getString("SCREEN_OFF"); }
        catch (MissingResourceException e) { return "Bildschirm aus"; }
    }
    public static String SCREEN_OFF() { return SCREEN_OFF(Locale.getDefault()); }

    public static String SLEEP_MODE(Locale locale) {
        try { return getResourceBundle(locale).getString("SLEEP_MODE"); }
        catch (MissingResourceException e) { return "Ruhemodus"; }
    }
    public static String SLEEP_MODE() { return SLEEP_MODE(Locale.getDefault()); }

    public static String SLEEP_MODE_TOTAL_TIME(Locale locale) {
        try { return getResourceBundle(locale).getString("SLEEP_MODE_TOTAL_TIME"); }
        catch (MissingResourceException e) { return "Gesamtzeit bis Ruhemodus"; }
    }
    public static String SLEEP_MODE_TOTAL_TIME() { return SLEEP_MODE_TOTAL_TIME(Locale.getDefault()); }

    public static String VOLUME(Locale locale) {
        try { return getResourceBundle(locale).getString("VOLUME"); }
        catch (MissingResourceException e) { return "Lautstärke"; }
    }
    public static String VOLUME() { return VOLUME(Locale.getDefault()); }

    public static String CONNECTION_MODE(Locale locale) {
        try { return getResourceBundle(locale).getString("CONNECTION_MODE"); }
        catch (MissingResourceException e) { return "Verbindungsmodus"; }
    }
    public static String CONNECTION_MODE() { return CONNECTION_MODE(Locale.getDefault()); }

    /**
     * Embeds the device name as fixed text instead of inserting BRIDGEMATE(), so a changed
     * BRIDGEMATE entry does not reach this label.
     */
    public static String TOURNAMENT_DIRECTOR_CALL(Locale locale) {
        try { return getResourceBundle(locale).getString("TOURNAMENT_DIRECTOR_CALL"); }
        catch (MissingResourceException e) { return "Turnierleiterruf über Bridgemate zulassen"; }
    }
    public static String TOURNAMENT_DIRECTOR_CALL() { return TOURNAMENT_DIRECTOR_CALL(Locale.getDefault()); }

    /**
     * The three INPUT_ENABLED_* texts are labels only. This class attaches no settings value to
     * any of them.
     */
    public static String INPUT_ENABLED_WITHOUT_VALIDATION(Locale locale) {
        try { return getResourceBundle(locale).getString("INPUT_ENABLED_WITHOUT_VALIDATION"); }
        catch (MissingResourceException e) { return "Eingabe ohne Validierung"; }
    }
    public static String INPUT_ENABLED_WITHOUT_VALIDATION() { return INPUT_ENABLED_WITHOUT_VALIDATION(Locale.getDefault()); }

    public static String INPUT_ENABLED_WITH_VALIDATION_NO_EXCEPTIONS(Locale locale) {
        try { return getResourceBundle(locale).getString("INPUT_ENABLED_WITH_VALIDATION_NO_EXCEPTIONS"); }
        catch (MissingResourceException e) { return "Validierung ohne Ausnahme"; }
    }
    public static String INPUT_ENABLED_WITH_VALIDATION_NO_EXCEPTIONS() { return INPUT_ENABLED_WITH_VALIDATION_NO_EXCEPTIONS(Locale.getDefault()); }

    public static String INPUT_ENABLED_WITH_VALIDATION_WITH_EXCEPTIONS(Locale locale) {
        try { return getResourceBundle(locale).getString("INPUT_ENABLED_WITH_VALIDATION_WITH_EXCEPTIONS"); }
        catch (MissingResourceException e) { return "Validierung mit Ausnahme"; }
    }
    public static String INPUT_ENABLED_WITH_VALIDATION_WITH_EXCEPTIONS() { return INPUT_ENABLED_WITH_VALIDATION_WITH_EXCEPTIONS(Locale.getDefault()); }

    public static String NORTH_TOP(Locale locale) {
        try { return getResourceBundle(locale).getString("NORTH_TOP"); }
        catch (MissingResourceException e) { return "Nord oben"; }
    }
    public static String NORTH_TOP() { return NORTH_TOP(Locale.getDefault()); }

    public static String NORTH_BOTTOM(Locale locale) {
        try { return getResourceBundle(locale).getString("NORTH_BOTTOM"); }
        catch (MissingResourceException e) { return "Nord unten"; }
    }
    public static String NORTH_BOTTOM() { return NORTH_BOTTOM(Locale.getDefault()); }

    public static String AT_END_OF_ROUND(Locale locale) {
        try { return getResourceBundle(locale).getString("AT_END_OF_ROUND"); }
        catch (MissingResourceException e) { return "Am Rundenende"; }
    }
    public static String AT_END_OF_ROUND() { return AT_END_OF_ROUND(Locale.getDefault()); }

    public static String PLAYER_DATABASE(Locale locale) {
        try { return getResourceBundle(locale).getString("PLAYER_DATABASE"); }
        catch (MissingResourceException e) { return "Spieler-Datenbank"; }
    }
    public static String PLAYER_DATABASE() { return PLAYER_DATABASE(Locale.getDefault()); }

    /**
     * The title embeds the device name as fixed text, like the other plain accessors, rather than
     * composing it through SETTINGS_OF.
     */
    public static String ADOPT_SETTINGS_TITLE(Locale locale) {
        try { return getResourceBundle(locale).getString("ADOPT_SETTINGS_TITLE"); }
        catch (MissingResourceException e) { return "Übernahme der Bridgemate-Einstellungen"; }
    }
    public static String ADOPT_SETTINGS_TITLE() { return ADOPT_SETTINGS_TITLE(Locale.getDefault()); }

    /**
     * The fallback contains an embedded newline, so callers receive a two-line text. No wrapping
     * or reflowing happens in this class.
     */
    public static String ADOPT_SETTINGS(Locale locale) {
        try { return getResourceBundle(locale).getString("ADOPT_SETTINGS"); }
        catch (MissingResourceException e) { return "Wählen Sie die Sektionen, die sofort\ndie neuen Einstellungen übernehmen sollen:"; }
    }
    public static String ADOPT_SETTINGS() { return ADOPT_SETTINGS(Locale.getDefault()); }

    /**
     * The fallback is split across two concatenated literals for source layout. The resulting text
     * contains three embedded newlines and escaped double quotes around menu and button names,
     * which are ordinary characters because plain texts skip the formatter.
     */
    public static String ADOPT_SETTINGS_MESSAGE(Locale locale) {
        try { return getResourceBundle(locale).getString("ADOPT_SETTINGS_MESSAGE"); }
        catch (MissingResourceException e) { return "Um die Einstellungen sofort auf die angemeldeten Geräte zu übertragen,\n" +
                "wählen Sie in der Bridgemate Control Software im Menü \"Server\"\nden Eintrag \"Tische zeigen\", selektieren die Geräte und betätigen\ndie Schaltfläche \"Einstellungen aktualisieren\"."; }
    }
    public static String ADOPT_SETTINGS_MESSAGE() { return ADOPT_SETTINGS_MESSAGE(Locale.getDefault()); }

    /**
     * The fallback ends with a newline, so any text a caller appends directly after it starts on a
     * new line.
     */
    public static String ADOPT_SETTINGS_HYBRID_PROLOG(Locale locale) {
        try { return getResourceBundle(locale).getString("ADOPT_SETTINGS_HYBRID_PROLOG"); }
        catch (MissingResourceException e) { return "Die Einstellungen können nur für Bridgemate II sofort wirksam\n" +
                "übernommen werden. Für die anderen Geräte gilt:\n"; }
    }
    public static String ADOPT_SETTINGS_HYBRID_PROLOG() { return ADOPT_SETTINGS_HYBRID_PROLOG(Locale.getDefault()); }

    /**
     * Supplies the function name that the recover and restart composites wrap in double quotes.
     * The quotes are added there and are not part of this value.
     */
    public static String BREAK_FIX(Locale locale) {
        try { return getResourceBundle(locale).getString("BREAK_FIX"); }
        catch (MissingResourceException e) { return "Störungsbehebung"; }
    }
    public static String BREAK_FIX() { return BREAK_FIX(Locale.getDefault()); }



    /**
     * A plain title. The crash-wizard body texts below are patterns that take a program name.
     */
    public static String CRASH_WIZARD_TITLE(Locale locale) {
        try { return getResourceBundle(locale).getString("CRASH_WIZARD_TITLE"); }
        catch (MissingResourceException e) { return "Hilfe nach Funktionsstörung"; }
    }
    public static String CRASH_WIZARD_TITLE() { return CRASH_WIZARD_TITLE(Locale.getDefault()); }

    /**
     * The crash wizard introduction. The single program argument goes where the pattern has {0},
     * which in the fallback sits mid-sentence on the second line.
     */
    public static String CRASH_WIZARD(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            // Six literals are concatenated into one pattern with five embedded newlines. The
            // escaped quotes around the button label are plain characters, not placeholders.
            pattern = "Diese Funktion dient ausschließlich dazu, die Anbindung von\n" +
                      "PelmeTra an {0} nach einem eventuellen Stromausfall\n" +
                      "oder Programmabsturz wiederherzustellen.\n" +
                      "Sollte es keine Funktionsstörung gegeben haben, wählen Sie\n" +
                      "bitte die Schaltfläche \"Nein\"!\n" +
                      "Fortfahren?";
        }
        // formatter() creates the shared formatter here if no earlier pattern accessor has done so
        // already.
        return formatter().format(pattern, locale, program);
    }
    public static String CRASH_WIZARD(String program) { return CRASH_WIZARD(Locale.getDefault(), program); }

    /**
     * A plain text, not a pattern, although it belongs to the crash-wizard group. Its fallback
     * breaks a hyphenated word across the first line break.
     */
    public static String CRASH_WIZARD_SELECTION(Locale locale) {
        try { return getResourceBundle(locale).getString("CRASH_WIZARD_SELECTION"); }
        catch (MissingResourceException e) { return "Bitte wählen Sie im folgenden Dialog Durchgänge und Buchstaben-\nZuordnungen so aus, wie sie vor der Funktionsstörung eingerichtet\nwaren!"; }
    }
    public static String CRASH_WIZARD_SELECTION() { return CRASH_WIZARD_SELECTION(Locale.getDefault()); }

    /**
     * Follows the same rewrite-then-format steps as SETTINGS_OF under the key
     * CRASH_WIZARD_RUNNING. CRASH_WIZARD_BCS_RUNNING passes it the BCS() name.
     */
    public static String CRASH_WIZARD_RUNNING(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD_RUNNING");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Die {0} läuft zurzeit.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String CRASH_WIZARD_RUNNING(String program) { return CRASH_WIZARD_RUNNING(Locale.getDefault(), program); }

    /**
     * CRASH_WIZARD_ASK_RESTART() supplies BCS(), but any program name can be passed through the
     * String overload.
     */
    public static String CRASH_WIZARD_ASK_RESTART(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD_ASK_RESTART");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Soll die {0} ohne Server-Rücksetzung neu gestartet werden?\n" +
                      "Das ist der empfohlene erste Versuch zur Fehlerbehebung.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String CRASH_WIZARD_ASK_RESTART(String program) { return CRASH_WIZARD_ASK_RESTART(Locale.getDefault(), program); }

    public static String CRASH_WIZARD_CRASHED(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD_CRASHED");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Besteht das Problem darin, dass die {0}\n" +
                      "nicht mehr reagiert, also \"abgestürzt\" ist?";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String CRASH_WIZARD_CRASHED(String program) { return CRASH_WIZARD_CRASHED(Locale.getDefault(), program); }

    /**
     * The fallback uses {0} twice. For translations, the marker rewrite also converts every
     * standalone #1, because replaceAll replaces all matches.
     */
    public static String CRASH_WIZARD_KILL(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD_KILL");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Sie sollten immer zunächst versuchen, die {0}\n" +
                    "regulär zu beenden. Fahren Sie bitte hier nur fort, falls Sie dies\n" +
                    "bereits erfolglos versucht haben!\n" +
                    "Soll die {0} \"hart\" beendet und neu gestartet werden?";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String CRASH_WIZARD_KILL(String program) { return CRASH_WIZARD_KILL(Locale.getDefault(), program); }

    /**
     * Reached with the literal "Bridgemate" from CRASH_WIZARD_REINIT().
     */
    public static String CRASH_WIZARD_REINIT(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD_REINIT");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Möchten Sie {0} so reinitialisieren,\n" +
                    "dass das Turnier ab einer von Ihnen vorgegebenen Runde\n" +
                    "fortgesetzt werden kann?";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String CRASH_WIZARD_REINIT(String program) { return CRASH_WIZARD_REINIT(Locale.getDefault(), program); }

    /**
     * The restart-round label is a pattern, not a plain text, so the device name is inserted at
     * format time instead of being written into the bundle value.
     */
    public static String RESTART_ROUND(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("RESTART_ROUND");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Runde für {0}-Neustart";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String RESTART_ROUND(String program) { return RESTART_ROUND(Locale.getDefault(), program); }

    /**
     * The closing crash-wizard text takes no argument. Any name it contains is fixed text.
     */
    public static String CRASH_WIZARD_REGRET(Locale locale) {
        try { return getResourceBundle(locale).getString("CRASH_WIZARD_REGRET"); }
        catch (MissingResourceException e) { return "Leider können keine weiteren Lösungsvorschläge zur\n" +
                "Problembeseitigung angeboten werden. Bitte melden Sie\n" +
                "das entstandene Problem möglichst detailliert dem\n" +
                "PelmeTra-Support!"; }
    }
    public static String CRASH_WIZARD_REGRET() { return CRASH_WIZARD_REGRET(Locale.getDefault()); }

    /**
     * A two-argument pattern: #1 maps to {0} (host) and #2 to {1} (function). A translation may
     * therefore put the function first. For example, a value "#2 ... #1" becomes "{1} ... {0}" and
     * still receives host and function in parameter order.
     */
    public static String CRASH_WIZARD_RECOVER(Locale locale, String host, String function) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD_RECOVER");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            // Runs after the #1 rewrite. The output of the first replacement contains no hash
            // character, so this step cannot rewrite it again.
            pattern = pattern.replaceAll("#2(?!\\d)", "{1}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Die Daten zwischen {0} und PelmeTra wurden abgeglichen.\n" +
                    "Sollte der Abgleich nicht erfolgreich verlaufen sein, rufen Sie bitte\n" +
                    "die {1}-Funktion erneut auf!";
        }
        // Arguments are passed in parameter order, host first, which fixes what {0} and {1} mean
        // for every translation of this key.
        return formatter().format(pattern, locale, host, function);
    }
    public static String CRASH_WIZARD_RECOVER(String host, String function) { return CRASH_WIZARD_RECOVER(Locale.getDefault(), host, function); }

    /**
     * Handles its two arguments the same way as CRASH_WIZARD_RECOVER, with the restarted program
     * as argument 0. CRASH_WIZARD_RESTART() passes BCS() and the quoted BREAK_FIX().
     */
    public static String CRASH_WIZARD_RESTART(Locale locale, String program, String function) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("CRASH_WIZARD_RESTART");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Die {0} wird jetzt neu gestartet.\n" +
                    "Sollte die Störung hierdurch noch nicht behoben sein, rufen Sie bitte\n" +
                    "die {1}-Funktion erneut auf!";
        }
        return formatter().format(pattern, locale, program, function);
    }
    public static String CRASH_WIZARD_RESTART(String program, String function) { return CRASH_WIZARD_RESTART(Locale.getDefault(), program, function); }


    /**
     * BCS_SHUTDOWN() passes the full BCS() name here.
     */
    public static String SHUTDOWN(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("SHUTDOWN");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Die laufende {0} wird beendet.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String SHUTDOWN(String program) { return SHUTDOWN(Locale.getDefault(), program); }

    /**
     * BCS_SHUTDOWN_TITLE() passes the abbreviation, so {0} in this pattern receives the short
     * text.
     */
    public static String SHUTDOWN_TITLE(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("SHUTDOWN_TITLE");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "{0} wird beendet";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String SHUTDOWN_TITLE(String program) { return SHUTDOWN_TITLE(Locale.getDefault(), program); }

    public static String SHUTDOWN_SUCCESS(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("SHUTDOWN_SUCCESS");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "{0} wurde beendet.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String SHUTDOWN_SUCCESS(String program) { return SHUTDOWN_SUCCESS(Locale.getDefault(), program); }

    /**
     * BCS_SHUTDOWN_FAIL() also passes the abbreviation. In the fallback the name is joined to the
     * following word by a hyphen.
     */
    public static String SHUTDOWN_FAIL(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("SHUTDOWN_FAIL");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "{0}-Beendigung fehlgeschlagen.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String SHUTDOWN_FAIL(String program) { return SHUTDOWN_FAIL(Locale.getDefault(), program); }

    /**
     * START_SUCCESS and START_FAIL share one structure and differ only in key and fallback
     * wording. Both take the program name as argument 0.
     */
    public static String START_SUCCESS(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("START_SUCCESS");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "{0} wurde gestartet.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String START_SUCCESS(String program) { return START_SUCCESS(Locale.getDefault(), program); }

    public static String START_FAIL(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("START_FAIL");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Start der {0} fehlgeschlagen.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String START_FAIL(String program) { return START_FAIL(Locale.getDefault(), program); }


    /**
     * The fallback pattern spans two lines, with the program name at the end of the first line.
     */
    public static String START(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("START");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Bitte warten Sie, bis die {0}\n" +
                    "gestartet und initialisiert wurde.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String START(String program) { return START(Locale.getDefault(), program); }

    public static String START_TITLE(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("START_TITLE");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "{0} wird gestartet";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String START_TITLE(String program) { return START_TITLE(Locale.getDefault(), program); }

    /**
     * LOCALIZE_BCS() passes BCS() with a fixed file name appended, so {0} here receives both parts
     * as one string.
     */
    public static String LOCALIZE_PROGRAM(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("LOCALIZE_PROGRAM");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Bitte lokalisieren Sie die {0}";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String LOCALIZE_PROGRAM(String program) { return LOCALIZE_PROGRAM(Locale.getDefault(), program); }

    public static String BM_SECTION(Locale locale) {
        try { return getResourceBundle(locale).getString("BM_SECTION"); }
        catch (MissingResourceException e) { return "Sektion"; }
    }
    public static String BM_SECTION() { return BM_SECTION(Locale.getDefault()); }

    public static String BM_SECTION_SELECTION(Locale locale) {
        try { return getResourceBundle(locale).getString("BM_SECTION_SELECTION"); }
        catch (MissingResourceException e) { return "Sektionen auswählen"; }
    }
    public static String BM_SECTION_SELECTION() { return BM_SECTION_SELECTION(Locale.getDefault()); }

    /**
     * A plain text without arguments, unlike the ILLEGAL_*_NUMBER patterns that follow.
     */
    public static String ILLEGAL_DIRECTION(Locale locale) {
        try { return getResourceBundle(locale).getString("ILLEGAL_DIRECTION"); }
        catch (MissingResourceException e) { return "Unzulässige Richtung"; }
    }
    public static String ILLEGAL_DIRECTION() { return ILLEGAL_DIRECTION(Locale.getDefault()); }

    /**
     * In this numeric variant the markers become "{0, number}" and "{1, number}" instead of bare
     * braces. Translators still write #1 and #2, while the number style is fixed in code. The ints
     * are autoboxed to Integer for the formatter. With tableNumber 12 and maxNumber 10, the
     * fallback's {1, number} receives 10 (the upper bound) and {0, number} receives 12, so the
     * range is shown before the rejected value.
     */
    public static String ILLEGAL_TABLE_NUMBER(Locale locale, int tableNumber, int maxNumber) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("ILLEGAL_TABLE_NUMBER");
            // The marker pattern is the same as for text arguments; only the replacement adds the
            // number format type.
            pattern = pattern.replaceAll("#1(?!\\d)", "{0, number}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1, number}");
            // Translations can still show a literal hash as "#_". Without this step a bare "#"
            // before a digit would be read as a marker.
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Unzulässige Tischnummer (1 bis {1, number}): {0, number}";
        }
        return formatter().format(pattern, locale, tableNumber, maxNumber);
    }
    /**
     * Does not compare tableNumber with maxNumber. It only formats both values, so the caller
     * decides when a number is illegal.
     */
    public static String ILLEGAL_TABLE_NUMBER(int tableNumber, int maxNumber) { return ILLEGAL_TABLE_NUMBER(Locale.getDefault(), tableNumber, maxNumber); }

    /**
     * Uses the same layout as the table-number message: argument 0 is the rejected round number
     * and argument 1 is the maximum.
     */
    public static String ILLEGAL_ROUND_NUMBER(Locale locale, int roundNumber, int maxNumber) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("ILLEGAL_ROUND_NUMBER");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0, number}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1, number}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Unzulässige Rundennummer (1 bis {1, number}): {0, number}";
        }
        return formatter().format(pattern, locale, roundNumber, maxNumber);
    }
    public static String ILLEGAL_ROUND_NUMBER(int roundNumber, int maxNumber) { return ILLEGAL_ROUND_NUMBER(Locale.getDefault(), roundNumber, maxNumber); }

    /**
     * Uses the same two-number structure. The pair number fills #1/{0, number} and the maximum
     * fills #2/{1, number}.
     */
    public static String ILLEGAL_PAIR_NUMBER(Locale locale, int pairNumber, int maxNumber) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("ILLEGAL_PAIR_NUMBER");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0, number}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1, number}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Unzulässige Paarnummer (1 bis {1, number}): {0, number}";
        }
        return formatter().format(pattern, locale, pairNumber, maxNumber);
    }
    public static String ILLEGAL_PAIR_NUMBER(int pairNumber, int maxNumber) { return ILLEGAL_PAIR_NUMBER(Locale.getDefault(), pairNumber, maxNumber); }

    /**
     * The board-number message has the same mapping. A translation may put the maximum anywhere,
     * because its position is set by the marker, not by argument order.
     */
    public static String ILLEGAL_BOARD_NUMBER(Locale locale, int boardNumber, int maxNumber) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("ILLEGAL_BOARD_NUMBER");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0, number}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1, number}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Unzulässige Boardnummer (1 bis {1, number}): {0, number}";
        }
        return formatter().format(pattern, locale, boardNumber, maxNumber);
    }
    public static String ILLEGAL_BOARD_NUMBER(int boardNumber, int maxNumber) { return ILLEGAL_BOARD_NUMBER(Locale.getDefault(), boardNumber, maxNumber); }

    /**
     * The parameters are a count and its maximum, but the mapping is unchanged: #1 is the rejected
     * value and #2 the maximum.
     */
    public static String ILLEGAL_BOARD_COUNT(Locale locale, int boardCount, int maxCount) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("ILLEGAL_BOARD_COUNT");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0, number}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1, number}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Unzulässige Anzahl Boards pro Runde (1 bis {1, number}): {0, number}";
        }
        return formatter().format(pattern, locale, boardCount, maxCount);
    }
    public static String ILLEGAL_BOARD_COUNT(int boardCount, int maxCount) { return ILLEGAL_BOARD_COUNT(Locale.getDefault(), boardCount, maxCount); }

    /**
     * A plain text. Unlike its numeric neighbours, it cannot show which round or board counts were
     * combined.
     */
    public static String ILLEGAL_COMBINATION(Locale locale) {
        try { return getResourceBundle(locale).getString("ILLEGAL_COMBINATION"); }
        catch (MissingResourceException e) { return "Unzulässige Kombination aus Rundenzahl und Anzahl der Boards"; }
    }
    public static String ILLEGAL_COMBINATION() { return ILLEGAL_COMBINATION(Locale.getDefault()); }

    /**
     * Takes three numeric arguments: #1 → {0, number} for the table number, #2 → {1, number} for
     * the section count and #3 → {2, number} for the maximum. With tableNumber 40, bmSectionCount
     * 2 and maxNumber 30, the fallback shows 2 in the section phrase, 30 in the parentheses and 40
     * at the end.
     */
    public static String ILLEGAL_TABLE_BM_SECTION_COMBINATION(Locale locale, int tableNumber, int bmSectionCount, int maxNumber) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("ILLEGAL_TABLE_BM_SECTION_COMBINATION");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0, number}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1, number}");
            // A third marker is handled only in this accessor. In two-argument patterns a "#3" in
            // a translation would stay literal.
            pattern = pattern.replaceAll("#3(?!\\d)", "{2, number}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Unzulässige Tischzahl bei {1, number} Sektionen (max. {2, number}): {0, number}";
        }
        return formatter().format(pattern, locale, tableNumber, bmSectionCount, maxNumber);
    }
    public static String ILLEGAL_TABLE_BM_SECTION_COMBINATION(int tableNumber, int bmSectionCount, int maxNumber) { return ILLEGAL_TABLE_BM_SECTION_COMBINATION(Locale.getDefault(), tableNumber, bmSectionCount, maxNumber); }

    /**
     * Argument 0 is the rejected value and argument 1 is the maximum shown in parentheses. Unlike
     * the number messages, the fallback states no lower bound.
     */
    public static String ILLEGAL_TABLE_COUNT(Locale locale, int tableNumber, int maxNumber) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("ILLEGAL_TABLE_COUNT");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0, number}");
            pattern = pattern.replaceAll("#2(?!\\d)", "{1, number}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Unzulässige Tischzahl (max. {1, number}): {0, number}";
        }
        return formatter().format(pattern, locale, tableNumber, maxNumber);
    }
    public static String ILLEGAL_TABLE_COUNT(int tableNumber, int maxNumber) { return ILLEGAL_TABLE_COUNT(Locale.getDefault(), tableNumber, maxNumber); }

    /**
     * Four concatenated literals with three embedded newlines. The product and program names are
     * fixed text, not arguments.
     */
    public static String BMPRO_RESTART(Locale locale) {
        try { return getResourceBundle(locale).getString("BMPRO_RESTART"); }
        catch (MissingResourceException e) { return "Damit die Bridgemate-Pro-Geräte nicht weiterhin die Scores\n" +
                "aller Sektionen zusammenfassen, wäre es erforderlich, die\n" +
                "Bridgemate Control Software neu zu starten und dabei den Server\n" +
                "zurückzusetzen. PelmeTra wertet die Boards in jedem Fall korrekt aus."; }
    }
    public static String BMPRO_RESTART() { return BMPRO_RESTART(Locale.getDefault()); }

    /**
     * The parameter is named program, but it is simply argument 0 of the section-added pattern.
     * Whatever text the caller passes appears after the word for section.
     */
    public static String BM_SECTION_ADDED(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("BM_SECTION_ADDED");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Sektion {0} hinzugefügt.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String BM_SECTION_ADDED(String program) { return BM_SECTION_ADDED(Locale.getDefault(), program); }

    /**
     * Mirrors BM_SECTION_ADDED with its own key. Both texts take the section label as their only
     * argument.
     */
    public static String BM_SECTION_REMOVED(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("BM_SECTION_REMOVED");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Sektion {0} entfernt.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String BM_SECTION_REMOVED(String program) { return BM_SECTION_REMOVED(Locale.getDefault(), program); }

    public static String RESULTS_FETCHED(Locale locale) {
        try { return getResourceBundle(locale).getString("RESULTS_FETCHED"); }
        catch (MissingResourceException e) { return "Ergebnisse wurden abgerufen."; }
    }
    public static String RESULTS_FETCHED() { return RESULTS_FETCHED(Locale.getDefault()); }

    public static String SCORE_UPDATED(Locale locale) {
        try { return getResourceBundle(locale).getString("SCORE_UPDATED"); }
        catch (MissingResourceException e) { return "Korrektur an Bridgemate übertragen"; }
    }
    public static String SCORE_UPDATED() { return SCORE_UPDATED(Locale.getDefault()); }

    /**
     * The fallback is split into two lines with an embedded newline. No timeout value is formatted
     * into it.
     */
    public static String UPDATE_WAIT_FAIL(Locale locale) {
        try { return getResourceBundle(locale).getString("UPDATE_WAIT_FAIL"); }
        catch (MissingResourceException e) { return "Das Warten auf Rückmeldung der Bridgemate-Aktualisierungen\n" +
                "durch BCS wurde erfolglos abgebrochen."; }
    }
    public static String UPDATE_WAIT_FAIL() { return UPDATE_WAIT_FAIL(Locale.getDefault()); }

    /**
     * The *_FAIL texts here carry no cause or detail argument, so any error detail has to be shown
     * separately by the caller.
     */
    public static String INIT_NAMES_FAIL(Locale locale) {
        try { return getResourceBundle(locale).getString("INIT_NAMES_FAIL"); }
        catch (MissingResourceException e) { return "Die Initialisierung der Spielernamen ist fehlgeschlagen."; }
    }
    public static String INIT_NAMES_FAIL() { return INIT_NAMES_FAIL(Locale.getDefault()); }

    public static String INIT_PLAYER_DB_FAIL(Locale locale) {
        try { return getResourceBundle(locale).getString("INIT_PLAYER_DB_FAIL"); }
        catch (MissingResourceException e) { return "Die Initialisierung der Spieler-Datenbank ist fehlgeschlagen."; }
    }
    public static String INIT_PLAYER_DB_FAIL() { return INIT_PLAYER_DB_FAIL(Locale.getDefault()); }

    public static String READ_PLAYER_DB_FAIL(Locale locale) {
        try { return getResourceBundle(locale).getString("READ_PLAYER_DB_FAIL"); }
        catch (MissingResourceException e) { return "Das Lesen der Spieler-Datenbank ist fehlgeschlagen."; }
    }
    public static String READ_PLAYER_DB_FAIL() { return READ_PLAYER_DB_FAIL(Locale.getDefault()); }

    public static String INIT_DB_FAIL(Locale locale) {
        try { return getResourceBundle(locale).getString("INIT_DB_FAIL"); }
        catch (MissingResourceException e) { return "Die Initialisierung der Datenbank ist fehlgeschlagen."; }
    }
    public static String INIT_DB_FAIL() { return INIT_DB_FAIL(Locale.getDefault()); }

    /**
     * A short plain label. It is not combined with PLAYER_DATABASE or NO_PLAYER_DB in this class.
     */
    public static String INIT_PLAYER_DB(Locale locale) {
        try { return getResourceBundle(locale).getString("INIT_PLAYER_DB"); }
        catch (MissingResourceException e) { return "Initialisieren"; }
    }
    public static String INIT_PLAYER_DB() { return INIT_PLAYER_DB(Locale.getDefault()); }

    public static String NO_PLAYER_DB(Locale locale) {
        try { return getResourceBundle(locale).getString("NO_PLAYER_DB"); }
        catch (MissingResourceException e) { return "Keine Spieler-Datenbank"; }
    }
    public static String NO_PLAYER_DB() { return NO_PLAYER_DB(Locale.getDefault()); }

    public static String BRIDGEMATE2_USES_PLAYER_DB(Locale locale) {
        try { return getResourceBundle(locale).getString("BRIDGEMATE2_USES_PLAYER_DB"); }
        catch (MissingResourceException e) { return "Bridgemate 2 verwendet Spieler-Datenbank"; }
    }
    public static String BRIDGEMATE2_USES_PLAYER_DB() { return BRIDGEMATE2_USES_PLAYER_DB(Locale.getDefault()); }


    public static String SELECT_LINE(Locale locale) {
        try { return getResourceBundle(locale).getString("SELECT_LINE"); }
        catch (MissingResourceException e) { return "Selektieren Sie zunächst die betreffende Zeile!"; }
    }
    public static String SELECT_LINE() { return SELECT_LINE(Locale.getDefault()); }

    /**
     * The message and the title below are separate keys, so a dialog needs both lookups.
     */
    public static String BM_SECTION_NOT_COMPLETE(Locale locale) {
        try { return getResourceBundle(locale).getString("BM_SECTION_NOT_COMPLETE"); }
        catch (MissingResourceException e) { return "Es wurden noch nicht alle Scores erfasst."; }
    }
    public static String BM_SECTION_NOT_COMPLETE() { return BM_SECTION_NOT_COMPLETE(Locale.getDefault()); }

    public static String BM_SECTION_NOT_COMPLETE_TITLE(Locale locale) {
        try { return getResourceBundle(locale).getString("BM_SECTION_NOT_COMPLETE_TITLE"); }
        catch (MissingResourceException e) { return "Achtung! Fehlende Scores"; }
    }
    public static String BM_SECTION_NOT_COMPLETE_TITLE() { return BM_SECTION_NOT_COMPLETE_TITLE(Locale.getDefault()); }

    public static String REMOVE_BM_SECTION_NEVERTHELESS(Locale locale) {
        try { return getResourceBundle(locale).getString("REMOVE_BM_SECTION_NEVERTHELESS"); }
        catch (MissingResourceException e) { return "Soll die ausgewählte Sektion trotzdem entfernt werden?"; }
    }
    public static String REMOVE_BM_SECTION_NEVERTHELESS() { return REMOVE_BM_SECTION_NEVERTHELESS(Locale.getDefault()); }

    /**
     * The plural counterpart of REMOVE_BM_SECTION_NEVERTHELESS. Neither takes a count, so the
     * caller chooses between singular and plural.
     */
    public static String REMOVE_BM_SECTIONS_NEVERTHELESS(Locale locale) {
        try { return getResourceBundle(locale).getString("REMOVE_BM_SECTIONS_NEVERTHELESS"); }
        catch (MissingResourceException e) { return "Sollen die ausgewählten Sektionen trotzdem entfernt werden?"; }
    }
    public static String REMOVE_BM_SECTIONS_NEVERTHELESS() { return REMOVE_BM_SECTIONS_NEVERTHELESS(Locale.getDefault()); }

    public static String FETCH_ALL_SCORES(Locale locale) {
        try { return getResourceBundle(locale).getString("FETCH_ALL_SCORES"); }
        catch (MissingResourceException e) { return "Scores neu übertragen"; }
    }
    public static String FETCH_ALL_SCORES() { return FETCH_ALL_SCORES(Locale.getDefault()); }

    /**
     * In the fallback, argument 0 is joined to the following word by a hyphen. The text spans four
     * lines.
     */
    public static String FETCH_ALL_SCORES_MESSAGE(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("FETCH_ALL_SCORES_MESSAGE");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Alle Scores werden vom {0}-System erneut abgerufen.\n" +
                    "Im Scoreprogramm zuvor getätigte Änderungen bleiben jedoch\n" +
                    "erhalten. Nur fehlende Scores werden ergänzt.\n" +
                    "Sollen die Scores jetzt neu abgerufen werden?";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String FETCH_ALL_SCORES_MESSAGE(String program) { return FETCH_ALL_SCORES_MESSAGE(Locale.getDefault(), program); }

    public static String BM_SECTION_ASSIGNMENT(Locale locale) {
        try { return getResourceBundle(locale).getString("BM_SECTION_ASSIGNMENT"); }
        catch (MissingResourceException e) { return "Sektionen zuordnen"; }
    }
    public static String BM_SECTION_ASSIGNMENT() { return BM_SECTION_ASSIGNMENT(Locale.getDefault()); }

    public static String SHOW_ALL_BM_SECTIONS(Locale locale) {
        try { return getResourceBundle(locale).getString("SHOW_ALL_BM_SECTIONS"); }
        catch (MissingResourceException e) { return "Alle Sektionen anzeigen"; }
    }
    public static String SHOW_ALL_BM_SECTIONS() { return SHOW_ALL_BM_SECTIONS(Locale.getDefault()); }

    public static String PARTIAL_MANAGEMENT(Locale locale) {
        try { return getResourceBundle(locale).getString("PARTIAL_MANAGEMENT"); }
        catch (MissingResourceException e) { return "Teilverwaltung"; }
    }
    public static String PARTIAL_MANAGEMENT() { return PARTIAL_MANAGEMENT(Locale.getDefault()); }

    /**
     * The tooltip fallback contains two embedded newlines. Line breaks come only from the text;
     * nothing here wraps it.
     */
    public static String PARTIAL_MANAGEMENT_TOOLTIP(Locale locale) {
        try { return getResourceBundle(locale).getString("PARTIAL_MANAGEMENT_TOOLTIP"); }
        catch (MissingResourceException e) { return "Es werden nicht alle Tische von diesem Computer verwaltet.\n" +
                "Diese Einstellung wirkt sich auf die Ermittlung der\nvorgeschlagenen Sektionen aus."; }
    }
    public static String PARTIAL_MANAGEMENT_TOOLTIP() { return PARTIAL_MANAGEMENT_TOOLTIP(Locale.getDefault()); }

    /**
     * A short pattern with the program name as argument 0, following the same marker rewrite as
     * the other single-argument patterns.
     */
    public static String START_SCORING(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("START_SCORING");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Mit {0} verwalten";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String START_SCORING(String program) { return START_SCORING(Locale.getDefault(), program); }

    public static String NO_BM_SECTIONS_AVAILABLE(Locale locale) {
        try { return getResourceBundle(locale).getString("NO_BM_SECTIONS_AVAILABLE"); }
        catch (MissingResourceException e) { return "Es stehen keine Turniere zur Auswahl!"; }
    }
    public static String NO_BM_SECTIONS_AVAILABLE() { return NO_BM_SECTIONS_AVAILABLE(Locale.getDefault()); }

    public static String INCORRECT_LEAD_INPUT(Locale locale) {
        try { return getResourceBundle(locale).getString("INCORRECT_LEAD_INPUT"); }
        catch (MissingResourceException e) { return "Falsch erfasstes Ausspiel"; }
    }
    public static String INCORRECT_LEAD_INPUT() { return INCORRECT_LEAD_INPUT(Locale.getDefault()); }

    public static String LEAD_FROM_WRONG_SIDE(Locale locale) {
        try { return getResourceBundle(locale).getString("LEAD_FROM_WRONG_SIDE"); }
        catch (MissingResourceException e) { return "Ausspiel von der falschen Seite"; }
    }
    public static String LEAD_FROM_WRONG_SIDE() { return LEAD_FROM_WRONG_SIDE(Locale.getDefault()); }

    public static String DOESNT_FIT_MOVEMENT(Locale locale) {
        try { return getResourceBundle(locale).getString("DOESNT_FIT_MOVEMENT"); }
        catch (MissingResourceException e) { return "Passt nicht zum Movement"; }
    }
    public static String DOESNT_FIT_MOVEMENT() { return DOESNT_FIT_MOVEMENT(Locale.getDefault()); }

    public static String DOESNT_FIT_TRAVELLER(Locale locale) {
        try { return getResourceBundle(locale).getString("DOESNT_FIT_TRAVELLER"); }
        catch (MissingResourceException e) { return "Passt nicht zum Boardzettel"; }
    }
    public static String DOESNT_FIT_TRAVELLER() { return DOESNT_FIT_TRAVELLER(Locale.getDefault()); }

    public static String SCORE_ADDED(Locale locale) {
        try { return getResourceBundle(locale).getString("SCORE_ADDED"); }
        catch (MissingResourceException e) { return "Score hinzugefügt"; }
    }
    public static String SCORE_ADDED() { return SCORE_ADDED(Locale.getDefault()); }

    public static String UNKNOWN_MEMBER_NUMBER(Locale locale) {
        try { return getResourceBundle(locale).getString("UNKNOWN_MEMBER_NUMBER"); }
        catch (MissingResourceException e) { return "Mitgliedsnummer ist unbekannt"; }
    }
    public static String UNKNOWN_MEMBER_NUMBER() { return UNKNOWN_MEMBER_NUMBER(Locale.getDefault()); }

    public static String UNKNOWN_PLAYER_NUMBER(Locale locale) {
        try { return getResourceBundle(locale).getString("UNKNOWN_PLAYER_NUMBER"); }
        catch (MissingResourceException e) { return "Spielernummer ist unbekannt"; }
    }
    public static String UNKNOWN_PLAYER_NUMBER() { return UNKNOWN_PLAYER_NUMBER(Locale.getDefault()); }

    public static String UNKNOWN_TEAM_PLAYER(Locale locale) {
        try { return getResourceBundle(locale).getString("UNKNOWN_TEAM_PLAYER"); }
        catch (MissingResourceException e) { return "Team-Spieler ist unbekannt"; }
    }
    public static String UNKNOWN_TEAM_PLAYER() { return UNKNOWN_TEAM_PLAYER(Locale.getDefault()); }

    /**
     * The fallback has the program name at the end of its third line. A translation places it
     * wherever its #1 marker appears.
     */
    public static String RESTART_AFTER_MOVEMENT_CHANGE(Locale locale, String program) {
        String pattern;
        try {
            pattern = getResourceBundle(locale).getString("RESTART_AFTER_MOVEMENT_CHANGE");
            pattern = pattern.replaceAll("#1(?!\\d)", "{0}");
            pattern = pattern.replaceAll("#_", "#");
        } catch (MissingResourceException e) {
            pattern = "Es sind bereits Scores für Runden erfasst worden,\n" +
                    "die mit dem neuen Movement nicht kompatibel sind.\n" +
                    "Sie können wählen, ab welcher Runde {0}\n" +
                    "mit dem neuen Movement initialisiert werden soll.";
        }
        return formatter().format(pattern, locale, program);
    }
    public static String RESTART_AFTER_MOVEMENT_CHANGE(String program) { return RESTART_AFTER_MOVEMENT_CHANGE(Locale.getDefault(), program); }

    /**
     * MATCH_NOT_FOUND and SEGMENT_NOT_FOUND are fixed texts without an identifier argument.
     */
    public static String MATCH_NOT_FOUND(Locale locale) {
        try { return getResourceBundle(locale).getString("MATCH_NOT_FOUND"); }
        catch (MissingResourceException e) { return "Technischer Fehler: Match nicht gefunden."; }
    }
    public static String MATCH_NOT_FOUND() { return MATCH_NOT_FOUND(Locale.getDefault()); }

    public static String SEGMENT_NOT_FOUND(Locale locale) {
        try { return getResourceBundle(locale).getString("SEGMENT_NOT_FOUND"); }
        catch (MissingResourceException e) { return "Technischer Fehler: Segment nicht gefunden."; }
    }
    public static String SEGMENT_NOT_FOUND() { return SEGMENT_NOT_FOUND(Locale.getDefault()); }

    /**
     * The fallback contains one embedded newline and names the device as fixed text.
     */
    public static String BM3_TEAM_PLAYER_NUMBER_MODE_FAIL(Locale locale) {
        try { return getResourceBundle(locale).getString("BM3_TEAM_PLAYER_NUMBER_MODE_FAIL"); }
        catch (MissingResourceException e) { return "Teambezogene Nummern sind mit Bridgemate 3\nbei mehreren Klassen nicht möglich."; }
    }
    public static String BM3_TEAM_PLAYER_NUMBER_MODE_FAIL() { return BM3_TEAM_PLAYER_NUMBER_MODE_FAIL(Locale.getDefault()); }

    /**
     * The fallback has escaped double quotes around menu names and one embedded newline. Both pass
     * through unchanged because plain texts skip the formatter.
     */
    public static String BM3_PLAYER_DB_UPLOAD_HINT(Locale locale) {
        try { return getResourceBundle(locale).getString("BM3_PLAYER_DB_UPLOAD_HINT"); }
        catch (MissingResourceException e) { return "Laden Sie die Spieler-Datenbank in der Bridgemate Control Software\n" +
                "über das Menü \"Server\" / \"Spieler Verwaltung\" auf den Server."; }
    }
    public static String BM3_PLAYER_DB_UPLOAD_HINT() { return BM3_PLAYER_DB_UPLOAD_HINT(Locale.getDefault()); }

    /////////////////////////////////////////////////// Setup ///////

    public final static ResourceBundle getResourceBundle() {
        // A convenience overload that resolves against the JVM default locale read at call time.
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Loads the bundle in up to two attempts. The first uses the loader from classLoader(). The
     * second runs only if the first throws and a loader has been cached in the classLoader field,
     * and it goes through the getBundle overload without an explicit loader. Both attempts use the
     * same base name and ResourceBundleControl.getControl().
     */
    public final static ResourceBundle getResourceBundle(Locale locale) {
        try {
            // Throws MissingResourceException when no bundle for the base name can be located with
            // this loader and control. Every accessor calls this method inside its try, so that
            // failure ends in the accessor's fallback text.
            return ResourceBundle.getBundle("Bridgemate", locale, classLoader(), ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            // The field is non-null only after classLoader() has read the
            // ResourceBundleClassLoader property. The retry therefore happens only when a custom
            // loader was configured, or its creation was attempted. Without the property, the
            // first attempt already used this class's own loader, and a retry would repeat it.
            if (classLoader != null) {
                // This getBundle overload uses the calling class's loader, which here is
                // Bridgemate's own, so it bypasses the custom loader from the first attempt.
                return ResourceBundle.getBundle("Bridgemate", locale, ResourceBundleControl.getControl());
            } else {
                // With no configured loader there is nothing different to try. The exception
                // propagates to the accessor, whose catch turns it into the fallback.
                throw e;
            }
        }
    }

    /**
     * Caches the loader created from the ResourceBundleClassLoader system property. It stays null
     * when the property is unset, and getResourceBundle treats that as the signal not to retry.
     */
    private static ClassLoader classLoader;
    /**
     * Resolves the loader for the first bundle attempt. Once a loader is cached, the property is
     * never read again, so later changes to it have no effect. When the property is unset, the
     * class's own loader is returned without caching, so the property is checked again on every
     * call.
     */
    private final static ClassLoader classLoader() {
        // A cached loader, whether the custom one or the fallback stored after a failed creation,
        // skips all property handling.
        if (classLoader != null) {
            return classLoader;
        }
        // The property value is taken as a fully qualified class name.
        String p = System.getProperty("ResourceBundleClassLoader");
        if (p != null) {
            try {
                // asSubclass throws ClassCastException if the named class does not extend
                // ClassLoader. That case, an unknown class name and a failing no-argument
                // construction all land in the catch below.
                Class<? extends ClassLoader> classLoaderClass = Class.forName(p).asSubclass(ClassLoader.class);
                // newInstance calls the no-argument constructor. Caching the result means every
                // later bundle load uses this one loader instance.
                classLoader = classLoaderClass.newInstance();
            } catch (Exception e) {
                // On any failure the class's own loader is cached instead. The bad class name is
                // then not tried again, and getResourceBundle still sees a non-null field and will
                // retry.
                classLoader = Bridgemate.class.getClassLoader();
            }
            return classLoader;
        } else {
            // Not stored, so the field stays null and getResourceBundle rethrows instead of
            // retrying.
            return Bridgemate.class.getClassLoader();
        }
    }

    /**
     * Shared by all pattern accessors. It is created on first use and then kept for as long as the
     * class is loaded.
     */
    private static LocaleMessageFormatter formatter;
    private final static LocaleMessageFormatter formatter() {
        // The first pattern-accessor call creates the DefaultLocaleMessageFormatter. Plain
        // accessors never trigger its creation.
        if (formatter == null) {
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }

    /**
     * ListResourceBundle reads this table to build its key lookup. Each row pairs a key with its
     * German value. The keys must equal the string literals used in the accessors; a key spelled
     * differently here finds nothing in this bundle, and the accessor then falls back to its own
     * literal.
     */
    @Override
    protected final Object[][] getContents() {
        // A new array is built on every call. The placeholders are already in brace form ({0}, {1,
        // number}), so the #-marker rewriting in the pattern accessors leaves these values
        // unchanged. The values repeat the accessors' fallback literals, so changing a German text
        // means editing both places to keep bundle and fallback output the same.
        return new Object[][] {
                { "SETTINGS_OF", "{0}-Einstellungen" },
                { "BRIDGEMATE", "Bridgemate" },
                { "BRIDGEMATE2", "Bridgemate II" },
                { "BRIDGEMATE3", "Bridgemate III" },
                { "BRIDGEMATE_PRO", "Bridgemate Pro" },
                { "CONCURRENT_PRO_II", "Parallelbetrieb Bridgemate II und Bridgemate Pro" },
                { "CONCURRENT_II_III", "Parallelbetrieb Bridgemate III und Bridgemate II" },
                { "BCS", "Bridgemate Control Software" },
                { "BRIDGEMATE_SYSTEM", "Bridgemate-System" },
                { "FREQUENCY", "Abfrageintervall" },
                { "AUTOSHUTDOWN", "BCS beendet sich selbst nach Abmeldung des letzten Geräts" },
                { "CLEANUP_SERVER", "Aufräumen des Bridgemate-Servers bei Beendigung" },
                { "EXTERNAL_UPDATE", "Korrigierte Scores an BCS übertragen" },
                { "AUTO_DELETE_1", "Löschen alter Datenbanken nach" },
                { "AUTO_DELETE_2", "Tagen" },
                { "SHOW_RESULTS_OF_OTHER_TABLES", "Ergebnisse anderer Tische anzeigen" },
                { "ALSO_IN_TEAM_TOURNAMENTS", "Auch in Teamturnieren" },
                { "SHOW_OWN_RESULT", "Inklusive eigenem Ergebnis" },
                { "REPEAT_RESULTS", "Wiederholung der Ergebnisanzeige ermöglichen" },
                { "SHOW_PERCENTAGE", "Ergebnis in Prozent anzeigen" },
                { "ENTER_RESULTS_METHOD", "Ergebniseingabe" },
                { "RESULTS_METHOD_OVER_UNDER_TRICKS", "Überstiche/Faller" },
                { "RESULTS_METHOD_GAINED_TRICKS", "Stichzahl" },
                { "RESULTS_METHOD_AMERICAN", "Stichzahl/Faller" },
                { "BOARD_RESULT_REENTRY", "Änderung erlaubt" },
                { "SCORE_RECAP", "Ergebnisse einsehen" },
                { "SHOW_RESULTS_IN_2_COLUMNS", "Zweispaltige Ergebnisanzeige" },
                { "SUIT_SYMBOLS", "Farbsymbole" },
                { "LETTERS", "Buchstaben" },
                { "SCORE_POINTS", "Ergebnis aus Sicht von" },
                { "SCORE_POINTS_NORTH_SOUTH", "Nord-Süd" },
                { "SCORE_POINTS_DECLARER", "Alleinspieler" },
                { "LEAD_CARD", "Eingabe des Ausspiels" },
                { "VALIDATE_LEAD_CARD", "Validieren" },
                { "BOARD_ORDER", "Reihenfolge" },
                { "BOARD_ORDER_VERIFICATION", "Bestätigung bei Abweichen von der Boardreihenfolge" },
                { "MEMBER_NUMBERS", "Mitgliedsnummern" },
                { "ENTER_MEMBER_NUMBERS", "Eingabe der Mitgliedsnummern" },
                { "ENTER_MEMBER_NUMBERS_MANDATORY", "Erforderlich" },
                { "PLAYER_NUMBER_ENTRY_DURING_PLAY", "Eingabe der Mitgliedsnummern während lfd. Runde" },
                { "PLAYER_NUMBER", "Spielernummer" },
                { "TEAM_PLAYER_NUMBER", "Teambezogene Nummer" },
                { "TEAM_ADDING_SUBSTITUTE_PLAYERS", "Hinzufügen von Ersatzspielern erlaubt" },
                { "ORIENTATION", "Ausrichtung" },
                { "CONFIRM_STARTING_POSITIONS", "Startpositionen bestätigen" },
                { "DISPLAY_TIME", "Anzeigedauer" },
                { "AUTO_POWER_OFF_TIME", "Ausschaltzeit" },
                { "VERIFICATION_TIME", "Bestätigungsaufforderung" },
                { "SECURITY", "Sicherheit" },
                { "PIN_CODE", "PIN-Code" },
                { "CONFIRM_NOT_PLAYED", "TL muss Auslassen von Boards bestätigen" },
                { "AUTO_SHOW_SCORE", "Automatische Anzeige der Scores nach Rundenende" },
                { "SCORE_CORRECTION", "Korrektur der eingegebenen Scores der laufenden Runde ermöglichen" },
                { "VIEW_HAND_RECORD", "Anzeige der Verteilungen ermöglichen" },
                { "VIEW_DOUBLE_DUMMY", "Anzeige der Double-Dummy-Analyse ermöglichen" },
                { "ENABLE_RESET", "Reset ermöglichen" },
                { "DISPLAY", "Anzeige" },
                { "REMAINING_BOARDS", "Anzahl verbleibender Boards anzeigen" },
                { "SHOW_PLAYER_NAMES", "Spielernamen" },
                { "NEXT_SEATINGS", "Wechselanweisungen anzeigen" },
                { "AUTO_BOARD_NUMBER", "Boardnummer vorbelegen" },
                { "FIRST_BOARD_MANUALLY", "Keine Vorbelegung für das erste Board" },
                { "ENTER_HAND_RECORD", "Eingabe der Verteilungen" },
                { "GAME_SUMMARY", "Privatscore nach letzter Runde anzeigen" },
                { "ROWS", "Zeilen" },
                { "SINGLE_COLUMN", "Einspaltig" },
                { "DOUBLE_COLUMN", "Zweispaltig" },
                { "SHOW_NONE", "Keine Anzeige" },
                { "SHOW_BEFORE_EACH_ROUND", "In jeder Runde" },
                { "SHOW_BEFORE_FIRST_ROUND", "Nur in erster Runde" },
                { "SHOW_AFTER_EACH_ROUND", "Nach jeder Runde" },
                { "SHOW_AFTER_SESSION_END", "Nach Durchgangsende" },
                { "SHOW_ALWAYS", "Immer" },
                { "SHOW_OWN_RESULT_ONLY", "Nur eigenes Ergebnis" },
                { "SHOW_ALL_RESULTS", "Alle Ergebnisse" },
                { "SHOW_RESULTS", "Ergebnisse anzeigen" },
                { "SHOW_INTERMEDIATE_RESULT", "Zwischenstand anzeigen" },
                { "NO_INPUT", "Keine Eingabe" },
                { "INPUT_AFTER_ROUND_END", "Nach Rundenende" },
                { "INPUT_AFTER_BOARD", "Nach jedem Board" },
                { "DEVICE_SETTINGS", "Geräte-Einstellungen" },
                { "BRIGHTNESS", "Helligkeit" },
                { "DIM_SCREEN", "Bildschirm dimmen" },
                { "SCREEN_OFF", "Bildschirm aus" },
                { "SLEEP_MODE", "Ruhemodus" },
                { "SLEEP_MODE_TOTAL_TIME", "Gesamtzeit bis Ruhemodus" },
                { "VOLUME", "Lautstärke" },
                { "CONNECTION_MODE", "Verbindungsmodus" },
                { "TOURNAMENT_DIRECTOR_CALL", "Turnierleiterruf über Bridgemate zulassen" },
                { "INPUT_ENABLED_WITHOUT_VALIDATION", "Eingabe ohne Validierung" },
                { "INPUT_ENABLED_WITH_VALIDATION_NO_EXCEPTIONS", "Validierung ohne Ausnahme" },
                { "INPUT_ENABLED_WITH_VALIDATION_WITH_EXCEPTIONS", "Validierung mit Ausnahme" },
                { "NORTH_TOP", "Nord oben" },
                { "NORTH_BOTTOM", "Nord unten" },
                { "AT_END_OF_ROUND", "Am Rundenende" },
                { "PLAYER_DATABASE", "Spieler-Datenbank" },
                { "ADOPT_SETTINGS_TITLE", "Übernahme der Bridgemate-Einstellungen" },
                { "ADOPT_SETTINGS", "Wählen Sie die Sektionen, die sofort\ndie neuen Einstellungen übernehmen sollen:" },
                { "ADOPT_SETTINGS_MESSAGE", "Um die Einstellungen sofort auf die angemeldeten Geräte zu übertragen,\n" +
                                            "wählen Sie in der Bridgemate Control Software im Menü \"Server\"\nden Eintrag \"Tische zeigen\", selektieren die Geräte und betätigen\ndie Schaltfläche \"Einstellungen aktualisieren\"." },
                { "ADOPT_SETTINGS_HYBRID_PROLOG", "Die Einstellungen können nur für Bridgemate II sofort wirksam\n" +
                                            "übernommen werden. Für die anderen Geräte gilt:\n" },
                { "BREAK_FIX", "Störungsbehebung" },
                { "CRASH_WIZARD_TITLE", "Hilfe nach Funktionsstörung" },
                { "CRASH_WIZARD", "Diese Funktion dient ausschließlich dazu, die Anbindung von\n" +
                    "PelmeTra an {0} nach einem eventuellen Stromausfall\n" +
                    "oder Programmabsturz wiederherzustellen.\n" +
                    "Sollte es keine Funktionsstörung gegeben haben, wählen Sie\n" +
                    "bitte die Schaltfläche \"Nein\"!\n" +
                    "Fortfahren?" },
                { "CRASH_WIZARD_SELECTION", "Bitte wählen Sie im folgenden Dialog Durchgänge und Buchstaben-\nZuordnungen so aus, wie sie vor der Funktionsstörung eingerichtet\nwaren!" },
                { "CRASH_WIZARD_RUNNING", "Die {0} läuft zurzeit." },
                { "CRASH_WIZARD_ASK_RESTART", "Soll die {0} ohne Server-Rücksetzung neu gestartet werden?\n" +
                    "Das ist der empfohlene erste Versuch zur Fehlerbehebung." },
                { "CRASH_WIZARD_CRASHED", "Besteht das Problem darin, dass die {0}\n" +
                    "nicht mehr reagiert, also \"abgestürzt\" ist?" },
                { "CRASH_WIZARD_KILL", "Sie sollten immer zunächst versuchen, die {0}\n" +
                    "regulär zu beenden. Fahren Sie bitte hier nur fort, falls Sie dies\n" +
                    "bereits erfolglos versucht haben!\n" +
                    "Soll die {0} \"hart\" beendet und neu gestartet werden?" },
                { "CRASH_WIZARD_REINIT", "Möchten Sie {0} so reinitialisieren,\n" +
                    "dass das Turnier ab einer von Ihnen vorgegebenen Runde\n" +
                    "fortgesetzt werden kann?" },
                { "RESTART_ROUND", "Runde für {0}-Neustart" },
                { "CRASH_WIZARD_REGRET", "Leider können keine weiteren Lösungsvorschläge zur\n" +
                    "Problembeseitigung angeboten werden. Bitte melden Sie\n" +
                    "das entstandene Problem möglichst detailliert dem\n" +
                    "PelmeTra-Support!" },
                { "CRASH_WIZARD_RECOVER", "Die Daten zwischen {0} und PelmeTra wurden abgeglichen.\n" +
                    "Sollte der Abgleich nicht erfolgreich verlaufen sein, rufen Sie bitte\n" +
                    "die {1}-Funktion erneut auf!" },
                { "CRASH_WIZARD_RESTART", "Die {0} wird jetzt neu gestartet.\n" +
                    "Sollte die Störung hierdurch noch nicht behoben sein, rufen Sie bitte\n" +
                    "die {1}-Funktion erneut auf!" },
                { "SHUTDOWN", "Die laufende {0} wird beendet." },
                { "SHUTDOWN_TITLE", "{0} wird beendet" },
                { "SHUTDOWN_SUCCESS", "{0} wurde beendet." },
                { "SHUTDOWN_FAIL", "{0}-Beendigung fehlgeschlagen." },
                { "START_SUCCESS", "{0} wurde gestartet." },
                { "START_FAIL", "Start der {0} fehlgeschlagen." },
                { "START", "Bitte warten Sie, bis die {0}\n" +
                    "gestartet und initialisiert wurde." },
                { "START_TITLE", "{0} wird gestartet" },
                { "LOCALIZE_PROGRAM", "Bitte lokalisieren Sie die {0}" },
                { "BM_SECTION", "Sektion" },
                { "BM_SECTION_SELECTION", "Sektionen auswählen" },
                { "ILLEGAL_DIRECTION", "Unzulässige Richtung" },
                { "ILLEGAL_TABLE_NUMBER", "Unzulässige Tischnummer (1 bis {1, number}): {0, number}" },
                { "ILLEGAL_ROUND_NUMBER", "Unzulässige Rundennummer (1 bis {1, number}): {0, number}" },
                { "ILLEGAL_PAIR_NUMBER", "Unzulässige Paarnummer (1 bis {1, number}): {0, number}" },
                { "ILLEGAL_BOARD_NUMBER", "Unzulässige Boardnummer (1 bis {1, number}): {0, number}" },
                { "ILLEGAL_BOARD_COUNT", "Unzulässige Anzahl Boards pro Runde (1 bis {1, number}): {0, number}" },
                { "ILLEGAL_COMBINATION", "Unzulässige Kombination aus Rundenzahl und Anzahl der Boards" },
                { "ILLEGAL_TABLE_BM_SECTION_COMBINATION", "Unzulässige Tischzahl bei {1, number} Sektionen (max. {2, number}): {0, number}" },
                { "ILLEGAL_TABLE_COUNT", "Unzulässige Tischzahl (max. {1, number}): {0, number}" },
                { "BMPRO_RESTART", "Damit die Bridgemate-Pro-Geräte nicht weiterhin die Scores\n" +
                    "aller Sektionen zusammenfassen, wäre es erforderlich, die\n" +
                    "Bridgemate Control Software neu zu starten und dabei den Server\n" +
                    "zurückzusetzen. PelmeTra wertet die Boards in jedem Fall korrekt aus." },
                { "BM_SECTION_ADDED", "Sektion {0} hinzugefügt." },
                { "BM_SECTION_REMOVED", "Sektion {0} entfernt." },
                { "RESULTS_FETCHED", "Ergebnisse wurden abgerufen." },
                { "SCORE_UPDATED", "Korrektur an Bridgemate übertragen" },
                { "UPDATE_WAIT_FAIL", "Das Warten auf Rückmeldung der Bridgemate-Aktualisierungen\n" +
                    "durch BCS wurde erfolglos abgebrochen." },
                { "INIT_NAMES_FAIL", "Die Initialisierung der Spielernamen ist fehlgeschlagen." },
                { "INIT_PLAYER_DB_FAIL", "Die Initialisierung der Spieler-Datenbank ist fehlgeschlagen." },
                { "READ_PLAYER_DB_FAIL", "Das Lesen der Spieler-Datenbank ist fehlgeschlagen." },
                { "INIT_DB_FAIL", "Die Initialisierung der Datenbank ist fehlgeschlagen." },
                { "INIT_PLAYER_DB", "Initialisieren" },
                { "NO_PLAYER_DB", "Keine Spieler-Datenbank" },
                { "BRIDGEMATE2_USES_PLAYER_DB", "Bridgemate 2 verwendet Spieler-Datenbank" },
                { "SELECT_LINE", "Selektieren Sie zunächst die betreffende Zeile!" },
                { "BM_SECTION_NOT_COMPLETE", "Es wurden noch nicht alle Scores erfasst." },
                { "BM_SECTION_NOT_COMPLETE_TITLE", "Achtung! Fehlende Scores" },
                { "REMOVE_BM_SECTION_NEVERTHELESS", "Soll die ausgewählte Sektion trotzdem entfernt werden?" },
                { "REMOVE_BM_SECTIONS_NEVERTHELESS", "Sollen die ausgewählten Sektionen trotzdem entfernt werden?" },
                { "FETCH_ALL_SCORES", "Scores neu übertragen" },
                { "FETCH_ALL_SCORES_MESSAGE", "Alle Scores werden vom {0}-System erneut abgerufen.\n" +
                    "Im Scoreprogramm zuvor getätigte Änderungen bleiben jedoch\n" +
                    "erhalten. Nur fehlende Scores werden ergänzt.\n" +
                    "Sollen die Scores jetzt neu abgerufen werden?" },
                { "BM_SECTION_ASSIGNMENT", "Sektionen zuordnen" },
                { "SHOW_ALL_BM_SECTIONS", "Alle Sektionen anzeigen" },
                { "PARTIAL_MANAGEMENT", "Teilverwaltung" },
                { "PARTIAL_MANAGEMENT_TOOLTIP", "Es werden nicht alle Tische von diesem Computer verwaltet.\n" +
                    "Diese Einstellung wirkt sich auf die Ermittlung der\nvorgeschlagenen Sektionen aus." },
                { "START_SCORING", "Mit {0} verwalten" },
                { "NO_BM_SECTIONS_AVAILABLE", "Es stehen keine Turniere zur Auswahl!" },
                { "INCORRECT_LEAD_INPUT", "Falsch erfasstes Ausspiel" },
                { "LEAD_FROM_WRONG_SIDE", "Ausspiel von der falschen Seite" },
                { "DOESNT_FIT_MOVEMENT", "Passt nicht zum Movement" },
                { "DOESNT_FIT_TRAVELLER", "Passt nicht zum Boardzettel" },
                { "SCORE_ADDED", "Score hinzugefügt" },
                { "UNKNOWN_MEMBER_NUMBER", "Mitgliedsnummer ist unbekannt" },
                { "UNKNOWN_PLAYER_NUMBER", "Spielernummer ist unbekannt" },
                { "UNKNOWN_TEAM_PLAYER", "Team-Spieler ist unbekannt" },
                { "RESTART_AFTER_MOVEMENT_CHANGE",
                        "Es sind bereits Scores für Runden erfasst worden,\n" +
                        "die mit dem neuen Movement nicht kompatibel sind.\n" +
                        "Sie können wählen, ab welcher Runde {0}\n" +
                        "mit dem neuen Movement initialisiert werden soll." },
                { "MATCH_NOT_FOUND", "Technischer Fehler: Match nicht gefunden." },
                { "SEGMENT_NOT_FOUND", "Technischer Fehler: Segment nicht gefunden." },
                { "BM3_TEAM_PLAYER_NUMBER_MODE_FAIL", "Teambezogene Nummern sind mit Bridgemate 3\nbei mehreren Klassen nicht möglich." },
                { "BM3_PLAYER_DB_UPLOAD_HINT", "Laden Sie die Spieler-Datenbank in der Bridgemate Control Software\n" +
                                               "über das Menü \"Server\" / \"Spieler Verwaltung\" auf den Server." },
        };
    }
}
