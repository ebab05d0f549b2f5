package com.lanbelor.hl7v3.command.exception;

import com.lanbelor.hl7v3.ws.common.CE;

/**
 * Coded error value built from a code, its code system and a display name.
 */
public class Code extends CE {

	/**
	 * Code system and display name may be null; the exception's string constructors pass null for
	 * both.
	 */
	public Code(String code, String codeSystem, String displayName) {
		setCode(code);
		setCodeSystem(codeSystem);
		setDisplayName(displayName);
	}

}
