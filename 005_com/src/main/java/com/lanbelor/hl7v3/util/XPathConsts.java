/*
 * Holds XPath expressions for reading fields from HL7 v3 patient query and feed messages. Each
 * constant stores one path, and xPath can prefix it with the root element name of a known message
 * class, looked up in a shared static table filled once at class load.
 */
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Hashtable;

public enum XPathConsts {
	PIX_QUERY_ID_DOMAIN("/PRPA_IN201309UV02/controlActProcess/queryByParameter/parameterList/patientIdentifier/value/@root"),
	PIX_QUERY_ID_EXTENSION("/PRPA_IN201309UV02/controlActProcess/queryByParameter/parameterList/patientIdentifier/value/@extension"),
	PIX_QUERY_RETURNED_DOMAIN("/PRPA_IN201309UV02/controlActProcess/queryByParameter/parameterList/dataSource"),
	PDQ_QUERY_RETURNED_DOMAIN("/PRPA_IN201305UV02/controlActProcess/queryByParameter/parameterList/otherIDsScopingOrganization"),
	PDQ_QUERY_MATCH_ALGORITHM("/PRPA_IN201305UV02/controlActProcess/queryByParameter/matchCriterionList/matchAlgorithm/value"),
	PDQ_QUERY_RECEIVER_DEVICE("/PRPA_IN201305UV02/receiver/device/id"),
	
	/**
	 * These paths have no root element, so they are meant to be prefixed through xPath with a
	 * message class.
	 */
	FEED_MESSAGE_PATIENT("/controlActProcess/subject/registrationEvent/subject1/patient"),
	FEED_MESSAGE_PATIENT_ID("/controlActProcess/subject/registrationEvent/subject1/patient/id"),
	
	//DuplicatesResolved XPaths
	DUPLICATES_RESOLVED_REPLACEMENT_ID("/PRPA_IN201304UV02/controlActProcess/subject/registrationEvent/replacementOf/priorRegistration/subject1/priorRegisteredRole/id"),
	;
	
	/**
	 * Maps message classes to their root element names; only read after the static block below
	 * fills it.
	 */
	private static Hashtable<Class<? extends Message>, String> MESSAGE_TYPES = new Hashtable<Class<? extends Message>, String>();
	
	
	static {
		MESSAGE_TYPES.put(PRPAIN201301UV02.class, "PRPA_IN201301UV02");
		MESSAGE_TYPES.put(PRPAIN201302UV02.class, "PRPA_IN201302UV02");
		MESSAGE_TYPES.put(PRPAIN201303UV02.class, "PRPA_IN201303UV02");
		MESSAGE_TYPES.put(PRPAIN201304UV02.class, "PRPA_IN201304UV02");
	}
	
	private String xpath;
	
	private XPathConsts(String xpath) {
		this.xpath = xpath;
	}
	
	public String xPath() {
		return xPath(null);
	}
	
	/**
	 * For PRPAIN201304UV02.class and FEED_MESSAGE_PATIENT_ID the result is
	 * "/PRPA_IN201304UV02/controlActProcess/subject/registrationEvent/subject1/patient/id".
	 */
	public String xPath(Class<? extends Message> clazz) {
		String ret = null;
		if (clazz != null) {
			String msgType = MESSAGE_TYPES.get(clazz);
			if (msgType != null) {
				ret = "/" + msgType + xpath;
			}
		}
		
		// A null class, or one not in MESSAGE_TYPES, falls back to the stored path unchanged.
		if (ret == null) {
			ret = xpath;
		}
		
		return ret;
	}
}
