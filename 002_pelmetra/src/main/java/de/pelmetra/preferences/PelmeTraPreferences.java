/*
 * Reads and writes the program's user settings in one shared java.util.prefs node, with a typed
 * getter and setter for each key. Getters pass a fallback to the node's get call or supply their
 * own, and some repair stored values: numbers are clamped, a non-positive interval is replaced,
 * and a missing country is taken from the JVM locale. List settings are stored as one string
 * joined with ";" and cut to a per-key entry limit. Country and language settings combine into a
 * Locale. Export writes the subtree to PelmeTra.prefs without the "lizenz" node, and import reads
 * that file back while keeping the data directory that was set before.
 */
package de.pelmetra.preferences;

import de.pelmetra.PelmeTra;
import de.pelmetra.i18n.Data;
import de.pelmetra.i18n.Event;
import de.pelmetra.locale.Laendereinstellung;
import de.pelmetra.locale.Sprache;
import de.pelmetra.logging.PelmeTraLogging;
import de.pelmetra.turnier.Turnierart;
import de.pelmetra.util.Pair;
import de.pelmetra.util.Utilities;
import de.pelmetra.util.generation.ExcelGenerator;
import de.pelmetra.util.generation.FileCodeWriter;
import de.pelmetra.util.preferences.XMLPreferences;
import de.pelmetra.util.print.PrintMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.prefs.Preferences;

/**
 * Every key below lives in the user preference node for the package of PelmeTra. All members are
 * static, so the whole program shares this one node.
 */
public class PelmeTraPreferences {
  /**
   * Created once when the class loads, and every accessor reads or writes this node. Its concrete
   * type comes from the Preferences factory the JVM uses, which is what isXMLBased tests.
   */
  private static final Preferences preferences = Preferences.userNodeForPackage(PelmeTra.class);

  /**
   * A relative pathName names a child below this package node, and the Preferences API resolves an
   * absolute one from the root. Missing nodes are created.
   */
  public static Preferences node(String pathName) {
    return preferences.node(pathName);
  }

  public static boolean isAutomatischeSpielernummern() {
    return preferences.getBoolean("autoSpielerNr", false);
  }

  public static void setAutomatischeSpielernummern(boolean autoSpielerNr) {
    preferences.putBoolean("autoSpielerNr", autoSpielerNr);
  }

  public static boolean isVerbandskarteiContentAssist() {
    return preferences.getBoolean("verbandskarteiContentAssist", true);
  }

  public static void setVerbandskarteiContentAssist(boolean contentAssist) {
    preferences.putBoolean("verbandskarteiContentAssist", contentAssist);
  }

  /**
   * The defaults 3566 and 8866 apply only while the key is absent from the node.
   */
  public static int getPort() {
    return preferences.getInt("port", 3566);
  }

  public static int getHM2GOPort() {
    return preferences.getInt("hm2goPort", 8866);
  }

  /**
   * Returns null when the key was never set or was removed by resetDataDirectory. Unlike
   * getTurnierSpeichernUnterDirectory, it does not check that the path exists.
   */
  public static File getDataDirectory() {
    String dir = preferences.get("dataDirectory", null);
    return dir != null ? new File(dir) : null;
  }

  /**
   * The absolute path is stored, so a relative File is resolved against the working directory at
   * the time of the call. A null argument throws a NullPointerException.
   */
  public static void setDataDirectory(File dataDirectory) {
    preferences.put("dataDirectory", dataDirectory.getAbsolutePath());
  }

  public static void resetDataDirectory() {
    preferences.remove("dataDirectory");
  }

  public static void setAutoSaveInterval(int autoSaveInterval) {
    // The assert runs only when assertions are enabled. Otherwise a zero or negative value is
    // stored, and getAutoSaveInterval then replaces it.
    assert autoSaveInterval > 0;
    preferences.putInt("autoSaveInterval", autoSaveInterval);
  }

  public static int getAutoSaveInterval() {
    int autoSaveInterval = preferences.getInt("autoSaveInterval", 30);
    // A stored 0 or -5 gives 30, and a stored 15 gives 15.
    return autoSaveInterval > 0 ? autoSaveInterval : 30;
  }

