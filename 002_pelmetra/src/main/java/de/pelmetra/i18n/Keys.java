/*
 * Supplies the characters typed to enter each suit, read per locale from the Keys bundle with a
 * built-in letter as fallback. Every accessor goes through getResourceBundle, which searches with
 * the loader from classLoader() and retries once without it. isKeyIgnoreCase compares a typed
 * character against one of these strings.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Tastenbelegungen, z.B. die Farbtasten für die Eingabe des Ausspiels
 */
public class Keys extends ListResourceBundle {

	/**
	 * Holds a loader only once the ResourceBundleClassLoader property has been seen; it stays null
	 * while that property is unset.
	 */
	private static ClassLoader classLoader;

	public static String KEY_SPADES(Locale locale) {
		String msg;
		try {
			// Catches both a missing bundle and a missing key, so callers always get a letter; the
			// fallback equals the KEY_SPADES entry in getContents.
			msg = getResourceBundle(locale).getString("KEY_SPADES");
		} catch(MissingResourceException e) {
			msg = "P";
		}
		return msg;
	}
	public static String KEY_SPADES() {
		return KEY_SPADES(Locale.getDefault());
	}

	public static String KEY_HEARTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KEY_HEARTS");
		} catch(MissingResourceException e) {
			msg = "C";
		}
		return msg;
	}
	public static String KEY_HEARTS() {
		return KEY_HEARTS(Locale.getDefault());
	}

	public static String KEY_DIAMONDS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KEY_DIAMONDS");
		} catch(MissingResourceException e) {
			msg = "K";
		}
		return msg;
	}
	public static String KEY_DIAMONDS() {
		return KEY_DIAMONDS(Locale.getDefault());
	}

	public static String KEY_CLUBS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("KEY_CLUBS");
		} catch(MissingResourceException e) {
			msg = "T";
		}
		return msg;
	}
	public static String KEY_CLUBS() {
		return KEY_CLUBS(Locale.getDefault());
	}

	/**
	 * True only for a one-character key equal to keyChar ignoring case, e.g. "P" with 'p'; a
	 * longer key never matches and a null key throws NullPointerException.
	 */
	public static boolean isKeyIgnoreCase(String key, char keyChar) {
		return key.equalsIgnoreCase(String.valueOf(keyChar));
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Keys", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// Retries with the caller-based default loader only when the property path ran;
			// otherwise the failure reaches the accessor, which falls back.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Keys", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		return new Object[][] {
			{ "KEY_SPADES", "P" },
			{ "KEY_HEARTS", "C" },
			{ "KEY_DIAMONDS", "K" },
			{ "KEY_CLUBS", "T" },
		};
	}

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
					classLoader = Keys.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Keys.class.getClassLoader();
			}
		}
	}
}
