package com.lanbelor.hl7v3.util;

/**
 * Functional interface similar to jdk Consumer but with checked exceptions.
 * 
 *
 * @param <T>
 */

@FunctionalInterface
public interface CheckedConsumer<T> {
	/**
	 * Like Consumer.accept, but any checked exception passes to the caller.
	 */
	public void accept(T value) throws Exception;
}
