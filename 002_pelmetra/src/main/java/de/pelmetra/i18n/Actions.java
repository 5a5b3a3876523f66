/*
 * Supplies the labels of general actions (add, hide, print, remove, select, show) as strings, for
 * a given locale or the default one. Each accessor looks its key up in the bundle named "Actions",
 * which getResourceBundle loads with the loader from classLoader() and the shared
 * ResourceBundleControl. A German built-in text is returned when the lookup fails. getContents
 * lists the same keys with the same German texts, so a key or text changed in one place must be
 * changed in the other too.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte für Aktionen und Schaltflächen
 */
public class Actions extends ListResourceBundle {

	/**
	 * Cached loader, set only once the ResourceBundleClassLoader property has been read. It stays
	 * null while that property is unset.
	 */
	private static ClassLoader classLoader;

	public static String ADD(Locale locale) {
		String msg;
		// getResourceBundle is called inside the try, so a bundle that cannot be found at all also
		// ends in the fallback text instead of an exception.
		try {
			msg = getResourceBundle(locale).getString("ADD");
		} catch(MissingResourceException e) {
			msg = "Hinzufügen";
		}
		return msg;
	}
	public static String ADD() {
		return ADD(Locale.getDefault());
	}

	public static String HIDE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HIDE");
		} catch(MissingResourceException e) {
			msg = "Ausblenden";
		}
		return msg;
	}
	public static String HIDE() {
		return HIDE(Locale.getDefault());
	}

	public static String PRINT_ALL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_ALL");
		} catch(MissingResourceException e) {
			msg = "Alle drucken";
		}
		return msg;
	}
	public static String PRINT_ALL() {
		return PRINT_ALL(Locale.getDefault());
	}

	public static String PRINT_SEVERAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT_SEVERAL");
		} catch(MissingResourceException e) {
			msg = "Mehrere drucken ...";
		}
		return msg;
	}
	public static String PRINT_SEVERAL() {
		return PRINT_SEVERAL(Locale.getDefault());
	}

	public static String REMOVE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("REMOVE");
		} catch(MissingResourceException e) {
			msg = "Entfernen";
		}
		return msg;
	}
	public static String REMOVE() {
		return REMOVE(Locale.getDefault());
	}

	public static String RESET_SELECTION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESET_SELECTION");
		} catch(MissingResourceException e) {
			msg = "Auswahl zurücksetzen";
		}
		return msg;
	}
	public static String RESET_SELECTION() {
		return RESET_SELECTION(Locale.getDefault());
	}

	public static String SELECT(Locale locale) {
		// SELECT has no key in this bundle; its text comes from the util Basic class.
		return de.pelmetra.util.i18n.Basic.SELECT(locale);
	}
	public static String SELECT() {
		return SELECT(Locale.getDefault());
	}

	public static String SELECT_ALL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT_ALL");
		} catch(MissingResourceException e) {
			msg = "Alle auswählen";
		}
		return msg;
	}
	public static String SELECT_ALL() {
		return SELECT_ALL(Locale.getDefault());
	}

	public static String SHOW(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SHOW");
		} catch(MissingResourceException e) {
			msg = "Anzeigen";
		}
		return msg;
	}
	public static String SHOW() {
		return SHOW(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// The first attempt uses classLoader(). If it fails and a configured loader is cached,
			// a second lookup is made without an explicit loader; otherwise the exception is
			// passed on to the caller.
			return ResourceBundle.getBundle("Actions", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("Actions", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		return new Object[][] {
			{ "ADD", "Hinzufügen" },
			{ "HIDE", "Ausblenden" },
			{ "PRINT_ALL", "Alle drucken" },
			{ "PRINT_SEVERAL", "Mehrere drucken ..." },
			{ "REMOVE", "Entfernen" },
			{ "RESET_SELECTION", "Auswahl zurücksetzen" },
			{ "SELECT_ALL", "Alle auswählen" },
			{ "SHOW", "Anzeigen" },
		};
	}

	/**
	 * Creates the class named by the system property through its no-argument constructor and
	 * caches the instance. Any failure, such as an unknown class or one that does not extend
	 * ClassLoader, caches this class's own loader instead. Without the property nothing is cached,
	 * so the property is read again on every call.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					classLoader = Actions.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Actions.class.getClassLoader();
			}
		}
	}
}
