/*
 * Checks that MarshallingUtils can turn a patient built for one web service into the patient type
 * of another by marshalling it with the PDQ supplier context and reading it back with the PIX
 * manager context. After the conversion it compares gender, birth time, list sizes and the id,
 * name and address with the originals. A few parts of the result are first stripped so that only
 * the fields that were set are compared.
 */
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.patient.creators.FindCandidatesResponsePatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;

import jakarta.xml.bind.JAXBElement;

import org.junit.Assert;
import org.junit.Test;

public class MarshallingUtilsTest {

	@Test
	public void testConvert() {
		try {
			// Two arguments select the Message overload, and with null input it must return null
			// rather than throw.
			Assert.assertNull(MarshallingUtils.convert(null, null));
			FindCandidatesResponsePatientCreator creator = new FindCandidatesResponsePatientCreator();
			II nid = IdentifierCreator.createIdentifier("root", "extension");
			PN nname = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
			AD naddr = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			creator.addPatientId(nid);
			creator.addPersonName(nname);
			creator.addPersonAddress(naddr);
			creator.setPersonAdministrativeGender("M");
			creator.setPersonBirthTime("19800101");
			// Marshalling with one service context and unmarshalling with another works only if
			// both types give the same XML structure.
			PRPAMT201301UV02Patient tpat = MarshallingUtils.convert(
					creator.getPatient(), 
					MarshallerProvider.getPdqSupplierMarshaller(),
					MarshallerProvider.getPixManagerUnmarshaller(),
					PRPAMT201301UV02Patient.class
			);
			Assert.assertEquals("M", tpat.getPatientPerson().getValue().getAdministrativeGenderCode().getCode());
			Assert.assertEquals("19800101", tpat.getPatientPerson().getValue().getBirthTime().getValue());
			// Each list must hold exactly one entry, matching the one id, name and address added.
			Assert.assertEquals(1, tpat.getId().size());
			Assert.assertEquals(1, tpat.getPatientPerson().getValue().getName().size());
			Assert.assertEquals(1, tpat.getPatientPerson().getValue().getAddr().size());
			// Compare II, EN, AD
			tpat.getId().get(0).setValue(null);
			// The address is mixed content, so the round trip can bring back plain string entries,
			// such as whitespace from the formatted output, next to the element parts, and only
			// the elements are compared.
			tpat.getPatientPerson().getValue().getAddr().get(0).getContent().removeIf(r -> !(r instanceof JAXBElement));
			Assert.assertTrue(DataTypeComparator.equals(nid, tpat.getId().get(0)));
			// The name list element is cast to EN so the comparator can match it against the PN
			// that was added.
			Assert.assertTrue(DataTypeComparator.equals(nname, (EN) tpat.getPatientPerson().getValue().getName().get(0)));
			Assert.assertTrue(DataTypeComparator.equals(naddr, tpat.getPatientPerson().getValue().getAddr().get(0)));
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
}
