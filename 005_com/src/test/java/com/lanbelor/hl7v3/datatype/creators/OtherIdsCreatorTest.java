/*
 * Checks that createOtherIds returns null for null input. For each of the four OtherIDs classes it
 * handles, it checks that exactly one identifier is stored. It also checks for a scoping
 * organization holding exactly the given id, name and address.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT150002UV01Organization;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201303UV02OtherIDs;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class OtherIdsCreatorTest {

	/**
	 * Each of these classes runs through the same assertions in the loop below.
	 */
	private static final List<Class<? extends OtherIDs>> IMPLEMENTATIONS = Arrays.asList(
			new Class[] {
					PRPAMT201301UV02OtherIDs.class, 
					PRPAMT201302UV02OtherIDs.class,
					PRPAMT201303UV02OtherIDs.class,
					PRPAMT201310UV02OtherIDs.class
			});
	
	@Test
	public void testCreateOtherIds() {
				
		try {
			
			OtherIDs oti = OtherIdsCreator.createOtherIds(null, null, null, null, null);
			Assert.assertNull(oti);
			
			II id = IdentifierCreator.createIdentifier("root", "extension");
			II orgId = IdentifierCreator.createIdentifier("orgRoot", "orgExtension");
			// The organization name is built from a name string only, via the three-argument
			// overload.
			ON orgName = NameCreator.createName("value", null, ON.class);
			AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
			
			for(Class<? extends OtherIDs> clazz : IMPLEMENTATIONS) {
				
				oti = OtherIdsCreator.createOtherIds(id, orgId, orgName, address, clazz);
				Assert.assertEquals(1L, (long)oti.getId().size());
				// The expected id is converted to the class of the stored id, because
				// PRPAMT201302UV02OtherIDs stores its own id subtype rather than the II passed in.
				Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id, ((II)oti.getId().get(0)).getClass()), (II)oti.getId().get(0)));
				Assert.assertEquals(1L, (long)oti.getScopingOrganization().getId().size());
				// The organization id is stored as given, so it is compared without conversion.
				Assert.assertTrue(DataTypeComparator.equals(orgId, oti.getScopingOrganization().getId().get(0)));
				Assert.assertEquals(1L, (long)oti.getScopingOrganization().getName().size());
				Assert.assertTrue(DataTypeComparator.equals(orgName, (EN)oti.getScopingOrganization().getName().get(0)));			
				Assert.assertEquals(1L, (long)((COCTMT150002UV01Organization)oti.getScopingOrganization()).getAddr().size());
				Assert.assertTrue(DataTypeComparator.equals(address, ((COCTMT150002UV01Organization)oti.getScopingOrganization()).getAddr().get(0)));
			}
			
		} catch(Throwable e) {
			// Any Throwable, assertion errors included, ends here and fails the test with its
			// message.
			Assert.fail(e.getMessage());				
		}
	}

}
