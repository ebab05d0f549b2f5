/*
 * Covers each createIdentifier overload of IdentifierCreator. All-null attributes must give null,
 * the typed forms must give null without a class, and returned objects must have the requested
 * class. Each identifier must match a hand-built II under DataTypeComparator, and several tests
 * then change one attribute and expect the comparison to fail, showing that extension and
 * assigning authority name take part in equality.
 */
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientId;

import org.junit.Assert;
import org.junit.Test;

public class IdentifierCreatorTest {
	@Test
	public void testCreateIdentifierStringString() {
		// The String casts select the two-String overload; a bare pair of nulls would be ambiguous
		// with createIdentifier(II, Class).
		II id = IdentifierCreator.createIdentifier((String)null, (String)null);
		Assert.assertNull(id);
		id = IdentifierCreator.createIdentifier("root", "extension");
		Assert.assertNotNull(id);
		II id2 = new II();
		id2.setRoot("root");
		id2.setExtension("extension");
		Assert.assertTrue(DataTypeComparator.equals(id, id2));
		id2.setExtension("extension2");
		// Changing only the extension must make the identifiers unequal.
		Assert.assertFalse(DataTypeComparator.equals(id, id2));
		id2.setExtension("extension");
		// The created id has no assigning authority name, so adding one to id2 must also break
		// equality.
		id2.setAssigningAuthorityName("assigningAuthorityName");
		Assert.assertFalse(DataTypeComparator.equals(id, id2));
	}
	
	@Test
	public void testCreateIdentifierStringStringString() {
		II id = IdentifierCreator.createIdentifier((String)null, (String)null, (String)null);
		Assert.assertNull(id);
		id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName");
		Assert.assertNotNull(id);
		II id2 = new II();
		id2.setRoot("root");
		id2.setExtension("extension");
		id2.setAssigningAuthorityName("assigningAuthorityName");
		Assert.assertTrue(DataTypeComparator.equals(id, id2));
	}
	
	@Test
	public void testCreateIdentifierStringStringStringBooleanString() {
		// With all five null, displayable is null too, so nothing triggers creation.
		II id = IdentifierCreator.createIdentifier((String)null, (String)null, (String)null, (Boolean)null, (String)null);
		Assert.assertNull(id);
		// The literal true is autoboxed into the Boolean displayable parameter.
		id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", true, "value");
		Assert.assertNotNull(id);
		II id2 = new II();
		id2.setRoot("root");
		id2.setExtension("extension");
		id2.setAssigningAuthorityName("assigningAuthorityName");
		id2.setDisplayable(true);
		id2.setValue("value");
		Assert.assertTrue(DataTypeComparator.equals(id, id2));
		id2.setExtension("extension2");
		Assert.assertFalse(DataTypeComparator.equals(id, id2));
	}
	
	@Test
	public void testCreateIdentifierStringStringStringClassOfT() {
		// The attributes are set but the class is null, so the typed overload must return null.
		II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", null);
		Assert.assertNull(id);
		id = IdentifierCreator.createIdentifier((String)null, (String)null, (String)null, PRPAMT201302UV02PatientId.class);
		Assert.assertNull(id);
		id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", PRPAMT201302UV02PatientId.class);
		Assert.assertNotNull(id);
		// Reflective instantiation must produce the exact requested subclass, not a plain II.
		Assert.assertEquals(id.getClass(), PRPAMT201302UV02PatientId.class);
		PRPAMT201302UV02PatientId id2 = new PRPAMT201302UV02PatientId();
		id2.setRoot("root");
		id2.setExtension("extension");
		id2.setAssigningAuthorityName("assigningAuthorityName");
		Assert.assertTrue(DataTypeComparator.equals(id, id2));
	}
	
	@Test
	public void testCreateIdentifierStringStringStringBooleanStringClassOfT() {
		II id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", true, "value", null);
		Assert.assertNull(id);
		id = IdentifierCreator.createIdentifier((String)null, (String)null, (String)null, null, null, PRPAMT201302UV02PatientId.class);
		Assert.assertNull(id);
		id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", true, "value", PRPAMT201302UV02PatientId.class);
		Assert.assertNotNull(id);
		Assert.assertEquals(id.getClass(), PRPAMT201302UV02PatientId.class);
		PRPAMT201302UV02PatientId id2 = new PRPAMT201302UV02PatientId();
		id2.setRoot("root");
		id2.setExtension("extension");
		id2.setAssigningAuthorityName("assigningAuthorityName");
		id2.setDisplayable(true);
		id2.setValue("value");
		Assert.assertTrue(DataTypeComparator.equals(id, id2));
	}
	
	@Test
	public void testCreateIdentifierIIClassOfT() {
		// Both casts steer the call to the copy overload, and a null source id must give null.
		II id = IdentifierCreator.createIdentifier((II)null, (Class<II>)null);
		Assert.assertNull(id);
		id = IdentifierCreator.createIdentifier("root", "extension", "assigningAuthorityName", true, "value", PRPAMT201302UV02PatientId.class);
		// Copying a PRPAMT201302UV02PatientId into the same type must keep all five attributes, so
		// the copy compares equal to its source.
		II id2 = IdentifierCreator.createIdentifier(id, PRPAMT201302UV02PatientId.class);
		Assert.assertTrue(DataTypeComparator.equals(id, id2));
	}
}
