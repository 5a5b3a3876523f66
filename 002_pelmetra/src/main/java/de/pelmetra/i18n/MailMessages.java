/*
 * Provides the mail-sending error texts, looked up by locale with a built-in German text as the
 * fallback. Each accessor fetches its key from the bundle returned by getResourceBundle. The
 * no-argument overloads pass Locale.getDefault(). The class is itself a ListResourceBundle, and
 * getContents repeats the same German texts under the same keys. All accessors share two lazily
 * created statics: the class loader used for bundle lookup and the message formatter, which only
 * MAIL_ATTACHMENT_ERROR uses to insert its file name.
 */
package de.pelmetra.i18n;

import de.pelmetra.util.i18n.DefaultLocaleMessageFormatter;
import de.pelmetra.util.i18n.LocaleMessageFormatter;
import de.pelmetra.util.i18n.ResourceBundleControl;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MailMessages extends ListResourceBundle {

/**
 * Set only by classLoader(), and only when the ResourceBundleClassLoader system property is
 * present; otherwise it stays null and getResourceBundle treats null as "no custom loader was
 * involved".
 */
private static ClassLoader classLoader;
/**
 * Created on first use by formatter() and then reused by every later call.
 */
private static LocaleMessageFormatter formatter;

/**
 * Both getResourceBundle and getString sit inside the try, so a missing bundle and a missing key
 * both end in the catch and return the German text that getContents also holds for this key.
 */
public static String MAIL_LICENCE_REQUIRED(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_LICENCE_REQUIRED");
	} catch ( MissingResourceException ex) {
		msg="Für den E-Mail-Versand wird eine gültige signierte Lizenz benötigt.";
	};
	return msg;
};
/**
 * The default locale is read on every call, so a change to Locale.getDefault() affects the next
 * message.
 */
public static String MAIL_LICENCE_REQUIRED() {
	return MAIL_LICENCE_REQUIRED( Locale.getDefault());
};
public static String MAIL_SERVER_CONFIGURATION(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_SERVER_CONFIGURATION");
	} catch ( MissingResourceException ex) {
		msg="Für den E-Mail-Versand muss die Property de.pelmetra.licence.server eine gültige HTTPS-Serveradresse enthalten.";
	};
	return msg;
};
public static String MAIL_SERVER_CONFIGURATION() {
	return MAIL_SERVER_CONFIGURATION( Locale.getDefault());
};
public static String MAIL_INVALID_DATA(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_INVALID_DATA");
	} catch ( MissingResourceException ex) {
		msg="Die E-Mail-Daten sind ungültig. Bitte prüfen Sie Empfänger, Antwortadresse, Betreff und Nachrichtentext.";
	};
	return msg;
};
public static String MAIL_INVALID_DATA() {
	return MAIL_INVALID_DATA( Locale.getDefault());
};
/**
 * Bundle texts for this key may write the file name as #1 instead of {0}. The lookahead keeps #1
 * from matching inside #12, and #_ is then turned into a literal #. Because #1 is rewritten first,
 * "#_1" becomes a plain "#1" that is not treated as a placeholder; for example, "Fehler: #1"
 * becomes "Fehler: {0}".
 */
