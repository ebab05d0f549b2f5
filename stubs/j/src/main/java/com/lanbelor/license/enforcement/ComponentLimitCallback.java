/*
 * Stand-in for the maker's licence library (com.lanbelor.license.enforcement.ComponentLimitCallback):
 * the licensed component and its current usage, as the caller counts it.
 */
package com.lanbelor.license.enforcement;

import com.lanbelor.license.values.Component;

public interface ComponentLimitCallback {

	int calculateComponentLimit();

	Component assignedComponent();
}
