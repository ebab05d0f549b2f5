/*
 * Declares the SOAP contract of a PIX Consumer endpoint: one bare-style operation that takes a
 * PRPA_IN201302UV02 body and answers with an MCCI_IN000002UV01 acknowledgement.
 */
package com.lanbelor.hl7v3.ws.pixconsumer;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * PIX Consumer service interface (IHE ITI-46 PIX update notification).
 */
@WebService(targetNamespace = "urn:ihe:iti:pixv3:2007", name = "PIXConsumer_PortType")
@XmlSeeAlso({
	// Names the factory so that JAXB binds the message classes together with this interface.
	ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PIXConsumerPortType {

	// With bare style, the whole parameter is the SOAP body element named by @WebParam.
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201302UV02", operationName = "PIXConsumer_PRPA_IN201302UV02")
	public MCCIIN000002UV01 pixConsumerPRPAIN201302UV02(
		@WebParam(partName = "Body", name = "PRPA_IN201302UV02", targetNamespace = "urn:hl7-org:v3")
		PRPAIN201302UV02 body
	);

}
