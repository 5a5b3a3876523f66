package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This is the German message bundle for club point, certificate and DBV result display texts.
 * Every key appears in three places: as the key string in its accessor, in the fallback literal of
 * that accessor's catch block, and as a row of getContents. Changing a text means changing the
 * literal and the getContents row together. Otherwise the wording differs depending on whether a
 * bundle was found. Each key has two static accessors. The one without a Locale reads
 * Locale.getDefault() at call time, so a later change of the default affects later calls. The
 * other looks the key up in the Locale-DE bundle and returns the German literal when the bundle or
 * the key is missing.
 */
public class Locale_DE extends ListResourceBundle {

  /**
   * Created on first use by formatter() and shared afterwards by every accessor that formats
   * arguments.
   */
  private static LocaleMessageFormatter formatter;
  /**
   * Set only by classLoader() after it has seen the ResourceBundleClassLoader property; it stays
   * null otherwise. getResourceBundle reads this field directly to decide whether a second lookup
   * is tried.
   */
  private static ClassLoader classLoader;
  /**
   * <code>DEFAULT_CP_COLLECTOR = Voreinstellung CP-Sammler</code>
   * @see Locale_DE#DEFAULT_CP_COLLECTOR(Locale)
   * @return <code>Voreinstellung CP-Sammler</code>
   */
  public static String DEFAULT_CP_COLLECTOR() {
    // The default locale is looked up on every call, never cached.
    return DEFAULT_CP_COLLECTOR(Locale.getDefault());
  }

  /**
   * <code>DEFAULT_CP_COLLECTOR = Voreinstellung CP-Sammler</code>
   * @param locale the desired locale
   * @return <code>Voreinstellung CP-Sammler</code>
   */
  public static String DEFAULT_CP_COLLECTOR(Locale locale) {
    // Only a missing bundle or a missing key falls back to the literal. A null locale still fails
    // with NullPointerException from getBundle. A non-string value stored under the key still
    // fails with ClassCastException from getString.
    try {
      return getResourceBundle(locale).getString("DEFAULT_CP_COLLECTOR");
    } catch (MissingResourceException e) {
      // This literal must stay identical to row 00 of getContents.
      return "Voreinstellung CP-Sammler";
    }
  }

  /**
   * <code>GERMANY = Deutschland</code>
   * @see Locale_DE#GERMANY(Locale)
   * @return <code>Deutschland</code>
   */
  public static String GERMANY() {
    return GERMANY(Locale.getDefault());
  }

  /**
   * <code>GERMANY = Deutschland</code>
   * @param locale the desired locale
   * @return <code>Deutschland</code>
   */
  public static String GERMANY(Locale locale) {
    try {
      return getResourceBundle(locale).getString("GERMANY");
    } catch (MissingResourceException e) {
      return "Deutschland";
    }
  }

  /**
   * <code>COLLECTIVE_CERTIFICATE = Sammelzertifikat</code>
   * @see Locale_DE#COLLECTIVE_CERTIFICATE(Locale)
   * @return <code>Sammelzertifikat</code>
   */
  public static String COLLECTIVE_CERTIFICATE() {
    return COLLECTIVE_CERTIFICATE(Locale.getDefault());
  }

