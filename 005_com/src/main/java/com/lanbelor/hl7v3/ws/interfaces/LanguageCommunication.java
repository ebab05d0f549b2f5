package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CE;

/**
 * A language a person speaks.
 */
public interface LanguageCommunication {

	CE getLanguageCode();

	void setLanguageCode(CE value);

}
