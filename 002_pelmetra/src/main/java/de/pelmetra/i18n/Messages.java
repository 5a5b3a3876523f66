/*
 * Provides the program's startup, data-directory, backup, database and exit messages by key from
 * the Messages bundle, with built-in German fallbacks. Plain accessors return the looked-up
 * string. PORT_ERROR also rewrites a #1 marker into a numbered placeholder and passes the pattern
 * with the port to a lazily created formatter. The two technical-error texts come from Util
 * instead of this bundle. Bundle lookup runs through getResourceBundle and classLoader(), which
 * share the cached loader field.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;
import de.pelmetra.util.i18n.Util;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Meldungen des Programms
 */
public class Messages extends ListResourceBundle {

	/**
	 * Cached only when the ResourceBundleClassLoader property is set; its being null tells
	 * getResourceBundle not to retry.
	 */
	private static ClassLoader classLoader;
	/**
	 * Created on first use by formatter() and then reused for every PORT_ERROR call.
	 */
	private static LocaleMessageFormatter formatter;

	public static String DATA_DIRECTORY_TITLE(Locale locale) {
		String msg;
		try {
			// A missing bundle and a missing key both raise MissingResourceException, so the
			// caller always receives text.
			msg = getResourceBundle(locale).getString("DATA_DIRECTORY_TITLE");
		} catch(MissingResourceException e) {
			msg = "Datenverzeichnis";
		}
		return msg;
	}
	public static String DATA_DIRECTORY_TITLE() {
		return DATA_DIRECTORY_TITLE(Locale.getDefault());
	}

