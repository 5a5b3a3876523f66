/*
 * One shared instance is handed to ResourceBundle.getBundle. getBundle calls newBundle for each
 * candidate locale and format, properties before class, and ends its search at the root locale.
 */
package de.pelmetra.util.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Finds the program's text bundles by their bare names ("Deals", "Basic", "Locale-DE").
 * A bundle of the given loader (a ".properties" file or a class under the bare name, e.g. from the
 * language directory) comes first; then the built-in class in de.pelmetra.i18n or de.pelmetra.util.i18n,
 * where a "-" in the name stands for "_" (so "Locale-DE" is the class Locale_DE, not Locale with country DE).
 */
public class ResourceBundleControl extends ResourceBundle.Control {
	private static final String[] PACKAGES = { "de.pelmetra.i18n.", "de.pelmetra.util.i18n." };
	private static final ResourceBundleControl CONTROL = new ResourceBundleControl();

	public static ResourceBundle.Control getControl() {
		return CONTROL;
	}

	@Override
	public List<String> getFormats(String baseName) {
		return List.of("java.properties", "java.class");
	}

	/** The built-in texts are the root bundles, so a locale without its own bundle takes them, not those of the default locale. */
	@Override
	public Locale getFallbackLocale(String baseName, Locale locale) {
		return null;
	}

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		// For the root locale the bundle name is the bare base name; otherwise it is the base
		// name, an underscore and the locale, e.g. Basic_de.
		final String bundleName = toBundleName(baseName, locale);
		if (format.equals("java.properties")) {
			try (InputStream in = loader.getResourceAsStream(toResourceName(bundleName, "properties"))) {
				// A missing file yields null, which lets getBundle try the class format next.
				return in == null ? null : new PropertyResourceBundle(in);
			}
		}
		final Class<?> own = find(loader, bundleName);
		if (own != null) {
			return newInstance(own);
		}
		// "Locale-DE" for the root locale becomes class Locale_DE, looked up as
		// de.pelmetra.i18n.Locale_DE and then de.pelmetra.util.i18n.Locale_DE.
		final String className = bundleName.replace('-', '_');
		for (String pkg : PACKAGES) {
			final Class<?> builtIn = find(ResourceBundleControl.class.getClassLoader(), pkg + className);
			if (builtIn != null) {
				return newInstance(builtIn);
			}
		}
		return null;
	}

	private static Class<?> find(ClassLoader loader, String name) {
		try {
			final Class<?> c = loader.loadClass(name);
			// A class of that name that is not a ResourceBundle counts as not found.
			return ResourceBundle.class.isAssignableFrom(c) ? c : null;
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			// NoClassDefFoundError is caught too, so a class that exists under the name but cannot
			// be linked also counts as missing.
			return null;
		}
	}

	private static ResourceBundle newInstance(Class<?> c) throws IllegalAccessException, InstantiationException {
		try {
			return (ResourceBundle) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// Reflective failures become the InstantiationException that newBundle is allowed to
			// throw.
			throw new InstantiationException(e.toString());
		}
	}
}
