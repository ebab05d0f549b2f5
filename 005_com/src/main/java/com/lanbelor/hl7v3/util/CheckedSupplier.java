package com.lanbelor.hl7v3.util;

/**
 * Functional interface similar to jdk Supplier but with checked exceptions.
 * 
 *
 * @param <T>
 */
@FunctionalInterface
public interface CheckedSupplier<T> {
	/**
	 * Like Supplier.get, but any checked exception passes to the caller.
	 */
	public T get() throws Exception;
}
