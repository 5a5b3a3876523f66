package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * German message bundle for the TabScore settings texts. getContents holds the base texts, and
 * every accessor below repeats the same text as a literal fallback, so a key or text changed in
 * one place must be changed in the other two as well.
 */
public class TabScore extends ListResourceBundle {

    /**
     * Stays null when the system property "ResourceBundleClassLoader" is unset. It is filled once
     * the property names a class, either with an instance of that class or, if that fails, with
     * this class's own loader. getResourceBundle retries with the default loader only when this
     * field is non-null.
     */
    private static ClassLoader classLoader;
    /**
     * Created on first use by formatter() and then shared by every formatted message of this
     * class.
     */
    private static LocaleMessageFormatter formatter;

    public static String
            TABSCORE_SETTINGS() {
        // Uses the default locale for both the name and the surrounding text. The name is looked
        // up before SETTINGS_OF formats it.
        return SETTINGS_OF(TABSCORE());
    }

    public static String
            CRASH_WIZARD() {
        return Bridgemate.CRASH_WIZARD(TABSCORE());
    }

    public static String
            CRASH_WIZARD_TSS_RUNNING() {
        return Bridgemate.CRASH_WIZARD_RUNNING(TSS());
    }

    public static String
            CRASH_WIZARD_ASK_RESTART() {
        return Bridgemate.CRASH_WIZARD_ASK_RESTART(TSS());
    }

    public static String
            CRASH_WIZARD_TSS_CRASHED() {
        return Bridgemate.CRASH_WIZARD_CRASHED(TSS());
    }

    public static String
            CRASH_WIZARD_TSS_KILL() {
        return Bridgemate.CRASH_WIZARD_KILL(TSS());
    }

    public static String
            CRASH_WIZARD_REINIT() {
        return Bridgemate.CRASH_WIZARD_REINIT(TABSCORE());
    }

    public static String
            RESTART_ROUND() {
        return Bridgemate.RESTART_ROUND(TABSCORE());
    }

    /** Passes the break-fix label in double quotes. */
    public static String
            CRASH_WIZARD_RECOVER() {
        // Both lookups use the default locale at call time, so the quoted label and the
        // surrounding text always come from the same locale.
        String tabScore = TABSCORE();
        String breakFix = Bridgemate.BREAK_FIX();
        // Wraps the translated label in straight double quotes. For example, the fallback
        // Störungsbehebung becomes "Störungsbehebung", quotes included, before it is handed on as
        // the second argument.
        breakFix = "\"" + breakFix;
        breakFix = breakFix + "\"";
        return Bridgemate.CRASH_WIZARD_RECOVER(tabScore,
                                               breakFix);
    }

    /** Passes the break-fix label in double quotes. */
    public static String
            CRASH_WIZARD_RESTART() {
        String tss = TSS();
        String breakFix = Bridgemate.BREAK_FIX();
        // Same quoting as in CRASH_WIZARD_RECOVER, but the first argument is the TSS name instead
        // of the TABSCORE name.
        breakFix = "\"" + breakFix;
        breakFix = breakFix + "\"";
        return Bridgemate.CRASH_WIZARD_RESTART(tss,
                                               breakFix);
    }

    public static String
            TSS_SHUTDOWN() {
        return Bridgemate.SHUTDOWN(TSS());
    }

    public static String
            TSS_SHUTDOWN_TITLE() {
        return Bridgemate.SHUTDOWN_TITLE(TSS());
    }

    public static String
            TSS_SHUTDOWN_SUCCESS() {
        return Bridgemate.SHUTDOWN_SUCCESS(TSS());
    }

    public static String
            TSS_SHUTDOWN_FAIL() {
        return Bridgemate.SHUTDOWN_FAIL(TSS());
    }

    public static String
            TSS_START_SUCCESS() {
        return Bridgemate.START_SUCCESS(TSS());
    }

    public static String
            TSS_START_FAIL() {
        return Bridgemate.START_FAIL(TSS());
    }

    public static String
            TSS_START() {
        return Bridgemate.START(TSS());
    }

    public static String
            TSS_START_TITLE() {
        return Bridgemate.START_TITLE(TSS());
    }