  /**
   * <code>COLLECTIVE_CERTIFICATE = Sammelzertifikat</code>
   * @param locale the desired locale
   * @return <code>Sammelzertifikat</code>
   */
  public static String COLLECTIVE_CERTIFICATE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("COLLECTIVE_CERTIFICATE");
    } catch (MissingResourceException e) {
      return "Sammelzertifikat";
    }
  }

  /**
   * <code>PRINT_COLLECTIVE_CERTIFICATES_TITLE = Sammelzertifikate DIN A4 drucken</code>
   * @see Locale_DE#PRINT_COLLECTIVE_CERTIFICATES_TITLE(Locale)
   * @return <code>Sammelzertifikate DIN A4 drucken</code>
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES_TITLE() {
    return PRINT_COLLECTIVE_CERTIFICATES_TITLE(Locale.getDefault());
  }

  /**
   * <code>PRINT_COLLECTIVE_CERTIFICATES_TITLE = Sammelzertifikate DIN A4 drucken</code>
   * @param locale the desired locale
   * @return <code>Sammelzertifikate DIN A4 drucken</code>
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES_TITLE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PRINT_COLLECTIVE_CERTIFICATES_TITLE");
    } catch (MissingResourceException e) {
      return "Sammelzertifikate DIN A4 drucken";
    }
  }

  /**
   * <code>PRINT_COLLECTIVE_CERTIFICATES = Sammelzertifikate drucken (Auswahl im Folgedialog)</code>
   * @see Locale_DE#PRINT_COLLECTIVE_CERTIFICATES(Locale)
   * @return <code>Sammelzertifikate drucken (Auswahl im Folgedialog)</code>
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES() {
    return PRINT_COLLECTIVE_CERTIFICATES(Locale.getDefault());
  }

  /**
   * <code>PRINT_COLLECTIVE_CERTIFICATES = Sammelzertifikate drucken (Auswahl im Folgedialog)</code>
   * @param locale the desired locale
   * @return <code>Sammelzertifikate drucken (Auswahl im Folgedialog)</code>
   */
  public static String PRINT_COLLECTIVE_CERTIFICATES(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PRINT_COLLECTIVE_CERTIFICATES");
    } catch (MissingResourceException e) {
      return "Sammelzertifikate drucken (Auswahl im Folgedialog)";
    }
  }

  /**
   * <code>PRINT_COLLECTIVE_CERTIFICATE_FOR = Sammelzertifikat drucken für:</code>
   * @see Locale_DE#PRINT_COLLECTIVE_CERTIFICATE_FOR(Locale)
   * @return <code>Sammelzertifikat drucken für:</code>
   */
  public static String PRINT_COLLECTIVE_CERTIFICATE_FOR() {
    return PRINT_COLLECTIVE_CERTIFICATE_FOR(Locale.getDefault());
  }

  /**
   * <code>PRINT_COLLECTIVE_CERTIFICATE_FOR = Sammelzertifikat drucken für:</code>
   * @param locale the desired locale
   * @return <code>Sammelzertifikat drucken für:</code>
   */
  public static String PRINT_COLLECTIVE_CERTIFICATE_FOR(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PRINT_COLLECTIVE_CERTIFICATE_FOR");
    } catch (MissingResourceException e) {
      return "Sammelzertifikat drucken für:";
    }
  }

  /**
   * <code>PRINT_CP_CERTIFICATES_TITLE = Sammelzertifikate als CP-Zertifikate drucken</code>
   * @see Locale_DE#PRINT_CP_CERTIFICATES_TITLE(Locale)
   * @return <code>Sammelzertifikate als CP-Zertifikate drucken</code>
   */
  public static String PRINT_CP_CERTIFICATES_TITLE() {
    return PRINT_CP_CERTIFICATES_TITLE(Locale.getDefault());
  }

  /**
   * <code>PRINT_CP_CERTIFICATES_TITLE = Sammelzertifikate als CP-Zertifikate drucken</code>
   * @param locale the desired locale
   * @return <code>Sammelzertifikate als CP-Zertifikate drucken</code>
   */
  public static String PRINT_CP_CERTIFICATES_TITLE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PRINT_CP_CERTIFICATES_TITLE");
    } catch (MissingResourceException e) {
      return "Sammelzertifikate als CP-Zertifikate drucken";
    }
  }

  /**
   * <code>PRINT_CP_CERTIFICATES = Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)</code>
   * @see Locale_DE#PRINT_CP_CERTIFICATES(Locale)
   * @return <code>Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)</code>
   */
  public static String PRINT_CP_CERTIFICATES() {
    return PRINT_CP_CERTIFICATES(Locale.getDefault());
  }

  /**
   * <code>PRINT_CP_CERTIFICATES = Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)</code>
   * @param locale the desired locale
   * @return <code>Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)</code>
   */
  public static String PRINT_CP_CERTIFICATES(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PRINT_CP_CERTIFICATES");
    } catch (MissingResourceException e) {
      return "Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)";
    }
  }

  /**
   * <code>CP = Clubpunkte</code>
   * @see Locale_DE#CP(Locale)
   * @return <code>Clubpunkte</code>
   */
  public static String CP() {
    return CP(Locale.getDefault());
  }

  /**
   * <code>CP = Clubpunkte</code>
   * @param locale the desired locale
   * @return <code>Clubpunkte</code>
   */
  public static String CP(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP");
    } catch (MissingResourceException e) {
      return "Clubpunkte";
    }
  }

  /**
   * <code>CP_SCALE = CP-Skala</code>
   * @see Locale_DE#CP_SCALE(Locale)
   * @return <code>CP-Skala</code>
   */
  public static String CP_SCALE() {
    return CP_SCALE(Locale.getDefault());
  }

  /**
   * <code>CP_SCALE = CP-Skala</code>
   * @param locale the desired locale
   * @return <code>CP-Skala</code>
   */
  public static String CP_SCALE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_SCALE");
    } catch (MissingResourceException e) {
      return "CP-Skala";
    }
  }

  /**
   * <code>SPECIAL_CP_SCALE = Abweichende CP-Skala</code>
   * @see Locale_DE#SPECIAL_CP_SCALE(Locale)
   * @return <code>Abweichende CP-Skala</code>
   */
  public static String SPECIAL_CP_SCALE() {
    return SPECIAL_CP_SCALE(Locale.getDefault());
  }

  /**
   * <code>SPECIAL_CP_SCALE = Abweichende CP-Skala</code>
   * @param locale the desired locale
   * @return <code>Abweichende CP-Skala</code>
   */
  public static String SPECIAL_CP_SCALE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("SPECIAL_CP_SCALE");
    } catch (MissingResourceException e) {
      return "Abweichende CP-Skala";
    }
  }

  /**
   * <code>FACTOR = Faktor</code>
   * @see Locale_DE#FACTOR(Locale)
   * @return <code>Faktor</code>
   */
  public static String FACTOR() {
    return FACTOR(Locale.getDefault());
  }

  /**
   * <code>FACTOR = Faktor</code>
   * @param locale the desired locale
   * @return <code>Faktor</code>
   */
  public static String FACTOR(Locale locale) {
    try {
      return getResourceBundle(locale).getString("FACTOR");
    } catch (MissingResourceException e) {
      return "Faktor";
    }
  }

  /**
   * <code>CP_EXPORTED_TO_EXCEL = Die Clubpunkte wurden im Excel-Format gespeichert.</code>
   * @see Locale_DE#CP_EXPORTED_TO_EXCEL(Locale)
   * @return <code>Die Clubpunkte wurden im Excel-Format gespeichert.</code>
   */
  public static String CP_EXPORTED_TO_EXCEL() {
    return CP_EXPORTED_TO_EXCEL(Locale.getDefault());
  }

  /**
   * <code>CP_EXPORTED_TO_EXCEL = Die Clubpunkte wurden im Excel-Format gespeichert.</code>
   * @param locale the desired locale
   * @return <code>Die Clubpunkte wurden im Excel-Format gespeichert.</code>
   */
  public static String CP_EXPORTED_TO_EXCEL(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_EXPORTED_TO_EXCEL");
    } catch (MissingResourceException e) {
      return "Die Clubpunkte wurden im Excel-Format gespeichert.";
    }
  }

  /**
   * <code>SELECTION_CP_CERTIFICATES_TO_PRINT = Auswahl der zu druckenden CP-Zertifikate</code>
   * @see Locale_DE#SELECTION_CP_CERTIFICATES_TO_PRINT(Locale)
   * @return <code>Auswahl der zu druckenden CP-Zertifikate</code>
   */
  public static String SELECTION_CP_CERTIFICATES_TO_PRINT() {
    return SELECTION_CP_CERTIFICATES_TO_PRINT(Locale.getDefault());
  }

  /**
   * <code>SELECTION_CP_CERTIFICATES_TO_PRINT = Auswahl der zu druckenden CP-Zertifikate</code>
   * @param locale the desired locale
   * @return <code>Auswahl der zu druckenden CP-Zertifikate</code>
   */
  public static String SELECTION_CP_CERTIFICATES_TO_PRINT(Locale locale) {
    try {
      return getResourceBundle(locale).getString("SELECTION_CP_CERTIFICATES_TO_PRINT");
    } catch (MissingResourceException e) {
      return "Auswahl der zu druckenden CP-Zertifikate";
    }
  }

  /**
   * <code>WATERMARK_INTENSITY = Wasserzeichenintensität (nur Blanko)</code>
   * @see Locale_DE#WATERMARK_INTENSITY(Locale)
   * @return <code>Wasserzeichenintensität (nur Blanko)</code>
   */
  public static String WATERMARK_INTENSITY() {
    return WATERMARK_INTENSITY(Locale.getDefault());
  }

  /**
   * <code>WATERMARK_INTENSITY = Wasserzeichenintensität (nur Blanko)</code>
   * @param locale the desired locale
   * @return <code>Wasserzeichenintensität (nur Blanko)</code>
   */
  public static String WATERMARK_INTENSITY(Locale locale) {
    try {
      return getResourceBundle(locale).getString("WATERMARK_INTENSITY");
    } catch (MissingResourceException e) {
      return "Wasserzeichenintensität (nur Blanko)";
    }
  }

  /**
   * <code>BLANCO_PAPER = Blankopapier</code>
   * @see Locale_DE#BLANCO_PAPER(Locale)
   * @return <code>Blankopapier</code>
   */
  public static String BLANCO_PAPER() {
    return BLANCO_PAPER(Locale.getDefault());
  }

  /**
   * <code>BLANCO_PAPER = Blankopapier</code>
   * @param locale the desired locale
   * @return <code>Blankopapier</code>
   */
  public static String BLANCO_PAPER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("BLANCO_PAPER");
    } catch (MissingResourceException e) {
      return "Blankopapier";
    }
  }

  /**
   * <code>NO_CERTIFICATES_SELECTED = Es wurden keine Zertifikate für den Druck ausgewählt.</code>
   * @see Locale_DE#NO_CERTIFICATES_SELECTED(Locale)
   * @return <code>Es wurden keine Zertifikate für den Druck ausgewählt.</code>
   */
  public static String NO_CERTIFICATES_SELECTED() {
    return NO_CERTIFICATES_SELECTED(Locale.getDefault());
  }

  /**
   * <code>NO_CERTIFICATES_SELECTED = Es wurden keine Zertifikate für den Druck ausgewählt.</code>
   * @param locale the desired locale
   * @return <code>Es wurden keine Zertifikate für den Druck ausgewählt.</code>
   */
  public static String NO_CERTIFICATES_SELECTED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("NO_CERTIFICATES_SELECTED");
    } catch (MissingResourceException e) {
      return "Es wurden keine Zertifikate für den Druck ausgewählt.";
    }
  }

  /**
   * <code>PRINT_CP = CP drucken</code>
   * @see Locale_DE#PRINT_CP(Locale)
   * @return <code>CP drucken</code>
   */
  public static String PRINT_CP() {
    return PRINT_CP(Locale.getDefault());
  }

  /**
   * <code>PRINT_CP = CP drucken</code>
   * @param locale the desired locale
   * @return <code>CP drucken</code>
   */
  public static String PRINT_CP(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PRINT_CP");
    } catch (MissingResourceException e) {
      return "CP drucken";
    }
  }

  /**
   * <code>CP_CERTIFICATE = Clubpunktzertifikat</code>
   * @see Locale_DE#CP_CERTIFICATE(Locale)
   * @return <code>Clubpunktzertifikat</code>
   */
  public static String CP_CERTIFICATE() {
    return CP_CERTIFICATE(Locale.getDefault());
  }

  /**
   * <code>CP_CERTIFICATE = Clubpunktzertifikat</code>
   * @param locale the desired locale
   * @return <code>Clubpunktzertifikat</code>
   */
  public static String CP_CERTIFICATE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_CERTIFICATE");
    } catch (MissingResourceException e) {
      return "Clubpunktzertifikat";
    }
  }

  /**
   * <code>CP_CERTIFICATES = Clubpunktzertifikate</code>
   * @see Locale_DE#CP_CERTIFICATES(Locale)
   * @return <code>Clubpunktzertifikate</code>
   */
  public static String CP_CERTIFICATES() {
    return CP_CERTIFICATES(Locale.getDefault());
  }

  /**
   * <code>CP_CERTIFICATES = Clubpunktzertifikate</code>
   * @param locale the desired locale
   * @return <code>Clubpunktzertifikate</code>
   */
  public static String CP_CERTIFICATES(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_CERTIFICATES");
    } catch (MissingResourceException e) {
      return "Clubpunktzertifikate";
    }
  }

  /**
   * <code>NO_FACTOR = Keine</code>
   * @see Locale_DE#NO_FACTOR(Locale)
   * @return <code>Keine</code>
   */
  public static String NO_FACTOR() {
    return NO_FACTOR(Locale.getDefault());
  }

  /**
   * <code>NO_FACTOR = Keine</code>
   * @param locale the desired locale
   * @return <code>Keine</code>
   */
  public static String NO_FACTOR(Locale locale) {
    try {
      return getResourceBundle(locale).getString("NO_FACTOR");
    } catch (MissingResourceException e) {
      return "Keine";
    }
  }

  /**
   * <code>VALUE = Wertung</code>
   * @see Locale_DE#VALUE(Locale)
   * @return <code>Wertung</code>
   */
  public static String VALUE() {
    return VALUE(Locale.getDefault());
  }

  /**
   * <code>VALUE = Wertung</code>
   * @param locale the desired locale
   * @return <code>Wertung</code>
   */
  public static String VALUE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("VALUE");
    } catch (MissingResourceException e) {
      return "Wertung";
    }
  }

  /**
   * <code>GOLD = Gold</code>
   * @see Locale_DE#GOLD(Locale)
   * @return <code>Gold</code>
   */
  public static String GOLD() {
    return GOLD(Locale.getDefault());
  }

  /**
   * <code>GOLD = Gold</code>
   * @param locale the desired locale
   * @return <code>Gold</code>
   */
  public static String GOLD(Locale locale) {
    try {
      return getResourceBundle(locale).getString("GOLD");
    } catch (MissingResourceException e) {
      return "Gold";
    }
  }

  /**
   * <code>SILVER = Silber</code>
   * @see Locale_DE#SILVER(Locale)
   * @return <code>Silber</code>
   */
  public static String SILVER() {
    return SILVER(Locale.getDefault());
  }

  /**
   * <code>SILVER = Silber</code>
   * @param locale the desired locale
   * @return <code>Silber</code>
   */
  public static String SILVER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("SILVER");
    } catch (MissingResourceException e) {
      return "Silber";
    }
  }

  /**
   * <code>BRONZE = Bronze</code>
   * @see Locale_DE#BRONZE(Locale)
   * @return <code>Bronze</code>
   */
  public static String BRONZE() {
    return BRONZE(Locale.getDefault());
  }

  /**
   * <code>BRONZE = Bronze</code>
   * @param locale the desired locale
   * @return <code>Bronze</code>
   */
  public static String BRONZE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("BRONZE");
    } catch (MissingResourceException e) {
      return "Bronze";
    }
  }

  /**
   * <code>AUTOMATIC_CALCULATION_TABLE_COUNT = Automatische Berechnung der Tischzahl der untergeordneten Klassen</code>
   * @see Locale_DE#AUTOMATIC_CALCULATION_TABLE_COUNT(Locale)
   * @return <code>Automatische Berechnung der Tischzahl der untergeordneten Klassen</code>
   */
  public static String AUTOMATIC_CALCULATION_TABLE_COUNT() {
    return AUTOMATIC_CALCULATION_TABLE_COUNT(Locale.getDefault());
  }

  /**
   * <code>AUTOMATIC_CALCULATION_TABLE_COUNT = Automatische Berechnung der Tischzahl der untergeordneten Klassen</code>
   * @param locale the desired locale
   * @return <code>Automatische Berechnung der Tischzahl der untergeordneten Klassen</code>
   */
  public static String AUTOMATIC_CALCULATION_TABLE_COUNT(Locale locale) {
    try {
      return getResourceBundle(locale).getString("AUTOMATIC_CALCULATION_TABLE_COUNT");
    } catch (MissingResourceException e) {
      return "Automatische Berechnung der Tischzahl der untergeordneten Klassen";
    }
  }

  /**
   * <code>MANUAL_SETTING_TABLE_COUNT = Manuelle Vorgabe der Tischzahl der untergeordneten Klassen</code>
   * @see Locale_DE#MANUAL_SETTING_TABLE_COUNT(Locale)
   * @return <code>Manuelle Vorgabe der Tischzahl der untergeordneten Klassen</code>
   */
  public static String MANUAL_SETTING_TABLE_COUNT() {
    return MANUAL_SETTING_TABLE_COUNT(Locale.getDefault());
  }

  /**
   * <code>MANUAL_SETTING_TABLE_COUNT = Manuelle Vorgabe der Tischzahl der untergeordneten Klassen</code>
   * @param locale the desired locale
   * @return <code>Manuelle Vorgabe der Tischzahl der untergeordneten Klassen</code>
   */
  public static String MANUAL_SETTING_TABLE_COUNT(Locale locale) {
    try {
      return getResourceBundle(locale).getString("MANUAL_SETTING_TABLE_COUNT");
    } catch (MissingResourceException e) {
      return "Manuelle Vorgabe der Tischzahl der untergeordneten Klassen";
    }
  }

  /**
   * <code>X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN = {0, number} eigene Tische zzgl. _ untergeordnete Tische ergeben {1, number} Tische als Basis für die CP-Berechnung.</code>
   * @see Locale_DE#X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN(Locale, int, int)
   * @return <code>{0, number} eigene Tische zzgl. _ untergeordnete Tische ergeben {1, number} Tische als Basis für die CP-Berechnung.</code>
   */
  public static String X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN(int ownTableCount, int baseTableCount) {
    // Argument order is fixed: ownTableCount fills {0} and baseTableCount fills {1}. Both the
    // lookup and the number formatting use the default locale as it is at call time.
    return X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN(Locale.getDefault(), ownTableCount, baseTableCount);
  }

  /**
   * <code>X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN = {0, number} eigene Tische zzgl. _ untergeordnete Tische ergeben {1, number} Tische als Basis für die CP-Berechnung.</code>
   * @param locale the desired locale
   * @return <code>{0, number} eigene Tische zzgl. _ untergeordnete Tische ergeben {1, number} Tische als Basis für die CP-Berechnung.</code>
   */
  public static String X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN(Locale locale, int ownTableCount, int baseTableCount) {
    // Bundle texts may write #1 and #2 for the first and second argument. These are rewritten into
    // the brace placeholders {0, number} and {1, number}, so both counts go to the formatter with
    // a number format. Texts that already use braces, like the getContents row, contain no # and
    // pass through unchanged.
    String msg;

    try {
      msg = getResourceBundle(locale).getString("X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN");
      // The negative lookahead matches #1 only when no digit follows. For example, #12 stays #12
      // instead of becoming {0, number}2, and #1 at the very end of the text still matches.
      msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
      msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
      // #_ is the escape for a literal # sign. It must run after the marker replacements. Take a
      // bundle text containing #_1: in this order it ends up as the literal #1. Run first, it
      // would turn into #1 and then be replaced by the first argument.
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      // The fallback already uses brace placeholders and skips the rewriting. It must read the
      // same as row 27 of getContents.
      msg = "{0, number} eigene Tische zzgl. _ untergeordnete Tische ergeben {1, number} Tische als Basis für die CP-Berechnung.";
    }
    // Formatting sits outside the try, so it applies to the bundle text and to the fallback alike.
    // Anything the formatter throws is not caught here. The locale passed in is used both for the
    // lookup and for formatting the numbers.
    return formatter().format(msg, locale, ownTableCount, baseTableCount);
  }

  /**
   * <code>CP_PER_WON_MATCH = Clubpunkte pro gewonnenem Teamkampf</code>
   * @see Locale_DE#CP_PER_WON_MATCH(Locale)
   * @return <code>Clubpunkte pro gewonnenem Teamkampf</code>
   */
  public static String CP_PER_WON_MATCH() {
    return CP_PER_WON_MATCH(Locale.getDefault());
  }

  /**
   * <code>CP_PER_WON_MATCH = Clubpunkte pro gewonnenem Teamkampf</code>
   * @param locale the desired locale
   * @return <code>Clubpunkte pro gewonnenem Teamkampf</code>
   */
  public static String CP_PER_WON_MATCH(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_PER_WON_MATCH");
    } catch (MissingResourceException e) {
      return "Clubpunkte pro gewonnenem Teamkampf";
    }
  }

  /**
   * <code>PER_TEAM = Pro Team</code>
   * @see Locale_DE#PER_TEAM(Locale)
   * @return <code>Pro Team</code>
   */
  public static String PER_TEAM() {
    return PER_TEAM(Locale.getDefault());
  }

  /**
   * <code>PER_TEAM = Pro Team</code>
   * @param locale the desired locale
   * @return <code>Pro Team</code>
   */
  public static String PER_TEAM(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PER_TEAM");
    } catch (MissingResourceException e) {
      return "Pro Team";
    }
  }

  /**
   * <code>PER_PLAYER = Pro Spieler</code>
   * @see Locale_DE#PER_PLAYER(Locale)
   * @return <code>Pro Spieler</code>
   */
  public static String PER_PLAYER() {
    return PER_PLAYER(Locale.getDefault());
  }

  /**
   * <code>PER_PLAYER = Pro Spieler</code>
   * @param locale the desired locale
   * @return <code>Pro Spieler</code>
   */
  public static String PER_PLAYER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("PER_PLAYER");
    } catch (MissingResourceException e) {
      return "Pro Spieler";
    }
  }

  /**
   * <code>CP_WARNING_MIN_BOARDS = CP-Warnung: Für {0} sind {1, number} Boards das Minimum.</code>
   * @see Locale_DE#CP_WARNING_MIN_BOARDS(Locale, String, int)
   * @return <code>CP-Warnung: Für {0} sind {1, number} Boards das Minimum.</code>
   */
  public static String CP_WARNING_MIN_BOARDS(String className, int boardCount) {
    return CP_WARNING_MIN_BOARDS(Locale.getDefault(), className, boardCount);
  }

  /**
   * <code>CP_WARNING_MIN_BOARDS = CP-Warnung: Für {0} sind {1, number} Boards das Minimum.</code>
   * @param locale the desired locale
   * @return <code>CP-Warnung: Für {0} sind {1, number} Boards das Minimum.</code>
   */
  public static String CP_WARNING_MIN_BOARDS(Locale locale, String className, int boardCount) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("CP_WARNING_MIN_BOARDS");
      // Here #1 becomes a plain {0} because the first argument is a class name string. Only the
      // board count at #2 gets the number format.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "CP-Warnung: Für {0} sind {1, number} Boards das Minimum.";
    }
    // className fills {0} and boardCount fills {1}, in this order.
    return formatter().format(msg, locale, className, boardCount);
  }

  /**
   * <code>ASK_CONFIRM_MOVEMENT = Soll das Movement trotzdem übernommen werden?</code>
   * @see Locale_DE#ASK_CONFIRM_MOVEMENT(Locale)
   * @return <code>Soll das Movement trotzdem übernommen werden?</code>
   */
  public static String ASK_CONFIRM_MOVEMENT() {
    return ASK_CONFIRM_MOVEMENT(Locale.getDefault());
  }

  /**
   * <code>ASK_CONFIRM_MOVEMENT = Soll das Movement trotzdem übernommen werden?</code>
   * @param locale the desired locale
   * @return <code>Soll das Movement trotzdem übernommen werden?</code>
   */
  public static String ASK_CONFIRM_MOVEMENT(Locale locale) {
    try {
      return getResourceBundle(locale).getString("ASK_CONFIRM_MOVEMENT");
    } catch (MissingResourceException e) {
      return "Soll das Movement trotzdem übernommen werden?";
    }
  }

  /**
   * <code>ASK_CONFIRM_FACTOR = Soll der CP-Faktor trotzdem übernommen werden?</code>
   * @see Locale_DE#ASK_CONFIRM_FACTOR(Locale)
   * @return <code>Soll der CP-Faktor trotzdem übernommen werden?</code>
   */
  public static String ASK_CONFIRM_FACTOR() {
    return ASK_CONFIRM_FACTOR(Locale.getDefault());
  }

  /**
   * <code>ASK_CONFIRM_FACTOR = Soll der CP-Faktor trotzdem übernommen werden?</code>
   * @param locale the desired locale
   * @return <code>Soll der CP-Faktor trotzdem übernommen werden?</code>
   */
  public static String ASK_CONFIRM_FACTOR(Locale locale) {
    try {
      return getResourceBundle(locale).getString("ASK_CONFIRM_FACTOR");
    } catch (MissingResourceException e) {
      return "Soll der CP-Faktor trotzdem übernommen werden?";
    }
  }

  /**
   * <code>CP_WARNING = Clubpunkt-Warnung</code>
   * @see Locale_DE#CP_WARNING(Locale)
   * @return <code>Clubpunkt-Warnung</code>
   */
  public static String CP_WARNING() {
    return CP_WARNING(Locale.getDefault());
  }

  /**
   * <code>CP_WARNING = Clubpunkt-Warnung</code>
   * @param locale the desired locale
   * @return <code>Clubpunkt-Warnung</code>
   */
  public static String CP_WARNING(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_WARNING");
    } catch (MissingResourceException e) {
      return "Clubpunkt-Warnung";
    }
  }

  /**
   * <code>CP_FINAL_AFTER_QUALIFICATION = Finale nach Qualifikation</code>
   * @see Locale_DE#CP_FINAL_AFTER_QUALIFICATION(Locale)
   * @return <code>Finale nach Qualifikation</code>
   */
  public static String CP_FINAL_AFTER_QUALIFICATION() {
    return CP_FINAL_AFTER_QUALIFICATION(Locale.getDefault());
  }

  /**
   * <code>CP_FINAL_AFTER_QUALIFICATION = Finale nach Qualifikation</code>
   * @param locale the desired locale
   * @return <code>Finale nach Qualifikation</code>
   */
  public static String CP_FINAL_AFTER_QUALIFICATION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_FINAL_AFTER_QUALIFICATION");
    } catch (MissingResourceException e) {
      return "Finale nach Qualifikation";
    }
  }

  /**
   * <code>CP_FINAL_AFTER_QUALIFICATION_TOOLTIP = <html>Die Beschränkung nach §8 MPO, nach der höchstens die Hälfte<br>der Teilnehmer einer Klasse CP erhält, gilt nur für Turniere mit<br>Klasseneinteilung ab Turnierbeginn.<p>Setzen Sie daher dieses Häkchen, wenn eine Qualifikation oder<br>Ausscheidung vorausging. Passen Sie erforderlichenfalls in den<br>Grunddaten der Klasse die Tischzahl zur CP-Berechnung an.</html></code>
   * @see Locale_DE#CP_FINAL_AFTER_QUALIFICATION_TOOLTIP(Locale)
   * @return <code><html>Die Beschränkung nach §8 MPO, nach der höchstens die Hälfte<br>der Teilnehmer einer Klasse CP erhält, gilt nur für Turniere mit<br>Klasseneinteilung ab Turnierbeginn.<p>Setzen Sie daher dieses Häkchen, wenn eine Qualifikation oder<br>Ausscheidung vorausging. Passen Sie erforderlichenfalls in den<br>Grunddaten der Klasse die Tischzahl zur CP-Berechnung an.</html></code>
   */
  public static String CP_FINAL_AFTER_QUALIFICATION_TOOLTIP() {
    return CP_FINAL_AFTER_QUALIFICATION_TOOLTIP(Locale.getDefault());
  }

  /**
   * <code>CP_FINAL_AFTER_QUALIFICATION_TOOLTIP = <html>Die Beschränkung nach §8 MPO, nach der höchstens die Hälfte<br>der Teilnehmer einer Klasse CP erhält, gilt nur für Turniere mit<br>Klasseneinteilung ab Turnierbeginn.<p>Setzen Sie daher dieses Häkchen, wenn eine Qualifikation oder<br>Ausscheidung vorausging. Passen Sie erforderlichenfalls in den<br>Grunddaten der Klasse die Tischzahl zur CP-Berechnung an.</html></code>
   * @param locale the desired locale
   * @return <code><html>Die Beschränkung nach §8 MPO, nach der höchstens die Hälfte<br>der Teilnehmer einer Klasse CP erhält, gilt nur für Turniere mit<br>Klasseneinteilung ab Turnierbeginn.<p>Setzen Sie daher dieses Häkchen, wenn eine Qualifikation oder<br>Ausscheidung vorausging. Passen Sie erforderlichenfalls in den<br>Grunddaten der Klasse die Tischzahl zur CP-Berechnung an.</html></code>
   */
  public static String CP_FINAL_AFTER_QUALIFICATION_TOOLTIP(Locale locale) {
    try {
      return getResourceBundle(locale).getString("CP_FINAL_AFTER_QUALIFICATION_TOOLTIP");
    } catch (MissingResourceException e) {
      // The tooltip is HTML in a single string. Its line breaks are <br> and <p> tags rather than
      // \n, unlike the multi-line DBV descriptions further down.
      return "<html>Die Beschränkung nach §8 MPO, nach der höchstens die Hälfte<br>der Teilnehmer einer Klasse CP erhält, gilt nur für Turniere mit<br>Klasseneinteilung ab Turnierbeginn.<p>Setzen Sie daher dieses Häkchen, wenn eine Qualifikation oder<br>Ausscheidung vorausging. Passen Sie erforderlichenfalls in den<br>Grunddaten der Klasse die Tischzahl zur CP-Berechnung an.</html>";
    }
  }

  /**
   * <code>DBV_RESULT_DISPLAY = DBV-Ergebnisanzeige</code>
   * @see Locale_DE#DBV_RESULT_DISPLAY(Locale)
   * @return <code>DBV-Ergebnisanzeige</code>
   */
  public static String DBV_RESULT_DISPLAY() {
    return DBV_RESULT_DISPLAY(Locale.getDefault());
  }

  /**
   * <code>DBV_RESULT_DISPLAY = DBV-Ergebnisanzeige</code>
   * @param locale the desired locale
   * @return <code>DBV-Ergebnisanzeige</code>
   */
  public static String DBV_RESULT_DISPLAY(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_RESULT_DISPLAY");
    } catch (MissingResourceException e) {
      return "DBV-Ergebnisanzeige";
    }
  }

  /**
   * <code>DBV_UPLOAD_TOURNAMENT_MENU = Turnier in DBV-Ergebnisanzeige hochladen</code>
   * @see Locale_DE#DBV_UPLOAD_TOURNAMENT_MENU(Locale)
   * @return <code>Turnier in DBV-Ergebnisanzeige hochladen</code>
   */
  public static String DBV_UPLOAD_TOURNAMENT_MENU() {
    return DBV_UPLOAD_TOURNAMENT_MENU(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_TOURNAMENT_MENU = Turnier in DBV-Ergebnisanzeige hochladen</code>
   * @param locale the desired locale
   * @return <code>Turnier in DBV-Ergebnisanzeige hochladen</code>
   */
  public static String DBV_UPLOAD_TOURNAMENT_MENU(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_TOURNAMENT_MENU");
    } catch (MissingResourceException e) {
      return "Turnier in DBV-Ergebnisanzeige hochladen";
    }
  }

  /**
   * <code>DBV_DELETE_TOURNAMENT_MENU = Turnier aus DBV-Ergebnisanzeige löschen</code>
   * @see Locale_DE#DBV_DELETE_TOURNAMENT_MENU(Locale)
   * @return <code>Turnier aus DBV-Ergebnisanzeige löschen</code>
   */
  public static String DBV_DELETE_TOURNAMENT_MENU() {
    return DBV_DELETE_TOURNAMENT_MENU(Locale.getDefault());
  }

  /**
   * <code>DBV_DELETE_TOURNAMENT_MENU = Turnier aus DBV-Ergebnisanzeige löschen</code>
   * @param locale the desired locale
   * @return <code>Turnier aus DBV-Ergebnisanzeige löschen</code>
   */
  public static String DBV_DELETE_TOURNAMENT_MENU(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DELETE_TOURNAMENT_MENU");
    } catch (MissingResourceException e) {
      return "Turnier aus DBV-Ergebnisanzeige löschen";
    }
  }

  /**
   * <code>DBV_NO_ACTIVE_TOURNAMENT = Kein aktives Turnier</code>
   * @see Locale_DE#DBV_NO_ACTIVE_TOURNAMENT(Locale)
   * @return <code>Kein aktives Turnier</code>
   */
  public static String DBV_NO_ACTIVE_TOURNAMENT() {
    return DBV_NO_ACTIVE_TOURNAMENT(Locale.getDefault());
  }

  /**
   * <code>DBV_NO_ACTIVE_TOURNAMENT = Kein aktives Turnier</code>
   * @param locale the desired locale
   * @return <code>Kein aktives Turnier</code>
   */
  public static String DBV_NO_ACTIVE_TOURNAMENT(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_NO_ACTIVE_TOURNAMENT");
    } catch (MissingResourceException e) {
      return "Kein aktives Turnier";
    }
  }

  /**
   * <code>DBV_SAVE_PASSWORD = Passwort sitzungsübergreifend speichern</code>
   * @see Locale_DE#DBV_SAVE_PASSWORD(Locale)
   * @return <code>Passwort sitzungsübergreifend speichern</code>
   */
  public static String DBV_SAVE_PASSWORD() {
    return DBV_SAVE_PASSWORD(Locale.getDefault());
  }

  /**
   * <code>DBV_SAVE_PASSWORD = Passwort sitzungsübergreifend speichern</code>
   * @param locale the desired locale
   * @return <code>Passwort sitzungsübergreifend speichern</code>
   */
  public static String DBV_SAVE_PASSWORD(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SAVE_PASSWORD");
    } catch (MissingResourceException e) {
      return "Passwort sitzungsübergreifend speichern";
    }
  }

  /**
   * <code>DBV_UPLOAD_TOURNAMENT = Turnier hochladen</code>
   * @see Locale_DE#DBV_UPLOAD_TOURNAMENT(Locale)
   * @return <code>Turnier hochladen</code>
   */
  public static String DBV_UPLOAD_TOURNAMENT() {
    return DBV_UPLOAD_TOURNAMENT(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_TOURNAMENT = Turnier hochladen</code>
   * @param locale the desired locale
   * @return <code>Turnier hochladen</code>
   */
  public static String DBV_UPLOAD_TOURNAMENT(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_TOURNAMENT");
    } catch (MissingResourceException e) {
      return "Turnier hochladen";
    }
  }

  /**
   * <code>DBV_UPLOAD_ERROR = Beim Hochladen ist ein Fehler aufgetreten</code>
   * @see Locale_DE#DBV_UPLOAD_ERROR(Locale)
   * @return <code>Beim Hochladen ist ein Fehler aufgetreten</code>
   */
  public static String DBV_UPLOAD_ERROR() {
    return DBV_UPLOAD_ERROR(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_ERROR = Beim Hochladen ist ein Fehler aufgetreten</code>
   * @param locale the desired locale
   * @return <code>Beim Hochladen ist ein Fehler aufgetreten</code>
   */
  public static String DBV_UPLOAD_ERROR(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_ERROR");
    } catch (MissingResourceException e) {
      return "Beim Hochladen ist ein Fehler aufgetreten";
    }
  }

  /**
   * <code>DBV_LIVETICKER = Liveticker ...</code>
   * @see Locale_DE#DBV_LIVETICKER(Locale)
   * @return <code>Liveticker ...</code>
   */
  public static String DBV_LIVETICKER() {
    return DBV_LIVETICKER(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER = Liveticker ...</code>
   * @param locale the desired locale
   * @return <code>Liveticker ...</code>
   */
  public static String DBV_LIVETICKER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER");
    } catch (MissingResourceException e) {
      return "Liveticker ...";
    }
  }

  /**
   * <code>DBV_DELETE_TOURNAMENT = Turnier löschen</code>
   * @see Locale_DE#DBV_DELETE_TOURNAMENT(Locale)
   * @return <code>Turnier löschen</code>
   */
  public static String DBV_DELETE_TOURNAMENT() {
    return DBV_DELETE_TOURNAMENT(Locale.getDefault());
  }

  /**
   * <code>DBV_DELETE_TOURNAMENT = Turnier löschen</code>
   * @param locale the desired locale
   * @return <code>Turnier löschen</code>
   */
  public static String DBV_DELETE_TOURNAMENT(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DELETE_TOURNAMENT");
    } catch (MissingResourceException e) {
      return "Turnier löschen";
    }
  }

  /**
   * <code>DBV_DELETE_TOURNAMENT_MORE = Turnier löschen ...</code>
   * @see Locale_DE#DBV_DELETE_TOURNAMENT_MORE(Locale)
   * @return <code>Turnier löschen ...</code>
   */
  public static String DBV_DELETE_TOURNAMENT_MORE() {
    return DBV_DELETE_TOURNAMENT_MORE(Locale.getDefault());
  }

  /**
   * <code>DBV_DELETE_TOURNAMENT_MORE = Turnier löschen ...</code>
   * @param locale the desired locale
   * @return <code>Turnier löschen ...</code>
   */
  public static String DBV_DELETE_TOURNAMENT_MORE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DELETE_TOURNAMENT_MORE");
    } catch (MissingResourceException e) {
      return "Turnier löschen ...";
    }
  }

  /**
   * <code>DBV_CLUB_NUMBER = Club-Nr.:</code>
   * @see Locale_DE#DBV_CLUB_NUMBER(Locale)
   * @return <code>Club-Nr.:</code>
   */
  public static String DBV_CLUB_NUMBER() {
    return DBV_CLUB_NUMBER(Locale.getDefault());
  }

  /**
   * <code>DBV_CLUB_NUMBER = Club-Nr.:</code>
   * @param locale the desired locale
   * @return <code>Club-Nr.:</code>
   */
  public static String DBV_CLUB_NUMBER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_CLUB_NUMBER");
    } catch (MissingResourceException e) {
      return "Club-Nr.:";
    }
  }

  /**
   * <code>DBV_CATEGORY = Kategorie:</code>
   * @see Locale_DE#DBV_CATEGORY(Locale)
   * @return <code>Kategorie:</code>
   */
  public static String DBV_CATEGORY() {
    return DBV_CATEGORY(Locale.getDefault());
  }

  /**
   * <code>DBV_CATEGORY = Kategorie:</code>
   * @param locale the desired locale
   * @return <code>Kategorie:</code>
   */
  public static String DBV_CATEGORY(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_CATEGORY");
    } catch (MissingResourceException e) {
      return "Kategorie:";
    }
  }

  /**
   * <code>DBV_SUBCATEGORY = Unterkategorie:</code>
   * @see Locale_DE#DBV_SUBCATEGORY(Locale)
   * @return <code>Unterkategorie:</code>
   */
  public static String DBV_SUBCATEGORY() {
    return DBV_SUBCATEGORY(Locale.getDefault());
  }

  /**
   * <code>DBV_SUBCATEGORY = Unterkategorie:</code>
   * @param locale the desired locale
   * @return <code>Unterkategorie:</code>
   */
  public static String DBV_SUBCATEGORY(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SUBCATEGORY");
    } catch (MissingResourceException e) {
      return "Unterkategorie:";
    }
  }

  /**
   * <code>DBV_VISIBILITY = Sichtbarkeit:</code>
   * @see Locale_DE#DBV_VISIBILITY(Locale)
   * @return <code>Sichtbarkeit:</code>
   */
  public static String DBV_VISIBILITY() {
    return DBV_VISIBILITY(Locale.getDefault());
  }

  /**
   * <code>DBV_VISIBILITY = Sichtbarkeit:</code>
   * @param locale the desired locale
   * @return <code>Sichtbarkeit:</code>
   */
  public static String DBV_VISIBILITY(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_VISIBILITY");
    } catch (MissingResourceException e) {
      return "Sichtbarkeit:";
    }
  }

  /**
   * <code>DBV_SECURITY = Sicherheit:</code>
   * @see Locale_DE#DBV_SECURITY(Locale)
   * @return <code>Sicherheit:</code>
   */
  public static String DBV_SECURITY() {
    return DBV_SECURITY(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY = Sicherheit:</code>
   * @param locale the desired locale
   * @return <code>Sicherheit:</code>
   */
  public static String DBV_SECURITY(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY");
    } catch (MissingResourceException e) {
      return "Sicherheit:";
    }
  }

  /**
   * <code>DBV_GROUPS = Klassen:</code>
   * @see Locale_DE#DBV_GROUPS(Locale)
   * @return <code>Klassen:</code>
   */
  public static String DBV_GROUPS() {
    return DBV_GROUPS(Locale.getDefault());
  }

  /**
   * <code>DBV_GROUPS = Klassen:</code>
   * @param locale the desired locale
   * @return <code>Klassen:</code>
   */
  public static String DBV_GROUPS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_GROUPS");
    } catch (MissingResourceException e) {
      return "Klassen:";
    }
  }

  /**
   * <code>DBV_GROUP_SELECTION = Auswahl der Klassen</code>
   * @see Locale_DE#DBV_GROUP_SELECTION(Locale)
   * @return <code>Auswahl der Klassen</code>
   */
  public static String DBV_GROUP_SELECTION() {
    return DBV_GROUP_SELECTION(Locale.getDefault());
  }

  /**
   * <code>DBV_GROUP_SELECTION = Auswahl der Klassen</code>
   * @param locale the desired locale
   * @return <code>Auswahl der Klassen</code>
   */
  public static String DBV_GROUP_SELECTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_GROUP_SELECTION");
    } catch (MissingResourceException e) {
      return "Auswahl der Klassen";
    }
  }

  /**
   * <code>DBV_ALL_GROUPS = Alle Klassen</code>
   * @see Locale_DE#DBV_ALL_GROUPS(Locale)
   * @return <code>Alle Klassen</code>
   */
  public static String DBV_ALL_GROUPS() {
    return DBV_ALL_GROUPS(Locale.getDefault());
  }

  /**
   * <code>DBV_ALL_GROUPS = Alle Klassen</code>
   * @param locale the desired locale
   * @return <code>Alle Klassen</code>
   */
  public static String DBV_ALL_GROUPS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_ALL_GROUPS");
    } catch (MissingResourceException e) {
      return "Alle Klassen";
    }
  }

  /**
   * <code>DBV_NUMBER = DBV-Nr.:</code>
   * @see Locale_DE#DBV_NUMBER(Locale)
   * @return <code>DBV-Nr.:</code>
   */
  public static String DBV_NUMBER() {
    return DBV_NUMBER(Locale.getDefault());
  }

  /**
   * <code>DBV_NUMBER = DBV-Nr.:</code>
   * @param locale the desired locale
   * @return <code>DBV-Nr.:</code>
   */
  public static String DBV_NUMBER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_NUMBER");
    } catch (MissingResourceException e) {
      return "DBV-Nr.:";
    }
  }

  /**
   * <code>DBV_NUMBER_LABEL_FULL = DBV-Nummer:</code>
   * @see Locale_DE#DBV_NUMBER_LABEL_FULL(Locale)
   * @return <code>DBV-Nummer:</code>
   */
  public static String DBV_NUMBER_LABEL_FULL() {
    return DBV_NUMBER_LABEL_FULL(Locale.getDefault());
  }

  /**
   * <code>DBV_NUMBER_LABEL_FULL = DBV-Nummer:</code>
   * @param locale the desired locale
   * @return <code>DBV-Nummer:</code>
   */
  public static String DBV_NUMBER_LABEL_FULL(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_NUMBER_LABEL_FULL");
    } catch (MissingResourceException e) {
      return "DBV-Nummer:";
    }
  }

  /**
   * <code>DBV_PASSWORD_LABEL = Passwort:</code>
   * @see Locale_DE#DBV_PASSWORD_LABEL(Locale)
   * @return <code>Passwort:</code>
   */
  public static String DBV_PASSWORD_LABEL() {
    return DBV_PASSWORD_LABEL(Locale.getDefault());
  }

  /**
   * <code>DBV_PASSWORD_LABEL = Passwort:</code>
   * @param locale the desired locale
   * @return <code>Passwort:</code>
   */
  public static String DBV_PASSWORD_LABEL(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_PASSWORD_LABEL");
    } catch (MissingResourceException e) {
      return "Passwort:";
    }
  }

  /**
   * <code>TOURNAMENT_NUMBER = Turnier-Nr.:</code>
   * @see Locale_DE#TOURNAMENT_NUMBER(Locale)
   * @return <code>Turnier-Nr.:</code>
   */
  public static String TOURNAMENT_NUMBER() {
    return TOURNAMENT_NUMBER(Locale.getDefault());
  }

  /**
   * <code>TOURNAMENT_NUMBER = Turnier-Nr.:</code>
   * @param locale the desired locale
   * @return <code>Turnier-Nr.:</code>
   */
  public static String TOURNAMENT_NUMBER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("TOURNAMENT_NUMBER");
    } catch (MissingResourceException e) {
      return "Turnier-Nr.:";
    }
  }

  /**
   * <code>DBV_ENTER_WEBSITE_PASSWORD = Bitte geben Sie das Website-Passwort ein!</code>
   * @see Locale_DE#DBV_ENTER_WEBSITE_PASSWORD(Locale)
   * @return <code>Bitte geben Sie das Website-Passwort ein!</code>
   */
  public static String DBV_ENTER_WEBSITE_PASSWORD() {
    return DBV_ENTER_WEBSITE_PASSWORD(Locale.getDefault());
  }

  /**
   * <code>DBV_ENTER_WEBSITE_PASSWORD = Bitte geben Sie das Website-Passwort ein!</code>
   * @param locale the desired locale
   * @return <code>Bitte geben Sie das Website-Passwort ein!</code>
   */
  public static String DBV_ENTER_WEBSITE_PASSWORD(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_ENTER_WEBSITE_PASSWORD");
    } catch (MissingResourceException e) {
      return "Bitte geben Sie das Website-Passwort ein!";
    }
  }

  /**
   * <code>DBV_ENTER_CLUB_NUMBER = Bitte geben Sie die Clubnummer ein!</code>
   * @see Locale_DE#DBV_ENTER_CLUB_NUMBER(Locale)
   * @return <code>Bitte geben Sie die Clubnummer ein!</code>
   */
  public static String DBV_ENTER_CLUB_NUMBER() {
    return DBV_ENTER_CLUB_NUMBER(Locale.getDefault());
  }

  /**
   * <code>DBV_ENTER_CLUB_NUMBER = Bitte geben Sie die Clubnummer ein!</code>
   * @param locale the desired locale
   * @return <code>Bitte geben Sie die Clubnummer ein!</code>
   */
  public static String DBV_ENTER_CLUB_NUMBER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_ENTER_CLUB_NUMBER");
    } catch (MissingResourceException e) {
      return "Bitte geben Sie die Clubnummer ein!";
    }
  }

  /**
   * <code>DBV_ENTER_NUMBER = Bitte geben Sie die DBV-Nummer ein!</code>
   * @see Locale_DE#DBV_ENTER_NUMBER(Locale)
   * @return <code>Bitte geben Sie die DBV-Nummer ein!</code>
   */
  public static String DBV_ENTER_NUMBER() {
    return DBV_ENTER_NUMBER(Locale.getDefault());
  }

  /**
   * <code>DBV_ENTER_NUMBER = Bitte geben Sie die DBV-Nummer ein!</code>
   * @param locale the desired locale
   * @return <code>Bitte geben Sie die DBV-Nummer ein!</code>
   */
  public static String DBV_ENTER_NUMBER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_ENTER_NUMBER");
    } catch (MissingResourceException e) {
      return "Bitte geben Sie die DBV-Nummer ein!";
    }
  }

  /**
   * <code>DBV_ENTER_TOURNAMENT_NUMBER = Bitte geben Sie die Turniernummer ein!</code>
   * @see Locale_DE#DBV_ENTER_TOURNAMENT_NUMBER(Locale)
   * @return <code>Bitte geben Sie die Turniernummer ein!</code>
   */
  public static String DBV_ENTER_TOURNAMENT_NUMBER() {
    return DBV_ENTER_TOURNAMENT_NUMBER(Locale.getDefault());
  }

  /**
   * <code>DBV_ENTER_TOURNAMENT_NUMBER = Bitte geben Sie die Turniernummer ein!</code>
   * @param locale the desired locale
   * @return <code>Bitte geben Sie die Turniernummer ein!</code>
   */
  public static String DBV_ENTER_TOURNAMENT_NUMBER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_ENTER_TOURNAMENT_NUMBER");
    } catch (MissingResourceException e) {
      return "Bitte geben Sie die Turniernummer ein!";
    }
  }

  /**
   * <code>DBV_ENTER_PASSWORD = Bitte geben Sie Ihr Passwort ein!</code>
   * @see Locale_DE#DBV_ENTER_PASSWORD(Locale)
   * @return <code>Bitte geben Sie Ihr Passwort ein!</code>
   */
  public static String DBV_ENTER_PASSWORD() {
    return DBV_ENTER_PASSWORD(Locale.getDefault());
  }

  /**
   * <code>DBV_ENTER_PASSWORD = Bitte geben Sie Ihr Passwort ein!</code>
   * @param locale the desired locale
   * @return <code>Bitte geben Sie Ihr Passwort ein!</code>
   */
  public static String DBV_ENTER_PASSWORD(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_ENTER_PASSWORD");
    } catch (MissingResourceException e) {
      return "Bitte geben Sie Ihr Passwort ein!";
    }
  }

  /**
   * <code>DBV_IMPORT_TITLE = DBV-Spieler-Import</code>
   * @see Locale_DE#DBV_IMPORT_TITLE(Locale)
   * @return <code>DBV-Spieler-Import</code>
   */
  public static String DBV_IMPORT_TITLE() {
    return DBV_IMPORT_TITLE(Locale.getDefault());
  }

  /**
   * <code>DBV_IMPORT_TITLE = DBV-Spieler-Import</code>
   * @param locale the desired locale
   * @return <code>DBV-Spieler-Import</code>
   */
  public static String DBV_IMPORT_TITLE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_IMPORT_TITLE");
    } catch (MissingResourceException e) {
      return "DBV-Spieler-Import";
    }
  }

  /**
   * <code>DBV_IMPORT_PLAYERS = Spieler importieren</code>
   * @see Locale_DE#DBV_IMPORT_PLAYERS(Locale)
   * @return <code>Spieler importieren</code>
   */
  public static String DBV_IMPORT_PLAYERS() {
    return DBV_IMPORT_PLAYERS(Locale.getDefault());
  }

  /**
   * <code>DBV_IMPORT_PLAYERS = Spieler importieren</code>
   * @param locale the desired locale
   * @return <code>Spieler importieren</code>
   */
  public static String DBV_IMPORT_PLAYERS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_IMPORT_PLAYERS");
    } catch (MissingResourceException e) {
      return "Spieler importieren";
    }
  }

  /**
   * <code>DBV_LOGIN_FAILED = DBV-Login ist fehlgeschlagen.</code>
   * @see Locale_DE#DBV_LOGIN_FAILED(Locale)
   * @return <code>DBV-Login ist fehlgeschlagen.</code>
   */
  public static String DBV_LOGIN_FAILED() {
    return DBV_LOGIN_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_LOGIN_FAILED = DBV-Login ist fehlgeschlagen.</code>
   * @param locale the desired locale
   * @return <code>DBV-Login ist fehlgeschlagen.</code>
   */
  public static String DBV_LOGIN_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LOGIN_FAILED");
    } catch (MissingResourceException e) {
      return "DBV-Login ist fehlgeschlagen.";
    }
  }

  /**
   * <code>DBV_PERMISSION_DENIED = Sie haben keine ausreichende DBV-Berechtigung.</code>
   * @see Locale_DE#DBV_PERMISSION_DENIED(Locale)
   * @return <code>Sie haben keine ausreichende DBV-Berechtigung.</code>
   */
  public static String DBV_PERMISSION_DENIED() {
    return DBV_PERMISSION_DENIED(Locale.getDefault());
  }

  /**
   * <code>DBV_PERMISSION_DENIED = Sie haben keine ausreichende DBV-Berechtigung.</code>
   * @param locale the desired locale
   * @return <code>Sie haben keine ausreichende DBV-Berechtigung.</code>
   */
  public static String DBV_PERMISSION_DENIED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_PERMISSION_DENIED");
    } catch (MissingResourceException e) {
      return "Sie haben keine ausreichende DBV-Berechtigung.";
    }
  }

  /**
   * <code>DBV_IMPORT_FAILED = Fehler beim DBV-Spieler-Import</code>
   * @see Locale_DE#DBV_IMPORT_FAILED(Locale)
   * @return <code>Fehler beim DBV-Spieler-Import</code>
   */
  public static String DBV_IMPORT_FAILED() {
    return DBV_IMPORT_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_IMPORT_FAILED = Fehler beim DBV-Spieler-Import</code>
   * @param locale the desired locale
   * @return <code>Fehler beim DBV-Spieler-Import</code>
   */
  public static String DBV_IMPORT_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_IMPORT_FAILED");
    } catch (MissingResourceException e) {
      return "Fehler beim DBV-Spieler-Import";
    }
  }

  /**
   * <code>DBV_CLUB_SELECTION = Verbands-/Clubauswahl</code>
   * @see Locale_DE#DBV_CLUB_SELECTION(Locale)
   * @return <code>Verbands-/Clubauswahl</code>
   */
  public static String DBV_CLUB_SELECTION() {
    return DBV_CLUB_SELECTION(Locale.getDefault());
  }

  /**
   * <code>DBV_CLUB_SELECTION = Verbands-/Clubauswahl</code>
   * @param locale the desired locale
   * @return <code>Verbands-/Clubauswahl</code>
   */
  public static String DBV_CLUB_SELECTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_CLUB_SELECTION");
    } catch (MissingResourceException e) {
      return "Verbands-/Clubauswahl";
    }
  }

  /**
   * <code>DBV_CLUBS_UNAVAILABLE = Die Liste der Clubs kann nicht geladen werden.</code>
   * @see Locale_DE#DBV_CLUBS_UNAVAILABLE(Locale)
   * @return <code>Die Liste der Clubs kann nicht geladen werden.</code>
   */
  public static String DBV_CLUBS_UNAVAILABLE() {
    return DBV_CLUBS_UNAVAILABLE(Locale.getDefault());
  }

  /**
   * <code>DBV_CLUBS_UNAVAILABLE = Die Liste der Clubs kann nicht geladen werden.</code>
   * @param locale the desired locale
   * @return <code>Die Liste der Clubs kann nicht geladen werden.</code>
   */
  public static String DBV_CLUBS_UNAVAILABLE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_CLUBS_UNAVAILABLE");
    } catch (MissingResourceException e) {
      return "Die Liste der Clubs kann nicht geladen werden.";
    }
  }

  /**
   * <code>DBV_LOGIN = DBV-Login</code>
   * @see Locale_DE#DBV_LOGIN(Locale)
   * @return <code>DBV-Login</code>
   */
  public static String DBV_LOGIN() {
    return DBV_LOGIN(Locale.getDefault());
  }

  /**
   * <code>DBV_LOGIN = DBV-Login</code>
   * @param locale the desired locale
   * @return <code>DBV-Login</code>
   */
  public static String DBV_LOGIN(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LOGIN");
    } catch (MissingResourceException e) {
      return "DBV-Login";
    }
  }

  /**
   * <code>DBV_LIVETICKER_CONFIGURATION = Liveticker-Konfiguration</code>
   * @see Locale_DE#DBV_LIVETICKER_CONFIGURATION(Locale)
   * @return <code>Liveticker-Konfiguration</code>
   */
  public static String DBV_LIVETICKER_CONFIGURATION() {
    return DBV_LIVETICKER_CONFIGURATION(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_CONFIGURATION = Liveticker-Konfiguration</code>
   * @param locale the desired locale
   * @return <code>Liveticker-Konfiguration</code>
   */
  public static String DBV_LIVETICKER_CONFIGURATION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_CONFIGURATION");
    } catch (MissingResourceException e) {
      return "Liveticker-Konfiguration";
    }
  }

  /**
   * <code>DBV_LIVETICKER_ENDS_AFTER_ROUND = Liveticker endet nach Durchgang</code>
   * @see Locale_DE#DBV_LIVETICKER_ENDS_AFTER_ROUND(Locale)
   * @return <code>Liveticker endet nach Durchgang</code>
   */
  public static String DBV_LIVETICKER_ENDS_AFTER_ROUND() {
    return DBV_LIVETICKER_ENDS_AFTER_ROUND(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_ENDS_AFTER_ROUND = Liveticker endet nach Durchgang</code>
   * @param locale the desired locale
   * @return <code>Liveticker endet nach Durchgang</code>
   */
  public static String DBV_LIVETICKER_ENDS_AFTER_ROUND(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_ENDS_AFTER_ROUND");
    } catch (MissingResourceException e) {
      return "Liveticker endet nach Durchgang";
    }
  }

  /**
   * <code>DBV_UPLOAD_AFTER_ROUND = Hochladen nach Durchgang</code>
   * @see Locale_DE#DBV_UPLOAD_AFTER_ROUND(Locale)
   * @return <code>Hochladen nach Durchgang</code>
   */
  public static String DBV_UPLOAD_AFTER_ROUND() {
    return DBV_UPLOAD_AFTER_ROUND(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_AFTER_ROUND = Hochladen nach Durchgang</code>
   * @param locale the desired locale
   * @return <code>Hochladen nach Durchgang</code>
   */
  public static String DBV_UPLOAD_AFTER_ROUND(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_AFTER_ROUND");
    } catch (MissingResourceException e) {
      return "Hochladen nach Durchgang";
    }
  }

  /**
   * <code>DBV_SYNCHRONOUS_ROUND_CHANGE = Synchroner Durchgangswechsel</code>
   * @see Locale_DE#DBV_SYNCHRONOUS_ROUND_CHANGE(Locale)
   * @return <code>Synchroner Durchgangswechsel</code>
   */
  public static String DBV_SYNCHRONOUS_ROUND_CHANGE() {
    return DBV_SYNCHRONOUS_ROUND_CHANGE(Locale.getDefault());
  }

  /**
   * <code>DBV_SYNCHRONOUS_ROUND_CHANGE = Synchroner Durchgangswechsel</code>
   * @param locale the desired locale
   * @return <code>Synchroner Durchgangswechsel</code>
   */
  public static String DBV_SYNCHRONOUS_ROUND_CHANGE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SYNCHRONOUS_ROUND_CHANGE");
    } catch (MissingResourceException e) {
      return "Synchroner Durchgangswechsel";
    }
  }

  /**
   * <code>DBV_TOURNAMENT_LABEL = Turnier:</code>
   * @see Locale_DE#DBV_TOURNAMENT_LABEL(Locale)
   * @return <code>Turnier:</code>
   */
  public static String DBV_TOURNAMENT_LABEL() {
    return DBV_TOURNAMENT_LABEL(Locale.getDefault());
  }

  /**
   * <code>DBV_TOURNAMENT_LABEL = Turnier:</code>
   * @param locale the desired locale
   * @return <code>Turnier:</code>
   */
  public static String DBV_TOURNAMENT_LABEL(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_TOURNAMENT_LABEL");
    } catch (MissingResourceException e) {
      return "Turnier:";
    }
  }

  /**
   * <code>DBV_STATUS_LABEL = Status:</code>
   * @see Locale_DE#DBV_STATUS_LABEL(Locale)
   * @return <code>Status:</code>
   */
  public static String DBV_STATUS_LABEL() {
    return DBV_STATUS_LABEL(Locale.getDefault());
  }

  /**
   * <code>DBV_STATUS_LABEL = Status:</code>
   * @param locale the desired locale
   * @return <code>Status:</code>
   */
  public static String DBV_STATUS_LABEL(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_STATUS_LABEL");
    } catch (MissingResourceException e) {
      return "Status:";
    }
  }

  /**
   * <code>DBV_INTERVAL_LABEL = Intervall:</code>
   * @see Locale_DE#DBV_INTERVAL_LABEL(Locale)
   * @return <code>Intervall:</code>
   */
  public static String DBV_INTERVAL_LABEL() {
    return DBV_INTERVAL_LABEL(Locale.getDefault());
  }

  /**
   * <code>DBV_INTERVAL_LABEL = Intervall:</code>
   * @param locale the desired locale
   * @return <code>Intervall:</code>
   */
  public static String DBV_INTERVAL_LABEL(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_INTERVAL_LABEL");
    } catch (MissingResourceException e) {
      return "Intervall:";
    }
  }

  /**
   * <code>DBV_SECONDS = Sekunden</code>
   * @see Locale_DE#DBV_SECONDS(Locale)
   * @return <code>Sekunden</code>
   */
  public static String DBV_SECONDS() {
    return DBV_SECONDS(Locale.getDefault());
  }

  /**
   * <code>DBV_SECONDS = Sekunden</code>
   * @param locale the desired locale
   * @return <code>Sekunden</code>
   */
  public static String DBV_SECONDS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECONDS");
    } catch (MissingResourceException e) {
      return "Sekunden";
    }
  }

  /**
   * <code>DBV_ROUND_CHANGE = Durchgangswechsel</code>
   * @see Locale_DE#DBV_ROUND_CHANGE(Locale)
   * @return <code>Durchgangswechsel</code>
   */
  public static String DBV_ROUND_CHANGE() {
    return DBV_ROUND_CHANGE(Locale.getDefault());
  }

  /**
   * <code>DBV_ROUND_CHANGE = Durchgangswechsel</code>
   * @param locale the desired locale
   * @return <code>Durchgangswechsel</code>
   */
  public static String DBV_ROUND_CHANGE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_ROUND_CHANGE");
    } catch (MissingResourceException e) {
      return "Durchgangswechsel";
    }
  }

  /**
   * <code>DBV_LIVETICKER_STOP = Liveticker stoppen</code>
   * @see Locale_DE#DBV_LIVETICKER_STOP(Locale)
   * @return <code>Liveticker stoppen</code>
   */
  public static String DBV_LIVETICKER_STOP() {
    return DBV_LIVETICKER_STOP(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_STOP = Liveticker stoppen</code>
   * @param locale the desired locale
   * @return <code>Liveticker stoppen</code>
   */
  public static String DBV_LIVETICKER_STOP(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_STOP");
    } catch (MissingResourceException e) {
      return "Liveticker stoppen";
    }
  }

  /**
   * <code>DBV_LIVETICKER_START = Liveticker starten</code>
   * @see Locale_DE#DBV_LIVETICKER_START(Locale)
   * @return <code>Liveticker starten</code>
   */
  public static String DBV_LIVETICKER_START() {
    return DBV_LIVETICKER_START(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_START = Liveticker starten</code>
   * @param locale the desired locale
   * @return <code>Liveticker starten</code>
   */
  public static String DBV_LIVETICKER_START(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_START");
    } catch (MissingResourceException e) {
      return "Liveticker starten";
    }
  }

  /**
   * <code>DBV_LIVETICKER_INACTIVE = Kein Liveticker aktiv</code>
   * @see Locale_DE#DBV_LIVETICKER_INACTIVE(Locale)
   * @return <code>Kein Liveticker aktiv</code>
   */
  public static String DBV_LIVETICKER_INACTIVE() {
    return DBV_LIVETICKER_INACTIVE(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_INACTIVE = Kein Liveticker aktiv</code>
   * @param locale the desired locale
   * @return <code>Kein Liveticker aktiv</code>
   */
  public static String DBV_LIVETICKER_INACTIVE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_INACTIVE");
    } catch (MissingResourceException e) {
      return "Kein Liveticker aktiv";
    }
  }

  /**
   * <code>DBV_LIVETICKER_STARTED = Liveticker gestartet</code>
   * @see Locale_DE#DBV_LIVETICKER_STARTED(Locale)
   * @return <code>Liveticker gestartet</code>
   */
  public static String DBV_LIVETICKER_STARTED() {
    return DBV_LIVETICKER_STARTED(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_STARTED = Liveticker gestartet</code>
   * @param locale the desired locale
   * @return <code>Liveticker gestartet</code>
   */
  public static String DBV_LIVETICKER_STARTED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_STARTED");
    } catch (MissingResourceException e) {
      return "Liveticker gestartet";
    }
  }

  /**
   * <code>DBV_LIVETICKER_UPDATED = Liveticker aktualisiert: {0}</code>
   * @see Locale_DE#DBV_LIVETICKER_UPDATED(Locale, String)
   * @return <code>Liveticker aktualisiert: {0}</code>
   */
  public static String DBV_LIVETICKER_UPDATED(String detail) {
    return DBV_LIVETICKER_UPDATED(Locale.getDefault(), detail);
  }

  /**
   * <code>DBV_LIVETICKER_UPDATED = Liveticker aktualisiert: {0}</code>
   * @param locale the desired locale
   * @return <code>Liveticker aktualisiert: {0}</code>
   */
  public static String DBV_LIVETICKER_UPDATED(Locale locale, String detail) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_LIVETICKER_UPDATED");
      // This message takes a single argument, so only #1 is rewritten. A #2 in a bundle text would
      // reach the formatter unchanged.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "Liveticker aktualisiert: {0}";
    }
    // The formatter receives the caller's locale, not the default, when the locale overload is
    // used.
    return formatter().format(msg, locale, detail);
  }

  /**
   * <code>DBV_IMPORT_ACTION = DBV-Import</code>
   * @see Locale_DE#DBV_IMPORT_ACTION(Locale)
   * @return <code>DBV-Import</code>
   */
  public static String DBV_IMPORT_ACTION() {
    return DBV_IMPORT_ACTION(Locale.getDefault());
  }

  /**
   * <code>DBV_IMPORT_ACTION = DBV-Import</code>
   * @param locale the desired locale
   * @return <code>DBV-Import</code>
   */
  public static String DBV_IMPORT_ACTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_IMPORT_ACTION");
    } catch (MissingResourceException e) {
      return "DBV-Import";
    }
  }

  /**
   * <code>DBV_CLEAR = Leeren</code>
   * @see Locale_DE#DBV_CLEAR(Locale)
   * @return <code>Leeren</code>
   */
  public static String DBV_CLEAR() {
    return DBV_CLEAR(Locale.getDefault());
  }

  /**
   * <code>DBV_CLEAR = Leeren</code>
   * @param locale the desired locale
   * @return <code>Leeren</code>
   */
  public static String DBV_CLEAR(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_CLEAR");
    } catch (MissingResourceException e) {
      return "Leeren";
    }
  }

  /**
   * <code>DBV_REGISTER_SAVE_FAILED = Fehler beim Speichern der Verbandskartei</code>
   * @see Locale_DE#DBV_REGISTER_SAVE_FAILED(Locale)
   * @return <code>Fehler beim Speichern der Verbandskartei</code>
   */
  public static String DBV_REGISTER_SAVE_FAILED() {
    return DBV_REGISTER_SAVE_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_REGISTER_SAVE_FAILED = Fehler beim Speichern der Verbandskartei</code>
   * @param locale the desired locale
   * @return <code>Fehler beim Speichern der Verbandskartei</code>
   */
  public static String DBV_REGISTER_SAVE_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_REGISTER_SAVE_FAILED");
    } catch (MissingResourceException e) {
      return "Fehler beim Speichern der Verbandskartei";
    }
  }

  /**
   * <code>DBV_REGISTER_SAVING = Die Verbandskartei wird gespeichert ...</code>
   * @see Locale_DE#DBV_REGISTER_SAVING(Locale)
   * @return <code>Die Verbandskartei wird gespeichert ...</code>
   */
  public static String DBV_REGISTER_SAVING() {
    return DBV_REGISTER_SAVING(Locale.getDefault());
  }

  /**
   * <code>DBV_REGISTER_SAVING = Die Verbandskartei wird gespeichert ...</code>
   * @param locale the desired locale
   * @return <code>Die Verbandskartei wird gespeichert ...</code>
   */
  public static String DBV_REGISTER_SAVING(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_REGISTER_SAVING");
    } catch (MissingResourceException e) {
      return "Die Verbandskartei wird gespeichert ...";
    }
  }

  /**
   * <code>DBV_SCORE_METHOD_UNSUPPORTED = Klasse {0}: Die Scoremethode wird nicht unterstützt.</code>
   * @see Locale_DE#DBV_SCORE_METHOD_UNSUPPORTED(Locale, String)
   * @return <code>Klasse {0}: Die Scoremethode wird nicht unterstützt.</code>
   */
  public static String DBV_SCORE_METHOD_UNSUPPORTED(String groupName) {
    return DBV_SCORE_METHOD_UNSUPPORTED(Locale.getDefault(), groupName);
  }

  /**
   * <code>DBV_SCORE_METHOD_UNSUPPORTED = Klasse {0}: Die Scoremethode wird nicht unterstützt.</code>
   * @param locale the desired locale
   * @return <code>Klasse {0}: Die Scoremethode wird nicht unterstützt.</code>
   */
  public static String DBV_SCORE_METHOD_UNSUPPORTED(Locale locale, String groupName) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_SCORE_METHOD_UNSUPPORTED");
      // Only #1 is rewritten because the group name is the only argument; it is inserted as plain
      // text without a number format.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "Klasse {0}: Die Scoremethode wird nicht unterstützt.";
    }
    return formatter().format(msg, locale, groupName);
  }

  /**
   * <code>DBV_DELETE_PROGRESS = Das Turnier wird gelöscht ...</code>
   * @see Locale_DE#DBV_DELETE_PROGRESS(Locale)
   * @return <code>Das Turnier wird gelöscht ...</code>
   */
  public static String DBV_DELETE_PROGRESS() {
    return DBV_DELETE_PROGRESS(Locale.getDefault());
  }

  /**
   * <code>DBV_DELETE_PROGRESS = Das Turnier wird gelöscht ...</code>
   * @param locale the desired locale
   * @return <code>Das Turnier wird gelöscht ...</code>
   */
  public static String DBV_DELETE_PROGRESS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DELETE_PROGRESS");
    } catch (MissingResourceException e) {
      return "Das Turnier wird gelöscht ...";
    }
  }

  /**
   * <code>DBV_DELETE_PROGRESS_TITLE = DBV-Löschen</code>
   * @see Locale_DE#DBV_DELETE_PROGRESS_TITLE(Locale)
   * @return <code>DBV-Löschen</code>
   */
  public static String DBV_DELETE_PROGRESS_TITLE() {
    return DBV_DELETE_PROGRESS_TITLE(Locale.getDefault());
  }

  /**
   * <code>DBV_DELETE_PROGRESS_TITLE = DBV-Löschen</code>
   * @param locale the desired locale
   * @return <code>DBV-Löschen</code>
   */
  public static String DBV_DELETE_PROGRESS_TITLE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DELETE_PROGRESS_TITLE");
    } catch (MissingResourceException e) {
      return "DBV-Löschen";
    }
  }

  /**
   * <code>DBV_DELETE_SUCCESS = Das Turnier {0} wurde gelöscht.</code>
   * @see Locale_DE#DBV_DELETE_SUCCESS(Locale, String)
   * @return <code>Das Turnier {0} wurde gelöscht.</code>
   */
  public static String DBV_DELETE_SUCCESS(String tournament) {
    return DBV_DELETE_SUCCESS(Locale.getDefault(), tournament);
  }

  /**
   * <code>DBV_DELETE_SUCCESS = Das Turnier {0} wurde gelöscht.</code>
   * @param locale the desired locale
   * @return <code>Das Turnier {0} wurde gelöscht.</code>
   */
  public static String DBV_DELETE_SUCCESS(Locale locale, String tournament) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_DELETE_SUCCESS");
      // Single-argument message: #1 becomes a plain {0}, and the tournament string is inserted as
      // is.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "Das Turnier {0} wurde gelöscht.";
    }
    return formatter().format(msg, locale, tournament);
  }

  /**
   * <code>DBV_DELETE_FAILED = Beim Löschen des Turniers ist ein Fehler aufgetreten.</code>
   * @see Locale_DE#DBV_DELETE_FAILED(Locale)
   * @return <code>Beim Löschen des Turniers ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_DELETE_FAILED() {
    return DBV_DELETE_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_DELETE_FAILED = Beim Löschen des Turniers ist ein Fehler aufgetreten.</code>
   * @param locale the desired locale
   * @return <code>Beim Löschen des Turniers ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_DELETE_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DELETE_FAILED");
    } catch (MissingResourceException e) {
      return "Beim Löschen des Turniers ist ein Fehler aufgetreten.";
    }
  }

  /**
   * <code>DBV_TOURNAMENT_NOT_FOUND = Das Turnier {0} ist nicht vorhanden.</code>
   * @see Locale_DE#DBV_TOURNAMENT_NOT_FOUND(Locale, String)
   * @return <code>Das Turnier {0} ist nicht vorhanden.</code>
   */
  public static String DBV_TOURNAMENT_NOT_FOUND(String tournament) {
    return DBV_TOURNAMENT_NOT_FOUND(Locale.getDefault(), tournament);
  }

  /**
   * <code>DBV_TOURNAMENT_NOT_FOUND = Das Turnier {0} ist nicht vorhanden.</code>
   * @param locale the desired locale
   * @return <code>Das Turnier {0} ist nicht vorhanden.</code>
   */
  public static String DBV_TOURNAMENT_NOT_FOUND(Locale locale, String tournament) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_TOURNAMENT_NOT_FOUND");
      // Same single-marker rewriting as the other one-argument messages; the tournament string
      // fills {0}.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "Das Turnier {0} ist nicht vorhanden.";
    }
    return formatter().format(msg, locale, tournament);
  }

  /**
   * <code>DBV_DELETE_PERMISSION_DENIED = Sie haben keine ausreichende Berechtigung.</code>
   * @see Locale_DE#DBV_DELETE_PERMISSION_DENIED(Locale)
   * @return <code>Sie haben keine ausreichende Berechtigung.</code>
   */
  public static String DBV_DELETE_PERMISSION_DENIED() {
    return DBV_DELETE_PERMISSION_DENIED(Locale.getDefault());
  }

  /**
   * <code>DBV_DELETE_PERMISSION_DENIED = Sie haben keine ausreichende Berechtigung.</code>
   * @param locale the desired locale
   * @return <code>Sie haben keine ausreichende Berechtigung.</code>
   */
  public static String DBV_DELETE_PERMISSION_DENIED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DELETE_PERMISSION_DENIED");
    } catch (MissingResourceException e) {
      return "Sie haben keine ausreichende Berechtigung.";
    }
  }

  /**
   * <code>DBV_RESET_GROUP_ORDER = Soll die abweichende Reihenfolge der Klassen zurückgesetzt werden?</code>
   * @see Locale_DE#DBV_RESET_GROUP_ORDER(Locale)
   * @return <code>Soll die abweichende Reihenfolge der Klassen zurückgesetzt werden?</code>
   */
  public static String DBV_RESET_GROUP_ORDER() {
    return DBV_RESET_GROUP_ORDER(Locale.getDefault());
  }

  /**
   * <code>DBV_RESET_GROUP_ORDER = Soll die abweichende Reihenfolge der Klassen zurückgesetzt werden?</code>
   * @param locale the desired locale
   * @return <code>Soll die abweichende Reihenfolge der Klassen zurückgesetzt werden?</code>
   */
  public static String DBV_RESET_GROUP_ORDER(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_RESET_GROUP_ORDER");
    } catch (MissingResourceException e) {
      return "Soll die abweichende Reihenfolge der Klassen zurückgesetzt werden?";
    }
  }

  /**
   * <code>DBV_DATABASE_TITLE = DBV-Ergebnisdatenbank</code>
   * @see Locale_DE#DBV_DATABASE_TITLE(Locale)
   * @return <code>DBV-Ergebnisdatenbank</code>
   */
  public static String DBV_DATABASE_TITLE() {
    return DBV_DATABASE_TITLE(Locale.getDefault());
  }

  /**
   * <code>DBV_DATABASE_TITLE = DBV-Ergebnisdatenbank</code>
   * @param locale the desired locale
   * @return <code>DBV-Ergebnisdatenbank</code>
   */
  public static String DBV_DATABASE_TITLE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_DATABASE_TITLE");
    } catch (MissingResourceException e) {
      return "DBV-Ergebnisdatenbank";
    }
  }

  /**
   * <code>DBV_UPLOAD_PROGRESS = Das Turnier wird hochgeladen ...</code>
   * @see Locale_DE#DBV_UPLOAD_PROGRESS(Locale)
   * @return <code>Das Turnier wird hochgeladen ...</code>
   */
  public static String DBV_UPLOAD_PROGRESS() {
    return DBV_UPLOAD_PROGRESS(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_PROGRESS = Das Turnier wird hochgeladen ...</code>
   * @param locale the desired locale
   * @return <code>Das Turnier wird hochgeladen ...</code>
   */
  public static String DBV_UPLOAD_PROGRESS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_PROGRESS");
    } catch (MissingResourceException e) {
      return "Das Turnier wird hochgeladen ...";
    }
  }

  /**
   * <code>DBV_UPLOAD_PROGRESS_TITLE = DBV-Upload</code>
   * @see Locale_DE#DBV_UPLOAD_PROGRESS_TITLE(Locale)
   * @return <code>DBV-Upload</code>
   */
  public static String DBV_UPLOAD_PROGRESS_TITLE() {
    return DBV_UPLOAD_PROGRESS_TITLE(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_PROGRESS_TITLE = DBV-Upload</code>
   * @param locale the desired locale
   * @return <code>DBV-Upload</code>
   */
  public static String DBV_UPLOAD_PROGRESS_TITLE(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_PROGRESS_TITLE");
    } catch (MissingResourceException e) {
      return "DBV-Upload";
    }
  }

  /**
   * <code>DBV_UPLOAD_ALREADY_EXISTS = Upload erfolgreich. Neue Turnier-ID = {0}\nEs ist bereits unter der ID {1} gespeichert\nund konnte nicht gelöscht werden.</code>
   * @see Locale_DE#DBV_UPLOAD_ALREADY_EXISTS(Locale, String, String)
   * @return <code>Upload erfolgreich. Neue Turnier-ID = {0}\nEs ist bereits unter der ID {1} gespeichert\nund konnte nicht gelöscht werden.</code>
   */
  public static String DBV_UPLOAD_ALREADY_EXISTS(String newId, String existingId) {
    return DBV_UPLOAD_ALREADY_EXISTS(Locale.getDefault(), newId, existingId);
  }

  /**
   * <code>DBV_UPLOAD_ALREADY_EXISTS = Upload erfolgreich. Neue Turnier-ID = {0}\nEs ist bereits unter der ID {1} gespeichert\nund konnte nicht gelöscht werden.</code>
   * @param locale the desired locale
   * @return <code>Upload erfolgreich. Neue Turnier-ID = {0}\nEs ist bereits unter der ID {1} gespeichert\nund konnte nicht gelöscht werden.</code>
   */
  public static String DBV_UPLOAD_ALREADY_EXISTS(Locale locale, String newId, String existingId) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_UPLOAD_ALREADY_EXISTS");
      // Both ids are passed as strings, so neither marker gets a number format. Each id appears
      // exactly as given.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#2(?!\\d)", "{1}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      // The \n sequences split the message into three lines. The row in getContents uses the same
      // breaks and must stay identical.
      msg = "Upload erfolgreich. Neue Turnier-ID = {0}\nEs ist bereits unter der ID {1} gespeichert\nund konnte nicht gelöscht werden.";
    }
    // newId fills {0} and existingId fills {1}. Swapping the arguments would swap the two ids in
    // the text without any error.
    return formatter().format(msg, locale, newId, existingId);
  }

  /**
   * <code>DBV_UPLOAD_SUCCESS = Upload erfolgreich. Turnier-ID = {0}</code>
   * @see Locale_DE#DBV_UPLOAD_SUCCESS(Locale, String)
   * @return <code>Upload erfolgreich. Turnier-ID = {0}</code>
   */
  public static String DBV_UPLOAD_SUCCESS(String tournamentId) {
    return DBV_UPLOAD_SUCCESS(Locale.getDefault(), tournamentId);
  }

  /**
   * <code>DBV_UPLOAD_SUCCESS = Upload erfolgreich. Turnier-ID = {0}</code>
   * @param locale the desired locale
   * @return <code>Upload erfolgreich. Turnier-ID = {0}</code>
   */
  public static String DBV_UPLOAD_SUCCESS(Locale locale, String tournamentId) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_UPLOAD_SUCCESS");
      // The tournament id is passed as a string, so its marker becomes {0} without a number
      // format.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "Upload erfolgreich. Turnier-ID = {0}";
    }
    return formatter().format(msg, locale, tournamentId);
  }

  /**
   * <code>DBV_UPLOAD_CLASSES_PROGRESS = Die Klassen werden hochgeladen ...</code>
   * @see Locale_DE#DBV_UPLOAD_CLASSES_PROGRESS(Locale)
   * @return <code>Die Klassen werden hochgeladen ...</code>
   */
  public static String DBV_UPLOAD_CLASSES_PROGRESS() {
    return DBV_UPLOAD_CLASSES_PROGRESS(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_CLASSES_PROGRESS = Die Klassen werden hochgeladen ...</code>
   * @param locale the desired locale
   * @return <code>Die Klassen werden hochgeladen ...</code>
   */
  public static String DBV_UPLOAD_CLASSES_PROGRESS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_CLASSES_PROGRESS");
    } catch (MissingResourceException e) {
      return "Die Klassen werden hochgeladen ...";
    }
  }

  /**
   * <code>DBV_UPLOAD_CLASSES_FAILED = Beim Upload der Klassen ist ein Fehler aufgetreten.</code>
   * @see Locale_DE#DBV_UPLOAD_CLASSES_FAILED(Locale)
   * @return <code>Beim Upload der Klassen ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_UPLOAD_CLASSES_FAILED() {
    return DBV_UPLOAD_CLASSES_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_CLASSES_FAILED = Beim Upload der Klassen ist ein Fehler aufgetreten.</code>
   * @param locale the desired locale
   * @return <code>Beim Upload der Klassen ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_UPLOAD_CLASSES_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_CLASSES_FAILED");
    } catch (MissingResourceException e) {
      return "Beim Upload der Klassen ist ein Fehler aufgetreten.";
    }
  }

  /**
   * <code>DBV_UPLOAD_FAILED = Beim Upload des Turniers ist ein Fehler aufgetreten.</code>
   * @see Locale_DE#DBV_UPLOAD_FAILED(Locale)
   * @return <code>Beim Upload des Turniers ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_UPLOAD_FAILED() {
    return DBV_UPLOAD_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_UPLOAD_FAILED = Beim Upload des Turniers ist ein Fehler aufgetreten.</code>
   * @param locale the desired locale
   * @return <code>Beim Upload des Turniers ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_UPLOAD_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_UPLOAD_FAILED");
    } catch (MissingResourceException e) {
      return "Beim Upload des Turniers ist ein Fehler aufgetreten.";
    }
  }

  /**
   * <code>DBV_LIVETICKER_UPLOAD_FAILED = Beim Liveticker-Upload ist ein Fehler aufgetreten.</code>
   * @see Locale_DE#DBV_LIVETICKER_UPLOAD_FAILED(Locale)
   * @return <code>Beim Liveticker-Upload ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_LIVETICKER_UPLOAD_FAILED() {
    return DBV_LIVETICKER_UPLOAD_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_UPLOAD_FAILED = Beim Liveticker-Upload ist ein Fehler aufgetreten.</code>
   * @param locale the desired locale
   * @return <code>Beim Liveticker-Upload ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_LIVETICKER_UPLOAD_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_UPLOAD_FAILED");
    } catch (MissingResourceException e) {
      return "Beim Liveticker-Upload ist ein Fehler aufgetreten.";
    }
  }

  /**
   * <code>DBV_LIVETICKER_ERROR = Beim Liveticker ist ein Fehler aufgetreten.</code>
   * @see Locale_DE#DBV_LIVETICKER_ERROR(Locale)
   * @return <code>Beim Liveticker ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_LIVETICKER_ERROR() {
    return DBV_LIVETICKER_ERROR(Locale.getDefault());
  }

  /**
   * <code>DBV_LIVETICKER_ERROR = Beim Liveticker ist ein Fehler aufgetreten.</code>
   * @param locale the desired locale
   * @return <code>Beim Liveticker ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_LIVETICKER_ERROR(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_LIVETICKER_ERROR");
    } catch (MissingResourceException e) {
      return "Beim Liveticker ist ein Fehler aufgetreten.";
    }
  }

  /**
   * <code>DBV_SET_STATUS_FAILED = Beim Setzen des Turnierstatus ist ein Fehler aufgetreten.</code>
   * @see Locale_DE#DBV_SET_STATUS_FAILED(Locale)
   * @return <code>Beim Setzen des Turnierstatus ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_SET_STATUS_FAILED() {
    return DBV_SET_STATUS_FAILED(Locale.getDefault());
  }

  /**
   * <code>DBV_SET_STATUS_FAILED = Beim Setzen des Turnierstatus ist ein Fehler aufgetreten.</code>
   * @param locale the desired locale
   * @return <code>Beim Setzen des Turnierstatus ist ein Fehler aufgetreten.</code>
   */
  public static String DBV_SET_STATUS_FAILED(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SET_STATUS_FAILED");
    } catch (MissingResourceException e) {
      return "Beim Setzen des Turnierstatus ist ein Fehler aufgetreten.";
    }
  }

  /**
   * <code>DBV_LIVETICKER_ACTIVE = Liveticker aktiviert: {0}</code>
   * @see Locale_DE#DBV_LIVETICKER_ACTIVE(Locale, String)
   * @return <code>Liveticker aktiviert: {0}</code>
   */
  public static String DBV_LIVETICKER_ACTIVE(String detail) {
    return DBV_LIVETICKER_ACTIVE(Locale.getDefault(), detail);
  }

  /**
   * <code>DBV_LIVETICKER_ACTIVE = Liveticker aktiviert: {0}</code>
   * @param locale the desired locale
   * @return <code>Liveticker aktiviert: {0}</code>
   */
  public static String DBV_LIVETICKER_ACTIVE(Locale locale, String detail) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_LIVETICKER_ACTIVE");
      // Single-argument message: only #1 is rewritten, and #_ turns back into a literal #.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "Liveticker aktiviert: {0}";
    }
    return formatter().format(msg, locale, detail);
  }

  /**
   * <code>DBV_LIVETICKER_FAILED = Liveticker fehlgeschlagen: {0}</code>
   * @see Locale_DE#DBV_LIVETICKER_FAILED(Locale, String)
   * @return <code>Liveticker fehlgeschlagen: {0}</code>
   */
  public static String DBV_LIVETICKER_FAILED(String error) {
    return DBV_LIVETICKER_FAILED(Locale.getDefault(), error);
  }

  /**
   * <code>DBV_LIVETICKER_FAILED = Liveticker fehlgeschlagen: {0}</code>
   * @param locale the desired locale
   * @return <code>Liveticker fehlgeschlagen: {0}</code>
   */
  public static String DBV_LIVETICKER_FAILED(Locale locale, String error) {
    String msg;

    try {
      msg = getResourceBundle(locale).getString("DBV_LIVETICKER_FAILED");
      // The error text fills {0} unchanged. Any # it contains is not touched, because the
      // rewriting runs on the template before the argument is inserted.
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      msg = msg.replaceAll("#_", "#");
    } catch (MissingResourceException e) {
      msg = "Liveticker fehlgeschlagen: {0}";
    }
    return formatter().format(msg, locale, error);
  }

  /**
   * <code>DBV_VISIBILITY_PUBLIC = Öffentlich</code>
   * @see Locale_DE#DBV_VISIBILITY_PUBLIC(Locale)
   * @return <code>Öffentlich</code>
   */
  public static String DBV_VISIBILITY_PUBLIC() {
    return DBV_VISIBILITY_PUBLIC(Locale.getDefault());
  }

  /**
   * <code>DBV_VISIBILITY_PUBLIC = Öffentlich</code>
   * @param locale the desired locale
   * @return <code>Öffentlich</code>
   */
  public static String DBV_VISIBILITY_PUBLIC(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_VISIBILITY_PUBLIC");
    } catch (MissingResourceException e) {
      return "Öffentlich";
    }
  }

  /**
   * <code>DBV_VISIBILITY_DBV_MEMBERS = DBV-Mitglieder</code>
   * @see Locale_DE#DBV_VISIBILITY_DBV_MEMBERS(Locale)
   * @return <code>DBV-Mitglieder</code>
   */
  public static String DBV_VISIBILITY_DBV_MEMBERS() {
    return DBV_VISIBILITY_DBV_MEMBERS(Locale.getDefault());
  }

  /**
   * <code>DBV_VISIBILITY_DBV_MEMBERS = DBV-Mitglieder</code>
   * @param locale the desired locale
   * @return <code>DBV-Mitglieder</code>
   */
  public static String DBV_VISIBILITY_DBV_MEMBERS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_VISIBILITY_DBV_MEMBERS");
    } catch (MissingResourceException e) {
      return "DBV-Mitglieder";
    }
  }

  /**
   * <code>DBV_VISIBILITY_CLUB_MEMBERS = Clubmitglieder und Teilnehmer</code>
   * @see Locale_DE#DBV_VISIBILITY_CLUB_MEMBERS(Locale)
   * @return <code>Clubmitglieder und Teilnehmer</code>
   */
  public static String DBV_VISIBILITY_CLUB_MEMBERS() {
    return DBV_VISIBILITY_CLUB_MEMBERS(Locale.getDefault());
  }

  /**
   * <code>DBV_VISIBILITY_CLUB_MEMBERS = Clubmitglieder und Teilnehmer</code>
   * @param locale the desired locale
   * @return <code>Clubmitglieder und Teilnehmer</code>
   */
  public static String DBV_VISIBILITY_CLUB_MEMBERS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_VISIBILITY_CLUB_MEMBERS");
    } catch (MissingResourceException e) {
      return "Clubmitglieder und Teilnehmer";
    }
  }

  /**
   * <code>DBV_VISIBILITY_PARTICIPANTS = Teilnehmer</code>
   * @see Locale_DE#DBV_VISIBILITY_PARTICIPANTS(Locale)
   * @return <code>Teilnehmer</code>
   */
  public static String DBV_VISIBILITY_PARTICIPANTS() {
    return DBV_VISIBILITY_PARTICIPANTS(Locale.getDefault());
  }

  /**
   * <code>DBV_VISIBILITY_PARTICIPANTS = Teilnehmer</code>
   * @param locale the desired locale
   * @return <code>Teilnehmer</code>
   */
  public static String DBV_VISIBILITY_PARTICIPANTS(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_VISIBILITY_PARTICIPANTS");
    } catch (MissingResourceException e) {
      return "Teilnehmer";
    }
  }

  /**
   * <code>DBV_VISIBILITY_PASSWORD = Club-Website mit Passwort</code>
   * @see Locale_DE#DBV_VISIBILITY_PASSWORD(Locale)
   * @return <code>Club-Website mit Passwort</code>
   */
  public static String DBV_VISIBILITY_PASSWORD() {
    return DBV_VISIBILITY_PASSWORD(Locale.getDefault());
  }

  /**
   * <code>DBV_VISIBILITY_PASSWORD = Club-Website mit Passwort</code>
   * @param locale the desired locale
   * @return <code>Club-Website mit Passwort</code>
   */
  public static String DBV_VISIBILITY_PASSWORD(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_VISIBILITY_PASSWORD");
    } catch (MissingResourceException e) {
      return "Club-Website mit Passwort";
    }
  }

  /**
   * <code>DBV_SECURITY_LOW = Gering: Anschriften und Verteilungen sofort</code>
   * @see Locale_DE#DBV_SECURITY_LOW(Locale)
   * @return <code>Gering: Anschriften und Verteilungen sofort</code>
   */
  public static String DBV_SECURITY_LOW() {
    return DBV_SECURITY_LOW(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_LOW = Gering: Anschriften und Verteilungen sofort</code>
   * @param locale the desired locale
   * @return <code>Gering: Anschriften und Verteilungen sofort</code>
   */
  public static String DBV_SECURITY_LOW(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_LOW");
    } catch (MissingResourceException e) {
      return "Gering: Anschriften und Verteilungen sofort";
    }
  }

  /**
   * <code>DBV_SECURITY_MEDIUM = Mittel: Anschriften sofort, Verteilungen wenn vollständig</code>
   * @see Locale_DE#DBV_SECURITY_MEDIUM(Locale)
   * @return <code>Mittel: Anschriften sofort, Verteilungen wenn vollständig</code>
   */
  public static String DBV_SECURITY_MEDIUM() {
    return DBV_SECURITY_MEDIUM(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_MEDIUM = Mittel: Anschriften sofort, Verteilungen wenn vollständig</code>
   * @param locale the desired locale
   * @return <code>Mittel: Anschriften sofort, Verteilungen wenn vollständig</code>
   */
  public static String DBV_SECURITY_MEDIUM(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_MEDIUM");
    } catch (MissingResourceException e) {
      return "Mittel: Anschriften sofort, Verteilungen wenn vollständig";
    }
  }

  /**
   * <code>DBV_SECURITY_HIGH = Hoch: Anschriften und Verteilungen wenn vollständig</code>
   * @see Locale_DE#DBV_SECURITY_HIGH(Locale)
   * @return <code>Hoch: Anschriften und Verteilungen wenn vollständig</code>
   */
  public static String DBV_SECURITY_HIGH() {
    return DBV_SECURITY_HIGH(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_HIGH = Hoch: Anschriften und Verteilungen wenn vollständig</code>
   * @param locale the desired locale
   * @return <code>Hoch: Anschriften und Verteilungen wenn vollständig</code>
   */
  public static String DBV_SECURITY_HIGH(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_HIGH");
    } catch (MissingResourceException e) {
      return "Hoch: Anschriften und Verteilungen wenn vollständig";
    }
  }

  /**
   * <code>DBV_SECURITY_VERY_HIGH = Sehr hoch: Anschriften und Verteilungen wenn klassenübergreifend vollständig</code>
   * @see Locale_DE#DBV_SECURITY_VERY_HIGH(Locale)
   * @return <code>Sehr hoch: Anschriften und Verteilungen wenn klassenübergreifend vollständig</code>
   */
  public static String DBV_SECURITY_VERY_HIGH() {
    return DBV_SECURITY_VERY_HIGH(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_VERY_HIGH = Sehr hoch: Anschriften und Verteilungen wenn klassenübergreifend vollständig</code>
   * @param locale the desired locale
   * @return <code>Sehr hoch: Anschriften und Verteilungen wenn klassenübergreifend vollständig</code>
   */
  public static String DBV_SECURITY_VERY_HIGH(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_VERY_HIGH");
    } catch (MissingResourceException e) {
      return "Sehr hoch: Anschriften und Verteilungen wenn klassenübergreifend vollständig";
    }
  }

  /**
   * <code>DBV_SECURITY_MAXIMUM = Höchstmöglich: Keine Anschriften und Verteilungen im Liveticker</code>
   * @see Locale_DE#DBV_SECURITY_MAXIMUM(Locale)
   * @return <code>Höchstmöglich: Keine Anschriften und Verteilungen im Liveticker</code>
   */
  public static String DBV_SECURITY_MAXIMUM() {
    return DBV_SECURITY_MAXIMUM(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_MAXIMUM = Höchstmöglich: Keine Anschriften und Verteilungen im Liveticker</code>
   * @param locale the desired locale
   * @return <code>Höchstmöglich: Keine Anschriften und Verteilungen im Liveticker</code>
   */
  public static String DBV_SECURITY_MAXIMUM(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_MAXIMUM");
    } catch (MissingResourceException e) {
      return "Höchstmöglich: Keine Anschriften und Verteilungen im Liveticker";
    }
  }

  /**
   * <code>DBV_SECURITY_LOW_DESCRIPTION = Anschriften und Verteilungen sind nach dem 1. Spiel sichtbar.</code>
   * @see Locale_DE#DBV_SECURITY_LOW_DESCRIPTION(Locale)
   * @return <code>Anschriften und Verteilungen sind nach dem 1. Spiel sichtbar.</code>
   */
  public static String DBV_SECURITY_LOW_DESCRIPTION() {
    return DBV_SECURITY_LOW_DESCRIPTION(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_LOW_DESCRIPTION = Anschriften und Verteilungen sind nach dem 1. Spiel sichtbar.</code>
   * @param locale the desired locale
   * @return <code>Anschriften und Verteilungen sind nach dem 1. Spiel sichtbar.</code>
   */
  public static String DBV_SECURITY_LOW_DESCRIPTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_LOW_DESCRIPTION");
    } catch (MissingResourceException e) {
      return "Anschriften und Verteilungen sind nach dem 1. Spiel sichtbar.";
    }
  }

  /**
   * <code>DBV_SECURITY_MEDIUM_DESCRIPTION = Anschriften sind sofort sichtbar.\nVerteilungen sind nur bei vollständigem Boardzettel sichtbar.</code>
   * @see Locale_DE#DBV_SECURITY_MEDIUM_DESCRIPTION(Locale)
   * @return <code>Anschriften sind sofort sichtbar.\nVerteilungen sind nur bei vollständigem Boardzettel sichtbar.</code>
   */
  public static String DBV_SECURITY_MEDIUM_DESCRIPTION() {
    return DBV_SECURITY_MEDIUM_DESCRIPTION(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_MEDIUM_DESCRIPTION = Anschriften sind sofort sichtbar.\nVerteilungen sind nur bei vollständigem Boardzettel sichtbar.</code>
   * @param locale the desired locale
   * @return <code>Anschriften sind sofort sichtbar.\nVerteilungen sind nur bei vollständigem Boardzettel sichtbar.</code>
   */
  public static String DBV_SECURITY_MEDIUM_DESCRIPTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_MEDIUM_DESCRIPTION");
    } catch (MissingResourceException e) {
      // The \n splits the description into two lines. The getContents row carries the same break.
      return "Anschriften sind sofort sichtbar.\nVerteilungen sind nur bei vollständigem Boardzettel sichtbar.";
    }
  }

  /**
   * <code>DBV_SECURITY_HIGH_DESCRIPTION = Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEventuelle weitere Klassen werden nicht berücksichtigt.</code>
   * @see Locale_DE#DBV_SECURITY_HIGH_DESCRIPTION(Locale)
   * @return <code>Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEventuelle weitere Klassen werden nicht berücksichtigt.</code>
   */
  public static String DBV_SECURITY_HIGH_DESCRIPTION() {
    return DBV_SECURITY_HIGH_DESCRIPTION(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_HIGH_DESCRIPTION = Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEventuelle weitere Klassen werden nicht berücksichtigt.</code>
   * @param locale the desired locale
   * @return <code>Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEventuelle weitere Klassen werden nicht berücksichtigt.</code>
   */
  public static String DBV_SECURITY_HIGH_DESCRIPTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_HIGH_DESCRIPTION");
    } catch (MissingResourceException e) {
      return "Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEventuelle weitere Klassen werden nicht berücksichtigt.";
    }
  }

  /**
   * <code>DBV_SECURITY_VERY_HIGH_DESCRIPTION = Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEs werden auch andere Klassen, die die gleichen Verteilungen spielen, berücksichtigt.</code>
   * @see Locale_DE#DBV_SECURITY_VERY_HIGH_DESCRIPTION(Locale)
   * @return <code>Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEs werden auch andere Klassen, die die gleichen Verteilungen spielen, berücksichtigt.</code>
   */
  public static String DBV_SECURITY_VERY_HIGH_DESCRIPTION() {
    return DBV_SECURITY_VERY_HIGH_DESCRIPTION(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_VERY_HIGH_DESCRIPTION = Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEs werden auch andere Klassen, die die gleichen Verteilungen spielen, berücksichtigt.</code>
   * @param locale the desired locale
   * @return <code>Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEs werden auch andere Klassen, die die gleichen Verteilungen spielen, berücksichtigt.</code>
   */
  public static String DBV_SECURITY_VERY_HIGH_DESCRIPTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_VERY_HIGH_DESCRIPTION");
    } catch (MissingResourceException e) {
      return "Anschriften und Verteilungen sind nur bei vollständigem Boardzettel sichtbar.\nEs werden auch andere Klassen, die die gleichen Verteilungen spielen, berücksichtigt.";
    }
  }

  /**
   * <code>DBV_SECURITY_MAXIMUM_DESCRIPTION = Im Liveticker sind keine Anschriften und Verteilungen sichtbar.</code>
   * @see Locale_DE#DBV_SECURITY_MAXIMUM_DESCRIPTION(Locale)
   * @return <code>Im Liveticker sind keine Anschriften und Verteilungen sichtbar.</code>
   */
  public static String DBV_SECURITY_MAXIMUM_DESCRIPTION() {
    return DBV_SECURITY_MAXIMUM_DESCRIPTION(Locale.getDefault());
  }

  /**
   * <code>DBV_SECURITY_MAXIMUM_DESCRIPTION = Im Liveticker sind keine Anschriften und Verteilungen sichtbar.</code>
   * @param locale the desired locale
   * @return <code>Im Liveticker sind keine Anschriften und Verteilungen sichtbar.</code>
   */
  public static String DBV_SECURITY_MAXIMUM_DESCRIPTION(Locale locale) {
    try {
      return getResourceBundle(locale).getString("DBV_SECURITY_MAXIMUM_DESCRIPTION");
    } catch (MissingResourceException e) {
      return "Im Liveticker sind keine Anschriften und Verteilungen sichtbar.";
    }
  }

  /**
   * This chooses the loader for bundle lookups. A class named by the system property
   * ResourceBundleClassLoader is created once through its no-argument constructor and cached.
   * Without the property, this class's own loader is returned but not stored, so the property is
   * read again on every call until it appears.
   */
  private static final ClassLoader classLoader() {

    // Once a loader is stored, later changes to the property have no effect for the rest of the
    // run.
    if (classLoader != null)
      return classLoader;

    String classLoaderProperty = System
                                    .getProperty("ResourceBundleClassLoader");
    if (classLoaderProperty != null) {
      try {
        // asSubclass throws ClassCastException for a class that does not extend ClassLoader. The
        // catch below handles that the same way as an unknown class name or a failing or
        // inaccessible constructor.
        classLoader = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class).newInstance();
      } catch (Exception e) {
        // Any failure stores this class's own loader, so an unusable property value is tried only
        // once.
        classLoader = Locale_DE.class.getClassLoader();
      }
      // Both branches leave the field non-null, which from now on makes getResourceBundle attempt
      // its second lookup after a miss.
      return classLoader;
    }

    // On this path the field stays null, so getResourceBundle rethrows on a miss instead of
    // retrying.
    return Locale_DE.class.getClassLoader();
  }

  /**
   * The shared formatter is created on the first formatted message, and that same instance serves
   * every later call.
   */
  private static final LocaleMessageFormatter formatter() {
    if (formatter == null)
      formatter = new DefaultLocaleMessageFormatter();

    return formatter;
  }

  /**
   * This overload uses the default locale at call time. Unlike the text accessors it has no German
   * fallback: when no bundle can be found it throws MissingResourceException to its caller.
   */
  public static final ResourceBundle getResourceBundle() { return getResourceBundle(Locale.getDefault()); }
  public static final ResourceBundle getResourceBundle(Locale l) {
    try {
      // The base name is Locale-DE with a hyphen, not this class's name. Which resources the
      // lookup considers is decided by the control from ResourceBundleControl. A null locale makes
      // getBundle throw NullPointerException, which no caller in this class catches.
      return ResourceBundle.getBundle("Locale-DE", l, classLoader(), ResourceBundleControl.getControl());
    } catch (MissingResourceException mre) {
      // This second lookup uses the getBundle overload without a loader, so it searches with the
      // loader of the calling class, which is this class. It runs only when the classLoader field
      // is set. That happens once classLoader() has taken the property path, including the case
      // where it fell back to this class's own loader. Without the property the first lookup
      // already used this class's loader, so the exception is rethrown as is. A
      // MissingResourceException from either branch reaches the accessors, which catch it and
      // return their German literal.
      if (classLoader != null) return ResourceBundle.getBundle("Locale-DE", l, ResourceBundleControl.getControl());
      else throw mre;
    }
  }

  protected final Object[][] getContents() {
    Object[][] contents = new Object[][] {
    /* 00 */    { "DEFAULT_CP_COLLECTOR", "Voreinstellung CP-Sammler" },
    /* 01 */    { "GERMANY", "Deutschland" },
    /* 02 */    { "COLLECTIVE_CERTIFICATE", "Sammelzertifikat" },
    /* 03 */    { "PRINT_COLLECTIVE_CERTIFICATES_TITLE", "Sammelzertifikate DIN A4 drucken" },
    /* 04 */    { "PRINT_COLLECTIVE_CERTIFICATES", "Sammelzertifikate drucken (Auswahl im Folgedialog)" },
    /* 05 */    { "PRINT_COLLECTIVE_CERTIFICATE_FOR", "Sammelzertifikat drucken f\u00fcr:" },
    /* 06 */    { "PRINT_CP_CERTIFICATES_TITLE", "Sammelzertifikate als CP-Zertifikate drucken" },
    /* 07 */    { "PRINT_CP_CERTIFICATES", "Standard-Clubpunktzertifikate drucken (Auswahl im Folgedialog)" },
    /* 08 */    { "CP", "Clubpunkte" },
    /* 09 */    { "CP_SCALE", "CP-Skala" },
    /* 10 */    { "SPECIAL_CP_SCALE", "Abweichende CP-Skala" },
    /* 11 */    { "FACTOR", "Faktor" },
    /* 12 */    { "CP_EXPORTED_TO_EXCEL", "Die Clubpunkte wurden im Excel-Format gespeichert." },
    /* 13 */    { "SELECTION_CP_CERTIFICATES_TO_PRINT", "Auswahl der zu druckenden CP-Zertifikate" },
    /* 14 */    { "WATERMARK_INTENSITY", "Wasserzeichenintensit\u00e4t (nur Blanko)" },
    /* 15 */    { "BLANCO_PAPER", "Blankopapier" },
    /* 16 */    { "NO_CERTIFICATES_SELECTED", "Es wurden keine Zertifikate f\u00fcr den Druck ausgew\u00e4hlt." },
    /* 17 */    { "PRINT_CP", "CP drucken" },
    /* 18 */    { "CP_CERTIFICATE", "Clubpunktzertifikat" },
    /* 19 */    { "CP_CERTIFICATES", "Clubpunktzertifikate" },
    /* 20 */    { "NO_FACTOR", "Keine" },
    /* 21 */    { "VALUE", "Wertung" },
    /* 22 */    { "GOLD", "Gold" },
    /* 23 */    { "SILVER", "Silber" },
    /* 24 */    { "BRONZE", "Bronze" },
    /* 25 */    { "AUTOMATIC_CALCULATION_TABLE_COUNT", "Automatische Berechnung der Tischzahl der untergeordneten Klassen" },
    /* 26 */    { "MANUAL_SETTING_TABLE_COUNT", "Manuelle Vorgabe der Tischzahl der untergeordneten Klassen" },
    /* 27 */    { "X_OWN_TABLES_PLUS_SUBORDINATED_TABLES_RESULT_IN", "{0, number} eigene Tische zzgl. _ untergeordnete Tische ergeben {1, number} Tische als Basis f\u00fcr die CP-Berechnung." },
    /* 28 */    { "CP_PER_WON_MATCH", "Clubpunkte pro gewonnenem Teamkampf" },
    /* 29 */    { "PER_TEAM", "Pro Team" },
    /* 30 */    { "PER_PLAYER", "Pro Spieler" },
    /* 31 */    { "CP_WARNING_MIN_BOARDS", "CP-Warnung: F\u00fcr {0} sind {1, number} Boards das Minimum." },
    /* 32 */    { "ASK_CONFIRM_MOVEMENT", "Soll das Movement trotzdem \u00fcbernommen werden?" },
    /* 33 */    { "ASK_CONFIRM_FACTOR", "Soll der CP-Faktor trotzdem \u00fcbernommen werden?" },
    /* 34 */    { "CP_WARNING", "Clubpunkt-Warnung" },
    /* 35 */    { "CP_FINAL_AFTER_QUALIFICATION", "Finale nach Qualifikation" },
    /* 36 */    { "CP_FINAL_AFTER_QUALIFICATION_TOOLTIP", "<html>Die Beschr\u00e4nkung nach \u00a78 MPO, nach der h\u00f6chstens die H\u00e4lfte<br>der Teilnehmer einer Klasse CP erh\u00e4lt, gilt nur f\u00fcr Turniere mit<br>Klasseneinteilung ab Turnierbeginn.<p>Setzen Sie daher dieses H\u00e4kchen, wenn eine Qualifikation oder<br>Ausscheidung vorausging. Passen Sie erforderlichenfalls in den<br>Grunddaten der Klasse die Tischzahl zur CP-Berechnung an.</html>" },
    /* 37 */    { "DBV_RESULT_DISPLAY", "DBV-Ergebnisanzeige" },
    /* 38 */    { "DBV_UPLOAD_TOURNAMENT_MENU", "Turnier in DBV-Ergebnisanzeige hochladen" },
    /* 39 */    { "DBV_DELETE_TOURNAMENT_MENU", "Turnier aus DBV-Ergebnisanzeige l\u00f6schen" },
    /* 40 */    { "DBV_NO_ACTIVE_TOURNAMENT", "Kein aktives Turnier" },
    /* 41 */    { "DBV_SAVE_PASSWORD", "Passwort sitzungs\u00fcbergreifend speichern" },
    /* 42 */    { "DBV_UPLOAD_TOURNAMENT", "Turnier hochladen" },
    /* 43 */    { "DBV_UPLOAD_ERROR", "Beim Hochladen ist ein Fehler aufgetreten" },
    /* 44 */    { "DBV_LIVETICKER", "Liveticker ..." },
    /* 45 */    { "DBV_DELETE_TOURNAMENT", "Turnier l\u00f6schen" },
    /* 46 */    { "DBV_DELETE_TOURNAMENT_MORE", "Turnier l\u00f6schen ..." },
    /* 47 */    { "DBV_CLUB_NUMBER", "Club-Nr.:" },
    /* 48 */    { "DBV_CATEGORY", "Kategorie:" },
    /* 49 */    { "DBV_SUBCATEGORY", "Unterkategorie:" },
    /* 50 */    { "DBV_VISIBILITY", "Sichtbarkeit:" },
    /* 51 */    { "DBV_SECURITY", "Sicherheit:" },
    /* 52 */    { "DBV_GROUPS", "Klassen:" },
    /* 53 */    { "DBV_GROUP_SELECTION", "Auswahl der Klassen" },
    /* 54 */    { "DBV_ALL_GROUPS", "Alle Klassen" },
    /* 55 */    { "DBV_NUMBER", "DBV-Nr.:" },
    /* 56 */    { "DBV_NUMBER_LABEL_FULL", "DBV-Nummer:" },
    /* 57 */    { "DBV_PASSWORD_LABEL", "Passwort:" },
    /* 58 */    { "TOURNAMENT_NUMBER", "Turnier-Nr.:" },
    /* 59 */    { "DBV_ENTER_WEBSITE_PASSWORD", "Bitte geben Sie das Website-Passwort ein!" },
    /* 60 */    { "DBV_ENTER_CLUB_NUMBER", "Bitte geben Sie die Clubnummer ein!" },
    /* 61 */    { "DBV_ENTER_NUMBER", "Bitte geben Sie die DBV-Nummer ein!" },
    /* 62 */    { "DBV_ENTER_TOURNAMENT_NUMBER", "Bitte geben Sie die Turniernummer ein!" },
    /* 63 */    { "DBV_ENTER_PASSWORD", "Bitte geben Sie Ihr Passwort ein!" },
    /* 64 */    { "DBV_IMPORT_TITLE", "DBV-Spieler-Import" },
    /* 65 */    { "DBV_IMPORT_PLAYERS", "Spieler importieren" },
    /* 66 */    { "DBV_LOGIN_FAILED", "DBV-Login ist fehlgeschlagen." },
    /* 67 */    { "DBV_PERMISSION_DENIED", "Sie haben keine ausreichende DBV-Berechtigung." },
    /* 68 */    { "DBV_IMPORT_FAILED", "Fehler beim DBV-Spieler-Import" },
    /* 69 */    { "DBV_CLUB_SELECTION", "Verbands-/Clubauswahl" },
    /* 70 */    { "DBV_CLUBS_UNAVAILABLE", "Die Liste der Clubs kann nicht geladen werden." },
    /* 71 */    { "DBV_LOGIN", "DBV-Login" },
    /* 72 */    { "DBV_LIVETICKER_CONFIGURATION", "Liveticker-Konfiguration" },
    /* 73 */    { "DBV_LIVETICKER_ENDS_AFTER_ROUND", "Liveticker endet nach Durchgang" },
    /* 74 */    { "DBV_UPLOAD_AFTER_ROUND", "Hochladen nach Durchgang" },
    /* 75 */    { "DBV_SYNCHRONOUS_ROUND_CHANGE", "Synchroner Durchgangswechsel" },
    /* 76 */    { "DBV_TOURNAMENT_LABEL", "Turnier:" },
    /* 77 */    { "DBV_STATUS_LABEL", "Status:" },
    /* 78 */    { "DBV_INTERVAL_LABEL", "Intervall:" },
    /* 79 */    { "DBV_SECONDS", "Sekunden" },
    /* 80 */    { "DBV_ROUND_CHANGE", "Durchgangswechsel" },
    /* 81 */    { "DBV_LIVETICKER_STOP", "Liveticker stoppen" },
    /* 82 */    { "DBV_LIVETICKER_START", "Liveticker starten" },
    /* 83 */    { "DBV_LIVETICKER_INACTIVE", "Kein Liveticker aktiv" },
    /* 84 */    { "DBV_LIVETICKER_STARTED", "Liveticker gestartet" },
    /* 85 */    { "DBV_LIVETICKER_UPDATED", "Liveticker aktualisiert: {0}" },
    /* 86 */    { "DBV_IMPORT_ACTION", "DBV-Import" },
    /* 87 */    { "DBV_CLEAR", "Leeren" },
    /* 88 */    { "DBV_REGISTER_SAVE_FAILED", "Fehler beim Speichern der Verbandskartei" },
    /* 89 */    { "DBV_REGISTER_SAVING", "Die Verbandskartei wird gespeichert ..." },
    /* 90 */    { "DBV_SCORE_METHOD_UNSUPPORTED", "Klasse {0}: Die Scoremethode wird nicht unterst\u00fctzt." },
    /* 91 */    { "DBV_DELETE_PROGRESS", "Das Turnier wird gel\u00f6scht ..." },
    /* 92 */    { "DBV_DELETE_PROGRESS_TITLE", "DBV-L\u00f6schen" },
    /* 93 */    { "DBV_DELETE_SUCCESS", "Das Turnier {0} wurde gel\u00f6scht." },
    /* 94 */    { "DBV_DELETE_FAILED", "Beim L\u00f6schen des Turniers ist ein Fehler aufgetreten." },
    /* 95 */    { "DBV_TOURNAMENT_NOT_FOUND", "Das Turnier {0} ist nicht vorhanden." },
    /* 96 */    { "DBV_DELETE_PERMISSION_DENIED", "Sie haben keine ausreichende Berechtigung." },
    /* 97 */    { "DBV_RESET_GROUP_ORDER", "Soll die abweichende Reihenfolge der Klassen zur\u00fcckgesetzt werden?" },
    /* 98 */    { "DBV_DATABASE_TITLE", "DBV-Ergebnisdatenbank" },
    /* 99 */    { "DBV_UPLOAD_PROGRESS", "Das Turnier wird hochgeladen ..." },
    /* 100 */   { "DBV_UPLOAD_PROGRESS_TITLE", "DBV-Upload" },
    /* 101 */   { "DBV_UPLOAD_ALREADY_EXISTS", "Upload erfolgreich. Neue Turnier-ID = {0}\nEs ist bereits unter der ID {1} gespeichert\nund konnte nicht gel\u00f6scht werden." },
    /* 102 */   { "DBV_UPLOAD_SUCCESS", "Upload erfolgreich. Turnier-ID = {0}" },
    /* 103 */   { "DBV_UPLOAD_CLASSES_PROGRESS", "Die Klassen werden hochgeladen ..." },
    /* 104 */   { "DBV_UPLOAD_CLASSES_FAILED", "Beim Upload der Klassen ist ein Fehler aufgetreten." },
    /* 105 */   { "DBV_UPLOAD_FAILED", "Beim Upload des Turniers ist ein Fehler aufgetreten." },
    /* 106 */   { "DBV_LIVETICKER_UPLOAD_FAILED", "Beim Liveticker-Upload ist ein Fehler aufgetreten." },
    /* 107 */   { "DBV_LIVETICKER_ERROR", "Beim Liveticker ist ein Fehler aufgetreten." },
    /* 108 */   { "DBV_SET_STATUS_FAILED", "Beim Setzen des Turnierstatus ist ein Fehler aufgetreten." },
    /* 109 */   { "DBV_LIVETICKER_ACTIVE", "Liveticker aktiviert: {0}" },
    /* 110 */   { "DBV_LIVETICKER_FAILED", "Liveticker fehlgeschlagen: {0}" },
    /* 111 */   { "DBV_VISIBILITY_PUBLIC", "\u00d6ffentlich" },
    /* 112 */   { "DBV_VISIBILITY_DBV_MEMBERS", "DBV-Mitglieder" },
    /* 113 */   { "DBV_VISIBILITY_CLUB_MEMBERS", "Clubmitglieder und Teilnehmer" },
    /* 114 */   { "DBV_VISIBILITY_PARTICIPANTS", "Teilnehmer" },
    /* 115 */   { "DBV_VISIBILITY_PASSWORD", "Club-Website mit Passwort" },
    /* 116 */   { "DBV_SECURITY_LOW", "Gering: Anschriften und Verteilungen sofort" },
    /* 117 */   { "DBV_SECURITY_MEDIUM", "Mittel: Anschriften sofort, Verteilungen wenn vollst\u00e4ndig" },
    /* 118 */   { "DBV_SECURITY_HIGH", "Hoch: Anschriften und Verteilungen wenn vollst\u00e4ndig" },
    /* 119 */   { "DBV_SECURITY_VERY_HIGH", "Sehr hoch: Anschriften und Verteilungen wenn klassen\u00fcbergreifend vollst\u00e4ndig" },
    /* 120 */   { "DBV_SECURITY_MAXIMUM", "H\u00f6chstm\u00f6glich: Keine Anschriften und Verteilungen im Liveticker" },
    /* 121 */   { "DBV_SECURITY_LOW_DESCRIPTION", "Anschriften und Verteilungen sind nach dem 1. Spiel sichtbar." },
    /* 122 */   { "DBV_SECURITY_MEDIUM_DESCRIPTION", "Anschriften sind sofort sichtbar.\nVerteilungen sind nur bei vollst\u00e4ndigem Boardzettel sichtbar." },
    /* 123 */   { "DBV_SECURITY_HIGH_DESCRIPTION", "Anschriften und Verteilungen sind nur bei vollst\u00e4ndigem Boardzettel sichtbar.\nEventuelle weitere Klassen werden nicht ber\u00fccksichtigt." },
    /* 124 */   { "DBV_SECURITY_VERY_HIGH_DESCRIPTION", "Anschriften und Verteilungen sind nur bei vollst\u00e4ndigem Boardzettel sichtbar.\nEs werden auch andere Klassen, die die gleichen Verteilungen spielen, ber\u00fccksichtigt." },
    /* 125 */   { "DBV_SECURITY_MAXIMUM_DESCRIPTION", "Im Liveticker sind keine Anschriften und Verteilungen sichtbar." }
    };

    // A new array is built on every call, so no caller shares a table that another caller could
    // alter.
    return contents;
  }
}
