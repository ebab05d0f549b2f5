package com.lanbelor.hl7v3.ws.xcpdgateway;

import com.lanbelor.hl7v3.ws.common.II;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for PatientLocationQueryRequestType complex type (IHE XCPD, urn:ihe:iti:xcpd:2009):
 * the patient id known by the responder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PatientLocationQueryRequestType", propOrder = { "requestedPatientId" })
public class PatientLocationQueryRequestType {

	@XmlElement(name = "RequestedPatientId", required = true)
	protected II requestedPatientId;

	public II getRequestedPatientId() {
		return requestedPatientId;
	}

	public void setRequestedPatientId(II value) {
		this.requestedPatientId = value;
	}

}