  public static void setAutoSaveEnabled(boolean autoSaveEnabled) {
    preferences.putBoolean("autoSaveEnabled", autoSaveEnabled);
  }

  public static boolean isAutoSaveEnabled() {
    return preferences.getBoolean("autoSaveEnabled", true);
  }

  public static void setAutoUpdateSearch(boolean autoUpdateSearch) {
    preferences.putBoolean("autoUpdateSearch", autoUpdateSearch);
  }

  public static boolean isAutoUpdateSearch() {
    return preferences.getBoolean("autoUpdateSearch", true);
  }

  public static void setAutoCheckSupport(boolean autoCheckSupport) {
    preferences.putBoolean("autoCheckSupport", autoCheckSupport);
  }

  public static boolean isAutoCheckSupport() {
    return preferences.getBoolean("autoCheckSupport", true);
  }

  public static void setAutoCheckSupportMessageTime(long timeMillis) {
    preferences.putLong("autoCheckSupportMessageTime", timeMillis);
  }

  public static long getAutoCheckSupportMessageTime() {
    // 0 is returned until a time has been stored.
    return preferences.getLong("autoCheckSupportMessageTime", 0);
  }

  public static void setAutoUpdateDownload(boolean autoUpdateDownload) {
    preferences.putBoolean("autoUpdateDownload", autoUpdateDownload);
  }

  public static boolean isAutoUpdateDownload() {
    return preferences.getBoolean("autoUpdateDownload", false);
  }

  public static boolean isBridgeClockRoundDisplay() {
    return preferences.getBoolean("bridgeClockRoundDisplay", false);
  }

  public static void setBridgeClockRoundDisplay(boolean value) {
    preferences.putBoolean("bridgeClockRoundDisplay", value);
  }

  public static boolean isBridgeClockProgressDisplay() {
    return preferences.getBoolean("bridgeClockProgressDisplay", false);
  }

  public static void setBridgeClockProgressDisplay(boolean value) {
    preferences.putBoolean("bridgeClockProgressDisplay", value);
  }

  public static int getBridgeClockSecondsPerBoard() {
    // The stored value is clamped on reading as well, so an out-of-range value written through
    // node() still comes back in range. For example, 9000 gives 5999 and 0 gives 1.
    return bounded(preferences.getInt("bridgeClockSecondsPerBoard", 420), 1, 5999);
  }

  public static void setBridgeClockSecondsPerBoard(int seconds) {
    // Clamping before the put means this setter never stores a value outside 1..5999.
    preferences.putInt("bridgeClockSecondsPerBoard", bounded(seconds, 1, 5999));
  }

  public static int getBridgeClockInitialWarningSeconds() {
    // Unlike seconds per board, this range allows 0.
    return bounded(preferences.getInt("bridgeClockInitialWarningSeconds", 180), 0,
                   59940);
  }

  public static void setBridgeClockInitialWarningSeconds(int seconds) {
    preferences.putInt("bridgeClockInitialWarningSeconds", bounded(seconds, 0, 59940));
  }

  public static int getBridgeClockInitialChangeoverSeconds() {
    return bounded(preferences.getInt("bridgeClockInitialChangeoverSeconds", 180), 0,
                   59940);
  }

  public static void setBridgeClockInitialChangeoverSeconds(int seconds) {
    preferences.putInt("bridgeClockInitialChangeoverSeconds", bounded(seconds, 0, 59940));
  }

  public static boolean isTurnierdatenSpeichern() {
    return preferences.getBoolean("turnierdatenSpeichern", true);
  }

  public static void setTurnierdatenSpeichern(boolean speichern) {
    preferences.putBoolean("turnierdatenSpeichern", speichern);
  }

  /**
   * For value 7000, minimum 1 and maximum 5999: max(1, 7000) is 7000 and min(5999, 7000) is 5999.
   * If minimum were larger than maximum, the result would always be maximum.
   */
  private static int bounded(int value, int minimum, int maximum) {
    return Math.min(maximum, Math.max(minimum, value));
  }

