package de.pelmetra.util;

/**
 * Holds three values, any of which may be null. Equality and hashing come from all components.
 */
public record Triple<S, T, U>(S first, T second, U third) {
}