    public static String
            LOCALIZE_TSS() {
        return Bridgemate.LOCALIZE_PROGRAM(TSS());
    }

    
    /** "Einstellungen" hinter dem Namen
     *
     * @param locale required Locale
     * @param t1 parameter (not null)
     * @return a translated text (not null)
     */
    public static String
            SETTINGS_OF(final Locale locale,
                        final String t1) {
        String msg;
        try {
            // A MissingResourceException comes either from getResourceBundle, when no bundle is
            // found, or from getString, when the bundle lacks the key. Both cases end in the
            // fallback text below.
            msg = getResourceBundle(locale).getString("SETTINGS_OF");
            // Turns the placeholder #1 into the {0} form passed to the formatter. The negative
            // lookahead leaves longer numbers untouched: "#1 Setup" becomes "{0} Setup", but "#12"
            // stays "#12".
            msg = msg.replaceAll("#1(?!\\d)", "{0}");
            // "#_" is the escape for a literal "#". It must run after the #1 replacement. With
            // this order, "#_1" first survives unchanged, because it contains no "#1", and then
            // becomes the literal text "#1". In the reverse order it would turn into "{0}".
            msg = msg.replaceAll("#_",
                                 "#");
        } catch (MissingResourceException e) {
            // The fallback is already in {0} form, so it skips both replacements. The base entry
            // in getContents also contains no "#", so the replacements leave it unchanged.
            msg = "{0}-Einstellungen";
        }
        // The locale is passed on with the pattern, so formatting follows the requested locale
        // rather than the default one.
        return formatter().format(msg,
                                  locale,
                                  t1);
    }