  public static String[] getDefaultTurnierbezeichnung(Turnierart art) {
    // Each tournament type has its own key, so the lists for the different types are kept apart.
    String key = getDefaultTurnierbezeichnungKey(art);
    String[] result = split(preferences.get(key, null), ";");
    // A stored, non-blank list wins. A missing, empty or blank value gives an empty array from
    // split and falls through to the one-element localized default for the type.
    if (result.length > 0) return result;
    switch (art) {
      case PAAR:
        return new String[] { Event.PAIR_TOURNAMENT() };
      case TEAM:
        return new String[] { Event.TEAM_TOURNAMENT() };
      case INDIVIDUAL:
        return new String[] { Event.INDIVIDUAL_TOURNAMENT() };
      default:
        // Used for any constant not listed above. The assert fails only when assertions are
        // enabled; otherwise an empty array is returned.
        assert false;
        return new String[0];
    }
  }

  public static void setDefaultTurnierbezeichnung(Turnierart art, List<String> bez) {
    String key = getDefaultTurnierbezeichnungKey(art);
    // The list is cut to the entry limit read at the moment of writing. Lowering the limit later
    // does not shorten values already stored until this setter runs again.
    preferences.put(key, concat(bez, ";", getDefaultTurnierbezeichnungEntries()));
  }

  public static int getDefaultTurnierbezeichnungEntries() {
    return preferences.getInt("Default-Turnierbezeichnung-Entries", 5);
  }

  public static void setDefaultTurnierbezeichnungEntries(int value) {
    preferences.putInt("Default-Turnierbezeichnung-Entries", value);
  }

  private static String getDefaultTurnierbezeichnungKey(Turnierart art) {
    // The key suffix is the enum constant name in lower case, passed through
    // Utilities.firstToUpperCase and appended to a fixed prefix.
    return "Default-Turnierbezeichnung-" + Utilities.firstToUpperCase(art.name().toLowerCase());
  }

  public static String[] getDefaultTurnierort() {
    return split(preferences.get("Default-Turnierort", null), ";");
  }

  public static void setDefaultTurnierort(List<String> orte) {
    // Same storage scheme as the tournament names, with its own entry limit that defaults to 5.
    preferences.put("Default-Turnierort", concat(orte, ";", getDefaultTurnierortEntries()));
  }

  public static int getDefaultTurnierortEntries() {
    return preferences.getInt("Default-Turnierort-Entries", 5);
  }

  public static void setDefaultTurnierortEntries(int value) {
    preferences.putInt("Default-Turnierort-Entries", value);
  }

  public static String[] getDefaultTurnierleitung() {
    return split(preferences.get("Default-Turnierleitung", null), ";");
  }

  public static void setDefaultTurnierleitung(List<String> turnierleitungen) {
    // Same scheme again, limited by getDefaultTurnierleitungEntries.
    preferences.put("Default-Turnierleitung", concat(turnierleitungen, ";", getDefaultTurnierleitungEntries()));
  }

  public static int getDefaultTurnierleitungEntries() {
    return preferences.getInt("Default-Turnierleitung-Entries", 5);
  }

  public static void setDefaultTurnierleitungEntries(int value) {
    preferences.putInt("Default-Turnierleitung-Entries", value);
  }

  public static Pair<Integer, Boolean> getTurnierFileAuswahlSortierung() {
    // Column and direction are two separate keys. The defaults are column 2 and descending order.
    int spalte = preferences.getInt("turnierAuswahlSortierungSpalte", 2);
    boolean ascending = preferences.getBoolean("turnierAuswahlSortierungAufsteigend", false);
    return new Pair<>(spalte, ascending);
  }

  public static void setTurnierFileAuswahlSortierung(int spalte, boolean ascending) {
    // Both keys are written together, so a reader sees a matching column and direction after this
    // call.
    preferences.putInt("turnierAuswahlSortierungSpalte", spalte);
    preferences.putBoolean("turnierAuswahlSortierungAufsteigend", ascending);
  }

  public static boolean getPaarFormularNachRundenSortiert() {
    return preferences.getBoolean("paarFormularNachRundenSortiert", true);
  }

  public static void setPaarFormularNachRundenSortiert(boolean value) {
    preferences.putBoolean("paarFormularNachRundenSortiert", value);
  }

