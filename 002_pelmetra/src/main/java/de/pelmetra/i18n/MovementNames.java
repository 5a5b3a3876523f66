/*
 * Supplies display names and tooltip texts for movement and tournament types, each looked up by a
 * fixed key in a locale-specific resource bundle, with a built-in German text returned when the
 * lookup fails. Every accessor comes in two forms: one takes a Locale, and a no-argument form
 * passes Locale.getDefault() to it. Lookups go through getResourceBundle, which asks
 * ResourceBundle.getBundle for the base name MovementNames, using a class loader from
 * classLoader() and the control from ResourceBundleControl. classLoader() may read the
 * ResourceBundleClassLoader system property and keep the resulting loader in a static field, and
 * getResourceBundle reads that same field to decide whether to retry. The class is itself a
 * ListResourceBundle whose getContents table pairs the keys with German texts.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ResourceBundle-File for movement names.
 */
public class MovementNames extends ListResourceBundle
{
    /**
     * Loader for the translations.
     */
    private static ClassLoader classLoader;

    
    /**
     * message key
     */
    public static String FREE_COMBINATION(Locale locale)
    { 
        // Both the try and the catch branch assign msg, so Java's definite-assignment check
        // accepts the return below; a new path that left it unassigned would not compile.
        String msg;
        try
        {
            // getResourceBundle lets MissingResourceException escape when no bundle is found, and
            // getString throws the same exception when neither the bundle nor its parents hold the
            // key, so one catch covers both cases. Example: if the resolved bundle lacks this key,
            // FREE_COMBINATION(Locale.ENGLISH) reaches the catch and returns the German literal.
            msg = getResourceBundle(locale).getString("FREE_COMBINATION");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Freie Kombination";
            //#END DEFAULT
        }
        // msg is never null here, because getString returns a non-null value or throws, and each
        // default is a literal.
        return msg;
    }

