/*
 * Checks that PIDConverter.convertPID maps an HL7 v2 PID segment into an HL7 v3 patient, once for
 * each v2 version in the supported list. There are three kinds of target: a bare
 * COCTMT050001UV01Patient, a GetIdentifiersResponsePatientCreator and a RecordAddedPatientCreator.
 * JUnit's Parameterized runner builds one test instance per version string. Each test takes the
 * PID segment from a new, empty ADT_A01 message of that version. It fills PID fields with Terser
 * or the v3-to-v2 setters, runs the converter, and compares the result with the inputs through
 * DataTypeComparator or NameEntity. Each test mutates the configuration it gets at its start step
 * by step, so every later step runs under the settings left by the earlier ones.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.configuration.AsOtherIdDomain;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.StreetTag;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.NameSetter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.NameEntity;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.GetIdentifiersResponsePatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordAddedPatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT050001UV01Patient;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.holders.TelecomHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * The runner calls data() for the rows and builds a separate test instance for each row through
 * the constructor, so every test method runs once per version.
 */
@RunWith(Parameterized.class)
public class PIDConverterTest {
    /**
     * Version strings that DefaultModelClassFactory turns into a model package; each entry yields
     * one more run of all three tests.
     */
    private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3", "2.3.1", "2.4", "2.5", "2.5.1", "2.6");
    /**
     * Set only by the constructor and read by every test to choose which version's ADT_A01 class
     * to instantiate.
     */
    private String version;

    /**
     * The name pattern labels each run by its zero-based index and version, for example 2:
     * hl7version=2.4, so a failure shows which version broke.
     */
    @Parameterized.Parameters(name = "{index}: hl7version={0}")
    public static Collection<Object[]> data() {
        List<Object[]> ret = new ArrayList<Object[]>();
        // Each version is wrapped in its own one-element array because the runner passes the array
        // elements as constructor arguments.
        for (String version : SUPPORTED_VERSIONS) {
            ret.add(new Object[] { version});
        }
        return ret;
    }
    
    /**
     * Receives the single value of one row from data().
     */
    public PIDConverterTest(String version) {
        this.version = version;
    }
    
