/*
 * Checks whether an HL7 v2 QPD query segment and an HL7 v3 query-by-parameter object carry the
 * same query. testQueryID compares QPD-2 with the query id. testDemographicsFields walks every
 * repetition of QPD-3 and reads component 1 as a field name such as "@PID.5.1" and component 2 as
 * its value. It then asks contains whether the v3 parameter list holds a matching entry, and
 * contains uses DataTypeTester helpers to pull name and address parts. Terser parse failures
 * surface as MappingException, while missing v3 structures mostly yield false instead of an
 * exception.
 */
package com.lanbelor.hl7v3.mapping.segements;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MothersMaidenName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientTelecom;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;

import java.util.List;

/**
 * Only static helpers and no fields, so calls share no state and can be made in any order.
 */
public class QPD_PDQTester {
	/**
	 * Returns true when QPD-2.1 and the query id extension are both absent, or when both are
	 * present and equal. For example "Q7" against extension "Q7" gives true, and "Q7" against a
	 * null query id gives false. queryByParameter is dereferenced without a check, so callers must
	 * pass a non-null one.
	 */
	public static boolean testQueryID(Segment qpd, PRPAMT201306UV02QueryByParameter queryByParameter) throws MappingException{
		String qId;
		try {
			// Terser.get takes segment, field, repetition, component and subcomponent, so this
			// reads the first subcomponent of component 1 in the first repetition of QPD-2.
			qId = Terser.get(qpd, 2, 0, 1, 1);
		} catch (HL7Exception e) {
			// Rewraps the HAPI exception with the same message and stack trace so callers only
			// deal with MappingException.
			MappingException me = new MappingException(e.getMessage());
			me.setStackTrace(e.getStackTrace());
			throw me;
		}
		if (qId==null) {
			//Means that it is null in QPD-2 => query-id shall not be in QBP than;
			return (queryByParameter.getQueryId()==null || queryByParameter.getQueryId().getExtension()==null);
		//It is not null
		} else {
			//QBP must have query-id and it has to equal QPD-2.1
			return (queryByParameter.getQueryId() != null && qId.equals(queryByParameter.getQueryId().getExtension()));
		}
	}
	
