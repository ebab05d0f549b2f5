/*
 * Reads fields of an HL7 v2 PV1 segment through HAPI's Terser and turns them into HL7 v3 types:
 * codes, identifiers, names, booleans, locations and raw strings. Three static lookup tables
 * translate single-letter v2 codes into v3 coded values. They are filled once in the static
 * initializer and only read afterwards. Person fields (referrer, admitter, consultant, attender)
 * are split into an identifier helper and a name helper, whose results a creator combines.
 * Repeating fields are walked by repetition index up to the count reported by getField.
 */
package com.lanbelor.hl7v3.mapping.v2v3.pam.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.IdentifierExtractor;
import com.lanbelor.hl7v3.mapping.v2v3.datatype.NameExtractor;
import com.lanbelor.hl7v3.pam.datatype.creator.AdmitterCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.AttenderCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ConsultantCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.LocationCreator;
import com.lanbelor.hl7v3.pam.datatype.creator.ReferrerCreator;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.pam.interfaces.Admitter;
import com.lanbelor.hl7v3.ws.pam.interfaces.Attender;
import com.lanbelor.hl7v3.ws.pam.interfaces.Consultant;
import com.lanbelor.hl7v3.ws.pam.interfaces.Location;
import com.lanbelor.hl7v3.ws.pam.interfaces.Referrer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PV1Extractor {

	/**
	 * Keys are PV1-2 letters; values are CD codes. The "U" entry doubles as the fallback for
	 * unknown letters.
	 */
	private static Hashtable<String, CD> patientClassMapping;
	/**
	 * Keys are PV1-4 letters; values are CE codes, so the entries here are built with CE.class.
	 */
	private static Hashtable<String, CE> admissionTypeMapping;
	/**
	 * Shared by extractPersonLocationType (PV1-3) and extractPriorLocation (PV1-6), both keyed by
	 * component 6 of the location.
	 */
	private static Hashtable<String, CE> personLocationTypeMapping;

	static {
		patientClassMapping = new Hashtable<>();
		admissionTypeMapping = new Hashtable<>();
		personLocationTypeMapping = new Hashtable<>();

		patientClassMapping.put("O", CodeCreator.createCode("AMB", null, null, null, "ambulatory"));
		patientClassMapping.put("B", CodeCreator.createCode("OBS", null, null, null, "Obstetrics"));
		patientClassMapping.put("E", CodeCreator.createCode("EMER", null, null, null, "emergency"));
		patientClassMapping.put("I", CodeCreator.createCode("IMP", null, null, null, "inpatient encounter"));
		// extractPatientClass relies on this entry for missing or unmapped letters; without it,
		// the value it passes to createCode would be null.
		patientClassMapping.put("U", CodeCreator.createCode("U", null, null, null, "unknow"));

		admissionTypeMapping.put("C", CodeCreator.createCode("EL", null, null, null, "elective", CE.class));
		admissionTypeMapping.put("E", CodeCreator.createCode("EM", null, null, null, "emergency", CE.class));
		admissionTypeMapping.put("R", CodeCreator.createCode("R", null, null, null, "routine", CE.class));
		admissionTypeMapping.put("U", CodeCreator.createCode("UR", null, null, null, "urgent", CE.class));

		personLocationTypeMapping.put("C", CodeCreator.createCode("OF", null, null, null,
				"Outpatient facility", CE.class));
		personLocationTypeMapping.put("D", CodeCreator.createCode("HU", null, null, null,
				"Hospital unit", CE.class));
		personLocationTypeMapping.put("H", CodeCreator.createCode("PTRES", null, null, null,
				"Patient's Residence", CE.class));
		personLocationTypeMapping.put("N", CodeCreator.createCode("NCCF", null, null, null,
				"Nursing or custodial care facility", CE.class));
	}

	/**
	 * Reads the first component of PV1-2 and converts the table entry into returnClass. For
	 * example, "I" gives IMP, while a missing value or an unmapped "X" both give the "U" code.
	 */
	public static <T extends CD> T extractPatientClass(Segment seg, Class<T> returnClass)
		throws HL7Exception, InstantiationException, IllegalAccessException {

		String clazz = Terser.get(seg, 2, 0, 1, 1);

		CD codeRes = null;

		// Needed because Hashtable.get throws NullPointerException on a null key.
		if (clazz != null)
			codeRes = patientClassMapping.get(clazz);

		if (codeRes == null)
			codeRes = patientClassMapping.get("U");

		return CodeCreator.createCode(codeRes, returnClass);
	}

	/**
	 * Unlike patient class there is no fallback, so an absent or unmapped PV1-4 letter returns
	 * null. For example, "C" gives EL and "X" gives null.
	 */
	public static CE extractAdmissionType(Segment seg) throws HL7Exception{

		CE res = null;

		String admissionType = Terser.get(seg,4,0,1,1);

		if (admissionType != null){

			res = admissionTypeMapping.get(admissionType);

		}

		return res;
	}

	/**
	 * Builds the referrer from the first repetition of PV1-8 by combining the two helpers below.
	 */
	public static <R extends Referrer> R extractReferrer(Segment seg, MapperConfiguration mapperConfiguration,
														  Class<R> rClass)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return ReferrerCreator.createReferrer(extractReferrerId(seg), extractReferrerName(seg, mapperConfiguration),
											  rClass);
	}

	public static II extractReferrerId(Segment seg)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		// Only repetition 0 of PV1-8 is read here.
		return IdentifierExtractor.extractXPNId(seg, 8, 0, II.class);
	}

	public static EN extractReferrerName(Segment seg, MapperConfiguration mapperConfiguration)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		// The configuration's academic-degree switch and prefix values are passed through
		// unchanged to the name extractor. The same pattern is used for every person field in this
		// class.
		return NameExtractor.extractXPNName(seg, 8, 0,
									   mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
									   mapperConfiguration.getAcDegreePrefixValues());
	}

	/**
	 * Builds the admitter from the first repetition of PV1-17, following the same pattern as
	 * extractReferrer.
	 */
	public static <T extends Admitter> T extractAdmitter(Segment seg, MapperConfiguration mapperConfiguration,
														  Class<T> tClass)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return AdmitterCreator.createAdmitter(extractAdmitterId(seg), extractAdmitterName(seg, mapperConfiguration),
											  tClass);
	}

	public static II extractAdmitterId(Segment seg)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return IdentifierExtractor.extractXPNId(seg, 17, 0, II.class);
	}

	public static EN extractAdmitterName(Segment seg, MapperConfiguration mapperConfiguration)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return NameExtractor.extractXPNName(seg, 17, 0,
									   mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
									   mapperConfiguration.getAcDegreePrefixValues());
	}

	/**
	 * Creates one Consultant per repetition of PV1-9. Null creator results are skipped, so the
	 * list can be shorter than the repetition count. It is empty, not null, when the field has no
	 * repetitions.
	 */
	public static <T extends Consultant> List<T> extractConsultant(Segment seg, MapperConfiguration mapperConfiguration,
																	Class<T> tClass)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		T operator;
		List<T> operators = new ArrayList<>();

		// For example, three repetitions give indexes 0, 1 and 2, each passed to both the id
		// helper and the name helper.
		int operatorIdNumber = countConsultant(seg);

		if (operatorIdNumber > 0)
			for (int i = 0; i < operatorIdNumber; i++) {
				operator = ConsultantCreator.createConsultant(extractConsultantId(seg, i),
															  extractConsultantName(seg, mapperConfiguration, i),
															  tClass);

				if (operator != null)
					operators.add(operator);
			}

		return operators;
	}

	/**
	 * Returns the number of repetitions that HAPI holds for PV1-9.
	 */
	public static int countConsultant(Segment seg) throws HL7Exception {

		return seg.getField(9).length;
	}

	public static II extractConsultantId(Segment seg, int index)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return IdentifierExtractor.extractXPNId(seg, 9, index, II.class);
	}

	public static EN extractConsultantName(Segment seg, MapperConfiguration mapperConfiguration, int index)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return NameExtractor.extractXPNName(seg, 9, index,
									   mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
									   mapperConfiguration.getAcDegreePrefixValues());
	}

	/**
	 * Mirrors extractConsultant for PV1-7: one Attender per repetition, with null results left
	 * out.
	 */
	public static <T extends Attender> List<T> extractAttender(Segment seg, MapperConfiguration mapperConfiguration,
																Class<T> tClass)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		T attender;
		List<T> operators = new ArrayList<>();

		int operatorIdNumber = countAttender(seg);

		if (operatorIdNumber > 0)
			for (int i = 0; i < operatorIdNumber; i++) {
				attender = AttenderCreator.createAttender(extractAttenderId(seg, i),
														  extractAttenderName(seg, mapperConfiguration, i),
														  tClass);

				if (attender != null)
					operators.add(attender);
			}

		return operators;
	}

	public static int countAttender(Segment seg) throws HL7Exception{

		return seg.getField(7).length;
	}

	public static II extractAttenderId(Segment seg, int index)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return IdentifierExtractor.extractXPNId(seg, 7, index, II.class);
	}

	public static EN extractAttenderName(Segment seg, MapperConfiguration mapperConfiguration, int index)
		throws HL7Exception, InstantiationException, IllegalAccessException, InvalidFieldException {

		return NameExtractor.extractXPNName(seg, 7, index,
									   mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),
									   mapperConfiguration.getAcDegreePrefixValues());
	}

	/**
	 * Returns null when PV1-12 is absent. Only an exact "Y" gives true; any other value, including
	 * "N" or lowercase "y", gives false.
	 */
	public static BL extractPreadmitTestIndicator(Segment seg) throws HL7Exception {

		BL value = null;

		if (Terser.get(seg, 12, 0, 1, 1) != null) {
			value = new BL();

			if (Terser.get(seg, 12, 0, 1, 1).equals("Y"))
				value.setValue(true);
			else value.setValue(false);
		}

		return value;
	}

	/**
	 * Builds one CE per repetition of PV1-15 from the raw first component, with no table lookup.
	 * The repetition count is re-read from the segment on every loop test.
	 */
	public static List<CE> extractAmbulatoryStatus(Segment seg) throws HL7Exception{

		List<CE> codes = new ArrayList<>();

		for (int i = 0; i < seg.getField(15).length; i++)
			CommandUtils.addIfNotNull(codes, CodeCreator.createCode(Terser.get(seg, 15, i, 1, 1), CE.class));

		return codes;
	}

	/**
	 * PV1-16 yields the VIP code only for an exact "Y"; every other value, and an absent field,
	 * returns null.
	 */
	public static CE extractVIPIndicator(Segment seg) throws HL7Exception {

		CE value = null;

		if ((Terser.get(seg, 16, 0, 1, 1)) != null)
			if (Terser.get(seg, 16, 0, 1, 1).equals("Y")) {
				value = CodeCreator.createCode("VIP", null, null, null,
												"very important person", CE.class);
			}

		return value;
	}

	/**
	 * PV1-22 is passed as a raw code, with no letter mapping.
	 */
	public static CE extractCourtesyCode(Segment seg) throws HL7Exception{

		return CodeCreator.createCode(Terser.get(seg, 22, 0, 1, 1), CE.class);
	}

	/**
	 * PV1-36 is passed as a raw code, with no letter mapping.
	 */
	public static CE extractDischargeDispositionCode(Segment seg) throws HL7Exception {

		return CodeCreator.createCode(Terser.get(seg, 36, 0, 1, 1), CE.class);
	}

	/**
	 * PV1-44 is returned as the raw v2 string, with no date parsing.
	 */
	public static String extractAdmissionDate(Segment seg) throws HL7Exception {
		return Terser.get(seg, 44, 0, 1, 1);
	}

	/**
	 * PV1-45 is returned as the raw v2 string, with no date parsing.
	 */
	public static String extractDischargeDate(Segment seg) throws HL7Exception {
		return Terser.get(seg, 45, 0, 1, 1);
	}

	/**
	 * Reads PV1-6 with the same component layout that extractLocation uses for PV1-3, but inlines
	 * the lookups instead of calling the helpers.
	 */
	public static <L extends Location> L extractPriorLocation(Segment seg, Class<L> lClass)
		throws HL7Exception, InvalidFieldException {

		CE personLocationType = null;
		if (Terser.get(seg, 6, 0, 6, 1) != null)
			personLocationType = personLocationTypeMapping.get(Terser.get(seg, 6, 0, 6, 1));

		II locationId = null;
		// An identifier is built when either subcomponent of component 4 is present. Subcomponent
		// 2 is passed first and subcomponent 1 last, matching extractLocationId.
		if (Terser.get(seg, 6, 0, 4, 1) != null || Terser.get(seg, 6, 0, 4, 2) != null)
			locationId = IdentifierCreator.createIdentifier(Terser.get(seg, 6, 0, 4, 2), null,
														Terser.get(seg, 6, 0, 4, 1));

		return LocationCreator.createLocation(personLocationType, locationId, Terser.get(seg, 6, 0, 1, 1),
											  Terser.get(seg, 6, 0, 2, 1), Terser.get(seg, 6, 0, 3, 1),
											  Terser.get(seg, 6, 0, 7, 1), Terser.get(seg, 6, 0, 8, 1), lClass);
	}

	/**
	 * Assembles the current location from PV1-3 using the component helpers below. Each part may
	 * be null independently.
	 */
	public static <L extends Location> L extractLocation(Segment seg, Class<L> lClass)
		throws InvalidFieldException, HL7Exception {

		return LocationCreator.createLocation(extractPersonLocationType(seg), extractLocationId(seg),
											  extractLocationWing(seg), extractLocationRoom(seg),
											  extractLocationBed(seg), extractLocationBuilding(seg),
											  extractLocationFloor(seg), lClass);
	}

	/**
	 * Maps component 6 of PV1-3 through the location-type table; an absent or unmapped letter
	 * gives null.
	 */
	public static CE extractPersonLocationType(Segment seg) throws HL7Exception {

		CE ret = null;
		if (Terser.get(seg, 3, 0, 6, 1) != null)
			ret = personLocationTypeMapping.get(Terser.get(seg, 3, 0, 6, 1));

		return ret;
	}

	public static II extractLocationId(Segment seg) throws HL7Exception {

		II locationId = null;
		// Either subcomponent is enough, so an identifier can be built with only one of its two
		// parts set.
		if (Terser.get(seg, 3, 0, 4, 1) != null || Terser.get(seg, 3, 0, 4, 2) != null)
			locationId = IdentifierCreator.createIdentifier(Terser.get(seg, 3, 0, 4, 2),
														null, Terser.get(seg, 3, 0, 4, 1));

		return locationId;
	}

	/**
	 * Components 1, 2, 3, 7 and 8 of PV1-3 are returned as raw strings from the first
	 * subcomponent.
	 */
	public static String extractLocationWing(Segment seg) throws HL7Exception {
		return Terser.get(seg, 3, 0, 1, 1);
	}

	public static String extractLocationRoom(Segment seg)throws HL7Exception{
		return Terser.get(seg, 3, 0, 2, 1);
	}

	public static String extractLocationBed(Segment seg) throws HL7Exception {
		return Terser.get(seg, 3, 0, 3, 1);
	}

	public static String extractLocationBuilding(Segment seg) throws HL7Exception {
		return Terser.get(seg, 3, 0, 7, 1);
	}

	public static String extractLocationFloor(Segment seg) throws HL7Exception {
		return Terser.get(seg, 3, 0, 8, 1);
	}
}
