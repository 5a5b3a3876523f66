/*
 * Static helpers only. supply turns a Supplier into a Function that drops its argument and calls
 * the supplier again on every apply.
 */
package de.pelmetra.util;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Adapters between the functional interfaces.
 */
public final class Functions {
	private Functions() {
	}

	/**
	 * A function that ignores its argument and returns a value of the supplier, e.g. for
	 * {@code map.computeIfAbsent(key, Functions.supply(ArrayList::new))}.
	 */
	public static <T, R> Function<T, R> supply(Supplier<? extends R> supplier) {
		return t -> supplier.get();
	}
}
