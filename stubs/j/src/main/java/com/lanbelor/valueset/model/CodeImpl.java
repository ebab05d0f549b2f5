/*
 * Stand-in for the maker's value set library: a configured code
 * (&lt;Code code="" scheme="" value=""/&gt;).
 */
package com.lanbelor.valueset.model;

import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.valueset.model.interfaces.IntCode;

public class CodeImpl extends SusiResourceImpl implements IntCode {
	private static final long serialVersionUID = 1L;

	public String getCode() {
		return getAttrVal("code", getKey());
	}

	@Override
	public String getValue() {
		return getAttrVal("display", super.getValue());
	}

	public String getCodingScheme() {
		return getAttrVal("scheme");
	}

	public String stringValue() {
		return super.getValue();
	}
}
