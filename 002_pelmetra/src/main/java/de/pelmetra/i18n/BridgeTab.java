/*
 * Supplies the user-facing texts for the BridgeTab settings and crash-recovery screens, with
 * German defaults. Each locale accessor looks its key up in the bundle from getResourceBundle. If
 * the bundle or the key is missing, it returns a literal equal to the matching getContents entry,
 * so callers still get text when no bundle loads. The composite accessors build program names from
 * BTC, BSC or BRIDGETAB and pass them to Bridgemate's parameterised messages. getResourceBundle
 * relies on classLoader(), which lazily caches a loader named by a system property, and AUTOSTART
 * alone fills a placeholder through the lazily created shared formatter.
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
 * Serves both as a ListResourceBundle, whose data is the getContents table, and as a static
 * facade. The facade methods are called directly and never need an instance of this class.
 */
public class BridgeTab extends ListResourceBundle {
  
  /**
   * Cached loader for bundle lookups; it stays null unless the ResourceBundleClassLoader system
   * property was set when classLoader() ran. That null or non-null state also decides whether
   * getResourceBundle retries a failed lookup.
   */
  private static ClassLoader classLoader;
  
  /**
   * Shared formatter, created on first use by formatter() and reused by every later AUTOSTART
   * call.
   */
  private static LocaleMessageFormatter formatter;
  
  /**
   * Passes the default-locale BridgeTab name into Bridgemate's generic "settings of" message, so
   * the product name is translated separately from the sentence around it.
   */
  public static String BRIDGETAB_SETTINGS() {
    return Bridgemate.SETTINGS_OF(BRIDGETAB());
  }
  
  /**
   * Same pattern as BRIDGETAB_SETTINGS: the wizard title is Bridgemate's text with the BridgeTab
   * product name inserted.
   */
  public static String CRASH_WIZARD() {
    return Bridgemate.CRASH_WIZARD(BRIDGETAB());
  }
  
  /**
   * useBtc picks which control program the message names: true gives the BTC display name, false
   * the BSC display name, both looked up in the default locale.
   */
  public static String CRASH_WIZARD_RUNNING(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.CRASH_WIZARD_RUNNING(program);
  }
  
  public static String CRASH_WIZARD_CRASHED(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.CRASH_WIZARD_CRASHED(program);
  }
  
  public static String CRASH_WIZARD_KILL(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.CRASH_WIZARD_KILL(program);
  }
  
  /**
   * Unlike the program-specific wizard messages, reinitialisation always names BridgeTab itself,
   * regardless of which control program is in use.
   */
  public static String CRASH_WIZARD_REINIT() {
    return Bridgemate.CRASH_WIZARD_REINIT(BRIDGETAB());
  }
  
  public static String RESTART_ROUND() {
    return Bridgemate.RESTART_ROUND(BRIDGETAB());
  }

  /**
   * Builds the recovery hint from two localized parts: the BridgeTab name and Bridgemate's
   * break-fix text, which is quoted first.
   */
  public static String CRASH_WIZARD_RECOVER() {
    String bridgeTab = BRIDGETAB();
    String breakFix = Bridgemate.BREAK_FIX();
    // The break-fix text is wrapped in literal double quotes, so a text X reaches the message as
    // "X" and shows up quoted inside the sentence.
    breakFix = "\"" + breakFix;
    breakFix += "\"";
    return Bridgemate.CRASH_WIZARD_RECOVER(bridgeTab, breakFix);
  }

  /**
   * Combines both patterns: the program name chosen by useBtc and the quoted break-fix text,
   * passed in that order.
   */
  public static String CRASH_WIZARD_RESTART(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    String breakFix = Bridgemate.BREAK_FIX();
    breakFix = "\"" + breakFix;
    breakFix += "\"";
    return Bridgemate.CRASH_WIZARD_RESTART(program, breakFix);
  }

  public static String SHUTDOWN(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.SHUTDOWN(program);
  }