public static String MAIL_ATTACHMENT_ERROR(Locale locale, String fileName) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_ATTACHMENT_ERROR");
msg=msg.replaceAll("#1(?!\\d)","{0}");msg=msg.replaceAll("#_","#");
	} catch ( MissingResourceException ex) {
		// The fallback already uses {0}, so it skips the rewrite above.
		msg="Die angehängte Datei kann nicht gelesen werden: {0}";
	};
	// Runs after both the bundle path and the fallback path, with fileName as the only argument
	// for {0}.
	msg=formatter().format(msg, locale, fileName);
	return msg;
};
public static String MAIL_ATTACHMENT_ERROR(String fileName) {
	return MAIL_ATTACHMENT_ERROR( Locale.getDefault(), fileName);
};
public static String MAIL_TOO_LARGE(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_TOO_LARGE");
	} catch ( MissingResourceException ex) {
		msg="Die E-Mail überschreitet die zulässige Größe oder Anzahl von Empfängern bzw. Anhängen.";
	};
	return msg;
};
public static String MAIL_TOO_LARGE() {
	return MAIL_TOO_LARGE( Locale.getDefault());
};
public static String MAIL_FORBIDDEN(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_FORBIDDEN");
	} catch ( MissingResourceException ex) {
		msg="Der E-Mail-Versand wurde abgewiesen. Bitte prüfen Sie die Lizenzgültigkeit und die zugelassenen Empfängerdomains. Demo- und Testlizenzen sind nicht zugelassen.";
	};
	return msg;
};
public static String MAIL_FORBIDDEN() {
	return MAIL_FORBIDDEN( Locale.getDefault());
};
public static String MAIL_RATE_LIMIT(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_RATE_LIMIT");
	} catch ( MissingResourceException ex) {
		msg="Das E-Mail-Kontingent ist erschöpft. Bitte versuchen Sie es später erneut; Stunden- und Tageslimits können längere Wartezeiten erfordern.";
	};
	return msg;
};
public static String MAIL_RATE_LIMIT() {
	return MAIL_RATE_LIMIT( Locale.getDefault());
};
public static String MAIL_SMTP_ERROR(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_SMTP_ERROR");
	} catch ( MissingResourceException ex) {
		msg="Der Mailserver hat einen Versandfehler gemeldet. Die Nachricht könnte bereits teilweise angenommen worden sein. Bitte vor einem erneuten Versand prüfen, um Duplikate zu vermeiden.";
	};
	return msg;
};
public static String MAIL_SMTP_ERROR() {
	return MAIL_SMTP_ERROR( Locale.getDefault());
};
public static String MAIL_BUSY(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_BUSY");
	} catch ( MissingResourceException ex) {
		msg="Der E-Mail-Dienst ist ausgelastet. Bitte warten Sie mindestens eine Minute, bevor Sie es erneut versuchen.";
	};
	return msg;
};
public static String MAIL_BUSY() {
	return MAIL_BUSY( Locale.getDefault());
};
public static String MAIL_SERVICE_UNAVAILABLE(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_SERVICE_UNAVAILABLE");
	} catch ( MissingResourceException ex) {
		msg="Der E-Mail-Dienst ist derzeit nicht verfügbar.";
	};
	return msg;
};
public static String MAIL_SERVICE_UNAVAILABLE() {
	return MAIL_SERVICE_UNAVAILABLE( Locale.getDefault());
};
public static String MAIL_SEND_ERROR(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_SEND_ERROR");
	} catch ( MissingResourceException ex) {
		msg="Beim E-Mail-Versand ist ein Fehler aufgetreten. Bitte vor einem erneuten Versand prüfen, ob die Nachricht bereits angenommen wurde.";
	};
	return msg;
};
public static String MAIL_SEND_ERROR() {
	return MAIL_SEND_ERROR( Locale.getDefault());
};
public static String MAIL_CONNECTION_ERROR(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_CONNECTION_ERROR");
	} catch ( MissingResourceException ex) {
		msg="Die Verbindung zum E-Mail-Dienst ist fehlgeschlagen oder hat zu lange gedauert. Der Versandstatus ist unbekannt. Bitte nicht ungeprüft erneut senden, um Duplikate zu vermeiden.";
	};
	return msg;
};
public static String MAIL_CONNECTION_ERROR() {
	return MAIL_CONNECTION_ERROR( Locale.getDefault());
};
public static String MAIL_INTERRUPTED(Locale locale) {
	String msg;
	try {
		msg=getResourceBundle( locale).getString( "MAIL_INTERRUPTED");
	} catch ( MissingResourceException ex) {
		msg="Der E-Mail-Versand wurde unterbrochen. Der Versandstatus ist unbekannt. Bitte vor einem erneuten Versand prüfen, ob die Nachricht bereits angenommen wurde.";
	};
	return msg;
};
public static String MAIL_INTERRUPTED() {
	return MAIL_INTERRUPTED( Locale.getDefault());
};
public final static ResourceBundle getResourceBundle() {
	return getResourceBundle( Locale.getDefault());
};
/**
 * The first attempt uses classLoader() and the shared control. If that fails after a
 * property-named loader was cached, the lookup is retried with the two-argument getBundle form,
 * which uses the caller's class loader. With no cached loader, the first attempt already used this
 * class's own loader, so the exception is passed on and reaches the accessors' catch blocks.
 */
