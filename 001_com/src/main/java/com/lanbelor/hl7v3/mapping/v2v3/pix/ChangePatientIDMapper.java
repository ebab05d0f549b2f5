package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

/**
 * A Mapper used to transform an HL7v2 ADT A47 message into an HL7v3 PRPAIN201304UV02
 *
 */
public class ChangePatientIDMapper extends DuplicatesResolvedMapper {

	/**
	 * Maps like an A39, then appends CHANGE_ID after any reason code EVN already produced.
	 */
	@Override
	protected PRPAIN201304UV02 map(Message msg, MapperConfiguration mapperConfiguration)  throws Exception{
		PRPAIN201304UV02 ret = super.map(msg, mapperConfiguration);
		// A null result or control act process is returned without the reason code.
		if ((ret != null) && (ret.getControlActProcess() != null)){
			//add the CHANGE_ID reason code
			ret.getControlActProcess().getReasonCode().add(CodeCreator.createCode("CHANGE_ID", CE.class));
		}
		return ret;
	}

}
