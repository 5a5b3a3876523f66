/*
 * Supplies common dialog labels (OK, cancel, save and so on) as a ListResourceBundle whose
 * built-in table holds German text, plus static accessors that look each label up for a locale.
 * Every accessor asks getResourceBundle for the bundle named "Basic" and returns a hard-coded
 * German string when the lookup fails. getResourceBundle loads that bundle through classLoader(),
 * which may build a loader named by a system property and cache it in a static field, and through
 * the control from ResourceBundleControl.
 */
package de.pelmetra.util.i18n;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Basic extends ListResourceBundle {
	/**
	 * Set only once the "ResourceBundleClassLoader" property has been read; stays null while the
	 * property is absent.
	 */
	private static ClassLoader classLoader;
	
	public static String OK(Locale locale) {
		String msg;
		try {
			// getResourceBundle sits inside the try, so a missing bundle and a missing key both
			// end in the fallback below.
			msg = getResourceBundle(locale).getString("OK");
		}catch(MissingResourceException e) {
			msg = "OK";
		}
		
		return msg;
	}
	
	/**
	 * Each no-argument accessor delegates to its Locale variant with the JVM default locale.
	 */
	public static String OK() {
		return OK(Locale.getDefault());
	}
	
	public static String SKIP(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SKIP");
		}catch(MissingResourceException e) {
			// Every fallback string matches the entry for the same key in getContents, so change
			// both together.
			msg = "Überspringen";
		}
		
		return msg;
	}
	
	public static String SKIP() {
		return SKIP(Locale.getDefault());
	}
	
	public static String CANCEL(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CANCEL");
		}catch(MissingResourceException e) {
			msg = "Abbrechen";
		}
		
		return msg;
	}
	
	public static String CANCEL() {
		return CANCEL(Locale.getDefault());
	}
	
	public static String CLOSE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("CLOSE");
		}catch(MissingResourceException e) {
			msg = "Schließen";
		}
		
		return msg;
	}
	
	public static String CLOSE() {
		return CLOSE(Locale.getDefault());
	}
	
	public static String SAVE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SAVE");
		}catch(MissingResourceException e) {
			msg = "Speichern";
		}
		
		return msg;
	}
	
	public static String SAVE() {
		return SAVE(Locale.getDefault());
	}
	
	public static String APPLY(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("APPLY");
		}catch(MissingResourceException e) {
			msg = "Übernehmen";
		}
		
		return msg;
	}
	
	public static String APPLY() {
		return APPLY(Locale.getDefault());
	}
	
	public static String SELECT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("SELECT");
		}catch(MissingResourceException e) {
			msg = "Auswählen";
		}
		
		return msg;
	}
	
	public static String SELECT() {
		return SELECT(Locale.getDefault());
	}
	
	public static String ERROR(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("ERROR");
		}catch(MissingResourceException e) {
			msg = "Fehler";
		}
		
		return msg;
	}
	
	public static String ERROR() {
		return ERROR(Locale.getDefault());
	}
	
	public static String INFORMATION(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("INFORMATION");
		}catch(MissingResourceException e) {
			msg = "Hinweis";
		}
		
		return msg;
	}
	
	public static String INFORMATION() {
		return INFORMATION(Locale.getDefault());
	}
	
	public static String DATE(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("DATE");
		}catch(MissingResourceException e) {
			msg = "Datum";
		}
		
		return msg;
	}
	
	public static String DATE() {
		return DATE(Locale.getDefault());
	}
	
	public static String YES(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("YES");
		}catch(MissingResourceException e) {
			msg = "Ja";
		}
		
		return msg;
	}
	
	public static String YES() {
		return YES(Locale.getDefault());
	}
	
	public static String NO(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("NO");
		}catch(MissingResourceException e) {
			msg = "Nein";
		}
		
		return msg;
	}
	
	public static String NO() {
		return NO(Locale.getDefault());
	}
	
	public static String PRINT(Locale locale) {
		String msg;
		try {
			msg = getResourceBundle(locale).getString("PRINT");
		}catch(MissingResourceException e) {
			msg = "Drucken";
		}
		
		return msg;
	}
	
	public static String PRINT() {
		return PRINT(Locale.getDefault());
	}
	
	public static final ResourceBundle getResourceBundle() {
		return getResourceBundle(Locale.getDefault());
	}
	
	public static final ResourceBundle getResourceBundle(Locale locale) {
		try {
			// Uses the loader from classLoader() together with the shared control.
			return ResourceBundle.getBundle("Basic", locale,
					classLoader(), ResourceBundleControl.getControl());
		}catch(MissingResourceException e) {
			// A non-null field means a loader was cached from the property, so the lookup is
			// retried once without an explicit loader.
			if(classLoader != null) {
				return ResourceBundle.getBundle("Basic", locale, ResourceBundleControl.getControl());
			}else {
				// With no cached loader the first attempt already used Basic's own loader, so the
				// exception propagates to the accessor.
				throw e;
			}
		}
	}

	@Override
	protected final Object[][] getContents() {
		// Each key equals the name of its accessor method.
		return new Object[][] {
			{"OK", "OK"},
			{"SKIP", "Überspringen"},
			{"CANCEL", "Abbrechen"},
			{"CLOSE", "Schließen"},
			{"SAVE", "Speichern"},
			{"APPLY", "Übernehmen"},
			{"SELECT", "Auswählen"},
			{"ERROR", "Fehler"},
			{"INFORMATION", "Hinweis"},
			{"DATE", "Datum"},
			{"YES", "Ja"},
			{"NO", "Nein"},
			{"PRINT", "Drucken"},
		};
	}
	
	private static final ClassLoader classLoader() {
		// Once cached, the property is not read again for the rest of the run.
		if(classLoader != null) return classLoader;
		
		String classLoaderProperty = System.getProperty(
				"ResourceBundleClassLoader");
		if(classLoaderProperty != null) {
			try {
				Class<? extends ClassLoader> classLoaderClass =
						Class.forName(classLoaderProperty).asSubclass(ClassLoader.class);
				
				// Needs an accessible no-argument constructor; any failure here, including a class
				// that is not a ClassLoader, falls back to Basic's own loader, and that loader is
				// cached as well.
				classLoader = classLoaderClass.newInstance();
			}catch(Exception e) {
				classLoader = Basic.class.getClassLoader();
			}
			
			return classLoader;
		}else {
			// This branch does not cache, so the property is checked again on every call until it
			// is set.
			return Basic.class.getClassLoader();
		}
	}
}//class Basic