  /**
   * Passes the fixed abbreviations "BTC" or "BSC" rather than the localized display names that
   * SHUTDOWN uses, so the title stays the same in every locale.
   */
  public static String SHUTDOWN_TITLE(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = "BTC";
    } else {
      program = "BSC";
    }
    return Bridgemate.SHUTDOWN_TITLE(program);
  }

  public static String SHUTDOWN_SUCCESS(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.SHUTDOWN_SUCCESS(program);
  }

  /**
   * Like SHUTDOWN_TITLE, this passes the literal abbreviation, not the BTC()/BSC() display name
   * used by SHUTDOWN_SUCCESS.
   */
  public static String SHUTDOWN_FAIL(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = "BTC";
    } else {
      program = "BSC";
    }
    return Bridgemate.SHUTDOWN_FAIL(program);
  }

  public static String START_SUCCESS(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.START_SUCCESS(program);
  }

  public static String START_FAIL(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.START_FAIL(program);
  }

  public static String START(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.START(program);
  }

  public static String START_TITLE(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
    } else {
      program = BSC();
    }
    return Bridgemate.START_TITLE(program);
  }

  /**
   * Appends the executable's file name to the display name. With the default table, true gives
   * "BridgeTab Control Software (BTC.exe)" and false gives "BridgeScorer Control Software
   * (BSControl.exe)".
   */
  public static String LOCALIZE_PROGRAM(boolean useBtc) {
    String program = null;
    if (useBtc) {
      program = BTC();
      program += " (BTC.exe)";
    } else {
      program = BSC();
      program += " (BSControl.exe)";
    }
    return Bridgemate.LOCALIZE_PROGRAM(program);
  }

  /**
   * Template for every single-key accessor below. The catch covers two failures: getResourceBundle
   * finding no bundle at all, and the bundle lacking the key. Either way the method returns a
   * literal equal to the getContents value. A value that is not a String still throws
   * ClassCastException from getString.
   */
  public static String BRIDGETAB(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGETAB");
    } catch (MissingResourceException e) {
      msg = "BridgeTab";
    }
    return msg;
  }
  /**
   * Convenience overload that reads Locale.getDefault() on each call, so a later change of the
   * default locale affects the next lookup.
   */
  public static String BRIDGETAB() {
    return BRIDGETAB(Locale.getDefault());
  }
  
  public static String BRIDGETAB_SYSTEM(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGETAB_SYSTEM");
    } catch (MissingResourceException e) {
      msg = "BridgeTab-System";
    }
    return msg;
  }
  public static String BRIDGETAB_SYSTEM() {
    return BRIDGETAB_SYSTEM(Locale.getDefault());
  }
  
  /**
   * Display name of the BTC control program, used by the useBtc variants above. Changing its
   * fallback without also changing getContents makes the two sources disagree.
   */
  public static String BTC(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BTC");
    } catch (MissingResourceException e) {
      msg = "BridgeTab Control Software";
    }
    return msg;
  }
  public static String BTC() {
    return BTC(Locale.getDefault());
  }
  
  /**
   * Display name of the BSC control program, chosen by the useBtc variants when the flag is false.
   */
  public static String BSC(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BSC");
    } catch (MissingResourceException e) {
      msg = "BridgeScorer Control Software";
    }
    return msg;
  }
  public static String BSC() {
    return BSC(Locale.getDefault());
  }
  
  public static String TOP_TEN_ONLY(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TOP_TEN_ONLY");
    } catch (MissingResourceException e) {
      msg = "Nur die Top-10";
    }
    return msg;
  }
  public static String TOP_TEN_ONLY() {
    return TOP_TEN_ONLY(Locale.getDefault());
  }
  
  public static String SHOW_GOTO(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_GOTO");
    } catch (MissingResourceException e) {
      msg = "Wechselanweisungen";
    }
    return msg;
  }
  public static String SHOW_GOTO() {
    return SHOW_GOTO(Locale.getDefault());
  }
  
  public static String ASK_PIN_CODE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("ASK_PIN_CODE");
    } catch (MissingResourceException e) {
      msg = "PIN-Code";
    }
    return msg;
  }
  public static String ASK_PIN_CODE() {
    return ASK_PIN_CODE(Locale.getDefault());
  }

  public static String DEAL(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DEAL");
    } catch (MissingResourceException e) {
      msg = "Verteilung";
    }
    return msg;
  }
  public static String DEAL() {
    return DEAL(Locale.getDefault());
  }
  
  public static String RECAP(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("RECAP");
    } catch (MissingResourceException e) {
      msg = "Privatscore mit Platzierung";
    }
    return msg;
  }
  public static String RECAP() {
    return RECAP(Locale.getDefault());
  }

  public static String SHOW_FEEDBACK(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_FEEDBACK");
    } catch (MissingResourceException e) {
      msg = "Scores anderer Tische";
    }
    return msg;
  }
  public static String SHOW_FEEDBACK() {
    return SHOW_FEEDBACK(Locale.getDefault());
  }

  public static String SHOW_ROUND_SUMMARY(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_ROUND_SUMMARY");
    } catch (MissingResourceException e) {
      msg = "Rundenergebnis";
    }
    return msg;
  }
  public static String SHOW_ROUND_SUMMARY() {
    return SHOW_ROUND_SUMMARY(Locale.getDefault());
  }
  
  public static String PERMIT_CHANGE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PERMIT_CHANGE");
    } catch (MissingResourceException e) {
      msg = "Änderungen zulassen";
    }
    return msg;
  }
  public static String PERMIT_CHANGE() {
    return PERMIT_CHANGE(Locale.getDefault());
  }
  
  public static String SHOW_NAMES(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_NAMES");
    } catch (MissingResourceException e) {
      msg = "Namen";
    }
    return msg;
  }
  public static String SHOW_NAMES() {
    return SHOW_NAMES(Locale.getDefault());
  }
  
  public static String ASK_PLAYER_ID(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("ASK_PLAYER_ID");
    } catch (MissingResourceException e) {
      msg = "Mitgliedsnummern";
    }
    return msg;
  }
  public static String ASK_PLAYER_ID() {
    return ASK_PLAYER_ID(Locale.getDefault());
  }
  
  public static String CONFIRMATION(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CONFIRMATION");
    } catch (MissingResourceException e) {
      msg = "Bestätigung";
    }
    return msg;
  }
  public static String CONFIRMATION() {
    return CONFIRMATION(Locale.getDefault());
  }
  
  public static String FROM_NORTH(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("FROM_NORTH");
    } catch (MissingResourceException e) {
      msg = "Aus Nords Perspektive";
    }
    return msg;
  }
  public static String FROM_NORTH() {
    return FROM_NORTH(Locale.getDefault());
  }
  
  public static String SHOW_BOARD_MATRIX(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_BOARD_MATRIX");
    } catch (MissingResourceException e) {
      msg = "Boards in Matrixform";
    }
    return msg;
  }
  public static String SHOW_BOARD_MATRIX() {
    return SHOW_BOARD_MATRIX(Locale.getDefault());
  }

  public static String BRIDGE_TAB_ONLY(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_TAB_ONLY");
    } catch (MissingResourceException e) {
      msg = "Nur BridgeTab verwenden";
    }
    return msg;
  }
  public static String BRIDGE_TAB_ONLY() {
    return BRIDGE_TAB_ONLY(Locale.getDefault());
  }
  
  /**
   * The only accessor that takes an argument. A translated pattern may use "#1" as the
   * placeholder, and value is inserted through the shared formatter.
   */
  public static String AUTOSTART(Locale locale, String value) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("AUTOSTART");
      // Translate "#1" placeholders to MessageFormat syntax and unescape "#_"
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      // This must run after the placeholder step. For "#_1" the first regex finds no "#1", and
      // this line then yields a literal "#1". In the reverse order, "#_1" would become "#1" and
      // then "{0}".
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      // The fallback is already in {0} syntax, so it skips both replacements and goes straight to
      // formatting.
      msg = "{0} automatisch starten";
    }
    // Both the translated pattern and the fallback reach this call, so value is always inserted
    // with the requested locale's rules.
    msg = formatter().format(msg, locale, value);
    return msg;
  }
  public static String AUTOSTART(String value) {
    return AUTOSTART(Locale.getDefault(), value);
  }
  
  public static String PRESET_PELMETRA(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PRESET_PELMETRA");
    } catch (MissingResourceException e) {
      msg = "PelmeTra als BOS-Scoreprogramm voreinstellen";
    }
    return msg;
  }
  public static String PRESET_PELMETRA() {
    return PRESET_PELMETRA(Locale.getDefault());
  }
  
  public static String POINT_TO_DECLARER(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("POINT_TO_DECLARER");
    } catch (MissingResourceException e) {
      msg = "Aus Sicht des Alleinspielers";
    }
    return msg;
  }
  public static String POINT_TO_DECLARER() {
    return POINT_TO_DECLARER(Locale.getDefault());
  }
  
  public static String POINT_TO_NORTH_SOUTH(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("POINT_TO_NORTH_SOUTH");
    } catch (MissingResourceException e) {
      msg = "Aus Sicht von Nord-Süd";
    }
    return msg;
  }
  public static String POINT_TO_NORTH_SOUTH() {
    return POINT_TO_NORTH_SOUTH(Locale.getDefault());
  }
  
  public static String SHOW_SCORES(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_SCORES");
    } catch (MissingResourceException e) {
      msg = "Anzeige der Punkte";
    }
    return msg;
  }
  public static String SHOW_SCORES() {
    return SHOW_SCORES(Locale.getDefault());
  }
  
  public static String TD_PIN(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TD_PIN");
    } catch (MissingResourceException e) {
      msg = "TL-Pin";
    }
    return msg;
  }
  public static String TD_PIN() {
    return TD_PIN(Locale.getDefault());
  }
  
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
  
  public static String MINUTES_FOR_REGISTRATION(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("MINUTES_FOR_REGISTRATION");
    } catch (MissingResourceException e) {
      msg = "Minuten für Registrierung";
    }
    return msg;
  }
  public static String MINUTES_FOR_REGISTRATION() {
    return MINUTES_FOR_REGISTRATION(Locale.getDefault());
  }
  
  public static String MINUTES_FOR_MOVE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("MINUTES_FOR_MOVE");
    } catch (MissingResourceException e) {
      msg = "Minuten für Wechsel";
    }
    return msg;
  }
  public static String MINUTES_FOR_MOVE() {
    return MINUTES_FOR_MOVE(Locale.getDefault());
  }
  
  public static String UPDATE_SETTINGS_FAIL(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("UPDATE_SETTINGS_FAIL");
    } catch (MissingResourceException e) {
      msg = "Die Aktualisierung der Einstellungen ist fehlgeschlagen.";
    }
    return msg;
  }
  public static String UPDATE_SETTINGS_FAIL() {
    return UPDATE_SETTINGS_FAIL(Locale.getDefault());
  }
  
  public static String DB_OVERWRITE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DB_OVERWRITE");
    } catch (MissingResourceException e) {
      msg = "Soll die vorhandene Datenbank überschrieben werden?";
    }
    return msg;
  }
  public static String DB_OVERWRITE() {
    return DB_OVERWRITE(Locale.getDefault());
  }
  
  public static String DB_EXISTS(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DB_EXISTS");
    } catch (MissingResourceException e) {
      msg = "Datenbank vorhanden";
    }
    return msg;
  }
  public static String DB_EXISTS() {
    return DB_EXISTS(Locale.getDefault());
  }
  
  public static String DB_DELETE_FAIL(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DB_DELETE_FAIL");
    } catch (MissingResourceException e) {
      msg = "Die vorhandene Datenbank konnte nicht gelöscht werden.";
    }
    return msg;
  }
  public static String DB_DELETE_FAIL() {
    return DB_DELETE_FAIL(Locale.getDefault());
  }
  
  public static String DLM_FILE_WRITE_FAIL(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DLM_FILE_WRITE_FAIL");
    } catch (MissingResourceException e) {
      msg = "Das Erzeugen der dlm-Datei ist fehlgeschlagen.";
    }
    return msg;
  }
  public static String DLM_FILE_WRITE_FAIL() {
    return DLM_FILE_WRITE_FAIL(Locale.getDefault());
  }

  public static String BSC_FILE_WRITE_FAIL(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BSC_FILE_WRITE_FAIL");
    } catch (MissingResourceException e) {
      msg = "Das Erzeugen der bsc-Datei ist fehlgeschlagen.";
    }
    return msg;
  }
  public static String BSC_FILE_WRITE_FAIL() {
    return BSC_FILE_WRITE_FAIL(Locale.getDefault());
  }

  public static String DEAL_READ_FAIL(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DEAL_READ_FAIL");
    } catch (MissingResourceException e) {
      msg = "Das Einlesen der Verteilungen ist fehlgeschlagen.";
    }
    return msg;
  }
  public static String DEAL_READ_FAIL() {
    return DEAL_READ_FAIL(Locale.getDefault());
  }

  public static String BOS_EVENT_DIR_DESCRIPTION(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BOS_EVENT_DIR_DESCRIPTION");
    } catch (MissingResourceException e) {
      msg = "BOS-Event-Verzeichnisse";
    }
    return msg;
  }
  public static String BOS_EVENT_DIR_DESCRIPTION() {
    return BOS_EVENT_DIR_DESCRIPTION(Locale.getDefault());
  }

  public static String BOS_SELECT_EVENT(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BOS_SELECT_EVENT");
    } catch (MissingResourceException e) {
      msg = "BOS-Event wählen";
    }
    return msg;
  }
  public static String BOS_SELECT_EVENT() {
    return BOS_SELECT_EVENT(Locale.getDefault());
  }

  /**
   * The text contains \n line breaks, so it is meant for a multi-line dialog label; the fallback
   * keeps the same breaks as the table entry.
   */
  public static String BOS_SELECT_EVENT_MESSAGE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BOS_SELECT_EVENT_MESSAGE");
    } catch (MissingResourceException e) {
      msg = "Bitte wählen Sie ein BOS-Event.\nSie können ein bestehendes Event wählen\noder ein neues Event anlegen.";
    }
    return msg;
  }
  public static String BOS_SELECT_EVENT_MESSAGE() {
    return BOS_SELECT_EVENT_MESSAGE(Locale.getDefault());
  }

  /**
   * Resolves the bundle for Locale.getDefault() at the time of the call.
   */
  public static final ResourceBundle getResourceBundle() {
    return getResourceBundle(Locale.getDefault());
  }
  
  /**
   * Loads the "BridgeTab" base name with the shared Control from ResourceBundleControl and the
   * loader from classLoader(). Calling classLoader() here may set the static field, which the
   * catch below then checks.
   */
  public static final ResourceBundle getResourceBundle(Locale locale) {
    try {
      return ResourceBundle.getBundle("BridgeTab",
                          locale,
                          classLoader(),
                          ResourceBundleControl.getControl());
    } catch (MissingResourceException e) {
      // The retry happens only when the field is non-null, meaning the system property was set. It
      // uses the getBundle overload without an explicit loader, which derives the loader from the
      // caller. With no property set, the first failure is rethrown to the accessor, which then
      // uses its fallback.
      if (classLoader != null) {
        // Retry without the custom class loader.
        return ResourceBundle.getBundle("BridgeTab",
                        locale,
                        ResourceBundleControl.getControl());
      } else {
        throw e;
      }
    }
  }
  
  /**
   * The default German entries. ListResourceBundle uses these key/value pairs to answer getString,
   * and each key matches the accessor of the same name. The values must stay identical to the
   * accessors' fallback literals so that a missing bundle and a loaded one show the same text.
   */
  @Override
  protected final Object[][] getContents() {
    return new Object[][] {
        { "BRIDGETAB",                        "BridgeTab"              },
        { "BRIDGETAB_SYSTEM",                 "BridgeTab-System"       },
        { "BTC",                              "BridgeTab Control Software" },
        { "BSC",                              "BridgeScorer Control Software" },
        { "TOP_TEN_ONLY",                     "Nur die Top-10"         },
        { "SHOW_GOTO",                        "Wechselanweisungen"     },
        { "ASK_PIN_CODE",                     "PIN-Code"               },
        { "DEAL",                             "Verteilung"             },
        { "RECAP",                            "Privatscore mit Platzierung" },
        { "SHOW_FEEDBACK",                    "Scores anderer Tische"  },
        { "SHOW_ROUND_SUMMARY",               "Rundenergebnis"         },
        { "PERMIT_CHANGE",                    "Änderungen zulassen"    },
        { "SHOW_NAMES",                       "Namen"                  },
        { "ASK_PLAYER_ID",                    "Mitgliedsnummern"       },
        { "CONFIRMATION",                     "Bestätigung"            },
        { "FROM_NORTH",                       "Aus Nords Perspektive"  },
        { "SHOW_BOARD_MATRIX",                "Boards in Matrixform"   },
        { "BRIDGE_TAB_ONLY",                  "Nur BridgeTab verwenden"   },
        { "AUTOSTART",                        "{0} automatisch starten"   },
        { "PRESET_PELMETRA",                  "PelmeTra als BOS-Scoreprogramm voreinstellen" },
        { "POINT_TO_DECLARER",                "Aus Sicht des Alleinspielers"  },
        { "POINT_TO_NORTH_SOUTH",             "Aus Sicht von Nord-Süd" },
        { "SHOW_SCORES",                      "Anzeige der Punkte"     },
        { "TD_PIN",                           "TL-Pin"                 },
        { "BRIDGE_TIMER",                     "Bridgeuhr"              },
        { "SHOW_TIMER",                       "Bridgeuhr anzeigen"     },
        { "MINUTES_PER_BOARD",                "Minuten pro Board"      },
        { "MINUTES_FOR_REGISTRATION",         "Minuten für Registrierung" },
        { "MINUTES_FOR_MOVE",                 "Minuten für Wechsel"    },
        { "UPDATE_SETTINGS_FAIL",             "Die Aktualisierung der Einstellungen ist fehlgeschlagen." },
        { "DB_OVERWRITE",                     "Soll die vorhandene Datenbank überschrieben werden?" },
        { "DB_EXISTS",                        "Datenbank vorhanden"    },
        { "DB_DELETE_FAIL",                   "Die vorhandene Datenbank konnte nicht gelöscht werden." },
        { "DLM_FILE_WRITE_FAIL",              "Das Erzeugen der dlm-Datei ist fehlgeschlagen." },
        { "BSC_FILE_WRITE_FAIL",              "Das Erzeugen der bsc-Datei ist fehlgeschlagen." },
        { "DEAL_READ_FAIL",                   "Das Einlesen der Verteilungen ist fehlgeschlagen." },
        { "BOS_EVENT_DIR_DESCRIPTION",        "BOS-Event-Verzeichnisse" },
        { "BOS_SELECT_EVENT",                 "BOS-Event wählen"       },
        { "BOS_SELECT_EVENT_MESSAGE",
            "Bitte wählen Sie ein BOS-Event.\nSie können ein bestehendes Event wählen\noder ein neues Event anlegen."
        },
    };
  }
  
  /**
   * Returns the cached loader when one exists. Otherwise it instantiates the class named by the
   * ResourceBundleClassLoader property. With no property it returns this class's loader without
   * caching it, so the field stays null.
   */
  private static final ClassLoader classLoader() {
    if (classLoader != null) {
      return classLoader;
    }
    // Read on every call while the field is still null, so a property set later still takes effect
    // on the next lookup.
    String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
    if (classLoaderProperty != null) {
      try {
        // asSubclass throws ClassCastException for a class that is not a ClassLoader; that
        // exception, like a missing class, lands in the catch below.
        Class<? extends ClassLoader> classLoaderClass =
            Class.forName(classLoaderProperty)
                .asSubclass(ClassLoader.class);
        // The named loader needs a no-arg constructor; any exception from lookup or construction
        // switches to this class's own loader instead.
        classLoader = classLoaderClass.newInstance();
      } catch (Exception e) {
        // Fall back to this class's own class loader.
        classLoader = BridgeTab.class.getClassLoader();
      }
      // Reached on success and on failure alike, so after the first call with the property set,
      // the field is non-null and later calls return it directly.
      return classLoader;
    }
    return BridgeTab.class.getClassLoader();
  }

  /**
   * Lazy creation on first use: the first AUTOSTART call creates a DefaultLocaleMessageFormatter,
   * and every later call reuses that same instance.
   */
  private static final LocaleMessageFormatter formatter() {
    if (formatter == null) {
      formatter = new DefaultLocaleMessageFormatter();
    }
    return formatter;
  }

}
