/*
 * Declares the SOAP contract of a PIX Manager endpoint. Four bare-style operations take a
 * PRPA_IN20130xUV02 message and return an MCCI_IN000002UV01 acknowledgement. A fifth, the
 * PRPA_IN201309UV02 query, answers with a PRPA_IN201310UV02 message instead.
 */
package com.lanbelor.hl7v3.ws.pixmanager;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * PIX Manager service interface (IHE ITI-44 patient identity feed, ITI-45 PIX query).
 */
@WebService(targetNamespace = "urn:ihe:iti:pixv3:2007", name = "PIXManager_PortType")
@XmlSeeAlso({
	// Names this package's factory so that JAXB builds its context with the message classes this
	// interface uses.
	ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PIXManagerPortType {

	// The action and operationName are both formed from the input message name, and the other
	// operations repeat this pattern.
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201301UV02", operationName = "PIXManager_PRPA_IN201301UV02")
	public MCCIIN000002UV01 pixManagerPRPAIN201301UV02(
		@WebParam(partName = "Body", name = "PRPA_IN201301UV02", targetNamespace = "urn:hl7-org:v3")
		PRPAIN201301UV02 body
	);

	// This returns the same acknowledgement as the method above; only the input element and the
	// action change.
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201302UV02", operationName = "PIXManager_PRPA_IN201302UV02")
	public MCCIIN000002UV01 pixManagerPRPAIN201302UV02(
		@WebParam(partName = "Body", name = "PRPA_IN201302UV02", targetNamespace = "urn:hl7-org:v3")
		PRPAIN201302UV02 body
	);

	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201303UV02", operationName = "PIXManager_PRPA_IN201303UV02")
	public MCCIIN000002UV01 pixManagerPRPAIN201303UV02(
		@WebParam(partName = "Body", name = "PRPA_IN201303UV02", targetNamespace = "urn:hl7-org:v3")
		PRPAIN201303UV02 body
	);

	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201304UV02", operationName = "PIXManager_PRPA_IN201304UV02")
	public MCCIIN000002UV01 pixManagerPRPAIN201304UV02(
		@WebParam(partName = "Body", name = "PRPA_IN201304UV02", targetNamespace = "urn:hl7-org:v3")
		PRPAIN201304UV02 body
	);

	// This is the only operation whose reply is not an acknowledgement, so the @WebResult name
	// must be PRPA_IN201310UV02 to name the response body element after the returned type.
	@WebResult(name = "PRPA_IN201310UV02", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201309UV02", operationName = "PIXManager_PRPA_IN201309UV02")
	public PRPAIN201310UV02 pixManagerPRPAIN201309UV02(
		@WebParam(partName = "Body", name = "PRPA_IN201309UV02", targetNamespace = "urn:hl7-org:v3")
		PRPAIN201309UV02 body
	);

}
