/*
 * Runs one test per HL7 v2 version in SUPPORTED_VERSIONS, checking how IN1Converter maps an IN1
 * segment. For each version it first checks that null arguments are rejected. It then builds an
 * empty ADT_A01 of that version by reflection, takes its IN1 segment, and writes HL7 v3 test
 * values into the IN1 fields with Terser and the v3-to-v2 setters. Finally it converts the segment
 * into a RecordAddedPatientCreator and compares each resulting covered-party attribute with the
 * value it wrote, so the setters and IN1Extractor must agree on field and component layout.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.SegmentFinder;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.AddressSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.CodeSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.IdentifierSetter;
import com.lanbelor.hl7v3.mapping.v3v2.datatype.NameSetter;
import com.lanbelor.hl7v3.mapping.v3v2.segments.AddressEntity;
import com.lanbelor.hl7v3.mapping.v3v2.segments.NameEntity;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.RecordAddedPatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02CoveredParty;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * The Parameterized runner calls data() and builds one test instance per returned array, passing
 * the array's element to the constructor.
 */
@RunWith(value = Parameterized.class)
public class IN1ConverterTest {


    // the list of supported HL7 versions
    private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.3", "2.3.1", "2.4", "2.5", "2.5.1", "2.6");

    /**
     * HL7 version for this run, for example "2.5"; it picks which version's ADT_A01 class is
     * loaded.
     */
    private String version;


    /**
     * The name pattern labels each run with its index and version, for example "3:
     * hl7version=2.5".
     */
    @Parameterized.Parameters(name = "{index}: hl7version={0}")
    public static Collection<Object[]> data() {
        // Each entry is a one-element array because the constructor takes exactly one String,
        // giving six runs for the six listed versions.
        List<Object[]> ret = new ArrayList<Object[]>();
        for (String version : SUPPORTED_VERSIONS) {
            ret.add(new Object[] { version });
        }
        return ret;
    }
    /**
     * Receives one version string from data().
     */
    public IN1ConverterTest(String version) {
        this.version = version;
    }

