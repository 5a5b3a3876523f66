/*
 * Supplies the localized labels for layout and print settings, one static accessor per key. Each
 * accessor asks getResourceBundle for the bundle with base name Layout in the requested locale and
 * reads its key. If either the bundle or the key is missing, it returns a hard-coded German
 * literal instead. A no-argument overload passes Locale.getDefault(). The lookup depends on
 * classLoader(), which resolves a loader and caches it in a static field; USE_AS_MINUS alone
 * rewrites #1 markers to {0} and formats through a lazily created formatter, while getContents
 * repeats the German texts as a key/value table.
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
 * As a ListResourceBundle, an instance answers getString from the table in getContents. The static
 * accessors do not create instances themselves; they go through getResourceBundle and share only
 * the two lazily filled static fields below.
 */
public class Layout extends ListResourceBundle
{
  /**
   * Cached loader for bundle lookups. It stays null while the ResourceBundleClassLoader property
   * is unset; in that case classLoader() returns this class's loader without caching it. Once set,
   * either to the custom loader or to this class's loader after a failed instantiation, it is
   * never reset. getResourceBundle uses its non-null state to decide whether to retry a failed
   * lookup.
   */
  private static ClassLoader    classLoader;
  /**
   * Shared formatter for parameterized labels, created on the first call of formatter() and reused
   * afterwards; only USE_AS_MINUS goes through it.
   */
  private static LocaleMessageFormatter formatter;

  
  /**
   * Pattern shared by the one-argument accessors below: getResourceBundle (no bundle found) and
   * getString (key absent) both signal failure with MissingResourceException, and either case
   * yields the German literal. Only that exception is caught, so a non-String value stored under
   * the key would surface as the ClassCastException that getString throws.
   */
  public static String DEAL_DIAGRAM(Locale locale)
  {
    String msg;
    try {
      // The key string equals the method name and must match a row in getContents and in any
      // translated Layout bundle; a typo here silently produces the German fallback in every
      // locale.
      msg = getResourceBundle(locale).getString("DEAL_DIAGRAM");
    }
    catch (MissingResourceException _e) {
      // Same text as the DEAL_DIAGRAM row in getContents, so a missing bundle and the built-in
      // table give identical output.
      msg = "Verteilungsdiagramm";
    }
    return msg;
  }

  /**
   * The default locale is read on each call, so a later Locale.setDefault changes what subsequent
   * calls return.
   */
  public static String DEAL_DIAGRAM()
  {
    return DEAL_DIAGRAM(Locale.getDefault());
  }

