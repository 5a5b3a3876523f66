/*
 * Supplies the German scoring labels (entering scores, match points, percent, score group) from
 * the "Scoring" resource bundle, with a fixed German fallback for each key. Every label has a
 * locale-taking accessor and a default-locale overload. The locale accessor reads the key from
 * getResourceBundle. That method looks the bundle up through the loader picked by classLoader(),
 * which is taken from the ResourceBundleClassLoader system property or is this class's own loader.
 * If that lookup fails and a loader field is set, it retries with the default loader.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte zur Wertung
 */
public class Scoring extends ListResourceBundle {

	/**
	 * Set only by classLoader() and only when the ResourceBundleClassLoader property names a
	 * class. It stays null otherwise, which makes getResourceBundle rethrow instead of retrying.
	 */
	private static ClassLoader classLoader;

	public static String EDIT_SCORES(Locale locale) {
		String msg;
		try {
			// Catches both a missing bundle, rethrown by getResourceBundle, and a missing key, and
			// returns the German fallback in either case.
			msg = getResourceBundle(locale).getString("EDIT_SCORES");
		} catch(MissingResourceException e) {
			msg = "Scores erfassen";
		}
		return msg;
	}
	public static String EDIT_SCORES() {
		return EDIT_SCORES(Locale.getDefault());
	}

	public static String MATCHPOINTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCHPOINTS");
		} catch(MissingResourceException e) {
			msg = "Matchpunkte";
		}
		return msg;
	}
	public static String MATCHPOINTS() {
		return MATCHPOINTS(Locale.getDefault());
	}

	public static String PERCENTAGE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERCENTAGE");
		} catch(MissingResourceException e) {
			msg = "Prozent";
		}
		return msg;
	}
	public static String PERCENTAGE() {
		return PERCENTAGE(Locale.getDefault());
	}

	public static String SCOREGROUP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCOREGROUP");
		} catch(MissingResourceException e) {
			msg = "Scoregruppe";
		}
		return msg;
	}
	public static String SCOREGROUP() {
		return SCOREGROUP(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Scoring", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// After a failure with the cached custom loader, or with this class's loader cached
			// because the custom one could not be created, the bundle is looked up once more
			// without naming a loader. The thrown exception reaches the label accessors only when
			// no loader was cached.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Scoring", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Mirrors the fallbacks in the accessors, so the label is the same whichever source
		// answers.
		return new Object[][] {
			{ "EDIT_SCORES", "Scores erfassen" },
			{ "MATCHPOINTS", "Matchpunkte" },
			{ "PERCENTAGE", "Prozent" },
			{ "SCOREGROUP", "Scoregruppe" },
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// asSubclass rejects classes that are not class loaders, and newInstance needs
					// an accessible no-argument constructor. Every such failure is caught below
					// and replaced by this class's own loader.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					// The fallback loader is cached as well, so later calls skip reading the
					// property and retrying the failed class.
					classLoader = Scoring.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Scoring.class.getClassLoader();
			}
		}
	}
}
