/*
 * Provides the texts of the BridgeScorer settings, for a given locale or the default one. Only
 * BRIDGESCORER_SETTINGS is looked up in the bundle named "BridgeScorer" through getResourceBundle,
 * with a German fallback. Every other accessor forwards to the BridgeTab method of the same name,
 * so those texts come from BridgeTab and are not listed in getContents. Bundle loading follows the
 * same two-step class loader scheme as the other bundles in this package.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte der BridgeScorer-Einstellungen (früherer Name von BridgeTab, die Texte kommen aus BridgeTab)
 */
public class BridgeScorer extends ListResourceBundle {

	/**
	 * Set only when the ResourceBundleClassLoader system property is present. getResourceBundle
	 * treats a non-null value as the sign that a second lookup may be tried.
	 */
	private static ClassLoader classLoader;

	public static String BRIDGESCORER_SETTINGS(Locale locale) {
		String msg;
		// A missing bundle, and not only a missing key, lands in the catch, because the bundle is
		// fetched inside the try.
		try {
			msg = getResourceBundle(locale).getString("BRIDGESCORER_SETTINGS");
		} catch(MissingResourceException e) {
			msg = "BridgeScorer-Einstellungen";
		}
		return msg;
	}
	public static String BRIDGESCORER_SETTINGS() {
		return BRIDGESCORER_SETTINGS(Locale.getDefault());
	}

	/**
	 * From here on, each pair of methods only forwards to BridgeTab, which applies its own lookup
	 * and fallback. A text changed there therefore changes here as well.
	 */
	public static String ASK_PIN_CODE(Locale locale) {
		return BridgeTab.ASK_PIN_CODE(locale);
	}
	public static String ASK_PIN_CODE() {
		return ASK_PIN_CODE(Locale.getDefault());
	}

	public static String ASK_PLAYER_ID(Locale locale) {
		return BridgeTab.ASK_PLAYER_ID(locale);
	}
	public static String ASK_PLAYER_ID() {
		return ASK_PLAYER_ID(Locale.getDefault());
	}

	/**
	 * Unlike the other forwards, this one passes the fixed argument "BSC" to BridgeTab.AUTOSTART,
	 * so it yields the autostart text that BridgeTab builds for that argument.
	 */
	public static String AUTOSTART_BSC(Locale locale) {
		return BridgeTab.AUTOSTART(locale, "BSC");
	}
	public static String AUTOSTART_BSC() {
		return AUTOSTART_BSC(Locale.getDefault());
	}

	public static String BRIDGE_TAB_ONLY(Locale locale) {
		return BridgeTab.BRIDGE_TAB_ONLY(locale);
	}
	public static String BRIDGE_TAB_ONLY() {
		return BRIDGE_TAB_ONLY(Locale.getDefault());
	}

	public static String BSC(Locale locale) {
		return BridgeTab.BSC(locale);
	}
	public static String BSC() {
		return BSC(Locale.getDefault());
	}

	public static String CONFIRMATION(Locale locale) {
		return BridgeTab.CONFIRMATION(locale);
	}
	public static String CONFIRMATION() {
		return CONFIRMATION(Locale.getDefault());
	}

	public static String DEAL(Locale locale) {
		return BridgeTab.DEAL(locale);
	}
	public static String DEAL() {
		return DEAL(Locale.getDefault());
	}

	public static String FROM_NORTH(Locale locale) {
		return BridgeTab.FROM_NORTH(locale);
	}
	public static String FROM_NORTH() {
		return FROM_NORTH(Locale.getDefault());
	}

	public static String PERMIT_CHANGE(Locale locale) {
		return BridgeTab.PERMIT_CHANGE(locale);
	}
	public static String PERMIT_CHANGE() {
		return PERMIT_CHANGE(Locale.getDefault());
	}

