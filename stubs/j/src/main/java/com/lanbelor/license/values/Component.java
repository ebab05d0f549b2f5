/*
 * Stand-in for the maker's licence library (com.lanbelor.license.values.Component): licensed
 * components of a product.
 */
package com.lanbelor.license.values;

public enum Component {
	PIX
}
