package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * German texts for the deal screens, served both as a ListResourceBundle and through static
 * accessors. Each accessor looks up its key in the bundle for the requested locale and falls back
 * to a German literal written into the method.
 */
public class Deals extends ListResourceBundle {

  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String DEALS(Locale locale) {
    String msg = null;
    try {
      // getString throws MissingResourceException both when no bundle can be loaded and when the
      // key is absent, so either case ends in the German literal below.
      msg = getResourceBundle(locale).getString("DEALS");
    }
    catch (MissingResourceException ex) {
      // This literal stands in for the DEALS entry in getContents, so keep the two texts
      // identical.
      msg = "Verteilungen";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String DEALS() {
    return DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String DOUBLE_DUMMY_ANALYSIS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("DOUBLE_DUMMY_ANALYSIS");
    }
    catch (MissingResourceException ex) {
      msg = "Double-Dummy-Analyse";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String DOUBLE_DUMMY_ANALYSIS() {
    return DOUBLE_DUMMY_ANALYSIS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String DDS_COPYRIGHT(Locale locale, String analyst) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("DDS_COPYRIGHT");
      // Translated texts write the argument as #1. The lookahead leaves #10, #11 and so on
      // untouched, so "Board #1" becomes "Board {0}" while "#12" stays as it is.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      // This runs after the #1 rewrite so that an escaped "#_1" ends up as a literal "#1" instead
      // of being turned into a placeholder. In the reverse order it would become {0}.
      msg = msg.replaceAll("#_", "#");
    }
    catch (MissingResourceException ex) {
      // The fallback is already in placeholder form, so it skips the #1 and #_ rewrites and goes
      // straight to the formatter.
      msg = "Double-Dummy-Analyse erfolgt durch {0} von Bo Haglund (Stockholm)";
    }

    // Both paths pass the requested locale, not the locale of the bundle that was actually found.
    msg = formatter().format(msg, locale, analyst);
    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String DDS_COPYRIGHT(String analyst) {
    return DDS_COPYRIGHT(Locale.getDefault(), analyst);
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String NO_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("NO_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Keine Verteilungen";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String NO_DEALS() {
    return NO_DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String NO_DEAL_FOR_BOARD(Locale locale, int board) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("NO_DEAL_FOR_BOARD");
      // This is the same rewrite as in DDS_COPYRIGHT, but the replacement keeps the number style
      // that the German pattern uses for the board argument.
      msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
      msg = msg.replaceAll("#_", "#");
    }
    catch (MissingResourceException ex) {
      msg = "Keine Verteilung vorhanden\nfür Board {0, number}";
    }

    msg = formatter().format(msg, locale, board);
    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String NO_DEAL_FOR_BOARD(int board) {
    return NO_DEAL_FOR_BOARD(Locale.getDefault(), board);
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String CLICK_SHOW_FOR_DEALS(Locale locale, String button) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("CLICK_SHOW_FOR_DEALS");
      // The button text is inserted as it is given. A null button still reaches the formatter,
      // because nothing here checks it.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    }
    catch (MissingResourceException ex) {
      msg = "Zur Anzeige der Verteilungen bitte auf\ndie Schaltfläche {0} klicken!";
    }

    msg = formatter().format(msg, locale, button);
    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String CLICK_SHOW_FOR_DEALS(String button) {
    return CLICK_SHOW_FOR_DEALS(Locale.getDefault(), button);
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String UNSAVED_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("UNSAVED_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Sollen die aktuellen Verteilungen zuvor gespeichert werden?";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String UNSAVED_DEALS() {
    return UNSAVED_DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String SELECT_DEALS_TO_SAVE(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("SELECT_DEALS_TO_SAVE");
    }
    catch (MissingResourceException ex) {
      msg = "Bitte wählen Sie zunächst die zu speichernden Verteilungen aus!";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String SELECT_DEALS_TO_SAVE() {
    return SELECT_DEALS_TO_SAVE(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String CONFIRM_INCOMPLETE_DEAL(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("CONFIRM_INCOMPLETE_DEAL");
    }
    catch (MissingResourceException ex) {
      msg = "Sollen die Verteilungen übernommen werden, obwohl ein\nBoard unvollständig ist, also nicht alle 52 Karten enthält?";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String CONFIRM_INCOMPLETE_DEAL() {
    return CONFIRM_INCOMPLETE_DEAL(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String INCOMPLETE_DEAL(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("INCOMPLETE_DEAL");
    }
    catch (MissingResourceException ex) {
      msg = "Unvollständiges Board";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String INCOMPLETE_DEAL() {
    return INCOMPLETE_DEAL(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String GENERATE_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("GENERATE_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Verteilungen erzeugen";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String GENERATE_DEALS() {
    return GENERATE_DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String COMBINE_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("COMBINE_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Verteilungen kombinieren";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String COMBINE_DEALS() {
    return COMBINE_DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String DOUBLE_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("DOUBLE_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Doppeln";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String DOUBLE_DEALS() {
    return DOUBLE_DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND");
    }
    catch (MissingResourceException ex) {
      msg = "Es wurden abweichende Teiler und/oder Gefahrenlagen vorgefunden.\nSollen diese automatisch korrigiert werden?";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND() {
    return ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String SAVE_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("SAVE_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Verteilungen speichern";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String SAVE_DEALS() {
    return SAVE_DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String READ_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("READ_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Verteilungen einlesen";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String READ_DEALS() {
    return READ_DEALS(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String LOADED_TOURNAMENTS_DEALS_WARNING(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("LOADED_TOURNAMENTS_DEALS_WARNING");
    }
    catch (MissingResourceException ex) {
      msg = "Um Verteilungen für ein geladenes Turnier zu bearbeiten,\nrufen Sie bitte \"Verteilungen\" im Menü \"Klasse\" auf.\nHier über das Menü \"Datei\" bearbeiten Sie Verteilungen\nzur späteren Verwendung. Trotzdem fortfahren?";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String LOADED_TOURNAMENTS_DEALS_WARNING() {
    return LOADED_TOURNAMENTS_DEALS_WARNING(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String CONFIRM_REPLACE_DEALS(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("CONFIRM_REPLACE_DEALS");
    }
    catch (MissingResourceException ex) {
      msg = "Sie ersetzen bereits zugeordnete Verteilungen.";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String CONFIRM_REPLACE_DEALS() {
    return CONFIRM_REPLACE_DEALS(Locale.getDefault());
  }
  
  /**
   * The default locale is read on every call, so a later Locale.setDefault takes effect on the
   * next lookup.
   */
  public static final ResourceBundle getResourceBundle() {
    return getResourceBundle(Locale.getDefault());
  }
  
  /**
   * Loads the "Deals" family through the loader from classLoader() and the control from
   * ResourceBundleControl.getControl().
   */
  public static final ResourceBundle getResourceBundle(final Locale locale) {
    try {
      return ( ResourceBundle.getBundle("Deals", locale, classLoader(),
                                        ResourceBundleControl.getControl()) );
    }
    catch (MissingResourceException ex) {
      // The field is non-null only once classLoader() has acted on the ResourceBundleClassLoader
      // property. A retry with the caller's default loader therefore happens only when that
      // property was set; otherwise the original exception propagates.
      if (classLoader != null) {
        return ( ResourceBundle.getBundle("Deals", locale,
                                          ResourceBundleControl.getControl()) );
      }
      else {
        throw ex;
      }
    }
  }

  @Override
  protected final Object[][] getContents() {
    // These are the base German entries. Keys must match the string literals in the accessors, and
    // values must match their fallback literals. The texts here already use {0} placeholders, so
    // the #1 rewrite leaves them unchanged.
    return new Object[][] {
      {"DEALS", "Verteilungen"},
      {"DOUBLE_DUMMY_ANALYSIS", "Double-Dummy-Analyse"},
      {"DDS_COPYRIGHT", "Double-Dummy-Analyse erfolgt durch {0} von Bo Haglund (Stockholm)"},
      {"NO_DEALS", "Keine Verteilungen"},
      {"NO_DEAL_FOR_BOARD", "Keine Verteilung vorhanden\nfür Board {0, number}"},
      {"CLICK_SHOW_FOR_DEALS", "Zur Anzeige der Verteilungen bitte auf\ndie Schaltfläche {0} klicken!"},
      {"UNSAVED_DEALS", "Sollen die aktuellen Verteilungen zuvor gespeichert werden?"},
      {"SELECT_DEALS_TO_SAVE", "Bitte wählen Sie zunächst die zu speichernden Verteilungen aus!"},
      {"CONFIRM_INCOMPLETE_DEAL", "Sollen die Verteilungen übernommen werden, obwohl ein\nBoard unvollständig ist, also nicht alle 52 Karten enthält?"},
      {"INCOMPLETE_DEAL", "Unvollständiges Board"},
      {"GENERATE_DEALS", "Verteilungen erzeugen"},
      {"COMBINE_DEALS", "Verteilungen kombinieren"},
      {"DOUBLE_DEALS", "Doppeln"},
      {"ABNORMAL_DEALERS_OR_VULNERABILITIES_FOUND", "Es wurden abweichende Teiler und/oder Gefahrenlagen vorgefunden.\nSollen diese automatisch korrigiert werden?"},
      {"SAVE_DEALS", "Verteilungen speichern"},
      {"READ_DEALS", "Verteilungen einlesen"},
      {"LOADED_TOURNAMENTS_DEALS_WARNING", "Um Verteilungen für ein geladenes Turnier zu bearbeiten,\nrufen Sie bitte \"Verteilungen\" im Menü \"Klasse\" auf.\nHier über das Menü \"Datei\" bearbeiten Sie Verteilungen\nzur späteren Verwendung. Trotzdem fortfahren?"},
      {"CONFIRM_REPLACE_DEALS", "Sie ersetzen bereits zugeordnete Verteilungen."}
    };
  }
  
  /**
   * Resolves the loader used for bundle lookup. The result is stored in the field only when the
   * ResourceBundleClassLoader system property is set. Otherwise the property is read again on
   * every call. Once a loader is stored, later changes to the property are ignored.
   */
  private final static ClassLoader classLoader() {
    if (classLoader != null) {
      return classLoader;
    }
    else {
      final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
      if (classLoaderProperty != null) {
        try {
          // The property must name a ClassLoader subclass with an accessible no-argument
          // constructor. An unknown class, a class that is not a ClassLoader (asSubclass throws
          // ClassCastException) and a failing constructor all end in the catch.
          final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
          classLoader = classLoaderClass.newInstance();
        }
        catch (Exception ex) {
          // The fallback is stored as well, so a bad property value is tried only once.
          classLoader = Deals.class.getClassLoader();
        }
          
        return classLoader;
      }
      else {
        // This loader is not stored, so the field stays null and getResourceBundle rethrows
        // instead of retrying.
        return Deals.class.getClassLoader();
      }
    }
  }
  
  private static ClassLoader classLoader;
  
  /**
   * Created on first use and reused for every later call.
   */
  private final static LocaleMessageFormatter formatter() {
    return ( formatter != null ? formatter :
             (formatter = new DefaultLocaleMessageFormatter()) );
  }
  
  private static LocaleMessageFormatter formatter;
}
