/*
 * Reads parts of an aborted-encounter message by walking from the control act process to its first
 * subject's encounter event, and from there to the patient or the attenders. The methods are
 * static and share no state. Each one turns any failure along the path into a null or 0 result
 * instead of throwing, so callers check the return value rather than catching.
 * countEncounterAttender gives the bound for indexing extractEncounterAttender.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02EncounterEvent;

public class EmergencyEncounterAbortedExtractor extends MessageExtractor
{
	public static COCTMT050002UV04Patient extractPatient(PRPAIN403004UV02 body) 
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
	
	public static PRPAMT403004UV02EncounterEvent extractEncounter (PRPAIN403004UV02 body) 
	{
		PRPAMT403004UV02EncounterEvent ret = null;
		
		try
		{
			ret = 
				body.getControlActProcess().getSubject().get(0)
				.getEncounterEvent();
		}
		catch(Exception e)
		{
			ret = (PRPAMT403004UV02EncounterEvent)null;			
		}
		
		return ret;
	}
		
	public static int countEncounterAttender(PRPAIN403004UV02 body)
	{
		int ret = 0;
		
		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAttender().size();
		}
		catch(Throwable e)
		{
		}
		
		return ret;
	}
	
	/**
	 * attenderNumber is zero-based. An index of 3 on a list of two attenders, or a negative index,
	 * throws inside get and yields null, the same as a message with no encounter.
	 */
	public static PRPAMT403004UV02Attender extractEncounterAttender (PRPAIN403004UV02 body, int attenderNumber)
	{
		PRPAMT403004UV02Attender ret = null;

		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAttender().get(attenderNumber);
		}
		catch(Throwable e)
		{
		}
		
		return ret;
	}

}
