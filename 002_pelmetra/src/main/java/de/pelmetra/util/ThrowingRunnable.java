/*
 * A functional interface for task bodies that may throw checked exceptions through run.
 */
package de.pelmetra.util;

/**
 * A {@link Runnable} whose body may throw a checked exception.
 */
@FunctionalInterface
public interface ThrowingRunnable {
	void run() throws Exception;
}