	public static String CHOOSE_DATA_DIRECTORY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CHOOSE_DATA_DIRECTORY");
		} catch(MissingResourceException e) {
			// The fallback carries the same embedded newline as the getContents entry, so both
			// sources yield the same line break.
			msg = "Bitte wählen Sie das Datenverzeichnis aus, in dem PelmeTra\nTurniere, Karteien und Einstellungen ablegt!";
		}
		return msg;
	}
	public static String CHOOSE_DATA_DIRECTORY() {
		return CHOOSE_DATA_DIRECTORY(Locale.getDefault());
	}

	public static String PERMISSION_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PERMISSION_TITLE");
		} catch(MissingResourceException e) {
			msg = "Fehlende Schreibrechte";
		}
		return msg;
	}
	public static String PERMISSION_TITLE() {
		return PERMISSION_TITLE(Locale.getDefault());
	}

	public static String WRITE_PERMISSION_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("WRITE_PERMISSION_ERROR");
		} catch(MissingResourceException e) {
			msg = "Für das gewählte Verzeichnis fehlen die Schreibrechte.\nBitte wählen Sie ein anderes Verzeichnis aus!";
		}
		return msg;
	}
	public static String WRITE_PERMISSION_ERROR() {
		return WRITE_PERMISSION_ERROR(Locale.getDefault());
	}

	public static String DATA_DIRECTORY_BACKUP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATA_DIRECTORY_BACKUP");
		} catch(MissingResourceException e) {
			// The double \n produces an empty line between the question and the last sentence,
			// exactly as in getContents.
			msg = "Diese PelmeTra-Version ist keine stabile Version.\nSoll das Datenverzeichnis zuvor gesichert werden?\n\nMit Abbrechen wird PelmeTra beendet.";
		}
		return msg;
	}
	public static String DATA_DIRECTORY_BACKUP() {
		return DATA_DIRECTORY_BACKUP(Locale.getDefault());
	}

	public static String DATA_DIRECTORY_COPIED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATA_DIRECTORY_COPIED");
		} catch(MissingResourceException e) {
			msg = "Das Datenverzeichnis wurde gesichert nach:";
		}
		return msg;
	}
	public static String DATA_DIRECTORY_COPIED() {
		return DATA_DIRECTORY_COPIED(Locale.getDefault());
	}

	public static String BACKUP_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BACKUP_ERROR");
		} catch(MissingResourceException e) {
			msg = "Beim Sichern des Datenverzeichnisses ist ein Fehler aufgetreten:";
		}
		return msg;
	}
	public static String BACKUP_ERROR() {
		return BACKUP_ERROR(Locale.getDefault());
	}

	public static String BACKUP_IN_PROGRESS(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("BACKUP_IN_PROGRESS");
		} catch(MissingResourceException e) {
			msg = "Das Datenverzeichnis wird gesichert ...";
		}
		return msg;
	}
	public static String BACKUP_IN_PROGRESS() {
		return BACKUP_IN_PROGRESS(Locale.getDefault());
	}

	public static String DATABASE_COPIED(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATABASE_COPIED");
		} catch(MissingResourceException e) {
			msg = "Die Datenbank wurde kopiert nach";
		}
		return msg;
	}
	public static String DATABASE_COPIED() {
		return DATABASE_COPIED(Locale.getDefault());
	}

	public static String DB_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DB_ERROR");
		} catch(MissingResourceException e) {
			msg = "Beim Zugriff auf die Datenbank ist ein Fehler aufgetreten.";
		}
		return msg;
	}
	public static String DB_ERROR() {
		return DB_ERROR(Locale.getDefault());
	}

	public static String EXIT_PROGRAM_QUESTION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXIT_PROGRAM_QUESTION");
		} catch(MissingResourceException e) {
			msg = "Soll PelmeTra jetzt beendet werden?";
		}
		return msg;
	}
	public static String EXIT_PROGRAM_QUESTION() {
		return EXIT_PROGRAM_QUESTION(Locale.getDefault());
	}

	public static String EXIT_PROGRAM_TITLE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("EXIT_PROGRAM_TITLE");
		} catch(MissingResourceException e) {
			msg = "PelmeTra beenden";
		}
		return msg;
	}
	public static String EXIT_PROGRAM_TITLE() {
		return EXIT_PROGRAM_TITLE(Locale.getDefault());
	}

	public static String PORT_ERROR(Locale locale, int port) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PORT_ERROR");
			// Turns the translator's #1 marker into the first placeholder with an integer pattern;
			// the lookahead spares longer markers, so "#1 and #10" becomes "{0,number,#} and #10".
			msg = msg.replaceAll("#1(?!\\d)", "{0,number,#}");
			// Runs after the marker pass so "#_1" ends as literal "#1" text; the # inside the
			// inserted placeholder is not followed by an underscore, so this pass leaves it alone.
			msg = msg.replaceAll("#_", "#");
		} catch(MissingResourceException e) {
			// The fallback is already in placeholder form and skips the rewrite.
			msg = "PelmeTra kann nicht gestartet werden,\nda der Port {0,number,#} bereits belegt ist.";
		}
		// Formatting sits outside the try, so both the loaded and the fallback pattern receive
		// port.
		msg = formatter().format(msg, locale, port);
		return msg;
	}
	public static String PORT_ERROR(int port) {
		return PORT_ERROR(Locale.getDefault(), port);
	}

	public static String START_ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("START_ERROR");
		} catch(MissingResourceException e) {
			msg = "Beim Start von PelmeTra ist ein Fehler aufgetreten.";
		}
		return msg;
	}
	public static String START_ERROR() {
		return START_ERROR(Locale.getDefault());
	}

	public static String TECHNICAL_ERROR(Locale locale) {
		// Not looked up in this bundle and has no getContents entry; the text comes entirely from
		// Util.TECHNICAL_ERROR.
		return Util.TECHNICAL_ERROR(locale);
	}
	public static String TECHNICAL_ERROR() {
		return TECHNICAL_ERROR(Locale.getDefault());
	}

	public static String TECHNICAL_DETAILS(Locale locale) {
		// Appends a colon and a space to the Util text, e.g. a text X becomes "X: ".
		return Util.TECHNICAL_ERROR_DETAILS(locale) + ": ";
	}
	public static String TECHNICAL_DETAILS() {
		return TECHNICAL_DETAILS(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}

	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			return ResourceBundle.getBundle("Messages", locale, classLoader(), ResourceBundleControl.getControl());
		} catch(MissingResourceException e) {
			// Only a loader obtained through the system property justifies a second attempt with
			// the caller's default loader; when the field is null the first search already used
			// this class's loader, so the exception is rethrown.
			if (classLoader != null) {
				return ResourceBundle.getBundle("Messages", locale, ResourceBundleControl.getControl());
			} else {
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Lists the same texts as the fallbacks; PORT_ERROR is stored in its placeholder form,
		// which the #1 rewrite leaves unchanged, while the technical-error texts have no entry
		// here.
		return new Object[][] {
			{ "DATA_DIRECTORY_TITLE", "Datenverzeichnis" },
			{ "CHOOSE_DATA_DIRECTORY", "Bitte wählen Sie das Datenverzeichnis aus, in dem PelmeTra\nTurniere, Karteien und Einstellungen ablegt!" },
			{ "PERMISSION_TITLE", "Fehlende Schreibrechte" },
			{ "WRITE_PERMISSION_ERROR", "Für das gewählte Verzeichnis fehlen die Schreibrechte.\nBitte wählen Sie ein anderes Verzeichnis aus!" },
			{ "DATA_DIRECTORY_BACKUP", "Diese PelmeTra-Version ist keine stabile Version.\nSoll das Datenverzeichnis zuvor gesichert werden?\n\nMit Abbrechen wird PelmeTra beendet." },
			{ "DATA_DIRECTORY_COPIED", "Das Datenverzeichnis wurde gesichert nach:" },
			{ "BACKUP_ERROR", "Beim Sichern des Datenverzeichnisses ist ein Fehler aufgetreten:" },
			{ "BACKUP_IN_PROGRESS", "Das Datenverzeichnis wird gesichert ..." },
			{ "DATABASE_COPIED", "Die Datenbank wurde kopiert nach" },
			{ "DB_ERROR", "Beim Zugriff auf die Datenbank ist ein Fehler aufgetreten." },
			{ "EXIT_PROGRAM_QUESTION", "Soll PelmeTra jetzt beendet werden?" },
			{ "EXIT_PROGRAM_TITLE", "PelmeTra beenden" },
			{ "PORT_ERROR", "PelmeTra kann nicht gestartet werden,\nda der Port {0,number,#} bereits belegt ist." },
			{ "START_ERROR", "Beim Start von PelmeTra ist ein Fehler aufgetreten." },
		};
	}

	private static final ClassLoader classLoader() {
		if (classLoader != null) {
			return classLoader;
		} else {
			String classLoaderProperty = System.getProperty("ResourceBundleClassLoader");
			// Without the property the class's own loader is returned but not stored, so the field
			// stays null and the property is checked again on the next lookup.
			if (classLoaderProperty != null) {
				try {
					Class<? extends ClassLoader> classLoaderClass = Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
					// Any failure to load or instantiate the named class, including a class that
					// is not a ClassLoader, falls back to this class's loader, which is then
					// cached.
					classLoader = classLoaderClass.newInstance();
				} catch(Exception e) {
					classLoader = Messages.class.getClassLoader();
				}
				return classLoader;
			} else {
				return Messages.class.getClassLoader();
			}
		}
	}

	private static final LocaleMessageFormatter formatter() {
		// The locale is passed on each format call, so one instance serves every locale.
		if (formatter == null) {
			formatter = new DefaultLocaleMessageFormatter();
		}
		return formatter;
	}
}