  public static int getAnzahlVerteilungen() {
    return preferences.getInt("anzahlVerteilungen", 99);
  }

  public static void setAnzahlVerteilungen(int value) {
    preferences.putInt("anzahlVerteilungen", value);
  }

  public static PrintMode getPrintMode() {
    return PreferencesUtil.getEnum(preferences, "printMode", PrintMode.NATIVE);
  }

  public static void setPrintMode(PrintMode value) {
    PreferencesUtil.putEnum(preferences, "printMode", value);
  }

  public static boolean getPaperSaveOption() {
    return preferences.getBoolean("paperSaveOption", true);
  }

  public static void setPaperSaveOption(boolean value) {
    preferences.putBoolean("paperSaveOption", value);
  }

  public static boolean getHTMLFileDatePrefix() {
    return preferences.getBoolean("htmlFileDatePrefix", false);
  }

  public static void setHTMLFileDatePrefix(boolean value) {
    preferences.putBoolean("htmlFileDatePrefix", value);
  }

  public static FolderMode getHTMLFileFolderMode() {
    // The boolean key htmlFileDateFolder only chooses the fallback: true gives DATUM, and false or
    // absent gives KEINE. That fallback is passed to getEnum for the key htmlFileFolderMode.
    FolderMode defaultValue = preferences.getBoolean("htmlFileDateFolder", false) ? FolderMode.DATUM : FolderMode.KEINE;
    return PreferencesUtil.getEnum(preferences, "htmlFileFolderMode", defaultValue);
  }

  public static void setHTMLFileFolderMode(FolderMode value) {
    PreferencesUtil.putEnum(preferences, "htmlFileFolderMode", value);
  }

  public static boolean getHTMLAskForImmediateDisplay() {
    return preferences.getBoolean("htmlAskForImmediateDisplay", true);
  }

  public static void setHTMLAskForImmediateDisplay(boolean value) {
    preferences.putBoolean("htmlAskForImmediateDisplay", value);
  }

  public static boolean getHTMLAutoSaveErgebnis() {
    return preferences.getBoolean("htmlAutoSaveErgebnis", false);
  }

  public static void setHTMLAutoSaveErgebnis(boolean value) {
    preferences.putBoolean("htmlAutoSaveErgebnis", value);
  }

  public static boolean getHTMLAutoSaveBoardzettel() {
    return preferences.getBoolean("htmlAutoSaveBoardzettel", false);
  }

  public static void setHTMLAutoSaveBoardzettel(boolean value) {
    preferences.putBoolean("htmlAutoSaveBoardzettel", value);
  }

  public static boolean getHTMLAutoSavePrivatscore() {
    return preferences.getBoolean("htmlAutoSavePrivatscore", false);
  }

  public static void setHTMLAutoSavePrivatscore(boolean value) {
    preferences.putBoolean("htmlAutoSavePrivatscore", value);
  }

  public static boolean getHTMLAutoSaveTeamscore() {
    return preferences.getBoolean("htmlAutoSaveTeamscore", false);
  }

  public static void setHTMLAutoSaveTeamscore(boolean value) {
    preferences.putBoolean("htmlAutoSaveTeamscore", value);
  }

  public static boolean getHTMLAutoSaveVerteilungen() {
    return preferences.getBoolean("htmlAutoSaveVerteilungen", false);
  }

  public static void setHTMLAutoSaveVerteilungen(boolean value) {
    preferences.putBoolean("htmlAutoSaveVerteilungen", value);
  }

  public static boolean getHTMLAutoSaveLinks() {
    return preferences.getBoolean("htmlAutoSaveLinks", true);
  }

  public static void setHTMLAutoSaveLinks(boolean value) {
    preferences.putBoolean("htmlAutoSaveLinks", value);
  }

  public static boolean getBridgeWebsAutoSave() {
    return preferences.getBoolean("bridgeWebsAutoSave", false);
  }

  public static void setBridgeWebsAutoSave(boolean value) {
    preferences.putBoolean("bridgeWebsAutoSave", value);
  }

  public static boolean getBridgeWebsTurniernamePrefix() {
    return preferences.getBoolean("bridgeWebsTurniernamePrefix", false);
  }

