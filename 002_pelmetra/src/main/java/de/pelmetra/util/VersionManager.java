/*
 * An eagerly created singleton. backgroundCheckForUpdate only writes one INFO log line and returns
 * at once on the calling thread.
 */
package de.pelmetra.util;

import de.pelmetra.logging.PelmeTraLogging;

/**
 * The check for a newer program version. This build knows no update server, so the check only
 * notes in the log that it was skipped; it never reports an update.
 */
public final class VersionManager {
	private static final VersionManager INSTANCE = new VersionManager();

	private VersionManager() {
	}

	public static VersionManager getInstance() {
		return INSTANCE;
	}

	public void backgroundCheckForUpdate() {
		PelmeTraLogging.getLogger().info("Update check skipped: no update server configured");
	}
}
