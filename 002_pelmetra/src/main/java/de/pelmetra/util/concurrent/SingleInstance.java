package de.pelmetra.util.concurrent;

/**
 * A program of which only one copy runs at a time, see {@link SingleInstanceHandler}.
 */
public interface SingleInstance {
	/**
	 * firstCall: the program has just been started with args; otherwise args are those of a later
	 * start that were handed to the running copy.
	 */
	void run(boolean firstCall, String... args);
}
