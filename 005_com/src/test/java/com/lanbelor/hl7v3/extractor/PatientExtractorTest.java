/*
 * Unit tests for PatientExtractor that build a patient through RecordAddedPatientCreator, read it
 * back through each extractor and compare the result with what was put in. Each test starts from a
 * fresh creator, first checks the value read from an empty patient (null, zero, an empty list, an
 * empty holder or an exception), then adds one or two values and checks them again. Single fields
 * are compared with assertEquals, while identifiers, names, addresses and telecoms are compared
 * through DataTypeComparator, because the HL7 data types are checked by their contents rather than
 * by object identity. Every call to creator.getPatient() is made after the latest add, so each
 * extraction sees all earlier additions.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordAddedPatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.holders.TelecomHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each test wraps its body in a try that turns any checked or unchecked Exception into Assert.fail
 * with the exception's message, so an extractor that throws is reported as a test failure rather
 * than a test error. AssertionError is an Error and not an Exception, so failed assertions pass
 * through these catch blocks unchanged.
 */
public class PatientExtractorTest {

    @Test
    public void testExtractFirstValidIDext() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    // The inner try must hold only the extraction and Assert.fail. Assert.fail throws
	    // AssertionError, which the catch (Exception) below does not catch, so if the extractor
	    // returns normally the test still fails. Only an Exception thrown by the extractor is
	    // swallowed here.
	    try {
		PatientExtractor.extractFirstValidIDext(creator.getPatient());
		Assert.fail("extractFirstValidIDext should throw an exception");
	    } catch (Exception e) {
		// ignore exception
	    }