  public static void setBridgeWebsTurniernamePrefix(boolean value) {
    preferences.putBoolean("bridgeWebsTurniernamePrefix", value);
  }

  public static File getTurnierSpeichernUnterDirectory() {
    // Returns the directory only if the path still exists and is a directory. A deleted or
    // replaced path, or a missing key, gives null.
    String dirName = preferences.get("turnierSpeichernUnterDir", null);
    if (dirName != null) {
      File file = new File(dirName);
      if (file.exists() && file.isDirectory()) {
        return file;
      }
    }
    return null;
  }

  public static void setTurnierSpeichernUnterDirectory(File file) {
    preferences.put("turnierSpeichernUnterDir", file.getAbsolutePath());
  }

  public static ExcelGenerator.ExcelFormat getExcelFormat() {
    return PreferencesUtil.getEnum(preferences, "excelFormat", ExcelGenerator.ExcelFormat.XLS);
  }

  public static void setExcelFormat(ExcelGenerator.ExcelFormat value) {
    PreferencesUtil.putEnum(preferences, "excelFormat", value);
  }

  public static Laendereinstellung getLand() {
    // When no country is stored, it comes from the JVM default locale. If that locale has no
    // country, its language code is used instead.
    String kuerzel = preferences.get("laendereinstellung", null);
    if (kuerzel == null) {
      Locale locale = Locale.getDefault();
      kuerzel = locale.getCountry();
      if (Utilities.isEmptyString(kuerzel)) {
        kuerzel = locale.getLanguage();
      }
    }
    // Matching ignores case, so both "at" and "AT" find the same entry. For a default locale with
    // language "fr" and no country, "fr" is compared against each Kuerzel.
    for (Laendereinstellung land : Laendereinstellung.values()) {
      if (land.getKuerzel().equalsIgnoreCase(kuerzel)) return land;
    }
    // Both an unknown stored code and an unmatched locale end here, with the entry for "DE".
    return Laendereinstellung.getLaendereinstellung("DE");
  }

  public static void setLand(Laendereinstellung value) {
    preferences.put("laendereinstellung", value.getKuerzel());
  }

  public static Sprache getSprache() {
    String kuerzel = preferences.get("sprache", null);
    // Only a missing key falls back to the JVM default locale. A stored code is passed straight to
    // Sprache.get.
    if (kuerzel == null) return Sprache.forLocale(Locale.getDefault());
    return Sprache.get(kuerzel);
  }

  public static void setSprache(Sprache value) {
    preferences.put("sprache", value.getKuerzel());
  }

  public static String getLizenzbedingungsdatum() {
    return preferences.get("lizenzbedingungsdatum", "");
  }

  public static void setLizenzbedingungsdatum(String lizenzbedingungsdatum) {
    preferences.put("lizenzbedingungsdatum", lizenzbedingungsdatum);
  }

  public static Locale getLocale() {
    // Both settings are resolved first, each with its own fallback.
    Locale sprache = getSprache().getDefaultLocale();
    Locale land = getLand().getLocale();
    // If the languages agree, the country's Locale is returned unchanged, keeping any variant it
    // has. For language en and country de_DE, the languages differ, so the result is new
    // Locale("en", "DE").
    if (land.getLanguage().equals(sprache.getLanguage())) return land;
    return new Locale(sprache.getLanguage(), land.getCountry());
  }

  private PelmeTraPreferences() {
    // Utility class - do not instantiate
  }

  protected static String[] split(String s, String separator) {
    // Null, empty or whitespace-only input gives an empty array, which callers such as
    // getDefaultTurnierbezeichnung treat as no stored value.
    if (Utilities.isEmptyTrimString(s)) return new String[] {};
    // String.split treats the separator as a regular expression, and ";" matches itself. Trailing
    // empty parts are dropped, so "a;b;" gives [a, b], while "a;;b" gives [a, "", b].
    return s.split(separator);
  }

