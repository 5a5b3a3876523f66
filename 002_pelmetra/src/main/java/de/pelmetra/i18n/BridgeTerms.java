/*
 * Provides the bridge vocabulary used by the user interface as strings, for a given locale or the
 * default one: pair, team and match terms, rooms, compass abbreviations and score words. Every
 * accessor pair follows one pattern. The Locale overload reads its key from the bundle named
 * "BridgeTerms", obtained through getResourceBundle, and returns a German built-in text when the
 * bundle or the key cannot be found. The no-argument overload passes Locale.getDefault().
 * getContents repeats each key with the same German text, and classLoader() decides which loader
 * the first lookup uses.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Bridge-Fachbegriffe
 */
public class BridgeTerms extends ListResourceBundle {

	/**
	 * Loader cache shared by all lookups. It becomes non-null only after the
	 * ResourceBundleClassLoader property has been read, and only then does getResourceBundle retry
	 * a failed lookup.
	 */
	private static ClassLoader classLoader;

	public static String PAIR(Locale locale) {
		String msg;
		// getString also searches the parent bundles that getBundle linked for this locale, so the
		// German fallback is reached only when no bundle in that chain has the key.
		try {
			msg = getResourceBundle(locale).getString("PAIR");
		} catch(MissingResourceException e) {
			msg = "Paar";
		}
		return msg;
	}
	/**
	 * The no-argument overloads read the JVM default locale at call time. A later
	 * Locale.setDefault affects texts fetched afterwards, but not labels already built.
	 */
	public static String PAIR() {
		return PAIR(Locale.getDefault());
	}

