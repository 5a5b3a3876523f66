/*
 * Supplies localized names for ten colours and for the word "colour". Each accessor reads its key
 * from the "Colours" resource bundle for a given or default locale and returns a hard-coded German
 * word when the lookup fails. getResourceBundle picks a loader through classLoader(), which can
 * come from the ResourceBundleClassLoader system property and is then cached in a static field. If
 * the bundle cannot be found with that configured loader, the lookup is repeated without one.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * getContents repeats the German fallbacks, so a bundle built from this class gives the same words
 * as the catch branches in the accessors.
 */
public class Colours extends java.util.ListResourceBundle {

    /**
     * @return Farbe
     */
    public static String COLOUR(final java.util.Locale locale) {
        try {
            // The bundle is requested on every call. A failure to find either the bundle or the
            // key ends in the catch, so this method never throws MissingResourceException.
            return getResourceBundle(locale).getString("COLOUR");
        } catch (MissingResourceException e) {
            return "Farbe";
        }
    }
    
    /**
     * @return Farbe
     */
    public static String COLOUR() {
        // The no-argument form reads Locale.getDefault() each time instead of fixing the locale
        // when the class loads.
        return COLOUR(java.util.Locale.getDefault());
    }
    
    /** 
     * @return Rot
     */
    public static String RED(final java.util.Locale locale) {
        try {
            // The key string must match an entry in getContents and in any external bundle. A typo
            // here silently yields the fallback instead of an error.
            return getResourceBundle(locale).getString("RED");
        } catch (MissingResourceException e) {
            return "Rot";
        }
    }
    
    /** 
     * @return Rot
     */
    public static String RED() {
        return RED(java.util.Locale.getDefault());
    }
    
    /** 
     * @return Grün
     */
    public static String GREEN(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("GREEN");
        } catch (MissingResourceException e) {
            return "Grün";
        }
    }
    
    /** 
     * @return Grün
     */
    public static String GREEN() {
        return GREEN(java.util.Locale.getDefault());
    }
    
    /**
     * @return Blau
     */
    public static String BLUE(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("BLUE");
        } catch (MissingResourceException e) {
            return "Blau";
        }
    }
    
    /**
     * @return Blau
     */
    public static String BLUE() {
        return BLUE(java.util.Locale.getDefault());
    }
    
    /**
     * @return Weiß
     */
    public static String WHITE(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("WHITE");
        } catch (MissingResourceException e) {
            // The fallback contains a non-ASCII letter, so the source file's encoding must be read
            // correctly at compile time for this text to stay intact.
            return "Weiß";
        }
    }
    
    /**
     * @return Weiß
     */
    public static String WHITE() {
        return WHITE(java.util.Locale.getDefault());
    }
    
    /** 
     * @return Gelb
     */
    public static String YELLOW(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("YELLOW");
        } catch (MissingResourceException e) {
            return "Gelb";
        }
    }
    
    /** 
     * @return Gelb
     */
    public static String YELLOW() {
        return YELLOW(java.util.Locale.getDefault());
    }
    
    /**
     * @return Orange
     */
    public static String ORANGE(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("ORANGE");
        } catch (MissingResourceException e) {
            return "Orange";
        }
    }
    
    /**
     * @return Orange
     */
    public static String ORANGE() {
        return ORANGE(java.util.Locale.getDefault());
    }
    
    /**
     * @return Pink
     */
    public static String PINK(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("PINK");
        } catch (MissingResourceException e) {
            return "Pink";
        }
    }
    
    /**
     * @return Pink
     */
    public static String PINK() {
        return PINK(java.util.Locale.getDefault());
    }
    
    /** 
     * @return Grau
     */
    public static String GREY(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("GREY");
        } catch (MissingResourceException e) {
            return "Grau";
        }
    }
    
    /** 
     * @return Grau
     */
    public static String GREY() {
        return GREY(java.util.Locale.getDefault());
    }
    
    /** 
     * @return Schwarz
     */
    public static String BLACK(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("BLACK");
        } catch (MissingResourceException e) {
            return "Schwarz";
        }
    }
    
    /** 
     * @return Schwarz
     */
    public static String BLACK() {
        return BLACK(java.util.Locale.getDefault());
    }
    
    /**
     * Convenience form for callers that need the whole bundle, for example to read several keys at
     * once, rather than one of the accessors.
     */
    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }
    
    public final static ResourceBundle getResourceBundle(final java.util.Locale locale) {
        try {
            // The loader chosen by classLoader() and the Control from ResourceBundleControl
            // together decide where the "Colours" bundle is searched for.
            return ResourceBundle.getBundle("Colours", locale,
                    classLoader(),
                    ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            // A non-null field means a loader was configured through the system property. Only
            // then is a second lookup without that loader tried. With no configured loader the
            // first failure is final and is rethrown.
            if (classLoader != null) {
                return ResourceBundle.getBundle("Colours", locale,
                        ResourceBundleControl.getControl());
            } else {
                throw e;
            }
        }
    }
    
    /**
     * Key order in the array does not matter for lookups, but each key must appear only once.
     */
    @Override
    protected final Object[][] getContents() {
        return new Object[][]{
            {
                "COLOUR", "Farbe"
            }, {
                "RED", "Rot"
            }, {
                "GREEN", "Grün"
            }, {
                "BLUE", "Blau"
            }, {
                "WHITE", "Weiß"
            }, {
                "YELLOW", "Gelb"
            }, {
                "ORANGE", "Orange"
            }, {
                "PINK", "Pink"
            }, {
                "GREY", "Grau"
            }, {
                "BLACK", "Schwarz"
            }
        };
    }
    
    /**
     * Static cache for the configured loader, shared by all lookups in this class and set at most
     * once per successful property read.
     */
    private static ClassLoader classLoader = null;
    
    private final static ClassLoader classLoader() {
        if (classLoader != null) {
            return classLoader;
        }
       
        // The property holds a fully qualified class name. When it is absent the method falls
        // through to this class's own loader without caching it.
        final String cl = java.lang.System.getProperty("ResourceBundleClassLoader");
        if (cl != null) {
            try {
                final java.lang.Class<? extends ClassLoader> clazz = java.lang.Class.forName(cl)
                        .asSubclass(java.lang.ClassLoader.class);
                // newInstance needs a public no-argument constructor. Any exception here,
                // including a class that is not a ClassLoader, replaces the configured loader with
                // this class's own loader, which is then cached.
                classLoader = clazz.newInstance();
            } catch (Exception e) {
                classLoader = Colours.class.getClassLoader();
            }
            return classLoader;
        }
        
        // Returned on each call while the property is unset, so setting the property later still
        // switches the loader on the next lookup.
        return Colours.class.getClassLoader();
    }
}
