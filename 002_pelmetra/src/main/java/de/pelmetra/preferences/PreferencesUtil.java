package de.pelmetra.preferences;

import de.pelmetra.logging.PelmeTraLogging;

import java.util.logging.Level;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class PreferencesUtil {
	
	public static <T extends Enum<T>> T getEnum(Preferences preferences, String key, T defaultValue) {
		// getDeclaringClass rather than getClass: constants with a body are subclasses, and
		// getEnumConstants on such a subclass returns null.
		Class<T> enumClass = defaultValue.getDeclaringClass();
		return getEnum(preferences, enumClass, key, defaultValue);
	}
	
	/**
	 * Values are stored by ordinal; a missing entry (-1), a negative or out-of-range index, or a
	 * non-enum class yields defaultValue.
	 */
	public static <T extends Enum<T>> T getEnum(Preferences preferences, Class<T> enumClass, String key, T defaultValue) {
		
		int index = preferences.getInt(key, -1);
		if (index < 0)
			return defaultValue;
		
        T[] values = enumClass.getEnumConstants();
        if (values == null || index >= values.length)
        	return defaultValue;
        
        return values[index];
	}
	
	public static void putEnum(Preferences preferences, String key, Enum<?> value) {
		// null is written as -1, which getEnum reads back as its default.
		int index = value != null ? value.ordinal() : -1;
		preferences.putInt(key, index);
	}

	private PreferencesUtil() {
	}

	/**
	 * Copies key-value pairs and child nodes from the source preferences node to the target preferences node.
	 * Existing keys in the target node will be overwritten by the values from the source node.
	 * This method uses String representations for the values and recurses into child nodes.
	 * Exceptions while reading individual keys or children are caught and not propagated
	 * so the migration can continue for other entries.
	 *
	 * @param src the source preferences node
	 * @param dst the destination preferences node
	 */
	private static void copyPreferencesRecursive(Preferences src, Preferences dst) {
		try {
			for (String key : src.keys()) {
				try {
					String value = src.get(key, null);
					if (value != null) {
						dst.put(key, value);
					} else {
						// no value readable for the key: keep the key with an empty string
						dst.put(key, "");
					}
				} catch (Throwable t) {
					PelmeTraLogging.getLogger()
						.log(Level.WARNING, "Failed to copy preference key '" + key + "' from node '" + src.absolutePath() + "'", t);
				}
			}
		} catch (BackingStoreException e) {
			PelmeTraLogging.getLogger()
				.log(Level.WARNING, "Failed to list keys for preferences node '" + src.absolutePath() + "'", e);
		}

		try {
			// Children are copied after the keys; recursion depth follows the node tree.
			for (String child : src.childrenNames()) {
				try {
					Preferences srcChild = src.node(child);
					Preferences dstChild = dst.node(child);
					copyPreferencesRecursive(srcChild, dstChild);
				} catch (Throwable t) {
					PelmeTraLogging.getLogger()
						.log(Level.WARNING, "Failed to copy child node '" + child + "' from node '" + src.absolutePath() + "'", t);
				}
			}
		} catch (BackingStoreException e) {
			PelmeTraLogging.getLogger()
				.log(Level.WARNING, "Failed to list children for preferences node '" + src.absolutePath() + "'", e);
		}
	}

	/**
	 * Renames a preferences node from {@code srcPath} to {@code dstPath}.
	 * If the source path does not exist or the destination path already exists, the method returns false.
	 * Otherwise the contents and child nodes of the source are copied to the destination and the source node is removed.
	 * Exceptions encountered while copying or removing are logged so that one failing entry does not abort the entire migration.
	 *
	 * @param root the root preferences node
	 * @param srcPath the source node path relative to root
	 * @param dstPath the destination node path relative to root
	 * @return true if the copy was carried out, false otherwise
	 */
	public static boolean renamePreferences(Preferences root, String srcPath, String dstPath) {
		boolean srcExists;
		boolean dstExists;
		try {
			// Existence must be checked before node(), since node() creates missing nodes; an
			// existing destination is never merged into.
			srcExists = root.nodeExists(srcPath);
			dstExists = root.nodeExists(dstPath);
		} catch (BackingStoreException e) {
			PelmeTraLogging.getLogger()
				.log(Level.WARNING, "Unable to determine existence of preference nodes: " + srcPath + " / " + dstPath, e);
			return false;
		}

		if (!srcExists || dstExists)
			return false;

		Preferences src = root.node(srcPath);
		Preferences dst = root.node(dstPath);

		try {
			copyPreferencesRecursive(src, dst);
		} catch (Throwable t) {
			// Fail-safe: log and continue to attempt removal but don't rethrow
			PelmeTraLogging.getLogger().log(Level.WARNING, "Unexpected error during preferences copy", t);
		}

		try {
			// The source is removed even if parts of the copy failed, and true is still returned,
			// so true means the move was attempted.
			src.removeNode();
		} catch (BackingStoreException e) {
			PelmeTraLogging.getLogger()
				.log(Level.WARNING, "Failed to remove source preferences node '" + srcPath + "' after copying to '" + dstPath + "'", e);
		}

		return true;
	}
	
}