	/**
	 * A null segment matches only a null query, and a non-null segment never matches a null query.
	 * Otherwise every QPD-3 repetition must be found by contains, and the first one that is not
	 * found ends the check with false.
	 */
	public static boolean testDemographicsFields(Segment qpd, PRPAMT201306UV02QueryByParameter queryByParameter) throws MappingException {
		if (qpd==null){
			return (queryByParameter == null);
		} else {
			if (queryByParameter==null){
				return false;
			}
			try {
				PRPAMT201306UV02ParameterList parameterList=queryByParameter.getParameterList();
				// getField returns the repetitions of QPD-3. For "@PID.5.1^SMITH~@PID.8^F" this
				// count is 2, so the loop checks ("@PID.5.1","SMITH") and then ("@PID.8","F").
				int demographicsFieldsNumberFromV2 = qpd.getField(3).length;
				// This runs before the loop, so a missing parameter list fails even when QPD-3 has
				// no repetitions.
				if (parameterList==null){// already demographic fields (they are not null)
					return false;
				}
				for (int i=0; i<demographicsFieldsNumberFromV2; i++){
					// Component 1 of each repetition is the field name and component 2 is the
					// expected value. A null value is passed through and means the v2 side is
					// empty.
					if (!contains(parameterList, Terser.get(qpd, 3, i, 1, 1), Terser.get(qpd, 3, i, 2, 1))){
						return false;
					}
				}
			} catch (HL7Exception e){
				MappingException me = new MappingException(e.getMessage());
				me.setStackTrace(e.getStackTrace());
				throw me;
			} catch (NullPointerException e) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Dispatches on the exact field name. An unknown name falls through to the final false. Within
	 * each branch a null value means "empty on the v2 side" and matches a v3 part that is null or
	 * "". Only the first element of each entry's value list is looked at. Branches that loop
	 * return true on the first matching entry and otherwise fall through to false. Any
	 * NullPointerException or IndexOutOfBoundsException, such as get(0) on an empty list, makes
	 * the whole answer false.
	 */
	public static boolean contains(PRPAMT201306UV02ParameterList parameterList, String name, String value) {
		/*
		 *  This method determine whether on of thee elements of parameterList has the same name 
		 *   and value of the name and value of field in the HL7 v2.x file
		 */
		if (name==null){//We do not want to test field without/with empty name
			      return false;
		}
		try {
			// We have to check all unknown and unimplemented yet fields, because 
			// if we do not enter in application it does not mean we did not receive it.
			if (name.equals("@PID.3.1") || name.equals("@PID.3.1.1")){// Patient ID Internal ID
				// Compares the extension of the first identifier in each living subject id. Both
				// "@PID.3.1" and "@PID.3.1.1" land here.
				List<PRPAMT201306UV02LivingSubjectId> idsList=parameterList.getLivingSubjectId();
				for (PRPAMT201306UV02LivingSubjectId id : idsList) {
					String cx1 = id.getValue().get(0).getExtension();
					if (value==null && (cx1==null || cx1.equals(""))){// hl7 are null
						return true;
					} else if (cx1 !=null && cx1.equals(value)){
						return true;
					}
				}

			}else if (name.equals("@PID.3.4.1")){// Patient Identifier List - undefined universal ID
				List<PRPAMT201306UV02LivingSubjectId> idsList=parameterList.getLivingSubjectId();
				for (PRPAMT201306UV02LivingSubjectId id : idsList) {
					// Here the v2 value is compared with the assigning authority name of the first
					// identifier.
					String str=id.getValue().get(0).getAssigningAuthorityName();
					if (value==null && (str==null || str.equals(""))){// hl7 are null
						return true;
					} else if (str !=null && str.equals(value)){
						return true;
					}
				}

			}	else if (name.equals("@PID.3.4.2")){// Patient Identifier List - Identifier type code
				List<PRPAMT201306UV02LivingSubjectId> idsList=parameterList.getLivingSubjectId();
				for (PRPAMT201306UV02LivingSubjectId id : idsList) {
					// Here the v2 value is compared with the root of the first identifier.
					String str=id.getValue().get(0).getRoot();
					if (value==null && (str==null || str.equals(""))){// hl7 are null
						return true;
					} else if (str !=null && str.equals(value)){
						return true;
					}
				}

			}else if (name.equals("@PID.5.1")){// Family name
				List<PRPAMT201306UV02LivingSubjectName> namesList=parameterList.getLivingSubjectName();
				for (PRPAMT201306UV02LivingSubjectName name1 : namesList) {
					// DataTypeTester pulls the family part out of the first EN of each name entry.
					// A null part counts as empty when value is null.
					EnFamily en = DataTypeTester.getEnFamilyFromEN(name1.getValue().get(0));
					if (value==null && (en == null || en.getValue()==null || en.getValue().equals(""))){
						return true;
					} else if (en != null){
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}
				}

			}else if (name.equals("@PID.5.1.1")){// Surname
				List<PRPAMT201306UV02LivingSubjectName> namesList=parameterList.getLivingSubjectName();
				for (PRPAMT201306UV02LivingSubjectName name1 : namesList) {
					// Same comparison as the "@PID.5.1" branch, applied to "@PID.5.1.1".
					EnFamily en = DataTypeTester.getEnFamilyFromEN(name1.getValue().get(0));
					if (value==null && (en == null || en.getValue()==null || en.getValue().equals(""))){
						return true;
					} else if (en != null){
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}
				}
			}else if (name.equals("@PID.5.2")){// Given name
				List<PRPAMT201306UV02LivingSubjectName> namesList=parameterList.getLivingSubjectName();
				for (PRPAMT201306UV02LivingSubjectName name1 : namesList) {
					// Compares against the given part of the first EN of each name entry, using
					// the same null and empty rules as the family branch.
					EnGiven en = DataTypeTester.getEnGivenFromEN(name1.getValue().get(0));
					if (value==null && (en == null || en.getValue()==null || en.getValue().equals(""))){
						return true;
					} else if (en != null){
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}
				}	

			} else if (name.equals("@PID.5.4")){// Suffix (e.g. Jr. or III)
				List<PRPAMT201306UV02LivingSubjectName> namesList=parameterList.getLivingSubjectName();
				for (PRPAMT201306UV02LivingSubjectName name1 : namesList) {
					// Compares against the suffix part of the first EN.
					EnSuffix en = DataTypeTester.getEnSuffixFromEN(name1.getValue().get(0));
					if (value==null && (en == null || en.getValue()==null || en.getValue().equals(""))){
						return true;
					} else if (en != null && en.getValue().equals(value)){
						return true;
					}
				}
			} else if (name.equals("@PID.5.5")){// Prefix (e.g. Dr.)
				List<PRPAMT201306UV02LivingSubjectName> namesList=parameterList.getLivingSubjectName();
				for (PRPAMT201306UV02LivingSubjectName name1 : namesList) {
					// Compares against the prefix part of the first EN.
					EnPrefix en = DataTypeTester.getEnPrefixFromEN(name1.getValue().get(0));
					if (value==null && (en == null || en.getValue()==null || en.getValue().equals(""))){
						return true;
					} else if (en != null && en.getValue().equals(value)){
						return true;
					}
				}
			} else if (name.equals("@PID.5.7")){// Name Type
				List<PRPAMT201306UV02LivingSubjectName> namesList=parameterList.getLivingSubjectName();
				for (PRPAMT201306UV02LivingSubjectName name1 : namesList) {
					// Matches only when the first EN's use list has exactly one entry equal to
					// value. Use ["L"] with value "L" gives true, but ["L","P"] gives false even
					// though it contains "L".
					if (name1!=null && name1.getValue()!=null && name1.getValue().size() >0 
							&& name1.getValue().get(0).getUse().size() == 1
							&& name1.getValue().get(0).getUse().contains(value)){
						return true;
					}
				}

			} else if (name.equals("@PID.6.1")){					
				List<PRPAMT201306UV02MothersMaidenName> namesList=parameterList.getMothersMaidenName();
				for (PRPAMT201306UV02MothersMaidenName name1 : namesList) {
					// Mother's maiden name values are cast to EN before the family part is
					// extracted.
					EnFamily en = DataTypeTester.getEnFamilyFromEN((EN)name1.getValue().get(0));
					// Unlike the living subject name branches, a null value returns at once based
					// on the first entry alone. With two entries, the first holding family "Doe",
					// a null value gives false without looking at the second entry.
					if (value==null){
						return (en == null || en.getValue()==null || en.getValue().equals(""));
					} else if (en != null) {
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}
				}

			} else if (name.equals("@PID.6.1.1")){// Surname
				List<PRPAMT201306UV02MothersMaidenName> namesList=parameterList.getMothersMaidenName();
				for (PRPAMT201306UV02MothersMaidenName name1 : namesList) {
					EnFamily en = DataTypeTester.getEnFamilyFromEN((EN)name1.getValue().get(0));
					if (value==null){
						return (en == null || en.getValue()==null || en.getValue().equals(""));
					} else if (en != null) {
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}
				}

			} else if (name.equals("@PID.6.2")){// Given name
				List<PRPAMT201306UV02MothersMaidenName> namesList=parameterList.getMothersMaidenName();
				for (PRPAMT201306UV02MothersMaidenName name1 : namesList) {
					// Compares against the given part of the mother's maiden name, with null value
					// decided by the first entry.
					EnGiven en = DataTypeTester.getEnGivenFromEN((EN)name1.getValue().get(0));
					if (value==null){
						return (en == null || en.getValue()==null || en.getValue().equals(""));
					} else {
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}
				}
			} else if (name.equals("@PID.6.4")){// Suffix (e.g. Jr. or III)
				List<PRPAMT201306UV02MothersMaidenName> namesList=parameterList.getMothersMaidenName();
				for (PRPAMT201306UV02MothersMaidenName name1 : namesList) {
					// Compares against the suffix of the mother's maiden name.
					EnSuffix en = DataTypeTester.getEnSuffixFromEN((EN)name1.getValue().get(0));
					if (value==null){
						return (en == null || en.getValue()==null || en.getValue().equals(""));
					} else {
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}

				}
			} else if (name.equals("@PID.6.5")){// Prefix (e.g. Dr.)
				List<PRPAMT201306UV02MothersMaidenName> namesList=parameterList.getMothersMaidenName();
				for (PRPAMT201306UV02MothersMaidenName name1 : namesList) {
					// Compares against the prefix of the mother's maiden name.
					EnPrefix en = DataTypeTester.getEnPrefixFromEN((EN)name1.getValue().get(0));
					if (value==null){
						return (en == null || en.getValue()==null || en.getValue().equals(""));
					} else {
						String str=en.getValue();
						if (str.equals(value)){
							return true;
						}
					}
				}
			} else if (name.equals("@PID.6.7")){// Name Type
				List<PRPAMT201306UV02MothersMaidenName> namesList=parameterList.getMothersMaidenName();
				for (PRPAMT201306UV02MothersMaidenName name1 : namesList) {
					// Same single-use rule as "@PID.5.7", applied to the first EN of each mother's
					// maiden name entry.
					if (name1!=null && name1.getValue()!=null && name1.getValue().size() >0 
							&& name1.getValue().get(0).getUse().size() == 1
							&& name1.getValue().get(0).getUse().contains(value)){
						return true;
					}
				}

			} else if (name.equals("@PID.7.1")){// Date of birth (ISO 8601 UTC)
				// Only the first birth time entry and its first value are read. The comparison is
				// exact, so "19800101" does not match "198001011200". An empty list throws
				// IndexOutOfBoundsException and so gives false.
				String tsStr=parameterList.getLivingSubjectBirthTime().get(0).getValue().get(0).getValue();
				if (value==null){
					return (tsStr == null || tsStr.equals(""));
				} else if (tsStr.equals(value)){
					return true;
				}
			} else if (name.equals("@PID.8")){// Administrative sex
				// Compares the code of the first administrative gender value exactly, for example
				// "F" against "F".
				String codeStr=parameterList.getLivingSubjectAdministrativeGender().get(0).getValue().get(0).getCode();
				if (value==null){
					return (codeStr == null || codeStr.equals(""));
				} else if (codeStr.equals(value)){
					return true;
				}
			} else if (name.equals("@PID.8.1")){// Sex type as used in zhe message
				// Identical to the "@PID.8" branch, so PID-8 and PID-8.1 are treated the same way.
				String codeStr=parameterList.getLivingSubjectAdministrativeGender().get(0).getValue().get(0).getCode();
				if (value==null){
					return (codeStr == null || codeStr.equals(""));
				} else if (codeStr.equals(value)){
					return true;
				}

			} else if (name.equals("@PID.11.1.1")){// Street address line
				List<PRPAMT201306UV02PatientAddress>addressesList=parameterList.getPatientAddress();
				for (PRPAMT201306UV02PatientAddress address :addressesList){
					
					// Uses endsWith rather than equals, so a v3 line "12 Main St" matches the v2
					// value "Main St".
					AdxpStreetAddressLine strLine= DataTypeTester.getAdxpStreetAddressLineFromAD(address.getValue().get(0));
					if (value==null && (strLine==null || strLine.getValue()==null || strLine.getValue().equals(""))){// hl7 are null
						return true;
					} else if (strLine !=null && strLine.getValue().endsWith(value)){
						return true;
					}
				}

			} else if (name.equals("@PID.11.3") || name.equals("@PID.11.3.1") ){// City
				List<PRPAMT201306UV02PatientAddress>addressesList=parameterList.getPatientAddress();
				for (PRPAMT201306UV02PatientAddress address :addressesList){
					
					// Also matched with endsWith, so v3 "New York" matches the value "York" as
					// well as "New York".
					AdxpCity strLine= DataTypeTester.getAdxpCityFromAD(address.getValue().get(0));
					if (value==null && (strLine==null || strLine.getValue()==null || strLine.getValue().equals(""))){
						return true;
					} else if (strLine !=null && strLine.getValue().endsWith(value)){
						return true;
					}
				}

			} else if (name.equals("@PID.11.4") || name.equals("@PID.11.4.1")){// State or province
				List<PRPAMT201306UV02PatientAddress>addressesList=parameterList.getPatientAddress();
				for (PRPAMT201306UV02PatientAddress address :addressesList){
					
					// State is read from the first AD of each address entry and matched by suffix.
					AdxpState strLine= DataTypeTester.getAdxpStateFromAD(address.getValue().get(0));
					if (value==null && (strLine==null || strLine.getValue()==null || strLine.getValue().equals(""))){
						return true;
					} else if (strLine !=null && strLine.getValue().endsWith(value)){
						return true;
					}
				}

			} else if (name.equals("@PID.11.5") || name.equals("@PID.11.5.1")){// Zip
				List<PRPAMT201306UV02PatientAddress>addressesList=parameterList.getPatientAddress();
				for (PRPAMT201306UV02PatientAddress address :addressesList){
					
					// Postal code is matched by suffix, so "10115" matches the value "115".
					AdxpPostalCode strLine= DataTypeTester.getAdxpPostalCodeFromAD(address.getValue().get(0));
					if (value==null && (strLine==null || strLine.getValue()==null || strLine.getValue().equals(""))){
						return true;
					} else if (strLine !=null && strLine.getValue().endsWith(value)){
						return true;
					}
				}

			} else if (name.equals("@PID.11.6") || name.equals("@PID.11.6.1")){// Country
				List<PRPAMT201306UV02PatientAddress>addressesList=parameterList.getPatientAddress();
				for (PRPAMT201306UV02PatientAddress address :addressesList){
					
					// Country is matched by suffix as well.
					AdxpCountry strLine= DataTypeTester.getAdxpCountryFromAD(address.getValue().get(0));
					if (value==null && (strLine==null || strLine.getValue()==null || strLine.getValue().equals(""))){
						return true;
					} else if (strLine !=null && strLine.getValue().endsWith(value)){
						return true;
					}
				}
			} else if (name.equals("@PID.18.1")){
				/*
				 * PLACER ORDER NUMBER: ENTITY IDENTIFIER
				 * This only have to mean that we will not pass it into application and it does not mean that we have received it 
				 * 
				 * */
			
				return true;	

			} else 
				
				//TELECOMMUNICATION
				if ((name.equals("@PID.13.1") || name.equals("@PID.13"))){
					// Home phone entries are those whose first use code is H, HP or HV. Their
					// value must start with "tel:", and the rest must equal value.
					List<PRPAMT201306UV02PatientTelecom> telecomList = parameterList.getPatientTelecom();
					
					for (PRPAMT201306UV02PatientTelecom tel : telecomList){
				
						// Only entries holding exactly one TEL are compared. An entry whose TEL
						// has an empty use list is skipped.
						if (tel.getValue() != null && tel.getValue().size()==1) { //it is only one TEL but it is as a List
							//it can be e-mail 
							String use =  tel.getValue().get(0).getUse().isEmpty() ? null : tel.getValue().get(0).getUse().get(0);
							String telStr = tel.getValue().get(0).getValue();
							if (use != null &&  (use.equals("H") || use.equals("HP") || use.equals("HV"))){
								// With a null value, the first home entry alone decides the
								// result.
								if (value == null) {
									return (telStr == null || telStr.equals(""));
								}
								// A home entry without a value ends the search with false, and
								// later entries are not tried.
								if (telStr==null){
									return false;
								}
								// "tel:" has four characters, so "tel:5551234" becomes "5551234"
								// and then compared with value.
								if (telStr.startsWith("tel:") && telStr.substring(4, telStr.length()).equals(value)){
									return true;
								}
							}					
						}
					}	
				}else 
		
			// PATIENT E-MAIL TELECOMMUNICATION 
			if (name.equals("@PID.13.4")){
				// Uses the same home use codes as the phone branch, but the value must start with
				// "mailto:". Its seven characters are dropped by substring(7) before comparing.
				List<PRPAMT201306UV02PatientTelecom> telecomList = parameterList.getPatientTelecom();
				
				for (PRPAMT201306UV02PatientTelecom tel : telecomList){
			
					if (tel.getValue() != null && tel.getValue().size()==1) { //it is only one TEL but it is as a List
						//it can be e-mail 
						String use =  tel.getValue().get(0).getUse().isEmpty() ? null : tel.getValue().get(0).getUse().get(0);
						String telStr = tel.getValue().get(0).getValue();
						if (use != null &&  (use.equals("H") || use.equals("HP") || use.equals("HV"))){
							if (value == null) {
								return (telStr == null || telStr.equals(""));
							}
							if (telStr==null){
								return false;
							}
							if (telStr.startsWith("mailto:") && telStr.substring(7, telStr.length()).equals(value)){
								return true;
							}
						}					
					}
				}	
		} else 
			
			//BINESS TELECOMMUNICATION
			if (name.equals("@PID.14.1") || name.equals("@PID.14")){
				// Work entries use codes WP, DIR or PUB, and are otherwise handled like the home
				// phone branch with the "tel:" prefix.
				List<PRPAMT201306UV02PatientTelecom> telecomList = parameterList.getPatientTelecom();
				
				for (PRPAMT201306UV02PatientTelecom tel : telecomList){
			
					if (tel.getValue() != null && tel.getValue().size()==1) { //it is only one TEL but it is as a List
						//it can be e-mail 
						String use =  tel.getValue().get(0).getUse().isEmpty() ? null : tel.getValue().get(0).getUse().get(0);
						String telStr = tel.getValue().get(0).getValue();
						if (use != null &&  (use.equals("WP") || use.equals("DIR") || use.equals("PUB"))){
							if (value == null) {
								return (telStr == null || telStr.equals(""));
							}
							if (telStr==null){
								return false;
							}
							if (telStr.startsWith("tel:") && telStr.substring(4, telStr.length()).equals(value)){
								return true;
							}
						}					
					}
				}	
		} else 
			
			// BINESS E-MAIL TELECOMMUNICATION 
			if (name.equals("@PID.14.4")){
				// Work use codes WP, DIR or PUB combined with the "mailto:" prefix identify the
				// work e-mail.
				List<PRPAMT201306UV02PatientTelecom> telecomList = parameterList.getPatientTelecom();
				
				for (PRPAMT201306UV02PatientTelecom tel : telecomList){
			
					if (tel.getValue() != null && tel.getValue().size()==1) { //it is only one TEL but it is as a List
						//it can be e-mail 
						String use =  tel.getValue().get(0).getUse().isEmpty() ? null : tel.getValue().get(0).getUse().get(0);
						String telStr = tel.getValue().get(0).getValue();
						if (use != null &&  (use.equals("WP") || use.equals("DIR") || use.equals("PUB"))){
							if (value == null) {
								return (telStr == null || telStr.equals(""));
							}
							if (telStr==null){
								return false;
							}
							if (telStr.startsWith("mailto:") && telStr.substring(7, telStr.length()).equals(value)){
								return true;
							}
						}					
					}
				}	
		} else 
		
		//PATIENT DEATH DATE and TIME
		
			
			if (name.equals("@PID.29.1")){
				// Only the first deceased time entry and its first value are compared, and the
				// comparison is exact. A missing list gives false through the catch below.
				String tsStr=parameterList.getLivingSubjectDeceasedTime().get(0).getValue().get(0).getValue();
				if (value==null){
					return (tsStr == null || tsStr.equals(""));
				}if (tsStr.equals(value)){
					return true;
				}
			} else
			return false;
			// no matching parameter found for the field
			return false;
		} catch (NullPointerException e) {
			// Covers lookups into v3 parts that are absent, so the answer becomes "not found"
			// instead of an exception.
			return false;
		} catch (IndexOutOfBoundsException e){
			// Covers get(0) on empty value lists, for example a name entry without any EN.
			return false;
		}
	}
	
	
}
