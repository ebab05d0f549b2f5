/*
 * Checks that an all-null payor is null. It then builds a payor from one identifier, organisation
 * name, address, telecom and contact name. Each list must hold exactly its one value, compared
 * through DataTypeComparator. The contact name is read back along the nested path invoice payor
 * organization, first contact party, contact person, name list.
 */
package com.lanbelor.hl7v3.datatype.insurance.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT510000UV06Payor;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class PayorCreatorTest {
    @Test
    public void testCreatePayor() {
        COCTMT510000UV06Payor py = PayorCreator.createPayor(null, null, null, null, null);
        Assert.assertNull(py);

        II id = IdentifierCreator.createIdentifier("root", "extension");
        ON name = NameCreator.createName("value", null, ON.class);
        AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
        TEL telecom = new TEL();
        telecom.setValue("emailto:a@b.com");
        EN contactName = NameCreator.createName("family", "given", "middle", "suffix", "prefix", "degree", null, EN.class);

        py = PayorCreator.createPayor(Arrays.asList(id), Arrays.asList(name), Arrays.asList(address), Arrays.asList(telecom), Arrays.asList(contactName));
        // Each list has exactly one entry because each argument is a one-element list from
        // Arrays.asList.
        Assert.assertEquals(1, py.getId().size());
        Assert.assertTrue(DataTypeComparator.equals(id, py.getId().get(0)));
        Assert.assertEquals(1, py.getName().size());
        Assert.assertTrue(DataTypeComparator.equals(name, py.getName().get(0)));
        Assert.assertEquals(1, py.getAddr().size());
        Assert.assertTrue(DataTypeComparator.equals(address, py.getAddr().get(0)));
        Assert.assertEquals(1, py.getTelecom().size());
        Assert.assertTrue(DataTypeComparator.equals(telecom, py.getTelecom().get(0)));
        // Both getValue calls unwrap JAXB elements the creator made through the object factory,
        // and get(0) is the single contact party the creator adds.
        Assert.assertEquals(1, py.getInvoicePayorOrganization().getValue().getContactParty().get(0).getContactPerson().getValue().getName().size());
        Assert.assertTrue(DataTypeComparator.equals(
                contactName,
                py.getInvoicePayorOrganization().getValue().getContactParty().get(0).getContactPerson().getValue().getName().get(0)
        ));
    }
}
