/*
 * Turns an ER7 error location (segment, sequence, field, repetition, component, subcomponent) into
 * an XPath string that points at the matching element of a v3 message. The root element is picked
 * from the message type code. The segment ID then selects a branch that appends path steps as
 * deeper location parts are known. A missing part or an unmatched number stops the path at the
 * last step added. main prints one sample conversion.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import com.lanbelor.hl7v3.mapping.v3v2.segments.ER7ErrorLocation;

public class ER7XPathConverter
{
public static final int UNKNOWN_TYPE = 0;
public static final int RECORD_ADDED = 1;
public static final int PDQ_QUERY = 2;
public static final int PIX_QUERY = 3;

	/**
	 * Returns null when the location or its segment ID is null; otherwise returns a path starting
	 * with the root, and for a segment other than MSH, QPD, RCP or PID that root is all that is
	 * returned.
	 */
	public static String convert(ER7ErrorLocation er7Loc, int messageType)
	{
		if(er7Loc == null || er7Loc.getSegmentID() == null)
			return null;
				
		String xpath = "";
		
		if(messageType == PDQ_QUERY)
			xpath += "/PRPA_IN201306UV02";
		else if(messageType == PIX_QUERY)
			xpath += "/PRPA_IN201310UV02";
		else if(messageType == RECORD_ADDED)
			xpath += "/MCCI_IN000002UV01";
		else
			xpath += "/*";
		
		if(er7Loc.getSegmentID().equals("MSH"))
		{
			// MSH fields 3 to 6 map to the sender and receiver device and organization ids; for
			// each, component 1 adds @assigningAuthorityName and component 2 adds @root, so
			// MSH-5.2 on a PIX query gives /PRPA_IN201310UV02/receiver/device/id/@root.
			if(er7Loc.getFieldPosition() != null)
			{
				if(er7Loc.getFieldPosition() == 3)
				{
					xpath += "/sender/device/id";
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/@assigningAuthorityName";
						else if(er7Loc.getComponentNumber() == 2)
							xpath += "/@root";
					}
				}
				else if(er7Loc.getFieldPosition() == 4)
				{
					xpath += "/sender/device/asAgent/representedOrganization/id";
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/@assigningAuthorityName";
						else if(er7Loc.getComponentNumber() == 2)
							xpath += "/@root";
					}
				}
				else if(er7Loc.getFieldPosition() == 5)
				{
					xpath += "/receiver/device/id";
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/@assigningAuthorityName";
						else if(er7Loc.getComponentNumber() == 2)
							xpath += "/@root";
					}
				}
				else if(er7Loc.getFieldPosition() == 6)
				{
					xpath += "/receiver/device/asAgent/representedOrganization/id";
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/@assigningAuthorityName";
						else if(er7Loc.getComponentNumber() == 2)
							xpath += "/@root";
					}
				}
				
			}
			
		}
		else if(er7Loc.getSegmentID().equals("QPD"))
		{
			xpath += "/controlActProcess/queryByParameter";
			
			if(er7Loc.getFieldPosition() != null)
			{
				// Field 2 is the query id; every other field, including those with no mapping
				// below, ends at least at /parameterList.
				if(er7Loc.getFieldPosition() == 2)
				{
					xpath += "/queryId";
				}
				else
				{
					xpath += "/parameterList";
					
					// Which parameter a field means depends on the query type; for RECORD_ADDED or
					// unknown types the path stops at /parameterList.
					if(messageType == PIX_QUERY)
					{
						if(er7Loc.getFieldPosition() == 3)
						{
							xpath += "/patientIdentifier";
							
							// Repetition numbers are inserted unchanged as the XPath predicate, so
							// 2 gives patientIdentifier[2].
							if(er7Loc.getFieldRepetition() != null)
									xpath += "["+er7Loc.getFieldRepetition()+"]";
							
							if(er7Loc.getComponentNumber() != null)
							{
								if(er7Loc.getComponentNumber() == 1)
									xpath += "/@extension";
								else if(er7Loc.getComponentNumber() == 4)
								{
									// Inside component 4, the assigning authority, subcomponent 1
									// or 2 picks the attribute; without a subcomponent the path
									// ends at the element.
									if(er7Loc.getSubComponentNumber() != null)
									{
										if(er7Loc.getSubComponentNumber() == 1)
											xpath += "/@assigningAuthorityName";
										else if(er7Loc.getSubComponentNumber() == 2)
											xpath += "/@root";
									}
								}
							}
						}
						else if(er7Loc.getFieldPosition() == 4)
						{
							xpath += "/dataSource";
							
							if(er7Loc.getFieldRepetition() != null)
									xpath += "["+er7Loc.getFieldRepetition()+"]";
							
							if(er7Loc.getComponentNumber() != null)
							{
								if(er7Loc.getComponentNumber() == 1)
									xpath += "/@assigningAuthorityName";
								else if(er7Loc.getComponentNumber() == 2)
									xpath += "/@root";
							}
						}
					}
					else if(messageType == PDQ_QUERY)
					{
						// PDQ field 3 adds nothing, so its path ends at /parameterList.
						if(er7Loc.getFieldPosition() == 3)
						{
							//ignore
						}
						else if(er7Loc.getFieldPosition() == 8)
						{
							xpath += "/otherIDsScopingOrganization";
							
							if(er7Loc.getFieldRepetition() != null)
									xpath += "["+er7Loc.getFieldRepetition()+"]";
							
							if(er7Loc.getComponentNumber() != null)
							{
								if(er7Loc.getComponentNumber() == 1)
									xpath += "/@assigningAuthorityName";
								else if(er7Loc.getComponentNumber() == 2)
									xpath += "/@root";
							}
						}
					}
				}
			}
		}
		else if(er7Loc.getSegmentID().equals("RCP"))
		{
			xpath += "/controlActProcess/queryByParameter";

			if(er7Loc.getFieldPosition() != null)
			{
				// RCP-2 needs a component to add a step; among other fields only field 3 with
				// component 1 maps, to responseModalityCode.
				if(er7Loc.getFieldPosition() == 2)
				{
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/initialQuantity";
						else if(er7Loc.getComponentNumber() == 2)
							xpath += "/initialQuantityCode";
					}
					
				}
				else if(er7Loc.getComponentNumber() != null)
				{
					if(er7Loc.getFieldPosition() == 3 && er7Loc.getComponentNumber() == 1)
						xpath += "/responseModalityCode";
				}
				
			}
		}
		else if(er7Loc.getSegmentID().equals("PID"))
		{
			xpath += "/controlActProcess/subject";
			// The segment sequence, when present, indexes the subject element: sequence 4 gives
			// subject[4].
			if(er7Loc.getSegmentSequence() != null)
				xpath += "["+er7Loc.getSegmentSequence()+"]"+"/registrationEvent/subject1/patient";
			else
				xpath += "/registrationEvent/subject1/patient";
			
			if(er7Loc.getFieldPosition() != null)
			{
				// PID-3 is the patient id, PID-5 the name and PID-11 the address; components
				// outside those listed leave the path at the element.
				if(er7Loc.getFieldPosition() == 3)
				{
					xpath += "/id";
					
					if(er7Loc.getFieldRepetition() != null)
							xpath += "["+er7Loc.getFieldRepetition()+"]";
					
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/@extension";
						else if(er7Loc.getComponentNumber() == 4)
						{
							if(er7Loc.getSubComponentNumber() != null)
							{
								if(er7Loc.getSubComponentNumber() == 1)
									xpath += "/@assigningAuthorityName";
								else if(er7Loc.getSubComponentNumber() == 2)
									xpath += "/@root";
							}
						}
					}
				}
				else if(er7Loc.getFieldPosition() == 5)
				{
					xpath += "/patientPerson/name";

					if(er7Loc.getFieldRepetition() != null)
							xpath += "["+er7Loc.getFieldRepetition()+"]";
					
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/family";
						else if(er7Loc.getComponentNumber() == 2)
							xpath += "/given";
					}
				}
				else if(er7Loc.getFieldPosition() == 11)
				{
					xpath += "/patientPerson/addr";

					if(er7Loc.getFieldRepetition() != null)
							xpath += "["+er7Loc.getFieldRepetition()+"]";
					
					if(er7Loc.getComponentNumber() != null)
					{
						if(er7Loc.getComponentNumber() == 1)
							xpath += "/streetAddressLine";
						else if(er7Loc.getComponentNumber() == 3)
							xpath += "/city";
						else if(er7Loc.getComponentNumber() == 4)
							xpath += "/state";
						else if(er7Loc.getComponentNumber() == 5)
							xpath += "/postalCode";
						else if(er7Loc.getComponentNumber() == 6)
							xpath += "/country";
					}
				}

				
			}
		}
		
		return xpath;
	}
	
	public static void main(String args[])
	{
		ER7ErrorLocation er7Loc = new ER7ErrorLocation();
		er7Loc.setSegmentID("PID");
		er7Loc.setSegmentSequence(4);
		er7Loc.setFieldPosition(3);
		er7Loc.setFieldRepetition(2);
		System.out.println(ER7XPathConverter.convert(er7Loc, ER7XPathConverter.UNKNOWN_TYPE));
	}
}
