package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the bridge clock, with German defaults.
 */
public class BridgeClock extends ListResourceBundle {

  /**
   * Holds a loader only after classLoader() has resolved the "ResourceBundleClassLoader" system
   * property. It stays null when that property is absent, and getResourceBundle(Locale) relies on
   * that to decide whether to retry.
   */
  private static ClassLoader classLoader;

  /**
   * Shared by every accessor that takes arguments, and created on first need by formatter().
   */
  private static LocaleMessageFormatter formatter;



  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK(Locale locale) {
    // Every accessor follows this pattern: look up the key, and if the bundle or the key is
    // missing, return the built-in German text. Only MissingResourceException is caught, so any
    // other failure from the lookup reaches the caller.
    String msg;
    try {
      // The key string must match the key in getContents exactly. A typo here does not fail; it
      // silently returns the fallback below.
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK");
    } catch (MissingResourceException e) {
      // This must equal the getContents value for the same key, so a missing bundle and a present
      // one show the same default text.
      msg = "Bridgeuhr";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK() {
    // The default locale is read on every call, so a later Locale.setDefault changes what this
    // overload returns.
    return BRIDGE_CLOCK(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SETTINGS(Locale locale) {
    // Accessors without arguments return the raw string with no formatting. Braces or apostrophes
    // in the text therefore appear exactly as written.
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_SETTINGS");
    } catch (MissingResourceException e) {
      msg = "Bridgeuhr-Einstellungen";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SETTINGS() {
    return BRIDGE_CLOCK_SETTINGS(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_INITIAL_SETTINGS(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_INITIAL_SETTINGS");
    } catch (MissingResourceException e) {
      msg = "Standardzeiten";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_INITIAL_SETTINGS() {
    return BRIDGE_CLOCK_INITIAL_SETTINGS(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_CURRENT_SETTINGS(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_CURRENT_SETTINGS");
    } catch (MissingResourceException e) {
      msg = "Aktuelle Bridgeuhr-Werte";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_CURRENT_SETTINGS() {
    return BRIDGE_CLOCK_CURRENT_SETTINGS(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_DISPLAY(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_DISPLAY");
    } catch (MissingResourceException e) {
      msg = "Anzeige";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_DISPLAY() {
    return BRIDGE_CLOCK_DISPLAY(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_TIME_PER_BOARD(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_TIME_PER_BOARD");
    } catch (MissingResourceException e) {
      msg = "Zeit pro Board (Minuten:Sekunden)";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_TIME_PER_BOARD() {
    return BRIDGE_CLOCK_TIME_PER_BOARD(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_INITIAL_WARNING(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_INITIAL_WARNING");
    } catch (MissingResourceException e) {
      msg = "Standard-Warnzeit (Minuten)";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_INITIAL_WARNING() {
    return BRIDGE_CLOCK_INITIAL_WARNING(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_INITIAL_CHANGEOVER(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_INITIAL_CHANGEOVER");
    } catch (MissingResourceException e) {
      msg = "Standard-Wechselzeit (Minuten)";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_INITIAL_CHANGEOVER() {
    return BRIDGE_CLOCK_INITIAL_CHANGEOVER(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_ROUND(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_SHOW_ROUND");
    } catch (MissingResourceException e) {
      msg = "Rundenanzeige";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_ROUND() {
    return BRIDGE_CLOCK_SHOW_ROUND(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @param arg0 Dynamic value #1 for the message.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_DISPLAY(Locale locale, String arg0) {
    String msg;
    try {
      // The rewrite order matters. "#_" is turned into "#" only after the numbered markers are
      // replaced, so "#_1" ends up as a literal "#1" instead of becoming "{0}". The lookahead
      // keeps "#10" from becoming "{0}0". For example, "Runde #1" becomes "Runde {0}".
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ROUND_DISPLAY");
      // Replace #1 with {0} unless followed by more digits.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      // Replace #_ with #.
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      // The fallback is already in "{0}" form, so it skips the marker rewriting and goes straight
      // to the formatter.
      msg = "Runde {0}";
    }

    // Both paths are formatted here, so bundle text and fallback text must use the same "{n}"
    // placeholder syntax.
    msg = formatter().format(msg, locale, arg0);
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param arg0 Dynamic value #1 for the message.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_DISPLAY(String arg0) {
    return BRIDGE_CLOCK_ROUND_DISPLAY(Locale.getDefault(), arg0);
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @param arg0 Dynamic value #1 for the message.
   * @param arg1 Dynamic value #2 for the message.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_SEGMENT_DISPLAY(Locale locale, String arg0, String arg1) {
    String msg;
    try {
      // For example, "Runde #1.#2" becomes "Runde {0}.{1}". With arguments "3" and "2", the
      // formatter then receives "Runde {0}.{1}".
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ROUND_SEGMENT_DISPLAY");
      // Replace #1 with {0} unless followed by more digits.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      // Replace #2 with {1} unless followed by more digits.
      msg = msg.replaceAll("#2(?!\\d)", "{1}");
      // Replace #_ with #.
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      // This text must match the BRIDGE_CLOCK_ROUND_SEGMENT_DISPLAY entry in getContents, so a
      // missing key reads the same as the bundled default.
      msg = "Runde {0}.{1}";
    }

    // arg0 fills {0} and arg1 fills {1}. Swapping them swaps the two numbers in the output.
    msg = formatter().format(msg, locale, arg0, arg1);
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param arg0 Dynamic value #1 for the message.
   * @param arg1 Dynamic value #2 for the message.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_SEGMENT_DISPLAY(String arg0, String arg1) {
    return BRIDGE_CLOCK_ROUND_SEGMENT_DISPLAY(Locale.getDefault(), arg0, arg1);
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_PROGRESS(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_SHOW_PROGRESS");
    } catch (MissingResourceException e) {
      msg = "Fortschrittsanzeige";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_PROGRESS() {
    return BRIDGE_CLOCK_SHOW_PROGRESS(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @param arg0 Dynamic value #1 for the message.
   * @param arg1 Dynamic value #2 for the message.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PROGRESS_DISPLAY(Locale locale, String arg0, String arg1) {
    String msg;
    try {
      // For example, "Board #1 von #2" becomes "Board {0} von {1}". A "#12" in the text is left
      // alone, because no third argument exists.
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_PROGRESS_DISPLAY");
      // Replace #1 with {0} unless followed by more digits.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      // Replace #2 with {1} unless followed by more digits.
      msg = msg.replaceAll("#2(?!\\d)", "{1}");
      // Replace #_ with #.
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      // This text must match the BRIDGE_CLOCK_PROGRESS_DISPLAY entry in getContents.
      msg = "Board {0} von {1}";
    }

    // arg0 is the current board and arg1 the total, following the order of {0} and {1} in the
    // default text "Board {0} von {1}".
    msg = formatter().format(msg, locale, arg0, arg1);
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param arg0 Dynamic value #1 for the message.
   * @param arg1 Dynamic value #2 for the message.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PROGRESS_DISPLAY(String arg0, String arg1) {
    return BRIDGE_CLOCK_PROGRESS_DISPLAY(Locale.getDefault(), arg0, arg1);
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ROUND_CHANGE");
    } catch (MissingResourceException e) {
      msg = "Rundenwechsel";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE() {
    return BRIDGE_CLOCK_ROUND_CHANGE(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE_MANUAL(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ROUND_CHANGE_MANUAL");
    } catch (MissingResourceException e) {
      msg = "Manueller Wechsel";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE_MANUAL() {
    return BRIDGE_CLOCK_ROUND_CHANGE_MANUAL(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE_AUTOMATIC(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ROUND_CHANGE_AUTOMATIC");
    } catch (MissingResourceException e) {
      msg = "Automatischer Wechsel";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE_AUTOMATIC() {
    return BRIDGE_CLOCK_ROUND_CHANGE_AUTOMATIC(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE_SYNCHRONIZED(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ROUND_CHANGE_SYNCHRONIZED");
    } catch (MissingResourceException e) {
      msg = "Synchronisierter Wechsel";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND_CHANGE_SYNCHRONIZED() {
    return BRIDGE_CLOCK_ROUND_CHANGE_SYNCHRONIZED(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_BACKGROUND(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_BACKGROUND");
    } catch (MissingResourceException e) {
      msg = "Hintergrundfarbe";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_BACKGROUND() {
    return BRIDGE_CLOCK_BACKGROUND(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_IN_WINDOW(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_SHOW_IN_WINDOW");
    } catch (MissingResourceException e) {
      msg = "Im Fenster anzeigen";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_IN_WINDOW() {
    return BRIDGE_CLOCK_SHOW_IN_WINDOW(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_FULL_SCREEN(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_FULL_SCREEN");
    } catch (MissingResourceException e) {
      msg = "Vollfl\u00E4chig anzeigen";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_FULL_SCREEN() {
    return BRIDGE_CLOCK_FULL_SCREEN(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SYNCHRONIZE_WITH_GROUP(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_SYNCHRONIZE_WITH_GROUP");
    } catch (MissingResourceException e) {
      msg = "Mit Klasse synchronisieren";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SYNCHRONIZE_WITH_GROUP() {
    return BRIDGE_CLOCK_SYNCHRONIZE_WITH_GROUP(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_CONTROL_BACKGROUND(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_CONTROL_BACKGROUND");
    } catch (MissingResourceException e) {
      msg = "Kontrollfenster-Hintergrundfarbe";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_CONTROL_BACKGROUND() {
    return BRIDGE_CLOCK_CONTROL_BACKGROUND(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_WINDOW_BACKGROUND(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_WINDOW_BACKGROUND");
    } catch (MissingResourceException e) {
      msg = "Bridgeuhr-Fenster-Hintergrundfarbe";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_WINDOW_BACKGROUND() {
    return BRIDGE_CLOCK_WINDOW_BACKGROUND(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_GROUP(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_GROUP");
    } catch (MissingResourceException e) {
      msg = "Klasse";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_GROUP() {
    return BRIDGE_CLOCK_GROUP(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ROUND");
    } catch (MissingResourceException e) {
      msg = "Rundenzeit (Minuten)";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ROUND() {
    return BRIDGE_CLOCK_ROUND(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_WARNING(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_WARNING");
    } catch (MissingResourceException e) {
      msg = "Warnzeit (Minuten)";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_WARNING() {
    return BRIDGE_CLOCK_WARNING(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_CHANGEOVER(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_CHANGEOVER");
    } catch (MissingResourceException e) {
      msg = "Wechselzeit (Minuten)";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_CHANGEOVER() {
    return BRIDGE_CLOCK_CHANGEOVER(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_APPLY(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_APPLY");
    } catch (MissingResourceException e) {
      // This is the same escaped text as the BRIDGE_CLOCK_APPLY entry in getContents, and the two
      // are kept in step by hand.
      msg = "\u00DCbernehmen";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_APPLY() {
    return BRIDGE_CLOCK_APPLY(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_START(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_START");
    } catch (MissingResourceException e) {
      msg = "Start";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_START() {
    return BRIDGE_CLOCK_START(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ADD_MINUTE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_ADD_MINUTE");
    } catch (MissingResourceException e) {
      msg = "+ 1 Min.";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_ADD_MINUTE() {
    return BRIDGE_CLOCK_ADD_MINUTE(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_STOP(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_STOP");
    } catch (MissingResourceException e) {
      msg = "Stop";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_STOP() {
    return BRIDGE_CLOCK_STOP(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_RESET(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_RESET");
    } catch (MissingResourceException e) {
      // This is the same escaped text as the BRIDGE_CLOCK_RESET entry in getContents.
      msg = "Zur\u00FCcksetzen";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_RESET() {
    return BRIDGE_CLOCK_RESET(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_OVERTIME(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_SHOW_OVERTIME");
    } catch (MissingResourceException e) {
      msg = "Automatischer Wechsel";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_SHOW_OVERTIME() {
    return BRIDGE_CLOCK_SHOW_OVERTIME(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_NEXT_PHASE(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_NEXT_PHASE");
    } catch (MissingResourceException e) {
      // This is the same escaped text as the BRIDGE_CLOCK_NEXT_PHASE entry in getContents.
      msg = "N\u00E4chste Phase";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_NEXT_PHASE() {
    return BRIDGE_CLOCK_NEXT_PHASE(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PHASE_ROUND(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_PHASE_ROUND");
    } catch (MissingResourceException e) {
      msg = "Runde";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PHASE_ROUND() {
    return BRIDGE_CLOCK_PHASE_ROUND(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PHASE_OVERTIME(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_PHASE_OVERTIME");
    } catch (MissingResourceException e) {
      msg = "Nachspielzeit";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PHASE_OVERTIME() {
    return BRIDGE_CLOCK_PHASE_OVERTIME(Locale.getDefault());
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @param locale The locale.
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PHASE_CHANGEOVER(Locale locale) {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BRIDGE_CLOCK_PHASE_CHANGEOVER");
    } catch (MissingResourceException e) {
      msg = "Wechselzeit";
    }
    return msg;
  }


  /**
   * Returns a message from the underlying resource bundle.<P>
   *
   * @return The localized message string.
   */
  public static String BRIDGE_CLOCK_PHASE_CHANGEOVER() {
    return BRIDGE_CLOCK_PHASE_CHANGEOVER(Locale.getDefault());
  }



  /**
   * Gets the underlying resource bundle for this class with the default locale.<P>
   *
   * @return The default resource bundle for this class.
   */
  public static final ResourceBundle getResourceBundle() {
    // This reads the default locale at call time, like the no-argument message accessors.
    return getResourceBundle(Locale.getDefault());
  }


  /**
   * Gets the underlying resource bundle for this class with the given locale.<P>
   *
   * @param locale The desired locale.
   * @return The resource bundle for this class and locale.
   */
  public static final ResourceBundle getResourceBundle(Locale locale) {
    // A MissingResourceException is thrown both when no bundle is found and, in the callers, when
    // a key is absent. The accessors catch both cases the same way, so the caller never sees the
    // difference.
    try {
      // The base name is the bare "BridgeClock", not this class's qualified name. Which bundle is
      // found depends on the loader from classLoader() and on the Control from
      // ResourceBundleControl.
      return ResourceBundle.getBundle(
          "BridgeClock", locale, classLoader(), ResourceBundleControl.getControl());
    } catch (MissingResourceException e) {
      // The retry happens only once classLoader() has cached a loader, which needs the
      // "ResourceBundleClassLoader" property to be set. That retry uses the
      // two-argument-plus-control getBundle, which searches with this class's own loader. When no
      // property is set, the first lookup already used that loader, so the exception is rethrown
      // rather than repeating the same search.
      if (classLoader != null)
        return ResourceBundle.getBundle(
            "BridgeClock", locale, ResourceBundleControl.getControl());
      else
        throw e;
    }
  }



  /**
   * The underlying contents.<P>
   */
  @Override
  protected final Object[][] getContents() {
    // ListResourceBundle reads this array into its lookup table on first access. A null key or
    // value there makes that lookup throw NullPointerException. If a key appears twice, the later
    // pair replaces the earlier one. Each value here is repeated as the literal fallback in its
    // accessor, so changing a text means changing both places.
    return new Object[][]{
        { "BRIDGE_CLOCK", "Bridgeuhr" },
        { "BRIDGE_CLOCK_SETTINGS", "Bridgeuhr-Einstellungen" },
        { "BRIDGE_CLOCK_INITIAL_SETTINGS", "Standardzeiten" },
        { "BRIDGE_CLOCK_CURRENT_SETTINGS", "Aktuelle Bridgeuhr-Werte" },
        { "BRIDGE_CLOCK_DISPLAY", "Anzeige" },
        { "BRIDGE_CLOCK_TIME_PER_BOARD", "Zeit pro Board (Minuten:Sekunden)" },
        { "BRIDGE_CLOCK_INITIAL_WARNING", "Standard-Warnzeit (Minuten)" },
        { "BRIDGE_CLOCK_INITIAL_CHANGEOVER", "Standard-Wechselzeit (Minuten)" },
        { "BRIDGE_CLOCK_SHOW_ROUND", "Rundenanzeige" },
        { "BRIDGE_CLOCK_ROUND_DISPLAY", "Runde {0}" },
        { "BRIDGE_CLOCK_ROUND_SEGMENT_DISPLAY", "Runde {0}.{1}" },
        { "BRIDGE_CLOCK_SHOW_PROGRESS", "Fortschrittsanzeige" },
        { "BRIDGE_CLOCK_PROGRESS_DISPLAY", "Board {0} von {1}" },
        { "BRIDGE_CLOCK_ROUND_CHANGE", "Rundenwechsel" },
        { "BRIDGE_CLOCK_ROUND_CHANGE_MANUAL", "Manueller Wechsel" },
        { "BRIDGE_CLOCK_ROUND_CHANGE_AUTOMATIC", "Automatischer Wechsel" },
        { "BRIDGE_CLOCK_ROUND_CHANGE_SYNCHRONIZED", "Synchronisierter Wechsel" },
        { "BRIDGE_CLOCK_BACKGROUND", "Hintergrundfarbe" },
        { "BRIDGE_CLOCK_SHOW_IN_WINDOW", "Im Fenster anzeigen" },
        { "BRIDGE_CLOCK_FULL_SCREEN", "Vollfl\u00E4chig anzeigen" },
        { "BRIDGE_CLOCK_SYNCHRONIZE_WITH_GROUP", "Mit Klasse synchronisieren" },
        { "BRIDGE_CLOCK_CONTROL_BACKGROUND", "Kontrollfenster-Hintergrundfarbe" },
        { "BRIDGE_CLOCK_WINDOW_BACKGROUND", "Bridgeuhr-Fenster-Hintergrundfarbe" },
        { "BRIDGE_CLOCK_GROUP", "Klasse" },
        { "BRIDGE_CLOCK_ROUND", "Rundenzeit (Minuten)" },
        { "BRIDGE_CLOCK_WARNING", "Warnzeit (Minuten)" },
        { "BRIDGE_CLOCK_CHANGEOVER", "Wechselzeit (Minuten)" },
        { "BRIDGE_CLOCK_APPLY", "\u00DCbernehmen" },
        { "BRIDGE_CLOCK_START", "Start" },
        { "BRIDGE_CLOCK_ADD_MINUTE", "+ 1 Min." },
        { "BRIDGE_CLOCK_STOP", "Stop" },
        { "BRIDGE_CLOCK_RESET", "Zur\u00FCcksetzen" },
        { "BRIDGE_CLOCK_SHOW_OVERTIME", "Automatischer Wechsel" },
        { "BRIDGE_CLOCK_NEXT_PHASE", "N\u00E4chste Phase" },
        { "BRIDGE_CLOCK_PHASE_ROUND", "Runde" },
        { "BRIDGE_CLOCK_PHASE_OVERTIME", "Nachspielzeit" },
        { "BRIDGE_CLOCK_PHASE_CHANGEOVER", "Wechselzeit" }
    };
  }



  /* (non-Javadoc)
   * === Private Static Methods ===============================================
   */

  private static final ClassLoader classLoader() {
    // A non-null field means an earlier call already resolved the property, so the property is
    // read and the class instantiated at most once. The exception is the fallback path, which
    // caches the class's own loader instead.
    if (classLoader != null)
      return classLoader;

    // When this property is absent, nothing is cached, and every call takes the else branch below.
    String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
    if (classLoaderProperty != null) {
      try {
        // asSubclass throws ClassCastException when the named class is not a ClassLoader. The
        // catch below treats this the same as a missing class.
        Class<? extends ClassLoader> classLoaderClass =
            Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
        // newInstance needs an accessible no-argument constructor. A failure there, or an
        // exception thrown by the constructor, also lands in the catch below.
        classLoader = classLoaderClass.newInstance();
      } catch (Exception e) {
        // Any failure to build the configured loader falls back to this class's loader and caches
        // it, so a bad property value is tried only once.
        classLoader = BridgeClock.class.getClassLoader();
      }
      // From here on the field is non-null, which also arms the retry in
      // getResourceBundle(Locale).
      return classLoader;
    } else {
      // Returned without caching, so the field stays null and getResourceBundle(Locale) rethrows
      // instead of retrying.
      return BridgeClock.class.getClassLoader();
    }
  }


  /**
   * Any formatter change here affects only the accessors that take arguments. Accessors without
   * arguments never call it.
   */
  private static final LocaleMessageFormatter formatter() {
    // Created lazily on first use by a message with arguments, and then shared by all of them.
    if (formatter == null)
      formatter = new DefaultLocaleMessageFormatter();

    return formatter;
  }

} // BridgeClock
