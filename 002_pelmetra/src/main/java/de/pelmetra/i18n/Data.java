/*
 * Supplies the labels of three subfolder choices (none, one per date, one per tournament) for a
 * given locale or the default one. Each accessor reads its key from the bundle "Data" through
 * getResourceBundle and falls back to the German text when the bundle or the key is missing.
 * getContents lists the same keys and texts.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte zur Datenablage
 */
public class Data extends ListResourceBundle {

	/**
	 * Stays null until the ResourceBundleClassLoader property has been read. While it is null, a
	 * failed lookup is not retried.
	 */
	private static ClassLoader classLoader;

	public static String FOLDER_NONE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FOLDER_NONE");
		} catch(MissingResourceException e) {
			msg = "Kein Unterverzeichnis";
		}
		return msg;
	}
	public static String FOLDER_NONE() {
		return FOLDER_NONE(Locale.getDefault());
	}

	public static String FOLDER_FOR_EACH_DATE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FOLDER_FOR_EACH_DATE");
		} catch(MissingResourceException e) {
			msg = "Ein Unterverzeichnis je Datum";
		}
		return msg;
	}
	public static String FOLDER_FOR_EACH_DATE() {
		return FOLDER_FOR_EACH_DATE(Locale.getDefault());
	}

	public static String FOLDER_FOR_EACH_TOURNAMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FOLDER_FOR_EACH_TOURNAMENT");
		} catch(MissingResourceException e) {
			msg = "Ein Unterverzeichnis je Turnier";
		}
		return msg;
	}
	public static String FOLDER_FOR_EACH_TOURNAMENT() {
		return FOLDER_FOR_EACH_TOURNAMENT(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// A failing lookup is retried without an explicit loader only when a configured loader
			// is cached. Otherwise the exception goes back to the accessor, which returns its
			// fallback.
			return ResourceBundle.getBundle("Data", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("Data", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		return new Object[][] {
			{ "FOLDER_NONE", "Kein Unterverzeichnis" },
			{ "FOLDER_FOR_EACH_DATE", "Ein Unterverzeichnis je Datum" },
			{ "FOLDER_FOR_EACH_TOURNAMENT", "Ein Unterverzeichnis je Turnier" },
		};
	}

	/**
	 * Creates and caches the loader named by the ResourceBundleClassLoader property, caching this
	 * class's own loader if that fails. Without the property it returns the own loader without
	 * caching it.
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
					classLoader = Data.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Data.class.getClassLoader();
			}
		}
	}
}
