/*
 * Gives the PE Consumer service a JAXB element factory built on the common HL7 v3 model factory.
 * It overrides the creator of each message the service exchanges, and each override returns a new,
 * empty message object. Calls on this class for any other model type go to the inherited creators
 * unchanged.
 */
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

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * The element factory of the PE Consumer service. It offers every factory method of the HL7 v3 model
 * (com.lanbelor.hl7v3.ws.common); the messages of the service are declared here, so a JAXB context
 * made for this package reaches them and, through their package, the whole model.
 */
@XmlRegistry
public class ObjectFactory extends com.lanbelor.hl7v3.ws.common.ObjectFactory {

	/**
	 * JAXB creates the registry by reflection, so this public no-argument constructor has to stay.
	 */
	public ObjectFactory() {
	}

	/**
	 * The acknowledgement message; the body calls only the public constructor, so each call gives
	 * the caller a separate empty object.
	 */
	@Override
	public MCCIIN000002UV01 createMCCIIN000002UV01() {
		return new MCCIIN000002UV01();
	}

	/**
	 * This creator and the ones below follow the same one-line pattern and touch no fields of this
	 * class.
	 */
	@Override
	public PRPAIN302011UV02 createPRPAIN302011UV02() {
		return new PRPAIN302011UV02();
	}

	@Override
	public PRPAIN302012UV02 createPRPAIN302012UV02() {
		return new PRPAIN302012UV02();
	}

	/**
	 * The PRPA_IN401 block; the numbers run in order and match the imports one for one.
	 */
	@Override
	public PRPAIN401001UV02 createPRPAIN401001UV02() {
		return new PRPAIN401001UV02();
	}

	@Override
	public PRPAIN401002UV02 createPRPAIN401002UV02() {
		return new PRPAIN401002UV02();
	}

	@Override
	public PRPAIN401003UV02 createPRPAIN401003UV02() {
		return new PRPAIN401003UV02();
	}

	@Override
	public PRPAIN401004UV02 createPRPAIN401004UV02() {
		return new PRPAIN401004UV02();
	}

	@Override
	public PRPAIN401006UV02 createPRPAIN401006UV02() {
		return new PRPAIN401006UV02();
	}

	/**
	 * The PRPA_IN402 block, which is the longest here with six creators.
	 */
	@Override
	public PRPAIN402001UV02 createPRPAIN402001UV02() {
		return new PRPAIN402001UV02();
	}

	@Override
	public PRPAIN402002UV02 createPRPAIN402002UV02() {
		return new PRPAIN402002UV02();
	}

	@Override
	public PRPAIN402003UV02 createPRPAIN402003UV02() {
		return new PRPAIN402003UV02();
	}

	@Override
	public PRPAIN402004UV02 createPRPAIN402004UV02() {
		return new PRPAIN402004UV02();
	}

	@Override
	public PRPAIN402006UV02 createPRPAIN402006UV02() {
		return new PRPAIN402006UV02();
	}

	@Override
	public PRPAIN402007UV02 createPRPAIN402007UV02() {
		return new PRPAIN402007UV02();
	}

	/**
	 * The PRPA_IN403 block, with five creators.
	 */
	@Override
	public PRPAIN403001UV02 createPRPAIN403001UV02() {
		return new PRPAIN403001UV02();
	}

	@Override
	public PRPAIN403002UV02 createPRPAIN403002UV02() {
		return new PRPAIN403002UV02();
	}

	@Override
	public PRPAIN403003UV02 createPRPAIN403003UV02() {
		return new PRPAIN403003UV02();
	}

	@Override
	public PRPAIN403004UV02 createPRPAIN403004UV02() {
		return new PRPAIN403004UV02();
	}

	@Override
	public PRPAIN403006UV02 createPRPAIN403006UV02() {
		return new PRPAIN403006UV02();
	}

	/**
	 * Two PRPA_IN412 creators close the PRPA set.
	 */
	@Override
	public PRPAIN412001UV02 createPRPAIN412001UV02() {
		return new PRPAIN412001UV02();
	}

	@Override
	public PRPAIN412002UV02 createPRPAIN412002UV02() {
		return new PRPAIN412002UV02();
	}

	/**
	 * The only PRSC message here, returned new and empty like the rest.
	 */
	@Override
	public PRSCIN020101UV01 createPRSCIN020101UV01() {
		return new PRSCIN020101UV01();
	}

}
