package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.segments.NK1Extractor;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.NameSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.TelecomSetter;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVLanguageCommunication;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVOrganization;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.Person;

/**
 * Writes a patient's V3 contact parties into repeating NK1 segments of the given group.
 */
public class NK1Converter {

	/*
	 * ----------------------------------------------------- * static
	 * converter methods * -----------------------------------------------------
	 */

	public static void convertNK1(final Group msg, final Patient patient, final MapperConfiguration mapperConfiguration) throws HL7Exception {

		// Nothing is written unless the patient, its person and the person's contact party list
		// are all present.
		if (patient != null && patient.getPatientPerson() != null
				&& ((Person) patient.getPatientPerson()
						.getValue()).getContactParty() != null) {
			// i counts only written segments, so skipped entries leave no gaps. For contacts
			// [filled, empty, filled], repetitions 0 and 1 are used, with set IDs 1 and 2.
			int i = 0;

			for (ContactParty contactParty : ((Person) patient.getPatientPerson()
							.getValue()).getContactParty()) {
				// A contact party produces a segment only if it has an address, effective time,
				// organization, person or telecom. A code alone is not enough.
				if (contactParty != null
						&& (contactParty.getAddr() != null
								|| contactParty.getEffectiveTime() != null
								|| contactParty.getContactOrganization() != null
								|| contactParty.getContactPerson() != null || contactParty.getTelecom() != null)) {

					// Because i grows by one from 0, each call asks the group for the next NK1
					// repetition.
					Segment nk1 = (Segment) msg.get("NK1", i);
					convertNK1(nk1, contactParty, mapperConfiguration);
					// NK1-1 holds the 1-based set ID and is written after the contents are mapped.
					Terser.set(nk1, 1, 0, 1, 1, "" + (i + 1));
					i++;

				}
			}
		}
	}

	/**
	 * Maps one contact party into an existing NK1. The low bound of the effective time goes to
	 * NK1-8 and the high bound to NK1-9.
	 */
	public static void convertNK1(final Segment nk1, final ContactParty contactParty, final MapperConfiguration mapperConfiguration) throws HL7Exception {
		 TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(contactParty.getEffectiveTime());
         Terser.set(nk1, 8, 0, 1, 1, timeIntervalHolder.getLow());
         // nk1.9.1 Effective Date/Time
         Terser.set(nk1, 9, 0, 1, 1, timeIntervalHolder.getHigh());

        CodeSetter.setCode(nk1, 7, 0, contactParty.getCode());

        AddressSetter.setAddresses(nk1, 4, contactParty.getAddr());

        // Telecoms are spread over NK1-5 and NK1-6, and the configuration flag decides whether
        // multiple telecom fields are used.
        TelecomSetter.setTelecoms(nk1, 5, 6, contactParty.getTelecom(), mapperConfiguration.isUseMultipleTelecomFields());

        // A contact person takes precedence. The organization is mapped only when no person is
        // present.
        if (contactParty.getContactPerson() != null) {
            convertNK1(nk1, contactParty.getContactPerson().getValue(), mapperConfiguration);
        } else if (contactParty.getContactOrganization() != null) {
            convertNK1(nk1, contactParty.getContactOrganization().getValue(),
            		mapperConfiguration);
        }
    }

    /**
     * Converts the V3 ContactParty Organization element to a NK1 segment.
     *
     * @param nk1
     *            the nk1
     * @param organization
     *                the organization
     * @param mapperConfiguration
     *            the mapper configuration
     * @throws HL7Exception
     *             the HL7 exception
     */
    public static void convertNK1(final Segment nk1, final COCTMT150007UVOrganization organization,
    		final MapperConfiguration mapperConfiguration) throws HL7Exception {
    	 // The organization name fills NK1-2, the same field a person's name uses.
    	 NameSetter.setNames(nk1, 2, organization.getName(), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
        IdentifierSetter.setIds(nk1, 12, organization.getId());

        // the organization's code becomes the job code (NK1-11)
        CodeSetter.setCode(nk1, 11, 0, organization.getCode());

        // if there are associated CONTACT PARTIES
        if (organization.getContactParty() != null && organization.getContactParty().size() > 0) {
            // Only the first contact party of the organization is mapped, and later ones are
            // ignored.
            convertNK1(nk1, organization.getContactParty().get(0), mapperConfiguration);
        }

    }

    /**
     * Converts the V3 ContactParty CONTACT PARTY element to a NK1 segment.
     *
     * @param nk1
     *            the nk1
     * @param contactParty
     *            the ContactParty model class
     * @param mapperConfiguration
     *            the mapper configuration
     * @throws HL7Exception
     *             the HL7 exception
     */
    public static void convertNK1(final Segment nk1, final COCTMT150007UVContactParty contactParty, final MapperConfiguration mapperConfiguration)
            throws HL7Exception {
        // nk1.37: Associated Parties, Identifier
        // nk1.37.1, 4: Social Security Number
        IdentifierSetter.setSSN(nk1, 37, contactParty.getId(), mapperConfiguration.getSocialSecurityNumberRoot(), true);

        // nk1.32: Associated Parties, Address
        AddressSetter.setAddresses(nk1, 32, contactParty.getAddr());

        // nk1.31: Associated Parties, Telecommunication Number
        TelecomSetter.setTelecoms(nk1, 31, contactParty.getTelecom(), mapperConfiguration.isUseMultipleTelecomFields());

        // if there is an associated CONTACT PERSON
        if (contactParty.getContactPerson() != null) {
            // Only the contact person's name is mapped, into NK1-30.
            NameSetter.setNames(nk1, 30, contactParty.getContactPerson().getValue().getName(), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
        }
    }

    public static void convertNK1(final Segment nk1, final COCTMT030207UVPerson person, final MapperConfiguration mapperConfiguration)
            throws HL7Exception {
        // nk1.15: Administrative Gender
        if (person.getAdministrativeGenderCode() != null) {
            Terser.set(nk1, 15, 0, 1, 1, person.getAdministrativeGenderCode().getCode());
        }

        // Birth time
        if (person.getBirthTime() != null) {
            Terser.set(nk1, 16, 0, 1, 1, person.getBirthTime().getValue());
        }

        // nk1: Associated Parties, Contact Person's Language
        if (person.getLanguageCommunication() != null) {
            // i advances only for entries that have a language code, so the written repetitions
            // have no gaps.
            int i = 0;
            for (COCTMT030207UVLanguageCommunication language : person.getLanguageCommunication()) {
                if (language.getLanguageCode() != null) {
                    CodeSetter.setCode(nk1, 20, i, language.getLanguageCode());
                    i++;
                }
            }
        }

        // nk1.32: Associated Parties, Address
        AddressSetter.setAddresses(nk1, 32, person.getAddr());

        // nk1.2: Name
        NameSetter.setNames(nk1, 2, person.getName(), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());

        // nk1.31: Associated Parties, Telecommunication Number
        TelecomSetter.setTelecoms(nk1, 31, person.getTelecom(), mapperConfiguration.isUseMultipleTelecomFields());

        // nk1.37: Associated Parties, Identifier
        // nk1.37.1, 4: Social Security Number
        IdentifierSetter.setSSN(nk1, 37, person.getId(), mapperConfiguration.getSocialSecurityNumberRoot(), true);

    }

}
