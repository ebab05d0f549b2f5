/*
 * Maps an HL7 v3 patient onto an HL7 v2 PID segment, writing each value that is present into its
 * numbered field through the HAPI Terser or the datatype setter helpers. The first convertPID
 * walks a Patient and its Person. Names are split between fields 5 and 9, relationships feed
 * fields 5, 6 and 21, and demographic codes, dates and flags fill the fields up to 30. Identifiers
 * from the patient and its other IDs are routed by root into 18, 19 or repetitions of 3. The
 * second convertPID pulls the patient out of a PRPAIN201310UV02 message and writes a smaller set:
 * identifiers, citizenship, effective time, provider and name type codes. Both turn HL7Exception
 * into MappingException and take alias, relationship-name and telecom behaviour and the account
 * and SSN roots from the MapperConfiguration.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.model.Structure;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.NameSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.TelecomSetter;
import com.lanbelor.hl7v3.ws.common.COCTMT150003UV03Organization;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Citizen;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.BirthPlace;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;
import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;
import com.lanbelor.hl7v3.ws.interfaces.Member;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;

import java.util.ArrayList;
import java.util.List;

public class PIDConverter {

	/**
	 * Writes nothing when patient is null. Identifiers are only collected while the person is read
	 * and are assigned in one pass near the end, so patient ids always precede the person's other
	 * ids among the repetitions of field 3.
	 */
	public static void convertPID(Segment pid, Patient patient, MapperConfiguration mapperConfiguration) throws MappingException 
	{
		try
		{
			if(patient!=null)
			{
				List<II> ids = new ArrayList<II>();
				if (patient.getId() != null && patient.getId().size()>0)
					ids.addAll(patient.getId());

				if (patient.getPatientPerson() != null)
				{
					// The cast and the calls that follow assume getValue returns a non-null
					// Person.
					Person person = (Person) patient.getPatientPerson().getValue();
					List<EN> aliases = new ArrayList<EN>();
					List<EN> names = new ArrayList<EN>();

					if (person.getName() != null)
					{
						// A name counts as an alias only when its use list holds exactly the
						// single value "A" and alias mapping is enabled. For example, a name with
						// uses [A, L] stays in field 5.
						for (EN en: person.getName())
						{
							//Aliases are set on field 9, others on field 5
							if(en.getUse().size()==1 && en.getUse().get(0).equals("A") && mapperConfiguration.isPatientAliasMappingEnabled())
								aliases.add(en);
							else
								names.add(en);
						}

						// Both lists are passed even when empty, so with alias mapping off, field
						// 9 receives an empty list.
						NameSetter.setNames(pid, 5, names, mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
						NameSetter.setNames(pid, 9, aliases, mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());

					}

					if(person.getPersonalRelationship()!=null && person.getPersonalRelationship().size()>0)
					{
						// If several relationships carry code MTH, the last one in the list is the
						// one used.
						PersonalRelationship motherPersonalRelationship = null;

						for(PersonalRelationship personalRelationship : person.getPersonalRelationship())
							if(personalRelationship.getCode() != null && personalRelationship.getCode().getCode() != null)
							{
								if(personalRelationship.getCode().getCode().equals("MTH"))
								{
									//Mother details are mapped to the corresponding mother fields
									motherPersonalRelationship = personalRelationship;
								}
								else
								{
									//Other names are appended to field 5 (but only if the personal relationship name mapping is activated)
									if(mapperConfiguration.isPersonalRelationshipNameMappingEnabled() && personalRelationship.getRelationshipHolder1() != null && personalRelationship.getRelationshipHolder1().getValue().getName()!= null )
									{
										for(EN en : personalRelationship.getRelationshipHolder1().getValue().getName())
										{
											NameEntity name = NameEntity.convert(en, mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
											name.setContext(personalRelationship.getCode());
											// The repetition index is the current count of field
											// 5, so each relative's name is appended after those
											// set earlier. For example, with two names already
											// present, the new one lands in repetition 2.
											NameSetter.setName(pid, 5, pid.getField(5).length, name);
										}
									}
								}
							}

						// Mother data is applied only after the loop, so ids go to field 21 and
						// names to field 6 from that single relationship.
						if(motherPersonalRelationship!=null && motherPersonalRelationship.getRelationshipHolder1()!=null)
						{
							if(motherPersonalRelationship.getRelationshipHolder1().getValue().getIdentifier()!=null)
								IdentifierSetter.setIds(pid, 21, motherPersonalRelationship.getRelationshipHolder1().getValue().getIdentifier());

							if(motherPersonalRelationship.getRelationshipHolder1().getValue().getName()!=null)
								NameSetter.setNames(pid, 6, motherPersonalRelationship.getRelationshipHolder1().getValue().getName(), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
						}
					}

					//Birthday
					if(person.getBirthTime()!=null)
						Terser.set(pid, 7, 0, 1, 1, person.getBirthTime().getValue());

					//Gender
					if(person.getAdministrativeGenderCode()!=null)
						Terser.set(pid, 8, 0, 1, 1, person.getAdministrativeGenderCode().getCode());

					//Race
					if(person.getRaceCode()!=null)
						CodeSetter.setCodes(pid, 10, person.getRaceCode());

					//Address
					if(person.getAddr()!=null)
						AddressSetter.setAddresses(pid, 11, person.getAddr());

					//Telecom
					if(person.getTelecom()!=null)
						TelecomSetter.setTelecoms(pid, 13, 14, person.getTelecom(), mapperConfiguration.isUseMultipleTelecomFields());

					//Language
					if(person.getLanguageCommunication()!=null && person.getLanguageCommunication().size() > 0 && person.getLanguageCommunication().get(0).getLanguageCode()!=null && person.getLanguageCommunication().get(0).getLanguageCode().getCode()!=null)
						 CodeSetter.setCode(pid, 15, 0, person.getLanguageCommunication().get(0).getLanguageCode());

					//Marital Status
					if(person.getMaritalStatusCode()!=null && person.getMaritalStatusCode().getCode() !=null)
						CodeSetter.setCode(pid, 16, 0, person.getMaritalStatusCode());

					//Religion
					if(person.getReligiousAffiliationCode()!=null && person.getReligiousAffiliationCode().getCode() !=null)
						CodeSetter.setCode(pid, 17, 0, person.getReligiousAffiliationCode());

					//Ethnic Group
					if(person.getEthnicGroupCode()!=null)
						CodeSetter.setCodes(pid, 22, person.getEthnicGroupCode());	
					
					//City of Birth
					if (person.getBirthPlace() != null && person.getBirthPlace().getValue().getAddr() !=null)
					{
						// Only the city of the converted birthplace address is used, in field 23.
						AddressEntity address = AddressEntity.convert(person.getBirthPlace().getValue().getAddr());
						
						if (address != null && address.getCity() != null)
							Terser.set(pid, 23, 0, 1, 1, address.getCity());
					}
					
					//Multiple Birth Indicator
					if (person.getMultipleBirthInd() != null)
						if (person.getMultipleBirthInd().isValue())
							Terser.set(pid, 24, 0, 1, 1,"Y");
						else
							Terser.set(pid, 24, 0, 1, 1,"N");

					//Birth Order
					if (person.getMultipleBirthOrderNumber() != null) {
						// Terser.set arguments are field, repetition, component and subcomponent,
						// here 25, 0, 1 and 1.
						Terser.set(pid, 25, 0, 1, 1, person.getMultipleBirthOrderNumber().getValue());
					}

					//Citizenship
					if (person.getAsCitizen() != null) 
					{

						// i walks every citizen entry while j counts only those written, so
						// skipped entries leave no gaps. For example, entries [no code, FR, DE]
						// put FR in repetition 0 and DE in repetition 1.
						for (int i = 0, j = 0; i < person.getAsCitizen().size(); i++) 
						{
							if (person.getAsCitizen().get(i) != null && person.getAsCitizen().get(i).getPoliticalNation() != null && person.getAsCitizen().get(i).getPoliticalNation().getCode() != null) 
							{
								CodeSetter.setCode(pid, 26, j++, person.getAsCitizen().get(i).getPoliticalNation().getCode());
							}
						}
					}

					//Nationality
					if (person.getAsMember() != null) 
					{
						for (int i = 0; i < person.getAsMember().size(); i++) 
						{
							if (person.getAsMember().get(i) != null && person.getAsMember().get(i).getGroup() != null && "NAT".equalsIgnoreCase(person.getAsMember().get(i).getGroup().getClassCode())&& person.getAsMember().get(i).getGroup().getCode() != null) 
							{
								// Every matching NAT membership writes repetition 0, so when
								// several match, the last one remains in field 28.
								CodeSetter.setCode(pid, 28, 0, person.getAsMember().get(i).getGroup().getCode());
							}
						}
					}

					//Deceased Time
					if (person.getDeceasedTime() != null) {
						Terser.set(pid, 29, 0, 1, 1, person.getDeceasedTime().getValue());
					}

					//Deceased Indicator
					if (person.getDeceasedInd() != null) {
						// A present indicator always yields Y or N. When it is absent, field 30 is
						// left untouched.
						if(person.getDeceasedInd().isValue())
							Terser.set(pid, 30, 0, 1, 1,"Y");
						else
							Terser.set(pid, 30, 0, 1, 1,"N");
					}

					//Other Ids
					if(person.getAsOtherIDs() != null && person.getAsOtherIDs().size()>0)
						for(int i=0;i<person.getAsOtherIDs().size();i++)
							ids.addAll(person.getAsOtherIDs().get(i).getId());
				}

				//Identifiers
				for(int i=0, j=0; i<ids.size();i++)
					//Account Number
					if(mapperConfiguration.getAccountNumberRoot()!=null && mapperConfiguration.getAccountNumberRoot().equals(ids.get(i).getRoot()))
						Terser.set(pid, 18, 0, 1, 1, ids.get(i).getExtension());
					//Social-Security number (SSN)
					else if(mapperConfiguration.getSocialSecurityNumberRoot()!=null && mapperConfiguration.getSocialSecurityNumberRoot().equals(ids.get(i).getRoot()))
						Terser.set(pid, 19, 0, 1, 1, ids.get(i).getExtension());
					//All the other IDs are set in the id fields
					else
					{
						// Only ids that match neither the account root nor the SSN root reach
						// field 3, and j counts only these. For example, [acct, A, ssn, B] gives
						// 18 = acct, 19 = ssn, and A and B in repetitions 0 and 1. Several ids
						// with the account root leave the last extension in field 18.
						IdentifierSetter.setId(pid, 3, j, ids.get(i));
						j++;
					}

				//PID 33
				if(patient.getEffectiveTime()!=null)
					Terser.set(pid, 33, 0, 1, 1, patient.getEffectiveTime().getValue());

				//Provider
				if(patient instanceof PRPAMT201310UV02Patient)
				{
					// Provider data is available only on the PRPAMT201310UV02Patient subtype, so
					// other Patient implementations leave field 34 empty.
					PRPAMT201310UV02Patient pat = (PRPAMT201310UV02Patient)patient;
					if (pat.getProviderOrganization() != null && pat.getProviderOrganization().getValue() != null) {

						//Providers Last Name
						if (pat.getProviderOrganization().getValue().getName() != null && pat.getProviderOrganization().getValue().getName().size() > 0) {
							// Only the first organization name is written, into component 34.1.
							Terser.set(pid, 34, 0, 1, 1, pat.getProviderOrganization().getValue().getName().get(0).getValue());
						}

						//Providers Universal Id + Universal Id type
						if (pat.getProviderOrganization().getValue().getId() != null && pat.getProviderOrganization().getValue().getId().size() > 0 && pat.getProviderOrganization().getValue().getId().get(0).getRoot() != null) {
							// Component 34.3 is set to ISO only together with a root in 34.2, and
							// only the first id is used.
							Terser.set(pid, 34, 0, 2, 1, pat.getProviderOrganization().getValue().getId().get(0).getRoot());
							Terser.set(pid, 34, 0, 3, 1, "ISO");
						}

					}
				}

			}
			return;
		} catch (HL7Exception e) {
			// Every HL7 error from the Terser or the setters reaches callers as a
			// MappingException.
			throw new MappingException(e);
		}

	}
	
	/**
	 * Expects queryResponses[0] to be a Group that contains a PID segment. Only that first
	 * response is filled.
	 */
	public static void convertPID(Structure[] queryResponses, PRPAIN201310UV02 msg, 	MapperConfiguration mapperConfiguration) throws MappingException 
	{
		try{
			// 	extract patient
			PRPAMT201304UV02Patient patient = null;
			try{
				// Any exception along this chain, such as a null link or an empty subject list,
				// leaves patient null, and then the method writes nothing.
				patient   		= msg.getControlActProcess().getSubject().get(0).getRegistrationEvent().getSubject1().getPatient();
			}catch (Exception e){}
			// ** find the PID segment in the GetIdentifiersResponse 
			if (patient != null)
			{
				Segment pid = (Segment) ((Group)queryResponses[0]).get("PID");
				//	extract ids(identifier)
				List<II> ids = new ArrayList<II>();
				// Extractor ids are added first and other IDs after them, which fixes their order
				// in field 3 here as well.
				List<II> patientIds =  GetIdentifiersResponseExtractor.extractPatientIDs(msg);
				if (patientIds!=null)
					ids.addAll(patientIds);
			
				List<PRPAMT201304UV02OtherIDs> asOtherIDs =  GetIdentifiersResponseExtractor.extractPatientOtherIDs(msg);
				if (asOtherIDs != null)
				{
					for ( int i = 0; i < asOtherIDs.size(); i++ ) {
						if (asOtherIDs.get(i) != null) {
							if(asOtherIDs.get(i).getId()!=null)
								ids.addAll(asOtherIDs.get(i).getId());
						}
					}
				}
				//	Person
				if (patient.getPatientPerson() != null) {
					
					// Unlike the first convertPID, only citizenship is read from the person; names
					// and demographics are not written here.
					PRPAMT201304UV02Person person = patient.getPatientPerson().getValue();

					//Citizenship
					if (person.getAsCitizen() != null) {
						for (int i = 0, j = 0; i < person.getAsCitizen().size(); i++) {
							if (person.getAsCitizen().get(i) != null && 
							    person.getAsCitizen().get(i).getPoliticalNation() != null &&
								person.getAsCitizen().get(i).getPoliticalNation().getCode() != null) {
								// j advances only for entries that have a code, giving contiguous
								// repetitions of field 26 as in the first method.
								CodeSetter.setCode(pid, 26, j++,person.getAsCitizen().get(i).getPoliticalNation().getCode());
							}
						}
					}
				}
				
				// Same routing as the first method: account root to 18, SSN root to 19, and the
				// rest to consecutive repetitions of field 3 counted by k.
				for(int i=0, k=0; i<ids.size();i++){
					//	Account Number
					if(mapperConfiguration.getAccountNumberRoot()!=null && mapperConfiguration.getAccountNumberRoot().equals(ids.get(i).getRoot())){
						Terser.set(pid, 18, 0, 1, 1, ids.get(i).getExtension());
					}else if(mapperConfiguration.getSocialSecurityNumberRoot()!=null && mapperConfiguration.getSocialSecurityNumberRoot().equals(ids.get(i).getRoot())){
					//	Social-Security number (SSN)
						Terser.set(pid, 19, 0, 1, 1, ids.get(i).getExtension());
					}else{
						IdentifierSetter.setId(pid, 3, k, ids.get(i));
						k++;
					}
				}				
				
				
				
				//PID 33
				if(patient.getEffectiveTime()!=null)
					Terser.set(pid, 33, 0, 1, 1, patient.getEffectiveTime().getValue());

				//Provider
				if (patient.getProviderOrganization() != null && patient.getProviderOrganization().getValue() != null) {

					//Providers Last Name
					if (patient.getProviderOrganization().getValue().getName() != null && patient.getProviderOrganization().getValue().getName().size() > 0) {
						Terser.set(pid, 34, 0, 1, 1, patient.getProviderOrganization().getValue().getName().get(0).getValue());
					}

					//Providers Universal Id + Universal Id type
					if (patient.getProviderOrganization().getValue().getId() != null && patient.getProviderOrganization().getValue().getId().size() > 0 && patient.getProviderOrganization().getValue().getId().get(0).getRoot() != null) {
						Terser.set(pid, 34, 0, 2, 1, patient.getProviderOrganization().getValue().getId().get(0).getRoot());
						Terser.set(pid, 34, 0, 3, 1, "ISO");
					}
				}
				
				//Patient Name type 
				Terser.set(pid, 5, 0, 7, 1, "");
				// Setting repetition 1 makes field 5 hold at least two repetitions. The first has
				// an empty name type code and the second has S.
				Terser.set(pid, 5, 1, 7, 1, "S");
			}
			
		}catch (HL7Exception e) {
			throw new MappingException(e);
		}
	}
}
