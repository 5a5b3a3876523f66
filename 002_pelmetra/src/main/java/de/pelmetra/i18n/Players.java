/*
 * Supplies the player and register texts (names, salutations, sex abbreviations, load-error
 * messages) for a given or the default locale. Each text accessor asks getResourceBundle for the
 * "Players" bundle and reads one key. Any MissingResourceException, whether the bundle or only the
 * key is missing, is caught there and replaced by a built-in German literal. Bundle loading goes
 * through a class loader chosen once by classLoader() and kept in the static field, together with
 * the control from ResourceBundleControl; getContents holds the same German pairs as the literals.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte zu Spielern und Karteien
 */
public class Players extends ListResourceBundle {

	/**
	 * Loader cached by classLoader() and shared by every lookup in this class; it stays null until
	 * the "ResourceBundleClassLoader" system property has been seen, and once set it is never
	 * reset.
	 */
	private static ClassLoader classLoader;

	/**
	 * Both a missing bundle (thrown out of getResourceBundle) and a missing key end in the catch,
	 * so the method never throws MissingResourceException; for example, if no bundle contains
	 * FIRST_NAME, FIRST_NAME(locale) returns "Vorname". Every accessor below follows this pattern
	 * with its own key and literal.
	 */
	public static String PLAYER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER");
		} catch(MissingResourceException e) {
			msg = "Spieler";
		}
		return msg;
	}
	/**
	 * Resolves the default locale on each call, so a later Locale.setDefault affects the next
	 * lookup.
	 */
	public static String PLAYER() {
		return PLAYER(Locale.getDefault());
	}

	/**
	 * Its German fallback equals PLAYER's, since singular and plural read the same; other locales
	 * may still tell them apart through their bundles.
	 */
	public static String PLAYERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYERS");
		} catch(MissingResourceException e) {
			msg = "Spieler";
		}
		return msg;
	}
	public static String PLAYERS() {
		return PLAYERS(Locale.getDefault());
	}

	public static String PLAYER_NAMES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PLAYER_NAMES");
		} catch(MissingResourceException e) {
			msg = "Spielernamen";
		}
		return msg;
	}
	public static String PLAYER_NAMES() {
		return PLAYER_NAMES(Locale.getDefault());
	}

	public static String FIRST_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FIRST_NAME");
		} catch(MissingResourceException e) {
			msg = "Vorname";
		}
		return msg;
	}
	public static String FIRST_NAME() {
		return FIRST_NAME(Locale.getDefault());
	}

	public static String LAST_NAME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LAST_NAME");
		} catch(MissingResourceException e) {
			msg = "Nachname";
		}
		return msg;
	}
	public static String LAST_NAME() {
		return LAST_NAME(Locale.getDefault());
	}

	public static String MR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MR");
		} catch(MissingResourceException e) {
			msg = "Herr";
		}
		return msg;
	}
	public static String MR() {
		return MR(Locale.getDefault());
	}

	public static String MS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MS");
		} catch(MissingResourceException e) {
			msg = "Frau";
		}
		return msg;
	}
	public static String MS() {
		return MS(Locale.getDefault());
	}

	public static String MR_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MR_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "Hr.";
		}
		return msg;
	}
	public static String MR_ABBREVIATION() {
		return MR_ABBREVIATION(Locale.getDefault());
	}

	public static String MS_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MS_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "Fr.";
		}
		return msg;
	}
	public static String MS_ABBREVIATION() {
		return MS_ABBREVIATION(Locale.getDefault());
	}

	public static String MALE_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MALE_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "M";
		}
		return msg;
	}
	public static String MALE_ABBREVIATION() {
		return MALE_ABBREVIATION(Locale.getDefault());
	}

	public static String FEMALE_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FEMALE_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "W";
		}
		return msg;
	}
	public static String FEMALE_ABBREVIATION() {
		return FEMALE_ABBREVIATION(Locale.getDefault());
	}

	/**
	 * The three ERROR_ texts are plain messages without placeholders, so callers get them
	 * unformatted.
	 */
	public static String ERROR_PLAYER_REGISTER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ERROR_PLAYER_REGISTER");
		} catch(MissingResourceException e) {
			msg = "Fehler beim Laden der Spielerkartei";
		}
		return msg;
	}
	public static String ERROR_PLAYER_REGISTER() {
		return ERROR_PLAYER_REGISTER(Locale.getDefault());
	}

	public static String ERROR_MEMBER_REGISTER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ERROR_MEMBER_REGISTER");
		} catch(MissingResourceException e) {
			msg = "Fehler beim Laden der Mitgliederkartei";
		}
		return msg;
	}
	public static String ERROR_MEMBER_REGISTER() {
		return ERROR_MEMBER_REGISTER(Locale.getDefault());
	}

	public static String ERROR_FEDERATION_REGISTER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ERROR_FEDERATION_REGISTER");
		} catch(MissingResourceException e) {
			msg = "Fehler beim Laden der Verbandskartei";
		}
		return msg;
	}
	public static String ERROR_FEDERATION_REGISTER() {
		return ERROR_FEDERATION_REGISTER(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * First tries the loader from classLoader() with the project control. The control is passed on
	 * both attempts, so any lookup rules it defines apply to the retry as well.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Players", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// A non-null field means the system property was set, even if instantiating its class
			// failed, so a second attempt without an explicit loader is made; with the property
			// unset the original exception reaches the caller, and the text accessors turn it into
			// their German literal.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Players", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// The pairs must stay in step with the literals in the accessors, because either source
		// may supply a text depending on whether lookup succeeds.
		return new Object[][] {
			{ "PLAYER", "Spieler" },
			{ "PLAYERS", "Spieler" },
			{ "PLAYER_NAMES", "Spielernamen" },
			{ "FIRST_NAME", "Vorname" },
			{ "LAST_NAME", "Nachname" },
			{ "MR", "Herr" },
			{ "MS", "Frau" },
			{ "MR_ABBREVIATION", "Hr." },
			{ "MS_ABBREVIATION", "Fr." },
			{ "MALE_ABBREVIATION", "M" },
			{ "FEMALE_ABBREVIATION", "W" },
			{ "ERROR_PLAYER_REGISTER", "Fehler beim Laden der Spielerkartei" },
			{ "ERROR_MEMBER_REGISTER", "Fehler beim Laden der Mitgliederkartei" },
			{ "ERROR_FEDERATION_REGISTER", "Fehler beim Laden der Verbandskartei" },
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			// The property names a ClassLoader subclass; it is re-read on every call for as long
			// as it is absent, because nothing is cached in that case.
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// asSubclass rejects a class that is not a ClassLoader, and newInstance needs
					// an accessible no-argument constructor; any failure, including an unknown
					// class name, falls back to this class's own loader, which is then cached.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					classLoader = Players.class.getClassLoader();
				}
				return classLoader;
			} else {
				// Not stored in the field, so getResourceBundle will rethrow instead of retrying
				// when this loader fails.
				return Players.class.getClassLoader();
			}
		}
	}
}
