/*
 * Declares the two SOAP operations of an XCPD responding gateway for JAX-WS. One is a patient
 * discovery query that takes a PRPA_IN201305UV02 message and answers with PRPA_IN201306UV02; the
 * other is a patient location query that answers with a list of communities. With the BARE
 * parameter style, each message element is the whole SOAP body, so the WebParam and WebResult
 * names and namespaces must match the WSDL's elements exactly.
 */
package com.lanbelor.hl7v3.ws.xcpdgateway;

import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * XCPD Responding Gateway service interface (IHE ITI-55 cross gateway patient discovery, ITI-56 patient location query).
 */
@WebService(targetNamespace = "urn:ihe:iti:xcpd:2009", name = "RespondingGateway_PortType")
@XmlSeeAlso({
	// Naming the factory here lets the port's JAXB context find the XCPD element declarations and,
	// through its superclass, the HL7 v3 types.
	ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface RespondingGatewayPortType {

	@WebResult(name = "PRPA_IN201306UV02", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201305UV02:CrossGatewayPatientDiscovery", operationName = "RespondingGateway_PRPA_IN201305UV02")
	public PRPAIN201306UV02 respondingGatewayPRPAIN201305UV02(
		@WebParam(partName = "Body", name = "PRPA_IN201305UV02", targetNamespace = "urn:hl7-org:v3")
		PRPAIN201305UV02 body
	);

	// The request and response live in the XCPD namespace, while the discovery operation above
	// uses urn:hl7-org:v3.
	@WebResult(name = "PatientLocationQueryResponse", targetNamespace = "urn:ihe:iti:xcpd:2009", partName = "Body")
	@WebMethod(action = "urn:ihe:iti:2009:PatientLocationQuery", operationName = "RespondingGateway_PatientLocationQuery")
	public PatientLocationQueryResponseType respondingGatewayPatientLocationQuery(
		@WebParam(partName = "Body", name = "PatientLocationQueryRequest", targetNamespace = "urn:ihe:iti:xcpd:2009")
		PatientLocationQueryRequestType body
	);

}
