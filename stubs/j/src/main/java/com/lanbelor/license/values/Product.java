/*
 * Stand-in for the maker's licence library (com.lanbelor.license.values.Product): licensed products.
 */
package com.lanbelor.license.values;

public enum Product {
	EHR
}
