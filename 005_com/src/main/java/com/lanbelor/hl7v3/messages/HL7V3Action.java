package com.lanbelor.hl7v3.messages;

import java.util.Arrays;

/**
 * This enum contain HL7V3 messages actions and responses actions.
 */
public enum HL7V3Action {

	/**
	 * PDQ HL7V3 QUERY
	 */
	PDQ_QUERY("urn:hl7-org:v3:PRPA_IN201305UV02", "HL7V3 PDQ QUERY", "urn:hl7-org:v3:PRPA_IN201306UV02"),

	/**
	 * PDQ HL7V3 CONTINUATION
	 */
	PDQ_QUERY_Continue("urn:hl7-org:v3:QUQI_IN000003UV01_Continue", "HL7V3 PDQ QUERY CONTINUATION", "urn:hl7-org:v3:PRPA_IN201306UV02"),

	/**
	 * PDQ HL7V3 CANCEL
	 */
	PDQ_QUERY_Cancel("urn:hl7-org:v3:QUQI_IN000003UV01_Cancel", "HL7V3 PDQ QUERY CANCEL", "urn:hl7-org:v3:MCCI_IN000002UV01"),

	/**
	 * XCPD HL7V3 QUERY
	 */
	XCPD_QUERY("urn:hl7-org:v3:PRPA_IN201305UV02:CrossGatewayPatientDiscovery", "HL7V3 XCPD QUERY", "urn:hl7-org:v3:PRPA_IN201306UV02:CrossGatewayPatientDiscovery"),

	/**
	 * XCPD PATIENT LOCATION QUERY
	 */
	PatientLocationQuery("urn:ihe:iti:2009:PatientLocationQuery", "HL7V3 XCPD PATIENT LOCATION QUERY", "urn:ihe:iti:2009:PatientLocationQueryResponse"),