    /**
     * Reads Locale.getDefault() on every call, so a later Locale.setDefault changes what the
     * following calls return; this class caches nothing per locale.
     */
    public static String FREE_COMBINATION()
    { 
        return FREE_COMBINATION(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String COMBI(Locale locale)
    { 
        String msg;
        try
        {
            // Each accessor calls getResourceBundle afresh. Whether repeated getBundle calls reuse
            // an already loaded bundle is decided by ResourceBundle's own cache and by the control
            // returned from ResourceBundleControl.getControl().
            msg = getResourceBundle(locale).getString("COMBI");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Kombi";
            //#END DEFAULT
        }
        return msg;
    }

    public static String COMBI()
    { 
        return COMBI(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String HOWELL(Locale locale)
    { 
        String msg;
        try
        {
            // The key literal must equal the key in getContents and in any other bundle character
            // for character, including case. A mismatch does not fail at compile time; it only
            // shows up as the default being returned.
            msg = getResourceBundle(locale).getString("HOWELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Howell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String HOWELL()
    { 
        return HOWELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String HOWELL_HANNER(Locale locale)
    { 
        String msg;
        try
        {
            // Only MissingResourceException is caught. If some bundle maps this key to a
            // non-String value, getString throws ClassCastException, which reaches the caller
            // instead of producing the default.
            msg = getResourceBundle(locale).getString("HOWELL_HANNER");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Howell (Hanner)";
            //#END DEFAULT
        }
        return msg;
    }

    public static String HOWELL_HANNER()
    { 
        return HOWELL_HANNER(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String HOWELL_FSB(Locale locale)
    { 
        String msg;
        try
        {
            // The fallback does not depend on the requested locale. HOWELL_FSB(Locale.FRENCH)
            // returns the literal in the catch whenever no reachable bundle supplies the key; it
            // never returns a French text from this class.
            msg = getResourceBundle(locale).getString("HOWELL_FSB");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Howell (FSB)";
            //#END DEFAULT
        }
        return msg;
    }

    public static String HOWELL_FSB()
    { 
        return HOWELL_FSB(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String HOWELL_PELMETRA(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("HOWELL_PELMETRA");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Howell (Kestrelsoft)";
            //#END DEFAULT
        }
        return msg;
    }

    public static String HOWELL_PELMETRA()
    { 
        return HOWELL_PELMETRA(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String BAROMETER_HOWELL_HANNER(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("BAROMETER_HOWELL_HANNER");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Barometer-Howell (Hanner)";
            //#END DEFAULT
        }
        return msg;
    }

    public static String BAROMETER_HOWELL_HANNER()
    { 
        return BAROMETER_HOWELL_HANNER(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String BAROMETER_HOWELL(Locale locale)
    { 
        String msg;
        try
        {
            // getString searches the bundle for the resolved locale and then its parent chain. A
            // key missing from a regional bundle such as de_AT is therefore still found in de or
            // in the base bundle before the catch applies.
            msg = getResourceBundle(locale).getString("BAROMETER_HOWELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Barometer-Howell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String BAROMETER_HOWELL()
    { 
        return BAROMETER_HOWELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INTERWOVEN_HOWELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INTERWOVEN_HOWELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Interwoven-Howell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INTERWOVEN_HOWELL()
    { 
        return INTERWOVEN_HOWELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INTERWOVEN_HOWELL_KOMBI(Locale locale)
    { 
        String msg;
        try
        {
            // This default contains a non-ASCII letter, so the source must be compiled with the
            // encoding it was saved in; otherwise the returned text comes out garbled.
            msg = getResourceBundle(locale).getString("INTERWOVEN_HOWELL_KOMBI");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Interwoven-Howell (für Kombi)";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INTERWOVEN_HOWELL_KOMBI()
    { 
        return INTERWOVEN_HOWELL_KOMBI(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String BALANCED_HOWELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("BALANCED_HOWELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Balanced Howell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String BALANCED_HOWELL()
    { 
        return BALANCED_HOWELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String MITCHELL()
    { 
        return MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String BAROMETER_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("BAROMETER_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Barometer-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String BAROMETER_MITCHELL()
    { 
        return BAROMETER_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String DOUBLE_WEAVE_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            // A new name needs coordinated edits: a Locale accessor with its key and default, a
            // no-argument overload, a row in getContents, and the same key in any other bundle
            // that should translate it.
            msg = getResourceBundle(locale).getString("DOUBLE_WEAVE_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Double-Weave-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String DOUBLE_WEAVE_MITCHELL()
    { 
        return DOUBLE_WEAVE_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SCRAMBLE_DOUBLE_WEAVE_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("SCRAMBLE_DOUBLE_WEAVE_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Scr.-Dbl-Wv-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SCRAMBLE_DOUBLE_WEAVE_MITCHELL()
    { 
        return SCRAMBLE_DOUBLE_WEAVE_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String EXPANDED_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("EXPANDED_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Expanded-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String EXPANDED_MITCHELL()
    { 
        return EXPANDED_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SCRAMBLE_EXPANDED_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("SCRAMBLE_EXPANDED_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Scramble-Expanded-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SCRAMBLE_EXPANDED_MITCHELL()
    { 
        return SCRAMBLE_EXPANDED_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String RELAIS_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("RELAIS_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Relais-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String RELAIS_MITCHELL()
    { 
        return RELAIS_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SCRAMBLE_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("SCRAMBLE_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Scramble-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SCRAMBLE_MITCHELL()
    { 
        return SCRAMBLE_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SCRAMBLE_RELAIS_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            // The key and the default need not share wording; here the key is spelled out while
            // the default is abbreviated. Lookups match only on the key.
            msg = getResourceBundle(locale).getString("SCRAMBLE_RELAIS_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Scr-Rel-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SCRAMBLE_RELAIS_MITCHELL()
    { 
        return SCRAMBLE_RELAIS_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String WEB_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("WEB_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Web-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String WEB_MITCHELL()
    { 
        return WEB_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SCRAMBLE_WEB_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("SCRAMBLE_WEB_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Scramble-Web-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SCRAMBLE_WEB_MITCHELL()
    { 
        return SCRAMBLE_WEB_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String MULTISITE_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            // The key is English while the default text is German. Code that compares movements
            // should use the key or the accessor, not the displayed text, because the text changes
            // with the locale.
            msg = getResourceBundle(locale).getString("MULTISITE_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Multisaal-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String MULTISITE_MITCHELL()
    { 
        return MULTISITE_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SCRAMBLE_MULTISITE_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("SCRAMBLE_MULTISITE_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Scr.-Multisaal-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SCRAMBLE_MULTISITE_MITCHELL()
    { 
        return SCRAMBLE_MULTISITE_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String RINGDANCE_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("RINGDANCE_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Ringdance-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String RINGDANCE_MITCHELL()
    { 
        return RINGDANCE_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SCRAMBLE_RINGDANCE_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("SCRAMBLE_RINGDANCE_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Scr.-Ringdance-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SCRAMBLE_RINGDANCE_MITCHELL()
    { 
        return SCRAMBLE_RINGDANCE_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String CLUB_TEAM(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("CLUB_TEAM");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Club-Team";
            //#END DEFAULT
        }
        return msg;
    }

    public static String CLUB_TEAM()
    { 
        // Like every no-argument overload, this form cannot choose a locale apart from the JVM
        // default. Code that serves several languages at once should call the Locale form.
        return CLUB_TEAM(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String TEAM_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("TEAM_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Team-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String TEAM_MITCHELL()
    { 
        return TEAM_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String DISPLACEMENT_MITCHELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("DISPLACEMENT_MITCHELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Versatz-Mitchell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String DISPLACEMENT_MITCHELL()
    { 
        return DISPLACEMENT_MITCHELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String STAGGER(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("STAGGER");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Stagger";
            //#END DEFAULT
        }
        return msg;
    }

    public static String STAGGER()
    { 
        return STAGGER(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String THURNER(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("THURNER");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Thurner";
            //#END DEFAULT
        }
        return msg;
    }

    public static String THURNER()
    { 
        return THURNER(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String FULL_MATCHES(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("FULL_MATCHES");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Vollkämpfe";
            //#END DEFAULT
        }
        return msg;
    }

    public static String FULL_MATCHES()
    { 
        return FULL_MATCHES(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String HALF_MATCHES(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("HALF_MATCHES");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Halbkämpfe";
            //#END DEFAULT
        }
        return msg;
    }

    public static String HALF_MATCHES()
    { 
        return HALF_MATCHES(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INTERWOVEN(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INTERWOVEN");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Interwoven";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INTERWOVEN()
    { 
        return INTERWOVEN(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INTERWOVEN_TEAM(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INTERWOVEN_TEAM");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Interwoven Team";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INTERWOVEN_TEAM()
    { 
        return INTERWOVEN_TEAM(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String FREE_TEAM_MOVEMENT(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("FREE_TEAM_MOVEMENT");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Freies Team-Movement";
            //#END DEFAULT
        }
        return msg;
    }

    public static String FREE_TEAM_MOVEMENT()
    { 
        return FREE_TEAM_MOVEMENT(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String PENTAGON_MATCH(Locale locale)
    { 
        String msg;
        try
        {
            // Here too the key and the default wording differ. Renaming the key means changing
            // this literal, the getContents row and other bundles together, while the text alone
            // can change freely.
            msg = getResourceBundle(locale).getString("PENTAGON_MATCH");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Sandkasten für 5 Teams";
            //#END DEFAULT
        }
        return msg;
    }

    public static String PENTAGON_MATCH()
    { 
        return PENTAGON_MATCH(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String EINZELMATCH(Locale locale)
    { 
        String msg;
        try
        {
            // Not all keys are English. This one and the TEAM_LIGA keys must stay exactly as
            // written, because bundles are matched by exact key string.
            msg = getResourceBundle(locale).getString("EINZELMATCH");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Einzelmatch";
            //#END DEFAULT
        }
        return msg;
    }

    public static String EINZELMATCH()
    { 
        return EINZELMATCH(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String TEAM_LIGA(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("TEAM_LIGA");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Teamliga";
            //#END DEFAULT
        }
        return msg;
    }

    public static String TEAM_LIGA()
    { 
        return TEAM_LIGA(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String TEAM_LIGA_MIT_SANDKASTEN(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("TEAM_LIGA_MIT_SANDKASTEN");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Teamliga mit Sandkasten";
            //#END DEFAULT
        }
        return msg;
    }

    public static String TEAM_LIGA_MIT_SANDKASTEN()
    { 
        return TEAM_LIGA_MIT_SANDKASTEN(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SWISS(Locale locale)
    { 
        String msg;
        try
        {
            // SWISS, SWISS_PLUS and the tooltip keys are separate entries. A bundle may translate
            // some of them and not others, and each missing one falls back to its own default
            // independently.
            msg = getResourceBundle(locale).getString("SWISS");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Swiss";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SWISS()
    { 
        return SWISS(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SWISS_PLUS(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("SWISS_PLUS");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Swiss+";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SWISS_PLUS()
    { 
        return SWISS_PLUS(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String SWISS_PLUS_TOOLTIP(Locale locale)
    { 
        String msg;
        try
        {
            // The embedded \n is part of the returned value, so this default comes back as two
            // lines. A translated value carries whatever line breaks its own bundle defines.
            msg = getResourceBundle(locale).getString("SWISS_PLUS_TOOLTIP");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Es werden Rundeneinteilungen berechnet, die Sackgassen vermeiden,\nso dass bis zum Turnierende zulässige Rundeneinteilungen berechnet werden können.";
            //#END DEFAULT
        }
        return msg;
    }

    public static String SWISS_PLUS_TOOLTIP()
    { 
        return SWISS_PLUS_TOOLTIP(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String ANTI_SWISS(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("ANTI_SWISS");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Anti-Swiss";
            //#END DEFAULT
        }
        return msg;
    }

    public static String ANTI_SWISS()
    { 
        return ANTI_SWISS(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String ANTI_SWISS_PLUS(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("ANTI_SWISS_PLUS");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Anti-Swiss+";
            //#END DEFAULT
        }
        return msg;
    }

    public static String ANTI_SWISS_PLUS()
    { 
        return ANTI_SWISS_PLUS(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String ANTI_SWISS_TOOLTIP(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("ANTI_SWISS_TOOLTIP");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Es wird angestrebt, die Führenden gegen Teilnehmer vom Tabellenende spielen zu lassen.";
            //#END DEFAULT
        }
        return msg;
    }

    public static String ANTI_SWISS_TOOLTIP()
    { 
        return ANTI_SWISS_TOOLTIP(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String ANTI_SWISS_PLUS_TOOLTIP(Locale locale)
    { 
        String msg;
        try
        {
            // This default has two \n separators and so spans three lines. Its first sentence
            // repeats ANTI_SWISS_TOOLTIP and its rest repeats SWISS_PLUS_TOOLTIP, but each is
            // stored as an independent string.
            msg = getResourceBundle(locale).getString("ANTI_SWISS_PLUS_TOOLTIP");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Es wird angestrebt, die Führenden gegen Teilnehmer vom Tabellenende spielen zu lassen.\nDabei werden Rundeneinteilungen berechnet, die Sackgassen vermeiden,\nso dass bis zum Turnierende zulässige Rundeneinteilungen berechnet werden können.";
            //#END DEFAULT
        }
        return msg;
    }

    public static String ANTI_SWISS_PLUS_TOOLTIP()
    { 
        return ANTI_SWISS_PLUS_TOOLTIP(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String DANISH(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("DANISH");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Dänisch";
            //#END DEFAULT
        }
        return msg;
    }

    public static String DANISH()
    { 
        return DANISH(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String ANTI_DANISH(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("ANTI_DANISH");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Anti-Dänisch";
            //#END DEFAULT
        }
        return msg;
    }

    public static String ANTI_DANISH()
    { 
        return ANTI_DANISH(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INDIVIDUAL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL()
    { 
        return INDIVIDUAL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL_2_LINIEN(Locale locale)
    { 
        String msg;
        try
        {
            // The line count appears only in the key and the text; there is no parameterised
            // lookup. Counts 2 to 5 each have their own key, and a count without an accessor, such
            // as 6, has no name here.
            msg = getResourceBundle(locale).getString("INDIVIDUAL_2_LINIEN");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual 2 Linien";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL_2_LINIEN()
    { 
        return INDIVIDUAL_2_LINIEN(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL_3_LINIEN(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INDIVIDUAL_3_LINIEN");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual 3 Linien";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL_3_LINIEN()
    { 
        return INDIVIDUAL_3_LINIEN(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL_4_LINIEN(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INDIVIDUAL_4_LINIEN");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual 4 Linien";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL_4_LINIEN()
    { 
        return INDIVIDUAL_4_LINIEN(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL_5_LINIEN(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INDIVIDUAL_5_LINIEN");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual 5 Linien";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL_5_LINIEN()
    { 
        return INDIVIDUAL_5_LINIEN(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL_BAROMETER(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INDIVIDUAL_BAROMETER");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual Barometer";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL_BAROMETER()
    { 
        return INDIVIDUAL_BAROMETER(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL_HOWELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INDIVIDUAL_HOWELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual Howell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL_HOWELL()
    { 
        return INDIVIDUAL_HOWELL(Locale.getDefault());
    }

    
    /**
     * message key
     */
    public static String INDIVIDUAL_INTERWOVEN_HOWELL(Locale locale)
    { 
        String msg;
        try
        {
            msg = getResourceBundle(locale).getString("INDIVIDUAL_INTERWOVEN_HOWELL");
        }
        catch (MissingResourceException mre)
        {
            //#BEGIN DEFAULT
            msg = "Individual Interwoven Howell";
            //#END DEFAULT
        }
        return msg;
    }

    public static String INDIVIDUAL_INTERWOVEN_HOWELL()
    { 
        // The last pair follows the same pattern as all the others: the Locale form does the
        // lookup, and this form only supplies the default locale.
        return INDIVIDUAL_INTERWOVEN_HOWELL(Locale.getDefault());
    }

    
    /**
     * Returns the whole bundle for the current default locale. Unlike the name accessors, it has
     * no fallback and lets MissingResourceException escape.
     */
    public static final ResourceBundle getResourceBundle()
    { 
        return getResourceBundle(Locale.getDefault());
    }

    /**
     * Resolves the bundle in at most two attempts. The first uses the loader from classLoader()
     * and ResourceBundleControl's control. If that throws MissingResourceException and a loader is
     * cached in the classLoader field, a second attempt uses the getBundle overload without a
     * loader. Otherwise the exception propagates.
     */
    public static final ResourceBundle getResourceBundle(Locale locale)
    {
        try
        {
            // The base name has no package prefix, so which class or properties file answers
            // depends on the loader and on the control's naming rules, not on this class's
            // package.
            return ResourceBundle.getBundle("MovementNames", locale, classLoader(), ResourceBundleControl.getControl());
        }
        catch (MissingResourceException mre)
        {
            // The field is non-null only when some classLoader() call found the
            // ResourceBundleClassLoader property set. When it is null, the first attempt already
            // used this class's own loader, so the exception is rethrown rather than retried.
            if (classLoader != null)
            {
                // Without an explicit loader, getBundle uses the calling code's loader, which
                // belongs to this class. A MissingResourceException from this attempt propagates
                // to the caller.
                return ResourceBundle.getBundle("MovementNames", locale, ResourceBundleControl.getControl());
            }
            else
            {
                // Rethrowing the original exception lets each name accessor catch it and return
                // its default.
                throw mre;
            }
        }
    }

    /**
     * ListResourceBundle calls this when the contents are first needed and keeps the pairs in its
     * own map, so the new array built here is not rebuilt on every lookup. Each row is a key
     * followed by its value. If a key repeats, the later row's value wins, and a null key or value
     * makes loading fail with NullPointerException.
     */
    @Override
    protected final Object[][] getContents()
    {
        // These texts take effect only when getBundle resolves to this class, or to a bundle whose
        // parent chain includes it. Otherwise the accessors rely on their own catch literals, so a
        // changed default should be changed in both places.
        return new Object[][] 
        {
            { "FREE_COMBINATION", "Freie Kombination" },
            { "COMBI", "Kombi" },
            { "HOWELL", "Howell" },
            { "HOWELL_HANNER", "Howell (Hanner)" },
            { "HOWELL_FSB", "Howell (FSB)" },
            { "HOWELL_PELMETRA", "Howell (Kestrelsoft)" },
            { "BAROMETER_HOWELL_HANNER", "Barometer-Howell (Hanner)" },
            { "BAROMETER_HOWELL", "Barometer-Howell" },
            { "INTERWOVEN_HOWELL", "Interwoven-Howell" },
            { "INTERWOVEN_HOWELL_KOMBI", "Interwoven-Howell (für Kombi)" },
            { "BALANCED_HOWELL", "Balanced Howell" },
            { "MITCHELL", "Mitchell" },
            { "BAROMETER_MITCHELL", "Barometer-Mitchell" },
            { "DOUBLE_WEAVE_MITCHELL", "Double-Weave-Mitchell" },
            { "SCRAMBLE_DOUBLE_WEAVE_MITCHELL", "Scr.-Dbl-Wv-Mitchell" },
            { "EXPANDED_MITCHELL", "Expanded-Mitchell" },
            { "SCRAMBLE_EXPANDED_MITCHELL", "Scramble-Expanded-Mitchell" },
            { "RELAIS_MITCHELL", "Relais-Mitchell" },
            { "SCRAMBLE_MITCHELL", "Scramble-Mitchell" },
            { "SCRAMBLE_RELAIS_MITCHELL", "Scr-Rel-Mitchell" },
            { "WEB_MITCHELL", "Web-Mitchell" },
            { "SCRAMBLE_WEB_MITCHELL", "Scramble-Web-Mitchell" },
            { "MULTISITE_MITCHELL", "Multisaal-Mitchell" },
            { "SCRAMBLE_MULTISITE_MITCHELL", "Scr.-Multisaal-Mitchell" },
            { "RINGDANCE_MITCHELL", "Ringdance-Mitchell" },
            { "SCRAMBLE_RINGDANCE_MITCHELL", "Scr.-Ringdance-Mitchell" },
            { "CLUB_TEAM", "Club-Team" },
            { "TEAM_MITCHELL", "Team-Mitchell" },
            { "DISPLACEMENT_MITCHELL", "Versatz-Mitchell" },
            { "STAGGER", "Stagger" },
            { "THURNER", "Thurner" },
            { "FULL_MATCHES", "Vollkämpfe" },
            { "HALF_MATCHES", "Halbkämpfe" },
            { "INTERWOVEN", "Interwoven" },
            { "INTERWOVEN_TEAM", "Interwoven Team" },
            { "FREE_TEAM_MOVEMENT", "Freies Team-Movement" },
            { "PENTAGON_MATCH", "Sandkasten für 5 Teams" },
            { "EINZELMATCH", "Einzelmatch" },
            { "TEAM_LIGA", "Teamliga" },
            { "TEAM_LIGA_MIT_SANDKASTEN", "Teamliga mit Sandkasten" },
            { "SWISS", "Swiss" },
            { "SWISS_PLUS", "Swiss+" },
            { "SWISS_PLUS_TOOLTIP", "Es werden Rundeneinteilungen berechnet, die Sackgassen vermeiden,\nso dass bis zum Turnierende zulässige Rundeneinteilungen berechnet werden können." },
            { "ANTI_SWISS", "Anti-Swiss" },
            { "ANTI_SWISS_PLUS", "Anti-Swiss+" },
            { "ANTI_SWISS_TOOLTIP", "Es wird angestrebt, die Führenden gegen Teilnehmer vom Tabellenende spielen zu lassen." },
            { "ANTI_SWISS_PLUS_TOOLTIP", "Es wird angestrebt, die Führenden gegen Teilnehmer vom Tabellenende spielen zu lassen.\nDabei werden Rundeneinteilungen berechnet, die Sackgassen vermeiden,\nso dass bis zum Turnierende zulässige Rundeneinteilungen berechnet werden können." },
            { "DANISH", "Dänisch" },
            { "ANTI_DANISH", "Anti-Dänisch" },
            { "INDIVIDUAL", "Individual" },
            { "INDIVIDUAL_2_LINIEN", "Individual 2 Linien" },
            { "INDIVIDUAL_3_LINIEN", "Individual 3 Linien" },
            { "INDIVIDUAL_4_LINIEN", "Individual 4 Linien" },
            { "INDIVIDUAL_5_LINIEN", "Individual 5 Linien" },
            { "INDIVIDUAL_BAROMETER", "Individual Barometer" },
            { "INDIVIDUAL_HOWELL", "Individual Howell" },
            { "INDIVIDUAL_INTERWOVEN_HOWELL", "Individual Interwoven Howell" }
        };
    }

    /**
     * Chooses the loader for the first getBundle attempt. While nothing is cached, it reads the
     * ResourceBundleClassLoader system property, which names a ClassLoader subclass to
     * instantiate. Once that has been tried, the result, or this class's loader on failure, is
     * stored and returned without reading the property again. With the property unset nothing is
     * stored, so setting it later still takes effect on the next call.
     */
    private static final ClassLoader classLoader()
    {
        if (classLoader != null)
        {
            return classLoader;
        }

        // Example: with the property set to the fully qualified name of a ClassLoader subclass
        // that has a public no-argument constructor, the first call creates one instance, and
        // every later call returns that same instance.
        String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
        if (classLoaderProperty != null)
        {
            try
            {
                // asSubclass throws ClassCastException when the named class is not a ClassLoader.
                // The catch below turns that into the fallback loader, as it does for a class that
                // Class.forName cannot find.
                Class<? extends ClassLoader> classLoaderClass =
                        Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
                // Needs an accessible no-argument constructor; a missing one, or a constructor
                // that throws, ends in the catch. Errors such as a failed static initialiser are
                // not Exceptions and are not caught here.
                classLoader = classLoaderClass.newInstance();
            }
            catch (Exception e)
            {
                // Caching the fallback means a bad property value is tried only once. Later calls
                // return this loader directly, and getResourceBundle, seeing a non-null field,
                // will also make its second attempt.
                classLoader = MovementNames.class.getClassLoader();
            }
            return classLoader;
        }

        // This loader is not stored in the field, which keeps the field null and tells
        // getResourceBundle to rethrow rather than retry.
        return MovementNames.class.getClassLoader();
    }
}
