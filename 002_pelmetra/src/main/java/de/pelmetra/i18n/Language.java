package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * German language names. This follows the same lookup pattern as Deals, but the messages take no
 * arguments, so there is no placeholder rewriting and no formatter.
 */
public class Language extends ListResourceBundle {

  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String LANGUAGE(Locale locale) {
    String msg = null;
    try {
      // MissingResourceException here covers both a bundle that cannot be loaded and a missing
      // key. The German literal in the catch stands in for the getContents entry and must stay
      // identical to it.
      msg = getResourceBundle(locale).getString("LANGUAGE");
    }
    catch (MissingResourceException ex) {
      msg = "Sprache";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String LANGUAGE() {
    return LANGUAGE(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String GERMAN(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("GERMAN");
    }
    catch (MissingResourceException ex) {
      msg = "Deutsch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String GERMAN() {
    return GERMAN(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String FRENCH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("FRENCH");
    }
    catch (MissingResourceException ex) {
      msg = "Französisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String FRENCH() {
    return FRENCH(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String ENGLISH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("ENGLISH");
    }
    catch (MissingResourceException ex) {
      msg = "Englisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String ENGLISH() {
    return ENGLISH(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String DUTCH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("DUTCH");
    }
    catch (MissingResourceException ex) {
      msg = "Niederländisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String DUTCH() {
    return DUTCH(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String ITALIAN(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("ITALIAN");
    }
    catch (MissingResourceException ex) {
      msg = "Italienisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String ITALIAN() {
    return ITALIAN(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String DANISH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("DANISH");
    }
    catch (MissingResourceException ex) {
      msg = "Dänisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String DANISH() {
    return DANISH(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String SPANISH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("SPANISH");
    }
    catch (MissingResourceException ex) {
      msg = "Spanisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String SPANISH() {
    return SPANISH(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String NORWEGIAN(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("NORWEGIAN");
    }
    catch (MissingResourceException ex) {
      msg = "Norwegisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String NORWEGIAN() {
    return NORWEGIAN(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String POLISH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("POLISH");
    }
    catch (MissingResourceException ex) {
      msg = "Polnisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String POLISH() {
    return POLISH(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String SWEDISH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("SWEDISH");
    }
    catch (MissingResourceException ex) {
      msg = "Schwedisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String SWEDISH() {
    return SWEDISH(Locale.getDefault());
  }
  
  /*
   * Returns the message with locale {locale}, defaulting to German if
   * no message can be found for the specified locale.
   */
  public static String TURKISH(Locale locale) {
    String msg = null;
    try {
      msg = getResourceBundle(locale).getString("TURKISH");
    }
    catch (MissingResourceException ex) {
      msg = "Türkisch";
    }

    return msg;
  }
  
  /*
   * Returns the message with the platform's default locale, defaulting
   * to German if no message can be found for the specified locale.
   */
  public static String TURKISH() {
    return TURKISH(Locale.getDefault());
  }
  
  public static final ResourceBundle getResourceBundle() {
    return getResourceBundle(Locale.getDefault());
  }
  
  /**
   * Loads the "Language" family through the loader from classLoader() and the control from
   * ResourceBundleControl.getControl(). A lookup with Locale.getDefault() reads the default locale
   * on every call.
   */
  public static final ResourceBundle getResourceBundle(final Locale locale) {
    try {
      return ( ResourceBundle.getBundle("Language", locale, classLoader(),
                                        ResourceBundleControl.getControl()) );
    }
    catch (MissingResourceException ex) {
      // The retry with the caller's default loader happens only when the ResourceBundleClassLoader
      // property had been set, because only then is the field non-null. Otherwise the first
      // exception propagates.
      if (classLoader != null) {
        return ( ResourceBundle.getBundle("Language", locale,
                                          ResourceBundleControl.getControl()) );
      }
      else {
        throw ex;
      }
    }
  }

  @Override
  protected final Object[][] getContents() {
    // Keys must match the string literals in the accessors, and values must match their fallback
    // literals.
    return new Object[][] {
      {"LANGUAGE", "Sprache"},
      {"GERMAN", "Deutsch"},
      {"FRENCH", "Französisch"},
      {"ENGLISH", "Englisch"},
      {"DUTCH", "Niederländisch"},
      {"ITALIAN", "Italienisch"},
      {"DANISH", "Dänisch"},
      {"SPANISH", "Spanisch"},
      {"NORWEGIAN", "Norwegisch"},
      {"POLISH", "Polnisch"},
      {"SWEDISH", "Schwedisch"},
      {"TURKISH", "Türkisch"}
    };
  }
  
  /**
   * The result is stored only when the ResourceBundleClassLoader system property is set. After
   * that, changes to the property are ignored. Without the property, it is read again on every
   * call.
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
          // constructor. Any failure, including the ClassCastException from asSubclass, ends in
          // the catch.
          final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
          classLoader = classLoaderClass.newInstance();
        }
        catch (Exception ex) {
          // The fallback is stored too, so a bad property value is tried only once.
          classLoader = Language.class.getClassLoader();
        }
          
        return classLoader;
      }
      else {
        // This loader is not stored, so the field stays null and getResourceBundle rethrows
        // instead of retrying.
        return Language.class.getClassLoader();
      }
    }
  }
  
  /**
   * Set only through classLoader(). getResourceBundle reads it to decide whether to retry a failed
   * lookup.
   */
  private static ClassLoader classLoader;
}
