/*
 * Returns user-interface terms for a locale, with a German text built in for each one. Each term
 * is a pair of static methods. The Locale form asks getResourceBundle for the bundle and reads the
 * key spelled like the method name; when the bundle or the key is missing, it returns a German
 * literal instead. The no-argument form passes Locale.getDefault() to the Locale form.
 * getResourceBundle loads the base name "Terms" through classLoader() and the Control from
 * ResourceBundleControl. The class is also a ListResourceBundle whose getContents table repeats
 * every key with the same German text, so it can serve as the bundle when a lookup resolves to it.
 * The static classLoader field is the only shared state, and classLoader() fills it lazily.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Fachbegriffe
 */
public class Terms extends ListResourceBundle
{
    /**
     * Holds the loader chosen by classLoader() once the ResourceBundleClassLoader system property
     * has been seen. It stays null while that property is unset. getResourceBundle checks whether
     * it is null to decide if a second lookup is worth trying.
     */
    private static ClassLoader classLoader;


    /**
     * Each Locale-taking accessor makes one getResourceBundle call and one getString call. If
     * either step throws MissingResourceException, it returns its literal instead. A null locale
     * is not caught, because getBundle reports it as NullPointerException, not
     * MissingResourceException. A non-String value stored under the key would likewise escape as
     * ClassCastException from getString.
     */
    public static String BACKUP(final Locale locale)
    {
        // Both branches assign msg, and getString never returns null: it throws
        // MissingResourceException instead. So callers always receive a non-null string.
        String msg;
        try {
            // Two different failures reach the same catch: getBundle finding no bundle at all, and
            // getString finding the bundle but not the BACKUP key in it or its parents. The caller
            // cannot tell them apart.
            msg = getResourceBundle(locale).getString("BACKUP");
        } catch (final MissingResourceException e) {
            // This literal matches the BACKUP entry in getContents, so the German text reads the
            // same whether or not the lookup succeeded. Change both places together when editing
            // the wording.
            msg = "Sicherung"; // Backup
        }
        return msg;
    }

    /**
     * The no-argument overloads read Locale.getDefault() on each call, not once at class load. A
     * later change of the default locale therefore affects every following lookup. getBundle is
     * called again each time and normally returns its cached bundle.
     */
    public static String BACKUP()
    {
        return BACKUP(Locale.getDefault());
    }


