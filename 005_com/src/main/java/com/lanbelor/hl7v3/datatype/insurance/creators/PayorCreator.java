/*
 * Builds a payor role with class PAYOR from identifier, organisation name, address, telecom and
 * contact-name lists, returning null when every list is null or empty. The first four lists go
 * straight into the payor's matching lists through CommandUtils. Contact names take a longer path:
 * they are added to a person, which becomes the contact person of a contact party. That contact
 * party is added to an organization, which is set as the payor's invoice payor organization. The
 * JAXB wrappers come from the shared object factory.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT150000UV02ContactParty;
import com.lanbelor.hl7v3.ws.common.COCTMT150000UV02Organization;
import com.lanbelor.hl7v3.ws.common.COCTMT150000UV02Person;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Payor;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.XRoleClassCoverageInvoice;

import java.util.List;

public class PayorCreator {
    public static COCTMT510000UV06Payor createPayor(List<II> id,
                                                    List<ON> name,
                                                    List<AD> address,
                                                    List<TEL> telecom,
                                                    List<EN> contactName) {
        COCTMT510000UV06Payor ret = null;
        // A non-empty contact-name list alone is enough to build a payor, even when the other four
        // lists are empty.
        if ((id != null && id.size() > 0)
                || (name != null && name.size() > 0)
                || (address != null && address.size() > 0)
                || (contactName != null && contactName.size() > 0)
                || (telecom != null && telecom.size() > 0)) {

            ret = new COCTMT510000UV06Payor();
            ret.getClassCode().add(XRoleClassCoverageInvoice.PAYOR.name());
            CommandUtils.addListIfNotNull(ret.getId(), id);
            CommandUtils.addListIfNotNull(ret.getName(), name);
            CommandUtils.addListIfNotNull(ret.getAddr(), address);
            CommandUtils.addListIfNotNull(ret.getTelecom(), telecom);
            // With no contact names the invoice payor organization stays unset. With one name the
            // nesting is payor, organization, one contact party, and one person holding that name.
            if (contactName != null && contactName.size() > 0) {
                COCTMT150000UV02Person person = new COCTMT150000UV02Person();
                person.getName().addAll(contactName);

                COCTMT150000UV02ContactParty contactParty = new COCTMT150000UV02ContactParty();
                contactParty.setContactPerson(
                        ObjectFactories.pixmanagerObjectFactory.createCOCTMT150000UV02ContactPartyContactPerson(person)
                );

                COCTMT150000UV02Organization organization = new COCTMT150000UV02Organization();
                organization.getContactParty().add(contactParty);

                ret.setInvoicePayorOrganization(
                        ObjectFactories.pixmanagerObjectFactory.createCOCTMT510000UV06PayorInvoicePayorOrganization(organization)
                );
            }
        }

        return ret;
    }
}
