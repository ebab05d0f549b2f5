/*
 * Stand-in for the maker's value set library: a configured scheme set whose children are codes.
 */
package com.lanbelor.valueset.model;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import java.util.ArrayList;
import java.util.List;

public class SchemeSetImpl extends SusiResourceImpl implements SchemeSet {
	private static final long serialVersionUID = 1L;

	public List<Code> codes() {
		List<Code> l = new ArrayList<Code>();
		for (CodeObject c : getChilds())
			if (c instanceof Code)
				l.add((Code) c);
		return l;
	}

	public Code code(String code) {
		for (Code c : codes())
			if (c.getCode().equals(code))
				return c;
		return null;
	}
}
