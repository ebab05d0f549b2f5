package com.lanbelor.hl7v3.ws.pixmanager;

import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * The element factory of the PIX Manager service. It offers every factory method of the HL7 v3 model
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
	public PRPAIN201301UV02 createPRPAIN201301UV02() {
		return new PRPAIN201301UV02();
	}

	@Override
	public PRPAIN201302UV02 createPRPAIN201302UV02() {
		return new PRPAIN201302UV02();
	}

	@Override
	public PRPAIN201303UV02 createPRPAIN201303UV02() {
		return new PRPAIN201303UV02();
	}

	@Override
	public PRPAIN201304UV02 createPRPAIN201304UV02() {
		return new PRPAIN201304UV02();
	}

	@Override
	public PRPAIN201309UV02 createPRPAIN201309UV02() {
		return new PRPAIN201309UV02();
	}

	@Override
	public PRPAIN201310UV02 createPRPAIN201310UV02() {
		return new PRPAIN201310UV02();
	}

}
