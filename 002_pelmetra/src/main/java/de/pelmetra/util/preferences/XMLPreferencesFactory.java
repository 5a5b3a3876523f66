/*
 * Supplies one shared XMLPreferences object as both the user and the system root, so both trees
 * always read and write the same file. getRoot creates the default file's root on first use; a
 * later createRoot replaces it, and only roots obtained afterwards see the new file.
 */
package de.pelmetra.util.preferences;

import java.io.File;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Makes java.util.prefs use an {@link XMLPreferences} file; named by the system property
 * "java.util.prefs.PreferencesFactory". The user and the system tree are the same file, opened with
 * {@link #createRoot(File)} (before any preferences are used); without it, "PelmeTra.preferences"
 * in the user's home directory.
 */
public class XMLPreferencesFactory implements PreferencesFactory {
	/**
	 * Shared by both trees; every method that reads or writes it is synchronized on the class.
	 */
	private static XMLPreferences root;

	public static synchronized XMLPreferences createRoot(File file) {
		root = new XMLPreferences(file);
		return root;
	}

	private static synchronized Preferences getRoot() {
		if (root == null) {
			createRoot(new File(System.getProperty("user.home"), "PelmeTra.preferences"));
		}
		return root;
	}

	@Override
	public Preferences systemRoot() {
		return getRoot();
	}

	@Override
	public Preferences userRoot() {
		return getRoot();
	}
}