    /**
     * Any checked or unchecked exception other than the expected null-argument one reaches the
     * outer catch and fails the test with its message.
     */
    @Test
    public void testConvertIN1() {
        try {

            // IllegalArgumentException should thrown when null is passed
            try {
                // The test expects the null check in convertIN1 to throw IllegalArgumentException.
                // That exception type is not caught by the converter's HL7Exception or
                // NumberFormatException handler, so it reaches this catch.
                IN1Converter.convertIN1(null, null, null);
                // Reached only when no exception was thrown, which counts as a failure.
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e){
                // expected
            }

            // get the IN1 segment from the message
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.ADT_A01";
            // The class name is the version's model package plus "message.ADT_A01". newInstance()
            // needs a public no-argument constructor, and findSegment("IN1", 0) returns the first
            // IN1 in the message structure.
            Segment IN1 = new SegmentFinder((Message) Class.forName(className).newInstance())
                    .findSegment("IN1", 0);
            // The same configuration drives the name setters below and the converter, so
            // academic-degree handling is applied the same way when writing and reading names.
            MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();

            // configure the components
            RecordAddedPatientCreator creator = new RecordAddedPatientCreator();

            // create the test data
            Integer priorityNumber = 5;
            II insurancePlanId = IdentifierCreator.createIdentifier(null,"insurancePlanId");
            II insuranceCompanyId = IdentifierCreator.createIdentifier("insuranceCompanyIdRoot","insuranceCompanyIdExtension","insuranceCompanyIdAssigningAuthorityName");
            ON insuranceCompanyName = NameCreator.createName("insuranceCompanyName",null, ON.class);
            AD insuranceCompanyAddress = AddressCreator.createAddress("streetAddressLine",null,"city","state","postalCode","county","country","additionalLocator","censusTract",Arrays.asList("L"));
            EN insuranceCompanyContactPersonName = NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"), EN.class);
            TEL insuranceCompanyContactPersonTelecom = new TEL();
            insuranceCompanyContactPersonTelecom.setValue("tel:010101010");
            insuranceCompanyContactPersonTelecom.getUse().add("WP");
            II groupNumber = IdentifierCreator.createIdentifier(null,"groupNbr");
            String groupName = "GrpName";
            II groupEmpID = IdentifierCreator.createIdentifier("groupEmpIDRoot","groupEmpIDExtension");
            ON groupEmpName = NameCreator.createName("groupEmpName",null, ON.class);
            IVLTS validityInterval = TimeIntervalCreator.createTimeInterval("198010101","19900101",null);
            CD insurancePlan = CodeCreator.createCode("insurancePlan");
            PN insurancedName = NameCreator.createName("InsuredFamily","InsuredGiven","InsuredSuffix","InsuredPrefix", Arrays.asList("L"), PN.class);
            String insurancedBirthTime = "19800101";
            AD insurancedAddress = AddressCreator.createAddress("insurancedStreetAddressLine",null,"insurancedSity","insurancedState","insurancedPostalCode","insurancedCounty","insurancedCountry","insurancedAdditionalLocator","insurancedCensusTract",Arrays.asList("L"));
            CD policyNumber = CodeCreator.createCode("policyNumber");

            // fill the segment with data
            Terser.set(IN1, 1, 0, 1, 1, priorityNumber.toString());
            // Terser.set arguments are field, repetition 0, component 1, subcomponent 1, so only
            // the first component of the first repetition is filled.
            Terser.set(IN1, 2, 0, 1, 1, insurancePlanId.getExtension());
            IdentifierSetter.setId(IN1, 3,0,insuranceCompanyId);
            Terser.set(IN1, 4, 0, 1, 1, insuranceCompanyName.getValue());
            AddressSetter.setAddress(IN1, 5,0,AddressEntity.convert(insuranceCompanyAddress));
            NameSetter.setName(IN1, 6,0,NameEntity.convert(insuranceCompanyContactPersonName,mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),mapperConfiguration.getAcDegreePrefixValues()));
            // Strips "tel:" so IN1-7 holds only the number, for example "010101010".
            Terser.set(IN1, 7, 0, 1, 1, insuranceCompanyContactPersonTelecom.getValue().replace("tel:", ""));
            Terser.set(IN1, 8, 0, 1, 1, groupNumber.getExtension());
            Terser.set(IN1, 9, 0, 1, 1, groupName);
            IdentifierSetter.setId(IN1, 10,0,groupEmpID);
            Terser.set(IN1, 11, 0, 1, 1, groupEmpName.getValue());
            // A fresh holder is created for each bound; getLow() and getHigh() supply the plain
            // time strings for IN1-12 and IN1-13.
            Terser.set(IN1, 12, 0, 1, 1, new TimeIntervalHolder(validityInterval).getLow());
            Terser.set(IN1, 13, 0, 1, 1, new TimeIntervalHolder(validityInterval).getHigh());
            CodeSetter.setCode(IN1, 15,0,insurancePlan);
            NameSetter.setName(IN1, 16,0,NameEntity.convert(insurancedName,mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(),mapperConfiguration.getAcDegreePrefixValues()));
            // IN1-17 is left empty, so the relationship to the patient is not checked.
            Terser.set(IN1, 18, 0, 1, 1, insurancedBirthTime);
            AddressSetter.setAddress(IN1, 19,0,AddressEntity.convert(insurancedAddress));
            // IN1-36 gets only the code text; extractPolicyNumber wraps it back into a CD.
            Terser.set(IN1, 36, 0, 1, 1, policyNumber.getCode());

            // The raw cast lets the specific creator be passed where PatientCreator<?> is
            // declared.
            IN1Converter.convertIN1(IN1, (PatientCreator) creator, mapperConfiguration);

            // The creator started empty and convertIN1 adds one covered party, so index 0 holds
            // it.
            PRPAMT201301UV02CoveredParty coveredParty = creator.getPatient().getCoveredPartyOf().get(0);
            // IN1-1 held "5", which extractSetId parsed to 5. The stored priority number is
            // compared with that same text.
            Assert.assertEquals(priorityNumber.toString(), coveredParty.getCoverageRecord().getComponent().get(0).getPriorityNumber().getValue());
            Assert.assertTrue(DataTypeComparator.equals(insurancePlanId, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getId().get(0)));
            Assert.assertTrue(DataTypeComparator.equals(insurancePlan, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getCode()));
            Assert.assertTrue(DataTypeComparator.equals(insuranceCompanyId, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getPrimaryPerformer().get(0).getPayor().getId().get(0)));
            // The cast to EN selects the comparator overload for names; ON is compared through it.
            Assert.assertTrue(DataTypeComparator.equals(insuranceCompanyName, (EN) coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getPrimaryPerformer().get(0).getPayor().getName().get(0)));
            Assert.assertTrue(DataTypeComparator.equals(insuranceCompanyAddress, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getPrimaryPerformer().get(0).getPayor().getAddr().get(0)));
            Assert.assertTrue(DataTypeComparator.equals(insuranceCompanyContactPersonName, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getPrimaryPerformer().get(0).getPayor().getInvoicePayorOrganization().getValue().getContactParty().get(0).getContactPerson().getValue().getName().get(0)));
            Assert.assertTrue(DataTypeComparator.equals(insuranceCompanyContactPersonTelecom, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getPrimaryPerformer().get(0).getPayor().getTelecom().get(0)));
            // Group number IN1-8 is expected as the coverage definition id, and group name IN1-9
            // as its title.
            Assert.assertTrue(DataTypeComparator.equals(groupNumber, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getDefinition().getValue().getCoverageDefinition().getId().get(0)));
            Assert.assertEquals(groupName, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getDefinition().getValue().getCoverageDefinition().getTitle().getValue());
            Assert.assertTrue(DataTypeComparator.equals(groupEmpName, (EN) coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getResponsibleParty().getValue().getSponsor().getName().get(0)));
            Assert.assertTrue(DataTypeComparator.equals(groupEmpID, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getResponsibleParty().getValue().getSponsor().getId().get(0)));
            Assert.assertTrue(DataTypeComparator.equals(validityInterval, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getEffectiveTime()));
            Assert.assertTrue(DataTypeComparator.equals(insurancedName, (EN) coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getName().get(0)));
            Assert.assertTrue(DataTypeComparator.equals(insurancedAddress, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getAddr().get(0)));
            Assert.assertEquals(insurancedBirthTime, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getHolder().getValue().getPolicyHolder().getPolicyHolderPerson().getValue().getBirthTime().getValue());
            // The policy number from IN1-36 is expected as the primary performer's function code
            // rather than as an identifier.
            Assert.assertTrue(DataTypeComparator.equals(policyNumber, coveredParty.getCoverageRecord().getComponent().get(0).getPolicyOrProgram().getPrimaryPerformer().get(0).getFunctionCode()));

        } catch (Exception e) {
            // Turns any unexpected exception into a test failure that reports the exception
            // message.
            Assert.fail(e.getMessage());
        }
    }
}
