/*
 * Holds the program's three loggers as constants and attaches rotating file handlers to the main
 * and interfaces loggers. Because java.util.logging passes records up the logger hierarchy,
 * Bridgemate messages also reach the interfaces file, and messages to either interface logger also
 * reach the main file.
 */
package de.pelmetra.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The program's loggers. The main logger is "de.pelmetra", the one ApplicationFrame logs to; the interfaces
 * and Bridgemate loggers are its children. initLogging adds file handlers in ~/PelmeTraLog once; the first
 * call (before the preferences are set up) and the second may both come, so it is safe to repeat.
 */
public class PelmeTraLogging {
	private static final Logger LOGGER = Logger.getLogger("de.pelmetra");
	private static final Logger INTERFACES_LOGGER = Logger.getLogger("de.pelmetra.interfaces");
	private static final Logger BRIDGEMATE_LOGGER = Logger.getLogger("de.pelmetra.interfaces.bridgemate");
	/**
	 * Set only after both handlers were added, so a call that failed leaves it false and a later
	 * call tries again.
	 */
	private static boolean initialized;

	public static Logger getLogger() {
		return LOGGER;
	}

	public static Logger getInterfacesLogger() {
		return INTERFACES_LOGGER;
	}

	public static Logger getBridgemateLogger() {
		return BRIDGEMATE_LOGGER;
	}

	/**
	 * @param full false for the early call of a portable start, which must not touch java.util.prefs;
	 *             nothing here does, so both calls do the same.
	 */
	public static synchronized void initLogging(boolean full) {
		if (initialized) {
			return;
		}
		final File logDir = new File(System.getProperty("user.home"), "PelmeTraLog");
		// The result of mkdirs is not checked; if the directory is missing, opening a FileHandler
		// fails and the warning below is logged.
		logDir.mkdirs();
		try {
			addHandler(LOGGER, new File(logDir, "PelmeTra%g.log"));
			addHandler(INTERFACES_LOGGER, new File(logDir, "Interfaces%g.log"));
			initialized = true;
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Log files in " + logDir + " cannot be written", e);
		}
	}

	private static void addHandler(Logger logger, File pattern) throws IOException {
		// Each file grows to about 2,000,000 bytes before rotating through three generations
		// numbered by %g; append mode keeps earlier logs across program starts.
		final FileHandler handler = new FileHandler(pattern.getPath(), 2_000_000, 3, true);
		handler.setFormatter(new SimpleFormatter());
		handler.setEncoding("UTF-8");
		logger.addHandler(handler);
	}
}