	public static String POINT_TO_DECLARER(Locale locale) {
		return BridgeTab.POINT_TO_DECLARER(locale);
	}
	public static String POINT_TO_DECLARER() {
		return POINT_TO_DECLARER(Locale.getDefault());
	}

	public static String POINT_TO_NORTH_SOUTH(Locale locale) {
		return BridgeTab.POINT_TO_NORTH_SOUTH(locale);
	}
	public static String POINT_TO_NORTH_SOUTH() {
		return POINT_TO_NORTH_SOUTH(Locale.getDefault());
	}

	public static String PRESET_PELMETRA(Locale locale) {
		return BridgeTab.PRESET_PELMETRA(locale);
	}
	public static String PRESET_PELMETRA() {
		return PRESET_PELMETRA(Locale.getDefault());
	}

	public static String RECAP(Locale locale) {
		return BridgeTab.RECAP(locale);
	}
	public static String RECAP() {
		return RECAP(Locale.getDefault());
	}

	public static String SHOW_BOARD_MATRIX(Locale locale) {
		return BridgeTab.SHOW_BOARD_MATRIX(locale);
	}
	public static String SHOW_BOARD_MATRIX() {
		return SHOW_BOARD_MATRIX(Locale.getDefault());
	}

	public static String SHOW_FEEDBACK(Locale locale) {
		return BridgeTab.SHOW_FEEDBACK(locale);
	}
	public static String SHOW_FEEDBACK() {
		return SHOW_FEEDBACK(Locale.getDefault());
	}

	public static String SHOW_GOTO(Locale locale) {
		return BridgeTab.SHOW_GOTO(locale);
	}
	public static String SHOW_GOTO() {
		return SHOW_GOTO(Locale.getDefault());
	}

	public static String SHOW_NAMES(Locale locale) {
		return BridgeTab.SHOW_NAMES(locale);
	}
	public static String SHOW_NAMES() {
		return SHOW_NAMES(Locale.getDefault());
	}

	public static String SHOW_ROUND_SUMMARY(Locale locale) {
		return BridgeTab.SHOW_ROUND_SUMMARY(locale);
	}
	public static String SHOW_ROUND_SUMMARY() {
		return SHOW_ROUND_SUMMARY(Locale.getDefault());
	}

	public static String SHOW_SCORES(Locale locale) {
		return BridgeTab.SHOW_SCORES(locale);
	}
	public static String SHOW_SCORES() {
		return SHOW_SCORES(Locale.getDefault());
	}

	public static String TD_PIN(Locale locale) {
		return BridgeTab.TD_PIN(locale);
	}
	public static String TD_PIN() {
		return TD_PIN(Locale.getDefault());
	}

	public static String TOP_TEN_ONLY(Locale locale) {
		return BridgeTab.TOP_TEN_ONLY(locale);
	}
	public static String TOP_TEN_ONLY() {
		return TOP_TEN_ONLY(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// Looks the bundle up with the loader from classLoader() and the shared Control. When
			// that fails and a configured loader is cached, it retries without an explicit loader.
			// Otherwise the exception propagates, and BRIDGESCORER_SETTINGS turns it into its
			// German fallback.
			return ResourceBundle.getBundle("BridgeScorer", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("BridgeScorer", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Only the one own key is listed. Its text must match the fallback in
		// BRIDGESCORER_SETTINGS, since either one may end up on screen.
		return new Object[][] {
			{ "BRIDGESCORER_SETTINGS", "BridgeScorer-Einstellungen" },
		};
	}

	/**
	 * Resolves the loader lazily. The class named in the ResourceBundleClassLoader property is
	 * created through its no-argument constructor and cached, and any failure caches this class's
	 * own loader instead. With the property unset, the own loader is returned without caching, so
	 * the property is checked again on each call.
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
					classLoader = BridgeScorer.class.getClassLoader();
				}
				return classLoader;
			} else {
				return BridgeScorer.class.getClassLoader();
			}
		}
	}
}
