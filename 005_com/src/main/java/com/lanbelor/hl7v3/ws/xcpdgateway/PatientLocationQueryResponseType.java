/*
 * Holds the body of a patient location query answer for JAXB: a list of entries, each giving a
 * home community id and two patient identifiers. With field access, JAXB reads and writes the
 * protected fields directly, in the listed propOrder, so the getters and setters serve Java
 * callers only. There is no setter for the list, so callers add entries by appending to the list
 * that getPatientLocationResponse() returns.
 */
package com.lanbelor.hl7v3.ws.xcpdgateway;

import java.util.ArrayList;
import java.util.List;

import com.lanbelor.hl7v3.ws.common.II;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for PatientLocationQueryResponseType complex type (IHE XCPD, urn:ihe:iti:xcpd:2009):
 * the communities that know the patient, each with the patient's id there.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PatientLocationQueryResponseType", propOrder = { "patientLocationResponse" })
public class PatientLocationQueryResponseType {

	// Stays null until the getter is first called or JAXB fills it while unmarshalling; required
	// only marks the element as mandatory in the schema and is not checked by this class.
	@XmlElement(name = "PatientLocationResponse", required = true)
	protected List<PatientLocationQueryResponseType.PatientLocationResponse> patientLocationResponse;

	/**
	 * The live list of responses; it is created on first use.
	 */
	public List<PatientLocationQueryResponseType.PatientLocationResponse> getPatientLocationResponse() {
		// Because the list is created on demand, a response with no entries still gives an empty
		// list rather than null, and entries added to the returned list are the ones that get
		// marshalled.
		if (patientLocationResponse == null) {
			patientLocationResponse = new ArrayList<PatientLocationQueryResponseType.PatientLocationResponse>();
		}
		return this.patientLocationResponse;
	}

	// The empty type name makes this an anonymous type nested in the PatientLocationResponse
	// element, and propOrder fixes its children on output as HomeCommunityId,
	// CorrespondingPatientId, RequestedPatientId.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "homeCommunityId", "correspondingPatientId", "requestedPatientId" })
	public static class PatientLocationResponse {

		// The schema types this as anyURI, but it is held as a plain String, so a set value gets
		// no URI syntax check here.
		@XmlElement(name = "HomeCommunityId", required = true)
		@XmlSchemaType(name = "anyURI")
		protected String homeCommunityId;
		@XmlElement(name = "CorrespondingPatientId", required = true)
		protected II correspondingPatientId;
		@XmlElement(name = "RequestedPatientId", required = true)
		protected II requestedPatientId;

		public String getHomeCommunityId() {
			return homeCommunityId;
		}

		public void setHomeCommunityId(String value) {
			this.homeCommunityId = value;
		}

		public II getCorrespondingPatientId() {
			return correspondingPatientId;
		}

		public void setCorrespondingPatientId(II value) {
			this.correspondingPatientId = value;
		}

		public II getRequestedPatientId() {
			return requestedPatientId;
		}

		public void setRequestedPatientId(II value) {
			this.requestedPatientId = value;
		}

	}

}
