/*
 * Reads parts of a completed-encounter message. Each method walks from the control act process to
 * the first subject's encounter event, then to the patient, the attender and consultant lists, or
 * the single admitter and referrer. Every method is static and stateless and swallows any
 * exception on the path. Getters return null and counters return 0, so a missing part looks the
 * same as a broken path. Use the count methods to bound the zero-based index passed to the
 * matching extract method.
 */
package com.lanbelor.hl7v3.pam.extractor;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.COCTMT050002UV04Patient;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Admitter;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Attender;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Consultant;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Referrer;

public class EmergencyEncounterCompletedExtractor extends MessageExtractor
{
	public static COCTMT050002UV04Patient extractPatient(PRPAIN403003UV02 body) 
	{
		COCTMT050002UV04Patient ret = null;
		
		try
		{			
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getSubject().getPatient();
		}
		catch(Exception e)
		{
			ret = (COCTMT050002UV04Patient)null;			
		}
		
		return ret;
	}
	
	public static PRPAMT403003UV02EncounterEvent extractEncounter (PRPAIN403003UV02 body) 
	{
		PRPAMT403003UV02EncounterEvent ret = null;
		
		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent();
		}
		catch(Exception e)
		{
			ret = (PRPAMT403003UV02EncounterEvent)null;			
		}
		
		return ret;
	}
		
	/**
	 * Only the first subject is looked at. An empty subject list throws in get(0), and the method
	 * reports 0.
	 */
	public static int countEncounterAttender(PRPAIN403003UV02 body)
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
	
	public static PRPAMT403003UV02Attender extractEncounterAttender (PRPAIN403003UV02 body, int attenderNumber)
	{
		PRPAMT403003UV02Attender ret = null;

		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAttender().get(attenderNumber);
		}
		catch(Throwable e)
		{
		}
		
		return ret;
	}
		
	/**
	 * The admitter is a single wrapped value rather than a list, and getValue unwraps it. If the
	 * wrapper is absent, the call on null throws, and the method returns null.
	 */
	public static PRPAMT403003UV02Admitter extractEncounterAdmitter (PRPAIN403003UV02 body)
	{
		PRPAMT403003UV02Admitter ret = null;

		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getAdmitter().getValue();
		}
		catch(Throwable e)
		{
		}
		
		return ret;
	}
	
	public static int countEncounterConsultant(PRPAIN403003UV02 body)
	{
		int ret = 0;
		
		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getConsultant().size();
		}
		catch(Throwable e)
		{
		}
		
		return ret;
	}
	
	/**
	 * consultingNumber is a zero-based index into the consultant list. An out-of-range or negative
	 * value is caught, and the method returns null.
	 */
	public static PRPAMT403003UV02Consultant extractEncounterConsultant (PRPAIN403003UV02 body, int consultingNumber)
	{
		PRPAMT403003UV02Consultant ret = null;

		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getConsultant().get(consultingNumber);
		}
		catch(Throwable e)
		{
		}
		
		return ret;
	}
	
	/**
	 * The referrer follows the same single-wrapper path as the admitter, and any gap returns null.
	 */
	public static PRPAMT403003UV02Referrer extractEncounterReferrer (PRPAIN403003UV02 body)
	{
		PRPAMT403003UV02Referrer ret = null;

		try
		{
			ret = body.getControlActProcess().getSubject().get(0).getEncounterEvent().getReferrer().getValue();
		}
		catch(Throwable e)
		{
		}
		
		return ret;
	}
}
