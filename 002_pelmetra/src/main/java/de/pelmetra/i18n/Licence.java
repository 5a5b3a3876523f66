/*
 * Supplies the licence-related user interface texts, with one static accessor per message key.
 * Each key has a locale overload and an overload that uses the JVM default locale. Every accessor
 * looks its key up in the bundle from getResourceBundle, which loads base name "Licence" through a
 * lazily chosen class loader and the ResourceBundleControl control. When that lookup throws
 * MissingResourceException, the accessor returns a hard-coded German text instead. Accessors that
 * take arguments first rewrite bundle markers such as #1 into MessageFormat-style fields, then
 * pass the pattern to one shared LocaleMessageFormatter; getContents holds the same German texts
 * as a ListResourceBundle table.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.Date;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Extends ListResourceBundle so that getContents serves as the German table when a bundle lookup
 * resolves to this class. The static accessors never read that table directly; each one goes
 * through getResourceBundle.
 */
public class Licence extends ListResourceBundle {

	/**
	 * Class loader built from the ResourceBundleClassLoader system property. It stays null until
	 * classLoader() sees that property, and getResourceBundle uses whether it is null to decide if
	 * a second lookup is attempted.
	 */
	private static ClassLoader classLoader;
	/**
	 * Single formatter created on first use by formatter(); every accessor that takes arguments
	 * hands its finished pattern to this one instance.
	 */
	private static LocaleMessageFormatter formatter;

	/**
	 * Convenience overload that supplies a fixed contact string for the {2} field. Callers that
	 * need another contact or an explicit locale use the longer overloads.
	 */
	public static String LICENCE_EXPIRATION_WARNING(final Date date, final int days) {
		// Goes through the three-argument overload, which adds Locale.getDefault() and calls the
		// four-argument version that builds the text.
		return Licence.LICENCE_EXPIRATION_WARNING(date, days, "www.vendor.example");
	}

	/**
	 * Shape shared by all plain accessors. Both the getResourceBundle call and the key lookup sit
	 * inside the try, so a missing key, a missing bundle or a failed class-loader retry all end in
	 * the German fallback instead of an exception.
	 */
	public static String DEMO_VERSION(final Locale locale) {
		String msg;
		try {
			// The key literal must equal the key in getContents and in any external Licence
			// bundle. A misspelt key compiles fine and simply makes every call take the fallback
			// branch.
			msg = Licence.getResourceBundle(locale).getString("DEMO_VERSION");
		} catch (final MissingResourceException e) {
			// The fallback is kept identical to the getContents entry for the same key, so the
			// returned text is the same whether the lookup fails or resolves to this class.
			msg = "Demo-Version";
		}
		return msg;
	}

	/**
	 * Reads the default locale on every call, so after Locale.setDefault later calls return text
	 * for the new locale.
	 */
	public static String DEMO_VERSION() {
		return Licence.DEMO_VERSION(Locale.getDefault());
	}

