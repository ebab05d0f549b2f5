/*
 * Reads the patient or the encounter event from the first subject of a nullified-encounter
 * message. Both methods are static, catch any Exception on the path and return null instead.
 * Errors that are not Exceptions still propagate.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT403005UV02EncounterEvent;

public class EmergencyEncounterNullifiedExtractor extends MessageExtractor
{
	public static COCTMT050002UV04Patient extractPatient(PRPAIN403006UV02 body) 
	{
		COCTMT050002UV04Patient ret = null;
		
		try
		{			
			ret = 
				body.getControlActProcess().getSubject().get(0)
				.getEncounterEvent().getSubject().getPatient();
		}
		catch(Exception e)
		{
			ret = (COCTMT050002UV04Patient)null;			
		}
		
		return ret;
	}
	
	/**
	 * Returns the encounter event typed as PRPAMT403005UV02EncounterEvent, which is the type the
	 * message's getters yield here.
	 */
	public static PRPAMT403005UV02EncounterEvent extractEncounter (PRPAIN403006UV02 body) 
	{
		PRPAMT403005UV02EncounterEvent ret = null;
		
		try
		{
			ret = 
				body.getControlActProcess().getSubject().get(0)
				.getEncounterEvent();
		}
		catch(Exception e)
		{
			ret = (PRPAMT403005UV02EncounterEvent)null;			
		}
		
		return ret;
	}

}