public final static ResourceBundle getResourceBundle( Locale locale) {
	try {
		return ResourceBundle.getBundle( "MailMessages", locale, classLoader(), ResourceBundleControl.getControl());
	} catch ( MissingResourceException ex) {
		if ( classLoader!=null) return ResourceBundle.getBundle( "MailMessages", locale, ResourceBundleControl.getControl());
		else throw ex;
	}
};
/**
 * The keys here must match the strings the accessors pass to getString, and each value should
 * match that accessor's fallback. If they differ, the text a user sees depends on whether the
 * bundle was found.
 */
@Override
protected final Object[][] getContents() {
 // The attachment entry uses {0} directly; the #1 rewrite leaves a text that has no # unchanged.
 return new Object[][] {
{ "MAIL_LICENCE_REQUIRED", "Für den E-Mail-Versand wird eine gültige signierte Lizenz benötigt." },
{ "MAIL_SERVER_CONFIGURATION", "Für den E-Mail-Versand muss die Property de.pelmetra.licence.server eine gültige HTTPS-Serveradresse enthalten." },
{ "MAIL_INVALID_DATA", "Die E-Mail-Daten sind ungültig. Bitte prüfen Sie Empfänger, Antwortadresse, Betreff und Nachrichtentext." },
{ "MAIL_ATTACHMENT_ERROR", "Die angehängte Datei kann nicht gelesen werden: {0}" },
{ "MAIL_TOO_LARGE", "Die E-Mail überschreitet die zulässige Größe oder Anzahl von Empfängern bzw. Anhängen." },
{ "MAIL_FORBIDDEN", "Der E-Mail-Versand wurde abgewiesen. Bitte prüfen Sie die Lizenzgültigkeit und die zugelassenen Empfängerdomains. Demo- und Testlizenzen sind nicht zugelassen." },
{ "MAIL_RATE_LIMIT", "Das E-Mail-Kontingent ist erschöpft. Bitte versuchen Sie es später erneut; Stunden- und Tageslimits können längere Wartezeiten erfordern." },
{ "MAIL_SMTP_ERROR", "Der Mailserver hat einen Versandfehler gemeldet. Die Nachricht könnte bereits teilweise angenommen worden sein. Bitte vor einem erneuten Versand prüfen, um Duplikate zu vermeiden." },
{ "MAIL_BUSY", "Der E-Mail-Dienst ist ausgelastet. Bitte warten Sie mindestens eine Minute, bevor Sie es erneut versuchen." },
{ "MAIL_SERVICE_UNAVAILABLE", "Der E-Mail-Dienst ist derzeit nicht verfügbar." },
{ "MAIL_SEND_ERROR", "Beim E-Mail-Versand ist ein Fehler aufgetreten. Bitte vor einem erneuten Versand prüfen, ob die Nachricht bereits angenommen wurde." },
{ "MAIL_CONNECTION_ERROR", "Die Verbindung zum E-Mail-Dienst ist fehlgeschlagen oder hat zu lange gedauert. Der Versandstatus ist unbekannt. Bitte nicht ungeprüft erneut senden, um Duplikate zu vermeiden." },
{ "MAIL_INTERRUPTED", "Der E-Mail-Versand wurde unterbrochen. Der Versandstatus ist unbekannt. Bitte vor einem erneuten Versand prüfen, ob die Nachricht bereits angenommen wurde." }
 };
};private final static ClassLoader classLoader() {
	// Once set, the cached loader is returned without reading the property again.
	if ( MailMessages.classLoader!=null) return MailMessages.classLoader;
	else {
		// The property must name a ClassLoader subclass with a public no-argument constructor; its
		// instance becomes the lookup loader.
		String classLoaderProperty=System.getProperty("ResourceBundleClassLoader");
		if (classLoaderProperty!=null) {
			try {
				Class<? extends ClassLoader> classLoaderClass=Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				MailMessages.classLoader=classLoaderClass.newInstance();
			} catch (Exception ex) {
				MailMessages.classLoader=de.pelmetra.i18n.MailMessages.class.getClassLoader();
			};
			return MailMessages.classLoader;
		} else return de.pelmetra.i18n.MailMessages.class.getClassLoader();
	}
}
/**
 * The default formatter is created on first use and reused by all later calls.
 */
private final static LocaleMessageFormatter formatter() {
	if (MailMessages.formatter==null) {
		MailMessages.formatter=new DefaultLocaleMessageFormatter();
	};
	return MailMessages.formatter;
};

};
