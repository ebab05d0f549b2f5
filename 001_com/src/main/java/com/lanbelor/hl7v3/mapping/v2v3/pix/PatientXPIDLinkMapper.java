/*
 * Maps a PIX cross-patient-ID link message by reusing the parent duplicates-resolved mapping
 * unchanged and then appending one XPID reason code to the resulting control act.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pix;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;

/**
 * Mapper for ADT_A39 message class (PIX Patient Link Cross Patient ID)
 * 
 * 
 */
public class PatientXPIDLinkMapper extends DuplicatesResolvedMapper
{

	@Override
	protected PRPAIN201304UV02 map(Message msg, MapperConfiguration mapperConfiguration) throws Exception
	{
		PRPAIN201304UV02 ret =  super.map(msg, mapperConfiguration);
		// With no result or no control act there is nothing to tag, so the result is returned
		// unchanged.
		if (ret != null && ret.getControlActProcess() != null)
		{
			ret.getControlActProcess().getReasonCode().add(CodeCreator.createCode("XPID", CE.class));
		}
		return ret;
	}
	
	
}
