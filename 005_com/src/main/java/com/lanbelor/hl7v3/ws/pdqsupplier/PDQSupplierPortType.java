package com.lanbelor.hl7v3.ws.pdqsupplier;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN900300UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN900350UV02;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * Query Supplier Service Interface
 * 
 *
 */
@WebService(targetNamespace = "urn:ihe:iti:pdqv3:2007", name = "PDQSupplier_PortType")
@XmlSeeAlso({
	// Makes JAXB load this package's ObjectFactory along with the port, so the element factories
	// it declares are known when bodies are marshalled. With the BARE style set below, each
	// method's single parameter is the whole SOAP body element and its return value is the whole
	// response element. JAX-WS accepts only one body parameter per operation in this style, so a
	// second parameter cannot be added to any method here. Continue and Cancel share the
	// QUQIIN000003UV01Type body type but are bound to different element names, QUQI_IN000003UV01
	// and QUQI_IN000003UV01_Cancel, so only the element name tells them apart on the wire.
	ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PDQSupplierPortType {
	
	/**
	 * Given a set of demographics (such as name, sex, and possible date of birth), 
	 * search for and return matching demographics records, including the record of 
	 * any current patients that match the demographics provided.
	 * 
	 * @param  body most of the request data are encapsulated in the <controlActProcess> element   		
	 * @return PRPA_IN201306UV02
	 */
	@WebResult(name = "PRPA_IN201306UV02", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN201305UV02", operationName = "PDQSupplier_PRPA_IN201305UV02")
    public PRPAIN201306UV02 pdqSupplierPRPAIN201305UV02(
        @WebParam(partName = "Body", name = "PRPA_IN201305UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN201305UV02 body
    );
	
	/**
	 * Query Continue message
	 * 
	 * @param  body for the Continue message, only the Query ID is being passed
	 * @return PRPA_IN201306UV02
	 */
	@WebResult(name = "PRPA_IN201306UV02", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:QUQI_IN000003UV01_Continue", operationName = "PDQSupplier_QUQI_IN000003UV01_Continue")
    public PRPAIN201306UV02 pdqSupplierQUQIIN000003UV01Continue(
        @WebParam(partName = "Body", name = "QUQI_IN000003UV01", targetNamespace = "urn:hl7-org:v3")
        QUQIIN000003UV01Type body
    );

	/**
	 * Query Cancel message
	 * 
	 * @param  body for Cancel message, only the Query ID is being passed
	 * @return MCCI_IN000002UV01
	 */	
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:QUQI_IN000003UV01_Cancel", operationName = "PDQSupplier_QUQI_IN000003UV01_Cancel")
    public MCCIIN000002UV01 pdqSupplierQUQIIN000003UV01Cancel(
        @WebParam(partName = "Body", name = "QUQI_IN000003UV01_Cancel", targetNamespace = "urn:hl7-org:v3")
        QUQIIN000003UV01Type body
    );

	/**
	 * Given a list of Patient Identifiers, resolve to a list of corresponding Patient Identifiers.
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return PRPA_IN900350UV02
	 */
	@WebResult(name = "PRPA_IN900350UV02", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN900300UV02", operationName = "PDQSupplier_PRPA_IN900300UV02")
    public PRPAIN900350UV02 pdqSupplierPRPAIN900300UV02(
        @WebParam(partName = "Body", name = "PRPA_IN900300UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN900300UV02 body
    );

}
