package de.pelmetra.util;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.ToDoubleBiFunction;
import java.util.function.ToIntBiFunction;
import java.util.function.ToLongBiFunction;

/**
 * Holds two values, either of which may be null. Equality and hashing come from both components,
 * as for any record.
 */
public record Pair<S, T>(S first, T second) {
	public interface Predicate<S, T> extends java.util.function.Predicate<Pair<S, T>>, BiPredicate<S, T> {
		/**
		 * Calls the underlying {@link BiPredicate#test}.
		 */
		@Override
		default boolean test(Pair<S, T> p) {
			// Routes the Pair form of test to the two-argument form, so a lambda over (s, t) also
			// serves as a predicate on whole pairs.
			return test(p.first(), p.second());
		}

		/**
		 * Returns a negating {@link BiPredicate#test}.
		 */
		@Override
		default Predicate<S, T> negate() {
			// Returns this Pair.Predicate type rather than a plain BiPredicate, so the result
			// still accepts both a Pair and two arguments.
			return (s, t) -> {
				return !test(s, t);
			};
		}

		/**
		 * Returns a short-circuiting intersection {@link BiPredicate}.
		 */
		default Predicate<S, T> and(Predicate<? super S, ? super T> other) {
			Objects.requireNonNull(other);
			return (s, t) -> {
				return (test(s, t) && other.test(s, t));
			};
		}

		/**
		 * Returns a short-circuiting union {@link BiPredicate}.
		 */
		default Predicate<S, T> or(Predicate<? super S, ? super T> other) {
			Objects.requireNonNull(other);
			return (s, t) -> {
				return (test(s, t) || other.test(s, t));
			};
		}

		/**
		 * Returns {@link Predicate}.
		 */
		static <S, T> Predicate<S, T> from(java.util.function.Predicate<Pair<S, T>> predicate) {
			// Both test methods are overridden. A Pair passed in goes straight to the wrapped
			// predicate, and only the two-argument form builds a new Pair.
			return new Predicate<>() {
				@Override
				public boolean test(S s, T t) {
					return predicate.test(new Pair<>(s, t));
				}
				
				@Override
				public boolean test(Pair<S, T> p) {
					return predicate.test(p);
				}
			};
		}
		
		/**
		 * Returns {@link Predicate}.
		 */
		static <S, T> Predicate<S, T> from(BiPredicate<? super S, ? super T> predicate) {
			return (s, t) -> {
				return predicate.test(s, t);
			};
		}
	}

	/**
	 * Returns {@code true} if both elements of this {@code Pair} are {@code null},
	 * {@code false} otherwise.
	 *
	 * @return {@code true} if both elements of the Pair are {@code null}
	 */
	public boolean isEmpty() {
		// True only when both elements are null. A pair with a single null element is not empty.
		if (first == null && second == null)
			return true;

		return false;
	}
	
	public Pair<T, S> swap() {
		return new Pair<>(second, first);
	}
	
	/**
	 * Returns the result of applying the given {@code BiFunction} to {@code first}
	 * and {@code second}.
	 *
	 * @param <R>    the return type
	 * @param func   the {@code BiFunction} to be applied.
	 * @return the result of applying the {@code BiFunction} to
	 *         {@code first} and {@code second}
	 * @throws NullPointerException if the {@code BiFunction} is {@code null}
	 */
	public <R> R apply(BiFunction<? super S, ? super T, ? extends R> func) {
		return func.apply(first, second);
	}
	
	public void accept(BiConsumer<? super S, ? super T> func) {
		func.accept(first, second);
	}
	
	public int applyInt(ToIntBiFunction<? super S, ? super T> func) {
		return func.applyAsInt(first, second);
	}
	
	public long applyLong(ToLongBiFunction<? super S, ? super T> func) {
		return func.applyAsLong(first, second);
	}
	
	public double applyDouble(ToDoubleBiFunction<? super S, ? super T> func) {
		return func.applyAsDouble(first, second);
	}
	
}//class Pair