	    // addPatientId takes extension, root and authority name in that order, so the expected
	    // value read back is the first argument, "extension".
	    creator.addPatientId("extension", "root", "assigningAuthorityName");
	    Assert.assertEquals("extension", PatientExtractor.extractFirstValidIDext(creator.getPatient()));
	
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }
	
    @Test
    public void testExtractGroupedIDs() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    // DataTypeComparator::equals is passed as the element comparator so that the II values
	    // inside the two lists are compared by content.
	    Assert.assertTrue(DataTypeComparator.equals(new ArrayList<II>(), 
					    PatientExtractor.extractGroupedIDs(creator.getPatient()),
					    DataTypeComparator::equals));

	    II id = IdentifierCreator.createIdentifier("root", "extension");
	    II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
	    creator.addPatientId(id);
	    creator.addPatientId(id2);
		
	    // After two patient IDs the grouped list holds two entries; the size check runs before the
	    // content check so a wrong count is reported on its own.
	    Assert.assertEquals(2, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
	    Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2), 
					    PatientExtractor.extractGroupedIDs(creator.getPatient()),
					    DataTypeComparator::equals));

	    // The IDs added through addPersonOtherIDs also join the grouped result: with two patient
	    // IDs and two other IDs the size becomes 4, and the expected list puts the patient IDs id
	    // and id2 before the other IDs id3 and id4.
	    II id3 = IdentifierCreator.createIdentifier("root3", "extension3");
	    II id4 = IdentifierCreator.createIdentifier("root4", "extension4");
	    creator.addPersonOtherIDs(id3);
	    creator.addPersonOtherIDs(id4);

	    Assert.assertEquals(4, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
	    Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2, id3, id4), 
					    PatientExtractor.extractGroupedIDs(creator.getPatient()),
					    DataTypeComparator::equals));

	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractHL7LastUpdateTime() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractHL7LastUpdateTime(creator.getPatient()));
	    creator.setPatientLastUpdateTime("19800101");
	    Assert.assertEquals("19800101", PatientExtractor.extractHL7LastUpdateTime(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractVIPCode() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractVIPCode(creator.getPatient()));
	    creator.setPatientVIPCode("VIP");
	    Assert.assertEquals("VIP", PatientExtractor.extractVIPCode(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }
    
    @Test
    public void testExtractOtherIDs() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractOtherIDs(creator.getPatient()));

	    II id = IdentifierCreator.createIdentifier("root", "extension");
	    creator.addPersonOtherIDs(id);

	    // With one other ID the list has size 1 and its first element matches the II that was
	    // added.
	    Assert.assertEquals(1, PatientExtractor.extractOtherIDs(creator.getPatient()).size());
	    Assert.assertTrue(DataTypeComparator.equals(id, PatientExtractor.extractOtherIDs(creator.getPatient()).get(0)));

	    II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
	    creator.addPersonOtherIDs(id2);

	    // A second add grows the list to two, and the expected list holds id before id2.
	    Assert.assertEquals(2, PatientExtractor.extractOtherIDs(creator.getPatient()).size());
	    Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id, id2), 
					    PatientExtractor.extractOtherIDs(creator.getPatient()),
					    DataTypeComparator::equals));
	} catch (Exception e) {
		Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testCountPatientNames() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(0, PatientExtractor.countPatientNames(creator.getPatient()));
	    creator.addPersonName("family", "given", "suffix", "prefix");
	    Assert.assertEquals(1, PatientExtractor.countPatientNames(creator.getPatient()));
	    creator.addPersonName("family", "given", "suffix", "prefix");
	    Assert.assertEquals(2, PatientExtractor.countPatientNames(creator.getPatient()));

	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }


    @Test
    public void testExtractPatientName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    // Index 0 on a patient with no names returns null instead of throwing an index error; a
	    // throw here would be caught below and fail the test.
	    Assert.assertEquals(null, PatientExtractor.extractPatientName(creator.getPatient(), 0));
	    // The fifth argument of createName is null in every call in this class, and the last
	    // argument picks the name class, PN for patient names.
	    PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
	    
	    creator.addPersonName(name);

	    Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name), PatientExtractor.extractPatientName(creator.getPatient(), 0)));
	    // With one name stored, index 1 is past the end and reads as null.
	    Assert.assertNull(PatientExtractor.extractPatientName(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractRawPatientName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractRawPatientName(creator.getPatient(), 0));
	    PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
	    PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2", null, PN.class);	    
	    creator.addPersonName(name);
	    creator.addPersonName(name2);

	    // Names are read back by position in the order they were added: index 0 gives name and
	    // index 1 gives name2; with two names stored, index 2 reads as null.
	    Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawPatientName(creator.getPatient(), 0)));
	    Assert.assertTrue(DataTypeComparator.equals(name2, PatientExtractor.extractRawPatientName(creator.getPatient(), 1)));
	    Assert.assertEquals(null, PatientExtractor.extractRawPatientName(creator.getPatient(), 2));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractMotherName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    // Asking for index 0 before any mother name exists must return null.
	    Assert.assertEquals(null, PatientExtractor.extractMotherName(creator.getPatient(), 0));
	    EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
	    
	    creator.addPersonMotherName(name);

	    Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name), PatientExtractor.extractMotherName(creator.getPatient(), 0)));
	    Assert.assertNull(PatientExtractor.extractMotherName(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractRawMotherName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 0));
	    PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
	    PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2", null, PN.class);	    
	    creator.addPersonMotherName(name);
	    creator.addPersonMotherName(name2);

	    // Two mother names come back at indexes 0 and 1 in insertion order, and index 2 reads as
	    // null.
	    Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawMotherName(creator.getPatient(), 0)));
	    Assert.assertTrue(DataTypeComparator.equals(name2, PatientExtractor.extractRawMotherName(creator.getPatient(), 1)));
	    Assert.assertEquals(null, PatientExtractor.extractRawMotherName(creator.getPatient(), 2));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractMotherGivenName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractMotherGivenName(creator.getPatient()));
	    EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);	    
	    creator.addPersonMotherName(name);
	    Assert.assertEquals("given", PatientExtractor.extractMotherGivenName(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractMotherFamilyName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractMotherFamilyName(creator.getPatient()));
	    EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);	    
	    creator.addPersonMotherName(name);
	    Assert.assertEquals("family", PatientExtractor.extractMotherFamilyName(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractFatherName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractFatherName(creator.getPatient(), 0));
	    EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
	    
	    creator.addPersonFatherName(name);

	    Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name), PatientExtractor.extractFatherName(creator.getPatient(), 0)));
	    Assert.assertNull(PatientExtractor.extractFatherName(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractRawFatherName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 0));
	    PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
	    PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2", null, PN.class);	    
	    creator.addPersonFatherName(name);
	    creator.addPersonFatherName(name2);

	    // Index 0 gives the first name added and index 1 the second; index 2, one past the last,
	    // reads as null.
	    Assert.assertTrue(DataTypeComparator.equals(name, PatientExtractor.extractRawFatherName(creator.getPatient(), 0)));
	    Assert.assertTrue(DataTypeComparator.equals(name2, PatientExtractor.extractRawFatherName(creator.getPatient(), 1)));
	    Assert.assertEquals(null, PatientExtractor.extractRawFatherName(creator.getPatient(), 2));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractFatherGivenName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractFatherGivenName(creator.getPatient()));
	    EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);	    
	    creator.addPersonFatherName(name);
	    Assert.assertEquals("given", PatientExtractor.extractFatherGivenName(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractFatherFamilyName() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractFatherFamilyName(creator.getPatient()));
	    EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);	    
	    creator.addPersonFatherName(name);
	    Assert.assertEquals("family", PatientExtractor.extractFatherFamilyName(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractPatientAddress() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractPatientAddress(creator.getPatient(), 0));
	    
	    // createAddress takes street line, city, state, postal code and country, in that order.
	    AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
	    creator.addPersonAddress(address);

	    Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address), PatientExtractor.extractPatientAddress(creator.getPatient(), 0)));	    

	    AD address2 = AddressCreator.createAddress("streetAddressLine1", "city1", "state1", "postalCode1", "country1");
	    creator.addPersonAddress(address2);
	    // The second address is found at index 1, so addresses keep the order they were added in;
	    // index 2 then reads as null.
	    Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address2), PatientExtractor.extractPatientAddress(creator.getPatient(), 1)));	    

	    Assert.assertEquals(null, PatientExtractor.extractPatientAddress(creator.getPatient(), 2));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testCountAddresses() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(0, PatientExtractor.countAddresses(creator.getPatient()));
	    AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
	    creator.addPersonAddress(address);
	    Assert.assertEquals(1, PatientExtractor.countAddresses(creator.getPatient()));
	    
	    AD address2 = AddressCreator.createAddress("streetAddressLine1", "city1", "state1", "postalCode1", "country1");
	    creator.addPersonAddress(address2);
	    Assert.assertEquals(2, PatientExtractor.countAddresses(creator.getPatient()));	    
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractHL7BirthTime() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractHL7BirthTime(creator.getPatient()));
	    creator.setPersonBirthTime("19800101");
	    Assert.assertEquals("19800101", PatientExtractor.extractHL7BirthTime(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractMultipleBirthOrderNumber() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractMultipleBirthOrderNumber(creator.getPatient()));
	    // Order 2 is stored through the creator and must read back as the value 2.
	    creator.setPersonMultipleBirthOrder(2);
	    Assert.assertEquals(new Integer(2), PatientExtractor.extractMultipleBirthOrderNumber(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractMultipleBirthInd() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractMultipleBirthInd(creator.getPatient()));
	    creator.setPersonMultipleBirthInd(true);
	    Assert.assertEquals(true, PatientExtractor.extractMultipleBirthInd(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractBirthCity() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractBirthCity(creator.getPatient()));
	    creator.addPersonBirthPlaceCity("city");
	    Assert.assertEquals("city", PatientExtractor.extractBirthCity(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractHL7DeceasedTime() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    // This test reads and writes the deceased time, null until set like the birth time.
	    Assert.assertEquals(null, PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
	    creator.setPersonDeceasedTime("19800101");
	    Assert.assertEquals("19800101", PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    /**
     * The deceased indicator reads as null before it is set and true after
     * setPersonDeceasedInd(true).
     */
    @Test
    public void testExtractDeceasedInd() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractDeceasedInd(creator.getPatient()));
	    creator.setPersonDeceasedInd(true);
	    Assert.assertEquals(true, PatientExtractor.extractDeceasedInd(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractAdministrativeGenderCode() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

	    Assert.assertEquals(null, PatientExtractor.extractAdministrativeGenderCode(creator.getPatient()));
	    creator.setPersonAdministrativeGender("M");
	    Assert.assertEquals("M", PatientExtractor.extractAdministrativeGenderCode(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractReligiousAffiliationCode() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractReligiousAffiliationCode(creator.getPatient()));
	    creator.setPersonReligion("AAAAA");
	    Assert.assertEquals("AAAAA", PatientExtractor.extractReligiousAffiliationCode(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractEducationLevelCode() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractEducationLevelCode(creator.getPatient()));
	    creator.setPersonEducationLevel("AAAAA");
	    Assert.assertEquals("AAAAA", PatientExtractor.extractEducationLevelCode(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractMaritalStatusCode() {
    	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractMaritalStatusCode(creator.getPatient()));
	    creator.setPersonMaritalStatus("S");
	    Assert.assertEquals("S", PatientExtractor.extractMaritalStatusCode(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractLivingArrangementCode() {
    	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractLivingArrangementCode(creator.getPatient()));
	    creator.setPersonLivingArrangement("BBBBBB");
	    Assert.assertEquals("BBBBBB", PatientExtractor.extractLivingArrangementCode(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testCountRaceCodes() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(0, PatientExtractor.countRaceCodes(creator.getPatient()));
	    creator.addPersonRace("CCCC");
	    Assert.assertEquals(1, PatientExtractor.countRaceCodes(creator.getPatient()));
	    creator.addPersonRace("DDDDD");
	    Assert.assertEquals(2, PatientExtractor.countRaceCodes(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractRaceCode() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractRaceCode(creator.getPatient(), 0));

	    creator.addPersonRace("BBBBBB");
	    Assert.assertEquals("BBBBBB", PatientExtractor.extractRaceCode(creator.getPatient(), 0));

	    creator.addPersonRace("CEEEEEE");
	    Assert.assertEquals("CEEEEEE", PatientExtractor.extractRaceCode(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testCountEthnicGroupCodes() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(0, PatientExtractor.countEthnicGroupCodes(creator.getPatient()));
	    creator.addPersonEthnicGroup("CCCC");
	    Assert.assertEquals(1, PatientExtractor.countEthnicGroupCodes(creator.getPatient()));
	    creator.addPersonEthnicGroup("DDDDD");
	    Assert.assertEquals(2, PatientExtractor.countEthnicGroupCodes(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractEthnicGroupCode() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractEthnicGroupCode(creator.getPatient(), 0));

	    creator.addPersonEthnicGroup("BBBBBB");
	    Assert.assertEquals("BBBBBB", PatientExtractor.extractEthnicGroupCode(creator.getPatient(), 0));

	    creator.addPersonEthnicGroup("CEEEEEE");
	    Assert.assertEquals("CEEEEEE", PatientExtractor.extractEthnicGroupCode(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testCountDisabilityCodes() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(0, PatientExtractor.countDisabilityCodes(creator.getPatient()));
	    creator.addPersonDisabilityCode("CCCC");
	    Assert.assertEquals(1, PatientExtractor.countDisabilityCodes(creator.getPatient()));
	    creator.addPersonDisabilityCode("DDDDD");
	    Assert.assertEquals(2, PatientExtractor.countDisabilityCodes(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractDisabilityCode() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractDisabilityCode(creator.getPatient(), 0));

	    creator.addPersonDisabilityCode("BBBBBB");
	    Assert.assertEquals("BBBBBB", PatientExtractor.extractDisabilityCode(creator.getPatient(), 0));

	    creator.addPersonDisabilityCode("CEEEEEE");
	    Assert.assertEquals("CEEEEEE", PatientExtractor.extractDisabilityCode(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testCountCitizenships() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(0, PatientExtractor.countCitizenships(creator.getPatient()));
	    creator.addPersonCitizenship("CCCC");
	    Assert.assertEquals(1, PatientExtractor.countCitizenships(creator.getPatient()));
	    creator.addPersonCitizenship("DDDDD");
	    Assert.assertEquals(2, PatientExtractor.countCitizenships(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractCitizenship() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractCitizenship(creator.getPatient(), 0));

	    creator.addPersonCitizenship("BBBBBB");
	    Assert.assertEquals("BBBBBB", PatientExtractor.extractCitizenship(creator.getPatient(), 0));

	    creator.addPersonCitizenship("CEEEEEE");
	    Assert.assertEquals("CEEEEEE", PatientExtractor.extractCitizenship(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testCountMemberships() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(0, PatientExtractor.countMemberships(creator.getPatient()));
	    creator.addPersonMembership("CCCC", "classCode");
	    Assert.assertEquals(1, PatientExtractor.countMemberships(creator.getPatient()));
	    creator.addPersonMembership("DDDDDDD", "classCode");
	    Assert.assertEquals(2, PatientExtractor.countMemberships(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractMembershipPatientInt() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractMembership(creator.getPatient(), 0));
	    creator.addPersonMembership("CCCC", "classCode");
	    Assert.assertEquals("CCCC", PatientExtractor.extractMembership(creator.getPatient(), 0));
	    creator.addPersonMembership("DDDDDDD", "classCode");
	    Assert.assertEquals("DDDDDDD", PatientExtractor.extractMembership(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }


    @Test
    public void testExtractMembershipPatientString() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractMembership(creator.getPatient(), 0));
	    creator.addPersonMembership("CCCC", "CEEEEEE");
	    Assert.assertEquals("CCCC", PatientExtractor.extractMembership(creator.getPatient(), "CEEEEEE"));
	    creator.addPersonMembership("DDDDDDD", "BEEEEEE");
	    Assert.assertEquals("DDDDDDD", PatientExtractor.extractMembership(creator.getPatient(), "BEEEEEE"));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractLanguageCommunication() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractLanguageCommunication(creator.getPatient(), 0));
	    creator.addPersonLanguage("CCCC");
	    Assert.assertEquals("CCCC", PatientExtractor.extractLanguageCommunication(creator.getPatient(), 0));
	    creator.addPersonLanguage("DDDDDDD");
	    Assert.assertEquals("DDDDDDD", PatientExtractor.extractLanguageCommunication(creator.getPatient(), 1));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractOrganDonorInd() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertEquals(null, PatientExtractor.extractOrganDonorInd(creator.getPatient()));
	    creator.setOrganDonorInd(true);
	    Assert.assertEquals(true, PatientExtractor.extractOrganDonorInd(creator.getPatient()));
	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }

    @Test
    public void testExtractTelecom() {
	try {
	    RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
	    Assert.assertTrue(DataTypeComparator.equals(new TelecomHolder(new ArrayList<>()),
		PatientExtractor.extractTelecom(creator.getPatient())));
  
	    // Telecom values are set straight on a new TEL; the test only needs two distinct values to
	    // check that both are kept.
	    TEL tel = new TEL();
	    tel.setValue("emailto:a@b.com");
	    creator.addPersonTelecom(tel);

	    TEL tel2 = new TEL();
	    tel2.setValue("tel:09090909009");
	    creator.addPersonTelecom(tel2);

	    // After two adds the holder must contain tel and tel2, matching a holder built from the
	    // list of both.
	    Assert.assertTrue(DataTypeComparator.equals(new TelecomHolder(Arrays.asList(tel, tel2)),
		PatientExtractor.extractTelecom(creator.getPatient())));

	} catch (Exception e) {
	    Assert.fail(e.getMessage());
	}
    }
}
