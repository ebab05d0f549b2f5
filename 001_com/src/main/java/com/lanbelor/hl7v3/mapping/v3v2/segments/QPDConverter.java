/*
 * Converts HL7 v3 patient query parameters into an HL7 v2 QPD segment, writing each value with
 * HAPI's Terser.set(segment, field, repetition, component, subcomponent, value). Two core
 * overloads do the work: one writes the demographic query (QPD-1 "IHE PDQ Query", QPD-2 query id,
 * QPD-5 match algorithm, QPD-3 name/value pairs, QPD-8 scoping organisations), and the other
 * writes the identifier query (QPD-1 "IHE PIX Query", QPD-2, QPD-3 identifiers, QPD-4 data
 * sources). Four message-level overloads unwrap controlActProcess.queryByParameter and delegate to
 * them. Any HL7Exception raised by the Terser is rethrown as MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectAdministrativeGender;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectDeceasedTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MothersMaidenName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02OtherIDsScopingOrganization;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientStatusCode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientTelecom;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02DataSource;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02PatientIdentifier;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.TEL;

/**
 * Holds no fields, only static methods, so each call writes solely into the segment passed to it
 * and calls do not affect one another.
 */
public class QPDConverter {
	  /**
	   * Builds the demographic query. Every QPD-3 entry goes through addQueryParam, and a single
	   * counter shared by all parameter kinds supplies its repetition. The order of the blocks
	   * below therefore fixes the order of the QPD-3 repetitions.
	   */
	  public static void convertQPD(Segment qpd, PRPAMT201306UV02QueryByParameter queryByParameter, MapperConfiguration mapperConfiguration) throws MappingException {
		  try {
			    // Written before any parameter is inspected, so QPD-1 is set even when the query
			    // carries no parameters.
			    Terser.set(qpd, 1, 0, 1, 1, "IHE PDQ Query");
			    // Both the query id and its extension must be present, otherwise QPD-2 is left
			    // empty.
			    if (queryByParameter.getQueryId() != null &&
			        queryByParameter.getQueryId().getExtension() != null)
			      Terser.set(qpd, 2, 0, 1, 1, queryByParameter.getQueryId().getExtension()); 
			    // The match algorithm value is reached through three nested getValue calls, and
			    // the innermost string goes to QPD-5.1.1.
			    if (queryByParameter.getMatchCriterionList() != null && (
			      queryByParameter
			      .getMatchCriterionList().getValue()).getMatchAlgorithm() != null) {
			      Terser.set(qpd, 5, 0, 1, 1, ((queryByParameter
			          .getMatchCriterionList().getValue()).getMatchAlgorithm()
			          .getValue()).getValue().getValue());
			    } 
			    
			    // With no parameter list, only QPD-1, QPD-2 and QPD-5 are written.
			    if (queryByParameter.getParameterList() != null) {
			    	// Zero-based repetition index for QPD-3. It is incremented after every
			    	// addQueryParam call in all the blocks that follow, so each pair takes the
			    	// next free repetition.
			    	int qpd3Index = 0;
			      if (queryByParameter.getParameterList().getLivingSubjectId() != null)
			        for (PRPAMT201306UV02LivingSubjectId livingSubjectId : queryByParameter
			          .getParameterList().getLivingSubjectId()) {
			          if (livingSubjectId != null)
			            for (II id : livingSubjectId.getValue()) {
			              // An identifier whose root equals the configured account-number root,
			              // and which has an extension, yields one @PID.18.1 pair; its root and
			              // assigning authority name are not emitted. A null configured root sends
			              // every identifier to the else branch.
			              if (mapperConfiguration.getAccountNumberRoot() != null && 
			                mapperConfiguration.getAccountNumberRoot().equals(id.getRoot()) && 
			                id.getExtension() != null) {
			                addQueryParam(qpd, qpd3Index++, "@PID.18.1", id.getExtension());
			              } else {
			                // Each non-null part becomes its own repetition. For example,
			                // extension "123", authority name "A" and root "1.2" give repetitions
			                // n, n+1 and n+2: @PID.3.1=123, @PID.3.4.1=A, @PID.3.4.2=1.2.
			                if (id.getExtension() != null)
			                  addQueryParam(qpd, qpd3Index++, "@PID.3.1", id.getExtension()); 
			                if (id.getAssigningAuthorityName() != null)
			                  addQueryParam(qpd, qpd3Index++, "@PID.3.4.1", id
			                      .getAssigningAuthorityName()); 
			                if (id.getRoot() != null)
			                  addQueryParam(qpd, qpd3Index++, "@PID.3.4.2", id.getRoot()); 
			              } 
			            }  
			        }  
			      if (queryByParameter.getParameterList().getLivingSubjectName() != null)
			        for (PRPAMT201306UV02LivingSubjectName livingSubjectName : queryByParameter
			          .getParameterList().getLivingSubjectName()) {
			          if (livingSubjectName != null)
			            for (EN name : livingSubjectName.getValue()) {
			              // NameEntity.convert splits the v3 name into parts. The configuration
			              // decides whether academic degrees are treated as suffix qualifiers and
			              // which prefix values count as degrees, which affects whether a part
			              // lands in @PID.5.4, @PID.5.5 or @PID.5.6.
			              NameEntity nameEntity = NameEntity.convert(name, mapperConfiguration
			                  .isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration
			                  .getAcDegreePrefixValues());
			              if (nameEntity.getFamily() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.5.1.1", nameEntity.getFamily()); 
			              if (nameEntity.getGiven() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.5.2", nameEntity.getGiven()); 
			              if (nameEntity.getMiddleName() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.5.3", nameEntity.getMiddleName()); 
			              if (nameEntity.getSuffix() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.5.4", nameEntity.getSuffix()); 
			              if (nameEntity.getPrefix() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.5.5", nameEntity.getPrefix()); 
			              if (nameEntity.getAcademicDegree() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.5.6", nameEntity.getAcademicDegree()); 
			              // Uses are taken from the original EN rather than from the NameEntity
			              // and are joined with single spaces, so ["L","P"] becomes "L P" in one
			              // @PID.5.7 repetition.
			              if (name.getUse() != null && name.getUse().size() > 0) {
			                String nameUse = name.getUse().get(0);
			                for (int i = 1; i < name.getUse().size(); i++)
			                  nameUse = String.valueOf(nameUse) + " " + name.getUse().get(i); 
			                addQueryParam(qpd, qpd3Index++, "@PID.5.7", nameUse);
			              } 
			              if (nameEntity.getNameRepresentationCode() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.5.8", nameEntity.getNameRepresentationCode()); 
			            }  
			        }  
			      // Mother's maiden names follow the same conversion and ordering as the subject
			      // name, but use @PID.6.x paths.
			      if (queryByParameter.getParameterList().getMothersMaidenName() != null)
			        for (PRPAMT201306UV02MothersMaidenName mothersMaidenName : queryByParameter
			          .getParameterList().getMothersMaidenName()) {
			          if (mothersMaidenName != null)
			            for (EN name : mothersMaidenName.getValue()) {
			              NameEntity nameEntity = NameEntity.convert(name, mapperConfiguration
			                  .isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration
			                  .getAcDegreePrefixValues());
			              if (nameEntity.getFamily() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.6.1.1", nameEntity.getFamily()); 
			              if (nameEntity.getGiven() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.6.2", nameEntity.getGiven()); 
			              if (nameEntity.getMiddleName() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.6.3", nameEntity.getMiddleName()); 
			              if (nameEntity.getSuffix() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.6.4", nameEntity.getSuffix()); 
			              if (nameEntity.getPrefix() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.6.5", nameEntity.getPrefix()); 
			              if (nameEntity.getAcademicDegree() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.6.6", nameEntity.getAcademicDegree()); 
			              // Same space-joined use list as for the subject name, written to
			              // @PID.6.7.
			              if (name.getUse() != null && name.getUse().size() > 0) {
			                String nameUse = name.getUse().get(0);
			                for (int i = 1; i < name.getUse().size(); i++)
			                  nameUse = String.valueOf(nameUse) + " " + name.getUse().get(i); 
			                addQueryParam(qpd, qpd3Index++, "@PID.6.7", nameUse);
			              } 
			              if (nameEntity.getNameRepresentationCode() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.6.8", nameEntity.getNameRepresentationCode()); 
			            }  
			        } 
			      // Birth times are written one repetition per IVLTS that has a value.
			      if (queryByParameter.getParameterList().getLivingSubjectBirthTime() != null)
			        for (PRPAMT201306UV02LivingSubjectBirthTime livingSubjectBirthTime : queryByParameter
			          .getParameterList().getLivingSubjectBirthTime()) {
			          if (livingSubjectBirthTime != null)
			            for (IVLTS time : livingSubjectBirthTime.getValue()) {
			              // The time value is copied as-is into @PID.7.1; no date format
			              // conversion happens here.
			              if (time.getValue() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.7.1", time.getValue()); 
			            }  
			        }  
			      if (queryByParameter.getParameterList().getLivingSubjectAdministrativeGender() != null)
			        for (PRPAMT201306UV02LivingSubjectAdministrativeGender livingSubjectAdministrativeGender : queryByParameter
			          .getParameterList().getLivingSubjectAdministrativeGender()) {
			          if (livingSubjectAdministrativeGender != null)
			            for (CE code : livingSubjectAdministrativeGender.getValue()) {
			              // Only the gender code is sent; its code system is not checked.
			              if (code.getCode() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.8", code.getCode()); 
			            }  
			        }  
			      // Unlike the name blocks, this block also checks that the value list itself is
			      // non-null before iterating.
			      if (queryByParameter.getParameterList().getPatientAddress() != null)
			        for (PRPAMT201306UV02PatientAddress patientAddress : queryByParameter
			          .getParameterList().getPatientAddress()) {
			          if (patientAddress != null && patientAddress.getValue() != null) {
			            for (AD address : patientAddress.getValue()) {
			              // AddressEntity.convert splits the v3 address into the parts tested
			              // below, and each non-null part becomes one repetition.
			              AddressEntity addressEntity = AddressEntity.convert(address);
			              if (addressEntity.getStreetAddressLine() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.1.1", addressEntity
			                    .getStreetAddressLine()); 
			              if (addressEntity.getOtherdesignation() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.2.1", addressEntity
			                    .getOtherdesignation()); 
			              // The street name uses the same @PID.11.1.1 path as the street address
			              // line, so when both are present two separate repetitions carry that
			              // path.
			              if (addressEntity.getStreetName() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.1.1", addressEntity
			                    .getStreetName()); 
			              if (addressEntity.getCity() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.3", addressEntity.getCity()); 
			              if (addressEntity.getState() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.4", addressEntity.getState()); 
			              if (addressEntity.getPostalCode() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.5", addressEntity
			                    .getPostalCode()); 
			              if (addressEntity.getCountry() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.6", addressEntity.getCountry()); 
			              // Address uses are joined with spaces, the same way as name uses, into
			              // one @PID.11.7 repetition.
			              if (addressEntity.getUse() != null && addressEntity.getUse().size() > 0) {
			                String addressUse = addressEntity.getUse().get(0);
			                for (int i = 1; i < addressEntity.getUse().size(); i++)
			                  addressUse = String.valueOf(addressUse) + " " + addressEntity.getUse().get(i); 
			                addQueryParam(qpd, qpd3Index++, "@PID.11.7", addressUse);
			              } 
			              if (addressEntity.getOtherGeographicDesignation() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.8", addressEntity
			                    .getOtherGeographicDesignation()); 
			              if (addressEntity.getCounty() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.9", addressEntity.getCounty()); 
			              if (addressEntity.getCensusTract() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.10", addressEntity
			                    .getCensusTract()); 
			              if (addressEntity.getAddressRepresentationCode() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.11.11", addressEntity
			                    .getAddressRepresentationCode()); 
			            } 
			          }
			        } 
			      // A telecom is considered only when it has at least one use code; otherwise it
			      // produces nothing.
			      if (queryByParameter.getParameterList().getPatientTelecom() != null)
			        for (PRPAMT201306UV02PatientTelecom patientTelecom : queryByParameter
			          .getParameterList().getPatientTelecom()) {
			          if (patientTelecom != null && patientTelecom.getValue() != null) {
			            for (TEL tel : patientTelecom.getValue()) {
			              if (tel.getUse() != null && tel.getUse().size() > 0) {
			                // Home-type uses H, HP or HV map to PID.13. The work-type test below
			                // is independent, so a telecom carrying both kinds of use is written
			                // to PID.13 and to PID.14.
			                if ((tel.getUse().contains("H") || tel.getUse().contains(
			                  "HP") || tel.getUse().contains(
			                  "HV")) && tel.getValue() != null)
			                  if (tel.getValue().startsWith("tel:")) {
			                    // Drops the four-character "tel:" prefix, so "tel:555-0100" yields
			                    // "555-0100".
			                    String phoneNumber = tel.getValue().substring(4, tel
			                        .getValue().length());
			                    // Splitting into parts happens only when the configuration enables
			                    // multiple telecom fields and the number contains a hyphen.
			                    // Otherwise the whole number goes to @PID.13.1.
			                    if (mapperConfiguration.isUseMultipleTelecomFields() && 
			                      phoneNumber.contains("-")) {
			                      String[] tokens = phoneNumber.split("-");
			                      // String.split discards trailing empty tokens, so "555-" yields
			                      // one token and is written to @PID.13.7 only.
			                      if (tokens.length == 1) {
			                        addQueryParam(qpd, qpd3Index++, "@PID.13.7", 
			                            tokens[0]);
			                      } else if (tokens.length == 2) {
			                        // With two tokens, "555-0100" becomes @PID.13.6=555 and
			                        // @PID.13.7=0100.
			                        addQueryParam(qpd, qpd3Index++, "@PID.13.6", 
			                            tokens[0]);
			                        addQueryParam(qpd, qpd3Index++, "@PID.13.7", 
			                            tokens[1]);
			                      } else {
			                        // With three or more tokens, only the first three are written.
			                        // For example, "1-800-555-0100" gives 13.5=1, 13.6=800 and
			                        // 13.7=555, and "0100" is not written.
			                        addQueryParam(qpd, qpd3Index++, "@PID.13.5", 
			                            tokens[0]);
			                        addQueryParam(qpd, qpd3Index++, "@PID.13.6", 
			                            tokens[1]);
			                        addQueryParam(qpd, qpd3Index++, "@PID.13.7", 
			                            tokens[2]);
			                      } 
			                    } else {
			                      addQueryParam(qpd, qpd3Index++, "@PID.13.1", phoneNumber);
			                    } 
			                  } else if (tel.getValue().startsWith("mailto:")) {
			                    // Drops the seven-character "mailto:" prefix and sends the address
			                    // to @PID.13.4. Values with neither prefix are not written.
			                    addQueryParam(qpd, qpd3Index++, "@PID.13.4", tel.getValue()
			                        .substring(7, tel.getValue().length()));
			                  }  
			                // Work-type uses WP, PUB or DIR repeat the same tel/mailto handling as
			                // above, but with PID.14 paths.
			                if ((tel.getUse().contains("WP") || 
			                  tel.getUse().contains("PUB") || 
			                  tel.getUse().contains("DIR")) && 
			                  tel.getValue() != null)
			                  if (tel.getValue().startsWith("tel:")) {
			                    String phoneNumber = tel.getValue().substring(4, tel
			                        .getValue().length());
			                    if (mapperConfiguration.isUseMultipleTelecomFields() && 
			                      phoneNumber.contains("-")) {
			                      String[] tokens = phoneNumber.split("-");
			                      if (tokens.length == 1) {
			                        addQueryParam(qpd, qpd3Index++, "@PID.14.7", 
			                            tokens[0]);
			                      } else if (tokens.length == 2) {
			                        addQueryParam(qpd, qpd3Index++, "@PID.14.6", 
			                            tokens[0]);
			                        addQueryParam(qpd, qpd3Index++, "@PID.14.7", 
			                            tokens[1]);
			                      } else {
			                        addQueryParam(qpd, qpd3Index++, "@PID.14.5", 
			                            tokens[0]);
			                        addQueryParam(qpd, qpd3Index++, "@PID.14.6", 
			                            tokens[1]);
			                        addQueryParam(qpd, qpd3Index++, "@PID.14.7", 
			                            tokens[2]);
			                      } 
			                    } else {
			                      addQueryParam(qpd, qpd3Index++, "@PID.14.1", phoneNumber);
			                    } 
			                  } else if (tel.getValue().startsWith("mailto:")) {
			                    addQueryParam(qpd, qpd3Index++, "@PID.14.4", tel.getValue()
			                        .substring(7, tel.getValue().length()));
			                  }  
			              } 
			            }
			          }
			        }  
			      // Deceased times are handled like birth times and copied unchanged into
			      // @PID.29.1.
			      if (queryByParameter.getParameterList().getLivingSubjectDeceasedTime() != null)
			        for (PRPAMT201306UV02LivingSubjectDeceasedTime livingSubjectDeceasedTime : queryByParameter
			          .getParameterList().getLivingSubjectDeceasedTime()) {
			          if (livingSubjectDeceasedTime != null)
			            for (IVLTS time : livingSubjectDeceasedTime.getValue()) {
			              if (time.getValue() != null)
			                addQueryParam(qpd, qpd3Index++, "@PID.29.1", time.getValue()); 
			            }  
			        }  
			      if (queryByParameter.getParameterList().getPatientStatusCode() != null)
			        for (PRPAMT201306UV02PatientStatusCode patientStatusCode : queryByParameter
			          .getParameterList().getPatientStatusCode()) {
			          // Only status codes whose code system equals this exact literal are used.
			          // The value sent is "Y" when a code is present and "N" when it is null.
			          if (patientStatusCode != null && 
			            patientStatusCode.getValue() != null && 
			            "2.16.840.1.113883.5.1075".equals(patientStatusCode.getValue().getCodeSystem()))
			            addQueryParam(qpd, qpd3Index++, "@PD1.12", 
			                (patientStatusCode.getValue().getCode() != null) ? "Y" : "N"); 
			        } 
			      // QPD-8 keeps its own zero-based repetition counter, separate from the QPD-3
			      // counter.
			      if (queryByParameter.getParameterList().getOtherIDsScopingOrganization() != null) {
			    	int qpd8Index = 0;
			        for (PRPAMT201306UV02OtherIDsScopingOrganization otherIDsScopingOrganization : queryByParameter
			          .getParameterList().getOtherIDsScopingOrganization()) {
			          if (otherIDsScopingOrganization.getValue() != null) {
			            for (II id : otherIDsScopingOrganization.getValue()) {
			              if (id != null) {
			                // In QPD-8, component 4 holds the authority: subcomponent 1 is the
			                // name, subcomponent 2 the root, and subcomponent 3 is fixed to "ISO"
			                // whenever a root is written.
			                if (id.getAssigningAuthorityName() != null)
			                  Terser.set(qpd, 8, qpd8Index, 4, 1, id
			                      .getAssigningAuthorityName()); 
			                if (id.getRoot() != null) {
			                  Terser.set(qpd, 8, qpd8Index, 4, 2, id.getRoot());
			                  Terser.set(qpd, 8, qpd8Index, 4, 3, "ISO");
			                } 
			                // The counter advances for every non-null identifier, even when it has
			                // neither name nor root, so such an identifier leaves an empty QPD-8
			                // repetition.
			                qpd8Index++;
			              } 
			            }  
			          }
			        } 
			      } 
			    } 
			  } catch (HL7Exception e) {
			    // Callers see only MappingException, and the HL7Exception is kept as its cause.
			    // Values written before the failure stay in the segment.
			    throw new MappingException(e);
			  } 
		  }
	  
	  /**
	   * Builds the identifier query. Each identifier occupies one QPD-3 repetition with its own
	   * components, instead of the name/value pairs used by the demographic query.
	   */
	  public static void convertQPD(Segment qpd, PRPAMT201307UV02QueryByParameter queryByParameter) throws MappingException {
		  try {
			    Terser.set(qpd, 1, 0, 1, 1, "IHE PIX Query");
			    if (queryByParameter.getQueryId() != null &&
			        queryByParameter.getQueryId().getExtension() != null)
			      Terser.set(qpd, 2, 0, 1, 1, queryByParameter.getQueryId().getExtension()); 
			    if (queryByParameter.getParameterList() != null) {
			      if (queryByParameter.getParameterList().getPatientIdentifier() != null) {
			    	// Local repetition counter for QPD-3, starting at zero for each call.
			    	int qpd3Index = 0;
			        for (PRPAMT201307UV02PatientIdentifier patientIdentifier : queryByParameter
			          .getParameterList().getPatientIdentifier()) {
			          if (patientIdentifier != null && 
			            patientIdentifier.getValue() != null)
			            for (II id : patientIdentifier.getValue()) {
			              // Component 1 gets the extension and component 4 subcomponent 1 gets the
			              // authority name. Both are written without a null check, and "ISO" is
			              // added only together with a root.
			              Terser.set(qpd, 3, qpd3Index, 1, 1, id.getExtension());
			              Terser.set(qpd, 3, qpd3Index, 4, 1, id.getAssigningAuthorityName());
			              if (id.getRoot() != null) {
			                Terser.set(qpd, 3, qpd3Index, 4, 2, id.getRoot());
			                Terser.set(qpd, 3, qpd3Index, 4, 3, "ISO");
			              } 
			              // Advances once per identifier, so the n-th identifier across all
			              // patientIdentifier entries lands in repetition n.
			              qpd3Index++;
			            }  
			        } 
			      } 
			      if (queryByParameter.getParameterList().getDataSource() != null) {
			    	// Data sources go into QPD-4 with their own counter starting at zero.
			    	int qpd4Index = 0;
			        for (PRPAMT201307UV02DataSource dataSource : queryByParameter
			          .getParameterList().getDataSource()) {
			          if (dataSource != null && dataSource.getValue() != null) {
			            for (II id : dataSource.getValue()) {
			              // Only the authority part (component 4) is filled for a data source;
			              // component 1 stays empty.
			              Terser.set(qpd, 4, qpd4Index, 4, 1, id.getAssigningAuthorityName());
			              if (id.getRoot() != null) {
			                Terser.set(qpd, 4, qpd4Index, 4, 2, id.getRoot());
			                Terser.set(qpd, 4, qpd4Index, 4, 3, "ISO");
			              } 
			              qpd4Index++;
			            }
			          }
			        } 
			      } 
			    } 
			  } catch (HL7Exception e) {
			    throw new MappingException(e);
			  } 
		  }
	  
	  /**
	   * Delegates to the demographic overload only when the message, its control act process and
	   * its queryByParameter are all non-null. Otherwise it returns without touching the segment.
	   */
	  public static void convertQPD(Segment qpd, PRPAIN201305UV02 msg, MapperConfiguration mapperConfiguration) throws MappingException {
		    if (msg != null)
		      if (msg.getControlActProcess() != null)
		        if (msg.getControlActProcess().getQueryByParameter() != null)
		          convertQPD(qpd, msg.getControlActProcess().getQueryByParameter().getValue(), mapperConfiguration);  
		  }
		  
	  /**
	   * Unwraps this message type the same way and also feeds the demographic overload, using the
	   * same configuration.
	   */
	  public static void convertQPD(Segment qpd, PRPAIN201306UV02 msg, MapperConfiguration mapperConfiguration) throws MappingException {
		    if (msg != null)
		      if (msg.getControlActProcess() != null)
		        if (msg.getControlActProcess().getQueryByParameter() != null)
		          convertQPD(qpd, msg.getControlActProcess().getQueryByParameter().getValue(), mapperConfiguration);  
		  }
	  
	  /**
	   * Unwraps this message type and feeds the identifier overload, which takes no configuration.
	   */
	  public static void convertQPD(Segment qpd, PRPAIN201309UV02 msg) throws MappingException {
		    if (msg != null)
		      if (msg.getControlActProcess() != null)
		        if (msg.getControlActProcess().getQueryByParameter() != null)
		          convertQPD(qpd, msg.getControlActProcess().getQueryByParameter().getValue());  
		  }
	  
	  /**
	   * Same unwrapping as the previous method, delegating to the identifier overload.
	   */
	  public static void convertQPD(Segment qpd, PRPAIN201310UV02 msg) throws MappingException {
		    if (msg != null)
		      if (msg.getControlActProcess() != null)
		        if (msg.getControlActProcess().getQueryByParameter() != null)
		          convertQPD(qpd, msg.getControlActProcess().getQueryByParameter().getValue());  
		  }
	  
	  private static void addQueryParam(Segment qpd, int index, String param, String value) throws HL7Exception {
		    Terser.set(qpd, 3, index, 1, 1, param);
		    Terser.set(qpd, 3, index, 2, 1, value);
		  }
}