    /**
     * Targets a bare v3 patient. It runs the null-argument check, converts an empty segment, then
     * identifiers from PID-3, PID-18 and PID-19, then account and social security numbers carried
     * as extra PID-3 repetitions.
     */
    @Test
    public void testConvertPIDSegmentCOCTMT050001UV01PatientMapperConfiguration() {

        // Any exception from reflection, HAPI or the converter ends the test through Assert.fail
        // with its message. AssertionError is an Error rather than an Exception, so assertion
        // failures inside the block are not caught here.
        try {
            try {
                // The casts select the patient overload for all-null arguments. Only
                // IllegalArgumentException is expected and caught; any other exception reaches the
                // outer handler.
                PIDConverter.convertPID((Segment)null, (COCTMT050001UV01Patient)null, null);
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e) {
                // expected
            }
            
            // getVersionPackageName gives HAPI's model package for the version, so appending
            // message.ADT_A01 names that version's message class. Instantiating it by reflection
            // yields an empty message.
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
            Message adtMessage = (Message) Class.forName(className).newInstance();
            // get returns the message's PID structure, which is cast to Segment for the converter
            // and for Terser.
            Segment PID = (Segment) adtMessage.get("PID");
            // Both roots are set because the expected account and SSN identifiers below take their
            // roots from these two settings.
            MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();
            mapperConfiguration.setAccountNumberRoot("1.2.3.4.5");
            mapperConfiguration.setSocialSecurityNumberRoot("1.2.3.4.5.6");
            COCTMT050001UV01Patient patient = new COCTMT050001UV01Patient();
            // Converting the still-empty segment must not throw. The same patient object is reused
            // for the next conversion, so the assertion after it also relies on this call having
            // added no identifiers.
            PIDConverter.convertPID(PID, patient, mapperConfiguration);
            
            // All three share the root root1 and differ only in extension and assigning authority
            // name, yet each is expected as a separate identifier.
            II id1 = IdentifierCreator.createIdentifier("root1", "extension1", "assigningAuthorityName1");
            II id2 = IdentifierCreator.createIdentifier("root1", "extension2", "assigningAuthorityName2");
            II id3 = IdentifierCreator.createIdentifier("root1", "extension3", "assigningAuthorityName3");
            II accountNumber = IdentifierCreator.createIdentifier(mapperConfiguration.getAccountNumberRoot(), "accountNumber", null);
            // The SSN has no assigning authority name; PID-19 below receives only its number.
            II SSNNumber = IdentifierCreator.createIdentifier(mapperConfiguration.getSocialSecurityNumberRoot(), "SSN", null);
            
            // Terser.set takes field, repetition, component and subcomponent. Component 1 is the
            // ID number and component 4 the assigning authority, whose subcomponents 1, 2 and 3
            // receive the name, the root and the type ISO.
            Terser.set(PID, 3, 0, 1, 1, id1.getExtension());
            Terser.set(PID, 3, 0, 4, 1, id1.getAssigningAuthorityName());
            Terser.set(PID, 3, 0, 4, 2, id1.getRoot());
            Terser.set(PID, 3, 0, 4, 3, "ISO");
            
            Terser.set(PID, 3, 1, 1, 1, id2.getExtension());
            Terser.set(PID, 3, 1, 4, 1, id2.getAssigningAuthorityName());
            Terser.set(PID, 3, 1, 4, 2, id2.getRoot());
            Terser.set(PID, 3, 1, 4, 3, "ISO");
            
            Terser.set(PID, 3, 2, 1, 1, id3.getExtension());
            Terser.set(PID, 3, 2, 4, 1, id3.getAssigningAuthorityName());
            Terser.set(PID, 3, 2, 4, 2, id3.getRoot());
            Terser.set(PID, 3, 2, 4, 3, "ISO");
            
            // PID-18 uses the same component layout as PID-3, and component 4.2 holds the
            // configured account number root.
            Terser.set(PID, 18, 0, 1, 1, accountNumber.getExtension());
            Terser.set(PID, 18, 0, 4, 1, accountNumber.getAssigningAuthorityName());
            Terser.set(PID, 18, 0, 4, 2, accountNumber.getRoot());
            Terser.set(PID, 18, 0, 4, 3, "ISO");
            
            // Only the number goes into PID-19, so the expected SSN identifier's root,
            // 1.2.3.4.5.6, can come only from the configuration.
            Terser.set(PID, 19, 0, 1, 1, SSNNumber.getExtension());
            
            PIDConverter.convertPID(PID, patient, mapperConfiguration);
            // The expected order is the three PID-3 identifiers, then the account number, then the
            // SSN.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id1, id2, id3, accountNumber, SSNNumber), patient.getId(), DataTypeComparator::equals));
            
            // Changing the extensions keeps the roots, while PID-18 and PID-19 still hold the old
            // values accountNumber and SSN.
            accountNumber.setExtension("NEW_ACC_NBR");
            // Writes the account number as PID-3 repetition index 3, right after the three patient
            // identifiers, with the configured root in 4.2; its null assigning authority name is
            // passed straight to Terser.
            Terser.set(PID, 3, 3, 1, 1, accountNumber.getExtension());
            Terser.set(PID, 3, 3, 4, 1, accountNumber.getAssigningAuthorityName());
            Terser.set(PID, 3, 3, 4, 2, accountNumber.getRoot());
            Terser.set(PID, 3, 3, 4, 3, "ISO");
            
            SSNNumber.setExtension("NEW_SSN_NBR");
            Terser.set(PID, 3, 4, 1, 1, SSNNumber.getExtension());
            Terser.set(PID, 3, 4, 4, 1, SSNNumber.getAssigningAuthorityName());
            Terser.set(PID, 3, 4, 4, 2, SSNNumber.getRoot());
            Terser.set(PID, 3, 4, 4, 3, "ISO");
            
            // A new patient keeps identifiers from the previous conversion out of the result.
            patient = new COCTMT050001UV01Patient();
            PIDConverter.convertPID(PID, patient, mapperConfiguration);
            // The expected list holds five identifiers and names only the NEW_ACC_NBR and
            // NEW_SSN_NBR extensions, not the older values that PID-18 and PID-19 still carry.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(id1, id2, id3, accountNumber, SSNNumber), patient.getId(), DataTypeComparator::equals));
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    
    /**
     * Converts through GetIdentifiersResponsePatientCreator. It covers routing by AsOtherIdDomain,
     * a segment with empty names, citizenship and nationality codes, PID-33, and the
     * father-context name with personal relationship mapping off and then on.
     */
    @Test
    public void testConvertPIDSegmentGetIdentifiersResponsePatientCreatorMapperConfiguration() {
        try {
            try {
                // Same null check, with the cast selecting the
                // GetIdentifiersResponsePatientCreator overload.
                PIDConverter.convertPID((Segment)null, (GetIdentifiersResponsePatientCreator)null, null);
                Assert.fail("shoudl throw an exception");
            } catch(IllegalArgumentException e) {
                // expected
            }
            
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
            Message adtMessage = (Message) Class.forName(className).newInstance();
            Segment PID = (Segment) adtMessage.get("PID");
            MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();
            mapperConfiguration.setAccountNumberRoot("1.2.3.4.5");
            mapperConfiguration.setSocialSecurityNumberRoot("1.2.3.4.5.6");
            GetIdentifiersResponsePatientCreator creator = new GetIdentifiersResponsePatientCreator();
            // The empty-segment conversion must not throw, and the creator is reused for the next
            // conversion.
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            
            II patientId1 = IdentifierCreator.createIdentifier("root1", "extension1", "assigningAuthorityName1");
            // Unlike the first test, each patient identifier here has its own root, root1 to
            // root3.
            II patientId2 = IdentifierCreator.createIdentifier("root2", "extension2", "assigningAuthorityName2");
            II patientId3 = IdentifierCreator.createIdentifier("root3", "extension3", "assigningAuthorityName3");

            II accountNumber = IdentifierCreator.createIdentifier(mapperConfiguration.getAccountNumberRoot(), "accountNumber", null);
            II SSNNumber = IdentifierCreator.createIdentifier(mapperConfiguration.getSocialSecurityNumberRoot(), "SSN", null);
            
            // IdentifierSetter writes the three identifiers into PID-3 and the account number into
            // PID-18 repetition 0, in place of the separate Terser calls of the first test.
            IdentifierSetter.setIds(PID, 3, Arrays.asList(patientId1, patientId2, patientId3));
            IdentifierSetter.setId(PID, 18, 0, accountNumber);
            Terser.set(PID, 19, 0, 1, 1, SSNNumber.getExtension());

            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            // With no other-ID domains configured, all five identifiers are expected on the
            // patient in PID-3, PID-18, PID-19 order.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3, accountNumber, SSNNumber), creator.getPatient().getId(), DataTypeComparator::equals));
            // Registers the account and SSN roots as other-ID domains. After this, identifiers
            // with those roots are expected among the person's asOtherIDs rather than the
            // patient's ids.
            AsOtherIdDomain ACC_NBR_asOtherIdDomain = new AsOtherIdDomain();
            ACC_NBR_asOtherIdDomain.setDomainRootID(accountNumber.getRoot());
            mapperConfiguration.addAsOtherIdDomain(ACC_NBR_asOtherIdDomain);
            AsOtherIdDomain SSN_NBR_asOtherIdDomain = new AsOtherIdDomain();
            SSN_NBR_asOtherIdDomain.setDomainRootID(SSNNumber.getRoot());
            mapperConfiguration.addAsOtherIdDomain(SSN_NBR_asOtherIdDomain);

            creator = new GetIdentifiersResponsePatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3), creator.getPatient().getId(), DataTypeComparator::equals));
            // The first id of each asOtherIDs entry is compared, and the expected order is account
            // number then SSN.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(accountNumber, SSNNumber), creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().stream().map(x -> x.getId().get(0)).collect(Collectors.toList()), DataTypeComparator::equals));

            // Both domains are removed by root, so the next conversion is again expected to put
            // every identifier on the patient.
            mapperConfiguration.removeAsOtherIdDomain(accountNumber.getRoot());
            mapperConfiguration.removeAsOtherIdDomain(SSNNumber.getRoot());
            
            accountNumber.setExtension("NEW_ACC_NBR");
            SSNNumber.setExtension("NEW_SSN_NBR");
            
            // Repetitions 3 and 4 of PID-3 follow the three patient identifiers already written
            // there.
            IdentifierSetter.setId(PID, 3, 3, accountNumber);
            IdentifierSetter.setId(PID, 3, 4, SSNNumber);

            creator = new GetIdentifiersResponsePatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            // As in the first test, the expected list has only the new extensions, although PID-18
            // and PID-19 still hold accountNumber and SSN.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3, accountNumber, SSNNumber), creator.getPatient().getId(), DataTypeComparator::equals));

            // Re-adding the same domain objects should route the identifiers with the configured
            // roots to asOtherIDs again.
            mapperConfiguration.addAsOtherIdDomain(ACC_NBR_asOtherIdDomain);
            mapperConfiguration.addAsOtherIdDomain(SSN_NBR_asOtherIdDomain);

            creator = new GetIdentifiersResponsePatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3), creator.getPatient().getId(), DataTypeComparator::equals));
            // Only the NEW values are expected among the other IDs.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(accountNumber, SSNNumber), creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().stream().map(x -> x.getId().get(0)).collect(Collectors.toList()), DataTypeComparator::equals));

            // PID-5 repetition 0 gets a null family name, and repetition 1 gets only component 7,
            // set to S. Neither repetition therefore holds any name parts.
            Terser.set(PID, 5, 0, 1, 1, null);

            Terser.set(PID, 5, 1, 7, 1, "S");
            
            // Two codes each for citizenship and nationality, written as repetitions of PID-26 and
            // PID-28.
            List<CE> citizenships = Arrays.asList(CodeCreator.createCode("CT1", null, "CTCodeSystem", null, "CT1", CE.class),
                    CodeCreator.createCode("CT2", null, "CTCodeSystem", null, "CT2", CE.class));
            List<CE> nationalities = Arrays.asList(CodeCreator.createCode("NT1", null, "NTCodeSystem", null, "NT1", CE.class),
                    CodeCreator.createCode("NT2", null, "NTCodeSystem", null, "NT2", CE.class));
            CodeSetter.setCodes(PID, 26, citizenships);
            CodeSetter.setCodes(PID, 28, nationalities);
            // PID-33 gets a plain date string.
            Terser.set(PID, 33, 0, 1, 1, "19901009");

            creator = new GetIdentifiersResponsePatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            // The two name-less repetitions are expected to produce a single v3 name whose first
            // null flavor is NA.
            Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getName().size());
            Assert.assertEquals("NA", creator.getPatient().getPatientPerson().getValue().getName().get(0).getNullFlavor().get(0));

            // Citizenships are read from each asCitizen's political nation code and nationalities
            // from each asMember's group code, in PID repetition order.
            Assert.assertTrue(DataTypeComparator.equals(citizenships, creator.getPatient().getPatientPerson().getValue().getAsCitizen().stream().map(x -> x.getPoliticalNation().getCode()).collect(Collectors.toList()), DataTypeComparator::equals));
            Assert.assertTrue(DataTypeComparator.equals(nationalities, creator.getPatient().getPatientPerson().getValue().getAsMember().stream().map(x -> x.getGroup().getCode()).collect(Collectors.toList()), DataTypeComparator::equals));
            
            // With this creator, the PID-33 value is expected unchanged as the patient's effective
            // time.
            Assert.assertEquals("19901009", creator.getPatient().getEffectiveTime().getValue());
            
            //JUST FATHER NAME PARSING PRESENT
            CE fatherCodeContext = CodeCreator.createCode("FTH", "2.16.840.1.113883.5.111", "RoleCode", null, null, CE.class);
            // The two names match in every part except the given name, and only the second carries
            // the father role code as its context.
            NameEntity patientName1 = new NameEntity("SAMPLE", "Paul", "P", "jr", "Mr.", "Phd.", "A", null, Arrays.asList("L"));
            NameEntity patientName2 = new NameEntity("SAMPLE", "Pedro", "P", "jr", "Mr.", "Phd.", "A", fatherCodeContext, Arrays.asList("L"));
            // Overwrites PID-5 repetitions 0 and 1, replacing the empty and S-only entries set
            // above.
            NameSetter.setName(PID, 5, 0, patientName1);
            NameSetter.setName(PID, 5, 1, patientName2);

            creator = new GetIdentifiersResponsePatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            
            // The first v3 name, converted back with the configuration's academic degree settings,
            // must equal the first input name.
            Assert.assertTrue(patientName1.equals(NameEntity.convert(creator.getPatient().getPatientPerson().getValue().getName().get(0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));
            NameEntity nameFromv3 = NameEntity.convert(creator.getPatient().getPatientPerson().getValue().getName().get(1), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
            // The father context is set on the converted second name before comparing, so the
            // check covers the other name parts.
            nameFromv3.setContext(fatherCodeContext);
            Assert.assertTrue(patientName2.equals(nameFromv3));
        
            //FATHER NAME PARSING WITH PATIENT REL SET
            mapperConfiguration.setPersonalRelationshipNameMappingEnabled(true);
            // The relationship setting stays on for the rest of the test. With it, only one
            // patient name is expected, so the father-context repetition no longer appears among
            // the patient's names.
            creator = new GetIdentifiersResponsePatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getName().size());
            Assert.assertTrue(patientName1.equals(NameEntity.convert(creator.getPatient().getPatientPerson().getValue().getName().get(0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));
        } catch (Exception e) {
            // getMessage can be null, so the stack trace is printed first to keep the cause
            // visible.
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }
    
    /**
     * Converts through RecordAddedPatientCreator and reads results with PatientExtractor. Beyond
     * the second test, it covers father, alias and mother names, the remaining PID fields and the
     * street-name address tag.
     */
    @Test
    public void testConvertPIDSegmentPatientCreatorOfQMapperConfiguration() {
        try {
            try {
                // The wildcard PatientCreator cast selects the generic overload for the null
                // check.
                PIDConverter.convertPID((Segment)null, (PatientCreator<?>)null, null);
                Assert.fail("shoudl throw an exception");
            } catch(IllegalArgumentException e) {
                // expected
            }
            
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
            Message adtMessage = (Message)Class.forName(className).newInstance();
            Segment PID = (Segment)adtMessage.get("PID");
            MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();
            mapperConfiguration.setAccountNumberRoot("1.2.3.4.5");
            mapperConfiguration.setSocialSecurityNumberRoot("1.2.3.4.5.6");

            RecordAddedPatientCreator creator = new RecordAddedPatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            
            II patientId1 = IdentifierCreator.createIdentifier("root1", "extension1", "assigningAuthorityName1");
            II patientId2 = IdentifierCreator.createIdentifier("root2", "extension2", "assigningAuthorityName2");
            II patientId3 = IdentifierCreator.createIdentifier("root3", "extension3", "assigningAuthorityName3");

            II accountNumber = IdentifierCreator.createIdentifier(mapperConfiguration.getAccountNumberRoot(), "accountNumber", null);
            II SSNNumber = IdentifierCreator.createIdentifier(mapperConfiguration.getSocialSecurityNumberRoot(), "SSN", null);
            
            IdentifierSetter.setIds(PID, 3, Arrays.asList(patientId1, patientId2, patientId3));
            IdentifierSetter.setId(PID, 18, 0, accountNumber);
            Terser.set(PID, 19, 0, 1, 1, SSNNumber.getExtension());

            // Same identifier layout and expectation as the second test, with this creator.
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3, accountNumber, SSNNumber), creator.getPatient().getId(), DataTypeComparator::equals));
            AsOtherIdDomain ACC_NBR_asOtherIdDomain = new AsOtherIdDomain();
            ACC_NBR_asOtherIdDomain.setDomainRootID(accountNumber.getRoot());
            mapperConfiguration.addAsOtherIdDomain(ACC_NBR_asOtherIdDomain);
            AsOtherIdDomain SSN_NBR_asOtherIdDomain = new AsOtherIdDomain();
            SSN_NBR_asOtherIdDomain.setDomainRootID(SSNNumber.getRoot());
            mapperConfiguration.addAsOtherIdDomain(SSN_NBR_asOtherIdDomain);

            creator = new RecordAddedPatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3), creator.getPatient().getId(), DataTypeComparator::equals));
            // PatientExtractor.extractOtherIDs supplies the other IDs compared here instead of a
            // direct read of asOtherIDs.
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(accountNumber, SSNNumber), PatientExtractor.extractOtherIDs(creator.getPatient()), DataTypeComparator::equals));

            // What follows mirrors the second test: the domains are removed, the extensions
            // changed and copied into PID-3 repetitions 3 and 4, and then the domains are
            // re-added.
            mapperConfiguration.removeAsOtherIdDomain(accountNumber.getRoot());
            mapperConfiguration.removeAsOtherIdDomain(SSNNumber.getRoot());
            
            accountNumber.setExtension("NEW_ACC_NBR");
            SSNNumber.setExtension("NEW_SSN_NBR");
            
            IdentifierSetter.setId(PID, 3, 3, accountNumber);
            IdentifierSetter.setId(PID, 3, 4, SSNNumber);

            creator = new RecordAddedPatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3, accountNumber, SSNNumber), creator.getPatient().getId(), DataTypeComparator::equals));

            mapperConfiguration.addAsOtherIdDomain(ACC_NBR_asOtherIdDomain);
            mapperConfiguration.addAsOtherIdDomain(SSN_NBR_asOtherIdDomain);

            creator = new RecordAddedPatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(patientId1, patientId2, patientId3), creator.getPatient().getId(), DataTypeComparator::equals));
            Assert.assertTrue(DataTypeComparator.equals(Arrays.asList(accountNumber, SSNNumber), PatientExtractor.extractOtherIDs(creator.getPatient()), DataTypeComparator::equals));

            CE fatherCodeContext = CodeCreator.createCode("FTH", "2.16.840.1.113883.5.111", "RoleCode", null, null, CE.class);
            NameEntity patientName1 = new NameEntity("SAMPLE", "Paul", "P", "jr", "Mr.", "Phd.", "A", null, Arrays.asList("L"));
            NameEntity patientName2 = new NameEntity("SAMPLE", "Pedro", "P", "jr", "Mr.", "Phd.", "A", fatherCodeContext, Arrays.asList("L"));
            // Fills PID-5 with the plain name at 0 and the father-context name at 1 while personal
            // relationship mapping is still off.
            NameSetter.setName(PID, 5, 0, patientName1);
            NameSetter.setName(PID, 5, 1, patientName2);

            creator = new RecordAddedPatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            // extractRawPatientName takes a position in the patient's name list; positions 0 and 1
            // match the two PID-5 repetitions.
            Assert.assertTrue(patientName1.equals(NameEntity.convert(PatientExtractor.extractRawPatientName(creator.getPatient(), 0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));
            NameEntity nameFromV3 = NameEntity.convert(PatientExtractor.extractRawPatientName(creator.getPatient(), 1), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
            nameFromV3.setContext(fatherCodeContext);
            Assert.assertTrue(patientName2.equals(nameFromV3));

            // With relationship mapping on, the father-context repetition is expected as the
            // father name at index 0.
            creator = new RecordAddedPatientCreator();
            mapperConfiguration.setPersonalRelationshipNameMappingEnabled(true);
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            NameEntity fatherName = NameEntity.convert(PatientExtractor.extractRawFatherName(creator.getPatient(), 0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
            // The context is set back on the converted father name before it is compared with the
            // input.
            fatherName.setContext(fatherCodeContext);
            Assert.assertTrue(patientName2.equals(fatherName));

            // PID-9 repetition 0 receives the first name as an alias.
            NameSetter.setName(PID, 9, 0, patientName1);
            
            creator = new RecordAddedPatientCreator();
            // Both alias and relationship mapping are now on. Patient name index 1 is therefore
            // the alias, because the father-context name is no longer among the patient names.
            mapperConfiguration.setPatientAliasMappingEnabled(true);
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            NameEntity aliasPatientName = NameEntity.convert(PatientExtractor.extractRawPatientName(creator.getPatient(), 1), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
            // The alias is expected to carry use A besides the L given in the input; once A is
            // removed, the name must equal the original.
            Assert.assertTrue(aliasPatientName.getUse().contains("A"));
            aliasPatientName.getUse().remove("A");
            Assert.assertTrue(patientName1.equals(aliasPatientName));

            //Mother name parse
            NameEntity motherName = new NameEntity("SAMPLE", "Theresa", "T", "mr", "Ms.", "Phd.", "A", null, Arrays.asList("L"));
            // PID-6 repetition 0 holds the mother name, with alias and relationship mapping both
            // still enabled.
            NameSetter.setName(PID, 6, 0, motherName);

            creator = new RecordAddedPatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            // The mother name at index 0 must convert back to the exact input name.
            Assert.assertTrue(motherName.equals(NameEntity.convert(PatientExtractor.extractRawMotherName(creator.getPatient(), 0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));

            // Two full addresses filled through the street address line, written to PID-11 before
            // any street tag is set in this test.
            List<AD> patientAddress = Arrays.asList(AddressCreator.createAddress("streetAddressLine", null, "city", "state", "postalCode", "county", "country", "additionalLocator", "censusTract", Arrays.asList("L")), 
                    AddressCreator.createAddress("streetAddressLine2", null, "city2", "state2", "postalCode2", "county2", "country2", "additionalLocator2", "censusTract2", Arrays.asList("L")));
            List<CE> patientRace = Arrays.asList(CodeCreator.createCode("R1", null, "RCodeSystem", null, "R1", CE.class),
                    CodeCreator.createCode("R2", null, "RCodeSystem", null, "R2", CE.class));
            CE patientLanguage = CodeCreator.createCode("L1", null, "LCodeSystem", null, "L1", CE.class);
            CE maritalStatus = CodeCreator.createCode("M1", null, "MCodeSystem", null, "M1", CE.class);
            CE religiousAff = CodeCreator.createCode("RA1", null, "RACodeSystem", null, "RA1", CE.class);
            II motherId = IdentifierCreator.createIdentifier("Mroot", "Mextension", "MassigningAuthorityName");
            List<CE> ethnicGroup = Arrays.asList(CodeCreator.createCode("EG1", null, "EGCodeSystem", null, "EG1", CE.class),
                    CodeCreator.createCode("EG2", null, "EGCodeSystem", null, "EG2", CE.class));
            // Citizenships are built here as CD, without the CE class argument used in the second
            // test.
            List<CD> citizenships = Arrays.asList(CodeCreator.createCode("CT1", null, "CTCodeSystem", null, "CT1"),
                    CodeCreator.createCode("CT2", null, "CTCodeSystem", null, "CT2"));
            List<CE> nationalities = Arrays.asList(CodeCreator.createCode("NT1", null, "NTCodeSystem", null, "NT1", CE.class),
                    CodeCreator.createCode("NT2", null, "NTCodeSystem", null, "NT2", CE.class));
            
            // Each remaining PID field is filled once: birth date, sex, race, address, home and
            // business phone, language, marital status, religion, mother's identifier, ethnic
            // group, birth place, multiple birth indicator and order, citizenship, nationality,
            // death date and indicator, and last update date.
            Terser.set(PID, 7, 0, 1, 1, "19800101");
            Terser.set(PID, 8, 0, 1, 1, "M");
            CodeSetter.setCodes(PID, 10, patientRace);
            AddressSetter.setAddresses(PID, 11, patientAddress);
            // PID-13 and PID-14 each take one number, later read back as the home and the business
            // phone.
            Terser.set(PID, 13, 0, 1, 1, "0101010101");
            Terser.set(PID, 14, 0, 1, 1, "0101010102");
            CodeSetter.setCode(PID, 15, 0, patientLanguage);
            CodeSetter.setCode(PID, 16, 0, maritalStatus);
            CodeSetter.setCode(PID, 17, 0, religiousAff);
            IdentifierSetter.setId(PID, 21, 0, motherId);
            CodeSetter.setCodes(PID, 22, ethnicGroup);
            Terser.set(PID, 23, 0, 1, 1, "birthPlace");
            // Y in PID-24 and PID-30 is expected to become a true indicator, and the birth order 2
            // in PID-25 is expected back as the string 2.
            Terser.set(PID, 24, 0, 1, 1, "Y");
            Terser.set(PID, 25, 0, 1, 1, "2");
            CodeSetter.setCodes(PID, 26, citizenships);
            CodeSetter.setCodes(PID, 28, nationalities);
            Terser.set(PID, 29, 0, 1, 1, "19901010");
            Terser.set(PID, 30, 0, 1, 1, "Y");
            Terser.set(PID, 33, 0, 1, 1, "19901009");
            
            creator = new RecordAddedPatientCreator();
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            // The date strings from PID-7, PID-29 and PID-33 are expected back unchanged as HL7
            // times.
            Assert.assertEquals("19800101", PatientExtractor.extractHL7BirthTime(creator.getPatient()));
            Assert.assertEquals("M", PatientExtractor.extractAdministrativeGenderCode(creator.getPatient()));
            Assert.assertTrue(DataTypeComparator.equals(patientRace, creator.getPatient().getPatientPerson().getValue().getRaceCode(), DataTypeComparator::equals));
            Assert.assertTrue(DataTypeComparator.equals(patientAddress, creator.getPatient().getPatientPerson().getValue().getAddr(), DataTypeComparator::equals));
            // TelecomHolder wraps the telecom list so that each number can be read back by its
            // kind.
            TelecomHolder holder = new TelecomHolder(creator.getPatient().getPatientPerson().getValue().getTelecom());
            Assert.assertEquals("0101010101", holder.getHomePhone());
            Assert.assertEquals("0101010102", holder.getBusinessPhone());
            // Only the first language communication is checked, matching the single PID-15
            // repetition.
            Assert.assertTrue(DataTypeComparator.equals(patientLanguage, creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode()));
            Assert.assertTrue(DataTypeComparator.equals(maritalStatus, creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode()));
            Assert.assertTrue(DataTypeComparator.equals(religiousAff, creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode()));
            // The mother identifier from PID-21 is read back at index 0.
            Assert.assertTrue(DataTypeComparator.equals(motherId, PatientExtractor.extractMotherId(creator.getPatient(), 0)));
            Assert.assertTrue(DataTypeComparator.equals(ethnicGroup, creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode(), DataTypeComparator::equals));
            Assert.assertEquals("birthPlace", PatientExtractor.extractBirthCity(creator.getPatient()));
            Assert.assertEquals(true, creator.getPatient().getPatientPerson().getValue().getMultipleBirthInd().isValue());
            Assert.assertEquals("2", creator.getPatient().getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue());
            Assert.assertTrue(DataTypeComparator.equals(citizenships, creator.getPatient().getPatientPerson().getValue().getAsCitizen().stream().map(x -> x.getPoliticalNation().getCode()).collect(Collectors.toList()), DataTypeComparator::equals));
            Assert.assertTrue(DataTypeComparator.equals(nationalities, creator.getPatient().getPatientPerson().getValue().getAsMember().stream().map(x -> x.getGroup().getCode()).collect(Collectors.toList()), DataTypeComparator::equals));
            Assert.assertEquals("19901010", PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
            Assert.assertEquals(true, PatientExtractor.extractDeceasedInd(creator.getPatient()));
            Assert.assertEquals("19901009", PatientExtractor.extractHL7LastUpdateTime(creator.getPatient()));
            
            // The same addresses with the street name set instead of the street address line,
            // written over PID-11.
            patientAddress = Arrays.asList(AddressCreator.createAddress(null, "streetName", "city", "state", "postalCode", "county", "country", "additionalLocator", "censusTract", Arrays.asList("L")), 
                                           AddressCreator.createAddress(null, "streetName", "city2", "state2", "postalCode2", "county2", "country2", "additionalLocator2", "censusTract2", Arrays.asList("L")));
            AddressSetter.setAddresses(PID, 11, patientAddress);
            creator = new RecordAddedPatientCreator();
            // With the street tag set to STREETNAME, the street part is expected back as
            // streetName so the addresses round-trip unchanged.
            mapperConfiguration.setStreetTag(StreetTag.STREETNAME);
            PIDConverter.convertPID(PID, creator, mapperConfiguration);
            Assert.assertTrue(DataTypeComparator.equals(patientAddress, creator.getPatient().getPatientPerson().getValue().getAddr(), DataTypeComparator::equals));

        } catch(Exception e) {
            Assert.fail(e.getMessage());
        }
    }

}
