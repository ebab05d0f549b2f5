/*
 * Stand-in for the maker's exception library (com.lanbelor.exception): the DTO error codes the
 * STS handlers raise. The code is what a fault carries; wst:/wsse: codes are the external
 * WS-Trust / WS-Security fault codes.
 */
package com.lanbelor.exception.info;

import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfoDTO extends SExceptionInfo {
	private static final long serialVersionUID = 1L;

	public static final SExceptionInfoDTO DatabaseAccessFailed = new SExceptionInfoDTO(STLLevel.ERROR, "Database Access Failed", "DTO-DatabaseAccessFailed");
	public static final SExceptionInfoDTO UnableToMapFieldNameToDtoFieldDef = new SExceptionInfoDTO(STLLevel.ERROR, "Unable To Map Field Name To Dto Field Def", "DTO-UnableToMapFieldNameToDtoFieldDef");

	public SExceptionInfoDTO(STLLevel level, String msg, String code) {
		super(level, msg, code);
	}
}