	/**
	 * Same lookup-then-fallback shape as DEMO_VERSION; only the key and the fallback differ. Both
	 * have to be changed together with the getContents row to keep the three sources consistent.
	 */
	public static String TEST_VERSION(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TEST_VERSION");
		} catch (final MissingResourceException e) {
			msg = "Test-Version";
		}
		return msg;
	}

	public static String TEST_VERSION() {
		return Licence.TEST_VERSION(Locale.getDefault());
	}

	/**
	 * Worked case: when no Licence bundle exists at all, getResourceBundle rethrows
	 * MissingResourceException, the catch here takes it and the method returns "Vollversion".
	 */
	public static String FULL_VERSION(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("FULL_VERSION");
		} catch (final MissingResourceException e) {
			msg = "Vollversion";
		}
		return msg;
	}

	public static String FULL_VERSION() {
		return Licence.FULL_VERSION(Locale.getDefault());
	}

	public static String TEST_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TEST_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Testlizenz";
		}
		return msg;
	}

	public static String TEST_LICENCE() {
		return Licence.TEST_LICENCE(Locale.getDefault());
	}

	public static String LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Lizenz";
		}
		return msg;
	}

	public static String LICENCE() {
		return Licence.LICENCE(Locale.getDefault());
	}

	/**
	 * LICENCE and LICENCES are separate keys holding singular and plural texts; the lookup does no
	 * pluralisation of its own.
	 */
	public static String LICENCES(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCES");
		} catch (final MissingResourceException e) {
			msg = "Lizenzen";
		}
		return msg;
	}

	public static String LICENCES() {
		return Licence.LICENCES(Locale.getDefault());
	}

	/**
	 * CREATE_USER_LICENCE and CREATE_SUBLICENCE are independent keys. No accessor composes its
	 * text from other keys such as LICENCE, so each phrase must be translated as a whole.
	 */
	public static String CREATE_USER_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("CREATE_USER_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Anwenderlizenz erzeugen";
		}
		return msg;
	}

	public static String CREATE_USER_LICENCE() {
		return Licence.CREATE_USER_LICENCE(Locale.getDefault());
	}

	public static String CREATE_SUBLICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("CREATE_SUBLICENCE");
		} catch (final MissingResourceException e) {
			msg = "Sublizenz erzeugen";
		}
		return msg;
	}

	public static String CREATE_SUBLICENCE() {
		return Licence.CREATE_SUBLICENCE(Locale.getDefault());
	}

	public static String TERMS_OF_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TERMS_OF_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Lizenzbedingungen";
		}
		return msg;
	}

	public static String TERMS_OF_LICENCE() {
		return Licence.TERMS_OF_LICENCE(Locale.getDefault());
	}

	/**
	 * Uses the key spelt LICENSED_TABLES_EXCEEDED, which is distinct from LICENCE_TABLES_EXCEEDED
	 * further down. The two return different texts, so callers must pick the matching accessor.
	 */
	public static String LICENSED_TABLES_EXCEEDED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENSED_TABLES_EXCEEDED");
		} catch (final MissingResourceException e) {
			msg = "Lizenzierte Tischzahl überschritten!";
		}
		return msg;
	}

	public static String LICENSED_TABLES_EXCEEDED() {
		return Licence.LICENSED_TABLES_EXCEEDED(Locale.getDefault());
	}

	public static String USER(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("USER");
		} catch (final MissingResourceException e) {
			msg = "Anwender";
		}
		return msg;
	}

	public static String USER() {
		return Licence.USER(Locale.getDefault());
	}

	/**
	 * The key LICENCEE is looked up exactly as spelt, and the getContents row uses the same
	 * spelling.
	 */
	public static String LICENCEE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCEE");
		} catch (final MissingResourceException e) {
			msg = "Lizenznehmer";
		}
		return msg;
	}

	public static String LICENCEE() {
		return Licence.LICENCEE(Locale.getDefault());
	}

	public static String ISSUER(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("ISSUER");
		} catch (final MissingResourceException e) {
			msg = "Aussteller";
		}
		return msg;
	}

	public static String ISSUER() {
		return Licence.ISSUER(Locale.getDefault());
	}

	public static String LICENCE_TYPE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_TYPE");
		} catch (final MissingResourceException e) {
			msg = "Lizenzart";
		}
		return msg;
	}

	public static String LICENCE_TYPE() {
		return Licence.LICENCE_TYPE(Locale.getDefault());
	}

	public static String MODULES(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("MODULES");
		} catch (final MissingResourceException e) {
			msg = "Module";
		}
		return msg;
	}

	public static String MODULES() {
		return Licence.MODULES(Locale.getDefault());
	}

	/**
	 * The fallback word is the same in German and English, but the lookup still runs, so a bundle
	 * entry for another locale can replace it.
	 */
	public static String VERSION(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("VERSION");
		} catch (final MissingResourceException e) {
			msg = "Version";
		}
		return msg;
	}

	public static String VERSION() {
		return Licence.VERSION(Locale.getDefault());
	}

	/**
	 * Plain label with no count inserted; only the accessors ending in _EXCEEDED_MESSAGE,
	 * _EXCEEDED_1 and _EXCEEDED_2 and the demo variant take an int table count.
	 */
	public static String MAX_TABLES(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("MAX_TABLES");
		} catch (final MissingResourceException e) {
			msg = "Max. Tischzahl";
		}
		return msg;
	}

	public static String MAX_TABLES() {
		return Licence.MAX_TABLES(Locale.getDefault());
	}

	public static String UPDATES_TO(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("UPDATES_TO");
		} catch (final MissingResourceException e) {
			msg = "Updates bis";
		}
		return msg;
	}

	public static String UPDATES_TO() {
		return Licence.UPDATES_TO(Locale.getDefault());
	}

	public static String LICENCE_GENERATE_ERROR(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_GENERATE_ERROR");
		} catch (final MissingResourceException e) {
			msg = "Bei der Lizenzerzeugung ist ein Fehler aufgetreten.";
		}
		return msg;
	}

	public static String LICENCE_GENERATE_ERROR() {
		return Licence.LICENCE_GENERATE_ERROR(Locale.getDefault());
	}

	/**
	 * Separate key from LICENCE_FILE_CORRUPT; this one yields a one-line text and the other a
	 * two-line text with an embedded line break.
	 */
	public static String LICENCE_FILE_ERROR(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_FILE_ERROR");
		} catch (final MissingResourceException e) {
			msg = "Die Lizenzdatei ist fehlerhaft.";
		}
		return msg;
	}

	public static String LICENCE_FILE_ERROR() {
		return Licence.LICENCE_FILE_ERROR(Locale.getDefault());
	}

	/**
	 * NO_LICENCE_FILE is a short label, while NO_LICENCE_INSTALLED below is a full sentence. They
	 * are independent keys, not one derived from the other.
	 */
	public static String NO_LICENCE_FILE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("NO_LICENCE_FILE");
		} catch (final MissingResourceException e) {
			msg = "Keine Lizenzdatei";
		}
		return msg;
	}

	public static String NO_LICENCE_FILE() {
		return Licence.NO_LICENCE_FILE(Locale.getDefault());
	}

	/**
	 * The product name is part of the fallback text itself rather than a parameter. DEMO_MESSAGE,
	 * by contrast, receives the program name as an argument.
	 */
	public static String LICENCE_FILE_MANDATORY(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_FILE_MANDATORY");
		} catch (final MissingResourceException e) {
			msg = "Für PelmeTra benötigen Sie eine Lizenzdatei.";
		}
		return msg;
	}

	public static String LICENCE_FILE_MANDATORY() {
		return Licence.LICENCE_FILE_MANDATORY(Locale.getDefault());
	}

	public static String VERSION_EXPIRED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("VERSION_EXPIRED");
		} catch (final MissingResourceException e) {
			msg = "Version abgelaufen";
		}
		return msg;
	}

	public static String VERSION_EXPIRED() {
		return Licence.VERSION_EXPIRED(Locale.getDefault());
	}

	/**
	 * Title and message are separate keys looked up independently. A found bundle that lacks only
	 * LICENCE_INVALID_MESSAGE makes getString throw for that key alone, so one text can come from
	 * the bundle and the other from the German fallback.
	 */
	public static String LICENCE_INVALID(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_INVALID");
		} catch (final MissingResourceException e) {
			msg = "Die Lizenz ist ungültig.";
		}
		return msg;
	}

	public static String LICENCE_INVALID() {
		return Licence.LICENCE_INVALID(Locale.getDefault());
	}

	/**
	 * The fallback joins three literals, and each ends in \n except the last, so the result
	 * contains two line breaks and no trailing one.
	 */
	public static String LICENCE_INVALID_MESSAGE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_INVALID_MESSAGE");
		} catch (final MissingResourceException e) {
			msg = "Ihre Lizenz ist für diese PelmeTra-Version nicht gültig.\n" + "Informationen über Update-Möglichkeiten erfragen Sie\n"
					+ "bitte beim PelmeTra-Support!";
		}
		return msg;
	}

	public static String LICENCE_INVALID_MESSAGE() {
		return Licence.LICENCE_INVALID_MESSAGE(Locale.getDefault());
	}

	/**
	 * Short title text with no arguments; the argument-taking LICENCE_EXPIRED_MESSAGE below uses
	 * its own key.
	 */
	public static String LICENCE_EXPIRED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_EXPIRED");
		} catch (final MissingResourceException e) {
			msg = "Lizenz abgelaufen";
		}
		return msg;
	}

	public static String LICENCE_EXPIRED() {
		return Licence.LICENCE_EXPIRED(Locale.getDefault());
	}

	/**
	 * Takes the expiry date already as a String and places it in a plain {0} field with no date
	 * formatting, so the caller decides how the date looks.
	 */
	public static String LICENCE_EXPIRED_MESSAGE(final Locale locale, final String expiryDate) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_EXPIRED_MESSAGE");
			// Converts the bundle's #1 marker to {0}. The lookahead (?!\d) stops #10 or #12 from
			// matching: "bis #1." becomes "bis {0}.", while "#12" stays as typed.
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			// Runs after the #1 rewrite so that #_ works as an escape for a literal #. The first
			// pattern skips "#_1" because an underscore follows the #, and this step then turns it
			// into "#1", which survives as text. In the opposite order it would have become {0}.
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			// The fallback is written directly in brace syntax and so bypasses the # rewriting; it
			// equals the getContents text for the same key.
			msg = "Die Lizenz ist nur gültig bis zum {0}.\n" + "Informationen bzgl. Lizenzverlängerungen oder Update-Möglichkeiten\n"
					+ "erfragen Sie bitte beim PelmeTra-Support!";
		}
		// Formatting runs for both the bundle text and the fallback, with the shared formatter and
		// the requested locale. This call lies outside the try, so the German fallback does not
		// cover anything it throws.
		msg = Licence.formatter().format(msg, locale, expiryDate);
		return msg;
	}

	/**
	 * Default-locale variant; the expiry string is passed through unchanged.
	 */
	public static String LICENCE_EXPIRED_MESSAGE(final String expiryDate) {
		return Licence.LICENCE_EXPIRED_MESSAGE(Locale.getDefault(), expiryDate);
	}

	public static String LICENCE_UPDATE_EXPIRED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_UPDATE_EXPIRED");
		} catch (final MissingResourceException e) {
			msg = "Lizenz für dieses Update nicht gültig";
		}
		return msg;
	}

	public static String LICENCE_UPDATE_EXPIRED() {
		return Licence.LICENCE_UPDATE_EXPIRED(Locale.getDefault());
	}

	public static String LICENCE_NOT_VALID_YET(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_NOT_VALID_YET");
		} catch (final MissingResourceException e) {
			msg = "Lizenz noch nicht gültig";
		}
		return msg;
	}

	public static String LICENCE_NOT_VALID_YET() {
		return Licence.LICENCE_NOT_VALID_YET(Locale.getDefault());
	}

	/**
	 * validFrom is again a preformatted String placed into {0}. Compare DEMO_MESSAGE_1, which
	 * takes a Date and asks for a {0, date} field.
	 */
	public static String LICENCE_NOT_VALID_YET_MESSAGE(final Locale locale, final String validFrom) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_NOT_VALID_YET_MESSAGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Die Lizenz ist erst gültig ab dem {0}.";
		}
		msg = Licence.formatter().format(msg, locale, validFrom);
		return msg;
	}

	public static String LICENCE_NOT_VALID_YET_MESSAGE(final String validFrom) {
		return Licence.LICENCE_NOT_VALID_YET_MESSAGE(Locale.getDefault(), validFrom);
	}

	/**
	 * Title and longer _MESSAGE text use separate keys, and neither takes arguments or passes
	 * through the formatter.
	 */
	public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Funktion für Privatlizenz nicht verfügbar";
		}
		return msg;
	}

	public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE() {
		return Licence.FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE(Locale.getDefault());
	}

	public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE");
		} catch (final MissingResourceException e) {
			msg = "Diese Funktion ist mit einer Privatlizenz für den Heimgebrauch\n" + "nicht verfügbar. Informationen bzgl. einer Lizenzerweiterung\n"
					+ "erfragen Sie bitte beim PelmeTra-Support!";
		}
		return msg;
	}

	public static String FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE() {
		return Licence.FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE(Locale.getDefault());
	}

	/**
	 * The module name goes into {0} as plain text; bundle text gets the same two-step #1 and #_
	 * rewrite as in the other formatting accessors.
	 */
	public static String NO_LICENCE_MODULE(final Locale locale, final String module) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("NO_LICENCE_MODULE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Lizenz für Modul: {0} nicht vorhanden.";
		}
		msg = Licence.formatter().format(msg, locale, module);
		return msg;
	}

	public static String NO_LICENCE_MODULE(final String module) {
		return Licence.NO_LICENCE_MODULE(Locale.getDefault(), module);
	}

	/**
	 * Same steps as NO_LICENCE_MODULE but with a longer multi-line text, in which the module name
	 * appears mid-sentence on the second line of the fallback.
	 */
	public static String LICENCE_MODULE_REQUIRED(final Locale locale, final String module) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_MODULE_REQUIRED");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Um diese Funktion nutzen zu können, bedarf es einer Lizenzierung\n" + "des Moduls {0}. Informationen bzgl. einer Lizenz-\n"
					+ "erweiterung erfragen Sie bitte beim PelmeTra-Support!";
		}
		msg = Licence.formatter().format(msg, locale, module);
		return msg;
	}

	public static String LICENCE_MODULE_REQUIRED(final String module) {
		return Licence.LICENCE_MODULE_REQUIRED(Locale.getDefault(), module);
	}

	/**
	 * Takes no arguments despite its name; the count appears only in
	 * LICENCE_MAX_TABLES_EXCEEDED_MESSAGE.
	 */
	public static String LICENCE_MAX_TABLES_EXCEEDED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_MAX_TABLES_EXCEEDED");
		} catch (final MissingResourceException e) {
			msg = "Lizenz max. Tischzahl";
		}
		return msg;
	}

	public static String LICENCE_MAX_TABLES_EXCEEDED() {
		return Licence.LICENCE_MAX_TABLES_EXCEEDED(Locale.getDefault());
	}

	/**
	 * Here #1 becomes {0, number} instead of {0}, because the argument is an int table count. The
	 * field type asked for in the pattern has to suit the value handed to the formatter below.
	 */
	public static String LICENCE_MAX_TABLES_EXCEEDED_MESSAGE(final Locale locale, final int maxTables) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_MAX_TABLES_EXCEEDED_MESSAGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Mit dieser Lizenz können maximal {0, number} verwaltet werden.\n" + "Informationen bzgl. Lizenzerweiterungen erfragen Sie\n"
					+ "bitte beim PelmeTra-Support.";
		}
		msg = Licence.formatter().format(msg, locale, maxTables);
		return msg;
	}

	public static String LICENCE_MAX_TABLES_EXCEEDED_MESSAGE(final int maxTables) {
		return Licence.LICENCE_MAX_TABLES_EXCEEDED_MESSAGE(Locale.getDefault(), maxTables);
	}

	public static String INVALID_SIGNATURE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("INVALID_SIGNATURE");
		} catch (final MissingResourceException e) {
			msg = "Signatur ungültig";
		}
		return msg;
	}

	public static String INVALID_SIGNATURE() {
		return Licence.INVALID_SIGNATURE(Locale.getDefault());
	}

	public static String LICENCE_FILE_CORRUPT(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_FILE_CORRUPT");
		} catch (final MissingResourceException e) {
			msg = "Die Lizenzdatei wurde verändert und ist daher ungültig!\n" + "Bitte wenden Sie sich an den PelmeTra-Support!";
		}
		return msg;
	}

	public static String LICENCE_FILE_CORRUPT() {
		return Licence.LICENCE_FILE_CORRUPT(Locale.getDefault());
	}

	/**
	 * Two-line fallback with no fields. Plain accessors never call the formatter, so braces or #
	 * in a translated entry for this key come back exactly as typed.
	 */
	public static String TECHNICAL_LICENCE_ERROR(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TECHNICAL_LICENCE_ERROR");
		} catch (final MissingResourceException e) {
			msg = "Bei der Lizenz-Überprüfung ist ein technischer Fehler aufgetreten.\n" + "Bitte melden Sie dies umgehend dem PelmeTra-Support!";
		}
		return msg;
	}

	public static String TECHNICAL_LICENCE_ERROR() {
		return Licence.TECHNICAL_LICENCE_ERROR(Locale.getDefault());
	}

	public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Funktion für Anwenderlizenz nicht verfügbar";
		}
		return msg;
	}

	public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE() {
		return Licence.FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE(Locale.getDefault());
	}

	public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE");
		} catch (final MissingResourceException e) {
			msg = "Diese Funktion ist für eine Lizenz, die einem bestimmten\n" + "Anwender zugeordnet ist, nicht verfügbar.";
		}
		return msg;
	}

	public static String FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE() {
		return Licence.FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE(Locale.getDefault());
	}

	public static String GENERATE_TEST_LICENCES_ONLY(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("GENERATE_TEST_LICENCES_ONLY");
		} catch (final MissingResourceException e) {
			msg = "Sie dürfen nur Testlizenzen generieren.";
		}
		return msg;
	}

	public static String GENERATE_TEST_LICENCES_ONLY() {
		return Licence.GENERATE_TEST_LICENCES_ONLY(Locale.getDefault());
	}

	public static String LICENCE_KEY_GENERATOR(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_KEY_GENERATOR");
		} catch (final MissingResourceException e) {
			msg = "Lizenzschlüsselgenerator";
		}
		return msg;
	}

	public static String LICENCE_KEY_GENERATOR() {
		return Licence.LICENCE_KEY_GENERATOR(Locale.getDefault());
	}

	public static String CREATE_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("CREATE_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Lizenz erzeugen";
		}
		return msg;
	}

	public static String CREATE_LICENCE() {
		return Licence.CREATE_LICENCE(Locale.getDefault());
	}

	public static String SELECT_LICENCE_FILE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SELECT_LICENCE_FILE");
		} catch (final MissingResourceException e) {
			msg = "Bitte wählen Sie die Lizenz-Datei!";
		}
		return msg;
	}

	public static String SELECT_LICENCE_FILE() {
		return Licence.SELECT_LICENCE_FILE(Locale.getDefault());
	}

	public static String PELMETRA_LICENCE_FILE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("PELMETRA_LICENCE_FILE");
		} catch (final MissingResourceException e) {
			msg = "PelmeTra-Lizenzdatei";
		}
		return msg;
	}

	public static String PELMETRA_LICENCE_FILE() {
		return Licence.PELMETRA_LICENCE_FILE(Locale.getDefault());
	}

	/**
	 * Three-line fallback; with no formatting step, the \n breaks are the only structure in the
	 * returned string.
	 */
	public static String CHANGE_TO_DEMO_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("CHANGE_TO_DEMO_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Sie sind im Begriff, die bestehende Lizenz durch\n" + "eine Demo-Lizenz zu ersetzen. PelmeTra wäre gegebenenfalls\n"
					+ "nur noch eingeschränkt nutzbar.";
		}
		return msg;
	}

	public static String CHANGE_TO_DEMO_LICENCE() {
		return Licence.CHANGE_TO_DEMO_LICENCE(Locale.getDefault());
	}

	public static String CHANGE_TO_TEST_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("CHANGE_TO_TEST_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Sie sind im Begriff, die bestehende Lizenz durch\n" + "eine Test-Lizenz zu ersetzen.";
		}
		return msg;
	}

	public static String CHANGE_TO_TEST_LICENCE() {
		return Licence.CHANGE_TO_TEST_LICENCE(Locale.getDefault());
	}

	/**
	 * The fallback contains escaped double quotes around the answer word and two lines separated
	 * by \n; both reach the caller unchanged.
	 */
	public static String CHANGE_LICENCE_CONFIRM(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("CHANGE_LICENCE_CONFIRM");
		} catch (final MissingResourceException e) {
			msg = "Wollen Sie das wirklich?\n" + "Im Zweifelsfall klicken Sie bitte auf \"Nein\"!";
		}
		return msg;
	}

	public static String CHANGE_LICENCE_CONFIRM() {
		return Licence.CHANGE_LICENCE_CONFIRM(Locale.getDefault());
	}

	public static String REPLACE_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("REPLACE_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Bestehende Lizenz ersetzen";
		}
		return msg;
	}

	public static String REPLACE_LICENCE() {
		return Licence.REPLACE_LICENCE(Locale.getDefault());
	}

	public static String NO_LICENCE_INSTALLED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("NO_LICENCE_INSTALLED");
		} catch (final MissingResourceException e) {
			msg = "Es ist keine Lizenz installiert.";
		}
		return msg;
	}

	public static String NO_LICENCE_INSTALLED() {
		return Licence.NO_LICENCE_INSTALLED(Locale.getDefault());
	}

	public static String LICENCE_INFORMATION(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_INFORMATION");
		} catch (final MissingResourceException e) {
			msg = "Lizenz-Informationen";
		}
		return msg;
	}

	public static String LICENCE_INFORMATION() {
		return Licence.LICENCE_INFORMATION(Locale.getDefault());
	}

	public static String INSTALL_NEW_LICENCE_FILE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("INSTALL_NEW_LICENCE_FILE");
		} catch (final MissingResourceException e) {
			msg = "Neue Lizenzdatei einlesen";
		}
		return msg;
	}

	public static String INSTALL_NEW_LICENCE_FILE() {
		return Licence.INSTALL_NEW_LICENCE_FILE(Locale.getDefault());
	}

	public static String LICENCE_FILE_GENERATED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_FILE_GENERATED");
		} catch (final MissingResourceException e) {
			msg = "Lizenzdatei erfolgreich erzeugt.";
		}
		return msg;
	}

	public static String LICENCE_FILE_GENERATED() {
		return Licence.LICENCE_FILE_GENERATED(Locale.getDefault());
	}

	/**
	 * SHOW_DIRECTORY holds the question and SHOW_DIRECTORY_MESSAGE the warning text; both are
	 * plain lookups without arguments.
	 */
	public static String SHOW_DIRECTORY(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SHOW_DIRECTORY");
		} catch (final MissingResourceException e) {
			msg = "Soll das Verzeichnis geöffnet werden?";
		}
		return msg;
	}

	public static String SHOW_DIRECTORY() {
		return Licence.SHOW_DIRECTORY(Locale.getDefault());
	}

	public static String SHOW_DIRECTORY_MESSAGE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SHOW_DIRECTORY_MESSAGE");
		} catch (final MissingResourceException e) {
			msg = "Achtung! Führen Sie keinen Doppelklick auf der generierten Lizenzdatei aus.\n"
					+ "Anderenfalls würde die aktuelle Lizenz überschrieben werden.";
		}
		return msg;
	}

	public static String SHOW_DIRECTORY_MESSAGE() {
		return Licence.SHOW_DIRECTORY_MESSAGE(Locale.getDefault());
	}

	public static String ACTIVATE_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("ACTIVATE_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Lizenz aktivieren";
		}
		return msg;
	}

	public static String ACTIVATE_LICENCE() {
		return Licence.ACTIVATE_LICENCE(Locale.getDefault());
	}

	public static String GENERATED_LICENCE_FILE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("GENERATED_LICENCE_FILE");
		} catch (final MissingResourceException e) {
			msg = "Generierte Lizenzdatei";
		}
		return msg;
	}

	public static String GENERATED_LICENCE_FILE() {
		return Licence.GENERATED_LICENCE_FILE(Locale.getDefault());
	}

	public static String SHOW_DIRECTORY_ERROR(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SHOW_DIRECTORY_ERROR");
		} catch (final MissingResourceException e) {
			msg = "Das Verzeichnis konnte nicht geöffnet werden.";
		}
		return msg;
	}

	public static String SHOW_DIRECTORY_ERROR() {
		return Licence.SHOW_DIRECTORY_ERROR(Locale.getDefault());
	}

	/**
	 * Returns a file name ending in .html rather than a sentence, so a translated bundle entry
	 * under this key changes the name returned for that locale.
	 */
	public static String TERMS_OF_LICENCE_FILE_NAME(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TERMS_OF_LICENCE_FILE_NAME");
		} catch (final MissingResourceException e) {
			msg = "PelmeTra-Lizenzbedingungen.html";
		}
		return msg;
	}

	public static String TERMS_OF_LICENCE_FILE_NAME() {
		return Licence.TERMS_OF_LICENCE_FILE_NAME(Locale.getDefault());
	}

	public static String TERMS_OF_LICENCE_READ_CAREFULLY(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TERMS_OF_LICENCE_READ_CAREFULLY");
		} catch (final MissingResourceException e) {
			msg = "Bitte lesen Sie die folgenden Lizenzbedingungen sorgfältig durch!";
		}
		return msg;
	}

	public static String TERMS_OF_LICENCE_READ_CAREFULLY() {
		return Licence.TERMS_OF_LICENCE_READ_CAREFULLY(Locale.getDefault());
	}

	public static String TERMS_OF_LICENCE_ACCEPT_BY_USE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TERMS_OF_LICENCE_ACCEPT_BY_USE");
		} catch (final MissingResourceException e) {
			msg = "Mit der Nutzung dieses Programms erklären Sie sich mit den Lizenzbedingungen einverstanden.";
		}
		return msg;
	}

	public static String TERMS_OF_LICENCE_ACCEPT_BY_USE() {
		return Licence.TERMS_OF_LICENCE_ACCEPT_BY_USE(Locale.getDefault());
	}

	public static String TERMS_OF_LICENCE_ERROR(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("TERMS_OF_LICENCE_ERROR");
		} catch (final MissingResourceException e) {
			msg = "Die Lizenzbedingungen können nicht angezeigt werden.\n" + "Bitte wenden Sie sich an den PelmeTra-Support";
		}
		return msg;
	}

	public static String TERMS_OF_LICENCE_ERROR() {
		return Licence.TERMS_OF_LICENCE_ERROR(Locale.getDefault());
	}

	/**
	 * Four-line fallback in which the table limit comes from the caller through {0, number}.
	 * DEMO_MESSAGE's fallback instead states its table limit as fixed text.
	 */
	public static String DEMO_LICENCE_TABLES_EXCEEDED(final Locale locale, final int tables) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("DEMO_LICENCE_TABLES_EXCEEDED");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Diese Funktion ist in der Demoversion nur bis zu\n" + "insgesamt {0, number} Tischen möglich.\n"
					+ "Fordern Sie bei Bedarf eine kostenlose Testlizenz mit\n" + "erweiterter Funktionalität an!";
		}
		msg = Licence.formatter().format(msg, locale, tables);
		return msg;
	}

	public static String DEMO_LICENCE_TABLES_EXCEEDED(final int tables) {
		return Licence.DEMO_LICENCE_TABLES_EXCEEDED(Locale.getDefault(), tables);
	}

	/**
	 * Plain accessor without arguments; the numbered variants _1 and _2 below take the table
	 * count.
	 */
	public static String LICENCE_TABLES_EXCEEDED(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_TABLES_EXCEEDED");
		} catch (final MissingResourceException e) {
			msg = "Die lizenzierte Tischzahl ist derzeit überschritten.";
		}
		return msg;
	}

	public static String LICENCE_TABLES_EXCEEDED() {
		return Licence.LICENCE_TABLES_EXCEEDED(Locale.getDefault());
	}

	/**
	 * _1 and _2 share the {0, number} rewrite and differ only in key and text; both receive the
	 * count as an int.
	 */
	public static String LICENCE_TABLES_EXCEEDED_1(final Locale locale, final int tables) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_TABLES_EXCEEDED_1");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Speichern, Drucken sowie einige weitere Funktionen sind erst\n" + "nach Reduzierung auf insgesamt {0, number} Tische möglich.";
		}
		msg = Licence.formatter().format(msg, locale, tables);
		return msg;
	}

	public static String LICENCE_TABLES_EXCEEDED_1(final int tables) {
		return Licence.LICENCE_TABLES_EXCEEDED_1(Locale.getDefault(), tables);
	}

	public static String LICENCE_TABLES_EXCEEDED_2(final Locale locale, final int tables) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_TABLES_EXCEEDED_2");
			msg = msg.replaceAll("#1(?!\\d)", "{0, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Diese Funktion ist erst nach Reduzierung auf insgesamt\n" + "{0, number} Tische möglich.";
		}
		msg = Licence.formatter().format(msg, locale, tables);
		return msg;
	}

	public static String LICENCE_TABLES_EXCEEDED_2(final int tables) {
		return Licence.LICENCE_TABLES_EXCEEDED_2(Locale.getDefault(), tables);
	}

	/**
	 * Three arguments map to three fields: #1 becomes {0, date} for the Date, #2 becomes {1,
	 * number} for days, and #3 becomes {2} for contact. For example, bundle text "bis #1, noch #2
	 * Tage, siehe #3" becomes "bis {0, date}, noch {1, number} Tage, siehe {2}".
	 */
	public static String LICENCE_EXPIRATION_WARNING(final Locale locale, final Date date, final int days, final String contact) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_EXPIRATION_WARNING");
			msg = msg.replaceAll("#1(?!\\d)", "{0, date}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			// Each marker is rewritten separately with its own lookahead, so #3 leaves #30 alone.
			// The order of the three numbered rewrites among themselves does not matter, because
			// none of their replacements contains a #.
			msg = msg.replaceAll("#3(?!\\d)", "{2}");
			// The #_ escape is applied last, after all numbered markers, so an escaped "#_2" ends
			// as the literal "#2" instead of a field.
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Lizenzablauf am {0, date}\n" + "Verbleibende Tage: {1, number}\n" + "Unter {2} erhalten Sie Informationen,\n"
					+ "wie Sie eine dauerhafte Lizenz erwerben können.";
		}
		// The arguments must follow the field indices: date for {0}, days for {1}, contact for
		// {2}. Swapping them would put a Date into the number field.
		msg = Licence.formatter().format(msg, locale, date, days, contact);
		return msg;
	}

	/**
	 * Default-locale variant; it is also the target of the two-argument overload near the top,
	 * which fixes the contact.
	 */
	public static String LICENCE_EXPIRATION_WARNING(final Date date, final int days, final String contact) {
		return Licence.LICENCE_EXPIRATION_WARNING(Locale.getDefault(), date, days, contact);
	}

	/**
	 * Title counterpart of LICENCE_EXPIRATION_WARNING; a plain lookup with no arguments.
	 */
	public static String LICENCE_EXPIRATION_WARNING_TITLE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_EXPIRATION_WARNING_TITLE");
		} catch (final MissingResourceException e) {
			msg = "Nahender Lizenzablauf";
		}
		return msg;
	}

	public static String LICENCE_EXPIRATION_WARNING_TITLE() {
		return Licence.LICENCE_EXPIRATION_WARNING_TITLE(Locale.getDefault());
	}

	public static String SUPPORT_PERIOD_EXPIRED_TITLE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SUPPORT_PERIOD_EXPIRED_TITLE");
		} catch (final MissingResourceException e) {
			msg = "Wartungszeitraum abgelaufen";
		}
		return msg;
	}

	public static String SUPPORT_PERIOD_EXPIRED_TITLE() {
		return Licence.SUPPORT_PERIOD_EXPIRED_TITLE(Locale.getDefault());
	}

	/**
	 * The fallback has six lines and no fields, so nothing is formatted and the text comes back
	 * exactly as found.
	 */
	public static String SUPPORT_PERIOD_EXPIRED_MESSAGE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SUPPORT_PERIOD_EXPIRED_MESSAGE");
		} catch (final MissingResourceException e) {
			msg = "Der Wartungszeitraum Ihrer Lizenz ist abgelaufen.\n" + "Das bedeutet, dass Sie neu erscheinende Programm-Updates nicht einspielen können.\n"
					+ "Einen kostenpflichtigen Wartungsvertrag können Sie formlos per E-Mail beim PelmeTra-Support bestellen.\n"
					+ "Dort werden Ihnen auch eventuelle Fragen beantwortet: support@vendor.example\n"
					+ "Hinweis: Wartungsverträge werden grundsätzlich zum Ablauf des vorherigen Wartungszeitraums zurückdatiert.\n"
					+ "Durch einen Aufschub lässt sich also nichts sparen.";
		}
		return msg;
	}

	public static String SUPPORT_PERIOD_EXPIRED_MESSAGE() {
		return Licence.SUPPORT_PERIOD_EXPIRED_MESSAGE(Locale.getDefault());
	}

	/**
	 * Variant of the support-period message that names an issuer through {0} instead of fixed
	 * contact text.
	 */
	public static String SUPPORT_PERIOD_EXPIRED_ISSUER_MESSAGE(final Locale locale, final String issuer) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SUPPORT_PERIOD_EXPIRED_ISSUER_MESSAGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Der Wartungszeitraum Ihrer Lizenz ist abgelaufen.\n"
					+ "Das bedeutet, dass Sie neu erscheinende Programm-Updates nicht einspielen können.\n" + "Bitte wenden Sie sich an den Lizenzerteiler {0}.";
		}
		msg = Licence.formatter().format(msg, locale, issuer);
		return msg;
	}

	public static String SUPPORT_PERIOD_EXPIRED_ISSUER_MESSAGE(final String issuer) {
		return Licence.SUPPORT_PERIOD_EXPIRED_ISSUER_MESSAGE(Locale.getDefault(), issuer);
	}

	public static String SUPPORT_PERIOD_WARNING_TITLE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SUPPORT_PERIOD_WARNING_TITLE");
		} catch (final MissingResourceException e) {
			msg = "Nahendes Ende des Wartungszeitraums";
		}
		return msg;
	}

	public static String SUPPORT_PERIOD_WARNING_TITLE() {
		return Licence.SUPPORT_PERIOD_WARNING_TITLE(Locale.getDefault());
	}

	/**
	 * Two fields: #1 becomes {0, date} for endDate and #2 becomes {1, number} for days. This
	 * method rewrites no third marker, so a #3 in the bundle text is left as it is.
	 */
	public static String SUPPORT_PERIOD_WARNING_MESSAGE(final Locale locale, final Date endDate, final int days) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SUPPORT_PERIOD_WARNING_MESSAGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0, date}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Der Wartungszeitraum Ihrer Lizenz endet am {0, date} (in {1, number} Tagen).\n"
					+ "Nach Ablauf können neu erscheinende Programm-Updates nicht mehr eingespielt werden.\n"
					+ "Einen kostenpflichtigen Wartungsvertrag können Sie formlos per E-Mail beim PelmeTra-Support bestellen:\n" + "support@vendor.example";
		}
		msg = Licence.formatter().format(msg, locale, endDate, days);
		return msg;
	}

	public static String SUPPORT_PERIOD_WARNING_MESSAGE(final Date endDate, final int days) {
		return Licence.SUPPORT_PERIOD_WARNING_MESSAGE(Locale.getDefault(), endDate, days);
	}

	/**
	 * Same two fields as SUPPORT_PERIOD_WARNING_MESSAGE, plus #3 rewritten to {2} for the issuer.
	 * The arguments go to the formatter in index order: endDate, days, issuer.
	 */
	public static String SUPPORT_PERIOD_WARNING_ISSUER_MESSAGE(final Locale locale, final Date endDate, final int days, final String issuer) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("SUPPORT_PERIOD_WARNING_ISSUER_MESSAGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0, date}");
			msg = msg.replaceAll("#2(?!\\d)", "{1, number}");
			msg = msg.replaceAll("#3(?!\\d)", "{2}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Der Wartungszeitraum Ihrer Lizenz endet am {0, date} (in {1, number} Tagen).\n"
					+ "Nach Ablauf können neu erscheinende Programm-Updates nicht mehr eingespielt werden.\n" + "Bitte wenden Sie sich an den Lizenzerteiler {2}.";
		}
		msg = Licence.formatter().format(msg, locale, endDate, days, issuer);
		return msg;
	}

	public static String SUPPORT_PERIOD_WARNING_ISSUER_MESSAGE(final Date endDate, final int days, final String issuer) {
		return Licence.SUPPORT_PERIOD_WARNING_ISSUER_MESSAGE(Locale.getDefault(), endDate, days, issuer);
	}

	/**
	 * programName fills {0}. The fallback's limit of 4 tables is fixed text, not a field, so
	 * changing it means editing this fallback, the getContents row and any translated bundle.
	 */
	public static String DEMO_MESSAGE(final Locale locale, final String programName) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("DEMO_MESSAGE");
			msg = msg.replaceAll("#1(?!\\d)", "{0}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "In dieser Demoversion von {0} steht Ihnen nahezu\n"
					+ "der gesamte Funktionsumfang der Vollversion zur Verfügung.\n"
					+ "Die Speicher- und Druckfunktionen sind jedoch beschränkt auf\n"
					+ "Turniere mit einer Klasse, einem Durchgang und maximal 4 Tischen.\n" + "Auf Anfrage können Sie eine zeitlich limitierte Testversion\n"
					+ "ohne diese Einschränkungen erhalten.";
		}
		msg = Licence.formatter().format(msg, locale, programName);
		return msg;
	}

	public static String DEMO_MESSAGE(final String programName) {
		return Licence.DEMO_MESSAGE(Locale.getDefault(), programName);
	}

	/**
	 * Takes a Date, so #1 becomes {0, date}, and how the date looks is left to the formatter and
	 * the locale rather than to the caller.
	 */
	public static String DEMO_MESSAGE_1(final Locale locale, final Date expiryDate) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("DEMO_MESSAGE_1");
			msg = msg.replaceAll("#1(?!\\d)", "{0, date}");
			msg = msg.replaceAll("#_", "#");
		} catch (final MissingResourceException e) {
			msg = "Diese Demoversion läuft bis zum {0, date}.";
		}
		msg = Licence.formatter().format(msg, locale, expiryDate);
		return msg;
	}

	public static String DEMO_MESSAGE_1(final Date expiryDate) {
		return Licence.DEMO_MESSAGE_1(Locale.getDefault(), expiryDate);
	}

	public static String LICENCE_UP_TO_DATE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_UP_TO_DATE");
		} catch (final MissingResourceException e) {
			msg = "Ihre Lizenzdatei ist aktuell.";
		}
		return msg;
	}

	public static String LICENCE_UP_TO_DATE() {
		return Licence.LICENCE_UP_TO_DATE(Locale.getDefault());
	}

	public static String LICENCE_INFO_NOT_FOUND(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_INFO_NOT_FOUND");
		} catch (final MissingResourceException e) {
			msg = "Die Lizenzinformationen konnten nicht gefunden werden.";
		}
		return msg;
	}

	public static String LICENCE_INFO_NOT_FOUND() {
		return Licence.LICENCE_INFO_NOT_FOUND(Locale.getDefault());
	}

	/**
	 * The method, its key and the getContents row all use the spelling
	 * LICENCE_SERVICE_NOT_AVAILABE. Renaming one without the others sends lookups to the fallback.
	 */
	public static String LICENCE_SERVICE_NOT_AVAILABE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("LICENCE_SERVICE_NOT_AVAILABE");
		} catch (final MissingResourceException e) {
			msg = "Der Lizenz-Update-Dienst ist derzeit nicht verfügbar.";
		}
		return msg;
	}

	public static String LICENCE_SERVICE_NOT_AVAILABE() {
		return Licence.LICENCE_SERVICE_NOT_AVAILABE(Locale.getDefault());
	}

	public static String UPDATE_LICENCE(final Locale locale) {
		String msg;
		try {
			msg = Licence.getResourceBundle(locale).getString("UPDATE_LICENCE");
		} catch (final MissingResourceException e) {
			msg = "Lizenz aktualisieren";
		}
		return msg;
	}

	public static String UPDATE_LICENCE() {
		return Licence.UPDATE_LICENCE(Locale.getDefault());
	}

	/**
	 * Default-locale entry point; it returns whatever bundle ResourceBundle.getBundle resolves for
	 * base name "Licence" and the default locale.
	 */
	public static final ResourceBundle getResourceBundle() {
		return Licence.getResourceBundle(Locale.getDefault());
	}

	/**
	 * Throws MissingResourceException when no bundle is found. Every accessor catches it, so their
	 * callers never see it, but direct callers of this method must handle it.
	 */
	public static final ResourceBundle getResourceBundle(final Locale locale) {
		try {
			// The base name is the unqualified "Licence" and the loader comes from classLoader();
			// the Control from ResourceBundleControl governs how candidates are searched and
			// cached.
			return ResourceBundle.getBundle("Licence", locale, Licence.classLoader(), ResourceBundleControl.getControl());
		} catch (final MissingResourceException e) {
			// Retries only when the field is set, which happens once classLoader() has seen the
			// ResourceBundleClassLoader property. The retry uses the getBundle overload without a
			// loader, which loads through the caller's class loader, here Licence's own. Without
			// the property the first attempt already used that loader, so the exception is
			// rethrown. If the retry also fails, its exception goes to the accessor, which then
			// returns its fallback.
			if (Licence.classLoader != null)
				return ResourceBundle.getBundle("Licence", locale, ResourceBundleControl.getControl());
			else
				throw e;
		}
	}

	/**
	 * ListResourceBundle calls this to build its key table; it must return rows of exactly two
	 * elements, a String key and its value.
	 */
	@Override
	protected final Object[][] getContents() {
		// Holds a row for each key the accessors look up, with the same German texts as their
		// fallbacks. Placeholders are already in brace form and no value contains a #, so the
		// accessors' # rewrites leave these texts unchanged. Each new accessor needs a matching
		// row here.
		return new Object[][] { { "DEMO_VERSION", "Demo-Version" }, { "TEST_VERSION", "Test-Version" },
				{ "FULL_VERSION", "Vollversion" },
				{ "TEST_LICENCE", "Testlizenz" },
				{ "LICENCE", "Lizenz" },
				{ "LICENCES", "Lizenzen" },
				{ "CREATE_USER_LICENCE", "Anwenderlizenz erzeugen" },
				{ "CREATE_SUBLICENCE", "Sublizenz erzeugen" },
				{ "TERMS_OF_LICENCE", "Lizenzbedingungen" },
				{ "LICENSED_TABLES_EXCEEDED", "Lizenzierte Tischzahl überschritten!" },
				{ "USER", "Anwender" },
				{ "LICENCEE", "Lizenznehmer" },
				{ "ISSUER", "Aussteller" },
				{ "LICENCE_TYPE", "Lizenzart" },
				{ "MODULES", "Module" },
				{ "VERSION", "Version" },
				{ "MAX_TABLES", "Max. Tischzahl" },
				{ "UPDATES_TO", "Updates bis" },
				{ "LICENCE_GENERATE_ERROR", "Bei der Lizenzerzeugung ist ein Fehler aufgetreten." },
				{ "LICENCE_FILE_ERROR", "Die Lizenzdatei ist fehlerhaft." },
				{ "NO_LICENCE_FILE", "Keine Lizenzdatei" },
				{ "LICENCE_FILE_MANDATORY", "Für PelmeTra benötigen Sie eine Lizenzdatei." },
				{ "VERSION_EXPIRED", "Version abgelaufen" },
				{ "LICENCE_INVALID", "Die Lizenz ist ungültig." },
				{ "LICENCE_INVALID_MESSAGE", "Ihre Lizenz ist für diese PelmeTra-Version nicht gültig.\n" + "Informationen über Update-Möglichkeiten erfragen Sie\n"
						+ "bitte beim PelmeTra-Support!" },
				{ "LICENCE_EXPIRED", "Lizenz abgelaufen" },
				{ "LICENCE_EXPIRED_MESSAGE",
						"Die Lizenz ist nur gültig bis zum {0}.\n" + "Informationen bzgl. Lizenzverlängerungen oder Update-Möglichkeiten\n"
								+ "erfragen Sie bitte beim PelmeTra-Support!" },
				{ "LICENCE_UPDATE_EXPIRED", "Lizenz für dieses Update nicht gültig" },
				{ "LICENCE_NOT_VALID_YET", "Lizenz noch nicht gültig" },
				{ "LICENCE_NOT_VALID_YET_MESSAGE", "Die Lizenz ist erst gültig ab dem {0}." },
				{ "FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE", "Funktion für Privatlizenz nicht verfügbar" },
				{ "FUNCTION_NOT_AVAILABLE_FOR_PRIVATE_LICENCE_MESSAGE",
						"Diese Funktion ist mit einer Privatlizenz für den Heimgebrauch\n"
								+ "nicht verfügbar. Informationen bzgl. einer Lizenzerweiterung\n" + "erfragen Sie bitte beim PelmeTra-Support!" },
				{ "NO_LICENCE_MODULE", "Lizenz für Modul: {0} nicht vorhanden." },
				{ "LICENCE_MODULE_REQUIRED", "Um diese Funktion nutzen zu können, bedarf es einer Lizenzierung\n" + "des Moduls {0}. Informationen bzgl. einer Lizenz-\n"
						+ "erweiterung erfragen Sie bitte beim PelmeTra-Support!" },
				{ "LICENCE_MAX_TABLES_EXCEEDED", "Lizenz max. Tischzahl" },
				{ "LICENCE_MAX_TABLES_EXCEEDED_MESSAGE", "Mit dieser Lizenz können maximal {0, number} verwaltet werden.\n"
						+ "Informationen bzgl. Lizenzerweiterungen erfragen Sie\n" + "bitte beim PelmeTra-Support." },
				{ "INVALID_SIGNATURE", "Signatur ungültig" },
				{ "LICENCE_FILE_CORRUPT", "Die Lizenzdatei wurde verändert und ist daher ungültig!\n" + "Bitte wenden Sie sich an den PelmeTra-Support!" },
				{ "TECHNICAL_LICENCE_ERROR",
						"Bei der Lizenz-Überprüfung ist ein technischer Fehler aufgetreten.\n" + "Bitte melden Sie dies umgehend dem PelmeTra-Support!" },
				{ "FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE", "Funktion für Anwenderlizenz nicht verfügbar" },
				{ "FUNCTION_NOT_AVAILABLE_FOR_USER_LICENCE_MESSAGE", "Diese Funktion ist für eine Lizenz, die einem bestimmten\n" + "Anwender zugeordnet ist, nicht verfügbar." },
				{ "GENERATE_TEST_LICENCES_ONLY", "Sie dürfen nur Testlizenzen generieren." },
				{ "LICENCE_KEY_GENERATOR", "Lizenzschlüsselgenerator" },
				{ "CREATE_LICENCE", "Lizenz erzeugen" },
				{ "SELECT_LICENCE_FILE", "Bitte wählen Sie die Lizenz-Datei!" },
				{ "PELMETRA_LICENCE_FILE", "PelmeTra-Lizenzdatei" },
				{ "CHANGE_TO_DEMO_LICENCE", "Sie sind im Begriff, die bestehende Lizenz durch\n" + "eine Demo-Lizenz zu ersetzen. PelmeTra wäre gegebenenfalls\n"
						+ "nur noch eingeschränkt nutzbar." },
				{ "CHANGE_TO_TEST_LICENCE", "Sie sind im Begriff, die bestehende Lizenz durch\n" + "eine Test-Lizenz zu ersetzen." },
				{ "CHANGE_LICENCE_CONFIRM", "Wollen Sie das wirklich?\n" + "Im Zweifelsfall klicken Sie bitte auf \"Nein\"!" },
				{ "REPLACE_LICENCE", "Bestehende Lizenz ersetzen" },
				{ "NO_LICENCE_INSTALLED", "Es ist keine Lizenz installiert." },
				{ "LICENCE_INFORMATION", "Lizenz-Informationen" },
				{ "INSTALL_NEW_LICENCE_FILE", "Neue Lizenzdatei einlesen" },
				{ "LICENCE_FILE_GENERATED", "Lizenzdatei erfolgreich erzeugt." },
				{ "SHOW_DIRECTORY", "Soll das Verzeichnis geöffnet werden?" },
				{ "SHOW_DIRECTORY_MESSAGE", "Achtung! Führen Sie keinen Doppelklick auf der generierten Lizenzdatei aus.\n"
						+ "Anderenfalls würde die aktuelle Lizenz überschrieben werden." },
				{ "ACTIVATE_LICENCE", "Lizenz aktivieren" },
				{ "GENERATED_LICENCE_FILE", "Generierte Lizenzdatei" },
				{ "SHOW_DIRECTORY_ERROR", "Das Verzeichnis konnte nicht geöffnet werden." },
				{ "TERMS_OF_LICENCE_FILE_NAME", "PelmeTra-Lizenzbedingungen.html" },
				{ "TERMS_OF_LICENCE_READ_CAREFULLY", "Bitte lesen Sie die folgenden Lizenzbedingungen sorgfältig durch!" },
				{ "TERMS_OF_LICENCE_ACCEPT_BY_USE", "Mit der Nutzung dieses Programms erklären Sie sich mit den Lizenzbedingungen einverstanden." },
				{ "TERMS_OF_LICENCE_ERROR", "Die Lizenzbedingungen können nicht angezeigt werden.\n" + "Bitte wenden Sie sich an den PelmeTra-Support" },
				{ "DEMO_LICENCE_TABLES_EXCEEDED", "Diese Funktion ist in der Demoversion nur bis zu\n" + "insgesamt {0, number} Tischen möglich.\n"
						+ "Fordern Sie bei Bedarf eine kostenlose Testlizenz mit\n" + "erweiterter Funktionalität an!" },
				{ "LICENCE_TABLES_EXCEEDED", "Die lizenzierte Tischzahl ist derzeit überschritten." },
				{ "LICENCE_TABLES_EXCEEDED_1", "Speichern, Drucken sowie einige weitere Funktionen sind erst\n"
						+ "nach Reduzierung auf insgesamt {0, number} Tische möglich." },
				{ "LICENCE_TABLES_EXCEEDED_2", "Diese Funktion ist erst nach Reduzierung auf insgesamt\n" + "{0, number} Tische möglich." },
				{ "LICENCE_EXPIRATION_WARNING", "Lizenzablauf am {0, date}\n" + "Verbleibende Tage: {1, number}\n" + "Unter {2} erhalten Sie Informationen,\n"
						+ "wie Sie eine dauerhafte Lizenz erwerben können." },
				{ "LICENCE_EXPIRATION_WARNING_TITLE", "Nahender Lizenzablauf" },
				{ "SUPPORT_PERIOD_EXPIRED_TITLE", "Wartungszeitraum abgelaufen" },
				{ "SUPPORT_PERIOD_EXPIRED_MESSAGE",
						"Der Wartungszeitraum Ihrer Lizenz ist abgelaufen.\n" + "Das bedeutet, dass Sie neu erscheinende Programm-Updates nicht einspielen können.\n"
								+ "Einen kostenpflichtigen Wartungsvertrag können Sie formlos per E-Mail beim PelmeTra-Support bestellen.\n"
								+ "Dort werden Ihnen auch eventuelle Fragen beantwortet: support@vendor.example\n"
								+ "Hinweis: Wartungsverträge werden grundsätzlich zum Ablauf des vorherigen Wartungszeitraums zurückdatiert.\n"
								+ "Durch einen Aufschub lässt sich also nichts sparen." },
				{ "SUPPORT_PERIOD_EXPIRED_ISSUER_MESSAGE", "Der Wartungszeitraum Ihrer Lizenz ist abgelaufen.\n"
						+ "Das bedeutet, dass Sie neu erscheinende Programm-Updates nicht einspielen können.\n" + "Bitte wenden Sie sich an den Lizenzerteiler {0}." },
				{ "SUPPORT_PERIOD_WARNING_TITLE", "Nahendes Ende des Wartungszeitraums" },
				{ "SUPPORT_PERIOD_WARNING_MESSAGE", "Der Wartungszeitraum Ihrer Lizenz endet am {0, date} (in {1, number} Tagen).\n"
						+ "Nach Ablauf können neu erscheinende Programm-Updates nicht mehr eingespielt werden.\n"
						+ "Einen kostenpflichtigen Wartungsvertrag können Sie formlos per E-Mail beim PelmeTra-Support bestellen:\n" + "support@vendor.example" },
				{ "SUPPORT_PERIOD_WARNING_ISSUER_MESSAGE", "Der Wartungszeitraum Ihrer Lizenz endet am {0, date} (in {1, number} Tagen).\n"
						+ "Nach Ablauf können neu erscheinende Programm-Updates nicht mehr eingespielt werden.\n" + "Bitte wenden Sie sich an den Lizenzerteiler {2}." },
				{ "DEMO_MESSAGE", "In dieser Demoversion von {0} steht Ihnen nahezu\n" + "der gesamte Funktionsumfang der Vollversion zur Verfügung.\n"
						+ "Die Speicher- und Druckfunktionen sind jedoch beschränkt auf\n" + "Turniere mit einer Klasse, einem Durchgang und maximal 4 Tischen.\n"
						+ "Auf Anfrage können Sie eine zeitlich limitierte Testversion\n" + "ohne diese Einschränkungen erhalten." },
				{ "DEMO_MESSAGE_1", "Diese Demoversion läuft bis zum {0, date}." },
				{ "LICENCE_UP_TO_DATE", "Ihre Lizenzdatei ist aktuell." },
				{ "LICENCE_INFO_NOT_FOUND", "Die Lizenzinformationen konnten nicht gefunden werden." },
				{ "LICENCE_SERVICE_NOT_AVAILABE", "Der Lizenz-Update-Dienst ist derzeit nicht verfügbar." },
				{ "UPDATE_LICENCE", "Lizenz aktualisieren" } };
	}

	/**
	 * Chooses the loader for bundle lookups. With the ResourceBundleClassLoader property absent,
	 * it returns Licence's own loader without storing it, so the field stays null and the property
	 * is read again on the next call. With the property present, it instantiates the named class
	 * once and stores either that instance or, on failure, Licence's own loader.
	 */
	private static final ClassLoader classLoader() {
		// Once the field is set, every later call returns it, and later changes to the system
		// property have no effect.
		if (Licence.classLoader != null)
			return Licence.classLoader;

		// Read on each call until a loader is stored; its value must be a fully qualified class
		// name.
		final String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty != null) {
			try {
				// Class.forName resolves the name through Licence's defining loader. asSubclass
				// throws ClassCastException when the class is not a ClassLoader, and the handler
				// below turns that into the default loader.
				final Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				// Class.newInstance needs an accessible no-argument constructor. Any failure that
				// is an Exception, including a missing class or constructor, falls to the handler.
				Licence.classLoader = classLoaderClass.newInstance();
			} catch (final Exception e) {
				/*
				 * In this case, use the default ClassLoader.
				 */
				Licence.classLoader = Licence.class.getClassLoader();
			}
			// Returns the stored value, either the custom loader or Licence's own loader after a
			// failure. Both paths leave the field non-null, which enables the retry in
			// getResourceBundle.
			return Licence.classLoader;
		} else
			return Licence.class.getClassLoader();
	}

	/**
	 * Creates the shared DefaultLocaleMessageFormatter on the first call and returns that same
	 * instance afterwards, so all formatting accessors use one object.
	 */
	private static final LocaleMessageFormatter formatter() {
		if (Licence.formatter == null)
			Licence.formatter = new DefaultLocaleMessageFormatter();

		return Licence.formatter;
	}
}
