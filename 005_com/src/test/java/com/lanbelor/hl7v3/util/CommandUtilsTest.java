/*
 * Checks the CommandUtils helpers that remove empty identifiers, names and addresses and that add
 * to lists only when values are present. Each purge method is expected to return the number of
 * entries it removed, to return 0 for null input or an empty list, and to keep fully filled
 * entries. Every test catches any exception and turns it into a failure carrying its message, so a
 * throw counts as a failure and is not reported as an error.
 */
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordAddedPatientCreator;
import com.lanbelor.hl7v3.pam.encounter.creator.InpatientEncounterStartedEventCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT050001UV01Patient;
import com.lanbelor.hl7v3.ws.common.COMTMT001103UV01ActGenericStatus;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02EncounterEvent;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class CommandUtilsTest {
	
	@Test
	public void testCurrentTime() {
		// Only checks that a value is returned, not its format or that it is close to the clock.
		Assert.assertNotNull(CommandUtils.currentTime());
	}
	
	@Test
	public void testPurgeEmptyIDsPatient() {
		try {
			// The cast picks the Patient overload of the method, and null must give 0 rather than
			// a NullPointerException.
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs((Patient) null));
			RecordAddedPatientCreator pc = new RecordAddedPatientCreator();
			// A freshly built patient has no ids, so nothing can be removed.
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs(pc.getPatient()));
			// Add some ids
			pc.addPatientId("extension", "root", "assigningAuthorityName");
			pc.addPatientId(null, "root", "assigningAuthorityName");						// empty
			pc.addPatientId(null, "root", "assigningAuthorityName");						// empty
			pc.addPersonOtherIDs(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			// One filled id and three marked empty give 3, so the count has to take in both the
			// patient ids and the one added through the person's other ids.
			Assert.assertEquals(3, CommandUtils.purgeEmptyIDs(pc.getPatient()));
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testPurgeEmptyIDsEncounterEvent() {
		try {
			// A null event must give 0 instead of throwing.
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs((EncounterEvent) null));
			InpatientEncounterStartedEventCreator ec = new InpatientEncounterStartedEventCreator();
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs(ec.getEncounterEvent()));
			ec.addEncounterId(IdentifierCreator.createIdentifier("extension", "root", "assigningAuthorityName"));
			ec.addEncounterId(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			ec.addEncounterId(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			// Of three ids, one filled and two empty, only the two empty ones are removed, giving
			// 2.
			Assert.assertEquals(2, CommandUtils.purgeEmptyIDs(ec.getEncounterEvent()));
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testPurgeEmptyIDsCOMTMT001103UV01ActGenericStatus() {
		try {
			// The cast selects the overload for this status type, and null must give 0.
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs((COMTMT001103UV01ActGenericStatus) null));
			COMTMT001103UV01ActGenericStatus status = new COMTMT001103UV01ActGenericStatus();
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs(status));
			status.getId().add(IdentifierCreator.createIdentifier("extension", "root", "assigningAuthorityName"));
			status.getId().add(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			status.getId().add(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			// Same pattern as the encounter test: one filled id kept, two empty ids dropped, count
			// 2.
			Assert.assertEquals(2, CommandUtils.purgeEmptyIDs(status));
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testPurgeEmptyIDsPRPAMT302011UV02EncounterEvent() {
		try {
			// The cast selects the overload for this encounter type, and null must give 0.
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs((PRPAMT302011UV02EncounterEvent) null));
			PRPAMT302011UV02EncounterEvent event = new PRPAMT302011UV02EncounterEvent();
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs(event));
			event.getId().add(IdentifierCreator.createIdentifier("extension", "root", "assigningAuthorityName"));
			event.getId().add(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			event.getId().add(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			// One filled id is kept and the two empty ones are dropped, so 2 is expected.
			Assert.assertEquals(2, CommandUtils.purgeEmptyIDs(event));
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testPurgeEmptyIDsCOCTMT050001UV01Patient() {
		try {
			// Passing null here still has to return 0 before the bare patient is tried.
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs((Patient) null));
			COCTMT050001UV01Patient patient = new COCTMT050001UV01Patient();
			Assert.assertEquals(0, CommandUtils.purgeEmptyIDs(patient));
			patient.getId().add(IdentifierCreator.createIdentifier("extension", "root", "assigningAuthorityName"));
			patient.getId().add(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			patient.getId().add(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));	// empty
			// Three ids on the bare patient: the filled one is kept and the two empty ones are
			// dropped, giving 2.
			Assert.assertEquals(2, CommandUtils.purgeEmptyIDs(patient));
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testPurgeEmptyNames() {
		try {
			// A null list must give 0, not a NullPointerException.
			Assert.assertEquals(0, CommandUtils.purgeEmptyNames(null));
			List<EN> names = new ArrayList<>();
			Assert.assertEquals(0, CommandUtils.purgeEmptyNames(names));
			names.add(NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class));
			names.add(NameCreator.createName(null, null, "suffix", "prefix", null, EN.class));
			names.add(NameCreator.createName(null, null, null, null, null, EN.class));
			names.add(new EN());
			// Trace of the four names: the one with family and given is kept, the one with only
			// suffix and prefix is also kept, and the all-null one and the bare EN are both
			// removed, giving 2.
			Assert.assertEquals(2, CommandUtils.purgeEmptyNames(names));
		}
		catch (Exception e) {
			// The stack trace is printed as well because the failure message alone may be null.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testPurgeEmptyAddresses() {
		try {
			Assert.assertEquals(0, CommandUtils.purgeEmptyAddresses((List<AD>) null));
			List<AD> addresses = new ArrayList<>();
			Assert.assertEquals(0, CommandUtils.purgeEmptyAddresses(addresses));
			addresses.add(AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country"));
			addresses.add(AddressCreator.createAddress(null, null, null, null, null));	// empty
			addresses.add(new AD());
			// The fully filled address is kept, while the one built from all nulls and the bare AD
			// are removed, giving 2.
			Assert.assertEquals(2, CommandUtils.purgeEmptyAddresses(addresses));
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	

	@Test
	public void testPurgeQueryEmptyIDs() {
		try {
			// Both null and an empty list must give 0.
			Assert.assertEquals(0, CommandUtils.purgeQueryEmptyIDs(null));
			Assert.assertEquals(0, CommandUtils.purgeQueryEmptyIDs(new ArrayList<II>()));
			List<II> ids = new ArrayList<>();
			ids.add(IdentifierCreator.createIdentifier("extension", "root", "assigningAuthorityName"));
			ids.add(IdentifierCreator.createIdentifier("root", null, "assigningAuthorityName"));
			ids.add(IdentifierCreator.createIdentifier(null, null, "assigningAuthorityName"));
			ids.add(IdentifierCreator.createIdentifier(null, null, null));
			ids.add(new II());
			// Five entries with less and less content, of which the query purge is expected to
			// drop exactly two, so three of them still count as usable for a query.
			Assert.assertEquals(2, CommandUtils.purgeQueryEmptyIDs(ids));		
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddIfNotNull() {
		List<II> ids = new ArrayList<>();
		try {
			// A null list, a null element or both must be ignored without throwing, and the list
			// must stay empty.
			CommandUtils.addIfNotNull(null, null);
			CommandUtils.addIfNotNull(null, new II());
			CommandUtils.addIfNotNull(ids, null);
			Assert.assertEquals(0, ids.size());
			// Only a non-null element added to a non-null list is added, taking the size from 0 to
			// 1.
			CommandUtils.addIfNotNull(ids, new II());
			Assert.assertEquals(1, ids.size());
		}
		catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddListIfNotNull() {
		List<II> ids = new ArrayList<>();
		try {
			// As with the single element case, a null target or a null source list must be skipped
			// quietly.
			CommandUtils.addListIfNotNull(null, null);
			CommandUtils.addListIfNotNull(null, new ArrayList<II>());
			CommandUtils.addListIfNotNull(ids, null);
			Assert.assertEquals(0, ids.size());
			// A one-element list is appended to the target, so the size goes from 0 to 1.
			CommandUtils.addListIfNotNull(ids, Arrays.asList(new II()));
			Assert.assertEquals(1, ids.size());
		}
		catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
