package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Lokalisierte Texte für Laufkarten und Tischkarten.
 */
public class GuideCard extends ListResourceBundle {
	/**
	 * Lader der Bundle Dateien, sofern er über die Systemeigenschaft
	 * <code>ResourceBundleClassLoader</code> bestimmt wurde, sonst <code>null</code>.
	 */
	private static ClassLoader classLoader;
	/**
	 * Formatiert die Platzhalter auf RessoureceBundles anhand der Lokalen Kriterien.
	 */
	private static LocaleMessageFormatter formatter;
	/**
	 * Laufkarte.
	 */
	public static String GUIDE_CARD(Locale locale) {
		String msg;
		
		try {
			// Every accessor follows this pattern: it looks up its key in the bundle for the given
			// locale. If either the bundle or the key cannot be found, it returns the German text
			// that also appears in getContents. Only MissingResourceException is caught.
			msg=getResourceBundle(locale).getString("GUIDE_CARD");
		} catch (MissingResourceException e) {
			msg="Laufkarte";
		}
		
		return msg;
	}



	/**
	 * Laufkarte.
	 * @see #GUIDE_CARD(Locale locale)
	 */
	public static String GUIDE_CARD() {
		// The default locale is read on every call, so changing it later affects subsequent
		// lookups.
		return GUIDE_CARD(Locale.getDefault());
	}


