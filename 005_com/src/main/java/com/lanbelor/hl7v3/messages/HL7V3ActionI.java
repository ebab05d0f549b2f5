/*
 * Maps each supported HL7 v3 or IHE web-service request action URI to the MessageType it carries,
 * and to the action URI and MessageType of its expected reply. Callers look up a constant from an
 * incoming request action with forName, or from a reply action with forResponse. They then read
 * the paired values through the accessors. The table is fixed when the enum loads and holds no
 * other state.
 */
package com.lanbelor.hl7v3.messages;

import java.util.Arrays;
import java.util.Objects;

public enum HL7V3ActionI {
	/**
	 * Each constant lists, in order, request action, request type, response action and response
	 * type. The PDQ query and its continuation both expect the same reply action, so a reply alone
	 * cannot tell them apart.
	 */
	PDQ_QUERY("urn:hl7-org:v3:PRPA_IN201305UV02", MessageType.PDQ_QUERY, "urn:hl7-org:v3:PRPA_IN201306UV02",
			MessageType.PDQ_QUERY_RESPONSE),
	PDQ_QUERY_Continue("urn:hl7-org:v3:QUQI_IN000003UV01_Continue", MessageType.PDQ_QUERY_Continue,
			"urn:hl7-org:v3:PRPA_IN201306UV02", MessageType.PDQ_QUERY_RESPONSE),
	PDQ_QUERY_Cancel("urn:hl7-org:v3:QUQI_IN000003UV01_Cancel", MessageType.PDQ_QUERY_Cancel,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),

	//XCPD
	XCPD_QUERY("urn:hl7-org:v3:PRPA_IN201305UV02:CrossGatewayPatientDiscovery", MessageType.XCPD_QUERY,
			"urn:hl7-org:v3:PRPA_IN201306UV02:CrossGatewayPatientDiscovery", MessageType.PDQ_QUERY_RESPONSE),

	//Patient Location Query
	PatientLocationQuery("urn:ihe:iti:2009:PatientLocationQuery", MessageType.XCPD_QUERY,
			"urn:ihe:iti:2009:PatientLocationQueryResponse", MessageType.PDQ_QUERY_RESPONSE),

	/**
	 * Apart from PIX_QUERY, every constant from here on answers with the same acknowledgement
	 * action and FEED_ACK type. So forResponse on that action matches many constants.
	 */
	PATIENT_INSERT("urn:hl7-org:v3:PRPA_IN201301UV02", MessageType.PATIENT_INSERT, "urn:hl7-org:v3:MCCI_IN000002UV01",
			MessageType.FEED_ACK),
	PATIENT_UPDATE("urn:hl7-org:v3:PRPA_IN201302UV02", MessageType.PATIENT_UPDATE, "urn:hl7-org:v3:MCCI_IN000002UV01",
			MessageType.FEED_ACK),
	PATIENT_DELETE("urn:hl7-org:v3:PRPA_IN201303UV02", MessageType.PATIENT_DELETE, "urn:hl7-org:v3:MCCI_IN000002UV01",
			MessageType.FEED_ACK),
	PATIENT_MERGE("urn:hl7-org:v3:PRPA_IN201304UV02", MessageType.PATIENT_MERGE, "urn:hl7-org:v3:MCCI_IN000002UV01",
			MessageType.FEED_ACK),
	PIX_QUERY("urn:hl7-org:v3:PRPA_IN201309UV02", MessageType.PIX_QUERY, "urn:hl7-org:v3:PRPA_IN201310UV02",
			MessageType.PIX_QUERY_RESPONSE),

