/*
 * Builds an HL7 v3 contact party of the given class from many optional arguments. Two flags,
 * `organization` and `person`, record whether any argument of each group is non-null. Together
 * with the top-level values, these flags decide whether anything is built at all and which nested
 * parts are created. The top level gets class code CON, an effective time from
 * TimeIntervalCreator, a code, and address and telecom lists. The organization and the contact
 * person are wrapped with the pixmanager factory's PRPAMT201301UV02 element creators. The private
 * `addAll` copies each given list, element by element, into the live lists of the generated
 * objects.
 */
package com.lanbelor.hl7v3.datatype.creators;

import java.util.List;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVLanguageCommunication;
import com.lanbelor.hl7v3.ws.common.COCTMT030207UVPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVOrganization;
import com.lanbelor.hl7v3.ws.common.COCTMT150007UVPerson;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.RoleClassContact;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.interfaces.ContactParty;

/**
 * This class contains static methods for instancing ContactParty
 * implementations quickly and safely
 * 
 */
public class ContactPartyCreator {

	/**
	 * Returns null when clazz is null or when no argument is given. The contact party gets its
	 * period, code, addresses and telecoms; an organization (names, ids, code and its own contact
	 * party with ids, addresses, telecoms and person names) when any of those is given; and a
	 * contact person (ids, names, gender, birth time, addresses, telecoms, language) when any of
	 * those is given. Null lists are skipped.
	 */
	public static <C extends ContactParty> C createContactParty(String startDate, String endDate, CE code,
			List<AD> address, List<TEL> telecom, List<ON> organizationName, List<II> organizationId,
			CE organizationCode, List<II> organizationContactPartyId, List<AD> organizationContactPartyAddress,
			List<TEL> organizationContactPartyTelecom, List<PN> organizationContactPersonName,
			List<II> contactPersonId, List<PN> contactPersonName, CE contactPersonGender,
			String contactPersonBirthTime, List<AD> contactPersonAddress, List<TEL> contactPersonTelecom,
			CE contactPersonLanguage, Class<C> clazz) {
		// A non-null list counts even when empty. For example, `organizationName` as an empty list
		// still produces an ORG/INSTANCE organization with no names.
		boolean organization = organizationName != null || organizationId != null || organizationCode != null
				|| organizationContactPartyId != null || organizationContactPartyAddress != null
				|| organizationContactPartyTelecom != null || organizationContactPersonName != null;
		// `contactPersonBirthTime` counts as soon as it is non-null; no format check is made on
		// it.
		boolean person = contactPersonId != null || contactPersonName != null || contactPersonGender != null
				|| contactPersonBirthTime != null || contactPersonAddress != null || contactPersonTelecom != null
				|| contactPersonLanguage != null;
		C ret = null;
		// For example, only `startDate` given yields a contact party holding just class code CON
		// and the effective time.
		if (clazz != null && (startDate != null || endDate != null || code != null || address != null
				|| telecom != null || organization || person)) {
			try {
				// `clazz` needs an accessible no-argument constructor; reflection failures are
				// rethrown unchecked.
				ret = clazz.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			ret.setClassCode(RoleClassContact.CON);
			// Called on every build, even with both dates null; whatever TimeIntervalCreator
			// returns for those inputs is stored. The third argument is always null here.
			ret.setEffectiveTime(TimeIntervalCreator.createTimeInterval(startDate, endDate, null));
			ret.setCode(code);
			// Elements go into the list returned by the getter, so they end up in `ret` itself.
			addAll(ret.getAddr(), address);
			addAll(ret.getTelecom(), telecom);
			if (organization) {
				COCTMT150007UVOrganization contactOrganization = new COCTMT150007UVOrganization();
				contactOrganization.setClassCode("ORG");
				contactOrganization.setDeterminerCode("INSTANCE");
				addAll(contactOrganization.getName(), organizationName);
				addAll(contactOrganization.getId(), organizationId);
				// Stored even when null, like the top-level code.
				contactOrganization.setCode(organizationCode);
				// Organization name, id or code alone give an organization without a nested
				// contact party.
				if (organizationContactPartyId != null || organizationContactPartyAddress != null
						|| organizationContactPartyTelecom != null || organizationContactPersonName != null) {
					COCTMT150007UVContactParty organizationContactParty = new COCTMT150007UVContactParty();
					organizationContactParty.setClassCode(RoleClassContact.CON);
					addAll(organizationContactParty.getId(), organizationContactPartyId);
					addAll(organizationContactParty.getAddr(), organizationContactPartyAddress);
					addAll(organizationContactParty.getTelecom(), organizationContactPartyTelecom);
					// Ids, addresses or telecoms without person names give a nested contact party
					// with no contact person.
					if (organizationContactPersonName != null) {
						COCTMT150007UVPerson organizationContactPerson = new COCTMT150007UVPerson();
						organizationContactPerson.getClassCode().add("PSN");
						organizationContactPerson.setDeterminerCode("INSTANCE");
						addAll(organizationContactPerson.getName(), organizationContactPersonName);
						organizationContactParty.setContactPerson(ObjectFactories.pixmanagerObjectFactory
								.createCOCTMT150007UVContactPartyContactPerson(organizationContactPerson));
					}
					// One call appends at most one nested contact party to the organization.
					contactOrganization.getContactParty().add(organizationContactParty);
				}
				// The element creator is the PRPAMT201301UV02 one whatever `clazz` is.
				ret.setContactOrganization(ObjectFactories.pixmanagerObjectFactory
						.createPRPAMT201301UV02ContactPartyContactOrganization(contactOrganization));
			}
			if (person) {
				COCTMT030207UVPerson contactPerson = new COCTMT030207UVPerson();
				contactPerson.getClassCode().add("PSN");
				contactPerson.setDeterminerCode("INSTANCE");
				addAll(contactPerson.getId(), contactPersonId);
				addAll(contactPerson.getName(), contactPersonName);
				contactPerson.setAdministrativeGenderCode(contactPersonGender);
				// The string is stored as the TS value exactly as given, so it must already be in
				// the form expected downstream.
				if (contactPersonBirthTime != null) {
					TS birthTime = new TS();
					birthTime.setValue(contactPersonBirthTime);
					contactPerson.setBirthTime(birthTime);
				}
				addAll(contactPerson.getAddr(), contactPersonAddress);
				addAll(contactPerson.getTelecom(), contactPersonTelecom);
				// A single language becomes one LanguageCommunication holding it as language code;
				// nothing else of that entry is set.
				if (contactPersonLanguage != null) {
					COCTMT030207UVLanguageCommunication language = new COCTMT030207UVLanguageCommunication();
					language.setLanguageCode(contactPersonLanguage);
					contactPerson.getLanguageCommunication().add(language);
				}
				// The contact person is wrapped the same way as the organization, with the
				// PRPAMT201301UV02 creator.
				ret.setContactPerson(ObjectFactories.pixmanagerObjectFactory
						.createPRPAMT201301UV02ContactPartyContactPerson(contactPerson));
			}
		}
		return ret;
	}

	/**
	 * A null `values` list leaves the target list unchanged. Each element is handed to
	 * CommandUtils.addIfNotNull rather than added directly, so what happens to null elements is up
	 * to that method.
	 */
	private static <T> void addAll(List<T> list, List<? extends T> values) {
		if (values != null) {
			for (T value : values) {
				CommandUtils.addIfNotNull(list, value);
			}
		}
	}
}