	/**
	 * Laufkarten.
	 */
	public static String GUIDE_CARDS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("GUIDE_CARDS");
		} catch (MissingResourceException e) {
			msg="Laufkarten";
		}
		
		return msg;
	}



	/**
	 * Laufkarten.
	 * @see #GUIDE_CARDS(Locale locale)
	 */
	public static String GUIDE_CARDS() {
		return GUIDE_CARDS(Locale.getDefault());
	}


	/**
	 * Tischkarte.
	 */
	public static String TABLE_GUIDE_CARD(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("TABLE_GUIDE_CARD");
		} catch (MissingResourceException e) {
			msg="Tischkarte";
		}
		
		return msg;
	}



	/**
	 * Tischkarte.
	 * @see #TABLE_GUIDE_CARD(Locale locale)
	 */
	public static String TABLE_GUIDE_CARD() {
		return TABLE_GUIDE_CARD(Locale.getDefault());
	}


	/**
	 * Tischkarten.
	 */
	public static String TABLE_GUIDE_CARDS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("TABLE_GUIDE_CARDS");
		} catch (MissingResourceException e) {
			msg="Tischkarten";
		}
		
		return msg;
	}



	/**
	 * Tischkarten.
	 * @see #TABLE_GUIDE_CARDS(Locale locale)
	 */
	public static String TABLE_GUIDE_CARDS() {
		return TABLE_GUIDE_CARDS(Locale.getDefault());
	}


	/**
	 * Laufkarten drucken.
	 */
	public static String PRINT_GUIDE_CARDS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("PRINT_GUIDE_CARDS");
		} catch (MissingResourceException e) {
			msg="Laufkarten drucken";
		}
		
		return msg;
	}



	/**
	 * Laufkarten drucken.
	 * @see #PRINT_GUIDE_CARDS(Locale locale)
	 */
	public static String PRINT_GUIDE_CARDS() {
		return PRINT_GUIDE_CARDS(Locale.getDefault());
	}


	/**
	 * Die Spalte {0} gibt an, mit welchen\nTischen Sie ggf. Boards im Austausch spielen.
	 * @param column Austauschspalte.
	 */
	public static String SHARE_EXPLANATION(Locale locale, String column) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHARE_EXPLANATION");
			// Translated bundles mark arguments as #1, #2 and so on, and these are rewritten into
			// MessageFormat braces here. The lookahead keeps longer numbers intact, so "#10" is
			// not read as "#1" followed by "0". Texts from getContents already use {0} and contain
			// no "#1", so this rewrite leaves them unchanged.
			msg=msg.replaceAll("#1(?!\\d)","{0}");
			// This must run after the placeholder rewrite because "#_" is the escape for a literal
			// "#". With this order "#_1" ends up as the plain text "#1". Swapping the two lines
			// would turn "#_1" into "#1" and then into "{0}".
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			// Only a missing bundle or key lands here. The built-in text is already in brace
			// syntax, so it skips the rewrite but still goes through the formatter below.
			msg="Die Spalte {0} gibt an, mit welchen\nTischen Sie ggf. Boards im Austausch spielen.";
		}
		
		// Formatting runs on both the bundle text and the fallback, so {0} is always replaced by
		// column.
		msg=formatter().format(msg, locale, column);
		
		return msg;
	}



	/**
	 * Die Spalte {0} gibt an, mit welchen\nTischen Sie ggf. Boards im Austausch spielen.
	 * @see #SHARE_EXPLANATION(Locale locale, String column)
	 */
	public static String SHARE_EXPLANATION(String column) {
		return SHARE_EXPLANATION(Locale.getDefault(), column);
	}


	/**
	 * Gegner.
	 */
	public static String OPPONENTS_GUIDE_CARD_HEADER(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("OPPONENTS_GUIDE_CARD_HEADER");
		} catch (MissingResourceException e) {
			msg="Gegner";
		}
		
		return msg;
	}



	/**
	 * Gegner.
	 * @see #OPPONENTS_GUIDE_CARD_HEADER(Locale locale)
	 */
	public static String OPPONENTS_GUIDE_CARD_HEADER() {
		return OPPONENTS_GUIDE_CARD_HEADER(Locale.getDefault());
	}


	/**
	 * Partner.
	 */
	public static String PARTNER_GUIDE_CARD_HEADER(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("PARTNER_GUIDE_CARD_HEADER");
		} catch (MissingResourceException e) {
			msg="Partner";
		}
		
		return msg;
	}



	/**
	 * Partner.
	 * @see #PARTNER_GUIDE_CARD_HEADER(Locale locale)
	 */
	public static String PARTNER_GUIDE_CARD_HEADER() {
		return PARTNER_GUIDE_CARD_HEADER(Locale.getDefault());
	}


	/**
	 * Tausch.
	 */
	public static String SHARE_GUIDE_CARD_HEADER(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHARE_GUIDE_CARD_HEADER");
		} catch (MissingResourceException e) {
			msg="Tausch";
		}
		
		return msg;
	}



	/**
	 * Tausch.
	 * @see #SHARE_GUIDE_CARD_HEADER(Locale locale)
	 */
	public static String SHARE_GUIDE_CARD_HEADER() {
		return SHARE_GUIDE_CARD_HEADER(Locale.getDefault());
	}


	/**
	 * Klassenname drucken.
	 */
	public static String PRINT_FLIGHT(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("PRINT_FLIGHT");
		} catch (MissingResourceException e) {
			msg="Klassenname drucken";
		}
		
		return msg;
	}



	/**
	 * Klassenname drucken.
	 * @see #PRINT_FLIGHT(Locale locale)
	 */
	public static String PRINT_FLIGHT() {
		return PRINT_FLIGHT(Locale.getDefault());
	}


	/**
	 * Namen des Movements drucken.
	 */
	public static String PRINT_MOVEMENT_NAME(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("PRINT_MOVEMENT_NAME");
		} catch (MissingResourceException e) {
			msg="Namen des Movements drucken";
		}
		
		return msg;
	}



	/**
	 * Namen des Movements drucken.
	 * @see #PRINT_MOVEMENT_NAME(Locale locale)
	 */
	public static String PRINT_MOVEMENT_NAME() {
		return PRINT_MOVEMENT_NAME(Locale.getDefault());
	}


	/**
	 * Tauschspalte drucken.
	 */
	public static String PRINT_SHARE_COLUMN(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("PRINT_SHARE_COLUMN");
		} catch (MissingResourceException e) {
			msg="Tauschspalte drucken";
		}
		
		return msg;
	}



	/**
	 * Tauschspalte drucken.
	 * @see #PRINT_SHARE_COLUMN(Locale locale)
	 */
	public static String PRINT_SHARE_COLUMN() {
		return PRINT_SHARE_COLUMN(Locale.getDefault());
	}


	/**
	 * Laufkarten pro Zeile.
	 */
	public static String GUIDE_CARDS_PER_ROW(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("GUIDE_CARDS_PER_ROW");
		} catch (MissingResourceException e) {
			msg="Laufkarten pro Zeile";
		}
		
		return msg;
	}



	/**
	 * Laufkarten pro Zeile.
	 * @see #GUIDE_CARDS_PER_ROW(Locale locale)
	 */
	public static String GUIDE_CARDS_PER_ROW() {
		return GUIDE_CARDS_PER_ROW(Locale.getDefault());
	}


	/**
	 * Einstellungen für Laufkarten.
	 */
	public static String GUIDE_CARD_SETTINGS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("GUIDE_CARD_SETTINGS");
		} catch (MissingResourceException e) {
			msg="Einstellungen für Laufkarten";
		}
		
		return msg;
	}



	/**
	 * Einstellungen für Laufkarten.
	 * @see #GUIDE_CARD_SETTINGS(Locale locale)
	 */
	public static String GUIDE_CARD_SETTINGS() {
		return GUIDE_CARD_SETTINGS(Locale.getDefault());
	}


	/**
	 * Einstellungen für Tischkarten.
	 */
	public static String TABLE_GUIDE_CARD_SETTINGS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("TABLE_GUIDE_CARD_SETTINGS");
		} catch (MissingResourceException e) {
			msg="Einstellungen für Tischkarten";
		}
		
		return msg;
	}



	/**
	 * Einstellungen für Tischkarten.
	 * @see #TABLE_GUIDE_CARD_SETTINGS(Locale locale)
	 */
	public static String TABLE_GUIDE_CARD_SETTINGS() {
		return TABLE_GUIDE_CARD_SETTINGS(Locale.getDefault());
	}


	/**
	 * Personalisierte Laufkarten.
	 */
	public static String PERSONAL_GUIDE_CARDS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("PERSONAL_GUIDE_CARDS");
		} catch (MissingResourceException e) {
			msg="Personalisierte Laufkarten";
		}
		
		return msg;
	}



	/**
	 * Personalisierte Laufkarten.
	 * @see #PERSONAL_GUIDE_CARDS(Locale locale)
	 */
	public static String PERSONAL_GUIDE_CARDS() {
		return PERSONAL_GUIDE_CARDS(Locale.getDefault());
	}


	/**
	 * Gegnernamen.
	 */
	public static String OPPONENTS_NAMES(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("OPPONENTS_NAMES");
		} catch (MissingResourceException e) {
			msg="Gegnernamen";
		}
		
		return msg;
	}



	/**
	 * Gegnernamen.
	 * @see #OPPONENTS_NAMES(Locale locale)
	 */
	public static String OPPONENTS_NAMES() {
		return OPPONENTS_NAMES(Locale.getDefault());
	}


	/**
	 * Gegnernamen drucken.
	 */
	public static String PRINT_OPPONENTS_NAMES(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("PRINT_OPPONENTS_NAMES");
		} catch (MissingResourceException e) {
			msg="Gegnernamen drucken";
		}
		
		return msg;
	}



	/**
	 * Gegnernamen drucken.
	 * @see #PRINT_OPPONENTS_NAMES(Locale locale)
	 */
	public static String PRINT_OPPONENTS_NAMES() {
		return PRINT_OPPONENTS_NAMES(Locale.getDefault());
	}


	/**
	 * Tischnummer.
	 */
	public static String TABLE_NUMBER(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("TABLE_NUMBER");
		} catch (MissingResourceException e) {
			msg="Tischnummer";
		}
		
		return msg;
	}



	/**
	 * Tischnummer.
	 * @see #TABLE_NUMBER(Locale locale)
	 */
	public static String TABLE_NUMBER() {
		return TABLE_NUMBER(Locale.getDefault());
	}


	/**
	 * Tischnummer anzeigen.
	 */
	public static String SHOW_TABLE_NUMBER(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHOW_TABLE_NUMBER");
		} catch (MissingResourceException e) {
			msg="Tischnummer anzeigen";
		}
		
		return msg;
	}



	/**
	 * Tischnummer anzeigen.
	 * @see #SHOW_TABLE_NUMBER(Locale locale)
	 */
	public static String SHOW_TABLE_NUMBER() {
		return SHOW_TABLE_NUMBER(Locale.getDefault());
	}


	/**
	 * Movementnamen anzeigen.
	 */
	public static String SHOW_MOVEMENT_NAME(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHOW_MOVEMENT_NAME");
		} catch (MissingResourceException e) {
			msg="Movementnamen anzeigen";
		}
		
		return msg;
	}



	/**
	 * Movementnamen anzeigen.
	 * @see #SHOW_MOVEMENT_NAME(Locale locale)
	 */
	public static String SHOW_MOVEMENT_NAME() {
		return SHOW_MOVEMENT_NAME(Locale.getDefault());
	}


	/**
	 * Wechselanweisungen.
	 */
	public static String MOVE_INSTRUCTIONS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("MOVE_INSTRUCTIONS");
		} catch (MissingResourceException e) {
			msg="Wechselanweisungen";
		}
		
		return msg;
	}



	/**
	 * Wechselanweisungen.
	 * @see #MOVE_INSTRUCTIONS(Locale locale)
	 */
	public static String MOVE_INSTRUCTIONS() {
		return MOVE_INSTRUCTIONS(Locale.getDefault());
	}


	/**
	 * Wechselanweisungen anzeigen.
	 */
	public static String SHOW_MOVE_INSTRUCTIONS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHOW_MOVE_INSTRUCTIONS");
		} catch (MissingResourceException e) {
			msg="Wechselanweisungen anzeigen";
		}
		
		return msg;
	}



	/**
	 * Wechselanweisungen anzeigen.
	 * @see #SHOW_MOVE_INSTRUCTIONS(Locale locale)
	 */
	public static String SHOW_MOVE_INSTRUCTIONS() {
		return SHOW_MOVE_INSTRUCTIONS(Locale.getDefault());
	}


	/**
	 * Wechselspalte anzeigen.
	 */
	public static String SHOW_MOVE_COLUMN(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHOW_MOVE_COLUMN");
		} catch (MissingResourceException e) {
			msg="Wechselspalte anzeigen";
		}
		
		return msg;
	}



	/**
	 * Wechselspalte anzeigen.
	 * @see #SHOW_MOVE_COLUMN(Locale locale)
	 */
	public static String SHOW_MOVE_COLUMN() {
		return SHOW_MOVE_COLUMN(Locale.getDefault());
	}


	/**
	 * Tauschspalte anzeigen sofern erforderlich.
	 */
	public static String SHOW_SHARE_COLUMN_IF_REQUIRED(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHOW_SHARE_COLUMN_IF_REQUIRED");
		} catch (MissingResourceException e) {
			msg="Tauschspalte anzeigen sofern erforderlich";
		}
		
		return msg;
	}



	/**
	 * Tauschspalte anzeigen sofern erforderlich.
	 * @see #SHOW_SHARE_COLUMN_IF_REQUIRED(Locale locale)
	 */
	public static String SHOW_SHARE_COLUMN_IF_REQUIRED() {
		return SHOW_SHARE_COLUMN_IF_REQUIRED(Locale.getDefault());
	}


	/**
	 * Ecknummern.
	 */
	public static String CORNER_NUMBERS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("CORNER_NUMBERS");
		} catch (MissingResourceException e) {
			msg="Ecknummern";
		}
		
		return msg;
	}



	/**
	 * Ecknummern.
	 * @see #CORNER_NUMBERS(Locale locale)
	 */
	public static String CORNER_NUMBERS() {
		return CORNER_NUMBERS(Locale.getDefault());
	}


	/**
	 * Ecknummern anzeigen.
	 */
	public static String SHOW_CORNER_NUMBERS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHOW_CORNER_NUMBERS");
		} catch (MissingResourceException e) {
			msg="Ecknummern anzeigen";
		}
		
		return msg;
	}



	/**
	 * Ecknummern anzeigen.
	 * @see #SHOW_CORNER_NUMBERS(Locale locale)
	 */
	public static String SHOW_CORNER_NUMBERS() {
		return SHOW_CORNER_NUMBERS(Locale.getDefault());
	}


	/**
	 * Himmelsrichtungen.
	 */
	public static String CARDINAL_POINTS(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("CARDINAL_POINTS");
		} catch (MissingResourceException e) {
			msg="Himmelsrichtungen";
		}
		
		return msg;
	}



	/**
	 * Himmelsrichtungen.
	 * @see #CARDINAL_POINTS(Locale locale)
	 */
	public static String CARDINAL_POINTS() {
		return CARDINAL_POINTS(Locale.getDefault());
	}


	/**
	 * Tabelle.
	 */
	public static String SCHEME(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SCHEME");
		} catch (MissingResourceException e) {
			msg="Tabelle";
		}
		
		return msg;
	}



	/**
	 * Tabelle.
	 * @see #SCHEME(Locale locale)
	 */
	public static String SCHEME() {
		return SCHEME(Locale.getDefault());
	}


	/**
	 * Leserichtung.
	 */
	public static String SCHEME_ORIENTATION(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SCHEME_ORIENTATION");
		} catch (MissingResourceException e) {
			msg="Leserichtung";
		}
		
		return msg;
	}



	/**
	 * Leserichtung.
	 * @see #SCHEME_ORIENTATION(Locale locale)
	 */
	public static String SCHEME_ORIENTATION() {
		return SCHEME_ORIENTATION(Locale.getDefault());
	}


	/**
	 * Tabellenkontrast.
	 */
	public static String SCHEME_CONTRAST(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SCHEME_CONTRAST");
		} catch (MissingResourceException e) {
			msg="Tabellenkontrast";
		}
		
		return msg;
	}



	/**
	 * Tabellenkontrast.
	 * @see #SCHEME_CONTRAST(Locale locale)
	 */
	public static String SCHEME_CONTRAST() {
		return SCHEME_CONTRAST(Locale.getDefault());
	}


	/**
	 * Setzt nächste Runde aus.
	 */
	public static String NEXT_ROUND_BYE(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NEXT_ROUND_BYE");
		} catch (MissingResourceException e) {
			msg="Setzt nächste Runde aus.";
		}
		
		return msg;
	}



	/**
	 * Setzt nächste Runde aus.
	 * @see #NEXT_ROUND_BYE(Locale locale)
	 */
	public static String NEXT_ROUND_BYE() {
		return NEXT_ROUND_BYE(Locale.getDefault());
	}


	/**
	 * Wechselt gemäß {0}.
	 * @param rule Wechselregel
	 */
	public static String NEXT_ROUND_CHANGE(Locale locale, String rule) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NEXT_ROUND_CHANGE");
			msg=msg.replaceAll("#1(?!\\d)","{0}");
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg="Wechselt gemäß {0}.";
		}
		
		msg=formatter().format(msg, locale, rule);
		
		return msg;
	}



	/**
	 * Wechselt gemäß {0}.
	 * @see #NEXT_ROUND_CHANGE(Locale locale, String rule)
	 */
	public static String NEXT_ROUND_CHANGE(String rule) {
		return NEXT_ROUND_CHANGE(Locale.getDefault(), rule);
	}


	/**
	 * Wechselt an Tisch {0}.
	 * @param table Tischnummer
	 */
	public static String NEXT_ROUND_CHANGE_TABLE(Locale locale, String table) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NEXT_ROUND_CHANGE_TABLE");
			msg=msg.replaceAll("#1(?!\\d)","{0}");
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg="Wechselt an Tisch {0}.";
		}
		
		msg=formatter().format(msg, locale, table);
		
		return msg;
	}



	/**
	 * Wechselt an Tisch {0}.
	 * @see #NEXT_ROUND_CHANGE_TABLE(Locale locale, String table)
	 */
	public static String NEXT_ROUND_CHANGE_TABLE(String table) {
		return NEXT_ROUND_CHANGE_TABLE(Locale.getDefault(), table);
	}


	/**
	 * Wechselt an Tisch {0} als {1}.
	 * @param table	Tischnummer
	 * @param direction Nord, Ost, Süd oder West
	 */
	public static String NEXT_ROUND_CHANGE_TABLE_DIRECTION(Locale locale, String table, String direction) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NEXT_ROUND_CHANGE_TABLE_DIRECTION");
			msg=msg.replaceAll("#1(?!\\d)","{0}");
			// "#2" becomes {1}, and the same lookahead keeps "#20" intact. The order of this line
			// relative to the "#1" rewrite does not matter, but both must run before the "#_"
			// escape.
			msg=msg.replaceAll("#2(?!\\d)","{1}");
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg="Wechselt an Tisch {0} als {1}.";
		}
		
		// The argument order must match the placeholders: table fills {0} and direction fills {1}.
		msg=formatter().format(msg, locale, table, direction);
		
		return msg;
	}



	/**
	 * Wechselt an Tisch {0} als {1}.
	 * @see #NEXT_ROUND_CHANGE_TABLE_DIRECTION(Locale locale, String table, String direction)
	 */
	public static String NEXT_ROUND_CHANGE_TABLE_DIRECTION(String table, String direction) {
		return NEXT_ROUND_CHANGE_TABLE_DIRECTION(Locale.getDefault(), table, direction);
	}


	/**
	 * Bleibt oder dreht gemäß {0}.
	 * @param rule Regel um zwischen Bleiben, Wechseln und, Drehen zu unterscheiden
	 */
	public static String NEXT_ROUND_STAY(Locale locale, String rule) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NEXT_ROUND_STAY");
			msg=msg.replaceAll("#1(?!\\d)","{0}");
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg="Bleibt oder dreht gemäß {0}.";
		}
		
		msg=formatter().format(msg, locale, rule);
		
		return msg;
	}



	/**
	 * Bleibt oder dreht gemäß {0}.
	 * @see #NEXT_ROUND_STAY(Locale locale, String rule)
	 */
	public static String NEXT_ROUND_STAY(String rule) {
		return NEXT_ROUND_STAY(Locale.getDefault(), rule);
	}


	/**
	 * Bleibt hier als {0}.
	 * @param direction Nord, Ost, Süd, West.
	 */
	public static String NEXT_ROUND_STAY_DIRECTION(Locale locale, String direction) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NEXT_ROUND_STAY_DIRECTION");
			msg=msg.replaceAll("#1(?!\\d)","{0}");
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg="Bleibt hier als {0}.";
		}
		
		msg=formatter().format(msg, locale, direction);
		
		return msg;
	}



	/**
	 * Bleibt hier als {0}.
	 * @see #NEXT_ROUND_STAY_DIRECTION(Locale locale, String direction)
	 */
	public static String NEXT_ROUND_STAY_DIRECTION(String direction) {
		return NEXT_ROUND_STAY_DIRECTION(Locale.getDefault(), direction);
	}


	/**
	 * Das Gegnerpaar.
	 */
	public static String THE_OPPONENT_PAIR(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("THE_OPPONENT_PAIR");
		} catch (MissingResourceException e) {
			msg="Das Gegnerpaar";
		}
		
		return msg;
	}



	/**
	 * Das Gegnerpaar.
	 * @see #THE_OPPONENT_PAIR(Locale locale)
	 */
	public static String THE_OPPONENT_PAIR() {
		return THE_OPPONENT_PAIR(Locale.getDefault());
	}


	/**
	 * {0, number} Runden zu {1, number} Boards.
	 * @param rounds Anzahl der Runden.
	 * @param boards Anzahl der Boards pro Runde.
	 */
	public static String ROUNDS_A_X_BOARDS(Locale locale, int rounds, int boards) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("ROUNDS_A_X_BOARDS");
			// The number type is kept in the rewrite, so translated texts format the int arguments
			// as numbers just like the built-in text does.
			msg=msg.replaceAll("#1(?!\\d)","{0, number}");
			msg=msg.replaceAll("#2(?!\\d)","{1, number}");
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg="{0, number} Runden zu {1, number} Boards";
		}
		
		// rounds and boards are boxed to Integer. Their order must match {0} and {1}, for example
		// 7 and 3 fill "{0, number} Runden zu {1, number} Boards" as 7 rounds of 3 boards.
		msg=formatter().format(msg, locale, rounds, boards);
		
		return msg;
	}



	/**
	 * {0, number} Runden zu {1, number} Boards.
	 * @see #ROUNDS_A_X_BOARDS(Locale locale, int rounds, int boards)
	 */
	public static String ROUNDS_A_X_BOARDS(int rounds, int boards) {
		return ROUNDS_A_X_BOARDS(Locale.getDefault(), rounds, boards);
	}


	/**
	 * Keine Tabelle.
	 */
	public static String NO_SCHEME(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NO_SCHEME");
		} catch (MissingResourceException e) {
			msg="Keine Tabelle";
		}
		
		return msg;
	}



	/**
	 * Keine Tabelle.
	 * @see #NO_SCHEME(Locale locale)
	 */
	public static String NO_SCHEME() {
		return NO_SCHEME(Locale.getDefault());
	}


	/**
	 * Tausch.
	 */
	public static String SHARE(Locale locale) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("SHARE");
		} catch (MissingResourceException e) {
			msg="Tausch";
		}
		
		return msg;
	}



	/**
	 * Tausch.
	 * @see #SHARE(Locale locale)
	 */
	public static String SHARE() {
		return SHARE(Locale.getDefault());
	}


	/**
	 * Für das Movement {0} können keine Tischkarten erstellt werden.\nBitte verwenden Sie Laufkarten.
	 * @param movement Movementaname.
	 */
	public static String NO_TABLE_GUIDE_CARDS_AVAILABLE(Locale locale, String movement) {
		String msg;
		
		try {
			msg=getResourceBundle(locale).getString("NO_TABLE_GUIDE_CARDS_AVAILABLE");
			msg=msg.replaceAll("#1(?!\\d)","{0}");
			msg=msg.replaceAll("#_","#");
		} catch (MissingResourceException e) {
			msg="Für das Movement {0} können keine Tischkarten erstellt werden.\nBitte verwenden Sie Laufkarten.";
		}
		
		msg=formatter().format(msg, locale, movement);
		
		return msg;
	}



	/**
	 * Für das Movement {0} können keine Tischkarten erstellt werden.\nBitte verwenden Sie Laufkarten.
	 * @see #NO_TABLE_GUIDE_CARDS_AVAILABLE(Locale locale, String movement)
	 */
	public static String NO_TABLE_GUIDE_CARDS_AVAILABLE(String movement) {
		return NO_TABLE_GUIDE_CARDS_AVAILABLE(Locale.getDefault(), movement);
	}

	/**
	 * Liefert das Bundle für die Standard-Locale.
	 */
	public static final ResourceBundle getResourceBundle() {
		// Same lookup as getResourceBundle(Locale) with the default locale read at call time. The
		// same MissingResourceException can propagate from here.
		return getResourceBundle(Locale.getDefault());
	}

	/**
	 * Looks up the bundle named "GuideCard" for the given locale, first through classLoader() and,
	 * if that fails, through the default lookup. A null locale makes ResourceBundle.getBundle
	 * throw NullPointerException, which no accessor catches.
	 */
	public static final ResourceBundle getResourceBundle(Locale locale) {
		// Bundle suchen
		try {
			return ResourceBundle.getBundle(
				"GuideCard", locale, classLoader(), ResourceBundleControl.getControl());
		} catch (MissingResourceException e) {
			// The field is non-null only after a loader was chosen from the system property,
			// either the named class or the fallback to this class's loader. Without the property,
			// the first attempt already used this class's loader. A retry would search the same
			// place, so the exception is rethrown instead.
			if(classLoader!=null) {
				// This overload uses the loader of the calling class, which is GuideCard itself.
				return ResourceBundle.getBundle(
					"GuideCard", locale, ResourceBundleControl.getControl());
			} else {
				// The exception reaches the accessor methods, which catch it and return their
				// built-in German text.
				throw e;
			}
		}
	}
	
	@Override
	protected final Object[][] getContents() {
		// These are the base texts, and they use MessageFormat braces directly rather than #1
		// markers. Each key must match exactly the string passed to getString in its accessor.
		// Each value is repeated as the catch fallback in that accessor, so change both together.
		// A new array is built on every call.
		return new Object[][]  {
			{"GUIDE_CARD", "Laufkarte"},
			{"GUIDE_CARDS", "Laufkarten"},
			{"TABLE_GUIDE_CARD", "Tischkarte"},
			{"TABLE_GUIDE_CARDS", "Tischkarten"},
			{"PRINT_GUIDE_CARDS", "Laufkarten drucken"},
			{"SHARE_EXPLANATION", "Die Spalte {0} gibt an, mit welchen\nTischen Sie ggf. Boards im Austausch spielen."},
			{"OPPONENTS_GUIDE_CARD_HEADER", "Gegner"},
			{"PARTNER_GUIDE_CARD_HEADER", "Partner"},
			{"SHARE_GUIDE_CARD_HEADER", "Tausch"},
			{"PRINT_FLIGHT", "Klassenname drucken"},
			{"PRINT_MOVEMENT_NAME", "Namen des Movements drucken"},
			{"PRINT_SHARE_COLUMN", "Tauschspalte drucken"},
			{"GUIDE_CARDS_PER_ROW", "Laufkarten pro Zeile"},
			{"GUIDE_CARD_SETTINGS", "Einstellungen für Laufkarten"},
			{"TABLE_GUIDE_CARD_SETTINGS", "Einstellungen für Tischkarten"},
			{"PERSONAL_GUIDE_CARDS", "Personalisierte Laufkarten"},
			{"OPPONENTS_NAMES", "Gegnernamen"},
			{"PRINT_OPPONENTS_NAMES", "Gegnernamen drucken"},
			{"TABLE_NUMBER", "Tischnummer"},
			{"SHOW_TABLE_NUMBER", "Tischnummer anzeigen"},
			{"SHOW_MOVEMENT_NAME", "Movementnamen anzeigen"},
			{"MOVE_INSTRUCTIONS", "Wechselanweisungen"},
			{"SHOW_MOVE_INSTRUCTIONS", "Wechselanweisungen anzeigen"},
			{"SHOW_MOVE_COLUMN", "Wechselspalte anzeigen"},
			{"SHOW_SHARE_COLUMN_IF_REQUIRED", "Tauschspalte anzeigen sofern erforderlich"},
			{"CORNER_NUMBERS", "Ecknummern"},
			{"SHOW_CORNER_NUMBERS", "Ecknummern anzeigen"},
			{"CARDINAL_POINTS", "Himmelsrichtungen"},
			{"SCHEME", "Tabelle"},
			{"SCHEME_ORIENTATION", "Leserichtung"},
			{"SCHEME_CONTRAST", "Tabellenkontrast"},
			{"NEXT_ROUND_BYE", "Setzt nächste Runde aus."},
			{"NEXT_ROUND_CHANGE", "Wechselt gemäß {0}."},
			{"NEXT_ROUND_CHANGE_TABLE", "Wechselt an Tisch {0}."},
			{"NEXT_ROUND_CHANGE_TABLE_DIRECTION", "Wechselt an Tisch {0} als {1}."},
			{"NEXT_ROUND_STAY", "Bleibt oder dreht gemäß {0}."},
			{"NEXT_ROUND_STAY_DIRECTION", "Bleibt hier als {0}."},
			{"THE_OPPONENT_PAIR", "Das Gegnerpaar"},
			{"ROUNDS_A_X_BOARDS", "{0, number} Runden zu {1, number} Boards"},
			{"NO_SCHEME", "Keine Tabelle"},
			{"SHARE", "Tausch"},
			{"NO_TABLE_GUIDE_CARDS_AVAILABLE", "Für das Movement {0} können keine Tischkarten erstellt werden.\nBitte verwenden Sie Laufkarten."},
		};
	}

	/**
	 * Falls die Standardanwendungsklassen nicht verwendet werden
	 * kann ein Alternativer Standard über die Systemeigenschaft
	 * <code>ResourceBundleClassLoader</code> bestimmt werden.
	 * @return Lader der Bundle Dateien.
	 */
	private final static ClassLoader classLoader() {
		// A loader is cached only when the system property is set. Otherwise the field stays null
		// and the property is read again on every call.
		if(classLoader!=null) return classLoader;
		
		String classLoaderProperty=System.getProperty("ResourceBundleClassLoader");
		
		if(classLoaderProperty!=null) {
			// Versuch die Klasse aus der Systemeigenschaft zu bestimmen
			try {
				// Class.forName throws if the class cannot be found. asSubclass throws
				// ClassCastException if the class does not extend ClassLoader.
				Class<? extends ClassLoader> classLoaderClass =
					Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				// The named class needs an accessible no-argument constructor.
				classLoader=classLoaderClass.newInstance();
			} catch (Exception e) {
				// Any failure here falls back to this class's loader and caches it: an unknown
				// class, a class that is not a ClassLoader, or a failed instantiation. After that
				// the property is not read again. A miss in getResourceBundle is then retried once
				// with the default lookup.
				classLoader=GuideCard.class.getClassLoader();
			}
			return classLoader;
		} else return GuideCard.class.getClassLoader();
	}

	/**
	 * Gibt {@link LocaleMessageFormatter} zurück, welcher die Platzhalter
	 * der ResourceBundles ersetzt. Es verwendet {@link DefaultLocaleMessageFormatter}.
	 * @return {@link LocaleMessageFormatter}
	 */
	private static final LocaleMessageFormatter formatter() {
		// The formatter is created on first use and then reused for every formatted message.
		if(formatter==null) formatter=new DefaultLocaleMessageFormatter();
		return formatter;
	}
}