	AMBULATORY_ENCOUNTER_STARTED("urn:hl7-org:v3:PRPA_IN401001UV02", MessageType.AMBULATORY_ENCOUNTER_STARTED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	AMBULATORY_ENCOUNTER_REVISED("urn:hl7-org:v3:PRPA_IN401002UV02", MessageType.AMBULATORY_ENCOUNTER_REVISED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	AMBULATORY_ENCOUNTER_COMPLETED("urn:hl7-org:v3:PRPA_IN401003UV02", MessageType.AMBULATORY_ENCOUNTER_COMPLETED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	AMBULATORY_ENCOUNTER_ABORTED("urn:hl7-org:v3:PRPA_IN401004UV02", MessageType.AMBULATORY_ENCOUNTER_ABORTED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	AMBULATORY_ENCOUNTER_NULLIFIED("urn:hl7-org:v3:PRPA_IN401006UV02", MessageType.AMBULATORY_ENCOUNTER_NULLIFIED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),

	INPATIENT_ENCOUNTER_STARTED("urn:hl7-org:v3:PRPA_IN402001UV02", MessageType.INPATIENT_ENCOUNTER_STARTED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	INPATIENT_ENCOUNTER_REVISED("urn:hl7-org:v3:PRPA_IN402002UV02", MessageType.INPATIENT_ENCOUNTER_REVISED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	INPATIENT_ENCOUNTER_COMPLETED("urn:hl7-org:v3:PRPA_IN402003UV02", MessageType.INPATIENT_ENCOUNTER_COMPLETED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	INPATIENT_ENCOUNTER_ABORTED("urn:hl7-org:v3:PRPA_IN402004UV02", MessageType.INPATIENT_ENCOUNTER_ABORTED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	INPATIENT_ENCOUNTER_NULLIFIED("urn:hl7-org:v3:PRPA_IN402006UV02", MessageType.INPATIENT_ENCOUNTER_NULLIFIED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	INPATIENT_ENCOUNTER_DISCHARGE_CANCELED("urn:hl7-org:v3:PRPA_IN402007UV02",
			MessageType.INPATIENT_ENCOUNTER_DISCHARGE_CANCELLED, "urn:hl7-org:v3:MCCI_IN000002UV01",
			MessageType.FEED_ACK),

	EMERGENCY_ENCOUNTER_STARTED("urn:hl7-org:v3:PRPA_IN403001UV02", MessageType.EMERGENCY_ENCOUNTER_STARTED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	EMERGENCY_ENCOUNTER_REVISED("urn:hl7-org:v3:PRPA_IN403002UV02", MessageType.EMERGENCY_ENCOUNTER_REVISED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	EMERGENCY_ENCOUNTER_COMPLETED("urn:hl7-org:v3:PRPA_IN403003UV02", MessageType.EMERGENCY_ENCOUNTER_COMPLETED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	EMERGENCY_ENCOUNTER_ABORTED("urn:hl7-org:v3:PRPA_IN403004UV02", MessageType.EMERGENCY_ENCOUNTER_ABORTED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	EMERGENCY_ENCOUNTER_NULLIFIED("urn:hl7-org:v3:PRPA_IN403006UV02", MessageType.EMERGENCY_ENCOUNTER_NULLIFIED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),

	PATIENT_LOCATION_CHANGED("urn:hl7-org:v3:PRPA_IN302011UV02", MessageType.PATIENT_LOCATION_CHANGED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	PATIENT_LOCATION_CHANGED_CANCELED("urn:hl7-org:v3:PRPA_IN302012UV02", MessageType.PATIENT_LOCATION_CHANGED_CANCELED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),

	INPATIENT_ADMISSION_SCHEDULED("urn:hl7-org:v3:PRPA_IN412001UV02", MessageType.INPATIENT_ADMISSION_SCHEDULED,
			"urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	SCHEDULED_INPATIENT_ADMISSION_REVISED("urn:hl7-org:v3:PRPA_IN412002UV02",
			MessageType.SCHEDULED_INPATIENT_ADMISSION_REVISED, "urn:hl7-org:v3:MCCI_IN000002UV01", MessageType.FEED_ACK),
	SCHEDULED_INPATIENT_ADMISSION_CANCELED("urn:hl7-org:v3:PRSC_IN020101UV01",
			MessageType.SCHEDULED_INPATIENT_ADMISSION_CANCELED, "urn:hl7-org:v3:MCCI_IN000002UV01",
			MessageType.FEED_ACK);

	/**
	 * Set only by the constructor and exposed through accessors; actionName is the key that
	 * forName matches against.
	 */
	private String actionName;
	private MessageType type;
	/**
	 * The key that forResponse matches against; several constants hold the same value here.
	 */
	private String responseAction;
	private MessageType responseType;

	private HL7V3ActionI(String name, MessageType type, String responseAction, MessageType responseType) {
		this.actionName = name;
		this.type = type;
		this.responseAction = responseAction;
		this.responseType = responseType;
	}

	public String actionName() {
		return actionName;
	}

	/**
	 * Reads the description of the request MessageType, so constants sharing a type, such as
	 * XCPD_QUERY and PatientLocationQuery, return the same description.
	 */
	public String description() {
		return type.description;
	}

	public String responseAction() {
		return responseAction;
	}

	public MessageType type() {
		return type;
	}

	public MessageType responseType() {
		return responseType;
	}

	/**
	 * Compares the whole string ignoring case, so "URN:HL7-ORG:V3:PRPA_IN201305UV02" returns
	 * PDQ_QUERY, while the longer ":CrossGatewayPatientDiscovery" form returns only XCPD_QUERY. An
	 * unknown name yields null, and a null name throws NullPointerException with the given
	 * message.
	 */
	public static HL7V3ActionI forName(String actionName) {
		Objects.requireNonNull(actionName, "actionName should NOT be null");
		return Arrays.stream(values()).filter(x -> actionName.equalsIgnoreCase(x.actionName)).findAny().orElse(null);
	}

	/**
	 * Unlike forName, a null argument returns null instead of throwing. Because many constants
	 * share a response action, a match on the acknowledgement action may be any of them. Callers
	 * should rely only on the response-level fields of the result, not on which request it came
	 * from.
	 */
	public static HL7V3ActionI forResponse(String actionName) {
		HL7V3ActionI ret = null;
		if (actionName != null) {
			ret = Arrays.stream(values()).filter(x -> actionName.equalsIgnoreCase(x.responseAction)).findAny()
					.orElse(null);
		}
		return ret;
	}

}
