/*
 * Uses double-checked locking on the volatile supplier. value is written before supplier is
 * cleared, so a thread that reads a null supplier also sees the value. A null result is kept like
 * any other. If the supplier throws, it stays set and runs again on the next get.
 */
package de.pelmetra.util;

import java.util.function.Supplier;

/**
 * A value computed on its first get() and kept; thread-safe.
 */
public final class Lazy<T> implements Supplier<T> {
	private volatile Supplier<? extends T> supplier;
	private T value;

	private Lazy(Supplier<? extends T> supplier) {
		this.supplier = supplier;
	}

	public static <T> Lazy<T> of(Supplier<? extends T> supplier) {
		return new Lazy<>(supplier);
	}

	@Override
	public T get() {
		if (supplier != null) {
			synchronized (this) {
				if (supplier != null) {
					value = supplier.get();
					supplier = null;
				}
			}
		}
		return value;
	}
}
