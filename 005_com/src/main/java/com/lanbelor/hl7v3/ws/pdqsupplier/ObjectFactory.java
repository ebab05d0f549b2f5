package com.lanbelor.hl7v3.ws.pdqsupplier;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN900300UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN900350UV02;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * The element factory of the PDQ Supplier service. It offers every factory method of the HL7 v3 model
 * (com.lanbelor.hl7v3.ws.common); the messages of the service are declared here, so a JAXB context
 * made for this package reaches them and, through their package, the whole model.
 */
@XmlRegistry
public class ObjectFactory extends com.lanbelor.hl7v3.ws.common.ObjectFactory {

	public ObjectFactory() {
	}

	@Override
	public MCCIIN000002UV01 createMCCIIN000002UV01() {
		return new MCCIIN000002UV01();
	}

	@Override
	public PRPAIN201305UV02 createPRPAIN201305UV02() {
		return new PRPAIN201305UV02();
	}

	@Override
	public PRPAIN201306UV02 createPRPAIN201306UV02() {
		return new PRPAIN201306UV02();
	}

	@Override
	public QUQIIN000003UV01Type createQUQIIN000003UV01Type() {
		return new QUQIIN000003UV01Type();
	}

	@Override
	public PRPAIN900300UV02 createPRPAIN900300UV02() {
		return new PRPAIN900300UV02();
	}

	@Override
	public PRPAIN900350UV02 createPRPAIN900350UV02() {
		return new PRPAIN900350UV02();
	}

}
