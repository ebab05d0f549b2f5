/*
 * Checks GuarantorCreator from end to end. An all-null call must return null, and a fully
 * populated call must carry every input through to the role and its nested person. Each value is
 * compared with DataTypeComparator, and any exception is turned into a test failure carrying its
 * message.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT670000UV04GuarantorRole;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class GuarantorCreatorTest {
	@Test
	public void testCreateGuarantor() {
		try {
			// Nine nulls supply no role fields and no person, so the creator must return null.
			COCTMT670000UV04GuarantorRole gr = GuarantorCreator.createGuarantor(null, null, null, null, null, null, null, null, null);
			Assert.assertNull(gr);
			
			AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			II id = IdentifierCreator.createIdentifier("root", "extension");
			TEL telecom = new TEL();
			telecom.setValue("emailto:a@b.com");
			II personId = IdentifierCreator.createIdentifier("personRoot", "personExtension");
			PN personName = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
			CS languageCode = CodeCreator.createCode("code", "codeSystem", CS.class);
			CS relationshipCode = CodeCreator.createCode("relationshipCode", "relationshipCodeSystem", CS.class);
			// Each list holds exactly one element, so every list on the role and on the person
			// must come back with size 1.
			gr = GuarantorCreator.createGuarantor(Arrays.asList(id), address, telecom, "19200101", "19210101", Arrays.asList(personId), Arrays.asList(personName), Arrays.asList(languageCode), relationshipCode);
			Assert.assertEquals(1, gr.getId().size());
			Assert.assertTrue(DataTypeComparator.equals(id, gr.getId().get(0)));
			Assert.assertTrue(DataTypeComparator.equals(address, gr.getAddr()));
			Assert.assertTrue(DataTypeComparator.equals(telecom, gr.getTelecom()));
			
			
			// TimeIntervalHolder reads back the low and high bounds of the effective time built
			// from the two dates.
			TimeIntervalHolder timeIntervalHolder = new TimeIntervalHolder(gr.getEffectiveTime());
			Assert.assertEquals("19200101", timeIntervalHolder.getLow());
			Assert.assertEquals("19210101", timeIntervalHolder.getHigh());
			
			// The person sits inside a wrapper, so every person check goes through getValue().
			Assert.assertEquals(1, gr.getGuarantorPerson().getValue().getId().size());
			Assert.assertTrue(DataTypeComparator.equals(personId, gr.getGuarantorPerson().getValue().getId().get(0)));
			
			Assert.assertEquals(1, gr.getGuarantorPerson().getValue().getName().size());
			// The stored name is compared as an EN against the PN that was passed in.
			Assert.assertTrue(DataTypeComparator.equals(personName, (EN)gr.getGuarantorPerson().getValue().getName().get(0)));
			
			Assert.assertEquals(1, gr.getGuarantorPerson().getValue().getGuarantorLanguage().size());
			Assert.assertTrue(DataTypeComparator.equals(languageCode, gr.getGuarantorPerson().getValue().getGuarantorLanguage().get(0).getLanguageCode()));
			
			// The relationship code must end up on the personal relationship element, not on the
			// person itself.
			Assert.assertTrue(DataTypeComparator.equals(relationshipCode, gr.getGuarantorPerson().getValue().getAsPersonalRelationship().getCode()));
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
