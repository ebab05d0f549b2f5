package com.lanbelor.hl7v3.ws.peconsumer;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;

/**
 * PE Consumer Service Interface
 * 
 *
 */
@WebService(targetNamespace = "urn:ihe:iti:pam:2013", name = "PEConsumer_PortType")
@XmlSeeAlso({
	// Makes JAXB load this package's ObjectFactory along with the port. Every operation below
	// returns an MCCI_IN000002UV01 acknowledgement, so a caller gets a response body for each
	// message it sends. With the BARE style, the single parameter is the whole SOAP body element,
	// and JAX-WS accepts only one body parameter per operation. Each body element name equals the
	// part of the SOAP action after "urn:hl7-org:v3:", and each operationName is "PEConsumer_"
	// followed by that element name. The methods are listed by number group (4010xx, 4020xx,
	// 4030xx, then 3020xx, 4120xx and the one PRSC message), not in plain numeric order. When a
	// message is added, keep its action, element name and operation name in step with the
	// service's WSDL, because the compiler does not check these annotation strings.
	ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PEConsumerPortType {

	
	/**
	 * Patient Registry Record Added message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN401001UV02", operationName = "PEConsumer_PRPA_IN401001UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN401001UV02(
        @WebParam(partName = "Body", name = "PRPA_IN401001UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN401001UV02 body
    );

	/**
	 * Patient Registry Record Revised message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01 
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN401002UV02", operationName = "PEConsumer_PRPA_IN401002UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN401002UV02(
        @WebParam(partName = "Body", name = "PRPA_IN401002UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN401002UV02 body
    );

	
	/**
	 * Patient Registry Duplicates Resolved message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN401003UV02", operationName = "PEConsumer_PRPA_IN401003UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN401003UV02(
        @WebParam(partName = "Body", name = "PRPA_IN401003UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN401003UV02 body
    );

	
	/**
	 * Patient Registry Duplicate Resolution Proposed message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN401004UV02", operationName = "PEConsumer_PRPA_IN401004UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN401004UV02(
        @WebParam(partName = "Body", name = "PRPA_IN401004UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN401004UV02 body
    );

	
	/**
	 * Patient Mismatch Proposed message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN401006UV02", operationName = "PEConsumer_PRPA_IN401006UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN401006UV02(
        @WebParam(partName = "Body", name = "PRPA_IN401006UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN401006UV02 body
    );

	
	/**
	 * Patient Registry Duplicate Registration Refused message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN402001UV02", operationName = "PEConsumer_PRPA_IN402001UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN402001UV02(
        @WebParam(partName = "Body", name = "PRPA_IN402001UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN402001UV02 body
    );

	/**
	 * Patient Registry Duplicates Resolved - No Action Necessary message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN402002UV02", operationName = "PEConsumer_PRPA_IN402002UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN402002UV02(
        @WebParam(partName = "Body", name = "PRPA_IN402002UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN402002UV02 body
    );

	/**
	 * Patient Registry Duplicates Resolved - Action Needed message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN402003UV02", operationName = "PEConsumer_PRPA_IN402003UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN402003UV02(
        @WebParam(partName = "Body", name = "PRPA_IN402003UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN402003UV02 body
    );

	
	/**
	 * Patient Registry Duplicates Resolution Action Proposed message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN402004UV02", operationName = "PEConsumer_PRPA_IN402004UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN402004UV02(
        @WebParam(partName = "Body", name = "PRPA_IN402004UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN402004UV02 body
    );

	
	/**
	 * Patient Mismatch Refused message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN402006UV02", operationName = "PEConsumer_PRPA_IN402006UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN402006UV02(
        @WebParam(partName = "Body", name = "PRPA_IN402006UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN402006UV02 body
    );

	
	/**
	 * Patient Mismatch No Action Necessary message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN402007UV02", operationName = "PEConsumer_PRPA_IN402007UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN402007UV02(
        @WebParam(partName = "Body", name = "PRPA_IN402007UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN402007UV02 body
    );

	
	/**
	 * Account Number Merge message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN403001UV02", operationName = "PEConsumer_PRPA_IN403001UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN403001UV02(
        @WebParam(partName = "Body", name = "PRPA_IN403001UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN403001UV02 body
    );

	
	/**
	 * Patient Identifier Cross-Reference Merge message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN403002UV02", operationName = "PEConsumer_PRPA_IN403002UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN403002UV02(
        @WebParam(partName = "Body", name = "PRPA_IN403002UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN403002UV02 body
    );

	
	/**
	 * Patient Demographics and Visit Number Merge message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN403003UV02", operationName = "PEConsumer_PRPA_IN403003UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN403003UV02(
        @WebParam(partName = "Body", name = "PRPA_IN403003UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN403003UV02 body
    );

	
	/**
	 * Patient Registry Cross-Reference Notification message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN403004UV02", operationName = "PEConsumer_PRPA_IN403004UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN403004UV02(
        @WebParam(partName = "Body", name = "PRPA_IN403004UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN403004UV02 body
    );

	/**
	 * Patient Merge message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN403006UV02", operationName = "PEConsumer_PRPA_IN403006UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN403006UV02(
        @WebParam(partName = "Body", name = "PRPA_IN403006UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN403006UV02 body
    );

	
	/**
	 * Pending Event Notification message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN302011UV02", operationName = "PEConsumer_PRPA_IN302011UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN302011UV02(
        @WebParam(partName = "Body", name = "PRPA_IN302011UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN302011UV02 body
    );

	
	/**
	 * Pending Event Cancellation message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN302012UV02", operationName = "PEConsumer_PRPA_IN302012UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN302012UV02(
        @WebParam(partName = "Body", name = "PRPA_IN302012UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN302012UV02 body
    );

	
	/**
	 * Sender Acknowledgment to the Receiver Alert message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */		
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN412001UV02", operationName = "PEConsumer_PRPA_IN412001UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN412001UV02(
        @WebParam(partName = "Body", name = "PRPA_IN412001UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN412001UV02 body
    );

	
	/**
	 * Patient Death Notification message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */	
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRPA_IN412002UV02", operationName = "PEConsumer_PRPA_IN412002UV02")
    public MCCIIN000002UV01 peConsumerPRPAIN412002UV02(
        @WebParam(partName = "Body", name = "PRPA_IN412002UV02", targetNamespace = "urn:hl7-org:v3")
        PRPAIN412002UV02 body
    );

	
	/**
	 * System Status Update message
	 * 
	 * @param body most of the request data are encapsulated in the <controlActProcess> element
	 * @return MCCI_IN000002UV01
	 */	
	@WebResult(name = "MCCI_IN000002UV01", targetNamespace = "urn:hl7-org:v3", partName = "Body")
	@WebMethod(action = "urn:hl7-org:v3:PRSC_IN020101UV01", operationName = "PEConsumer_PRSC_IN020101UV01")
    public MCCIIN000002UV01 peConsumerPRSCIN020101UV01(
        @WebParam(partName = "Body", name = "PRSC_IN020101UV01", targetNamespace = "urn:hl7-org:v3")
        PRSCIN020101UV01 body
    );

}
