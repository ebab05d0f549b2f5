/*
 * Base resource with lenient helpers for configuration subclasses: enum lookup with a default,
 * filtered child lists, and double parsing that never throws.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.List;

public class HL7ResourceImpl extends SusiResourceImpl {

	private static final long serialVersionUID = 1L;

	protected <T extends Enum<T>> T findElement(Class<T> clazz, String key, T defValue) {
		T ret;
		try {
			// Enum.valueOf throws IllegalArgumentException for an unknown name and
			// NullPointerException for a null one; both yield defValue.
			ret = Enum.valueOf(clazz, key);
		} catch (IllegalArgumentException|NullPointerException e) {
			ret = defValue;
		}
		return ret;
	}

	protected <T> List<T> getResourceList(Class<T> clazz) {
		COBIteratorFilter COB_FILTER = new COBIteratorFilter() {
			public boolean matches(CodeObject c) {
				// Children whose active attribute is false are skipped; a child without that
				// attribute counts as active.
				return clazz.isInstance(c) && c.getAttrValBool("active", true);
			}
		};

		return new IteratorCOBImpl<T>(getChilds(), COB_FILTER){}.getList();
	}

	protected double getAttrValDouble(String key) {
		double ret = 0.0;
		try {
			// Any failure leaves 0.0, so "0.8" gives 0.8 but "abc" gives 0.0.
			ret = Double.parseDouble(getAttrVal(key));
		} catch (Exception e) {
		}
		return ret;
	}
}
