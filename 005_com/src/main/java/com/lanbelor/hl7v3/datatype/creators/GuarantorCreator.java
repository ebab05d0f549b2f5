/*
 * Assembles an HL7 v3 guarantor role, with an optional guarantor person, from loose field values.
 * createGuarantor first builds the person through createPerson, then creates the role only if at
 * least one role field or the person exists, and otherwise returns null. Each level fixes its own
 * structural codes (GUAR for the role, PSN and INSTANCE for the person, PRS for the relationship),
 * so callers pass only data.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorLanguage;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorPerson;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorRole;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04PersonalRelationship;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.ParticipationIndirectTarget;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.XDeterminerInstanceKind;
import com.lanbelor.hl7v3.ws.common.XEntityClassPersonOrOrgReceiving;
import com.lanbelor.hl7v3.ws.common.XRoleClassPayeePolicyRelationship;

import java.util.List;

public class GuarantorCreator {
	public static COCTMT670000UV04GuarantorRole createGuarantor(List<II> id, AD address, TEL telecom, String startDate, String endDate, List<II> guarantorPersonId, List<PN> guarantorPersonName, List<CS> guarantorPersonLanguageCode, CS guarantorPersonPersonalRelationshipCode) {
		COCTMT670000UV04GuarantorRole ret = null;
		
		// The person is built first because its presence alone is enough to make a role worth
		// creating.
		COCTMT670000UV04GuarantorPerson guarantorPerson = createPerson(guarantorPersonId, guarantorPersonName, guarantorPersonLanguageCode, guarantorPersonPersonalRelationshipCode);
		
		// Only null counts as absent, so an empty id list still produces a role. For example, a
		// call with just endDate "19210101" gives a role with class GUAR, that time interval and
		// no person.
		if (id != null || address != null || telecom != null || startDate != null || endDate != null || guarantorPerson != null) {
			ret = new COCTMT670000UV04GuarantorRole();
			
			ret.getClassCode().add(ParticipationIndirectTarget.GUAR.name());
			
			CommandUtils.addListIfNotNull(ret.getId(), id);
			
			ret.setAddr(address);
			
			ret.setTelecom(telecom);
			
			// The interval is requested even when both dates are null, and the third argument is
			// always passed as null.
			ret.setEffectiveTime(TimeIntervalCreator.createTimeInterval(startDate, endDate, null));
			
			if (guarantorPerson != null) {
				// The person is wrapped by the shared object factory, so readers reach it through
				// getGuarantorPerson().getValue().
				ret.setGuarantorPerson(ObjectFactories.pixmanagerObjectFactory.createCOCTMT670000UV04GuarantorRoleGuarantorPerson(guarantorPerson));
			}
		}
		
		return ret;
	}
	
	private static COCTMT670000UV04GuarantorPerson createPerson(List<II> id, List<PN> name, List<CS> languageCode, CS personalRelationshipCode) {
		COCTMT670000UV04GuarantorPerson ret = null;
		
		// Returns null when all four inputs are null, which lets createGuarantor leave out the
		// person element.
		if (id != null || name != null || languageCode != null || personalRelationshipCode != null) {
			ret = new COCTMT670000UV04GuarantorPerson();
			
			ret.getClassCode().add(XEntityClassPersonOrOrgReceiving.PSN.name());
			
			ret.setDeterminerCode(XDeterminerInstanceKind.INSTANCE.name());
			
			CommandUtils.addListIfNotNull(ret.getId(), id);
			
			CommandUtils.addListIfNotNull(ret.getName(), name);
			
			if (languageCode != null) {
				// Each code gets its own GuarantorLanguage entry, so two codes produce two entries
				// in input order.
				for (CS code : languageCode) {
					COCTMT670000UV04GuarantorLanguage language = new COCTMT670000UV04GuarantorLanguage();
					language.setLanguageCode(code);
					
					ret.getGuarantorLanguage().add(language);
				}
			}
			
			// The relationship element is added only when a code is given, and its class code is
			// fixed to PRS.
			if (personalRelationshipCode != null) {
				COCTMT670000UV04PersonalRelationship personalRelationship = new COCTMT670000UV04PersonalRelationship();
				personalRelationship.getClassCode().add(XRoleClassPayeePolicyRelationship.PRS.name());
				personalRelationship.setCode(personalRelationshipCode);
				
				ret.setAsPersonalRelationship(personalRelationship);
			}
		}
		
		return ret;
	}
}
