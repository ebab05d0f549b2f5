/*
 * Maps an XPath that points into an HL7 v3 message to the HL7 v2 segment, field, repetition,
 * component and subcomponent it corresponds to. convert first reduces the path with
 * getAbstractXPath and drops the root element, then tests the rest by prefix against fixed
 * branches for MSH, QPD, RCP and PID. Repetition numbers are read back from the original indexed
 * path with extractRepetition, because the reduced path has lost its predicates. A null path gives
 * null. A path that matches no branch still gives a location, holding only what the matched
 * branches set.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Tool used to automatically convert an xpath into an location.
 * XPaths are generated from HL7 v3 messages, and the system automatically converts it 
 * in to {@link ER7ErrorLocation} with segment, field, component and subcomponent.
 */
public class XPathER7Converter {
	
	/**
	 * Because every test is startsWith or endsWith, an outer branch sets the segment and field
	 * before an inner branch refines the component.
	 */
	public static ER7ErrorLocation convert(String errorXath) {
		ER7ErrorLocation errorLocation=null;
		if (errorXath!=null) {
			errorLocation = new ER7ErrorLocation();
			// For example, "/hl7v3:PRPA_IN201306UV02/hl7v3:receiver[1]/hl7v3:device[1]/id" becomes
			// "/PRPA_IN201306UV02/receiver/device/id".
			String abstractErrorXath = getAbstractXPath(errorXath);
			
			// Remove starting /
			if (abstractErrorXath.startsWith("/")) {
				abstractErrorXath=abstractErrorXath.substring(1, abstractErrorXath.length()); 
			}
			
			// Remove first node (it's the root)
			abstractErrorXath = abstractErrorXath.substring(abstractErrorXath.indexOf("/")+1, abstractErrorXath.length());
			
			// The path is now relative to the root element, e.g. "receiver/device/id". If no "/"
			// was left, indexOf returned -1 and the string stayed whole.
			if (abstractErrorXath.startsWith("receiver")) {
				errorLocation.setSegmentID("MSH");
				errorLocation.setSegmentSequence(1);
				// receiver/device maps to MSH-5. Under it, "receiver/device/id" does not end with
				// "@root", so it gets component 1.
				if (abstractErrorXath.startsWith("receiver/device")) {
					errorLocation.setFieldPosition(5);
					errorLocation.setFieldRepetition(1);
					if (abstractErrorXath.startsWith("receiver/device/id")) {
						if (abstractErrorXath.endsWith("@root")) {
							errorLocation.setComponentNumber(2);
							errorLocation.setSubComponentNumber(1);
						} else {
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
						}
					} else if (abstractErrorXath.startsWith("receiver/device/asAgent")) {
						// Overrides the field 5 set just above: asAgent paths map to MSH-6. Paths
						// that do not reach representedOrganization/id get no component.
						errorLocation.setFieldPosition(6);
						errorLocation.setFieldRepetition(1);
						
						if (abstractErrorXath.startsWith("receiver/device/asAgent/representedOrganization/id")) {
							if (abstractErrorXath.endsWith("@root")) {
								errorLocation.setComponentNumber(2);
								errorLocation.setSubComponentNumber(1);
							} else {
								errorLocation.setComponentNumber(1);
								errorLocation.setSubComponentNumber(1);
							}
						}
					}
					
				}
				
			} else if (abstractErrorXath.startsWith("sender")) {
				errorLocation.setSegmentID("MSH");
				errorLocation.setSegmentSequence(1);
				// The sender mirrors the receiver, using MSH-3 for the device and MSH-4 for
				// asAgent.
				if (abstractErrorXath.startsWith("sender/device")) {
					errorLocation.setFieldPosition(3);
					errorLocation.setFieldRepetition(1);
					if (abstractErrorXath.startsWith("sender/device/id")) {
						// Unlike the receiver branch, an id path ending in neither attribute sets
						// no component here.
						if (abstractErrorXath.endsWith("@assigningAuthorityName")) {
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
						} else if (abstractErrorXath.endsWith("@root")) {
							errorLocation.setComponentNumber(2);
							errorLocation.setSubComponentNumber(1);
						}
					} else if (abstractErrorXath.startsWith("sender/device/asAgent")) {
						errorLocation.setFieldPosition(4);
						errorLocation.setFieldRepetition(1);
						
						if (abstractErrorXath.startsWith("sender/device/asAgent/representedOrganization/id")) {
							if (abstractErrorXath.endsWith("@assigningAuthorityName")) {
								errorLocation.setComponentNumber(1);
								errorLocation.setSubComponentNumber(1);
							} else if (abstractErrorXath.endsWith("@root")) {
								errorLocation.setComponentNumber(2);
								errorLocation.setSubComponentNumber(1);
							}
						}
					}
				}
				
			} else if (abstractErrorXath.startsWith("controlActProcess/queryByParameter")) {
				
				// Only parameterList, queryId, initialQuantity, initialQuantityCode and
				// responseModalityCode are mapped. Any other path under queryByParameter gets no
				// segment at all.
				if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/parameterList")) {
					errorLocation.setSegmentID("QPD");
					errorLocation.setSegmentSequence(1);
					
					if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/parameterList/patientIdentifier")) {
						errorLocation.setFieldPosition(3);
						// The repetition comes from the raw path, e.g.
						// "hl7v3:patientIdentifier[2]" gives 2.
						errorLocation.setFieldRepetition(extractRepetition(errorXath, "patientIdentifier"));
						// @root maps to QPD-3.4.2, @assigningAuthorityName to QPD-3.4.1, and
						// anything else to QPD-3.1.1.
						if (abstractErrorXath.endsWith("@root")) {
							errorLocation.setComponentNumber(4);
							errorLocation.setSubComponentNumber(2);
						} else if (abstractErrorXath.endsWith("@assigningAuthorityName")) {
							errorLocation.setComponentNumber(4);
							errorLocation.setSubComponentNumber(1);
						} else {
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
						}
						
					} else if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/parameterList/otherIDsScopingOrganization")) {
						errorLocation.setFieldPosition(8);
						errorLocation.setFieldRepetition(extractRepetition(errorXath, "otherIDsScopingOrganization"));
						
						if (abstractErrorXath.endsWith("@root")) {
							errorLocation.setComponentNumber(2);
							errorLocation.setSubComponentNumber(1);
						} else  {
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
						}
					}  else if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/parameterList/dataSource")) {
						errorLocation.setFieldPosition(4);
						errorLocation.setFieldRepetition(extractRepetition(errorXath, "dataSource"));
						if (abstractErrorXath.endsWith("@root")) {
							errorLocation.setComponentNumber(2);
							errorLocation.setSubComponentNumber(1);
						} else {
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
						}
					}  else {
						// Any other parameter falls back to QPD-3.1.1, repetition 1. For example,
						// the livingSubjectBirthTime sample in main lands here.
						errorLocation.setFieldPosition(3);
						errorLocation.setFieldRepetition(1);
						
						errorLocation.setComponentNumber(1);
						errorLocation.setSubComponentNumber(1);
					}
					
					
				} else if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/queryId")) {
					errorLocation.setSegmentID("QPD");
					errorLocation.setSegmentSequence(1);
					
					errorLocation.setFieldPosition(2);
					errorLocation.setFieldRepetition(1);
					
					errorLocation.setComponentNumber(1);
					errorLocation.setSubComponentNumber(1);
				} else if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/initialQuantity")
						&& !abstractErrorXath.startsWith("controlActProcess/queryByParameter/initialQuantityCode")) {
					errorLocation.setSegmentID("RCP");
					errorLocation.setSegmentSequence(1);
					
					errorLocation.setFieldPosition(2);
					errorLocation.setFieldRepetition(1);
					
					errorLocation.setComponentNumber(1);
					errorLocation.setSubComponentNumber(1);
				} else if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/initialQuantityCode")) {
					errorLocation.setSegmentID("RCP");
					errorLocation.setSegmentSequence(1);
					
					errorLocation.setFieldPosition(2);
					errorLocation.setFieldRepetition(1);
					
					errorLocation.setComponentNumber(2);
					errorLocation.setSubComponentNumber(1);
				} else if (abstractErrorXath.startsWith("controlActProcess/queryByParameter/responseModalityCode")) {
					errorLocation.setSegmentID("RCP");
					errorLocation.setSegmentSequence(1);
					
					errorLocation.setFieldPosition(3);
					errorLocation.setFieldRepetition(1);
					
					errorLocation.setComponentNumber(1);
					errorLocation.setSubComponentNumber(1);
				}
			
			}
			
			/** PIDs (ControlAct Subjects) */
			
			else if (abstractErrorXath.startsWith("controlActProcess/subject/registrationEvent/subject1/patient")) {
				// The segment sequence is the index of the "subject" element. The match is exact,
				// so "subject1" is not counted, and "subject[2]" gives PID sequence 2.
				errorLocation.setSegmentID("PID");
				errorLocation.setSegmentSequence(extractRepetition(errorXath, "subject"));
				if (abstractErrorXath.startsWith("controlActProcess/subject/registrationEvent/subject1/patient/id")){
					errorLocation.setFieldPosition(3);
					// extractRepetition returns the first token named exactly "id". In these paths
					// that is patient/id, so "id[2]" gives repetition 2.
					errorLocation.setFieldRepetition(extractRepetition(errorXath, "id"));
					if (abstractErrorXath.endsWith("@assigningAuthorityName")) {
						errorLocation.setComponentNumber(4);
						errorLocation.setSubComponentNumber(1);
					} else if (abstractErrorXath.endsWith("@root")) {
						errorLocation.setComponentNumber(4);
						errorLocation.setSubComponentNumber(2);
						
					} else {
						errorLocation.setComponentNumber(1);
						errorLocation.setSubComponentNumber(1);
						
					}
				}else if (abstractErrorXath.startsWith("controlActProcess/subject/registrationEvent/subject1/patient/patientPerson")){
					// Other identifiers share PID-3 and its component layout with patient/id,
					// differing only in where the repetition is taken from.
					if (abstractErrorXath.startsWith("controlActProcess/subject/registrationEvent/subject1/patient/patientPerson/asOtherIDs")) {
						errorLocation.setFieldPosition(3);
						errorLocation.setFieldRepetition(extractRepetition(errorXath, "asOtherIDs"));
						if (abstractErrorXath.endsWith("@assigningAuthorityName")) {
							errorLocation.setComponentNumber(4);
							errorLocation.setSubComponentNumber(1);
						} else if (abstractErrorXath.endsWith("@root")) {
							errorLocation.setComponentNumber(4);
							errorLocation.setSubComponentNumber(2);
							
						} else {
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
							
						}
						
					} else if (abstractErrorXath.startsWith("controlActProcess/subject/registrationEvent/subject1/patient/patientPerson/name")){
						// Names map to PID-5: family to component 1 and given to component 2.
						// Other name parts set no component.
						errorLocation.setFieldPosition(5);
						errorLocation.setFieldRepetition(extractRepetition(errorXath, "name"));
						if (abstractErrorXath.endsWith("family")){
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
							
						}else if (abstractErrorXath.endsWith("given")){
							errorLocation.setComponentNumber(2);
							errorLocation.setSubComponentNumber(1);
							
						}
					}else if (abstractErrorXath.startsWith("controlActProcess/subject/registrationEvent/subject1/patient/patientPerson/addr")){
						// Addresses map to PID-11: street to 1, city to 3, state to 4, postal code
						// to 5 and country to 6. So the main sample ending in "addr[1]/state[1]"
						// gets component 4.
						errorLocation.setFieldPosition(11);
						errorLocation.setFieldRepetition(extractRepetition(errorXath, "addr"));
						if (abstractErrorXath.endsWith("streetAddressLine") || abstractErrorXath.endsWith("streetName")){
							errorLocation.setComponentNumber(1);
							errorLocation.setSubComponentNumber(1);
							
						} else if (abstractErrorXath.endsWith("city")) {
							errorLocation.setComponentNumber(3);
							errorLocation.setSubComponentNumber(1);
						} else if (abstractErrorXath.endsWith("postalCode")) {
							errorLocation.setComponentNumber(5);
							errorLocation.setSubComponentNumber(1);
						} else if (abstractErrorXath.endsWith("country")) {
							errorLocation.setComponentNumber(6);
							errorLocation.setSubComponentNumber(1);
						} else if (abstractErrorXath.endsWith("state")) {
							errorLocation.setComponentNumber(4);
							errorLocation.setSubComponentNumber(1);
						}
					}
				}
				
			} 
		}
			
		return errorLocation;
	}
	
	
	/**
	 * Supress the prefix from the tags (ether the namespace and numbers inside
	 * the brackets)
	 * 
	 * Example, given the input: /hl7v3:MCCI_IN000002UV01
	 * /hl7v3:queryAck/hl7v3:queryId[1]/@assigningAuthorityName the output will
	 * be: /MCCI_IN000002UV01/queryAck/queryId/@assigningAuthorityName
	 */
	private static String getAbstractXPath(String XPath) {
		// StringTokenizer skips empty tokens, so the leading "/" adds no empty step. Each kept
		// token is re-prefixed with "/", so the result starts with "/" whenever the input has at
		// least one token, and is empty otherwise.
		StringTokenizer st = new StringTokenizer(XPath, "/");
		String result = ""; //$NON-NLS-1$
		while (st.hasMoreElements()) {
			String token = st.nextToken();
			if (token.contains(":")) { //$NON-NLS-1$
				// Only the part after the first ":" is kept. Attribute steps such as "@root"
				// contain no ":" and pass unchanged.
				token = token.substring(token.indexOf(":") + 1, token.length()); //$NON-NLS-1$
			}
			if (token.contains("[")) { //$NON-NLS-1$
				token = token.substring(0, token.indexOf("[")); //$NON-NLS-1$
				result = result + "/" + token; //$NON-NLS-1$
				continue;
			}

			result = result + "/" + token; //$NON-NLS-1$
		}

		return result;
	}
	
	/**
	 * Returns the repetition of the xpath. If not defined, returns 1. 
	 * @param xpath	XPath to calculate
	 * @param tag	Tag to search
	 */
	private static Integer extractRepetition(String xpath, String tag) {
		// The raw path is scanned so the bracketed indices are still present.
		StringTokenizer st = new StringTokenizer(xpath, "/");
		while (st.hasMoreElements()) {
			String token = st.nextToken();
			String tagName = token;
			if (tagName.contains(":")) { //$NON-NLS-1$
				tagName = tagName.substring(tagName.indexOf(":") + 1, tagName.length()); //$NON-NLS-1$
			}
			if (tagName.contains("[")) { //$NON-NLS-1$
				tagName = tagName.substring(0, tagName.indexOf("[")); //$NON-NLS-1$
				
			}
			
			// The first token whose local name equals the tag exactly decides the result, so later
			// elements with the same name are ignored.
			if (tagName.equals(tag)) {
				try{
					if ((token.contains("["))) {
						// Reads the digits between "[" and the first "]", e.g. "hl7v3:id[2]" gives
						// 2. If they are not numeric, the exception is swallowed and the scan
						// moves on to later tokens.
						return Integer.parseInt(token.substring(token.indexOf("[")+1, token.indexOf("]")));
					}
					return 1;
				}catch (NumberFormatException e) {
					
				}
			}
			
		}
		
		// Reached when the tag never appears or no matching token carried a numeric index, so
		// repetition defaults to 1.
		return 1;
	}
	
	/** Only to prove the method */
	public static void main(String[] args) {
		// Samples covering the PID, QPD and MSH branches.
		List<String> xpathList = new ArrayList<String>();
		// This converts to PID sequence 2, field 3, repetition 2, component 4, subcomponent 1.
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:controlActProcess[1]/hl7v3:subject[2]/hl7v3:registrationEvent[1]/hl7v3:subject1[1]/hl7v3:patient[1]/hl7v3:id[2]/@assigningAuthorityName");
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:controlActProcess[1]/hl7v3:subject[3]/hl7v3:registrationEvent[1]/hl7v3:subject1[1]/hl7v3:patient[1]/hl7v3:patientPerson[1]/hl7v3:name[1]/hl7v3:given[1]");
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:controlActProcess[1]/hl7v3:subject[1]/hl7v3:registrationEvent[1]/hl7v3:subject1[1]/hl7v3:patient[1]/hl7v3:patientPerson[1]/hl7v3:addr[1]/hl7v3:state[1]");
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:controlActProcess[1]/hl7v3:queryByParameter[1]/hl7v3:parameterList[1]/hl7v3:livingSubjectBirthTime[1]");
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:controlActProcess[1]/hl7v3:queryByParameter[1]/hl7v3:queryId[1]");
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:controlActProcess[1]/hl7v3:queryByParameter[1]/hl7v3:parameterList[1]/hl7v3:otherIDsScopingOrganization[1]");
		// This converts to MSH sequence 1, field 6, repetition 1, component 2, subcomponent 1.
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:receiver[1]/hl7v3:device[1]/hl7v3:asAgent[1]/hl7v3:representedOrganization[1]/hl7v3:id[1]/@root");
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:receiver[1]/hl7v3:device[1]/id");
		xpathList.add("/hl7v3:PRPA_IN201306UV02/hl7v3:sender[1]/hl7v3:device[1]/hl7v3:asAgent[1]/hl7v3:representedOrganization[1]/hl7v3:id[1]/@assigningAuthorityName");
		
		// Prints each sample path, then its converted location, then a blank line.
		for (String xpath : xpathList) {
			System.out.println(xpath);
			System.out.println(convert(xpath));
			System.out.println();
		}
	}

}