    /**
     * BACKUPS is the plural partner of BACKUP. Because they are separate keys, a translation can
     * give its own plural form instead of one derived from the singular, and a missing plural
     * never falls back to the singular.
     */
    public static String BACKUPS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BACKUPS");
        } catch (final MissingResourceException e) {
            msg = "Sicherungen"; // Backups
        }
        return msg;
    }

    public static String BACKUPS()
    {
        return BACKUPS(Locale.getDefault());
    }


    /**
     * SETTINGS, PRESETTINGS, LOG_SETTINGS and COUNTRY_SPECIFIC_SETTINGS are independent keys.
     * Editing one text, here or in a translated bundle, leaves the others unchanged.
     */
    public static String SETTINGS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SETTINGS");
        } catch (final MissingResourceException e) {
            msg = "Einstellungen"; // Settings
        }
        return msg;
    }

    public static String SETTINGS()
    {
        return SETTINGS(Locale.getDefault());
    }


    /**
     * INPUT, INPUT_USING and INPUT_MODE are separate entries. The longer phrases are stored whole,
     * not built by joining "Eingabe" with other words, so each one needs its own translation.
     */
    public static String INPUT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INPUT");
        } catch (final MissingResourceException e) {
            msg = "Eingabe"; // Input
        }
        return msg;
    }

    public static String INPUT()
    {
        return INPUT(Locale.getDefault());
    }


    /**
     * The fallback reads the same as the CONFIGURATION row in getContents. A bundle that lacks
     * only this key therefore still shows German here, even when other terms come out translated.
     */
    public static String CONFIGURATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CONFIGURATION");
        } catch (final MissingResourceException e) {
            msg = "Konfiguration"; // Configuration
        }
        return msg;
    }

    public static String CONFIGURATION()
    {
        return CONFIGURATION(Locale.getDefault());
    }


    /**
     * With the default locale set to, for example, English and no bundle that defines INTERFACES,
     * this returns "Schnittstellen". The German literal is the last resort, whatever locale was
     * asked for.
     */
    public static String INTERFACES(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INTERFACES");
        } catch (final MissingResourceException e) {
            msg = "Schnittstellen"; // Interfaces
        }
        return msg;
    }

    public static String INTERFACES()
    {
        return INTERFACES(Locale.getDefault());
    }


    /**
     * PASSWORD and SAVE_PASSWORD are looked up independently. A bundle that translates only one of
     * them gives a label pair in mixed languages, because each method falls back on its own.
     */
    public static String PASSWORD(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PASSWORD");
        } catch (final MissingResourceException e) {
            msg = "Passwort"; // Password
        }
        return msg;
    }

    public static String PASSWORD()
    {
        return PASSWORD(Locale.getDefault());
    }


    /**
     * The fallback is a whole phrase rather than PASSWORD plus a verb. Word order is therefore
     * fixed per language inside the bundle entry, not by the caller.
     */
    public static String SAVE_PASSWORD(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SAVE_PASSWORD");
        } catch (final MissingResourceException e) {
            msg = "Passwort speichern"; // save password
        }
        return msg;
    }

    public static String SAVE_PASSWORD()
    {
        return SAVE_PASSWORD(Locale.getDefault());
    }


    /**
     * OR and AND fall back to lowercase words, unlike the capitalized nouns elsewhere, so a caller
     * that puts them inside running text gets no capital from the default.
     */
    public static String OR(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("OR");
        } catch (final MissingResourceException e) {
            msg = "oder";
        }
        return msg;
    }

    public static String OR()
    {
        return OR(Locale.getDefault());
    }


    /**
     * AND uses the same lookup as OR. Their keys are distinct even though both are short
     * conjunctions, so a bundle must define each one.
     */
    public static String AND(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AND");
        } catch (final MissingResourceException e) {
            msg = "und"; // and
        }
        return msg;
    }

    public static String AND()
    {
        return AND(Locale.getDefault());
    }


    /**
     * FROM_DATE falls back to capitalized "Ab" and FROM_RANGE to lowercase "ab". Which one a
     * caller gets depends only on the key, so the two must not be merged even though they differ
     * only in case.
     */
    public static String FROM_DATE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FROM_DATE");
        } catch (final MissingResourceException e) {
            msg = "Ab";
        }
        return msg;
    }

    public static String FROM_DATE()
    {
        return FROM_DATE(Locale.getDefault());
    }


    /**
     * Range start, in lowercase. Compare FROM_DATE above, whose default is capitalized.
     */
    public static String FROM_RANGE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FROM_RANGE");
        } catch (final MissingResourceException e) {
            msg = "ab"; // from - smaller date is within the range
        }
        return msg;
    }

    public static String FROM_RANGE()
    {
        return FROM_RANGE(Locale.getDefault());
    }


    /**
     * TO_DATE and TO_RANGE share the fallback "bis" but use distinct keys, so a translated bundle
     * can give them different texts. Merging the keys would lose that option.
     */
    public static String TO_DATE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TO_DATE");
        } catch (final MissingResourceException e) {
            msg = "bis"; // until
        }
        return msg;
    }

    public static String TO_DATE()
    {
        return TO_DATE(Locale.getDefault());
    }


    public static String TO_RANGE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TO_RANGE");
        } catch (final MissingResourceException e) {
            msg = "bis"; // until - greater date is within the range
        }
        return msg;
    }

    public static String TO_RANGE()
    {
        return TO_RANGE(Locale.getDefault());
    }


    /**
     * SINCE reads the key "SINCE" and falls back to lowercase "seit", matching the style of the
     * other prepositions near it.
     */
    public static String SINCE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SINCE");
        } catch (final MissingResourceException e) {
            msg = "seit"; // since
        }
        return msg;
    }

    public static String SINCE()
    {
        return SINCE(Locale.getDefault());
    }


    /**
     * FILE, FILE_SELECTION, FILE_GENERATOR and DELETE_FILES are separate keys. None of them reuses
     * this method's text at run time.
     */
    public static String FILE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FILE");
        } catch (final MissingResourceException e) {
            msg = "Datei"; // File
        }
        return msg;
    }

    public static String FILE()
    {
        return FILE(Locale.getDefault());
    }


    /**
     * DIRECTORY and DIRECTORIES are independent entries. If the plural key is missing, the result
     * is its own literal "Verzeichnisse", not a form of the singular.
     */
    public static String DIRECTORY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DIRECTORY");
        } catch (final MissingResourceException e) {
            msg = "Verzeichnis"; // Folder
        }
        return msg;
    }

    public static String DIRECTORY()
    {
        return DIRECTORY(Locale.getDefault());
    }


    public static String DIRECTORIES(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DIRECTORIES");
        } catch (final MissingResourceException e) {
            msg = "Verzeichnisse"; // Folders
        }
        return msg;
    }

    public static String DIRECTORIES()
    {
        return DIRECTORIES(Locale.getDefault());
    }


    /**
     * WITH and WITHOUT fall back to lowercase prepositions. WITH_LINKS further down is a separate,
     * capitalized phrase and does not call this method.
     */
    public static String WITH(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WITH");
        } catch (final MissingResourceException e) {
            msg = "mit"; // with
        }
        return msg;
    }

    public static String WITH()
    {
        return WITH(Locale.getDefault());
    }


    public static String WITHOUT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WITHOUT");
        } catch (final MissingResourceException e) {
            msg = "ohne"; // without
        }
        return msg;
    }

    public static String WITHOUT()
    {
        return WITHOUT(Locale.getDefault());
    }


    /**
     * The key keeps the trailing underscore exactly like the method name, so a bundle entry must
     * be named FOR_ rather than FOR. A bundle that defines only FOR leaves this method on its
     * literal.
     */
    public static String FOR_(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FOR_");
        } catch (final MissingResourceException e) {
            msg = "für"; // for
        }
        return msg;
    }

    public static String FOR_()
    {
        return FOR_(Locale.getDefault());
    }


    /**
     * NAME and NAMES follow the singular and plural pattern of BACKUP and BACKUPS: two keys, two
     * literals, and no link between them at run time.
     */
    public static String NAME(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NAME");
        } catch (final MissingResourceException e) {
            msg = "Name"; // name
        }
        return msg;
    }

    public static String NAME()
    {
        return NAME(Locale.getDefault());
    }


    public static String NAMES(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NAMES");
        } catch (final MissingResourceException e) {
            msg = "Namen"; // names
        }
        return msg;
    }

    public static String NAMES()
    {
        return NAMES(Locale.getDefault());
    }


    /**
     * DAY has no plural key and no companion keys for weeks or months. Only SECONDS, SEC and
     * MINUTES are present as other time units.
     */
    public static String DAY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DAY");
        } catch (final MissingResourceException e) {
            msg = "Tag"; // day
        }
        return msg;
    }

    public static String DAY()
    {
        return DAY(Locale.getDefault());
    }


    /**
     * SECONDS is the full word and SEC its abbreviated companion. Both are looked up separately,
     * so a bundle must define each one for both to be translated.
     */
    public static String SECONDS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SECONDS");
        } catch (final MissingResourceException e) {
            msg = "Sekunden";
        }
        return msg;
    }

    public static String SECONDS()
    {
        return SECONDS(Locale.getDefault());
    }


    /**
     * The abbreviation keeps its trailing period inside the literal and inside the table entry, so
     * callers should not add one.
     */
    public static String SEC(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SEC");
        } catch (final MissingResourceException e) {
            msg = "Sek.";
        }
        return msg;
    }

    public static String SEC()
    {
        return SEC(Locale.getDefault());
    }


    /**
     * MINUTES has no abbreviated key here, unlike SECONDS with SEC, so any short form for minutes
     * has to come from elsewhere.
     */
    public static String MINUTES(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MINUTES");
        } catch (final MissingResourceException e) {
            msg = "Minuten";
        }
        return msg;
    }

    public static String MINUTES()
    {
        return MINUTES(Locale.getDefault());
    }


    /**
     * ON and OFF fall back to "An" and "Aus", while ENABLED and DISABLED fall back to the longer
     * "Eingeschaltet" and "Ausgeschaltet". They are separate keys, so the caller picks the wording
     * by the method it calls.
     */
    public static String ON(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ON");
        } catch (final MissingResourceException e) {
            msg = "An";
        }
        return msg;
    }

    public static String ON()
    {
        return ON(Locale.getDefault());
    }


    /**
     * Companion of ON with the same capitalized style. A bundle that translates only one of the
     * pair shows the other in German.
     */
    public static String OFF(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("OFF");
        } catch (final MissingResourceException e) {
            msg = "Aus";
        }
        return msg;
    }

    public static String OFF()
    {
        return OFF(Locale.getDefault());
    }


    /**
     * ONLINE and OFFLINE fall back to words spelled like their keys. A screen showing "Online"
     * therefore does not prove whether the bundle was found or the literal was used.
     */
    public static String ONLINE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ONLINE");
        } catch (final MissingResourceException e) {
            msg = "Online";
        }
        return msg;
    }

    public static String ONLINE()
    {
        return ONLINE(Locale.getDefault());
    }


    public static String OFFLINE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("OFFLINE");
        } catch (final MissingResourceException e) {
            msg = "Offline";
        }
        return msg;
    }

    public static String OFFLINE()
    {
        return OFFLINE(Locale.getDefault());
    }


    /**
     * ENABLED and DISABLED are the long forms of the state pair. ENABLE_DISABLE_FUNCTIONS further
     * down is a separate menu phrase, not built from these.
     */
    public static String ENABLED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ENABLED");
        } catch (final MissingResourceException e) {
            msg = "Eingeschaltet"; // enabled
        }
        return msg;
    }

    public static String ENABLED()
    {
        return ENABLED(Locale.getDefault());
    }


    public static String DISABLED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DISABLED");
        } catch (final MissingResourceException e) {
            msg = "Ausgeschaltet"; // disabled
        }
        return msg;
    }

    public static String DISABLED()
    {
        return DISABLED(Locale.getDefault());
    }


    /**
     * ALWAYS is a standalone adjective key. ALWAYS_SHOW_TOURNAMENT_TAB near the end stores its
     * whole sentence and does not use this text.
     */
    public static String ALWAYS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ALWAYS");
        } catch (final MissingResourceException e) {
            msg = "Immer"; // always
        }
        return msg;
    }

    public static String ALWAYS()
    {
        return ALWAYS(Locale.getDefault());
    }


    /**
     * The fallback keeps the hyphenated spelling "E-Mail", while the key uses an underscore
     * because a hyphen cannot appear in a Java method name.
     */
    public static String E_MAIL(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("E_MAIL");
        } catch (final MissingResourceException e) {
            msg = "E-Mail"; // e-mail
        }
        return msg;
    }

    public static String E_MAIL()
    {
        return E_MAIL(Locale.getDefault());
    }


    /**
     * REMOVED reads the key "REMOVED" and, when that fails, returns the capitalized participle
     * "Entfernt".
     */
    public static String REMOVED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REMOVED");
        } catch (final MissingResourceException e) {
            msg = "Entfernt";
        }
        return msg;
    }

    public static String REMOVED()
    {
        return REMOVED(Locale.getDefault());
    }


    /**
     * NUMBER, NR and RUNNING_NR are three keys for the full word, its abbreviation and a compound
     * label. NUMERIC further down is yet another key, with the different default "Zahl".
     */
    public static String NUMBER(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NUMBER");
        } catch (final MissingResourceException e) {
            msg = "Nummer"; // number
        }
        return msg;
    }

    public static String NUMBER()
    {
        return NUMBER(Locale.getDefault());
    }


    /**
     * The abbreviation keeps its trailing period in the literal, like SEC and PHONE_ABBREVIATION,
     * so callers insert no extra punctuation.
     */
    public static String NR(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NR");
        } catch (final MissingResourceException e) {
            msg = "Nr."; // abbreviation for "number" (nr.º)
        }
        return msg;
    }

    public static String NR()
    {
        return NR(Locale.getDefault());
    }


    /**
     * The running-number label is stored as one finished phrase with its own abbreviations. It is
     * not composed from NR at run time.
     */
    public static String RUNNING_NR(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RUNNING_NR");
        } catch (final MissingResourceException e) {
            msg = "Lfd. Nr."; // running number
        }
        return msg;
    }

    public static String RUNNING_NR()
    {
        return RUNNING_NR(Locale.getDefault());
    }


    /**
     * The key is LAND, spelled like the German default. Translated bundles must still use LAND as
     * the key, whatever word they give as the value.
     */
    public static String LAND(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LAND");
        } catch (final MissingResourceException e) {
            msg = "Land"; // country
        }
        return msg;
    }

    public static String LAND()
    {
        return LAND(Locale.getDefault());
    }


    /**
     * PHONE and PHONE_ABBREVIATION are looked up independently, so a bundle may translate the full
     * word and leave the short form German, or the other way round.
     */
    public static String PHONE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PHONE");
        } catch (final MissingResourceException e) {
            msg = "Telefon";
        }
        return msg;
    }

    public static String PHONE()
    {
        return PHONE(Locale.getDefault());
    }


    public static String PHONE_ABBREVIATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PHONE_ABBREVIATION");
        } catch (final MissingResourceException e) {
            msg = "Tel."; // abbreviation for "telephone" (tél.)
        }
        return msg;
    }

    public static String PHONE_ABBREVIATION()
    {
        return PHONE_ABBREVIATION(Locale.getDefault());
    }


    /**
     * FAX falls back to a word spelled like its key, so as with ONLINE, the visible text does not
     * show whether the lookup succeeded.
     */
    public static String FAX(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FAX");
        } catch (final MissingResourceException e) {
            msg = "Fax"; // fax
        }
        return msg;
    }

    public static String FAX()
    {
        return FAX(Locale.getDefault());
    }


    public static String VERSUS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VERSUS");
        } catch (final MissingResourceException e) {
            msg = "gegen"; // against - Latin: versus
        }
        return msg;
    }

    public static String VERSUS()
    {
        return VERSUS(Locale.getDefault());
    }


    /**
     * The fallback is a single hyphenated compound taken straight from the table entry of the same
     * key.
     */
    public static String EXCEL_FORMAT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXCEL_FORMAT");
        } catch (final MissingResourceException e) {
            msg = "Excel-Format";
        }
        return msg;
    }

    public static String EXCEL_FORMAT()
    {
        return EXCEL_FORMAT(Locale.getDefault());
    }


    /**
     * PRESELECTION, SELECTION, FILE_SELECTION and COLUMN_SELECTION are four distinct keys with
     * four distinct German defaults.
     */
    public static String PRESELECTION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRESELECTION");
        } catch (final MissingResourceException e) {
            msg = "Vorauswahl"; // preselection
        }
        return msg;
    }

    public static String PRESELECTION()
    {
        return PRESELECTION(Locale.getDefault());
    }


    /**
     * COUNT and AVERAGE are capitalized nouns used as labels. Each is fetched on its own, so they
     * can be shown side by side in different languages if only one is translated.
     */
    public static String COUNT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COUNT");
        } catch (final MissingResourceException e) {
            msg = "Anzahl";
        }
        return msg;
    }

    public static String COUNT()
    {
        return COUNT(Locale.getDefault());
    }


    public static String AVERAGE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AVERAGE");
        } catch (final MissingResourceException e) {
            msg = "Durchschnitt";
        }
        return msg;
    }

    public static String AVERAGE()
    {
        return AVERAGE(Locale.getDefault());
    }


    /**
     * WEIGHTED, the adjective "Gewichtet", and WEIGHTING, the noun "Gewichtung", are different
     * keys. Choosing the wrong method changes the grammatical form shown.
     */
    public static String WEIGHTED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WEIGHTED");
        } catch (final MissingResourceException e) {
            msg = "Gewichtet"; // weighted
        }
        return msg;
    }

    public static String WEIGHTED()
    {
        return WEIGHTED(Locale.getDefault());
    }


    /**
     * PRESENTATION, LAYOUT and VIEWS are separate display-related keys with unrelated defaults.
     */
    public static String PRESENTATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRESENTATION");
        } catch (final MissingResourceException e) {
            msg = "Darstellung"; // presentation
        }
        return msg;
    }

    public static String PRESENTATION()
    {
        return PRESENTATION(Locale.getDefault());
    }


    /**
     * EXPLANATION and COMMENT follow the same single-lookup pattern. Both defaults contain only
     * letters, so no formatting is applied to them.
     */
    public static String EXPLANATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXPLANATION");
        } catch (final MissingResourceException e) {
            msg = "Erläuterung"; // explanation
        }
        return msg;
    }

    public static String EXPLANATION()
    {
        return EXPLANATION(Locale.getDefault());
    }


    public static String COMMENT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COMMENT");
        } catch (final MissingResourceException e) {
            msg = "Kommentar"; // comment
        }
        return msg;
    }

    public static String COMMENT()
    {
        return COMMENT(Locale.getDefault());
    }


    /**
     * IMPORTANT and WARNING are separate keys. Both come back as plain words with no punctuation
     * added by this class.
     */
    public static String IMPORTANT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("IMPORTANT");
        } catch (final MissingResourceException e) {
            msg = "Wichtig"; // important
        }
        return msg;
    }

    public static String IMPORTANT()
    {
        return IMPORTANT(Locale.getDefault());
    }


    /**
     * INPUT_USING falls back to an unfinished phrase ending in "mit". The caller is expected to
     * add what follows, since this method takes no argument to add it.
     */
    public static String INPUT_USING(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INPUT_USING");
        } catch (final MissingResourceException e) {
            msg = "Eingabe mit";
        }
        return msg;
    }

    public static String INPUT_USING()
    {
        return INPUT_USING(Locale.getDefault());
    }


    /**
     * Unlike the lowercase preposition from WITH, this phrase is capitalized and complete, with
     * its own table entry.
     */
    public static String WITH_LINKS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WITH_LINKS");
        } catch (final MissingResourceException e) {
            msg = "Mit Verlinkungen";
        }
        return msg;
    }

    public static String WITH_LINKS()
    {
        return WITH_LINKS(Locale.getDefault());
    }


    /**
     * Like FOR_, the key keeps the trailing underscore of the method name, so bundle files must
     * use NEW_ as the key.
     */
    public static String NEW_(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NEW_");
        } catch (final MissingResourceException e) {
            msg = "Neu"; // new
        }
        return msg;
    }

    public static String NEW_()
    {
        return NEW_(Locale.getDefault());
    }


    /**
     * PLUS and MINUS fall back to words spelled like their keys. As with ONLINE, the text alone
     * does not show whether a bundle answered.
     */
    public static String PLUS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PLUS");
        } catch (final MissingResourceException e) {
            msg = "Plus";
        }
        return msg;
    }

    public static String PLUS()
    {
        return PLUS(Locale.getDefault());
    }


    public static String MINUS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MINUS");
        } catch (final MissingResourceException e) {
            msg = "Minus";
        }
        return msg;
    }

    public static String MINUS()
    {
        return MINUS(Locale.getDefault());
    }


    /**
     * REASON reads the key "REASON" and falls back to the capitalized noun "Grund", matching its
     * table row.
     */
    public static String REASON(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REASON");
        } catch (final MissingResourceException e) {
            msg = "Grund"; // reason
        }
        return msg;
    }

    public static String REASON()
    {
        return REASON(Locale.getDefault());
    }


    /**
     * ARCHIVE and BACKUP are separate keys with different defaults.
     */
    public static String ARCHIVE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ARCHIVE");
        } catch (final MissingResourceException e) {
            msg = "Archiv"; // archive
        }
        return msg;
    }

    public static String ARCHIVE()
    {
        return ARCHIVE(Locale.getDefault());
    }


    /**
     * FILE_SELECTION is a compound noun stored whole, not built from FILE and SELECTION, so its
     * translation is independent of both.
     */
    public static String FILE_SELECTION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FILE_SELECTION");
        } catch (final MissingResourceException e) {
            msg = "Dateiauswahl"; // file selection
        }
        return msg;
    }

    public static String FILE_SELECTION()
    {
        return FILE_SELECTION(Locale.getDefault());
    }


    /**
     * The key VERIFICATION falls back to "Kontrolle", and the same value appears in getContents.
     * The method name and the German text are linked only through this method and that table row.
     */
    public static String VERIFICATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VERIFICATION");
        } catch (final MissingResourceException e) {
            msg = "Kontrolle"; // verification
        }
        return msg;
    }

    public static String VERIFICATION()
    {
        return VERIFICATION(Locale.getDefault());
    }


    /**
     * FONT_SIZE is the only size-related key. The style keys follow, in a group of their own.
     */
    public static String FONT_SIZE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FONT_SIZE");
        } catch (final MissingResourceException e) {
            msg = "Schriftgröße";
        }
        return msg;
    }

    public static String FONT_SIZE()
    {
        return FONT_SIZE(Locale.getDefault());
    }


    /**
     * FONT_STYLE is the label "Stil". The concrete styles have their own keys, FONT_STYLE_NORMAL,
     * FONT_STYLE_BOLD and FONT_STYLE_ITALIC, further down.
     */
    public static String FONT_STYLE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FONT_STYLE");
        } catch (final MissingResourceException e) {
            msg = "Stil"; // style
        }
        return msg;
    }

    public static String FONT_STYLE()
    {
        return FONT_STYLE(Locale.getDefault());
    }


    /**
     * PRINT_MODE and INPUT_MODE are independent mode labels, each with a single key and literal.
     */
    public static String PRINT_MODE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRINT_MODE");
        } catch (final MissingResourceException e) {
            msg = "Druckmodus";
        }
        return msg;
    }

    public static String PRINT_MODE()
    {
        return PRINT_MODE(Locale.getDefault());
    }


    /**
     * SCROLL_AUTOMATIC is a short label. AUTO_SCROLL_INITIALLY below is the longer option text,
     * and neither derives from the other.
     */
    public static String SCROLL_AUTOMATIC(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SCROLL_AUTOMATIC");
        } catch (final MissingResourceException e) {
            msg = "Scroll-Automatik";
        }
        return msg;
    }

    public static String SCROLL_AUTOMATIC()
    {
        return SCROLL_AUTOMATIC(Locale.getDefault());
    }


    /**
     * The longest literals, such as this option text, are still single keys. A translation must
     * provide the whole sentence, because no parts are joined at run time.
     */
    public static String AUTO_SCROLL_INITIALLY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AUTO_SCROLL_INITIALLY");
        } catch (final MissingResourceException e) {
            msg = "Automatischen Bildlauf initial einschalten";
        }
        return msg;
    }

    public static String AUTO_SCROLL_INITIALLY()
    {
        return AUTO_SCROLL_INITIALLY(Locale.getDefault());
    }


    /**
     * SLIDESHOW and SLIDESHOW_PAGE_CHANGE are separate. The hyphenated compound is stored whole
     * rather than prefixed at run time.
     */
    public static String SLIDESHOW(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SLIDESHOW");
        } catch (final MissingResourceException e) {
            msg = "Slideshow";
        }
        return msg;
    }

    public static String SLIDESHOW()
    {
        return SLIDESHOW(Locale.getDefault());
    }


    public static String SLIDESHOW_PAGE_CHANGE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SLIDESHOW_PAGE_CHANGE");
        } catch (final MissingResourceException e) {
            msg = "Slideshow-Seitenwechsel";
        }
        return msg;
    }

    public static String SLIDESHOW_PAGE_CHANGE()
    {
        return SLIDESHOW_PAGE_CHANGE(Locale.getDefault());
    }


    /**
     * ABBREVIATION reads its key once per call, with no memoizing in this class. Repeated calls
     * depend on getBundle's cache, not on local state.
     */
    public static String ABBREVIATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ABBREVIATION");
        } catch (final MissingResourceException e) {
            msg = "Abkürzung";
        }
        return msg;
    }

    public static String ABBREVIATION()
    {
        return ABBREVIATION(Locale.getDefault());
    }


    /**
     * The key uses the spelling COLOURS. A bundle keyed with a different spelling would not match
     * and would leave this method on "Farben".
     */
    public static String COLOURS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COLOURS");
        } catch (final MissingResourceException e) {
            msg = "Farben";
        }
        return msg;
    }

    public static String COLOURS()
    {
        return COLOURS(Locale.getDefault());
    }


    /**
     * PREFERENTIAL_USE and ALTERNATIVE_SOURCE are independent phrases, each with its own
     * capitalized default.
     */
    public static String PREFERENTIAL_USE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PREFERENTIAL_USE");
        } catch (final MissingResourceException e) {
            msg = "Vorrangig verwendet";
        }
        return msg;
    }

    public static String PREFERENTIAL_USE()
    {
        return PREFERENTIAL_USE(Locale.getDefault());
    }


    public static String ALTERNATIVE_SOURCE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ALTERNATIVE_SOURCE");
        } catch (final MissingResourceException e) {
            msg = "Alternative Quelle";
        }
        return msg;
    }

    public static String ALTERNATIVE_SOURCE()
    {
        return ALTERNATIVE_SOURCE(Locale.getDefault());
    }


    /**
     * PRESETTINGS is a separate key from SETTINGS, with its own default "Voreinstellungen".
     */
    public static String PRESETTINGS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PRESETTINGS");
        } catch (final MissingResourceException e) {
            msg = "Voreinstellungen";
        }
        return msg;
    }

    public static String PRESETTINGS()
    {
        return PRESETTINGS(Locale.getDefault());
    }


    public static String INPUT_MODE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INPUT_MODE");
        } catch (final MissingResourceException e) {
            msg = "Eingabemodus";
        }
        return msg;
    }

    public static String INPUT_MODE()
    {
        return INPUT_MODE(Locale.getDefault());
    }


    /**
     * EXPORT and FUNCTIONS fall back to their table values. EXPORT's default is spelled like its
     * key, so it looks the same when untranslated.
     */
    public static String EXPORT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXPORT");
        } catch (final MissingResourceException e) {
            msg = "Export"; // export
        }
        return msg;
    }

    public static String EXPORT()
    {
        return EXPORT(Locale.getDefault());
    }


    public static String FUNCTIONS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FUNCTIONS");
        } catch (final MissingResourceException e) {
            msg = "Funktionen"; // functions
        }
        return msg;
    }

    public static String FUNCTIONS()
    {
        return FUNCTIONS(Locale.getDefault());
    }


    /**
     * The country-specific label is one phrase under one key. Translating SETTINGS alone does not
     * change it.
     */
    public static String COUNTRY_SPECIFIC_SETTINGS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COUNTRY_SPECIFIC_SETTINGS");
        } catch (final MissingResourceException e) {
            msg = "Landesspezifische Einstellungen"; // country specific settings
        }
        return msg;
    }

    public static String COUNTRY_SPECIFIC_SETTINGS()
    {
        return COUNTRY_SPECIFIC_SETTINGS(Locale.getDefault());
    }


    /**
     * PROGRAM_DIRECTORY, DATA_DIRECTORY, LOG_DIRECTORY and JAVA_DIRECTORY are four separate keys.
     * None reuses the text of DIRECTORY.
     */
    public static String PROGRAM_DIRECTORY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("PROGRAM_DIRECTORY");
        } catch (final MissingResourceException e) {
            msg = "Programmverzeichnis";
        }
        return msg;
    }

    public static String PROGRAM_DIRECTORY()
    {
        return PROGRAM_DIRECTORY(Locale.getDefault());
    }


    /**
     * DATA_DIRECTORY and RESET_DATA_DIRECTORY are distinct keys. The reset phrase further down is
     * stored whole.
     */
    public static String DATA_DIRECTORY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DATA_DIRECTORY");
        } catch (final MissingResourceException e) {
            msg = "Datenverzeichnis"; // (working) data directory
        }
        return msg;
    }

    public static String DATA_DIRECTORY()
    {
        return DATA_DIRECTORY(Locale.getDefault());
    }


    /**
     * LOG_DIRECTORY, LOG_FILES, LOG_SETTINGS and SHOW_LOG are separate log-related keys, each with
     * its own German fallback.
     */
    public static String LOG_DIRECTORY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LOG_DIRECTORY");
        } catch (final MissingResourceException e) {
            msg = "Log-Verzeichnis"; // (working) log directory
        }
        return msg;
    }

    public static String LOG_DIRECTORY()
    {
        return LOG_DIRECTORY(Locale.getDefault());
    }


    /**
     * AUTOMATIC_BACKUP and AUTO_SAVE are independent keys, with defaults "Automatische Sicherung"
     * and "Automatisches Speichern".
     */
    public static String AUTOMATIC_BACKUP(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AUTOMATIC_BACKUP");
        } catch (final MissingResourceException e) {
            msg = "Automatische Sicherung"; // automatic backup
        }
        return msg;
    }

    public static String AUTOMATIC_BACKUP()
    {
        return AUTOMATIC_BACKUP(Locale.getDefault());
    }


    public static String AUTO_SAVE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("AUTO_SAVE");
        } catch (final MissingResourceException e) {
            msg = "Automatisches Speichern";
        }
        return msg;
    }

    public static String AUTO_SAVE()
    {
        return AUTO_SAVE(Locale.getDefault());
    }


    /**
     * OPERATING_SYSTEM and SYSTEM are separate keys. SYSTEM's default is spelled like its key,
     * while this one has a German compound.
     */
    public static String OPERATING_SYSTEM(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("OPERATING_SYSTEM");
        } catch (final MissingResourceException e) {
            msg = "Betriebssystem"; // operating system
        }
        return msg;
    }

    public static String OPERATING_SYSTEM()
    {
        return OPERATING_SYSTEM(Locale.getDefault());
    }


    /**
     * The hyphenated literal matches the table entry, so a failed lookup and a lookup that
     * resolves to this class itself show the same text.
     */
    public static String JAVA_DIRECTORY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("JAVA_DIRECTORY");
        } catch (final MissingResourceException e) {
            msg = "Java-Verzeichnis";
        }
        return msg;
    }

    public static String JAVA_DIRECTORY()
    {
        return JAVA_DIRECTORY(Locale.getDefault());
    }


    public static String SYSTEM(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SYSTEM");
        } catch (final MissingResourceException e) {
            msg = "System";
        }
        return msg;
    }

    public static String SYSTEM()
    {
        return SYSTEM(Locale.getDefault());
    }


	/**
	 * This group is indented with tabs but follows the same pattern as the rest: one key, one
	 * getString call and one literal.
	 */
	public static String FONT_STYLE_NORMAL(final Locale locale)
	{
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FONT_STYLE_NORMAL");
		} catch (final MissingResourceException e) {
			msg = "Normal";
		}
		return msg;
	}

	public static String FONT_STYLE_NORMAL()
	{
		return FONT_STYLE_NORMAL(Locale.getDefault());
	}


	/**
	 * FONT_STYLE_BOLD falls back to "Fett", the same text as its table row. It does not consult
	 * FONT_STYLE.
	 */
	public static String FONT_STYLE_BOLD(final Locale locale)
	{
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FONT_STYLE_BOLD");
		} catch (final MissingResourceException e) {
			msg = "Fett"; // font style: bold
		}
		return msg;
	}

	public static String FONT_STYLE_BOLD()
	{
		return FONT_STYLE_BOLD(Locale.getDefault());
	}


	/**
	 * FONT_STYLE_ITALIC completes the three style keys. A bundle missing any one of them leaves
	 * only that style in German.
	 */
	public static String FONT_STYLE_ITALIC(final Locale locale)
	{
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FONT_STYLE_ITALIC");
		} catch (final MissingResourceException e) {
			msg = "Kursiv"; // font style: italic
		}
		return msg;
	}

	public static String FONT_STYLE_ITALIC()
	{
		return FONT_STYLE_ITALIC(Locale.getDefault());
	}


    /**
     * UNKNOWN and UNCHANGED are separate status words with the defaults "Unbekannt" and
     * "Unverändert".
     */
    public static String UNKNOWN(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UNKNOWN");
        } catch (final MissingResourceException e) {
            msg = "Unbekannt"; // unknown
        }
        return msg;
    }

    public static String UNKNOWN()
    {
        return UNKNOWN(Locale.getDefault());
    }


    /**
     * ADD_PART falls back to the whole verb phrase from its table row, so its word order is fixed
     * inside the entry.
     */
    public static String ADD_PART(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ADD_PART");
        } catch (final MissingResourceException e) {
            msg = "Anteil hinzufügen"; // add part
        }
        return msg;
    }

    public static String ADD_PART()
    {
        return ADD_PART(Locale.getDefault());
    }


    /**
     * DESIGNATION reads the key "DESIGNATION". NAME is a separate key with a different default,
     * "Name".
     */
    public static String DESIGNATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DESIGNATION");
        } catch (final MissingResourceException e) {
            msg = "Bezeichnung"; // designation
        }
        return msg;
    }

    public static String DESIGNATION()
    {
        return DESIGNATION(Locale.getDefault());
    }


    /**
     * The key and its German literal are linked only through this method and the getContents row.
     * Renaming the key means changing both places and every translated bundle.
     */
    public static String FLIGHT_ORDER(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FLIGHT_ORDER");
        } catch (final MissingResourceException e) {
            msg = "Klassenreihenfolge";
        }
        return msg;
    }

    public static String FLIGHT_ORDER()
    {
        return FLIGHT_ORDER(Locale.getDefault());
    }


    /**
     * INDEX falls back to a word spelled like its key, so an untranslated screen looks the same as
     * a translated one here.
     */
    public static String INDEX(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("INDEX");
        } catch (final MissingResourceException e) {
            msg = "Index"; // index (also English)
        }
        return msg;
    }

    public static String INDEX()
    {
        return INDEX(Locale.getDefault());
    }


    /**
     * TOURNAMENT_SCORING and TOURNAMENT_TYPE_AND_SCORING are separate keys. The longer one is
     * stored with its own hyphenated abbreviation.
     */
    public static String TOURNAMENT_SCORING(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TOURNAMENT_SCORING");
        } catch (final MissingResourceException e) {
            msg = "Turnierberechnung";
        }
        return msg;
    }

    public static String TOURNAMENT_SCORING()
    {
        return TOURNAMENT_SCORING(Locale.getDefault());
    }


    public static String TOURNAMENT_TYPE_AND_SCORING(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TOURNAMENT_TYPE_AND_SCORING");
        } catch (final MissingResourceException e) {
            msg = "Turnierart und -berechnung";
        }
        return msg;
    }

    public static String TOURNAMENT_TYPE_AND_SCORING()
    {
        return TOURNAMENT_TYPE_AND_SCORING(Locale.getDefault());
    }


    public static String UNCHANGED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UNCHANGED");
        } catch (final MissingResourceException e) {
            msg = "Unverändert"; // unchanged
        }
        return msg;
    }

    public static String UNCHANGED()
    {
        return UNCHANGED(Locale.getDefault());
    }


    /**
     * IN_FRONT_OF, BEHIND, ABOVE and BENEATH fall back to capitalized prepositions: "Vor",
     * "Hinter", "Über" and "Unter".
     */
    public static String IN_FRONT_OF(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("IN_FRONT_OF");
        } catch (final MissingResourceException e) {
            msg = "Vor"; // in front of (Front, Vorderseite)
        }
        return msg;
    }

    public static String IN_FRONT_OF()
    {
        return IN_FRONT_OF(Locale.getDefault());
    }


    public static String BEHIND(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BEHIND");
        } catch (final MissingResourceException e) {
            msg = "Hinter"; // behind (Rear side, Back side, Hinterseite)
        }
        return msg;
    }

    public static String BEHIND()
    {
        return BEHIND(Locale.getDefault());
    }


    public static String ABOVE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ABOVE");
        } catch (final MissingResourceException e) {
            msg = "Über"; // above (Obere Seite)
        }
        return msg;
    }

    public static String ABOVE()
    {
        return ABOVE(Locale.getDefault());
    }


    public static String BENEATH(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("BENEATH");
        } catch (final MissingResourceException e) {
            msg = "Unter"; // beneath (Untere Seite)
        }
        return msg;
    }

    public static String BENEATH()
    {
        return BENEATH(Locale.getDefault());
    }


    /**
     * LAYOUT falls back to a word spelled like its key.
     */
    public static String LAYOUT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LAYOUT");
        } catch (final MissingResourceException e) {
            msg = "Layout";
        }
        return msg;
    }

    public static String LAYOUT()
    {
        return LAYOUT(Locale.getDefault());
    }


    public static String LOG_FILES(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LOG_FILES");
        } catch (final MissingResourceException e) {
            msg = "Log-Dateien"; // log files
        }
        return msg;
    }

    public static String LOG_FILES()
    {
        return LOG_FILES(Locale.getDefault());
    }


    public static String LOG_SETTINGS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("LOG_SETTINGS");
        } catch (final MissingResourceException e) {
            msg = "Log-Einstellungen"; // log settings
        }
        return msg;
    }

    public static String LOG_SETTINGS()
    {
        return LOG_SETTINGS(Locale.getDefault());
    }


    /**
     * FREE and FREE_DEFINABLE_FIELDS are independent. The longer label is stored whole and does
     * not include this method's text.
     */
    public static String FREE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FREE");
        } catch (final MissingResourceException e) {
            msg = "Frei"; // free
        }
        return msg;
    }

    public static String FREE()
    {
        return FREE(Locale.getDefault());
    }


    public static String FREE_DEFINABLE_FIELDS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FREE_DEFINABLE_FIELDS");
        } catch (final MissingResourceException e) {
            msg = "Frei definierbare Felder";
        }
        return msg;
    }

    public static String FREE_DEFINABLE_FIELDS()
    {
        return FREE_DEFINABLE_FIELDS(Locale.getDefault());
    }


    /**
     * COLUMN_SELECTION and HIDE_COLUMN are separate column-related keys, each with its own German
     * default.
     */
    public static String COLUMN_SELECTION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("COLUMN_SELECTION");
        } catch (final MissingResourceException e) {
            msg = "Spaltenauswahl";
        }
        return msg;
    }

    public static String COLUMN_SELECTION()
    {
        return COLUMN_SELECTION(Locale.getDefault());
    }


    /**
     * REFERENCE_DATE falls back to "Stichtag", the same value as its table row.
     */
    public static String REFERENCE_DATE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("REFERENCE_DATE");
        } catch (final MissingResourceException e) {
            msg = "Stichtag"; // key date
        }
        return msg;
    }

    public static String REFERENCE_DATE()
    {
        return REFERENCE_DATE(Locale.getDefault());
    }


    public static String HIDE_COLUMN(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("HIDE_COLUMN");
        } catch (final MissingResourceException e) {
            msg = "Spalte ausblenden";
        }
        return msg;
    }

    public static String HIDE_COLUMN()
    {
        return HIDE_COLUMN(Locale.getDefault());
    }


    /**
     * WEIGHTING is the noun form. Compare WEIGHTED above, which is a different key with an
     * adjective default.
     */
    public static String WEIGHTING(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WEIGHTING");
        } catch (final MissingResourceException e) {
            msg = "Gewichtung";
        }
        return msg;
    }

    public static String WEIGHTING()
    {
        return WEIGHTING(Locale.getDefault());
    }


    /**
     * CHANGE reads the key "CHANGE" and falls back to the capitalized noun "Wechsel".
     */
    public static String CHANGE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("CHANGE");
        } catch (final MissingResourceException e) {
            msg = "Wechsel"; // change
        }
        return msg;
    }

    public static String CHANGE()
    {
        return CHANGE(Locale.getDefault());
    }


    public static String SELECTION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECTION");
        } catch (final MissingResourceException e) {
            msg = "Auswahl"; // selection
        }
        return msg;
    }

    public static String SELECTION()
    {
        return SELECTION(Locale.getDefault());
    }


    /**
     * EQUALLY_RANKED and SUBORDINATED are a pair of separate keys. Each one falls back on its own,
     * so a bundle may translate only one of them.
     */
    public static String EQUALLY_RANKED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EQUALLY_RANKED");
        } catch (final MissingResourceException e) {
            msg = "Gleichrangig"; // equally ranked
        }
        return msg;
    }

    public static String EQUALLY_RANKED()
    {
        return EQUALLY_RANKED(Locale.getDefault());
    }


    public static String SUBORDINATED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SUBORDINATED");
        } catch (final MissingResourceException e) {
            msg = "Untergeordnet"; // subordinated
        }
        return msg;
    }

    public static String SUBORDINATED()
    {
        return SUBORDINATED(Locale.getDefault());
    }


    /**
     * VALUATION reads the key "VALUATION" and falls back to the capitalized noun "Wertung".
     */
    public static String VALUATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VALUATION");
        } catch (final MissingResourceException e) {
            msg = "Wertung"; // valuation / valued
        }
        return msg;
    }

    public static String VALUATION()
    {
        return VALUATION(Locale.getDefault());
    }


    public static String FILTER(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FILTER");
        } catch (final MissingResourceException e) {
            msg = "Filter"; // filter
        }
        return msg;
    }

    public static String FILTER()
    {
        return FILTER(Locale.getDefault());
    }


    /**
     * EDIT_DEALS falls back to the whole verb phrase from its table row.
     */
    public static String EDIT_DEALS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EDIT_DEALS");
        } catch (final MissingResourceException e) {
            msg = "Verteilungen bearbeiten";
        }
        return msg;
    }

    public static String EDIT_DEALS()
    {
        return EDIT_DEALS(Locale.getDefault());
    }


    /**
     * VALID_FROM and VALID_THROUGH are a pair of distinct keys. Unlike FROM_DATE and TO_DATE, they
     * carry the word "Gültig" inside each phrase.
     */
    public static String VALID_FROM(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VALID_FROM");
        } catch (final MissingResourceException e) {
            msg = "Gültig ab"; // from when is it valid
        }
        return msg;
    }

    public static String VALID_FROM()
    {
        return VALID_FROM(Locale.getDefault());
    }


    public static String VALID_THROUGH(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VALID_THROUGH");
        } catch (final MissingResourceException e) {
            msg = "Gültig bis"; // through when is it valid
        }
        return msg;
    }

    public static String VALID_THROUGH()
    {
        return VALID_THROUGH(Locale.getDefault());
    }


    /**
     * UNLIMITED reads the key "UNLIMITED" and falls back to the capitalized adjective
     * "Unlimitiert".
     */
    public static String UNLIMITED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UNLIMITED");
        } catch (final MissingResourceException e) {
            msg = "Unlimitiert"; // unlimited
        }
        return msg;
    }

    public static String UNLIMITED()
    {
        return UNLIMITED(Locale.getDefault());
    }


    /**
     * MANDATORY_FIELD and SIGNATURE each fall back to one capitalized German noun taken from their
     * table rows.
     */
    public static String MANDATORY_FIELD(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MANDATORY_FIELD");
        } catch (final MissingResourceException e) {
            msg = "Pflichtfeld"; // mandatory field (Zwang, Obligatorisch)
        }
        return msg;
    }

    public static String MANDATORY_FIELD()
    {
        return MANDATORY_FIELD(Locale.getDefault());
    }


    public static String SIGNATURE(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SIGNATURE");
        } catch (final MissingResourceException e) {
            msg = "Unterschrift"; // signature
        }
        return msg;
    }

    public static String SIGNATURE()
    {
        return SIGNATURE(Locale.getDefault());
    }


    /**
     * MAPPING reads the key "MAPPING" and falls back to the capitalized noun "Zuordnung".
     */
    public static String MAPPING(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MAPPING");
        } catch (final MissingResourceException e) {
            msg = "Zuordnung"; // mapping / assignment
        }
        return msg;
    }

    public static String MAPPING()
    {
        return MAPPING(Locale.getDefault());
    }


    /**
     * EXPECTED reads the key "EXPECTED" and falls back to the capitalized participle "Erwartet".
     */
    public static String EXPECTED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXPECTED");
        } catch (final MissingResourceException e) {
            msg = "Erwartet"; // expected
        }
        return msg;
    }

    public static String EXPECTED()
    {
        return EXPECTED(Locale.getDefault());
    }


    /**
     * ALPHANUMERIC, NUMERIC and DIGITS are three separate keys. NUMERIC's default "Zahl" differs
     * from NUMBER's "Nummer", so the two methods are not interchangeable.
     */
    public static String ALPHANUMERIC(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ALPHANUMERIC");
        } catch (final MissingResourceException e) {
            msg = "Alphanumerisch"; // alphanumeric
        }
        return msg;
    }

    public static String ALPHANUMERIC()
    {
        return ALPHANUMERIC(Locale.getDefault());
    }


    public static String NUMERIC(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("NUMERIC");
        } catch (final MissingResourceException e) {
            msg = "Zahl"; // number (numeric)
        }
        return msg;
    }

    public static String NUMERIC()
    {
        return NUMERIC(Locale.getDefault());
    }


    /**
     * The DIGITS default is a single compound noun, stored as one table value.
     */
    public static String DIGITS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DIGITS");
        } catch (final MissingResourceException e) {
            msg = "Ziffernfolge"; // number sequence / string of digits
        }
        return msg;
    }

    public static String DIGITS()
    {
        return DIGITS(Locale.getDefault());
    }


    public static String WARNING(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("WARNING");
        } catch (final MissingResourceException e) {
            msg = "Warnung"; // warning
        }
        return msg;
    }

    public static String WARNING()
    {
        return WARNING(Locale.getDefault());
    }


    /**
     * DEFAULT falls back to "Standard". The key DEFAULT is an ordinary string here, and the method
     * name is not a Java keyword.
     */
    public static String DEFAULT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DEFAULT");
        } catch (final MissingResourceException e) {
            msg = "Standard"; // default
        }
        return msg;
    }

    public static String DEFAULT()
    {
        return DEFAULT(Locale.getDefault());
    }


    /**
     * The phrase is one key and one literal. Translations must give the whole phrase.
     */
    public static String TIME_CONSUMING_CALCULATION(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("TIME_CONSUMING_CALCULATION");
        } catch (final MissingResourceException e) {
            msg = "Zeitintensive Berechnung"; // time consuming calculation
        }
        return msg;
    }

    public static String TIME_CONSUMING_CALCULATION()
    {
        return TIME_CONSUMING_CALCULATION(Locale.getDefault());
    }


    /**
     * SAVED_AT returns only the word. Any timestamp shown with it has to be added by the caller,
     * since this method takes no time argument.
     */
    public static String SAVED_AT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SAVED_AT");
        } catch (final MissingResourceException e) {
            msg = "Gespeichert"; // saved (at a specific date-time)
        }
        return msg;
    }

    public static String SAVED_AT()
    {
        return SAVED_AT(Locale.getDefault());
    }


    /**
     * The fallback embeds the program's name, so a translated entry has to spell the name out as
     * well, because nothing inserts it at run time.
     */
    public static String EXIT_PROGRAM(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("EXIT_PROGRAM");
        } catch (final MissingResourceException e) {
            msg = "PelmeTra beenden"; // quit PelmeTra
        }
        return msg;
    }

    public static String EXIT_PROGRAM()
    {
        return EXIT_PROGRAM(Locale.getDefault());
    }


    /**
     * SHOW_LOG falls back to a phrase about log files. LOG_FILES is a separate key whose text is
     * not reused here.
     */
    public static String SHOW_LOG(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SHOW_LOG");
        } catch (final MissingResourceException e) {
            msg = "Logdateien anzeigen"; // show log files
        }
        return msg;
    }

    public static String SHOW_LOG()
    {
        return SHOW_LOG(Locale.getDefault());
    }


    /**
     * MANAGEMENT and VIEWS are separate keys, each with one German noun as its default.
     */
    public static String MANAGEMENT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MANAGEMENT");
        } catch (final MissingResourceException e) {
            msg = "Verwaltung"; // management
        }
        return msg;
    }

    public static String MANAGEMENT()
    {
        return MANAGEMENT(Locale.getDefault());
    }


    public static String VIEWS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("VIEWS");
        } catch (final MissingResourceException e) {
            msg = "Ansichten"; // views
        }
        return msg;
    }

    public static String VIEWS()
    {
        return VIEWS(Locale.getDefault());
    }


    /**
     * DELETE_FILES falls back to the whole phrase from its table row, not to FILE plus a verb.
     */
    public static String DELETE_FILES(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("DELETE_FILES");
        } catch (final MissingResourceException e) {
            msg = "Dateien löschen";
        }
        return msg;
    }

    public static String DELETE_FILES()
    {
        return DELETE_FILES(Locale.getDefault());
    }


    /**
     * SELECT_ALL_MARKED and SELECT_ALL_MARKED_SHORT are separate keys for the long and short
     * wording. A bundle may translate one and leave the other German.
     */
    public static String SELECT_ALL_MARKED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECT_ALL_MARKED");
        } catch (final MissingResourceException e) {
            msg = "Alle markierten Einträge auswählen";
        }
        return msg;
    }

    public static String SELECT_ALL_MARKED()
    {
        return SELECT_ALL_MARKED(Locale.getDefault());
    }


    public static String SELECT_ALL_MARKED_SHORT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("SELECT_ALL_MARKED_SHORT");
        } catch (final MissingResourceException e) {
            msg = "Markierte auswählen"; // short version (menu label) "Select all marked [entries]"
        }
        return msg;
    }

    public static String SELECT_ALL_MARKED_SHORT()
    {
        return SELECT_ALL_MARKED_SHORT(Locale.getDefault());
    }


    /**
     * UNSELECT_ALL_MARKED has its own short companion below. Both wordings are looked up
     * independently.
     */
    public static String UNSELECT_ALL_MARKED(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UNSELECT_ALL_MARKED");
        } catch (final MissingResourceException e) {
            msg = "Auswahl der markierten Einträge zurücksetzen";
        }
        return msg;
    }

    public static String UNSELECT_ALL_MARKED()
    {
        return UNSELECT_ALL_MARKED(Locale.getDefault());
    }


    public static String UNSELECT_ALL_MARKED_SHORT(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("UNSELECT_ALL_MARKED_SHORT");
        } catch (final MissingResourceException e) {
            msg = "Markierte zurücksetzen"; // short version (menu label) "Reset selection of marked [entries]"
        }
        return msg;
    }

    public static String UNSELECT_ALL_MARKED_SHORT()
    {
        return UNSELECT_ALL_MARKED_SHORT(Locale.getDefault());
    }


    /**
     * FILE_GENERATOR falls back to the compound "Dateigenerator", from the same table row.
     */
    public static String FILE_GENERATOR(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("FILE_GENERATOR");
        } catch (final MissingResourceException e) {
            msg = "Dateigenerator"; // file generator
        }
        return msg;
    }

    public static String FILE_GENERATOR()
    {
        return FILE_GENERATOR(Locale.getDefault());
    }


    /**
     * The slash inside the fallback belongs to the literal itself. Callers receive it as shown and
     * should not format it further.
     */
    public static String ENABLE_DISABLE_FUNCTIONS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ENABLE_DISABLE_FUNCTIONS");
        } catch (final MissingResourceException e) {
            msg = "Funktionen an-/abschalten"; // enable and/or disable functions
        }
        return msg;
    }

    public static String ENABLE_DISABLE_FUNCTIONS()
    {
        return ENABLE_DISABLE_FUNCTIONS(Locale.getDefault());
    }


    /**
     * RESET_DATA_DIRECTORY stores its phrase whole and does not build it from DATA_DIRECTORY.
     */
    public static String RESET_DATA_DIRECTORY(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("RESET_DATA_DIRECTORY");
        } catch (final MissingResourceException e) {
            msg = "Datenverzeichnis zurücksetzen";
        }
        return msg;
    }

    public static String RESET_DATA_DIRECTORY()
    {
        return RESET_DATA_DIRECTORY(Locale.getDefault());
    }


    /**
     * As with EXIT_PROGRAM, the program name is part of the literal and of the table value, so
     * translations must include it themselves.
     */
    public static String ABOUT_PELMETRA(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ABOUT_PELMETRA");
        } catch (final MissingResourceException e) {
            msg = "Über PelmeTra"; // about PelmeTra
        }
        return msg;
    }

    public static String ABOUT_PELMETRA()
    {
        return ABOUT_PELMETRA(Locale.getDefault());
    }


    /**
     * MISCELLANEOUS reads the key "MISCELLANEOUS" and falls back to the noun "Verschiedenes".
     */
    public static String MISCELLANEOUS(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("MISCELLANEOUS");
        } catch (final MissingResourceException e) {
            msg = "Verschiedenes"; // miscellaneous
        }
        return msg;
    }

    public static String MISCELLANEOUS()
    {
        return MISCELLANEOUS(Locale.getDefault());
    }


    /**
     * The last accessor in the class. Like every one above it, its key also has to appear in
     * getContents so that this class can answer for it when used as the bundle.
     */
    public static String ALWAYS_SHOW_TOURNAMENT_TAB(final Locale locale)
    {
        String msg;
        try {
            msg = getResourceBundle(locale).getString("ALWAYS_SHOW_TOURNAMENT_TAB");
        } catch (final MissingResourceException e) {
            msg = "Tab für Turnier immer anzeigen";
        }
        return msg;
    }

    public static String ALWAYS_SHOW_TOURNAMENT_TAB()
    {
        return ALWAYS_SHOW_TOURNAMENT_TAB(Locale.getDefault());
    }


    /**
     * Uses the default locale at the moment of the call. Like the accessors, it does not catch
     * MissingResourceException, so that exception reaches the caller.
     */
    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }


    /**
     * Central lookup used by every accessor. It asks getBundle for the base name "Terms" with the
     * loader from classLoader() and the shared Control. Because the base name carries no package,
     * the class or properties file that answers depends on that loader and Control. If the first
     * lookup fails, it may retry once before letting MissingResourceException reach the accessor.
     */
    public static final ResourceBundle getResourceBundle(final Locale locale) {
        try {
            // The first attempt passes an explicit loader, which is either the one named by the
            // ResourceBundleClassLoader property or, without that property, Terms' own defining
            // loader.
            return ResourceBundle.getBundle(
                    "Terms",
                    locale,
                    classLoader(),
                    ResourceBundleControl.getControl());
        } catch (final MissingResourceException e) {
            // The field is non-null only after the property was set. The retry then calls the
            // getBundle overload without a loader, which uses the caller's loader, here Terms'
            // own. So a custom loader that finds nothing falls back to the class's own classpath.
            if (classLoader != null) {
                return ResourceBundle.getBundle(
                        "Terms",
                        locale,
                        ResourceBundleControl.getControl());
            }
            // Without a custom loader the first attempt already used Terms' own loader, so a retry
            // would repeat it. The exception goes back to the accessor, which returns its German
            // literal.
            throw e;
        }
    }


    /**
     * Supplies the table ListResourceBundle reads its entries from; keys must match the getString
     * keys in the accessors exactly, and each value here equals the accessor's literal, so the
     * German default looks the same from either path. Keys must not be null, and a repeated key
     * would make the later row replace the earlier one. A new term needs a row here as well as its
     * two methods.
     */
    @Override
    protected final Object[][] getContents() {
        // A fresh array is built on each call. ListResourceBundle reads it when it first builds
        // its lookup map and answers later getString calls from that map.
        return new Object[][] {
            {"BACKUP", "Sicherung"},
            {"BACKUPS", "Sicherungen"},
            {"SETTINGS", "Einstellungen"},
            {"INPUT", "Eingabe"},
            {"CONFIGURATION", "Konfiguration"},
            {"INTERFACES", "Schnittstellen"},
            {"PASSWORD", "Passwort"},
            {"SAVE_PASSWORD", "Passwort speichern"},
            {"OR", "oder"},
            {"AND", "und"},
            {"FROM_DATE", "Ab"},
            {"FROM_RANGE", "ab"},
            {"TO_DATE", "bis"},
            {"TO_RANGE", "bis"},
            {"SINCE", "seit"},
            {"FILE", "Datei"},
            {"DIRECTORY", "Verzeichnis"},
            {"DIRECTORIES", "Verzeichnisse"},
            {"WITH", "mit"},
            {"WITHOUT", "ohne"},
            {"FOR_", "für"},
            {"NAME", "Name"},
            {"NAMES", "Namen"},
            {"DAY", "Tag"},
            {"SECONDS", "Sekunden"},
            {"SEC", "Sek."},
            {"MINUTES", "Minuten"},
            {"ON", "An"},
            {"OFF", "Aus"},
            {"ONLINE", "Online"},
            {"OFFLINE", "Offline"},
            {"ENABLED", "Eingeschaltet"},
            {"DISABLED", "Ausgeschaltet"},
            {"ALWAYS", "Immer"},
            {"E_MAIL", "E-Mail"},
            {"REMOVED", "Entfernt"},
            {"NUMBER", "Nummer"},
            {"NR", "Nr."},
            {"RUNNING_NR", "Lfd. Nr."},
            {"LAND", "Land"},
            {"PHONE", "Telefon"},
            {"PHONE_ABBREVIATION", "Tel."},
            {"FAX", "Fax"},
            {"VERSUS", "gegen"},
            {"EXCEL_FORMAT", "Excel-Format"},
            {"PRESELECTION", "Vorauswahl"},
            {"COUNT", "Anzahl"},
            {"AVERAGE", "Durchschnitt"},
            {"WEIGHTED", "Gewichtet"},
            {"PRESENTATION", "Darstellung"},
            {"EXPLANATION", "Erläuterung"},
            {"COMMENT", "Kommentar"},
            {"IMPORTANT", "Wichtig"},
            {"INPUT_USING", "Eingabe mit"},
            {"WITH_LINKS", "Mit Verlinkungen"},
            {"NEW_", "Neu"},
            {"PLUS", "Plus"},
            {"MINUS", "Minus"},
            {"REASON", "Grund"},
            {"ARCHIVE", "Archiv"},
            {"FILE_SELECTION", "Dateiauswahl"},
            {"VERIFICATION", "Kontrolle"},
            {"FONT_SIZE", "Schriftgröße"},
            {"FONT_STYLE", "Stil"},
            {"PRINT_MODE", "Druckmodus"},
            {"SCROLL_AUTOMATIC", "Scroll-Automatik"},
            {"AUTO_SCROLL_INITIALLY", "Automatischen Bildlauf initial einschalten"},
            {"SLIDESHOW", "Slideshow"},
            {"SLIDESHOW_PAGE_CHANGE", "Slideshow-Seitenwechsel"},
            {"ABBREVIATION", "Abkürzung"},
            {"COLOURS", "Farben"},
            {"PREFERENTIAL_USE", "Vorrangig verwendet"},
            {"ALTERNATIVE_SOURCE", "Alternative Quelle"},
            {"PRESETTINGS", "Voreinstellungen"},
            {"INPUT_MODE", "Eingabemodus"},
            {"EXPORT", "Export"},
            {"FUNCTIONS", "Funktionen"},
            {"COUNTRY_SPECIFIC_SETTINGS", "Landesspezifische Einstellungen"},
            {"PROGRAM_DIRECTORY", "Programmverzeichnis"},
            {"DATA_DIRECTORY", "Datenverzeichnis"},
            {"LOG_DIRECTORY", "Log-Verzeichnis"},
            {"AUTOMATIC_BACKUP", "Automatische Sicherung"},
            {"AUTO_SAVE", "Automatisches Speichern"},
            {"OPERATING_SYSTEM", "Betriebssystem"},
            {"JAVA_DIRECTORY", "Java-Verzeichnis"},
            {"SYSTEM", "System"},
            {"FONT_STYLE_NORMAL", "Normal"},
            {"FONT_STYLE_BOLD", "Fett"},
            {"FONT_STYLE_ITALIC", "Kursiv"},
            {"UNKNOWN", "Unbekannt"},
            {"ADD_PART", "Anteil hinzufügen"},
            {"DESIGNATION", "Bezeichnung"},
            {"FLIGHT_ORDER", "Klassenreihenfolge"},
            {"INDEX", "Index"},
            {"TOURNAMENT_SCORING", "Turnierberechnung"},
            {"TOURNAMENT_TYPE_AND_SCORING", "Turnierart und -berechnung"},
            {"UNCHANGED", "Unverändert"},
            {"IN_FRONT_OF", "Vor"},
            {"BEHIND", "Hinter"},
            {"ABOVE", "Über"},
            {"BENEATH", "Unter"},
            {"LAYOUT", "Layout"},
            {"LOG_FILES", "Log-Dateien"},
            {"LOG_SETTINGS", "Log-Einstellungen"},
            {"FREE", "Frei"},
            {"FREE_DEFINABLE_FIELDS", "Frei definierbare Felder"},
            {"COLUMN_SELECTION", "Spaltenauswahl"},
            {"REFERENCE_DATE", "Stichtag"},
            {"HIDE_COLUMN", "Spalte ausblenden"},
            {"WEIGHTING", "Gewichtung"},
            {"CHANGE", "Wechsel"},
            {"SELECTION", "Auswahl"},
            {"EQUALLY_RANKED", "Gleichrangig"},
            {"SUBORDINATED", "Untergeordnet"},
            {"VALUATION", "Wertung"},
            {"FILTER", "Filter"},
            {"EDIT_DEALS", "Verteilungen bearbeiten"},
            {"VALID_FROM", "Gültig ab"},
            {"VALID_THROUGH", "Gültig bis"},
            {"UNLIMITED", "Unlimitiert"},
            {"MANDATORY_FIELD", "Pflichtfeld"},
            {"SIGNATURE", "Unterschrift"},
            {"MAPPING", "Zuordnung"},
            {"EXPECTED", "Erwartet"},
            {"ALPHANUMERIC", "Alphanumerisch"},
            {"NUMERIC", "Zahl"},
            {"DIGITS", "Ziffernfolge"},
            {"WARNING", "Warnung"},
            {"DEFAULT", "Standard"},
            {"TIME_CONSUMING_CALCULATION", "Zeitintensive Berechnung"},
            {"SAVED_AT", "Gespeichert"},
            {"EXIT_PROGRAM", "PelmeTra beenden"},
            {"SHOW_LOG", "Logdateien anzeigen"},
            {"MANAGEMENT", "Verwaltung"},
            {"VIEWS", "Ansichten"},
            {"DELETE_FILES", "Dateien löschen"},
            {"SELECT_ALL_MARKED", "Alle markierten Einträge auswählen"},
            {"SELECT_ALL_MARKED_SHORT", "Markierte auswählen"},
            {"UNSELECT_ALL_MARKED", "Auswahl der markierten Einträge zurücksetzen"},
            {"UNSELECT_ALL_MARKED_SHORT", "Markierte zurücksetzen"},
            {"FILE_GENERATOR", "Dateigenerator"},
            {"ENABLE_DISABLE_FUNCTIONS", "Funktionen an-/abschalten"},
            {"RESET_DATA_DIRECTORY", "Datenverzeichnis zurücksetzen"},
            {"ABOUT_PELMETRA", "Über PelmeTra"},
            {"MISCELLANEOUS", "Verschiedenes"},
            {"ALWAYS_SHOW_TOURNAMENT_TAB", "Tab für Turnier immer anzeigen"}
        } ;
    }


    /**
     * Chooses the loader for the first getBundle attempt. The result is cached in the static field
     * only when the ResourceBundleClassLoader system property is set. Otherwise the method returns
     * Terms' own loader without caching it, so the property is read again on each call and a
     * property set later still takes effect.
     */
    private static final ClassLoader classLoader() {
        // Once set, the cached loader is returned on every later call, so a changed property value
        // is ignored from then on.
        if (classLoader != null) {
            return classLoader;
        }
        // The property holds a fully qualified class name. Its value is used only to load and
        // instantiate that class.
        final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null) {
            try {
                // Class.forName with one argument resolves the name through Terms' defining
                // loader. asSubclass throws ClassCastException for a class that is not a
                // ClassLoader, and the catch below handles it like any other failure.
                final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // newInstance requires an accessible no-argument constructor. Failures that are
                // Exceptions fall to the catch, but Errors such as ExceptionInInitializerError are
                // not Exceptions and propagate to the accessor.
                classLoader = classLoaderClass.newInstance();
            } catch (final Exception e) {
                // On any failure the class's own loader is cached instead. The named class is not
                // tried again, and the field becomes non-null, so getResourceBundle will also run
                // its retry.
                classLoader = de.pelmetra.i18n.Terms.class.getClassLoader();
            }
            // Both outcomes of the property branch leave the field set, so later calls take the
            // early return above.
            return classLoader;
        }
        // The field stays null on this path, which tells getResourceBundle that a second lookup
        // with the caller's loader would only repeat the first.
        return de.pelmetra.i18n.Terms.class.getClassLoader();
    }

}
