package com.lanbelor.hl7v3.ws.xcpdgateway;

import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;

import javax.xml.namespace.QName;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * The element factory of the XCPD Responding Gateway service. It offers every factory method of the HL7 v3 model
 * (com.lanbelor.hl7v3.ws.common); the messages of the service are declared here, so a JAXB context
 * made for this package reaches them and, through their package, the whole model.
 */
@XmlRegistry
public class ObjectFactory extends com.lanbelor.hl7v3.ws.common.ObjectFactory {

	public ObjectFactory() {
	}

	@Override
	public PRPAIN201305UV02 createPRPAIN201305UV02() {
		return new PRPAIN201305UV02();
	}

	@Override
	public PRPAIN201306UV02 createPRPAIN201306UV02() {
		return new PRPAIN201306UV02();
	}

	private final static QName _PatientLocationQueryRequest_QNAME = new QName("urn:ihe:iti:xcpd:2009", "PatientLocationQueryRequest");
	private final static QName _PatientLocationQueryResponse_QNAME = new QName("urn:ihe:iti:xcpd:2009", "PatientLocationQueryResponse");

	public PatientLocationQueryRequestType createPatientLocationQueryRequestType() {
		return new PatientLocationQueryRequestType();
	}

	public PatientLocationQueryResponseType createPatientLocationQueryResponseType() {
		return new PatientLocationQueryResponseType();
	}

	public PatientLocationQueryResponseType.PatientLocationResponse createPatientLocationQueryResponseTypePatientLocationResponse() {
		return new PatientLocationQueryResponseType.PatientLocationResponse();
	}

	@XmlElementDecl(namespace = "urn:ihe:iti:xcpd:2009", name = "PatientLocationQueryRequest")
	public JAXBElement<PatientLocationQueryRequestType> createPatientLocationQueryRequest(PatientLocationQueryRequestType value) {
		return new JAXBElement<PatientLocationQueryRequestType>(_PatientLocationQueryRequest_QNAME, PatientLocationQueryRequestType.class, null, value);
	}

	@XmlElementDecl(namespace = "urn:ihe:iti:xcpd:2009", name = "PatientLocationQueryResponse")
	public JAXBElement<PatientLocationQueryResponseType> createPatientLocationQueryResponse(PatientLocationQueryResponseType value) {
		return new JAXBElement<PatientLocationQueryResponseType>(_PatientLocationQueryResponse_QNAME, PatientLocationQueryResponseType.class, null, value);
	}

}
