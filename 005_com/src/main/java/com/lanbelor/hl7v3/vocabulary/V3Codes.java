package com.lanbelor.hl7v3.vocabulary;

/**
 * Each Required_Att value is matched as exact text, so its spelling, case and whitespace must stay
 * as written.
 */
public class V3Codes {
	// Version code
	public static String hL7VersionCode_V3PR1 = "V3PR1";

	// Codes of the query match observations of a patient in a history (audit) query response
	public static String REVISION_ID_CODE = "REVISION_ID";
	public static String REVISION_TYPE_CODE = "REVISION_TYPE";
	public static String REVISION_DATE_CODE = "REVISION_DATE";

	// Code of the administrative observation holding a potential duplicate's status and notes
	public static String POTENTIAL_DUPLICATE_CODE = "POTENTIAL_DUPLICATE";
	
	// Required Attributes 
	public static String Required_Att_LivingSubjectAdministrativeGender = "LivingSubjectAdministrativeGenderRequested";

	public static String Required_Att_PatientAdress = "PatientAdressRequested";
	
	public static String Required_Att_PatientTelecom = "PatientTelecomRequested";

	public static String Required_Att_LivingSubjectBirthPlaceName = "LivingSubjectBirthPlaceNameRequested";

	public static String Required_Att_LivingSubjectBirthPlaceAddress = "LivingSubjectBirthPlaceAddressRequested";

	public static String Required_Att_MothersMaidenName = "MothersMaidenNameRequested";

}
