/*
 * Exercises PersonExtractor's read-only accessors against a person that is built up step by step
 * through RecordAddedPatientCreator. Each test starts from a fresh creator and checks the
 * extractor's answer on the empty person. It then adds one or two values through the creator and
 * reads the person again to check counts, lookups by position, and the null returned past the last
 * entry. Identifiers, names, addresses and telecoms are compared with DataTypeComparator, while
 * plain codes, flags and time strings are compared directly with assertEquals.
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
import com.lanbelor.hl7v3.ws.interfaces.Person;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * No fields are declared, so each test works only on the creator it builds itself and depends on
 * no other test's additions.
 */
public class PersonExtractorTest {

    /**
     * Other identifiers come back as a list that is null, not empty, before any is added. After
     * id1 and then id2 are added, the list grows from one entry to two.
     */
    @Test
    public void testExtractOtherIDs() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            // The person is fetched from the creator again on every call rather than kept in a
            // local, so each assertion sees whatever the preceding add calls left on the patient.
            Assert.assertEquals(null, PersonExtractor.extractOtherIDs(((Person) rapc.getPatient().getPatientPerson().getValue())));
            II id1 = IdentifierCreator.createIdentifier("root", "extension");
            rapc.addPersonOtherIDs(id1);
            Assert.assertEquals(1, PersonExtractor.extractOtherIDs(((Person) rapc.getPatient().getPatientPerson().getValue())).size());
            // The single returned entry must match id1, built from root "root" and extension
            // "extension", under DataTypeComparator rather than Object.equals.
            Assert.assertTrue(DataTypeComparator.equals(id1, PersonExtractor.extractOtherIDs(((Person) rapc.getPatient().getPatientPerson().getValue())).get(0)));
            II id2 = IdentifierCreator.createIdentifier("root2", "extension2");
            rapc.addPersonOtherIDs(id2);
            Assert.assertEquals(2, PersonExtractor.extractOtherIDs(((Person) rapc.getPatient().getPatientPerson().getValue())).size());
            // The three-argument comparator form compares two lists, using
            // DataTypeComparator::equals as the element test. The expected list holds id1 then
            // id2, the same order as the add calls.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id1, id2), PersonExtractor.extractOtherIDs(((Person) rapc.getPatient().getPatientPerson().getValue())), DataTypeComparator::equals));
        } catch (Exception ex) {
            // Any exception from the creator or the extractor becomes a test failure that carries
            // only the exception's message. A null message gives a failure with no text.
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The name count follows each addPersonName call, duplicates included. Adding the same family,
     * given, suffix and prefix twice takes the count from 0 to 1 to 2, so identical names are not
     * merged.
     */
    @Test
    public void testCountPatientNames() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(0, PersonExtractor.countPatientNames((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonName("family", "given", "suffix", "prefix");
            Assert.assertEquals(1, PersonExtractor.countPatientNames((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonName("family", "given", "suffix", "prefix");
            Assert.assertEquals(2, PersonExtractor.countPatientNames((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * extractPatientName wraps the stored name in an EntityNameHolder, so the expected value is
     * wrapped the same way before comparing. With one name present, index 1 must yield null rather
     * than throw.
     */
    @Test
    public void testExtractPatientName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            // Before any name is added, index 0 already returns null, so to the caller an empty
            // name list looks the same as an index past the end.
            Assert.assertEquals(null, PersonExtractor.extractPatientName((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
            rapc.addPersonName(name);
            Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name), PersonExtractor.extractPatientName((Person) rapc.getPatient().getPatientPerson().getValue(), 0)));
            Assert.assertNull(PersonExtractor.extractPatientName((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The raw variant returns the PN itself rather than a holder. With name1 then name2 added,
     * index 0 gives name1, index 1 gives name2, and index 2, one past the end, gives null.
     */
    @Test
    public void testExtractRawPatientName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractRawPatientName((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            PN name1 = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
            PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2", null, PN.class);
            rapc.addPersonName(name1);
            rapc.addPersonName(name2);
            Assert.assertTrue(DataTypeComparator.equals(name1, PersonExtractor.extractRawPatientName((Person) rapc.getPatient().getPatientPerson().getValue(), 0)));
            Assert.assertTrue(DataTypeComparator.equals(name2, PersonExtractor.extractRawPatientName((Person) rapc.getPatient().getPatientPerson().getValue(), 1)));
            Assert.assertEquals(null, PersonExtractor.extractRawPatientName((Person) rapc.getPatient().getPatientPerson().getValue(), 2));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Mother names are added as EN and come back wrapped in an EntityNameHolder. The checks follow
     * the patient-name case: null when empty, the holder at index 0, and null at index 1 once a
     * single name exists.
     */
    @Test
    public void testExtractMotherName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractMotherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
            rapc.addPersonMotherName(name);
            Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name), PersonExtractor.extractMotherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0)));
            Assert.assertNull(PersonExtractor.extractMotherName((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The given-name extractor takes no index and returns a plain string. A mother name built with
     * family "family" and given "given" must yield the second createName argument, and the result
     * is null while no mother name exists.
     */
    @Test
    public void testExtractMotherGivenName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractMotherGivenName((Person) rapc.getPatient().getPatientPerson().getValue()));
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
            rapc.addPersonMotherName(name);
            // Only the given part is returned, not the whole name or the prefix, so the result
            // equals exactly the string passed as the second argument.
            Assert.assertEquals("given", PersonExtractor.extractMotherGivenName((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Uses the same setup as the given-name test but expects the first createName argument.
     * Together the two tests pin which argument position NameCreator treats as family and which as
     * given.
     */
    @Test
    public void testExtractMotherFamilyName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractMotherFamilyName((Person) rapc.getPatient().getPatientPerson().getValue()));
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
            rapc.addPersonMotherName(name);
            Assert.assertEquals("family", PersonExtractor.extractMotherFamilyName((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Here the mother names are built as PN and passed to addPersonMotherName, and the raw
     * extractor returns the stored object for comparison. Two names fill positions 0 and 1, and
     * position 2 returns null.
     */
    @Test
    public void testExtractRawMotherName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractRawMotherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
            PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2", null, PN.class);
            rapc.addPersonMotherName(name);
            rapc.addPersonMotherName(name2);
            Assert.assertTrue(DataTypeComparator.equals(name, PersonExtractor.extractRawMotherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0)));
            Assert.assertTrue(DataTypeComparator.equals(name2, PersonExtractor.extractRawMotherName((Person) rapc.getPatient().getPatientPerson().getValue(), 1)));
            Assert.assertEquals(null, PersonExtractor.extractRawMotherName((Person) rapc.getPatient().getPatientPerson().getValue(), 2));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Father-name extraction mirrors the mother-name case on the father's list. Once one name is
     * present, a holder is expected at index 0 and null at index 1.
     */
    @Test
    public void testExtractFatherName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractFatherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
            rapc.addPersonFatherName(name);
            Assert.assertTrue(DataTypeComparator.equals(new EntityNameHolder(name), PersonExtractor.extractFatherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0)));
            Assert.assertNull(PersonExtractor.extractFatherName((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Reads only the father's given name as a string: null before addPersonFatherName is called,
     * and "given" after one father name is added.
     */
    @Test
    public void testExtractFatherGivenName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractFatherGivenName((Person) rapc.getPatient().getPatientPerson().getValue()));
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
            rapc.addPersonFatherName(name);
            Assert.assertEquals("given", PersonExtractor.extractFatherGivenName((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Reads only the father's family name. A single father name with family "family" must yield
     * exactly that string.
     */
    @Test
    public void testExtractFatherFamilyName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractFatherFamilyName((Person) rapc.getPatient().getPatientPerson().getValue()));
            EN name = NameCreator.createName("family", "given", "suffix", "prefix", null, EN.class);
            rapc.addPersonFatherName(name);
            Assert.assertEquals("family", PersonExtractor.extractFatherFamilyName((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The raw father-name lookup returns the PN objects in insertion order. After two adds, index
     * 2 is one past the end and returns null.
     */
    @Test
    public void testExtractRawFatherName() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractRawFatherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            PN name = NameCreator.createName("family", "given", "suffix", "prefix", null, PN.class);
            PN name2 = NameCreator.createName("family2", "given2", "suffix2", "prefix2", null, PN.class);
            rapc.addPersonFatherName(name);
            rapc.addPersonFatherName(name2);
            Assert.assertTrue(DataTypeComparator.equals(name, PersonExtractor.extractRawFatherName((Person) rapc.getPatient().getPatientPerson().getValue(), 0)));
            Assert.assertTrue(DataTypeComparator.equals(name2, PersonExtractor.extractRawFatherName((Person) rapc.getPatient().getPatientPerson().getValue(), 1)));
            Assert.assertEquals(null, PersonExtractor.extractRawFatherName((Person) rapc.getPatient().getPatientPerson().getValue(), 2));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Addresses come back wrapped in AddressHolder. After two adds, index 1 must match the second
     * address, so addresses keep their insertion order. Index 2 returns null.
     */
    @Test
    public void testExtractPatientAddress() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            // A fresh patient has no address, so even index 0 is out of range and returns null.
            Assert.assertEquals(null, PersonExtractor.extractPatientAddress((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
            rapc.addPersonAddress(address);
            Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address), PersonExtractor.extractPatientAddress((Person) rapc.getPatient().getPatientPerson().getValue(), 0)));
            AD address2 = AddressCreator.createAddress("streetAddressLine1", "city1", "state1", "postalCode1", "country1");
            rapc.addPersonAddress(address2);
            Assert.assertTrue(DataTypeComparator.equals(new AddressHolder(address2), PersonExtractor.extractPatientAddress((Person) rapc.getPatient().getPatientPerson().getValue(), 1)));
            Assert.assertEquals(null, PersonExtractor.extractPatientAddress((Person) rapc.getPatient().getPatientPerson().getValue(), 2));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * countAddresses starts at 0 for a fresh patient and rises by one for each addPersonAddress
     * call: 0, then 1, then 2.
     */
    @Test
    public void testCountAddresses() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(0, PersonExtractor.countAddresses((Person) rapc.getPatient().getPatientPerson().getValue()));
            AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
            rapc.addPersonAddress(address);
            Assert.assertEquals(1, PersonExtractor.countAddresses((Person) rapc.getPatient().getPatientPerson().getValue()));
            AD address2 = AddressCreator.createAddress("streetAddressLine1", "city1", "state1", "postalCode1", "country1");
            rapc.addPersonAddress(address2);
            Assert.assertEquals(2, PersonExtractor.countAddresses((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The birth time comes back as the same HL7 timestamp string that was given to
     * setPersonBirthTime, and equality shows that the string is not reformatted on the way out.
     */
    @Test
    public void testExtractHL7BirthTime() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractHL7BirthTime((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonBirthTime("19800101");
            Assert.assertEquals("19800101", PersonExtractor.extractHL7BirthTime((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The order number is returned boxed, so the unset case can be null. assertEquals compares
     * with Integer.equals, so a separate Integer holding 2 passes.
     */
    @Test
    public void testExtractMultipleBirthOrderNumber() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractMultipleBirthOrderNumber((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonMultipleBirthOrder(2);
            Assert.assertEquals(new Integer(2), PersonExtractor.extractMultipleBirthOrderNumber((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The multiple-birth indicator is a Boolean that stays null until it is set. After
     * setPersonMultipleBirthInd(true), the result must equal Boolean.TRUE.
     */
    @Test
    public void testExtractMultipleBirthInd() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractMultipleBirthInd((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonMultipleBirthInd(true);
            Assert.assertEquals(Boolean.valueOf(true), PersonExtractor.extractMultipleBirthInd((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The birthplace city added through the creator is read back as a plain string. It is null
     * before any city is added.
     */
    @Test
    public void testExtractBirthCity() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractBirthCity((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonBirthPlaceCity("city");
            Assert.assertEquals("city", PersonExtractor.extractBirthCity((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The deceased time behaves like the birth time: null when unset, otherwise the exact string
     * passed to setPersonDeceasedTime.
     */
    @Test
    public void testExtractHL7DeceasedTime() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractHL7DeceasedTime((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonDeceasedTime("19800101");
            Assert.assertEquals("19800101", PersonExtractor.extractHL7DeceasedTime((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The deceased indicator is null on a fresh patient and Boolean.TRUE after
     * setPersonDeceasedInd(true).
     */
    @Test
    public void testExtractDeceasedInd() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractDeceasedInd((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonDeceasedInd(true);
            Assert.assertEquals(Boolean.valueOf(true), PersonExtractor.extractDeceasedInd((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Coded values such as gender come back as just their code string, so "M" set gives "M" read.
     * The result is null when no code is present.
     */
    @Test
    public void testExtractAdministrativeGenderCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractAdministrativeGenderCode((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonAdministrativeGender("M");
            Assert.assertEquals("M", PersonExtractor.extractAdministrativeGenderCode((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The religious affiliation code is returned as the bare code string that was set, and it is
     * null before setPersonReligion is called.
     */
    @Test
    public void testExtractReligiousAffiliationCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractReligiousAffiliationCode((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonReligion("AAAAA");
            Assert.assertEquals("AAAAA", PersonExtractor.extractReligiousAffiliationCode((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The education level code is read back as the set string, and it is null while unset.
     */
    @Test
    public void testExtractEducationLevelCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractEducationLevelCode((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonEducationLevel("AAAAA");
            Assert.assertEquals("AAAAA", PersonExtractor.extractEducationLevelCode((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The marital status code follows the same rule: null when unset, otherwise the code passed to
     * setPersonMaritalStatus, here "S".
     */
    @Test
    public void testExtractMaritalStatusCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractMaritalStatusCode((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonMaritalStatus("S");
            Assert.assertEquals("S", PersonExtractor.extractMaritalStatusCode((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The living arrangement code is returned unchanged, as the six-character code that was set,
     * and it is null before any is set.
     */
    @Test
    public void testExtractLivingArrangementCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractLivingArrangementCode((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setPersonLivingArrangement("BBBBBB");
            Assert.assertEquals("BBBBBB", PersonExtractor.extractLivingArrangementCode((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Race codes are counted once per addPersonRace call: 0, then 1 after "CCCC", then 2 after
     * "DDDDD".
     */
    @Test
    public void testCountRaceCodes() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(0, PersonExtractor.countRaceCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonRace("CCCC");
            Assert.assertEquals(1, PersonExtractor.countRaceCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonRace("DDDDD");
            Assert.assertEquals(2, PersonExtractor.countRaceCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * A positional lookup returns the code string. Index 0 on an empty list returns null, and the
     * second code added is found at index 1.
     */
    @Test
    public void testExtractRaceCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractRaceCode((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonRace("BBBBBB");
            Assert.assertEquals("BBBBBB", PersonExtractor.extractRaceCode((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonRace("CEEEEEE");
            Assert.assertEquals("CEEEEEE", PersonExtractor.extractRaceCode((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Ethnic group codes are counted once per add, rising from 0 to 2 across two calls.
     */
    @Test
    public void testCountEthnicGroupCodes() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(0, PersonExtractor.countEthnicGroupCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonEthnicGroup("CCCC");
            Assert.assertEquals(1, PersonExtractor.countEthnicGroupCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonEthnicGroup("DDDDD");
            Assert.assertEquals(2, PersonExtractor.countEthnicGroupCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The ethnic group lookup by position works like the race lookup: null on an empty list, the
     * first code at index 0, the second at index 1.
     */
    @Test
    public void testExtractEthnicGroupCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractEthnicGroupCode((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonEthnicGroup("BBBBBB");
            Assert.assertEquals("BBBBBB", PersonExtractor.extractEthnicGroupCode((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonEthnicGroup("CEEEEEE");
            Assert.assertEquals("CEEEEEE", PersonExtractor.extractEthnicGroupCode((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Disability codes are counted once per addPersonDisabilityCode call, from 0 up to 2.
     */
    @Test
    public void testCountDisabilityCodes() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(0, PersonExtractor.countDisabilityCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonDisabilityCode("CCCC");
            Assert.assertEquals(1, PersonExtractor.countDisabilityCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonDisabilityCode("DDDDD");
            Assert.assertEquals(2, PersonExtractor.countDisabilityCodes((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The disability code lookup by position returns each added code string at the index that
     * matches its order of addition.
     */
    @Test
    public void testExtractDisabilityCode() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractDisabilityCode((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonDisabilityCode("BBBBBB");
            Assert.assertEquals("BBBBBB", PersonExtractor.extractDisabilityCode((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonDisabilityCode("CEEEEEE");
            Assert.assertEquals("CEEEEEE", PersonExtractor.extractDisabilityCode((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Citizenships are counted once per addPersonCitizenship call, from 0 up to 2.
     */
    @Test
    public void testCountCitizenships() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(0, PersonExtractor.countCitizenships((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonCitizenship("CCCC");
            Assert.assertEquals(1, PersonExtractor.countCitizenships((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonCitizenship("DDDDD");
            Assert.assertEquals(2, PersonExtractor.countCitizenships((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The citizenship lookup by position gives null while none exist, then returns the codes in
     * the order they were added.
     */
    @Test
    public void testExtractCitizenship() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractCitizenship((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonCitizenship("BBBBBB");
            Assert.assertEquals("BBBBBB", PersonExtractor.extractCitizenship((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonCitizenship("CEEEEEE");
            Assert.assertEquals("CEEEEEE", PersonExtractor.extractCitizenship((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Memberships are counted once per add. Both adds here use the same class code "classCode",
     * yet the count still reaches 2, so a repeated class code does not replace an earlier entry.
     */
    @Test
    public void testCountMemberships() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(0, PersonExtractor.countMemberships((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonMembership("CCCC", "classCode");
            Assert.assertEquals(1, PersonExtractor.countMemberships((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.addPersonMembership("DDDDDDD", "classCode");
            Assert.assertEquals(2, PersonExtractor.countMemberships((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The int overload returns the first argument of addPersonMembership for the entry at that
     * position. Both entries share one class code, so only their position tells them apart.
     */
    @Test
    public void testExtractMembershipPersonInt() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractMembership((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonMembership("CCCC", "classCode");
            Assert.assertEquals("CCCC", PersonExtractor.extractMembership((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonMembership("DDDDDDD", "classCode");
            Assert.assertEquals("DDDDDDD", PersonExtractor.extractMembership((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The String overload searches by the second argument given to addPersonMembership and returns
     * the first. Class "CEEEEEE" finds "CCCC", and "BEEEEEE" finds "DDDDDDD" even while the
     * earlier membership is still present.
     */
    @Test
    public void testExtractMembershipPersonString() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            // This empty check uses the int overload at index 0. The String overload is first
            // called only after a membership exists.
            Assert.assertEquals(null, PersonExtractor.extractMembership((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonMembership("CCCC", "CEEEEEE");
            Assert.assertEquals("CCCC", PersonExtractor.extractMembership((Person) rapc.getPatient().getPatientPerson().getValue(), "CEEEEEE"));
            rapc.addPersonMembership("DDDDDDD", "BEEEEEE");
            Assert.assertEquals("DDDDDDD", PersonExtractor.extractMembership((Person) rapc.getPatient().getPatientPerson().getValue(), "BEEEEEE"));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Languages are looked up by position: null at index 0 before any is added, then each code at
     * the index matching its order of addition.
     */
    @Test
    public void testExtractLanguageCommunication() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractLanguageCommunication((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonLanguage("CCCC");
            Assert.assertEquals("CCCC", PersonExtractor.extractLanguageCommunication((Person) rapc.getPatient().getPatientPerson().getValue(), 0));
            rapc.addPersonLanguage("DDDDDDD");
            Assert.assertEquals("DDDDDDD", PersonExtractor.extractLanguageCommunication((Person) rapc.getPatient().getPatientPerson().getValue(), 1));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * The organ donor indicator is null until setOrganDonorInd(true) is called, after which it
     * must equal Boolean.TRUE.
     */
    @Test
    public void testExtractOrganDonorInd() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertEquals(null, PersonExtractor.extractOrganDonorInd((Person) rapc.getPatient().getPatientPerson().getValue()));
            rapc.setOrganDonorInd(true);
            Assert.assertEquals(Boolean.valueOf(true), PersonExtractor.extractOrganDonorInd((Person) rapc.getPatient().getPatientPerson().getValue()));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

    /**
     * Unlike most extractors here, extractTelecom does not return null for a fresh patient. It
     * returns a holder that DataTypeComparator finds equal to one built over an empty list.
     */
    @Test
    public void testExtractTelecom() {
        try {
            RecordAddedPatientCreator rapc = new RecordAddedPatientCreator();
            Assert.assertTrue(DataTypeComparator.equals(new TelecomHolder(new ArrayList<>()), PersonExtractor.extractTelecom((Person) rapc.getPatient().getPatientPerson().getValue())));
            // The TEL objects are built directly rather than through a creator, and only their
            // value is set before they are added.
            TEL tel = new TEL();
            tel.setValue("emailto:a@b.com");
            rapc.addPersonTelecom(tel);
            TEL tel2 = new TEL();
            tel2.setValue("tel:09090909009");
            rapc.addPersonTelecom(tel2);
            // Both telecoms are expected together in a single holder, listed in the order they
            // were added.
            Assert.assertTrue(DataTypeComparator.equals(new TelecomHolder(Arrays.asList(tel, tel2)), PersonExtractor.extractTelecom((Person) rapc.getPatient().getPatientPerson().getValue())));
        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        }
    }

}