	PATIENT_INSERT("urn:hl7-org:v3:PRPA_IN201301UV02", "HL7V3 FEED", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	PATIENT_UPDATE("urn:hl7-org:v3:PRPA_IN201302UV02", "HL7V3 UPDATE", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	PATIENT_DELETE("urn:hl7-org:v3:PRPA_IN201303UV02", "HL7V3 DELETE", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	PATIENT_MERGE("urn:hl7-org:v3:PRPA_IN201304UV02", "HL7V3 MERGE", "urn:hl7-org:v3:MCCI_IN000002UV01"),

	PIX_QUERY("urn:hl7-org:v3:PRPA_IN201309UV02", "HL7V3 PIX QUERY", "urn:hl7-org:v3:PRPA_IN201310UV02"),
	
	/**
	 * Ambulatory Encounter Started
	 */
	AMBULATORY_ENCOUNTER_STARTED("urn:hl7-org:v3:PRPA_IN401001UV02", "Ambulatory Encounter Started", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Ambulatory Encounter Revised
	 */
	AMBULATORY_ENCOUNTER_REVISED("urn:hl7-org:v3:PRPA_IN401002UV02", "Ambulatory Encounter Revised", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Ambulatory Encounter Completed
	 */
	AMBULATORY_ENCOUNTER_COMPLETED("urn:hl7-org:v3:PRPA_IN401003UV02", "Ambulatory Encounter Completed", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Ambulatory Encounter Aborted
	 */
	AMBULATORY_ENCOUNTER_ABORTED("urn:hl7-org:v3:PRPA_IN401004UV02", "Ambulatory Encounter Aborted", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Ambulatory Encounter Nullified
	 */
	AMBULATORY_ENCOUNTER_NULLIFIED("urn:hl7-org:v3:PRPA_IN401006UV02", "Ambulatory Encounter Nullified", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Inpatient Encounter Started
	 */
	INPATIENT_ENCOUNTER_STARTED("urn:hl7-org:v3:PRPA_IN402001UV02", "Inpatient Encounter Started", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Inpatient Encounter Revised
	 */
	INPATIENT_ENCOUNTER_REVISED("urn:hl7-org:v3:PRPA_IN402002UV02", "Inpatient Encounter Revised", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Inpatient Encounter Completed
	 */
	INPATIENT_ENCOUNTER_COMPLETED("urn:hl7-org:v3:PRPA_IN402003UV02", "Inpatient Encounter Completed", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Inpatient Encounter Aborted
	 */
	INPATIENT_ENCOUNTER_ABORTED("urn:hl7-org:v3:PRPA_IN402004UV02", "Inpatient Encounter Aborted", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Inpatient Encounter Nullified
	 */
	INPATIENT_ENCOUNTER_NULLIFIED("urn:hl7-org:v3:PRPA_IN402006UV02", "Inpatient Encounter Event Nullified", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	INPATIENT_ENCOUNTER_DISCHARGE_CANCELED("urn:hl7-org:v3:PRPA_IN402007UV02", "Inpatient Encounter Discharge Canceled", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Emergency Encounter Started
	 */
	EMERGENCY_ENCOUNTER_STARTED("urn:hl7-org:v3:PRPA_IN403001UV02", "Emergency Encounter Started", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Emergency Encounter Revised
	 */
	EMERGENCY_ENCOUNTER_REVISED("urn:hl7-org:v3:PRPA_IN403002UV02", "Emergency Encounter Revised", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Emergency Encounter Completed
	 */
	EMERGENCY_ENCOUNTER_COMPLETED("urn:hl7-org:v3:PRPA_IN403003UV02", "Emergency Encounter Completed", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Emergency Encounter Aborted
	 */
	EMERGENCY_ENCOUNTER_ABORTED("urn:hl7-org:v3:PRPA_IN403004UV02", "Emergency Encounter Aborted", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	/**
	 * Emergency Encounter Nullified
	 */
	EMERGENCY_ENCOUNTER_NULLIFIED("urn:hl7-org:v3:PRPA_IN403006UV02", "Emergency Encounter Nullified", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	
	
	/**
	 * MessageNotifyPatientLocationChanged
	 */
	PATIENT_LOCATION_CHANGED("urn:hl7-org:v3:PRPA_IN302011UV02", "Patient Location Changed", "urn:hl7-org:v3:MCCI_IN000002UV01"),

	/**
	 * MessageNotifyPatientLocationChangedCancelled
	 */
	PATIENT_LOCATION_CHANGED_CANCELED("urn:hl7-org:v3:PRPA_IN302012UV02", "Patient Location Changed Cancelled", "urn:hl7-org:v3:MCCI_IN000002UV01"),
	
	
	INPATIENT_ADMISSION_SCHEDULED("urn:hl7-org:v3:PRPA_IN412001UV02", "Inpatient Admission Scheduled", "urn:hl7-org:v3:MCCI_IN000002UV01"),

	SCHEDULED_INPATIENT_ADMISSION_REVISED("urn:hl7-org:v3:PRPA_IN412002UV02", "Scheduled Inpatient Admission Revised", "urn:hl7-org:v3:MCCI_IN000002UV01"),

	SCHEDULED_INPATIENT_ADMISSION_CANCELED("urn:hl7-org:v3:PRSC_IN020101UV01", "Scheduled Inpatient Admission Cancelled", "urn:hl7-org:v3:MCCI_IN000002UV01");

	/**
	 * The name of the action.
	 */
	public final String actionName;
	
	/**
	 * The description of the action.
	 */
	public final String description;

	/**
	 * The response action that can be associated with this HL7V3 enum.
	 */
	private String responseAction;

	/**
	 * Creates an action with its name, description and response action.
	 * 
	 * @param name
	 * @param description
	 * @param responseAction
	 */
	private HL7V3Action(String name, String description, String responseAction) {
		this.actionName     = name;
		this.description    = description;
		this.responseAction = responseAction;
	}
	
	/**
	 * Get the action name.
	 * 
	 * @return the action URN
	 */
	public String actionName() {
		return actionName;
	}

	/**
	 * Get the action description/type in text.
	 * @return the description
	 */
	public String description() {
		return description;
	}

	/**
	 * Get the response action name.
	 * 
	 * @return the response action URN
	 */
	public String responseAction() {
		return responseAction;
	}
	
	/**
	 * Finds the action whose name matches the given string, ignoring case.
	 * 
	 * @param actionName
	 * @return the matching action, or null
	 */
	public static HL7V3Action forName(String actionName) {
		HL7V3Action ret = null;
		
		if (actionName!= null) {
			ret = Arrays.stream(HL7V3Action.values()).filter(x -> actionName.equalsIgnoreCase(x.actionName)).findAny().orElse(null);
		}
		
		return ret;
	}
	
	/**
	 * Finds an action whose response action matches the given string, ignoring case.
	 * 
	 * @param actionName
	 * @return the matching action, or null
	 */
	public static HL7V3Action forResponse(String actionName) {
		HL7V3Action ret = null;
		
		if (actionName!= null) {
			ret = Arrays.stream(HL7V3Action.values()).filter(x -> actionName.equalsIgnoreCase(x.responseAction)).findAny().orElse(null);
		}
		
		return ret;
	}

	/**
	 * Finds the action of a SOAP message by its WS-Addressing Action header.
	 * 
	 * @param smc the message's context
	 * @return the matching action, or null when the header is missing or unknown
	 */
	public static HL7V3Action forSoapMessage(jakarta.xml.ws.handler.soap.SOAPMessageContext smc) {
		try {
			java.util.Iterator<?> it = smc.getMessage().getSOAPHeader()
					.getChildElements(new javax.xml.namespace.QName("http://www.w3.org/2005/08/addressing", "Action"));
			return it.hasNext() ? forName(((jakarta.xml.soap.SOAPElement) it.next()).getTextContent().trim()) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