  /**
   * Adding a label means keeping three places in step: the key in an accessor like this one, its
   * fallback literal, and its row in getContents.
   */
  public static String DEALS_PER_ROW(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DEALS_PER_ROW");
    }
    catch (MissingResourceException _e) {
      msg = "Verteilungen pro Zeile";
    }
    return msg;
  }

  public static String DEALS_PER_ROW()
  {
    return DEALS_PER_ROW(Locale.getDefault());
  }

  public static String CONTRACT_AND_LEAD_COLOURED(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CONTRACT_AND_LEAD_COLOURED");
    }
    catch (MissingResourceException _e) {
      msg = "Kontrakt und Ausspiel in Farbe";
    }
    return msg;
  }

  public static String CONTRACT_AND_LEAD_COLOURED()
  {
    return CONTRACT_AND_LEAD_COLOURED(Locale.getDefault());
  }

  public static String SYMBOLS_AND_VULNERABILITY_COLOURED(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SYMBOLS_AND_VULNERABILITY_COLOURED");
    }
    catch (MissingResourceException _e) {
      msg = "Symbole und Gefahrenlage in Farbe";
    }
    return msg;
  }

  public static String SYMBOLS_AND_VULNERABILITY_COLOURED()
  {
    return SYMBOLS_AND_VULNERABILITY_COLOURED(Locale.getDefault());
  }

  public static String DOUBLE_DUMMY_TABLE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DOUBLE_DUMMY_TABLE");
    }
    catch (MissingResourceException _e) {
      msg = "Double-Dummy-Analyse als Tabelle";
    }
    return msg;
  }

  public static String DOUBLE_DUMMY_TABLE()
  {
    return DOUBLE_DUMMY_TABLE(Locale.getDefault());
  }

  public static String SHOW_OPTIMAL_CONTRACTS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_OPTIMAL_CONTRACTS");
    }
    catch (MissingResourceException _e) {
      msg = "Anzeige der optimalen Kontrakte";
    }
    return msg;
  }

  public static String SHOW_OPTIMAL_CONTRACTS()
  {
    return SHOW_OPTIMAL_CONTRACTS(Locale.getDefault());
  }

  public static String SHOW_HCP(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_HCP");
    }
    catch (MissingResourceException _e) {
      msg = "Anzeige der Honneurpunkte";
    }
    return msg;
  }

  public static String SHOW_HCP()
  {
    return SHOW_HCP(Locale.getDefault());
  }

  public static String HIDE_LAST_RANK(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("HIDE_LAST_RANK");
    }
    catch (MissingResourceException _e) {
      msg = "Anonymisierung der Letztplatzierten";
    }
    return msg;
  }

  public static String HIDE_LAST_RANK()
  {
    return HIDE_LAST_RANK(Locale.getDefault());
  }

  /**
   * Plain text with no placeholder: unlike USE_AS_MINUS, the returned string is not passed through
   * the formatter, so braces or # characters in a translation appear verbatim.
   */
  public static String TRAVELLER_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TRAVELLER_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Boardzettel";
    }
    return msg;
  }

  public static String TRAVELLER_SETTINGS()
  {
    return TRAVELLER_SETTINGS(Locale.getDefault());
  }

  public static String TRAVELLERS_PER_ROW(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TRAVELLERS_PER_ROW");
    }
    catch (MissingResourceException _e) {
      msg = "Boardzettel pro Zeile";
    }
    return msg;
  }

  public static String TRAVELLERS_PER_ROW()
  {
    return TRAVELLERS_PER_ROW(Locale.getDefault());
  }

  public static String COLUMN_HEADERS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("COLUMN_HEADERS");
    }
    catch (MissingResourceException _e) {
      msg = "Spaltenüberschriften";
    }
    return msg;
  }

  public static String COLUMN_HEADERS()
  {
    return COLUMN_HEADERS(Locale.getDefault());
  }

  /**
   * The unit is part of the label text itself, as the fallback ending in "(in mm)" shows, so a
   * translation must carry the unit too; nothing here appends or converts it.
   */
  public static String PRINT_MARGINS_IN_MM(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PRINT_MARGINS_IN_MM");
    }
    catch (MissingResourceException _e) {
      msg = "Druckränder (in mm)";
    }
    return msg;
  }

  public static String PRINT_MARGINS_IN_MM()
  {
    return PRINT_MARGINS_IN_MM(Locale.getDefault());
  }

  public static String CUT_MARGIN_IN_MM(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CUT_MARGIN_IN_MM");
    }
    catch (MissingResourceException _e) {
      msg = "Schnittrand (in mm)";
    }
    return msg;
  }

  public static String CUT_MARGIN_IN_MM()
  {
    return CUT_MARGIN_IN_MM(Locale.getDefault());
  }

  public static String LINE_SPACING(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("LINE_SPACING");
    }
    catch (MissingResourceException _e) {
      msg = "Zeilenabstand";
    }
    return msg;
  }

  public static String LINE_SPACING()
  {
    return LINE_SPACING(Locale.getDefault());
  }

  public static String BASE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BASE");
    }
    catch (MissingResourceException _e) {
      msg = "Basis";
    }
    return msg;
  }

  public static String BASE()
  {
    return BASE(Locale.getDefault());
  }

  /**
   * TITLE and TITLES are distinct keys for the singular and plural forms, and each falls back to
   * German independently of the other.
   */
  public static String TITLE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TITLE");
    }
    catch (MissingResourceException _e) {
      msg = "Überschrift";
    }
    return msg;
  }

  public static String TITLE()
  {
    return TITLE(Locale.getDefault());
  }

  public static String TITLES(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TITLES");
    }
    catch (MissingResourceException _e) {
      msg = "Überschriften";
    }
    return msg;
  }

  public static String TITLES()
  {
    return TITLES(Locale.getDefault());
  }

  public static String LOCATION_DATE_EXTRA_LINE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("LOCATION_DATE_EXTRA_LINE");
    }
    catch (MissingResourceException _e) {
      msg = "Ort und Datum in eigener Zeile";
    }
    return msg;
  }

  public static String LOCATION_DATE_EXTRA_LINE()
  {
    return LOCATION_DATE_EXTRA_LINE(Locale.getDefault());
  }

  public static String CENTERED_LAYOUT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CENTERED_LAYOUT");
    }
    catch (MissingResourceException _e) {
      msg = "Zentrierte Gesamtdarstellung";
    }
    return msg;
  }

  public static String CENTERED_LAYOUT()
  {
    return CENTERED_LAYOUT(Locale.getDefault());
  }

  public static String STRETCH_PAGE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("STRETCH_PAGE");
    }
    catch (MissingResourceException _e) {
      msg = "Darstellung auf ganze Seite strecken";
    }
    return msg;
  }

  public static String STRETCH_PAGE()
  {
    return STRETCH_PAGE(Locale.getDefault());
  }

  public static String BY_RANK(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BY_RANK");
    }
    catch (MissingResourceException _e) {
      msg = "Nach Rang";
    }
    return msg;
  }

  public static String BY_RANK()
  {
    return BY_RANK(Locale.getDefault());
  }

  public static String CROSS_TABLE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CROSS_TABLE");
    }
    catch (MissingResourceException _e) {
      msg = "Match-Tabelle";
    }
    return msg;
  }

  public static String CROSS_TABLE()
  {
    return CROSS_TABLE(Locale.getDefault());
  }

  public static String RESULT_LIST_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("RESULT_LIST_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Ergebnislisten";
    }
    return msg;
  }

  public static String RESULT_LIST_SETTINGS()
  {
    return RESULT_LIST_SETTINGS(Locale.getDefault());
  }

  public static String TEAM_SQUAD(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TEAM_SQUAD");
    }
    catch (MissingResourceException _e) {
      msg = "Teambesetzung";
    }
    return msg;
  }

  public static String TEAM_SQUAD()
  {
    return TEAM_SQUAD(Locale.getDefault());
  }

  public static String TEAM_TABLE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TEAM_TABLE");
    }
    catch (MissingResourceException _e) {
      msg = "Teamtabelle";
    }
    return msg;
  }

  public static String TEAM_TABLE()
  {
    return TEAM_TABLE(Locale.getDefault());
  }

  public static String VP_LOST(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("VP_LOST");
    }
    catch (MissingResourceException _e) {
      msg = "Abgegebene SP";
    }
    return msg;
  }

  public static String VP_LOST()
  {
    return VP_LOST(Locale.getDefault());
  }

  public static String SHOW_SITOUT_PAIRS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_SITOUT_PAIRS");
    }
    catch (MissingResourceException _e) {
      msg = "Fehlpaare ausgeben";
    }
    return msg;
  }

  public static String SHOW_SITOUT_PAIRS()
  {
    return SHOW_SITOUT_PAIRS(Locale.getDefault());
  }

  public static String AVAILABLE_FONTS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("AVAILABLE_FONTS");
    }
    catch (MissingResourceException _e) {
      msg = "Verfügbare Fonts";
    }
    return msg;
  }

  public static String AVAILABLE_FONTS()
  {
    return AVAILABLE_FONTS(Locale.getDefault());
  }

  public static String SELECTION_OF_USEABLE_FONTS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SELECTION_OF_USEABLE_FONTS");
    }
    catch (MissingResourceException _e) {
      msg = "Auswahl der verwendbaren Schriftarten";
    }
    return msg;
  }

  public static String SELECTION_OF_USEABLE_FONTS()
  {
    return SELECTION_OF_USEABLE_FONTS(Locale.getDefault());
  }

  public static String BETWEEN_ROUNDS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BETWEEN_ROUNDS");
    }
    catch (MissingResourceException _e) {
      msg = "Zwischen Runden";
    }
    return msg;
  }

  public static String BETWEEN_ROUNDS()
  {
    return BETWEEN_ROUNDS(Locale.getDefault());
  }

  public static String BETWEEN_MATCHES(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("BETWEEN_MATCHES");
    }
    catch (MissingResourceException _e) {
      msg = "Zwischen Matches";
    }
    return msg;
  }

  public static String BETWEEN_MATCHES()
  {
    return BETWEEN_MATCHES(Locale.getDefault());
  }

  public static String SHOW_TOURNAMENT_AND_FLIGHT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_TOURNAMENT_AND_FLIGHT");
    }
    catch (MissingResourceException _e) {
      msg = "Turnier und Klasse darstellen";
    }
    return msg;
  }

  public static String SHOW_TOURNAMENT_AND_FLIGHT()
  {
    return SHOW_TOURNAMENT_AND_FLIGHT(Locale.getDefault());
  }

  public static String PRIVATE_SCORE_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PRIVATE_SCORE_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Privatscores";
    }
    return msg;
  }

  public static String PRIVATE_SCORE_SETTINGS()
  {
    return PRIVATE_SCORE_SETTINGS(Locale.getDefault());
  }

  public static String SHOW_OPPONENTS_RESULT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_OPPONENTS_RESULT");
    }
    catch (MissingResourceException _e) {
      msg = "Turnierergebnis der Gegner darstellen";
    }
    return msg;
  }

  public static String SHOW_OPPONENTS_RESULT()
  {
    return SHOW_OPPONENTS_RESULT(Locale.getDefault());
  }

  public static String START_LIST_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("START_LIST_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Startlisten";
    }
    return msg;
  }

  public static String START_LIST_SETTINGS()
  {
    return START_LIST_SETTINGS(Locale.getDefault());
  }

  public static String ALWAYS_SHOW_SECTION_NAMES(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("ALWAYS_SHOW_SECTION_NAMES");
    }
    catch (MissingResourceException _e) {
      msg = "Abteilungsbezeichnungen immer darstellen";
    }
    return msg;
  }

  public static String ALWAYS_SHOW_SECTION_NAMES()
  {
    return ALWAYS_SHOW_SECTION_NAMES(Locale.getDefault());
  }

  public static String TEAM_LIST_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TEAM_LIST_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Teamlisten";
    }
    return msg;
  }

  public static String TEAM_LIST_SETTINGS()
  {
    return TEAM_LIST_SETTINGS(Locale.getDefault());
  }

  public static String TEAM_SCORE_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TEAM_SCORE_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Teamscores";
    }
    return msg;
  }

  public static String TEAM_SCORE_SETTINGS()
  {
    return TEAM_SCORE_SETTINGS(Locale.getDefault());
  }

  public static String PLAY_SCHEDULE_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PLAY_SCHEDULE_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Rundenpläne";
    }
    return msg;
  }

  public static String PLAY_SCHEDULE_SETTINGS()
  {
    return PLAY_SCHEDULE_SETTINGS(Locale.getDefault());
  }

  public static String CONTESTANTS_LIST_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("CONTESTANTS_LIST_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Teilnehmerlisten";
    }
    return msg;
  }

  public static String CONTESTANTS_LIST_SETTINGS()
  {
    return CONTESTANTS_LIST_SETTINGS(Locale.getDefault());
  }

  public static String DEAL_SETTINGS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("DEAL_SETTINGS");
    }
    catch (MissingResourceException _e) {
      msg = "Einstellungen für Verteilungen";
    }
    return msg;
  }

  public static String DEAL_SETTINGS()
  {
    return DEAL_SETTINGS(Locale.getDefault());
  }

  public static String SHOW_PAIR_RESULTS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_PAIR_RESULTS");
    }
    catch (MissingResourceException _e) {
      msg = "Paarwertung darstellen";
    }
    return msg;
  }

  public static String SHOW_PAIR_RESULTS()
  {
    return SHOW_PAIR_RESULTS(Locale.getDefault());
  }

  /**
   * ORDER and ORDER_BY_RANK are separate keys rather than a composition; ORDER_BY_RANK does not
   * call ORDER, so translating one leaves the other untouched.
   */
  public static String ORDER(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("ORDER");
    }
    catch (MissingResourceException _e) {
      msg = "Sortierung";
    }
    return msg;
  }

  public static String ORDER()
  {
    return ORDER(Locale.getDefault());
  }

  public static String ORDER_BY_RANK(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("ORDER_BY_RANK");
    }
    catch (MissingResourceException _e) {
      msg = "Sortierung nach Rang";
    }
    return msg;
  }

  public static String ORDER_BY_RANK()
  {
    return ORDER_BY_RANK(Locale.getDefault());
  }

  public static String COLUMN_COUNT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("COLUMN_COUNT");
    }
    catch (MissingResourceException _e) {
      msg = "Spaltenanzahl";
    }
    return msg;
  }

  public static String COLUMN_COUNT()
  {
    return COLUMN_COUNT(Locale.getDefault());
  }

  public static String SESSION_TITLES(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SESSION_TITLES");
    }
    catch (MissingResourceException _e) {
      msg = "Durchgangsüberschriften";
    }
    return msg;
  }

  public static String SESSION_TITLES()
  {
    return SESSION_TITLES(Locale.getDefault());
  }

  public static String TOTAL_IMPS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("TOTAL_IMPS");
    }
    catch (MissingResourceException _e) {
      msg = "Gesamt-Imps";
    }
    return msg;
  }

  public static String TOTAL_IMPS()
  {
    return TOTAL_IMPS(Locale.getDefault());
  }

  public static String LANDSCAPE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("LANDSCAPE");
    }
    catch (MissingResourceException _e) {
      msg = "Querdruck";
    }
    return msg;
  }

  public static String LANDSCAPE()
  {
    return LANDSCAPE(Locale.getDefault());
  }

  public static String SHOW_LAST_NAMES(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_LAST_NAMES");
    }
    catch (MissingResourceException _e) {
      msg = "Nur Nachnamen anzeigen";
    }
    return msg;
  }

  public static String SHOW_LAST_NAMES()
  {
    return SHOW_LAST_NAMES(Locale.getDefault());
  }

  public static String SHOW_FULL_NAMES(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_FULL_NAMES");
    }
    catch (MissingResourceException _e) {
      msg = "Vollständige Namen anzeigen";
    }
    return msg;
  }

  public static String SHOW_FULL_NAMES()
  {
    return SHOW_FULL_NAMES(Locale.getDefault());
  }

  public static String SHOW_TEAM_NAMES(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_TEAM_NAMES");
    }
    catch (MissingResourceException _e) {
      msg = "Teamnamen anzeigen";
    }
    return msg;
  }

  public static String SHOW_TEAM_NAMES()
  {
    return SHOW_TEAM_NAMES(Locale.getDefault());
  }

  /**
   * The four PLACE_* keys are separate entries, and none is derived from another, so each one
   * needs its own translation.
   */
  public static String PLACE_TOP_LEFT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PLACE_TOP_LEFT");
    }
    catch (MissingResourceException _e) {
      msg = "Oben links platzieren";
    }
    return msg;
  }

  public static String PLACE_TOP_LEFT()
  {
    return PLACE_TOP_LEFT(Locale.getDefault());
  }

  public static String PLACE_TOP_RIGHT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PLACE_TOP_RIGHT");
    }
    catch (MissingResourceException _e) {
      msg = "Oben rechts platzieren";
    }
    return msg;
  }

  public static String PLACE_TOP_RIGHT()
  {
    return PLACE_TOP_RIGHT(Locale.getDefault());
  }

  public static String PLACE_BOTTOM_LEFT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PLACE_BOTTOM_LEFT");
    }
    catch (MissingResourceException _e) {
      msg = "Unten links platzieren";
    }
    return msg;
  }

  public static String PLACE_BOTTOM_LEFT()
  {
    return PLACE_BOTTOM_LEFT(Locale.getDefault());
  }

  public static String PLACE_BOTTOM_RIGHT(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("PLACE_BOTTOM_RIGHT");
    }
    catch (MissingResourceException _e) {
      msg = "Unten rechts platzieren";
    }
    return msg;
  }

  public static String PLACE_BOTTOM_RIGHT()
  {
    return PLACE_BOTTOM_RIGHT(Locale.getDefault());
  }

  public static String LAYOUT_ROWWISE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("LAYOUT_ROWWISE");
    }
    catch (MissingResourceException _e) {
      msg = "Zeilenweise anordnen";
    }
    return msg;
  }

  public static String LAYOUT_ROWWISE()
  {
    return LAYOUT_ROWWISE(Locale.getDefault());
  }

  public static String LAYOUT_COLUMNWISE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("LAYOUT_COLUMNWISE");
    }
    catch (MissingResourceException _e) {
      msg = "Spaltenweise anordnen";
    }
    return msg;
  }

  public static String LAYOUT_COLUMNWISE()
  {
    return LAYOUT_COLUMNWISE(Locale.getDefault());
  }

  public static String COLUMN(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("COLUMN");
    }
    catch (MissingResourceException _e) {
      msg = "Spalte";
    }
    return msg;
  }

  public static String COLUMN()
  {
    return COLUMN(Locale.getDefault());
  }

  /**
   * The fallback splits the question over two lines with an embedded \n. A bundle value is
   * returned with whatever line breaks it stores, since nothing here processes the text.
   */
  public static String RESET_LAYOUT_QUESTION(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("RESET_LAYOUT_QUESTION");
    }
    catch (MissingResourceException _e) {
      msg = "Wollen Sie die Einstellungen für dieses Layout\nwieder auf die PelmeTra-Standardwerte zurücksetzen?";
    }
    return msg;
  }

  public static String RESET_LAYOUT_QUESTION()
  {
    return RESET_LAYOUT_QUESTION(Locale.getDefault());
  }

  /**
   * Looked up independently of RESET_LAYOUT_QUESTION, so a bundle that lacks only one of the two
   * keys yields one translated text and one German text.
   */
  public static String RESET_LAYOUT_TITLE(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("RESET_LAYOUT_TITLE");
    }
    catch (MissingResourceException _e) {
      msg = "Zurücksetzen der Layout-Einstellungen";
    }
    return msg;
  }

  public static String RESET_LAYOUT_TITLE()
  {
    return RESET_LAYOUT_TITLE(Locale.getDefault());
  }

  /**
   * The only accessor with a parameter besides the locale. A bundle value may mark the placeholder
   * as #1 and escape a literal hash as #_, and both are turned into the {0} form the formatter
   * receives. The German fallback is already written with {0} and skips that rewriting.
   */
  public static String USE_AS_MINUS(Locale locale, String sign)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("USE_AS_MINUS");
      // Worked example: "Use #1 as minus" becomes "Use {0} as minus". The negative lookahead
      // leaves #10 or #12 alone, so "#12" does not turn into "{0}2".
      msg = msg.replaceAll("#1(?!\\d)", "{0}");
      // Unescaping runs after the placeholder rewrite. "#_1" survives the #1 step, because the #
      // is followed by _, and only then becomes the literal text "#1". Swapping the two lines
      // would turn it into {0}.
      msg = msg.replaceAll("#_", "#");
    }
    catch (MissingResourceException _e) {
      // Already in {0} form, matching the USE_AS_MINUS row in getContents.
      msg = "{0} als Minuszeichen verwenden";
    }
    // Formatting sits outside the try, so it applies to bundle text and fallback alike. Any
    // exception from the formatter reaches the caller rather than selecting the fallback.
    msg = formatter().format(msg, locale, sign);
    return msg;
  }

  /**
   * The delegate takes the locale first, then the sign.
   */
  public static String USE_AS_MINUS(String sign)
  {
    return USE_AS_MINUS(Locale.getDefault(), sign);
  }

  public static String LINE_AND_PAGE_BREAKS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("LINE_AND_PAGE_BREAKS");
    }
    catch (MissingResourceException _e) {
      msg = "Zeilen- und Seitenumbrüche";
    }
    return msg;
  }

  public static String LINE_AND_PAGE_BREAKS()
  {
    return LINE_AND_PAGE_BREAKS(Locale.getDefault());
  }

  public static String SHOW_PREDICTED_PAGE_BREAKS(Locale locale)
  {
    String msg;
    try {
      msg = getResourceBundle(locale).getString("SHOW_PREDICTED_PAGE_BREAKS");
    }
    catch (MissingResourceException _e) {
      msg = "Voraussichtliche Seitenumbrüche anzeigen";
    }
    return msg;
  }

  public static String SHOW_PREDICTED_PAGE_BREAKS()
  {
    return SHOW_PREDICTED_PAGE_BREAKS(Locale.getDefault());
  }

  /**
   * Gets the resource bundle for the current default {@link Locale}.
   * It is built by calling {@link ResourceBundle#getBundle(java.lang.String,java.util.Locale,java.lang.ClassLoader,java.util.ResourceBundle.Control)}
   * with {@link ResourceBundleControl#getControl() ResourceBundleControl.getControl()}, using
   * the {@code java.lang.ClassLoader} named by the JVM system property {@code ResourceBundleClassLoader}
   * if any, or otherwise the class loader of this class. If the bundle cannot be found with a
   * custom class loader, the lookup is repeated with the caller's class loader.
   * @return The current locale's resource bundle with base name {@code Layout}.  
   */
  public static final ResourceBundle getResourceBundle()
  {
    // Reads the default locale at call time, as the no-argument label accessors do.
    return getResourceBundle(Locale.getDefault());
  }
  
  /**
   * Same as {@link #getResourceBundle()}, but with the specified {@link Locale}.
   * @param locale The {@code Locale} to get suitable resources for.
   * @return The resource bundle with base name {@code Layout} for the specified
   *         {@code Locale}.
   */
  public static final ResourceBundle getResourceBundle(Locale locale)
  {
    // The first call may create and cache the custom loader as a side effect of classLoader().
    try {
      // The base name is the bare Layout, not a package-qualified name, and the control from
      // ResourceBundleControl governs which formats and candidate locales are tried.
      return ResourceBundle.getBundle("Layout", locale, classLoader(), ResourceBundleControl.getControl());
    }
    catch (MissingResourceException e) {
      // Retries only when the static loader is cached. Example: the property names a class that
      // cannot be instantiated, so classLoader() caches this class's own loader; the first lookup
      // fails, and because the field is non-null the lookup is still repeated. With the property
      // unset, the field stays null and the original exception is rethrown, which each accessor
      // turns into its German fallback.
      if (classLoader != null)
        return ResourceBundle.getBundle("Layout", locale, ResourceBundleControl.getControl());
      else
          throw e;
    }
  }

  /**
   * Gets the default contents if no bundle is found.
   * @return Default (German) resource bundle contents.
   */
  @Override
  protected final Object[][] getContents()
  {
    // Returns a fresh array on each call. Keys match the accessor names, and each value equals
    // that accessor's fallback literal, including the {0} form of USE_AS_MINUS and the embedded
    // line break of RESET_LAYOUT_QUESTION. The method is final, so a subclass cannot replace the
    // German table.
    return new Object[][] {
        { "DEAL_DIAGRAM", "Verteilungsdiagramm" }, // German
        { "DEALS_PER_ROW", "Verteilungen pro Zeile" }, // German
        { "CONTRACT_AND_LEAD_COLOURED", "Kontrakt und Ausspiel in Farbe" }, // German
        { "SYMBOLS_AND_VULNERABILITY_COLOURED", "Symbole und Gefahrenlage in Farbe" }, // German
        { "DOUBLE_DUMMY_TABLE", "Double-Dummy-Analyse als Tabelle" }, // German
        { "SHOW_OPTIMAL_CONTRACTS", "Anzeige der optimalen Kontrakte" }, // German
        { "SHOW_HCP", "Anzeige der Honneurpunkte" }, // German
        { "HIDE_LAST_RANK", "Anonymisierung der Letztplatzierten" }, // German
        { "TRAVELLER_SETTINGS", "Einstellungen für Boardzettel" }, // German
        { "TRAVELLERS_PER_ROW", "Boardzettel pro Zeile" }, // German
        { "COLUMN_HEADERS", "Spaltenüberschriften" }, // German
        { "PRINT_MARGINS_IN_MM", "Druckränder (in mm)" }, // German
        { "CUT_MARGIN_IN_MM", "Schnittrand (in mm)" }, // German
        { "LINE_SPACING", "Zeilenabstand" }, // German
        { "BASE", "Basis" }, // German
        { "TITLE", "Überschrift" }, // German
        { "TITLES", "Überschriften" }, // German
        { "LOCATION_DATE_EXTRA_LINE", "Ort und Datum in eigener Zeile" }, // German
        { "CENTERED_LAYOUT", "Zentrierte Gesamtdarstellung" }, // German
        { "STRETCH_PAGE", "Darstellung auf ganze Seite strecken" }, // German
        { "BY_RANK", "Nach Rang" }, // German
        { "CROSS_TABLE", "Match-Tabelle" }, // German
        { "RESULT_LIST_SETTINGS", "Einstellungen für Ergebnislisten" }, // German
        { "TEAM_SQUAD", "Teambesetzung" }, // German
        { "TEAM_TABLE", "Teamtabelle" }, // German
        { "VP_LOST", "Abgegebene SP" }, // German
        { "SHOW_SITOUT_PAIRS", "Fehlpaare ausgeben" }, // German
        { "AVAILABLE_FONTS", "Verfügbare Fonts" }, // German
        { "SELECTION_OF_USEABLE_FONTS", "Auswahl der verwendbaren Schriftarten" }, // German
        { "BETWEEN_ROUNDS", "Zwischen Runden" }, // German
        { "BETWEEN_MATCHES", "Zwischen Matches" }, // German
        { "SHOW_TOURNAMENT_AND_FLIGHT", "Turnier und Klasse darstellen" }, // German
        { "PRIVATE_SCORE_SETTINGS", "Einstellungen für Privatscores" }, // German
        { "SHOW_OPPONENTS_RESULT", "Turnierergebnis der Gegner darstellen" }, // German
        { "START_LIST_SETTINGS", "Einstellungen für Startlisten" }, // German
        { "ALWAYS_SHOW_SECTION_NAMES", "Abteilungsbezeichnungen immer darstellen" }, // German
        { "TEAM_LIST_SETTINGS", "Einstellungen für Teamlisten" }, // German
        { "TEAM_SCORE_SETTINGS", "Einstellungen für Teamscores" }, // German
        { "PLAY_SCHEDULE_SETTINGS", "Einstellungen für Rundenpläne" }, // German
        { "CONTESTANTS_LIST_SETTINGS", "Einstellungen für Teilnehmerlisten" }, // German
        { "DEAL_SETTINGS", "Einstellungen für Verteilungen" }, // German
        { "SHOW_PAIR_RESULTS", "Paarwertung darstellen" }, // German
        { "ORDER", "Sortierung" }, // German
        { "ORDER_BY_RANK", "Sortierung nach Rang" }, // German
        { "COLUMN_COUNT", "Spaltenanzahl" }, // German
        { "SESSION_TITLES", "Durchgangsüberschriften" }, // German
        { "TOTAL_IMPS", "Gesamt-Imps" }, // German
        { "LANDSCAPE", "Querdruck" }, // German
        { "SHOW_LAST_NAMES", "Nur Nachnamen anzeigen" }, // German
        { "SHOW_FULL_NAMES", "Vollständige Namen anzeigen" }, // German
        { "SHOW_TEAM_NAMES", "Teamnamen anzeigen" }, // German
        { "PLACE_TOP_LEFT", "Oben links platzieren" }, // German
        { "PLACE_TOP_RIGHT", "Oben rechts platzieren" }, // German
        { "PLACE_BOTTOM_LEFT", "Unten links platzieren" }, // German
        { "PLACE_BOTTOM_RIGHT", "Unten rechts platzieren" }, // German
        { "LAYOUT_ROWWISE", "Zeilenweise anordnen" }, // German
        { "LAYOUT_COLUMNWISE", "Spaltenweise anordnen" }, // German
        { "COLUMN", "Spalte" }, // German
        { "RESET_LAYOUT_QUESTION", "Wollen Sie die Einstellungen für dieses Layout\nwieder auf die PelmeTra-Standardwerte zurücksetzen?" }, // German
        { "RESET_LAYOUT_TITLE", "Zurücksetzen der Layout-Einstellungen" }, // German
        { "USE_AS_MINUS", "{0} als Minuszeichen verwenden" }, // German
        { "LINE_AND_PAGE_BREAKS", "Zeilen- und Seitenumbrüche" }, // German
        { "SHOW_PREDICTED_PAGE_BREAKS", "Voraussichtliche Seitenumbrüche anzeigen" }, // German
    };
  }

  /**
   * Resolution order: the cached field first; then this class's own loader when the
   * ResourceBundleClassLoader system property is unset; then an instance of the class the property
   * names.
   */
  private static final ClassLoader classLoader()
  {
    if (classLoader != null)
      return classLoader;
    // Read on every call while nothing is cached, so setting the property later still takes effect
    // on the next lookup.
    String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
    // Returned without storing it, which keeps the field null and leaves the property check open.
    if (classLoaderProperty == null)
      return Layout.class.getClassLoader();
    try {
      // Class.forName resolves the name through this class's loader. asSubclass throws
      // ClassCastException when the named class is not a ClassLoader, and the catch below handles
      // that like a missing class.
      Class<? extends ClassLoader> classLoaderClass =
          Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
      // Needs an accessible no-argument constructor. The result is cached, so the property is
      // consulted only until this step succeeds or fails.
      classLoader = classLoaderClass.newInstance();
    }
    catch (Exception _e) {
      // Any Exception (unknown class, wrong type, failing constructor) falls back to this class's
      // loader and caches it. Errors such as ExceptionInInitializerError are not Exceptions and
      // propagate.
      classLoader = Layout.class.getClassLoader();
    }
    return classLoader;
  }
  
  /**
   * Created on first use rather than at class load, so the formatter exists only once a
   * parameterized label is requested.
   */
  private static final LocaleMessageFormatter formatter()
  {
    if (formatter == null)
      formatter = new DefaultLocaleMessageFormatter();
    return formatter;
  }
}
