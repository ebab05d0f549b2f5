/*
 * Checks that QPDConverter turns an HL7 v2 QPD segment into the three kinds of v3 query creator,
 * once for each version in SUPPORTED_VERSIONS through JUnit's Parameterized runner. Each test
 * first expects an IllegalArgumentException for all-null arguments. It then builds an empty QPD by
 * reflection from that version's QBP_Qnn message class, fills fields with HAPI's Terser, runs the
 * converter and reads the creator's result back. The find-candidates test writes "@segment.field"
 * name/value pairs into QPD-3 through addQueryParam and compares each resulting v3 parameter with
 * the source objects that supplied the values. The identifiers and continuation tests set QPD
 * fields directly.
 */
package com.lanbelor.hl7v3.mapping.v2v3.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.DefaultModelClassFactory;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.FindCandidatesQueryByParameterCreator;
import com.lanbelor.hl7v3.datatype.creators.GetIdentifiersQueryByParameterCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesQueryByParameterExtractor;
import com.lanbelor.hl7v3.mapping.AbstractMapper;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.segments.AddressEntity;
import com.lanbelor.hl7v3.mapping.v3v2.segments.NameEntity;
import com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.FindCandidatesQueryCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.GetIdentifiersQueryCreator;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class QPDConverterTest {
    
    /**
     * Drives the parameterized runs: every test runs once per entry, so each version listed here
     * must have a QBP_Qnn message class in HAPI's model package for that version.
     */
    private static List<String> SUPPORTED_VERSIONS = Arrays.asList("2.4", "2.5", "2.5.1", "2.6");
    
    /**
     * Set by the constructor for the current run; every test uses it to pick the version's message
     * package.
     */
    private String version;

    /**
     * The name pattern labels each run with its position and version, for example "1:
     * hl7version=2.5".
     */
    @Parameterized.Parameters(name="{index}: hl7version={0}")
    public static Collection<Object[]> data() {
        // Wraps each version in a one-element array, which becomes the constructor's single
        // argument; four versions give four runs of every test.
        List<Object[]> ret = new ArrayList<>();
        for(String version : SUPPORTED_VERSIONS) {
            ret.add(new Object[] {version});
        }
        return ret;
    }
    
    /**
     * Called by the Parameterized runner once for each array returned by data().
     */
    public QPDConverterTest(String version) {
        this.version = version;
    }

    /**
     * Test method for {@link com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter#convertQPD}.
     */
    @Test
    public void testConvertQPDSegmentFindCandidatesQueryCreatorMapperConfigurationString() {
        // Wrapping the whole body turns any checked exception from reflection, Terser or the
        // converter into a test failure carrying its message.
        try {
            try {
                // The cast selects the overload taking a FindCandidatesQueryCreator, since a bare
                // null would match several convertQPD overloads. If nothing is thrown, Assert.fail
                // raises an AssertionError, which neither catch clause handles, so the test fails.
                QPDConverter.convertQPD(null, (FindCandidatesQueryCreator)null, null, null);
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e) {
            }
            
            // getVersionPackageName turns a version such as "2.5" into HAPI's model package,
            // giving for example "ca.uhn.hl7v2.model.v25.message.QBP_Qnn".
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            
            // Instantiates the empty message reflectively and takes its QPD structure; a missing
            // class or an HL7 error ends up in the outer catch.
            Segment QPD = (Segment) ((Class<Message>)Class.forName(className)).newInstance().get("QPD");
            
            MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();
            
            // Only the extension is written to the segment, in QPD-2 below, so the query id
            // assertion expects the converter to supply this root from the configuration.
            II queryId = IdentifierCreator.createIdentifier(mapperConfiguration.getPdqQueryRoot(), "QUERY_ID");
            
            mapperConfiguration.setAccountNumberRoot("1.2.3.5");
            
            II accountNumber = IdentifierCreator.createIdentifier(mapperConfiguration.getAccountNumberRoot(), "ACC_NBR");
            
            List<II> patientIds = Arrays.asList(
                    IdentifierCreator.createIdentifier("root1", "extension1", "authority1"),
                    IdentifierCreator.createIdentifier("root2", "extension2", null),
                    accountNumber
                    );
            
            // After conversion, each name is turned back into a NameEntity and compared through
            // NameEntity.equals, so every value passed here must survive the round trip.
            List<NameEntity> patientNames = Arrays.asList(
                    new NameEntity("family1", "given1", "middleName1", "suffix1", "prefix1", null, "A", null, Arrays.asList("L") ),
                    new NameEntity("family2", "given2", "middleName2", "suffix2", "prefix2", null, "A", null, Arrays.asList("L") )
                    );
            
            List<NameEntity> motherNames = Arrays.asList(
                    new NameEntity("family1m", "given1m", "middleName1m", "suffix1m", "prefix1m", null, "A", null, Arrays.asList("L") ),
                    new NameEntity("family2m", "given2m", "middleName2m", "suffix2m", "prefix2m", null, "A", null, Arrays.asList("L") )
                    );
            
            List<AddressEntity> patientAddress = Arrays.asList(
                    new AddressEntity("streetAddressLine", "postalCode", "city", "state", "country", "A", Arrays.asList("H") ),
                    new AddressEntity("streetAddressLine1", "postalCode1", "city1", "state1", "country1", "A", Arrays.asList("H") )
            );
            
            // The prefixes and uses matter. "tel:" and "mailto:" are stripped before the values go
            // into the segment, and the telecom assertion expects them restored, with use H for
            // the PID-13 entries and PUB for the PID-14 entries.
            List<TEL> patientTel = Arrays.asList(
                    createTEL("tel:0909090908", "H"),
                    createTEL("mailto:a@b.com", "H"),
                    createTEL("tel:0909090909", "PUB"),
                    createTEL("mailto:a@c.com", "PUB")
            );
            
            // Running repetition index of QPD-3. Each addQueryParam call takes one repetition,
            // starting at 0, so the 74 calls below fill repetitions 0 to 73; for repeated values,
            // the later assertions expect this order.
            int index = 0;

            // Each identifier is split across three parameters: component 1 of PID-3 for the
            // extension, and subcomponents 1 and 2 of component 4 for the authority name and the
            // root.
            addQueryParam(QPD, index++, "@PID.3.1", patientIds.get(0).getExtension());
            addQueryParam(QPD, index++, "@PID.3.4.1", patientIds.get(0).getAssigningAuthorityName());
            addQueryParam(QPD, index++, "@PID.3.4.2", patientIds.get(0).getRoot());
            
            // This id uses the "PID.3.1.1" form where the first id used "PID.3.1"; the id
            // assertion expects both forms to yield an identifier.
            addQueryParam(QPD, index++, "@PID.3.1.1", patientIds.get(1).getExtension());
            addQueryParam(QPD, index++, "@PID.3.4.1", patientIds.get(1).getAssigningAuthorityName());
            addQueryParam(QPD, index++, "@PID.3.4.2", patientIds.get(1).getRoot());
            
            // The first name uses "PID.5.1.1" for the family name and the second uses "PID.5.1".
            // Both are expected to come back, in this order, as the two values of the first
            // living-subject-name parameter.
            addQueryParam(QPD, index++, "@PID.5.1.1", patientNames.get(0).getFamily());
            addQueryParam(QPD, index++, "@PID.5.2", patientNames.get(0).getGiven());
            addQueryParam(QPD, index++, "@PID.5.3", patientNames.get(0).getMiddleName());
            addQueryParam(QPD, index++, "@PID.5.4", patientNames.get(0).getSuffix());
            addQueryParam(QPD, index++, "@PID.5.5", patientNames.get(0).getPrefix());
            addQueryParam(QPD, index++, "@PID.5.6", patientNames.get(0).getAcademicDegree());
            addQueryParam(QPD, index++, "@PID.5.7", patientNames.get(0).getUse().get(0));
            addQueryParam(QPD, index++, "@PID.5.8", patientNames.get(0).getNameRepresentationCode());
            
            addQueryParam(QPD, index++, "@PID.5.1", patientNames.get(1).getFamily());
            addQueryParam(QPD, index++, "@PID.5.2", patientNames.get(1).getGiven());
            addQueryParam(QPD, index++, "@PID.5.3", patientNames.get(1).getMiddleName());
            addQueryParam(QPD, index++, "@PID.5.4", patientNames.get(1).getSuffix());
            addQueryParam(QPD, index++, "@PID.5.5", patientNames.get(1).getPrefix());
            addQueryParam(QPD, index++, "@PID.5.6", patientNames.get(1).getAcademicDegree());
            addQueryParam(QPD, index++, "@PID.5.7", patientNames.get(1).getUse().get(0));
            addQueryParam(QPD, index++, "@PID.5.8", patientNames.get(1).getNameRepresentationCode());
            
            // Mother's maiden names follow the same layout under PID-6 and are checked the same
            // way against getMothersMaidenName.
            addQueryParam(QPD, index++, "@PID.6.1.1", motherNames.get(0).getFamily());
            addQueryParam(QPD, index++, "@PID.6.2", motherNames.get(0).getGiven());
            addQueryParam(QPD, index++, "@PID.6.3", motherNames.get(0).getMiddleName());
            addQueryParam(QPD, index++, "@PID.6.4", motherNames.get(0).getSuffix());
            addQueryParam(QPD, index++, "@PID.6.5", motherNames.get(0).getPrefix());
            addQueryParam(QPD, index++, "@PID.6.6", motherNames.get(0).getAcademicDegree());
            addQueryParam(QPD, index++, "@PID.6.7", motherNames.get(0).getUse().get(0));
            addQueryParam(QPD, index++, "@PID.6.8", motherNames.get(0).getNameRepresentationCode());
            
            addQueryParam(QPD, index++, "@PID.6.1", motherNames.get(1).getFamily());
            addQueryParam(QPD, index++, "@PID.6.2", motherNames.get(1).getGiven());
            addQueryParam(QPD, index++, "@PID.6.3", motherNames.get(1).getMiddleName());
            addQueryParam(QPD, index++, "@PID.6.4", motherNames.get(1).getSuffix());
            addQueryParam(QPD, index++, "@PID.6.5", motherNames.get(1).getPrefix());
            addQueryParam(QPD, index++, "@PID.6.6", motherNames.get(1).getAcademicDegree());
            addQueryParam(QPD, index++, "@PID.6.7", motherNames.get(1).getUse().get(0));
            addQueryParam(QPD, index++, "@PID.6.8", motherNames.get(1).getNameRepresentationCode());
            
            // Both "PID.7" and "PID.7.1" are used for birth time. The assertions expect two values
            // in one parameter, 19800101 first and 19800202 second, so the order of these calls
            // sets the expected order.
            addQueryParam(QPD, index++, "@PID.7", "19800101");
            addQueryParam(QPD, index++, "@PID.7.1", "19800202");
            
            // Gender uses the same two forms in reverse; the assertions expect M as the first code
            // and F as the second.
            addQueryParam(QPD, index++, "@PID.8.1", "M");
            addQueryParam(QPD, index++, "@PID.8", "F");
            
            // The first address names component.subcomponent and the second names bare components.
            // Each converted address is turned back into an AddressEntity and expected to equal
            // its source.
            addQueryParam(QPD, index++, "@PID.11.1.1", patientAddress.get(0).getStreetAddressLine());
            addQueryParam(QPD, index++, "@PID.11.2.1", patientAddress.get(0).getOtherdesignation());
            addQueryParam(QPD, index++, "@PID.11.1.1", patientAddress.get(0).getStreetName());
            addQueryParam(QPD, index++, "@PID.11.3.1", patientAddress.get(0).getCity());
            addQueryParam(QPD, index++, "@PID.11.4.1", patientAddress.get(0).getState());
            addQueryParam(QPD, index++, "@PID.11.5.1", patientAddress.get(0).getPostalCode());
            addQueryParam(QPD, index++, "@PID.11.6.1", patientAddress.get(0).getCountry());
            addQueryParam(QPD, index++, "@PID.11.7",   patientAddress.get(0).getUse().get(0));
            addQueryParam(QPD, index++, "@PID.11.8", patientAddress.get(0).getOtherGeographicDesignation());
            addQueryParam(QPD, index++, "@PID.11.9", patientAddress.get(0).getCounty());
            addQueryParam(QPD, index++, "@PID.11.10", patientAddress.get(0).getCensusTract());
            addQueryParam(QPD, index++, "@PID.11.11", patientAddress.get(0).getAddressRepresentationCode());
            
            addQueryParam(QPD, index++, "@PID.11.1", patientAddress.get(1).getStreetAddressLine());
            addQueryParam(QPD, index++, "@PID.11.2", patientAddress.get(1).getOtherdesignation());
            addQueryParam(QPD, index++, "@PID.11.1", patientAddress.get(1).getStreetName());
            addQueryParam(QPD, index++, "@PID.11.3", patientAddress.get(1).getCity());
            addQueryParam(QPD, index++, "@PID.11.4", patientAddress.get(1).getState());
            addQueryParam(QPD, index++, "@PID.11.5", patientAddress.get(1).getPostalCode());
            addQueryParam(QPD, index++, "@PID.11.6", patientAddress.get(1).getCountry());
            addQueryParam(QPD, index++, "@PID.11.7",   patientAddress.get(1).getUse().get(0));
            addQueryParam(QPD, index++, "@PID.11.8", patientAddress.get(1).getOtherGeographicDesignation());
            addQueryParam(QPD, index++, "@PID.11.9", patientAddress.get(1).getCounty());
            addQueryParam(QPD, index++, "@PID.11.10", patientAddress.get(1).getCensusTract());
            addQueryParam(QPD, index++, "@PID.11.11", patientAddress.get(1).getAddressRepresentationCode());
            
            
            // Phone numbers go in component 1 and e-mail addresses in component 4, with their URI
            // prefixes removed.
            addQueryParam(QPD, index++, "@PID.13.1",  patientTel.get(0).getValue().replace("tel:", ""));
            addQueryParam(QPD, index++, "@PID.13.4", patientTel.get(1).getValue().replace("mailto:", ""));
            
            addQueryParam(QPD, index++, "@PID.14.1",  patientTel.get(2).getValue().replace("tel:", ""));
            addQueryParam(QPD, index++, "@PID.14.4", patientTel.get(3).getValue().replace("mailto:", ""));
            
            // Only the extension is sent; the expected identifier takes its root from the account
            // number root set above.
            addQueryParam(QPD, index++, "@PID.18.1", accountNumber.getExtension());
            addQueryParam(QPD, index++, "@PID.29", "19800102");
            addQueryParam(QPD, index++, "@PID.29.1", "19800203");
            
            // The status-code assertion expects the value "Y" here to come out as the code "VIP".
            addQueryParam(QPD, index++, "@PD1.12", "Y");
            
            // QPD-2 carries the query tag, written at repetition 0, component 1, subcomponent 1;
            // the converter is expected to rebuild the v3 query id from this extension.
            Terser.set(QPD, 2, 0, 1, 1, queryId.getExtension());
            // The value in QPD-5 is expected back unchanged through extractMatchAlgorithm.
            Terser.set(QPD, 5, 0, 1, 1, "Match_ALGO");
            
            FindCandidatesQueryByParameterCreator creator = new FindCandidatesQueryByParameterCreator();
            
            QPDConverter.convertQPD(QPD, creator, mapperConfiguration, null);
            
            Assert.assertEquals("Match_ALGO", FindCandidatesQueryByParameterExtractor.extractMatchAlgorithm(creator.getQueryByParameter()));
            
            Assert.assertTrue(DataTypeComparator.equals(queryId, creator.getQueryByParameter().getQueryId()));
            
            // Compares the three source identifiers, including the account number, with the values
            // of the first living-subject-id parameter, using DataTypeComparator::equals for the
            // individual items.
            Assert.assertTrue(DataTypeComparator.equals(patientIds, creator.getQueryByParameter().getParameterList().getLivingSubjectId().get(0).getValue(), DataTypeComparator::equals));
            
            // The v3 name is converted back with the configuration's academic-degree settings, so
            // the comparison runs on NameEntity objects rather than on v3 types.
            Assert.assertTrue(patientNames.get(0).equals(NameEntity.convert(creator.getQueryByParameter().getParameterList().getLivingSubjectName().get(0).getValue().get(0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));
            Assert.assertTrue(patientNames.get(1).equals(NameEntity.convert(creator.getQueryByParameter().getParameterList().getLivingSubjectName().get(0).getValue().get(1), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));
            
            Assert.assertTrue(motherNames.get(0).equals(NameEntity.convert(creator.getQueryByParameter().getParameterList().getMothersMaidenName().get(0).getValue().get(0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));
            Assert.assertTrue(motherNames.get(1).equals(NameEntity.convert(creator.getQueryByParameter().getParameterList().getMothersMaidenName().get(0).getValue().get(1), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues())));
            
            Assert.assertEquals("19800101", creator.getQueryByParameter().getParameterList().getLivingSubjectBirthTime().get(0).getValue().get(0).getValue());
            Assert.assertEquals("19800202", creator.getQueryByParameter().getParameterList().getLivingSubjectBirthTime().get(0).getValue().get(1).getValue());
            
            Assert.assertEquals("M", creator.getQueryByParameter().getParameterList().getLivingSubjectAdministrativeGender().get(0).getValue().get(0).getCode());
            Assert.assertEquals("F", creator.getQueryByParameter().getParameterList().getLivingSubjectAdministrativeGender().get(0).getValue().get(1).getCode());
            
            Assert.assertTrue(patientAddress.get(0).equals(AddressEntity.convert(creator.getQueryByParameter().getParameterList().getPatientAddress().get(0).getValue().get(0))));
            Assert.assertTrue(patientAddress.get(1).equals(AddressEntity.convert(creator.getQueryByParameter().getParameterList().getPatientAddress().get(0).getValue().get(1))));
            
            // The four telecoms, with prefixes and uses restored, are compared against the source
            // list: both PID-13 values, then both PID-14 values.
            Assert.assertTrue(DataTypeComparator.equals(patientTel, creator.getQueryByParameter().getParameterList().getPatientTelecom().get(0).getValue(), DataTypeComparator::equals));
            
            Assert.assertEquals("19800102", creator.getQueryByParameter().getParameterList().getLivingSubjectDeceasedTime().get(0).getValue().get(0).getValue());
            Assert.assertEquals("19800203", creator.getQueryByParameter().getParameterList().getLivingSubjectDeceasedTime().get(0).getValue().get(1).getValue());
            
            Assert.assertEquals("VIP", creator.getQueryByParameter().getParameterList().getPatientStatusCode().get(0).getValue().getCode());
            
        } catch (Exception e) {
            // Prints the trace before failing, because Assert.fail keeps only the message.
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }

    /**
     * Test method for {@link com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter#convertQPD(ca.uhn.hl7v2.model.Segment, com.lanbelor.hl7v3.messages.creators.interfaces.GetIdentifiersQueryCreator, java.lang.String)}.
     */
    @Test
    public void testConvertQPDSegmentGetIdentifiersQueryCreatorString() {
        try {
            
            try {
                // The cast selects the overload taking a GetIdentifiersQueryCreator.
                QPDConverter.convertQPD(null, (GetIdentifiersQueryCreator)null, null);
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e) {
            }
            
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            
            Segment QPD = (Segment) ((Class<Message>)Class.forName(className)).newInstance().get("QPD");
            
            // Written directly into QPD-3 repetitions 0 and 1: the extension in component 1, and
            // the authority name and root in subcomponents 1 and 2 of component 4.
            List<II> patientIds = Arrays.asList(
                    IdentifierCreator.createIdentifier("root1", "extension1", "authority1"),
                    IdentifierCreator.createIdentifier("root2", "extension2", null)
                    );
            
            // Return domains carry no extension, so for each repetition of QPD-4 only component 4
            // is set.
            List<II> returnDomains = Arrays.asList(
                    IdentifierCreator.createIdentifier("root1", null, "authority1"),
                    IdentifierCreator.createIdentifier("root2", null, "authority2")
            );
            MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();
            II queryId = IdentifierCreator.createIdentifier(mapperConfiguration.getPdqQueryRoot(), "QUERY_ID");
            
            // The query tag goes into QPD-2 as in the other tests; here the converter gets only
            // the root string, not the whole configuration.
            Terser.set(QPD, 2, 0, 1, 1, queryId.getExtension());
            
            Terser.set(QPD, 3, 0, 1, 1, patientIds.get(0).getExtension());
            Terser.set(QPD, 3, 0, 4, 1, patientIds.get(0).getAssigningAuthorityName());
            Terser.set(QPD, 3, 0, 4, 2, patientIds.get(0).getRoot());
            
            Terser.set(QPD, 3, 1, 1, 1, patientIds.get(1).getExtension());
            Terser.set(QPD, 3, 1, 4, 1, patientIds.get(1).getAssigningAuthorityName());
            Terser.set(QPD, 3, 1, 4, 2, patientIds.get(1).getRoot());
            
            Terser.set(QPD, 4, 0, 4, 1, returnDomains.get(0).getAssigningAuthorityName());
            Terser.set(QPD, 4, 0, 4, 2, returnDomains.get(0).getRoot());
            
            Terser.set(QPD, 4, 1, 4, 1, returnDomains.get(1).getAssigningAuthorityName());
            Terser.set(QPD, 4, 1, 4, 2, returnDomains.get(1).getRoot());
            
            GetIdentifiersQueryByParameterCreator creator = new GetIdentifiersQueryByParameterCreator();
            
            // The third argument is the query root that the query id assertion expects to be
            // joined with the QPD-2 extension.
            QPDConverter.convertQPD(QPD, creator, mapperConfiguration.getPdqQueryRoot());
            
            Assert.assertTrue(DataTypeComparator.equals(queryId, creator.getQueryByParameter().getQueryId()));
            
            // Both identifiers are expected as the values of the first patient-identifier
            // parameter.
            Assert.assertTrue(DataTypeComparator.equals(patientIds, creator.getQueryByParameter().getParameterList().getPatientIdentifier().get(0).getValue(), DataTypeComparator::equals));
            // Both return domains are expected as the values of the first data-source parameter,
            // still without extensions.
            Assert.assertTrue(DataTypeComparator.equals(returnDomains, creator.getQueryByParameter().getParameterList().getDataSource().get(0).getValue(), DataTypeComparator::equals));
            
        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }

    /**
     * Test method for {@link com.lanbelor.hl7v3.mapping.v2v3.segments.QPDConverter#convertQPD(ca.uhn.hl7v2.model.Segment, com.lanbelor.hl7v3.messages.creators.FindCandidatesContinueQueryCreator, java.lang.String)}.
     */
    @Test
    public void testConvertQPDSegmentFindCandidatesContinueQueryCreatorString() {
        try {
            
            try {
                // The cast selects the overload taking a FindCandidatesContinueQueryCreator.
                QPDConverter.convertQPD(null, (FindCandidatesContinueQueryCreator)null, null);
                Assert.fail("shoudl throw an exception");
            } catch (IllegalArgumentException e) {
            }
            
            
            String className = DefaultModelClassFactory.getVersionPackageName(version) + "message.QBP_Qnn";
            
            Segment QPD = (Segment) ((Class<Message>)Class.forName(className)).newInstance().get("QPD");
            
            MapperConfiguration mapperConfiguration = AbstractMapper.getDefaultMapperConfiguration();
            II queryId = IdentifierCreator.createIdentifier(mapperConfiguration.getPdqQueryRoot(), "QUERY_ID");
            
            FindCandidatesContinueQueryCreator creator = new FindCandidatesContinueQueryCreator();
            // Only QPD-2 is set; this test checks nothing but the query id.
            Terser.set(QPD, 2, 0, 1, 1, queryId.getExtension());
            
            QPDConverter.convertQPD(QPD, creator, mapperConfiguration.getPdqQueryRoot());
            
            // The query id is read from the control act process's query continuation, not from a
            // query-by-parameter.
            Assert.assertTrue(DataTypeComparator.equals(queryId, creator.getMessage().getControlActProcess().getQueryContinuation().getQueryId()));
            
            
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }
    
    /**
     * Writes one QPD-3 repetition: the parameter name into component 1 and its value into
     * component 2, both at subcomponent 1. The repetition index is zero-based, as HAPI's Terser
     * expects.
     */
    private static void addQueryParam(Segment QPD, int index, String param, String value) throws HL7Exception {
        Terser.set(QPD, 3, index, 1, 1, param);
        Terser.set(QPD, 3, index, 2, 1, value);
    }
    
    /**
     * Returns null if either argument is null; otherwise it returns a TEL with the value and a
     * single use code. Every call in this class passes both arguments.
     */
    private static TEL createTEL(String value, String use) {
        TEL ret = null;
        if(value != null && use != null) {
            ret = new TEL();
            ret.setValue(value);
            ret.getUse().add(use);
        }
        return ret;
    }

}
