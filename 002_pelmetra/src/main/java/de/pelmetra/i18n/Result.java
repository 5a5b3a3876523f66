/*
 * Supplies result-related texts (result, standings, rank, upvaluation) for a given or the default
 * locale. It works exactly like the player texts: each accessor reads one key from the "Result"
 * bundle, which comes from getResourceBundle with a class loader picked and cached by
 * classLoader(). A missing bundle or key becomes the built-in German literal, and getContents
 * repeats those literals.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte zu Ergebnissen
 */
public class Result extends ListResourceBundle {

	/**
	 * Cached once the "ResourceBundleClassLoader" property is present, and separate from the cache
	 * of the player texts, so each class resolves the property on its own.
	 */
	private static ClassLoader classLoader;

	/**
	 * MissingResourceException from the bundle or the key is caught, so a failed lookup yields
	 * "Ergebnis" instead of an exception; the accessors below differ only in key and literal.
	 */
	public static String RESULT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULT");
		} catch(MissingResourceException e) {
			msg = "Ergebnis";
		}
		return msg;
	}
	public static String RESULT() {
		return RESULT(Locale.getDefault());
	}

	public static String RESULTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RESULTS");
		} catch(MissingResourceException e) {
			msg = "Ergebnisse";
		}
		return msg;
	}
	public static String RESULTS() {
		return RESULTS(Locale.getDefault());
	}

	public static String INTERMEDIATE_RESULT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INTERMEDIATE_RESULT");
		} catch(MissingResourceException e) {
			msg = "Zwischenstand";
		}
		return msg;
	}
	public static String INTERMEDIATE_RESULT() {
		return INTERMEDIATE_RESULT(Locale.getDefault());
	}

	public static String NO_FINAL_RESULT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_FINAL_RESULT");
		} catch(MissingResourceException e) {
			msg = "Noch kein Endergebnis";
		}
		return msg;
	}
	public static String NO_FINAL_RESULT() {
		return NO_FINAL_RESULT(Locale.getDefault());
	}

	public static String RANK(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("RANK");
		} catch(MissingResourceException e) {
			msg = "Rang";
		}
		return msg;
	}
	public static String RANK() {
		return RANK(Locale.getDefault());
	}

	public static String UPVALUATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UPVALUATION");
		} catch(MissingResourceException e) {
			msg = "Aufwertung";
		}
		return msg;
	}
	public static String UPVALUATION() {
		return UPVALUATION(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Result", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// Retries without an explicit loader only when the property was set; otherwise the
			// failure is rethrown and the accessor falls back to German.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Result", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Keep these values identical to the accessors' fallback literals, since either may be
		// shown.
		return new Object[][] {
			{ "RESULT", "Ergebnis" },
			{ "RESULTS", "Ergebnisse" },
			{ "INTERMEDIATE_RESULT", "Zwischenstand" },
			{ "NO_FINAL_RESULT", "Noch kein Endergebnis" },
			{ "RANK", "Rang" },
			{ "UPVALUATION", "Aufwertung" },
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			// Same selection as for the player texts: an instantiable ClassLoader subclass named
			// by the property, otherwise this class's own loader, which is cached only when the
			// property exists.
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					classLoader = Result.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Result.class.getClassLoader();
			}
		}
	}
}
