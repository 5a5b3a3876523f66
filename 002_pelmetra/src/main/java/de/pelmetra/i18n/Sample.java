/*
 * Looks up three German sample texts for previews (a tournament name and two player names) in the
 * "Sample" resource bundle, with a fallback for each. Each text has a pair of accessors: one for a
 * given locale and one for the default locale. The locale accessor asks getResourceBundle, which
 * first tries the class loader chosen by classLoader() and then the default lookup. When either
 * the bundle or the key is missing, the fixed German text written in the accessor is returned.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Beispieltexte für Vorschauen
 */
public class Sample extends ListResourceBundle {

	/**
	 * Cached only when the system property ResourceBundleClassLoader is set. Without that property
	 * it stays null, and getResourceBundle then rethrows a lookup failure instead of retrying.
	 */
	private static ClassLoader classLoader;

	public static String SAMPLE_TOURNAMENT(Locale locale) {
		String msg;
		try {
			// A MissingResourceException here comes either from the bundle lookup, rethrown by
			// getResourceBundle, or from getString when the key is absent; both cases lead to the
			// German fallback.
			msg = getResourceBundle(locale).getString("SAMPLE_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Clubturnier Musterstadt";
		}
		return msg;
	}
	public static String SAMPLE_TOURNAMENT() {
		return SAMPLE_TOURNAMENT(Locale.getDefault());
	}

	public static String SAMPLE_PLAYER1(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_PLAYER1");
		} catch(MissingResourceException e) {
			msg = "Max Mustermann";
		}
		return msg;
	}
	public static String SAMPLE_PLAYER1() {
		return SAMPLE_PLAYER1(Locale.getDefault());
	}

	public static String SAMPLE_PLAYER2(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAMPLE_PLAYER2");
		} catch(MissingResourceException e) {
			msg = "Erika Musterfrau";
		}
		return msg;
	}
	public static String SAMPLE_PLAYER2() {
		return SAMPLE_PLAYER2(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Sample", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// A non-null field means a custom or cached loader was tried, so the lookup is
			// repeated once without an explicit loader. Otherwise the first attempt already used
			// this class's own loader, and retrying would not change anything.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Sample", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Holds the same keys and texts as the fallbacks in the accessors, so both sources give
		// the same German wording.
		return new Object[][] {
			{ "SAMPLE_TOURNAMENT", "Clubturnier Musterstadt" },
			{ "SAMPLE_PLAYER1", "Max Mustermann" },
			{ "SAMPLE_PLAYER2", "Erika Musterfrau" },
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// The named class must extend ClassLoader and have a public no-argument
					// constructor. Any failure, such as an unknown name, a wrong type or a
					// constructor that throws, falls back to this class's loader, and that loader
					// is cached in its place.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					classLoader = Sample.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Sample.class.getClassLoader();
			}
		}
	}
}