    /** "Einstellungen" hinter dem Namen
     *
     * @param t1 parameter (not null)
     * @return a translated text (not null)
     */
    public static String
            SETTINGS_OF(final String t1) {
        // Reads the default locale on every call, so a later Locale.setDefault takes effect for
        // the next message.
        return SETTINGS_OF(Locale.getDefault(),
                           t1);
    }

    
    /** TabScore
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            TABSCORE(final Locale locale) {
        final String msg;
        try {
            // This lookup-or-literal pattern repeats in every single-text accessor. None of them
            // lets a MissingResourceException reach the caller.
            msg = getResourceBundle(locale).getString("TABSCORE");
        } catch (MissingResourceException e) {
            // Returns the German literal without consulting any other bundle or locale.
            return "TabScore";
        }
        return msg;
    }

    /** TabScore
     *
     * @return a translated text (not null)
     */
    public static String
            TABSCORE() {
        // Each no-argument overload reads Locale.getDefault() at call time rather than caching a
        // locale.
        return TABSCORE(Locale.getDefault());
    }

    
    /** TabScore-Software
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            TSS(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("TSS");
        } catch (MissingResourceException e) {
            return "TabScore-Software";
        }
        return msg;
    }

    /** TabScore-Software
     *
     * @return a translated text (not null)
     */
    public static String
            TSS() {
        return TSS(Locale.getDefault());
    }

    
    /** Abfrageintervall
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            FREQUENCY(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("FREQUENCY");
        } catch (MissingResourceException e) {
            return "Abfrageintervall";
        }
        return msg;
    }

    /** Abfrageintervall
     *
     * @return a translated text (not null)
     */
    public static String
            FREQUENCY() {
        return FREQUENCY(Locale.getDefault());
    }

    
    /** Verteilungen drehen
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            TURN_HAND_RECORD(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("TURN_HAND_RECORD");
        } catch (MissingResourceException e) {
            return "Verteilungen drehen";
        }
        return msg;
    }

    /** Verteilungen drehen
     *
     * @return a translated text (not null)
     */
    public static String
            TURN_HAND_RECORD() {
        return TURN_HAND_RECORD(Locale.getDefault());
    }

    
    /** Tablet pro Tisch
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            TABLE_MODE(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("TABLE_MODE");
        } catch (MissingResourceException e) {
            return "Tablet pro Tisch";
        }
        return msg;
    }

    /** Tablet pro Tisch
     *
     * @return a translated text (not null)
     */
    public static String
            TABLE_MODE() {
        return TABLE_MODE(Locale.getDefault());
    }

    
    /** Persönliche Tablets
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            PERSONAL_MODE(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("PERSONAL_MODE");
        } catch (MissingResourceException e) {
            return "Persönliche Tablets";
        }
        return msg;
    }

    /** Persönliche Tablets
     *
     * @return a translated text (not null)
     */
    public static String
            PERSONAL_MODE() {
        return PERSONAL_MODE(Locale.getDefault());
    }

    
    /** Bridgeuhr
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            BRIDGE_TIMER(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("BRIDGE_TIMER");
        } catch (MissingResourceException e) {
            return "Bridgeuhr";
        }
        return msg;
    }

    /** Bridgeuhr
     *
     * @return a translated text (not null)
     */
    public static String
            BRIDGE_TIMER() {
        return BRIDGE_TIMER(Locale.getDefault());
    }

    
    /** Bridgeuhr anzeigen
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            SHOW_TIMER(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_TIMER");
        } catch (MissingResourceException e) {
            return "Bridgeuhr anzeigen";
        }
        return msg;
    }

    /** Bridgeuhr anzeigen
     *
     * @return a translated text (not null)
     */
    public static String
            SHOW_TIMER() {
        return SHOW_TIMER(Locale.getDefault());
    }

    
    /** Minuten pro Board
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            MINUTES_PER_BOARD(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("MINUTES_PER_BOARD");
        } catch (MissingResourceException e) {
            return "Minuten pro Board";
        }
        return msg;
    }

    /** Minuten pro Board
     *
     * @return a translated text (not null)
     */
    public static String
            MINUTES_PER_BOARD() {
        return MINUTES_PER_BOARD(Locale.getDefault());
    }

    
    /** Zusätzlich pro Runde
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            ADDITIONAL_MINUTES_PER_ROUND(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("ADDITIONAL_MINUTES_PER_ROUND");
        } catch (MissingResourceException e) {
            return "Zusätzlich pro Runde";
        }
        return msg;
    }

    /** Zusätzlich pro Runde
     *
     * @return a translated text (not null)
     */
    public static String
            ADDITIONAL_MINUTES_PER_ROUND() {
        return ADDITIONAL_MINUTES_PER_ROUND(Locale.getDefault());
    }

    
    /** Korrigierte Scores an TabScore übertragen
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            EXTERNAL_UPDATE(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("EXTERNAL_UPDATE");
        } catch (MissingResourceException e) {
            return "Korrigierte Scores an TabScore übertragen";
        }
        return msg;
    }

    /** Korrigierte Scores an TabScore übertragen
     *
     * @return a translated text (not null)
     */
    public static String
            EXTERNAL_UPDATE() {
        return EXTERNAL_UPDATE(Locale.getDefault());
    }

    
    /** Ergebnisse anderer Tische anzeigen
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            SHOW_RESULTS(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_RESULTS");
        } catch (MissingResourceException e) {
            return "Ergebnisse anderer Tische anzeigen";
        }
        return msg;
    }

    /** Ergebnisse anderer Tische anzeigen
     *
     * @return a translated text (not null)
     */
    public static String
            SHOW_RESULTS() {
        return SHOW_RESULTS(Locale.getDefault());
    }

    
    /** Auch in Teamturnieren
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            SHOW_RESULTS_TEAM(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_RESULTS_TEAM");
        } catch (MissingResourceException e) {
            return "Auch in Teamturnieren";
        }
        return msg;
    }

    /** Auch in Teamturnieren
     *
     * @return a translated text (not null)
     */
    public static String
            SHOW_RESULTS_TEAM() {
        return SHOW_RESULTS_TEAM(Locale.getDefault());
    }

    
    /** Ergebnis in Prozent anzeigen
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            SHOW_PERCENTAGE(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_PERCENTAGE");
        } catch (MissingResourceException e) {
            return "Ergebnis in Prozent anzeigen";
        }
        return msg;
    }

    /** Ergebnis in Prozent anzeigen
     *
     * @return a translated text (not null)
     */
    public static String
            SHOW_PERCENTAGE() {
        return SHOW_PERCENTAGE(Locale.getDefault());
    }

    
    /** Ergebnisnotation
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            ENTER_RESULTS_METHOD(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("ENTER_RESULTS_METHOD");
        } catch (MissingResourceException e) {
            return "Ergebnisnotation";
        }
        return msg;
    }

    /** Ergebnisnotation
     *
     * @return a translated text (not null)
     */
    public static String
            ENTER_RESULTS_METHOD() {
        return ENTER_RESULTS_METHOD(Locale.getDefault());
    }

    
    /** Überstiche/Faller
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            RESULTS_METHOD_OVER_UNDER_TRICKS(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("RESULTS_METHOD_OVER_UNDER_TRICKS");
        } catch (MissingResourceException e) {
            return "Überstiche/Faller";
        }
        return msg;
    }

    /** Überstiche/Faller
     *
     * @return a translated text (not null)
     */
    public static String
            RESULTS_METHOD_OVER_UNDER_TRICKS() {
        return RESULTS_METHOD_OVER_UNDER_TRICKS(Locale.getDefault());
    }

    
    /** Stichzahl
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            RESULTS_METHOD_GAINED_TRICKS(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("RESULTS_METHOD_GAINED_TRICKS");
        } catch (MissingResourceException e) {
            return "Stichzahl";
        }
        return msg;
    }

    /** Stichzahl
     *
     * @return a translated text (not null)
     */
    public static String
            RESULTS_METHOD_GAINED_TRICKS() {
        return RESULTS_METHOD_GAINED_TRICKS(Locale.getDefault());
    }

    
    /** Eingabe des Ausspiels
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            LEAD_CARD(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("LEAD_CARD");
        } catch (MissingResourceException e) {
            return "Eingabe des Ausspiels";
        }
        return msg;
    }

    /** Eingabe des Ausspiels
     *
     * @return a translated text (not null)
     */
    public static String
            LEAD_CARD() {
        return LEAD_CARD(Locale.getDefault());
    }

    
    /** Validieren
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            VALIDATE_LEAD_CARD(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("VALIDATE_LEAD_CARD");
        } catch (MissingResourceException e) {
            return "Validieren";
        }
        return msg;
    }

    /** Validieren
     *
     * @return a translated text (not null)
     */
    public static String
            VALIDATE_LEAD_CARD() {
        return VALIDATE_LEAD_CARD(Locale.getDefault());
    }

    
    /** Eingabe der Verteilungen ermöglichen
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            ENTER_HAND_RECORD(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("ENTER_HAND_RECORD");
        } catch (MissingResourceException e) {
            return "Eingabe der Verteilungen ermöglichen";
        }
        return msg;
    }

    /** Eingabe der Verteilungen ermöglichen
     *
     * @return a translated text (not null)
     */
    public static String
            ENTER_HAND_RECORD() {
        return ENTER_HAND_RECORD(Locale.getDefault());
    }

    
    /** Spielernummer
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            PLAYER_NUMBER(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("PLAYER_NUMBER");
        } catch (MissingResourceException e) {
            return "Spielernummer";
        }
        return msg;
    }

    /** Spielernummer
     *
     * @return a translated text (not null)
     */
    public static String
            PLAYER_NUMBER() {
        return PLAYER_NUMBER(Locale.getDefault());
    }

    
    /** Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            TEAM_PLAYER_NUMBER(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("TEAM_PLAYER_NUMBER");
        } catch (MissingResourceException e) {
            return "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)";
        }
        return msg;
    }

    /** Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)
     *
     * @return a translated text (not null)
     */
    public static String
            TEAM_PLAYER_NUMBER() {
        return TEAM_PLAYER_NUMBER(Locale.getDefault());
    }

    
    /** Hinzufügen von Ersatzspielern in Teamturnieren
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            TEAM_ADDING_SUBSTITUTE_PLAYERS(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("TEAM_ADDING_SUBSTITUTE_PLAYERS");
        } catch (MissingResourceException e) {
            return "Hinzufügen von Ersatzspielern in Teamturnieren";
        }
        return msg;
    }

    /** Hinzufügen von Ersatzspielern in Teamturnieren
     *
     * @return a translated text (not null)
     */
    public static String
            TEAM_ADDING_SUBSTITUTE_PLAYERS() {
        return TEAM_ADDING_SUBSTITUTE_PLAYERS(Locale.getDefault());
    }

    
    /** Anzeige der Verteilungen ermöglichen
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            VIEW_HAND_RECORD(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("VIEW_HAND_RECORD");
        } catch (MissingResourceException e) {
            return "Anzeige der Verteilungen ermöglichen";
        }
        return msg;
    }

    /** Anzeige der Verteilungen ermöglichen
     *
     * @return a translated text (not null)
     */
    public static String
            VIEW_HAND_RECORD() {
        return VIEW_HAND_RECORD(Locale.getDefault());
    }

    
    /** Keine Anzeige
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            SHOW_NONE(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_NONE");
        } catch (MissingResourceException e) {
            return "Keine Anzeige";
        }
        return msg;
    }

    /** Keine Anzeige
     *
     * @return a translated text (not null)
     */
    public static String
            SHOW_NONE() {
        return SHOW_NONE(Locale.getDefault());
    }

    
    /** Nach jeder Runde
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            SHOW_AFTER_EACH_ROUND(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_AFTER_EACH_ROUND");
        } catch (MissingResourceException e) {
            return "Nach jeder Runde";
        }
        return msg;
    }

    /** Nach jeder Runde
     *
     * @return a translated text (not null)
     */
    public static String
            SHOW_AFTER_EACH_ROUND() {
        return SHOW_AFTER_EACH_ROUND(Locale.getDefault());
    }

    
    /** Nach Durchgangsende
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            SHOW_AFTER_SESSION_END(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_AFTER_SESSION_END");
        } catch (MissingResourceException e) {
            return "Nach Durchgangsende";
        }
        return msg;
    }

    /** Nach Durchgangsende
     *
     * @return a translated text (not null)
     */
    public static String
            SHOW_AFTER_SESSION_END() {
        return SHOW_AFTER_SESSION_END(Locale.getDefault());
    }

    
    /** Störungsbehebung
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            BREAK_FIX(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("BREAK_FIX");
        } catch (MissingResourceException e) {
            return "Störungsbehebung";
        }
        return msg;
    }

    /** Störungsbehebung
     *
     * @return a translated text (not null)
     */
    public static String
            BREAK_FIX() {
        return BREAK_FIX(Locale.getDefault());
    }

    
    /** Hilfe nach Funktionsstörung
     *
     * @param locale required Locale
     * @return a translated text (not null)
     */
    public static String
            CRASH_WIZARD_TITLE(final Locale locale) {
        final String msg;
        try {
            msg = getResourceBundle(locale).getString("CRASH_WIZARD_TITLE");
        } catch (MissingResourceException e) {
            return "Hilfe nach Funktionsstörung";
        }
        return msg;
    }

