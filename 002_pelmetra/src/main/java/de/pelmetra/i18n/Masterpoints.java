/*
 * Returns texts for masterpoint and club-point reports by key from the Masterpoints bundle,
 * falling back to built-in German strings when the bundle or key is missing. Each accessor calls
 * getResourceBundle, which takes its search loader from classLoader() and may retry without it.
 * The no-argument overloads pass the default locale as it is at call time.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte zu Masterpunkten und Clubpunkten
 */
public class Masterpoints extends ListResourceBundle {

	/**
	 * Set by classLoader() only when the ResourceBundleClassLoader system property exists, either
	 * to the named loader or, if creating it fails, to this class's loader.
	 */
	private static ClassLoader classLoader;

	public static String GUEST_COLLECTORS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("GUEST_COLLECTORS");
		} catch(MissingResourceException e) {
			msg = "Gastsammler";
		}
		return msg;
	}
	public static String GUEST_COLLECTORS() {
		return GUEST_COLLECTORS(Locale.getDefault());
	}

	public static String NO_POINTS_IN_SUMMATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO_POINTS_IN_SUMMATION");
		} catch(MissingResourceException e) {
			// Same text as the NO_POINTS_IN_SUMMATION entry of getContents; the two copies must be
			// edited together to stay identical.
			msg = "Die Abrechnung enthält keine Punkte.";
		}
		return msg;
	}
	public static String NO_POINTS_IN_SUMMATION() {
		return NO_POINTS_IN_SUMMATION(Locale.getDefault());
	}

	public static String WITHOUT_POINTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WITHOUT_POINTS");
		} catch(MissingResourceException e) {
			msg = "ohne Punktevergabe";
		}
		return msg;
	}
	public static String WITHOUT_POINTS() {
		return WITHOUT_POINTS(Locale.getDefault());
	}

	public static String TOURNAMENT_WITHOUT_POINTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TOURNAMENT_WITHOUT_POINTS");
		} catch(MissingResourceException e) {
			msg = "Turnier ohne Punktevergabe";
		}
		return msg;
	}
	public static String TOURNAMENT_WITHOUT_POINTS() {
		return TOURNAMENT_WITHOUT_POINTS(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Masterpoints", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// A non-null field means a loader came from the property, so a second search with the
			// caller's loader is worth trying; with no property the exception is rethrown.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Masterpoints", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		return new Object[][] {
			{ "GUEST_COLLECTORS", "Gastsammler" },
			{ "NO_POINTS_IN_SUMMATION", "Die Abrechnung enthält keine Punkte." },
			{ "WITHOUT_POINTS", "ohne Punktevergabe" },
			{ "TOURNAMENT_WITHOUT_POINTS", "Turnier ohne Punktevergabe" },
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
					// newInstance needs an accessible no-argument constructor; any exception here,
					// including ClassNotFoundException or the ClassCastException from asSubclass,
					// falls back to this class's loader, which is cached so the property is not
					// read again.
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					classLoader = Masterpoints.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Masterpoints.class.getClassLoader();
			}
		}
	}
}
