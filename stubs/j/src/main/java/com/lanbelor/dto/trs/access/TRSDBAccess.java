/*
 * Stand-in for the maker's DTO library: contact types.
 */
package com.lanbelor.dto.trs.access;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.valueset.model.interfaces.IntCode;
import com.lanbelor.valueset.model.interfaces.SchemeSet;

public final class TRSDBAccess {
	private TRSDBAccess() {
	}

	/** The code of the contact type in the scheme set. */
	public static IntCode contactType4(String type, SchemeSet types) throws SException {
		Code c = types.code(type);
		if (!(c instanceof IntCode))
			throw new SException(SExceptionInfoSTS.RoleDoesNotExistsInSchemeSet, "contact type " + type, "TRSDBAccess");
		return (IntCode) c;
	}
}