  protected static String concat(List<String> lst, String separator, int maxSize) {
    // A null or empty list, or a limit below 1, gives "", which split later reads back as an empty
    // array.
    if (lst == null || lst.isEmpty() || maxSize < 1) return "";
    Iterator<String> iter = lst.iterator();
    // The first element always starts the builder. A null first element makes the StringBuilder
    // constructor throw a NullPointerException.
    StringBuilder sb = new StringBuilder(iter.next());
    int i = 1;
    // hasNext is checked before i++, so the counter advances only while elements remain. For [a,
    // b, c, d] with maxSize 3, b and c are appended while i moves to 2 and 3, then 3 < 3 stops the
    // loop, giving "a;b;c".
    while (iter.hasNext() && i++ < maxSize) {
      sb.append(separator);
      sb.append(iter.next());
    }
    return sb.toString();
  }

  public static boolean isXMLBased() {
    return preferences instanceof XMLPreferences;
  }

  /**
   * Writes the whole subtree to PelmeTra.prefs in the base directory, leaving out the node named
   * "lizenz". Any error, including an Error, is only logged and never rethrown.
   */
  public static void exportPreferences() {
    // 100_000 is only the starting buffer capacity. The stream grows if the export is larger.
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream(100_000)) {
      preferences.exportSubtree(baos);
      // The Preferences API writes the export as UTF-8 XML, so it is decoded with the same charset
      // before the text is edited.
      String prefs = baos.toString("UTF-8");
      // Only the first occurrence of the opening tag is handled. An index of -1, meaning not
      // found, and 0 both skip the removal.
      int index = prefs.indexOf("<node name=\"lizenz\">");
      if (index > 0) {
        // Moving back to the newline before the tag lets the removal start at the beginning of
        // that line, including its indentation.
        index = prefs.lastIndexOf('\n', index);
        if (index > 0) {
          int beginIndex = index + 1;
          // The removal ends at the first "</node>" after the start of the tag's line, and then at
          // the end of that line.
          index = prefs.indexOf("</node>", beginIndex);
          if (index > 0) {
            index = prefs.indexOf('\n', index);
            if (index > 0) {
              // The text is kept up to the start of the tag's line and resumes after the newline
              // that ends the closing tag's line, so whole lines are removed.
              prefs = prefs.substring(0, beginIndex) + prefs.substring(index + 1);
            }
          }
        }
      }
      // The file lies in the same base directory that importPreferences reads from.
      final FileCodeWriter writer = new FileCodeWriter(new File(PelmeTra.getBaseDir(), "PelmeTra.prefs"));
      // The encoding is set before any text is written, matching the charset used to decode the
      // export above.
      writer.setEncoding("UTF-8");
      writer.write(prefs);
      writer.writeFile();
    } catch (Throwable t) {
      PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Preferences export", t);
    }
  }

  /**
   * Reads PelmeTra.prefs from the base directory. A missing file is ignored silently, and other
   * failures are only logged.
   */
  public static void importPreferences() {
    // A missing file ends here with a FileNotFoundException, which the first catch swallows.
    try (FileInputStream fis = new FileInputStream(new File(PelmeTra.getBaseDir(), "PelmeTra.prefs"))) {
      // The current data directory is read before the import so it can be written back afterwards.
      // An imported file therefore cannot replace a directory that was already set. If none was
      // set, the imported value stays.
      File dataDirectory = getDataDirectory();
      // This static call applies the XML document to the preference nodes it describes. Keys that
      // the file does not mention keep their current values.
      Preferences.importPreferences(fis);
      if (dataDirectory != null) {
        setDataDirectory(dataDirectory);
      }
    } catch (FileNotFoundException ignore) {
    } catch (Throwable t) {
      PelmeTraLogging.getLogger().log(Level.SEVERE, "Error at Preferences import", t);
    }
  }

  /**
   * Each constant overrides toString to return a text from Data, so toString differs from name().
   */
  public static enum FolderMode {
    KEINE {
      @Override
      public String toString() {
        return Data.FOLDER_NONE();
      }
    },
    DATUM {
      @Override
      public String toString() {
        return Data.FOLDER_FOR_EACH_DATE();
      }
    },
    TURNIER {
      @Override
      public String toString() {
        return Data.FOLDER_FOR_EACH_TOURNAMENT();
      }
    };
  }
}
