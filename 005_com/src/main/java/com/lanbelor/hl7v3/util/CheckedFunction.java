package com.lanbelor.hl7v3.util;

/**
 * Functional interface similar to jdk Function but with checked exceptions.
 * 
 *
 * @param <T>
 * @param <R>
 */

@FunctionalInterface
public interface CheckedFunction<T,R> {
	/**
	 * Like Function.apply, but any checked exception passes to the caller.
	 */
	public R apply(T value) throws Exception;
}