	public static String PAIR_NUMBERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PAIR_NUMBERS");
		} catch(MissingResourceException e) {
			msg = "Paarnummern";
		}
		return msg;
	}
	public static String PAIR_NUMBERS() {
		return PAIR_NUMBERS(Locale.getDefault());
	}

	/**
	 * Each key string is a literal equal to the method name. A key changed in an accessor but not
	 * in getContents or the external bundles silently yields the German fallback.
	 */
	public static String SITOUT_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SITOUT_PAIR");
		} catch(MissingResourceException e) {
			msg = "Fehlpaar";
		}
		return msg;
	}
	public static String SITOUT_PAIR() {
		return SITOUT_PAIR(Locale.getDefault());
	}

	public static String INDIVIDUAL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INDIVIDUAL");
		} catch(MissingResourceException e) {
			msg = "Individual";
		}
		return msg;
	}
	public static String INDIVIDUAL() {
		return INDIVIDUAL(Locale.getDefault());
	}

	/**
	 * TEAM and TEAMS are separate keys for singular and plural, so a translation can inflect them
	 * independently even though the German fallbacks differ only by the final s.
	 */
	public static String TEAM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAM");
		} catch(MissingResourceException e) {
			msg = "Team";
		}
		return msg;
	}
	public static String TEAM() {
		return TEAM(Locale.getDefault());
	}

	public static String TEAMS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TEAMS");
		} catch(MissingResourceException e) {
			msg = "Teams";
		}
		return msg;
	}
	public static String TEAMS() {
		return TEAMS(Locale.getDefault());
	}

	public static String MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCH");
		} catch(MissingResourceException e) {
			msg = "Match";
		}
		return msg;
	}
	public static String MATCH() {
		return MATCH(Locale.getDefault());
	}

	/**
	 * MATCH_LIST also labels the match-list action in the menu of TeamturnierGruppenView.
	 */
	public static String MATCH_LIST(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("MATCH_LIST");
		} catch(MissingResourceException e) {
			msg = "Matchliste";
		}
		return msg;
	}
	public static String MATCH_LIST() {
		return MATCH_LIST(Locale.getDefault());
	}

	public static String SEGMENT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEGMENT");
		} catch(MissingResourceException e) {
			msg = "Segment";
		}
		return msg;
	}
	public static String SEGMENT() {
		return SEGMENT(Locale.getDefault());
	}

	public static String SEGMENTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SEGMENTS");
		} catch(MissingResourceException e) {
			msg = "Segmente";
		}
		return msg;
	}
	public static String SEGMENTS() {
		return SEGMENTS(Locale.getDefault());
	}

	public static String HOME(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("HOME");
		} catch(MissingResourceException e) {
			msg = "Heimteam";
		}
		return msg;
	}
	public static String HOME() {
		return HOME(Locale.getDefault());
	}

	public static String VISITING(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("VISITING");
		} catch(MissingResourceException e) {
			msg = "Gastteam";
		}
		return msg;
	}
	public static String VISITING() {
		return VISITING(Locale.getDefault());
	}

	/**
	 * ROOM names a room in general, while OPEN and CLOSED fall back to full German room names
	 * rather than bare adjectives.
	 */
	public static String ROOM(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ROOM");
		} catch(MissingResourceException e) {
			msg = "Raum";
		}
		return msg;
	}
	public static String ROOM() {
		return ROOM(Locale.getDefault());
	}

	public static String OPEN(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("OPEN");
		} catch(MissingResourceException e) {
			msg = "Offener Raum";
		}
		return msg;
	}
	public static String OPEN() {
		return OPEN(Locale.getDefault());
	}

	public static String CLOSED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSED");
		} catch(MissingResourceException e) {
			msg = "Geschlossener Raum";
		}
		return msg;
	}
	public static String CLOSED() {
		return CLOSED(Locale.getDefault());
	}

	/**
	 * Two keys let the form with the preposition be translated as a whole, instead of being built
	 * from TRIANGLE_MATCH.
	 */
	public static String TRIANGLE_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRIANGLE_MATCH");
		} catch(MissingResourceException e) {
			msg = "Sandkasten";
		}
		return msg;
	}
	public static String TRIANGLE_MATCH() {
		return TRIANGLE_MATCH(Locale.getDefault());
	}

	public static String IN_TRIANGLE_MATCH(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("IN_TRIANGLE_MATCH");
		} catch(MissingResourceException e) {
			msg = "im Sandkasten";
		}
		return msg;
	}
	public static String IN_TRIANGLE_MATCH() {
		return IN_TRIANGLE_MATCH(Locale.getDefault());
	}

	public static String START_TABLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("START_TABLE");
		} catch(MissingResourceException e) {
			msg = "Starttisch";
		}
		return msg;
	}
	public static String START_TABLE() {
		return START_TABLE(Locale.getDefault());
	}

	/**
	 * The three entry-count labels are separate keys with parallel German wording, so a
	 * translation has to supply all three to read consistently.
	 */
	public static String ONE_ENTRY_PER_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ONE_ENTRY_PER_PAIR");
		} catch(MissingResourceException e) {
			msg = "Ein Eintrag pro Paar";
		}
		return msg;
	}
	public static String ONE_ENTRY_PER_PAIR() {
		return ONE_ENTRY_PER_PAIR(Locale.getDefault());
	}

	public static String TWO_ENTRIES_PER_PAIR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TWO_ENTRIES_PER_PAIR");
		} catch(MissingResourceException e) {
			msg = "Zwei Einträge pro Paar";
		}
		return msg;
	}
	public static String TWO_ENTRIES_PER_PAIR() {
		return TWO_ENTRIES_PER_PAIR(Locale.getDefault());
	}

	public static String ONE_ENTRY_PER_PLAYER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ONE_ENTRY_PER_PLAYER");
		} catch(MissingResourceException e) {
			msg = "Ein Eintrag pro Spieler";
		}
		return msg;
	}
	public static String ONE_ENTRY_PER_PLAYER() {
		return ONE_ENTRY_PER_PLAYER(Locale.getDefault());
	}

	/**
	 * The compass abbreviations fall back to German letters, so east becomes "O" and the east-west
	 * side "OW". Their values change with the locale, so they serve for display only and not as
	 * stable identifiers.
	 */
	public static String NORTH_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORTH_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "N";
		}
		return msg;
	}
	public static String NORTH_ABBREVIATION() {
		return NORTH_ABBREVIATION(Locale.getDefault());
	}

	public static String SOUTH_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SOUTH_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "S";
		}
		return msg;
	}
	public static String SOUTH_ABBREVIATION() {
		return SOUTH_ABBREVIATION(Locale.getDefault());
	}

	public static String EAST_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EAST_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "O";
		}
		return msg;
	}
	public static String EAST_ABBREVIATION() {
		return EAST_ABBREVIATION(Locale.getDefault());
	}

	public static String WEST_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WEST_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "W";
		}
		return msg;
	}
	public static String WEST_ABBREVIATION() {
		return WEST_ABBREVIATION(Locale.getDefault());
	}

	/**
	 * The side abbreviations have keys of their own rather than being joined from the single
	 * seats, so a translation can choose a different form for a side.
	 */
	public static String NORTH_SOUTH_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NORTH_SOUTH_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "NS";
		}
		return msg;
	}
	public static String NORTH_SOUTH_ABBREVIATION() {
		return NORTH_SOUTH_ABBREVIATION(Locale.getDefault());
	}

	public static String EAST_WEST_ABBREVIATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EAST_WEST_ABBREVIATION");
		} catch(MissingResourceException e) {
			msg = "OW";
		}
		return msg;
	}
	public static String EAST_WEST_ABBREVIATION() {
		return EAST_WEST_ABBREVIATION(Locale.getDefault());
	}

	public static String LEAD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("LEAD");
		} catch(MissingResourceException e) {
			msg = "Ausspiel";
		}
		return msg;
	}
	public static String LEAD() {
		return LEAD(Locale.getDefault());
	}

	public static String CONTRACTS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CONTRACTS");
		} catch(MissingResourceException e) {
			msg = "Kontrakte";
		}
		return msg;
	}
	public static String CONTRACTS() {
		return CONTRACTS(Locale.getDefault());
	}

	public static String TRICKS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRICKS");
		} catch(MissingResourceException e) {
			msg = "Stiche";
		}
		return msg;
	}
	public static String TRICKS() {
		return TRICKS(Locale.getDefault());
	}

	public static String UNDERTRICKS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("UNDERTRICKS");
		} catch(MissingResourceException e) {
			msg = "Faller";
		}
		return msg;
	}
	public static String UNDERTRICKS() {
		return UNDERTRICKS(Locale.getDefault());
	}

	public static String SCORES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SCORES");
		} catch(MissingResourceException e) {
			msg = "Scores";
		}
		return msg;
	}
	public static String SCORES() {
		return SCORES(Locale.getDefault());
	}

	/**
	 * TRAVELLER and TRAVELLERS fall back to the same German text, as that word does not change in
	 * the plural; a translation can still give them different texts.
	 */
	public static String TRAVELLER(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRAVELLER");
		} catch(MissingResourceException e) {
			msg = "Boardzettel";
		}
		return msg;
	}
	public static String TRAVELLER() {
		return TRAVELLER(Locale.getDefault());
	}

	public static String TRAVELLERS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("TRAVELLERS");
		} catch(MissingResourceException e) {
			msg = "Boardzettel";
		}
		return msg;
	}
	public static String TRAVELLERS() {
		return TRAVELLERS(Locale.getDefault());
	}

	public static String FREQUENCIES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FREQUENCIES");
		} catch(MissingResourceException e) {
			msg = "Häufigkeiten";
		}
		return msg;
	}
	public static String FREQUENCIES() {
		return FREQUENCIES(Locale.getDefault());
	}

	public static String FOULED_BOARD(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("FOULED_BOARD");
		} catch(MissingResourceException e) {
			msg = "verlegtes Board";
		}
		return msg;
	}
	public static String FOULED_BOARD() {
		return FOULED_BOARD(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Tries the loader from classLoader() with the shared ResourceBundleControl first. If that
	 * throws and a loader is cached, the lookup is repeated without an explicit loader. Otherwise
	 * the exception reaches the accessor, which turns it into its fallback text.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("BridgeTerms", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			if (classLoader != null) {
				return ResourceBundle.getBundle("BridgeTerms", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Keys and texts here mirror the accessors' fallback strings entry by entry. A text edited
		// in one place but not the other makes the result depend on whether this bundle is found.
		return new Object[][] {
			{ "PAIR", "Paar" },
			{ "PAIR_NUMBERS", "Paarnummern" },
			{ "SITOUT_PAIR", "Fehlpaar" },
			{ "INDIVIDUAL", "Individual" },
			{ "TEAM", "Team" },
			{ "TEAMS", "Teams" },
			{ "MATCH", "Match" },
			{ "MATCH_LIST", "Matchliste" },
			{ "SEGMENT", "Segment" },
			{ "SEGMENTS", "Segmente" },
			{ "HOME", "Heimteam" },
			{ "VISITING", "Gastteam" },
			{ "ROOM", "Raum" },
			{ "OPEN", "Offener Raum" },
			{ "CLOSED", "Geschlossener Raum" },
			{ "TRIANGLE_MATCH", "Sandkasten" },
			{ "IN_TRIANGLE_MATCH", "im Sandkasten" },
			{ "START_TABLE", "Starttisch" },
			{ "ONE_ENTRY_PER_PAIR", "Ein Eintrag pro Paar" },
			{ "TWO_ENTRIES_PER_PAIR", "Zwei Einträge pro Paar" },
			{ "ONE_ENTRY_PER_PLAYER", "Ein Eintrag pro Spieler" },
			{ "NORTH_ABBREVIATION", "N" },
			{ "SOUTH_ABBREVIATION", "S" },
			{ "EAST_ABBREVIATION", "O" },
			{ "WEST_ABBREVIATION", "W" },
			{ "NORTH_SOUTH_ABBREVIATION", "NS" },
			{ "EAST_WEST_ABBREVIATION", "OW" },
			{ "LEAD", "Ausspiel" },
			{ "CONTRACTS", "Kontrakte" },
			{ "TRICKS", "Stiche" },
			{ "UNDERTRICKS", "Faller" },
			{ "SCORES", "Scores" },
			{ "TRAVELLER", "Boardzettel" },
			{ "TRAVELLERS", "Boardzettel" },
			{ "FREQUENCIES", "Häufigkeiten" },
			{ "FOULED_BOARD", "verlegtes Board" },
		};
	}

	/**
	 * On the first call with the ResourceBundleClassLoader property set, the named class is
	 * instantiated once and its loader is kept for all later lookups. With the property unset
	 * nothing is cached, so the property is read again on each call and getResourceBundle never
	 * retries.
	 */
	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			if (classLoaderProperty != null) {
				try {
					// asSubclass throws ClassCastException for a class that is not a ClassLoader.
					// The catch of Exception covers that case as well as a missing class or a
					// failing constructor, and caches this class's own loader instead.
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					classLoader = BridgeTerms.class.getClassLoader();
				}
				// Returned in both outcomes, the configured loader or the cached fallback, so
				// later calls skip reading the property.
				return classLoader;
			} else {
				return BridgeTerms.class.getClassLoader();
			}
		}
	}
}
