/*
 * Supplies localized display strings for the BridgePhone integration by looking up each key in the
 * "BridgePhone" resource bundle for a given or default locale, and returns a hard-coded text when
 * the key or bundle cannot be found. The composite messages at the top pass these names into
 * formatting methods of the Bridgemate class. Every lookup goes through getResourceBundle, which
 * asks classLoader() for the loader to use and, when a configured loader fails, retries with the
 * default lookup. The configured loader is cached in one static field shared by all lookups of
 * this class.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The class is also a ListResourceBundle, and getContents holds the same keys and texts as the
 * fallbacks in the accessors below.
 */
public class BridgePhone extends java.util.ListResourceBundle {
    
    public static String BRIDGEPHONE_SETTINGS() {
        return Bridgemate.SETTINGS_OF(BRIDGEPHONE());
    }
    
    public static String CRASH_WIZARD_RECOVER() {
        final String name = BRIDGEPHONE();
        // The break-fix label is wrapped in literal double quotes before being passed on, so the
        // recovery message shows it quoted.
        final String breakfix = "\"" + Bridgemate.BREAK_FIX() + "\"";
        return Bridgemate.CRASH_WIZARD_RECOVER(name, breakfix);
    }
    
    public static String BP_START_SUCCESS() {
        return Bridgemate.START_SUCCESS(BPCS());
    }
    
    public static String BP_START_FAIL() {
        return Bridgemate.START_FAIL(BPCS());
    }
    
    public static String BP_START() {
        return Bridgemate.START(BPCS());
    }
    
    public static String BP_START_TITLE() {
        return Bridgemate.START_TITLE(BPCS());
    }
    
    public static String LOCALIZE_BPCS() {
        // With the default texts the argument becomes the control software name followed by the
        // executable name in parentheses.
        return Bridgemate.LOCALIZE_PROGRAM(BPCS() + " (PCBridgePhone.exe)");
    }
    
    /**
     * @return BridgePhone
     */
    public static String BRIDGEPHONE(final java.util.Locale locale) {
        try {
            // A missing key, or a missing bundle rethrown by getResourceBundle, both land in the
            // catch below, so callers always receive a string rather than this exception.
            return getResourceBundle(locale).getString("BRIDGEPHONE");
        } catch (MissingResourceException e) {
            return "BridgePhone";
        }
    }
    
    
    /**
     * @return BridgePhone
     */
    public static String BRIDGEPHONE() {
        // The default locale is read on every call, so a later Locale.setDefault changes what
        // later calls return.
        return BRIDGEPHONE(java.util.Locale.getDefault());
    }
    
    
    /**
     * @return BridgePhone Control Software
     */
    public static String BPCS(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("BPCS");
        } catch (MissingResourceException e) {
            return "BridgePhone Control Software";
        }
    }
    
    
    /**
     * @return BridgePhone Control Software
     */
    public static String BPCS() {
        return BPCS(java.util.Locale.getDefault());
    }
    
    
    /**
     * @return BridgePhone - Wichtige Mitteilung!
     */
    public static String BRIDGEPHONE_DEPRECATION_TITLE(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("BRIDGEPHONE_DEPRECATION_TITLE");
        } catch (MissingResourceException e) {
            return "BridgePhone - Wichtige Mitteilung!";
        }
    }
    
    
    /**
     * @return BridgePhone - Wichtige Mitteilung!
     */
    public static String BRIDGEPHONE_DEPRECATION_TITLE() {
        return BRIDGEPHONE_DEPRECATION_TITLE(java.util.Locale.getDefault());
    }
    
    
    /**
     * @return the notice that BridgePhone support is planned to end
     */
    public static String BRIDGEPHONE_DEPRECATION(final java.util.Locale locale) {
        try {
            return getResourceBundle(locale).getString("BRIDGEPHONE_DEPRECATION");
        } catch (MissingResourceException e) {
            // The multi-line notice keeps its embedded line breaks, so callers showing it should
            // allow several lines.
            return "Achtung! Es ist geplant, die Unterstützung von BridgePhone mit der nächsten PelmeTra-Version einzustellen.\nBitte prüfen Sie die kostenfreien Alternativen TabScore und BridgeTab.\nSollten Sie weiterhin PelmeTra mit BridgePhone nutzen wollen, informieren Sie bitte den PelmeTra-Support\nper E-Mail: support@vendor.example";
        }
    }
    
    
    /**
     * @return the notice that BridgePhone support is planned to end
     */
    public static String BRIDGEPHONE_DEPRECATION() {
        return BRIDGEPHONE_DEPRECATION(java.util.Locale.getDefault());
    }
    
    
    public static final ResourceBundle getResourceBundle() {
        return getResourceBundle(Locale.getDefault());
    }
    
    
    public final static ResourceBundle getResourceBundle(final java.util.Locale locale) {
        try {
            // The first attempt uses the loader from classLoader() together with the shared
            // Control from ResourceBundleControl.
            return ResourceBundle.getBundle("BridgePhone", locale,
                    classLoader(),
                    ResourceBundleControl.getControl());
        } catch (MissingResourceException e) {
            // The field is non-null only after the ResourceBundleClassLoader property was read, so
            // the retry without an explicit loader happens only when a configured loader failed to
            // find the bundle. Otherwise the original exception goes back to the caller.
            if (classLoader != null) {
                return ResourceBundle.getBundle("BridgePhone", locale,
                        ResourceBundleControl.getControl());
            } else {
                throw e;
            }
        }
    }
    
    
    /**
     * These pairs are the contents served when this class itself is loaded as the bundle.
     */
    @Override
    protected final Object[][] getContents() {
        return new Object[][]{
            {
                "BRIDGEPHONE", "BridgePhone"
            }, {
                "BPCS", "BridgePhone Control Software"
            }, {
                "BRIDGEPHONE_DEPRECATION_TITLE", "BridgePhone - Wichtige Mitteilung!"
            }, {
                "BRIDGEPHONE_DEPRECATION", "Achtung! Es ist geplant, die Unterstützung von BridgePhone mit der nächsten PelmeTra-Version einzustellen.\nBitte prüfen Sie die kostenfreien Alternativen TabScore und BridgeTab.\nSollten Sie weiterhin PelmeTra mit BridgePhone nutzen wollen, informieren Sie bitte den PelmeTra-Support\nper E-Mail: support@vendor.example"
            }
        };
    }
    
    /**
     * Holds the loader built from the system property. It stays null while the property is unset.
     */
    private static ClassLoader classLoader = null;
    
    
    private final static ClassLoader classLoader() {
        if (classLoader != null) {
            return classLoader;
        }
        
        final String cl = java.lang.System.getProperty("ResourceBundleClassLoader");
        if (cl != null) {
            try {
                // The named class must extend ClassLoader and have a usable no-argument
                // constructor. A ClassCastException from asSubclass or any instantiation error
                // falls back to this class's own loader, and that loader is then cached as well.
                final java.lang.Class<? extends ClassLoader> clazz = java.lang.Class.forName(cl)
                        .asSubclass(java.lang.ClassLoader.class);
                classLoader = clazz.newInstance();
            } catch (Exception e) {
                classLoader = BridgePhone.class.getClassLoader();
            }
            return classLoader;
        }
        
        // Nothing is cached on this path, so the property is checked again on each call and can
        // still take effect if it is set later.
        return BridgePhone.class.getClassLoader();
    }
}