    /** Hilfe nach Funktionsstörung
     *
     * @return a translated text (not null)
     */
    public static String
            CRASH_WIZARD_TITLE() {
        return CRASH_WIZARD_TITLE(Locale.getDefault());
    }

    
    /**
     * @return the resource bundle for the default locale
     */
    public static final ResourceBundle
            getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * @param locale required locale
     * @return the resource bundle or throws a MissingResourceException
     */
    public static final ResourceBundle
            getResourceBundle(final Locale locale) {
        try {
            // The base name "TabScore" has no package prefix. How it is resolved to a class or a
            // properties file is left to ResourceBundleControl.getControl() and to the loader
            // returned by classLoader().
            return ResourceBundle.getBundle("TabScore",
                                            locale,
                                            classLoader(),
                                            ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            // A retry with the default loader happens only when the field was set, meaning a
            // loader was configured through the system property or cached after a failed
            // instantiation. When the field is null, the first attempt already used this class's
            // own loader, so a retry could not find anything new.
            if (classLoader != null) {
                return ResourceBundle.getBundle("TabScore",
                                                locale,
                                                ResourceBundleControl.getControl());
            }
            // Rethrown as is. The single-text accessors turn it into their literal fallback.
            throw e;
        }
    }

    /**
     * Keys must match the strings passed to getString in the accessors above. A mistyped key is
     * not reported; the caller just receives the fallback literal.
     */
    @Override
    protected final Object[][] getContents() {
        // SETTINGS_OF is stored already in {0} form. Translations may use either {0} or #1,
        // because SETTINGS_OF rewrites #1 after lookup.
        return new Object[][]{{"SETTINGS_OF", "{0}-Einstellungen"},
                              {"TABSCORE", "TabScore"},
                              {"TSS", "TabScore-Software"},
                              {"FREQUENCY", "Abfrageintervall"},
                              {"TURN_HAND_RECORD", "Verteilungen drehen"},
                              {"TABLE_MODE", "Tablet pro Tisch"},
                              {"PERSONAL_MODE", "Persönliche Tablets"},
                              {"BRIDGE_TIMER", "Bridgeuhr"},
                              {"SHOW_TIMER", "Bridgeuhr anzeigen"},
                              {"MINUTES_PER_BOARD", "Minuten pro Board"},
                              {"ADDITIONAL_MINUTES_PER_ROUND", "Zusätzlich pro Runde"},
                              {"EXTERNAL_UPDATE", "Korrigierte Scores an TabScore übertragen"},
                              {"SHOW_RESULTS", "Ergebnisse anderer Tische anzeigen"},
                              {"SHOW_RESULTS_TEAM", "Auch in Teamturnieren"},
                              {"SHOW_PERCENTAGE", "Ergebnis in Prozent anzeigen"},
                              {"ENTER_RESULTS_METHOD", "Ergebnisnotation"},
                              {"RESULTS_METHOD_OVER_UNDER_TRICKS", "Überstiche/Faller"},
                              {"RESULTS_METHOD_GAINED_TRICKS", "Stichzahl"},
                              {"LEAD_CARD", "Eingabe des Ausspiels"},
                              {"VALIDATE_LEAD_CARD", "Validieren"},
                              {"ENTER_HAND_RECORD", "Eingabe der Verteilungen ermöglichen"},
                              {"PLAYER_NUMBER", "Spielernummer"},
                              {"TEAM_PLAYER_NUMBER", "Teambezogene Nummer in Teamturnieren (außer Club-Team-Movements)"},
                              {"TEAM_ADDING_SUBSTITUTE_PLAYERS", "Hinzufügen von Ersatzspielern in Teamturnieren"},
                              {"VIEW_HAND_RECORD", "Anzeige der Verteilungen ermöglichen"},
                              {"SHOW_NONE", "Keine Anzeige"},
                              {"SHOW_AFTER_EACH_ROUND", "Nach jeder Runde"},
                              {"SHOW_AFTER_SESSION_END", "Nach Durchgangsende"},
                              {"BREAK_FIX", "Störungsbehebung"},
                              {"CRASH_WIZARD_TITLE", "Hilfe nach Funktionsstörung"}};
    }

    /**
     * Resolves the loader for bundle lookups. A loader is cached only once the property is set;
     * without the property, the property is read again on each call.
     */
    private static final ClassLoader classLoader() {
        if (classLoader != null) {
            return classLoader;
        }
        final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty == null) {
            // Not stored in the field. This keeps the field null, so getResourceBundle will not
            // retry, and a property set later is still picked up.
            return TabScore.class.getClassLoader();
        }
        try {
            // The property must hold a fully qualified class name. asSubclass throws
            // ClassCastException when the class is not a ClassLoader, and the catch below handles
            // that too.
            final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).
                    asSubclass(ClassLoader.class);
            // Needs an accessible no-argument constructor. The instance is created once and reused
            // for all later lookups.
            classLoader = classLoaderClass.newInstance();
        } catch (Exception e) {
            // Any failure (unknown class, wrong type, or constructor error) falls back to this
            // class's own loader. Unlike the unset-property case, this fallback is cached. It
            // makes the field non-null, so a failed lookup is then retried with the default
            // loader.
            classLoader = TabScore.class.getClassLoader();
        }
        return classLoader;
    }

    /**
     * Lazily creates one DefaultLocaleMessageFormatter. It is only created if SETTINGS_OF is
     * called.
     */
    private static final LocaleMessageFormatter formatter() {
        if (formatter == null) {
            formatter = new DefaultLocaleMessageFormatter();
        }
        return formatter;
    }

}
