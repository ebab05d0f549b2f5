/*
 * Runs one shared set of JUnit 4 checks against every encounter message creator class in
 * IMPLEMENTATIONS. Each class is built through its no-argument constructor, and each test then
 * drives the creator's setters and adders. Results are read back in one of three ways: through the
 * creator's patient and encounter-event getters, through PatientExtractor helpers, or reflectively
 * through a declared field passed to getObject, which reduces a list or JAXBElement to one value.
 * Most tests first look up a declared field with getDeclaredField, so a class whose patient,
 * person or encounter type lacks that field skips the body instead of failing. Each test loops
 * over all classes inside one try block, so the first failure stops the loop and the remaining
 * classes go unchecked for that test.
 */
package com.lanbelor.hl7v3.pam.creator;

import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.datatype.creators.AddressCreator;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.NameCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT150002UV01Organization;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;
import com.lanbelor.hl7v3.ws.interfaces.BirthPlace;
import com.lanbelor.hl7v3.ws.interfaces.Citizen;
import com.lanbelor.hl7v3.ws.interfaces.LanguageCommunication;
import com.lanbelor.hl7v3.ws.interfaces.Member;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.OperatorPerson;
import com.lanbelor.hl7v3.ws.interfaces.OtherIDs;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;
import com.lanbelor.hl7v3.ws.pam.interfaces.Admitter;
import com.lanbelor.hl7v3.ws.pam.interfaces.Attender;
import com.lanbelor.hl7v3.ws.pam.interfaces.Consultant;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;
import com.lanbelor.hl7v3.ws.pam.interfaces.Location;
import com.lanbelor.hl7v3.ws.pam.interfaces.Referrer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

import org.junit.Assert;
import org.junit.Test;

/**
 * The annotation applies to the whole class, so an unchecked warning anywhere in it is hidden, not
 * only one raised by the casts of the newly created instances.
 */
@SuppressWarnings("unchecked")
public class BasicEncounterMessageCreatorTest {
	/**
	 * The seventeen creator classes that every test iterates over, in this order. A class is
	 * covered only once it is listed here, and it needs a no-argument constructor that
	 * Class.newInstance can call, because each test builds a fresh instance per class. The order
	 * only decides which class a failing loop stops at, since the loops do not continue after a
	 * failure.
	 */
	private static List<Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>>> IMPLEMENTATIONS = Arrays.asList(
			AmbulatoryEncounterAbortedCreator.class,
			AmbulatoryEncounterCompletedCreator.class,
			AmbulatoryEncounterNullifiedCreator.class,
			AmbulatoryEncounterRevisedCreator.class,
			AmbulatoryEncounterStartedCreator.class,
			EmergencyEncounterAbortedCreator.class,
			EmergencyEncounterCompletedCreator.class,
			EmergencyEncounterNullifiedCreator.class,
			EmergencyEncounterRevisedCreator.class,
			EmergencyEncounterStartedCreator.class,
			InpatientAdmissionScheduledCreator.class,
			InpatientEncounterAbortedCreator.class,
			InpatientEncounterCompletedCreator.class,
			InpatientEncounterDischargeCancelledCreator.class,
			InpatientEncounterRevisedCreator.class,
			InpatientEncounterStartedCreator.class,
			ScheduledInpatientAdmissionRevisedCreator.class
		);
	
	/**
	 * Checks the message header each creator builds. After the encounter effective time is set to
	 * null, the message id root must equal the fixed root string asserted below for every
	 * implementation. The accept-acknowledgement code must equal
	 * AcknowledgementCondition.AL.name(), which for an enum constant is its declared name, so the
	 * stored code must be the string AL.
	 */
	@Test
	public void testBasicEncounterMessageCreator(){
		// Catching Exception covers the checked InstantiationException and IllegalAccessException
		// of newInstance and any runtime exception from the creator. JUnit assertion failures are
		// AssertionError, an Error rather than an Exception, so they pass through this catch and
		// fail the test with their own message.
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				// The same null effective-time call also comes before getEncounterEvent in
				// testGetEncounterEvent. Here it runs before getMessage is read, so the header is
				// checked on a creator that has already had one encounter setter applied.
				creator.setEncounterEffectiveTime(null);
				Assert.assertEquals("1.3.6.1.4.1.21998.2.1.10.13", creator.getMessage().getId().getRoot());
				Assert.assertEquals(AcknowledgementCondition.AL.name(), creator.getMessage().getAcceptAckCode().getCode());
			}
		}catch(Exception e){
			// Turns any exception into a test failure that carries its message. When the exception
			// has no message, the failure has no text. The stack trace is then lost unless it was
			// printed first, as several later tests do.
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Only requires that a freshly constructed creator already exposes a non-null patient, before
	 * any patient setter has been called. The patient tests below depend on this, because their
	 * first step calls getPatient().getClass() or getPatient().getPatientPerson().
	 */
	@Test
	public void testGetPatient(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				Assert.assertNotNull(clazz.newInstance().getPatient());
			}	
		}catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * A brand-new creator must fail validation, and it must pass after one patient identifier and
	 * one empty PN are added. The test shows that these two additions together are enough, but it
	 * never tries either one alone, so it does not establish which of them validate actually
	 * requires.
	 */
	@Test
	public void testValidate(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				Assert.assertFalse(creator.validate());
				creator.addPatientId(IdentifierCreator.createIdentifier("root","extension"));
				creator.addPersonName(new PN());
				Assert.assertTrue(creator.validate());
			}
		}catch(Exception e){
			// The stack trace is printed before failing because Assert.fail below keeps only the
			// exception message.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Adds one II and requires PatientExtractor.extractGroupedIDs to report exactly one identifier
	 * that matches it. extractGroupedIDs is called three times on the same patient, so each call
	 * must return the same content for the assertions to agree.
	 */
	@Test
	public void testAddPatientIdII() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				II id = IdentifierCreator.createIdentifier("root","extension");
				creator.addPatientId(id);
				Assert.assertEquals(1, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
				// The expected value is rebuilt with createIdentifier(id, class), using the
				// runtime class of the stored identifier. DataTypeComparator therefore compares
				// two objects of the same concrete type, even when the stored object is a
				// different II subtype from the one that was passed in.
				Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id,PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0).getClass()),PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0)));
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Same expectation as the II variant, reached through the three-string addPatientId overload.
	 */
	@Test
	public void testAddPatientIdStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				II id = IdentifierCreator.createIdentifier("root","extension","assigningAuthorityName",null,null);
				// Each argument is read back from id through its getter, so extension, root and
				// authority reach the creator in that order, whatever parameter order
				// createIdentifier itself uses. The last two null arguments of createIdentifier
				// leave the remaining identifier parts unset.
				creator.addPatientId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
				Assert.assertEquals(1, PatientExtractor.extractGroupedIDs(creator.getPatient()).size());
				Assert.assertTrue(DataTypeComparator.equals(IdentifierCreator.createIdentifier(id,PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0).getClass()),PatientExtractor.extractGroupedIDs(creator.getPatient()).get(0)));
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Looks for a confidentialityCode field declared on the patient class. getDeclaredField does
	 * not search superclasses, so the body runs only for patient classes that declare the field
	 * themselves. A null CE must leave the list empty, and a real CE must then be the single
	 * element, compared with equals.
	 */
	@Test
	public void testAddPatientConfidentialityCodeCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getClass().getDeclaredField("confidentialityCode");
					f.setAccessible(true);
					// The cast selects the CE overload. An uncast null would be ambiguous between
					// the CE and String versions and would not compile.
					creator.addPatientConfidentialityCode((CE) null);
					Assert.assertEquals(0,creator.getPatient().getConfidentialityCode().size());
					CE code = CodeCreator.createCode("code",CE.class);
					creator.addPatientConfidentialityCode(code);
					Assert.assertEquals(1,creator.getPatient().getConfidentialityCode().size());
					Assert.assertEquals(code,creator.getPatient().getConfidentialityCode().get(0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * The String overload has to build the code itself. A null string must add nothing. "CCC" must
	 * become the code of the single element, and the creator must fill in the fixed code-system
	 * string asserted below, because only the code text is passed.
	 */
	@Test
	public void testAddPatientConfidentialityCodeString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getClass().getDeclaredField("confidentialityCode");
					f.setAccessible(true);
					creator.addPatientConfidentialityCode((String) null);
					Assert.assertEquals(0,creator.getPatient().getConfidentialityCode().size());
					creator.addPatientConfidentialityCode("CCC");
					Assert.assertEquals(1,creator.getPatient().getConfidentialityCode().size());
					Assert.assertEquals("CCC", creator.getPatient().getConfidentialityCode().get(0).getCode());
					Assert.assertEquals("2.16.840.1.113883.5.25", creator.getPatient().getConfidentialityCode().get(0).getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * A null string must leave the patient effectiveTime unset. "19200101" must then become its
	 * value, read back with getValue, so the string form writes a single time value rather than
	 * bounds.
	 */
	@Test
	public void testSetPatientLastUpdateTimeString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getClass().getDeclaredField("effectiveTime");
					f.setAccessible(true);
					// The cast selects the String overload over the IVLTS one.
					creator.setPatientLastUpdateTime((String)null);
					Assert.assertEquals(null,creator.getPatient().getEffectiveTime());
					creator.setPatientLastUpdateTime("19200101");
					Assert.assertEquals("19200101",creator.getPatient().getEffectiveTime().getValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			// The stack trace is printed before Assert.fail because the failure keeps only the
			// message.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Passes a complete interval and checks it twice: first with assertEquals on the two IVLTS
	 * objects, then field by field with DataTypeComparator on TimeIntervalHolder wrappers of each.
	 * The three date strings are given in createTimeInterval's own parameter order. The assertions
	 * compare whole intervals, so they do not depend on which string becomes low, high or value.
	 */
	@Test
	public void testSetPatientLastUpdateTimeIVLTS() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getClass().getDeclaredField("effectiveTime");
					f.setAccessible(true);
					IVLTS timeInterval = TimeIntervalCreator.createTimeInterval("19200101","19300101", "19250101");
					creator.setPatientLastUpdateTime(timeInterval);
					Assert.assertEquals(timeInterval,creator.getPatient().getEffectiveTime());
					Assert.assertTrue(DataTypeComparator.equals(new TimeIntervalHolder(timeInterval),new TimeIntervalHolder(creator.getPatient().getEffectiveTime())));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Builds an EN with one family, given, suffix and prefix part and the use list ["L"], then
	 * wraps it in EntityNameHolder. The first value of each part list is fed back into the
	 * four-string addPersonName. Exactly one patient name must result, and the holder must match
	 * PatientExtractor.extractPatientName at index 0.
	 */
	@Test
	public void testAddPersonNameStringStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					// For person-level fields the lookup goes through
					// getPatientPerson().getValue(). The person wrapper must therefore already
					// hold a value on a fresh creator. Otherwise getClass throws a
					// NullPointerException, which the outer catch turns into a test failure.
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("name");
					f.setAccessible(true);
					EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"),EN.class));
					// Each holder accessor returns a list of parts, and get(0).getValue() takes
					// the single string that createName placed in it. The creator receives family,
					// given, suffix, prefix in that order.
					creator.addPersonName(name.getFamily().get(0).getValue(),name.getGiven().get(0).getValue(),name.getSuffix().get(0).getValue(),name.getPrefix().get(0).getValue());
					Assert.assertEquals(1,PatientExtractor.countPatientNames(creator.getPatient()));
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractPatientName(creator.getPatient(), 0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Six-part form with family, given, middle, suffix, prefix and degree, checked against the raw
	 * PN returned by extractRawPatientName rather than against a holder. The expected PN carries
	 * use L while the creator call passes no use, so the stored name must still equal it under
	 * DataTypeComparator.
	 */
	@Test
	public void testAddPersonNameStringStringStringStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("name");
					f.setAccessible(true);
					PN name = NameCreator.createName("family","given","middle","suffix","prefix","degree",Arrays.asList("L"),PN.class);
					creator.addPersonName("family","given","middle","suffix","prefix","degree");
					Assert.assertEquals(1,PatientExtractor.countPatientNames(creator.getPatient()));
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractRawPatientName(creator.getPatient(), 0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Same expected outcome as the six-string variant, but the PN instance itself is handed to the
	 * creator.
	 */
	@Test
	public void testAddPersonNamePN() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("name");
					f.setAccessible(true);
					PN name = NameCreator.createName("family","given","middle","suffix","prefix","degree",Arrays.asList("L"),PN.class);
					creator.addPersonName(name);
					Assert.assertEquals(1,PatientExtractor.countPatientNames(creator.getPatient()));
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractRawPatientName(creator.getPatient(), 0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Birth time through the String overload. Passing null must leave extractHL7BirthTime
	 * returning null, and "19800101" must then come back unchanged as the HL7 time string.
	 */
	@Test
	public void testSetPersonBirthTimeString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("birthTime");
					f.setAccessible(true);
					// The cast selects the String overload rather than the TS one.
					creator.setPersonBirthTime((String)null);
					Assert.assertEquals(null,PatientExtractor.extractHL7BirthTime(creator.getPatient()));
					creator.setPersonBirthTime("19800101");
					Assert.assertEquals("19800101",PatientExtractor.extractHL7BirthTime(creator.getPatient()));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Hands a TS to the creator and requires getBirthTime to return an object equal to it.
	 */
	@Test
	public void testSetPersonBirthTimeTS() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("birthTime");
					f.setAccessible(true);
					TS ts = new TS();
					ts.setValue("19800101");
					creator.setPersonBirthTime(ts);
					Assert.assertEquals(ts,creator.getPatient().getPatientPerson().getValue().getBirthTime());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Same pattern as the birth-time test, applied to deceasedTime through extractHL7DeceasedTime.
	 */
	@Test
	public void testSetPersonDeceasedTimeString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("deceasedTime");
					f.setAccessible(true);
					creator.setPersonDeceasedTime((String)null);
					Assert.assertEquals(null,PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
					creator.setPersonDeceasedTime("19800101");
					Assert.assertEquals("19800101",PatientExtractor.extractHL7DeceasedTime(creator.getPatient()));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * TS variant of the deceased time: the stored TS must equal the one passed in.
	 */
	@Test
	public void testSetPersonDeceasedTimeTS() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("deceasedTime");
					f.setAccessible(true);
					TS ts = new TS();
					ts.setValue("19800101");
					creator.setPersonDeceasedTime(ts);
					Assert.assertEquals(ts,creator.getPatient().getPatientPerson().getValue().getDeceasedTime());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A null city must leave PatientExtractor.extractBirthCity returning null, and "city" must
	 * then be what it returns. The field looked up on the person class is birthPlace.
	 */
	@Test
	public void testAddPersonBirthPlaceCity() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("birthPlace");
					f.setAccessible(true);
					creator.addPersonBirthPlaceCity(null);
					Assert.assertEquals(null,PatientExtractor.extractBirthCity(creator.getPatient()));
					creator.addPersonBirthPlaceCity("city");
					Assert.assertEquals("city",PatientExtractor.extractBirthCity(creator.getPatient()));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * AD overload of the birth place. Passing null must leave getBirthPlace null. A full address
	 * must then be the addr of the BirthPlace held in the birthPlace wrapper, checked with equals.
	 */
	@Test
	public void testAddPersonBirthPlace() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("birthPlace");
					f.setAccessible(true);
					creator.addPersonBirthPlace(null);
					Assert.assertEquals(null,creator.getPatient().getPatientPerson().getValue().getBirthPlace());
					AD ad = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
					creator.addPersonBirthPlace(ad);
					// getBirthPlace returns a wrapper, and its getValue is cast to the BirthPlace
					// interface to reach getAddr.
					Assert.assertEquals(ad,((BirthPlace)creator.getPatient().getPatientPerson().getValue().getBirthPlace().getValue()).getAddr());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Five strings for street line, city, state, postal code and country go to the creator. The
	 * expected AD is built from the same strings by AddressCreator, and the person must then hold
	 * exactly one address equal to it under DataTypeComparator. The body runs only for person
	 * classes that declare a field named exactly address.
	 */
	@Test
	public void testAddPersonAddressStringStringStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("address");
					f.setAccessible(true);
					creator.addPersonAddress("streetAddress", "city", "state", "postalCode", "country");
					AD address = AddressCreator.createAddress("streetAddress", "city", "state", "postalCode", "country");
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getAddr().size());
					Assert.assertTrue(DataTypeComparator.equals(address, creator.getPatient().getPatientPerson().getValue().getAddr().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The AD is passed whole, and the single stored address must equal it.
	 */
	@Test
	public void testAddPersonAddressAD() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("address");
					f.setAccessible(true);
					AD address = AddressCreator.createAddress("streetAddress", "city", "state", "postalCode", "country");
					creator.addPersonAddress(address);
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getAddr().size());
					Assert.assertEquals(address,creator.getPatient().getPatientPerson().getValue().getAddr().get(0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * A null string must leave administrativeGenderCode null. "M" must produce a code M whose code
	 * system is the fixed string asserted below, which the creator has to supply because only the
	 * code string is passed.
	 */
	@Test
	public void testSetPersonAdministrativeGenderString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("administrativeGenderCode");
					f.setAccessible(true);
					// The cast selects the String overload over the CE one.
					creator.setPersonAdministrativeGender((String)null);
					Assert.assertEquals(null,creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode());
					creator.setPersonAdministrativeGender("M");
					Assert.assertEquals("M",creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode().getCode());
					Assert.assertEquals("2.16.840.1.113883.5.1",creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode().getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * A CE with an explicit code and code system must be stored so that
	 * getAdministrativeGenderCode returns an object equal to it.
	 */
	@Test
	public void testSetPersonAdministrativeGenderCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("administrativeGenderCode");
					f.setAccessible(true);
					CE code = CodeCreator.createCode("code","codeSystem",CE.class);
					creator.setPersonAdministrativeGender(code);
					Assert.assertEquals(code,creator.getPatient().getPatientPerson().getValue().getAdministrativeGenderCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * The TEL starts with use WP but no value, so addPersonBusinessTelecom(null) must add nothing.
	 * After the value is set, only the value string is passed. The single stored telecom must
	 * still match, under DataTypeComparator, a TEL that carries use WP.
	 */
	@Test
	public void testAddPersonBusinessTelecom() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("telecom");
					f.setAccessible(true);
					TEL telecom = new TEL();
					telecom.getUse().add("WP");
					creator.addPersonBusinessTelecom(telecom.getValue());
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getTelecom().size());
					telecom.setValue("emailto:a@b.com");
					creator.addPersonBusinessTelecom(telecom.getValue());
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getTelecom().size());
					Assert.assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Home variant. The null call happens before use H is added to the expected TEL. After the
	 * value is set, one stored telecom must match the TEL with use H, again with only the value
	 * string handed to the creator.
	 */
	@Test
	public void testAddPersonHomeTelecom() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("telecom");
					f.setAccessible(true);
					TEL telecom = new TEL();
					creator.addPersonHomeTelecom(telecom.getValue());
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getTelecom().size());
					telecom.getUse().add("H");
					telecom.setValue("emailto:a@b.com");
					creator.addPersonHomeTelecom(telecom.getValue());
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getTelecom().size());
					Assert.assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * TEL overload. A null reference must add nothing. A TEL with a value and use H must then be
	 * the single stored telecom under DataTypeComparator.
	 */
	@Test
	public void testAddPersonTelecom() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("telecom");
					f.setAccessible(true);
					TEL telecom = null;
					creator.addPersonTelecom(telecom);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getTelecom().size());
					telecom = new TEL();
					telecom.setValue("emailto:a@b.com");
					telecom.getUse().add("H");
					creator.addPersonTelecom(telecom);
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getTelecom().size());
					Assert.assertTrue(DataTypeComparator.equals(telecom, creator.getPatient().getPatientPerson().getValue().getTelecom().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * setPersonMultipleBirthInd(true) must produce a BL whose isValue is true. booleanValue
	 * unboxes the result, so a null value would throw a NullPointerException, which the outer
	 * catch reports as a failure.
	 */
	@Test
	public void testSetPersonMultipleBirthIndBoolean() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("multipleBirthInd");
					f.setAccessible(true);
					creator.setPersonMultipleBirthInd(true);
					Assert.assertEquals(true,creator.getPatient().getPatientPerson().getValue().getMultipleBirthInd().isValue().booleanValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Same check, with a BL holding true passed in directly.
	 */
	@Test
	public void testSetPersonMultipleBirthIndBL() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("multipleBirthInd");
					f.setAccessible(true);
					BL bl = new BL();
					bl.setValue(true);
					creator.setPersonMultipleBirthInd(bl);
					Assert.assertEquals(true,creator.getPatient().getPatientPerson().getValue().getMultipleBirthInd().isValue().booleanValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The deceased indicator set from a primitive boolean must read back as true through
	 * isValue().booleanValue().
	 */
	@Test
	public void testSetPersonDeceasedIndBoolean() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("deceasedInd");
					f.setAccessible(true);
					creator.setPersonDeceasedInd(true);
					Assert.assertEquals(true,creator.getPatient().getPatientPerson().getValue().getDeceasedInd().isValue().booleanValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * The deceased indicator set from a BL holding true must read back the same way.
	 */
	@Test
	public void testSetPersonDeceasedIndBL() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("deceasedInd");
					f.setAccessible(true);
					BL bl = new BL();
					bl.setValue(true);
					creator.setPersonDeceasedInd(bl);
					Assert.assertEquals(true,creator.getPatient().getPatientPerson().getValue().getDeceasedInd().isValue().booleanValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The int 3 must reach multipleBirthOrderNumber as the string "3", since the INT type here
	 * keeps its value as text: setPersonMultipleBirthOrder(3) gives getValue() "3".
	 */
	@Test
	public void testSetPersonMultipleBirthOrderInt() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("multipleBirthOrderNumber");
					f.setAccessible(true);
					creator.setPersonMultipleBirthOrder(3);
					Assert.assertEquals("3",creator.getPatient().getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * An INT whose value is already "3" must be stored so that the same string reads back.
	 */
	@Test
	public void testSetPersonMultipleBirthOrderINT() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("multipleBirthOrderNumber");
					f.setAccessible(true);
					INT inte = new INT();
					inte.setValue("3");
					creator.setPersonMultipleBirthOrder(inte);
					Assert.assertEquals("3",creator.getPatient().getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Mother name through four strings, mirroring the four-string patient name test. Index 0 must
	 * match the holder and index 1 must be null, so exactly one mother name is present and the
	 * extractor returns null for an out-of-range index rather than throwing.
	 */
	@Test
	public void testAddPersonMotherNameStringStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					// A father-name call with every part null must leave no raw mother name at
					// index 0.
					creator.addPersonFatherName(null, null, null, null);
					Assert.assertEquals(null,PatientExtractor.extractRawMotherName(creator.getPatient(),0));
					// The rawtypes suppression covers only this local declaration of the untyped
					// EntityNameHolder.
					@SuppressWarnings("rawtypes")
					EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"),EN.class));
					creator.addPersonMotherName(name.getFamily().get(0).getValue(),name.getGiven().get(0).getValue(),name.getSuffix().get(0).getValue(),name.getPrefix().get(0).getValue());
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractMotherName(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractMotherName(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Six-string mother name, compared as a raw EN at index 0. Index 1 must be null, so exactly
	 * one mother-name entry exists.
	 */
	@Test
	public void testAddPersonMotherNameStringStringStringStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					// A six-argument father-name call with every part null must leave no raw
					// mother name at index 0.
					creator.addPersonFatherName(null, null, null, null,null,null);
					Assert.assertEquals(null,PatientExtractor.extractRawMotherName(creator.getPatient(),0));
					EN name = NameCreator.createName("family","given","middle","suffix","prefix","degree",Arrays.asList("L"),EN.class);
					creator.addPersonMotherName("family","given","middle","suffix","prefix","degree");
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractRawMotherName(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractRawMotherName(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * EN overload for the mother name. A null EN must record nothing at index 0. The given EN must
	 * then be found at index 0, and nothing at index 1.
	 */
	@Test
	public void testAddPersonMotherNameEN() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					// The cast selects the EN overload among the mother-name methods.
					creator.addPersonMotherName((EN)null);
					Assert.assertEquals(null,PatientExtractor.extractRawMotherName(creator.getPatient(),0));
					EN name = NameCreator.createName("family","given","middle","suffix","prefix","degree",Arrays.asList("L"),EN.class);
					creator.addPersonMotherName(name);
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractRawMotherName(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractRawMotherName(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * A fresh II has root, extension and authority unset, so it turns into three null strings, and
	 * those must record no mother id. The populated id, passed as extension, root and authority,
	 * must then be the only mother id found.
	 */
	@Test
	public void testAddPersonMotherIdStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					II id = new II();
					creator.addPersonMotherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
					Assert.assertEquals(null,PatientExtractor.extractMotherId(creator.getPatient(),0));
					id = IdentifierCreator.createIdentifier("root","extension","assigningAuthorityName",II.class);
					creator.addPersonMotherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
					Assert.assertTrue(DataTypeComparator.equals(id,PatientExtractor.extractMotherId(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractMotherId(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * II overload for the mother id. A null reference must add nothing, and one populated II must
	 * then be the only mother id, compared with DataTypeComparator.
	 */
	@Test
	public void testAddPersonMotherIdII() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					II id = null;
					creator.addPersonMotherId(id);
					Assert.assertEquals(null,PatientExtractor.extractMotherId(creator.getPatient(),0));
					id = IdentifierCreator.createIdentifier("root","extension","assigningAuthorityName",II.class);
					creator.addPersonMotherId(id);
					Assert.assertTrue(DataTypeComparator.equals(id,PatientExtractor.extractMotherId(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractMotherId(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Father name through four strings, with the same one-entry, index-1-is-null expectation as
	 * the mother-name test.
	 */
	@Test
	public void testAddPersonFatherNameStringStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					// Passing every part as null must leave no raw father name at index 0.
					creator.addPersonFatherName(null, null, null, null);
					Assert.assertEquals(null,PatientExtractor.extractRawFatherName(creator.getPatient(),0));
					// The rawtypes suppression is limited to this local declaration.
					@SuppressWarnings("rawtypes")
					EntityNameHolder name = new EntityNameHolder(NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"),EN.class));
					creator.addPersonFatherName(name.getFamily().get(0).getValue(),name.getGiven().get(0).getValue(),name.getSuffix().get(0).getValue(),name.getPrefix().get(0).getValue());
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractFatherName(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractFatherName(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Six-string father name, compared as a raw EN, with a null step first and an index-1 null
	 * check after.
	 */
	@Test
	public void testAddPersonFatherNameStringStringStringStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					creator.addPersonFatherName(null, null, null, null,null,null);
					Assert.assertEquals(null,PatientExtractor.extractRawFatherName(creator.getPatient(),0));
					EN name = NameCreator.createName("family","given","middle","suffix","prefix","degree",Arrays.asList("L"),EN.class);
					creator.addPersonFatherName("family","given","middle","suffix","prefix","degree");
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractRawFatherName(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractRawFatherName(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * EN overload for the father name. There is no null step here: the given EN must be the only
	 * father name.
	 */
	@Test
	public void testAddPersonFatherNameEN() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					EN name = NameCreator.createName("family","given","middle","suffix","prefix","degree",Arrays.asList("L"),EN.class);
					creator.addPersonFatherName(name);
					Assert.assertTrue(DataTypeComparator.equals(name,PatientExtractor.extractRawFatherName(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractRawFatherName(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Father id through three strings. An all-unset II must record nothing, and the populated id
	 * must then be the single father id.
	 */
	@Test
	public void testAddPersonFatherIdStringStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					II id = new II();
					creator.addPersonFatherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
					Assert.assertEquals(null,PatientExtractor.extractFatherId(creator.getPatient(),0));
					id = IdentifierCreator.createIdentifier("root","extension","assigningAuthorityName",II.class);
					creator.addPersonFatherId(id.getExtension(), id.getRoot(), id.getAssigningAuthorityName());
					Assert.assertTrue(DataTypeComparator.equals(id,PatientExtractor.extractFatherId(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractFatherId(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * II overload for the father id. One populated II must be found at index 0 and nothing at
	 * index 1.
	 */
	@Test
	public void testAddPersonFatherIdII() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					II id = IdentifierCreator.createIdentifier("root","extension","assigningAuthorityName",II.class);
					creator.addPersonFatherId(id);
					Assert.assertTrue(DataTypeComparator.equals(id,PatientExtractor.extractFatherId(creator.getPatient(), 0)));
					Assert.assertEquals(null,PatientExtractor.extractFatherId(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Relationship ids are grouped by relationship code. The first id added with FTH creates one
	 * personalRelationship entry holding it. The second id with FTH keeps the entry count at 1 and
	 * lists two ids in that entry's asOtherIDs. extractFatherId then returns them by position:
	 * index 0 gives id and index 1 gives id2.
	 */
	@Test
	public void testAddPersonPersonalRelationshipId() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					// A null id with a null code must add no relationship, so the list stays
					// empty.
					creator.addPersonPersonalRelationshipId(null,null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
					II id = IdentifierCreator.createIdentifier("root","extension");
					creator.addPersonPersonalRelationshipId(id,"FTH");
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
					// assertEquals uses equals, so the stored father id must equal the II passed
					// in, not merely match it field by field.
					Assert.assertEquals(id, PatientExtractor.extractFatherId(creator.getPatient(),0));
					II id2 = IdentifierCreator.createIdentifier("root2","extension2");
					creator.addPersonPersonalRelationshipId(id2,"FTH");
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
					// The entry is cast to PersonalRelationship to reach relationship holder 1,
					// whose asOtherIDs list must now hold both ids.
					Assert.assertEquals(2,((PersonalRelationship)creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().get(0)).getRelationshipHolder1().getValue().getAsOtherIDs().size());
					Assert.assertEquals(id2, PatientExtractor.extractFatherId(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Same grouping rule for names under MTH. Two names added with MTH must share one
	 * personalRelationship entry whose holder's name list grows to two, and extractRawMotherName
	 * must return them at indexes 0 and 1.
	 */
	@Test
	public void testAddPersonPersonalRelationshipName() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("personalRelationship");
					f.setAccessible(true);
					// A null name with a null code must add no relationship.
					creator.addPersonPersonalRelationshipName(null, null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
					EN name = NameCreator.createName("family","given","middle","suffix","prefix","degree",Arrays.asList("L"),EN.class);
					creator.addPersonPersonalRelationshipName(name,"MTH");
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
					Assert.assertEquals(name, PatientExtractor.extractRawMotherName(creator.getPatient(),0));
					EN name2 = NameCreator.createName("family2","given2","middle2","suffix2","prefix2","degree2",Arrays.asList("L"),EN.class);
					creator.addPersonPersonalRelationshipName(name2,"MTH");
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().size());
					// The holder value is cast to RelationshipHolder to read its name list. Its
					// size of 2 shows that the second MTH name was added to the existing entry
					// rather than to a new one.
					Assert.assertEquals(2,((RelationshipHolder)((PersonalRelationship)creator.getPatient().getPatientPerson().getValue().getPersonalRelationship().get(0)).getRelationshipHolder1().getValue()).getName().size());
					Assert.assertEquals(name2, PatientExtractor.extractRawMotherName(creator.getPatient(),1));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Ethnic group from a code string. A null string must add nothing. The CE built here only
	 * holds the expected code and code system; because just its code is passed, the creator must
	 * supply the matching system for the single stored element.
	 */
	@Test
	public void testAddPersonEthnicGroupString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("ethnicGroupCode");
					f.setAccessible(true);
					// The cast selects the String overload over the CE one.
					creator.addPersonEthnicGroup((String)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.50",CE.class);
					creator.addPersonEthnicGroup(code.getCode());
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
					Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0).getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0).getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the ethnic group. A null CE must add nothing. The given CE must then be the
	 * single element, checked with DataTypeComparator against the stored value cast to CD.
	 */
	@Test
	public void testAddPersonEthnicGroupCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("ethnicGroupCode");
					f.setAccessible(true);
					creator.addPersonEthnicGroup((CE)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.50",CE.class);
					creator.addPersonEthnicGroup(code);
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().size());
					Assert.assertTrue(DataTypeComparator.equals(code,(CD)creator.getPatient().getPatientPerson().getValue().getEthnicGroupCode().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Education level from a code string. It is a single value rather than a list, so a null
	 * string must leave the field null. After the call, the code and the creator-supplied code
	 * system must match the expected CE.
	 */
	@Test
	public void testSetPersonEducationLevelString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("educationLevelCode");
					f.setAccessible(true);
					creator.setPersonEducationLevel((String)null);
					Assert.assertEquals(null,creator.getPatient().getPatientPerson().getValue().getEducationLevelCode());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.1077",CE.class);
					creator.setPersonEducationLevel(code.getCode());
					Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getEducationLevelCode().getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getEducationLevelCode().getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the education level: the stored code must equal the CE passed in.
	 */
	@Test
	public void testSetPersonEducationLevelCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("educationLevelCode");
					f.setAccessible(true);
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.1077",CE.class);
					creator.setPersonEducationLevel(code);
					Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getEducationLevelCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Marital status from a code string. A null string must leave the field null, and the creator
	 * must then supply the expected code system alongside the code.
	 */
	@Test
	public void testSetPersonMaritalStatusString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("maritalStatusCode");
					f.setAccessible(true);
					creator.setPersonMaritalStatus((String)null);
					Assert.assertEquals(null,creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.2",CE.class);
					creator.setPersonMaritalStatus(code.getCode());
					Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode().getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode().getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the marital status: the stored code must equal the CE passed in.
	 */
	@Test
	public void testSetPersonMaritalStatusCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("maritalStatusCode");
					f.setAccessible(true);
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.2",CE.class);
					creator.setPersonMaritalStatus(code);
					Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getMaritalStatusCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Race codes form a list. A null string must leave it empty, and one code string must add one
	 * element with the expected code system filled in by the creator.
	 */
	@Test
	public void testAddPersonRaceString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("raceCode");
					f.setAccessible(true);
					creator.addPersonRace((String)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.104",CE.class);
					creator.addPersonRace(code.getCode());
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
					Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0).getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0).getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the race. A null CE must add nothing, and one CE must then be the single
	 * element under DataTypeComparator.
	 */
	@Test
	public void testAddPersonRaceCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("raceCode");
					f.setAccessible(true);
					creator.addPersonRace((CE)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.104",CE.class);
					creator.addPersonRace(code);
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getRaceCode().size());
					Assert.assertTrue(DataTypeComparator.equals(code, (CD)creator.getPatient().getPatientPerson().getValue().getRaceCode().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Religious affiliation from a code string. A null string must leave the field null, and a
	 * code string must then produce the code with the expected code system.
	 */
	@Test
	public void testSetPersonReligionString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("religiousAffiliationCode");
					f.setAccessible(true);
					creator.setPersonReligion((String)null);
					Assert.assertEquals(null,creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.1076",CE.class);
					creator.setPersonReligion(code.getCode());
					Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode().getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode().getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the religion: the stored code must equal the CE passed in.
	 */
	@Test
	public void testSetPersonReligionCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("religiousAffiliationCode");
					f.setAccessible(true);
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.1076",CE.class);
					creator.setPersonReligion(code);
					Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getReligiousAffiliationCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Living arrangement from a code string. A null string must leave the field null, and a code
	 * string must then produce the code plus the expected code system.
	 */
	@Test
	public void testSetPersonLivingArrangementString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("livingArrangementCode");
					f.setAccessible(true);
					creator.setPersonLivingArrangement((String)null);
					Assert.assertEquals(null,creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.63",CE.class);
					creator.setPersonLivingArrangement(code.getCode());
					Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode().getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode().getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the living arrangement: the stored code must equal the CE passed in.
	 */
	@Test
	public void testSetPersonLivingArrangementCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("livingArrangementCode");
					f.setAccessible(true);
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.63",CE.class);
					creator.setPersonLivingArrangement(code);
					Assert.assertEquals(code, creator.getPatient().getPatientPerson().getValue().getLivingArrangementCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Disability codes form a list. A null string must add nothing, and one code string must add
	 * one element whose code system is supplied by the creator.
	 */
	@Test
	public void testAddPersonDisabilityCodeString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("disabilityCode");
					f.setAccessible(true);
					creator.addPersonDisabilityCode((String)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.93",CE.class);
					creator.addPersonDisabilityCode(code.getCode());
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
					Assert.assertEquals(code.getCode(), creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0).getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0).getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the disability code. A null CE must add nothing, and the given CE must then
	 * be the single element under DataTypeComparator.
	 */
	@Test
	public void testAddPersonDisabilityCodeCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("disabilityCode");
					f.setAccessible(true);
					creator.addPersonDisabilityCode((CE)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.93",CE.class);
					creator.addPersonDisabilityCode(code);
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getDisabilityCode().size());
					Assert.assertTrue(DataTypeComparator.equals(code,(CD)creator.getPatient().getPatientPerson().getValue().getDisabilityCode().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Boolean.TRUE is compared with isValue through equals. Unlike the multiple-birth tests there
	 * is no unboxing here, so a null value fails the assertion rather than throwing.
	 */
	@Test
	public void testSetOrganDonorIndBoolean() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("organDonorInd");
					f.setAccessible(true);
					creator.setOrganDonorInd(true);
					Assert.assertEquals(Boolean.TRUE,creator.getPatient().getPatientPerson().getValue().getOrganDonorInd().isValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * BL overload for the organ-donor indicator: a BL holding TRUE must read back as TRUE.
	 */
	@Test
	public void testSetOrganDonorIndBL() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("organDonorInd");
					f.setAccessible(true);
					BL bl = new BL();
					bl.setValue(Boolean.TRUE);
					creator.setOrganDonorInd(bl);
					Assert.assertEquals(Boolean.TRUE,creator.getPatient().getPatientPerson().getValue().getOrganDonorInd().isValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Each added language becomes one LanguageCommunication entry that wraps a language code. A
	 * null string must add none. A code string must add one entry whose language code carries that
	 * code and the expected code system.
	 */
	@Test
	public void testAddPersonLanguageString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("languageCommunication");
					f.setAccessible(true);
					creator.addPersonLanguage((String)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().size());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.6.121",CE.class);
					creator.addPersonLanguage(code.getCode());
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().size());
					// List elements are cast to the LanguageCommunication interface to reach
					// getLanguageCode.
					Assert.assertEquals(code.getCode(), ((LanguageCommunication)creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0)).getLanguageCode().getCode());
					Assert.assertEquals(code.getCodeSystem(), ((LanguageCommunication)creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0)).getLanguageCode().getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the language, with no null step: the first entry's language code must equal
	 * the CE passed in.
	 */
	@Test
	public void testAddPersonLanguageCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("languageCommunication");
					f.setAccessible(true);
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.6.121",CE.class);
					creator.addPersonLanguage(code);
					Assert.assertEquals(code, ((LanguageCommunication)creator.getPatient().getPatientPerson().getValue().getLanguageCommunication().get(0)).getLanguageCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Citizenship from a string. A null string must add no asCitizen entry, and "CITIZ" must then
	 * be what PatientExtractor.extractCitizenship returns at index 0.
	 */
	@Test
	public void testAddPersonCitizenshipString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("asCitizen");
					f.setAccessible(true);
					creator.addPersonCitizenship((String)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
					creator.addPersonCitizenship("CITIZ");
					Assert.assertEquals("CITIZ",PatientExtractor.extractCitizenship(creator.getPatient(), 0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CD overload for citizenship. A null CD must add nothing. One CD must then yield a single
	 * Citizen whose political nation code equals it.
	 */
	@Test
	public void testAddPersonCitizenshipCD() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("asCitizen");
					f.setAccessible(true);
					creator.addPersonCitizenship((CD)null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
					// This two-argument createCode has no class parameter and returns a plain CD.
					CD code = CodeCreator.createCode("code","codeSystem");
					creator.addPersonCitizenship(code);
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getAsCitizen().size());
					Assert.assertEquals(code, ((Citizen)creator.getPatient().getPatientPerson().getValue().getAsCitizen().get(0)).getPoliticalNation().getCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Membership takes a code plus a second string. extractMembership looks the entry up by that
	 * second string, so the pair MEM and NAT must be found as MEM when searched with NAT. A null
	 * code with a null second string must add no asMember entry.
	 */
	@Test
	public void testAddPersonMembershipStringString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("asMember");
					f.setAccessible(true);
					// The cast selects the String overload among the membership methods.
					creator.addPersonMembership((String)null,null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getAsMember().size());
					creator.addPersonMembership("MEM","NAT");
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getAsMember().size());
					Assert.assertEquals("MEM",PatientExtractor.extractMembership(creator.getPatient(), "NAT"));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * CE overload for membership. A null CE must add nothing. A CE with NAT must then give one
	 * Member whose group code equals the CE.
	 */
	@Test
	public void testAddPersonMembershipCEString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("asMember");
					f.setAccessible(true);
					creator.addPersonMembership((CE)null,null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getAsMember().size());
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.addPersonMembership(code,"NAT");
					Assert.assertEquals(1,creator.getPatient().getPatientPerson().getValue().getAsMember().size());
					Assert.assertEquals(code, ((Member)creator.getPatient().getPatientPerson().getValue().getAsMember().get(0)).getGroup().getCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * The VIP code sits on the patient, not the person, so the field is looked up on the patient
	 * class. A null string leaves it null, and a code string then gains the expected code system.
	 */
	@Test
	public void testSetPatientVIPCodeString() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getClass().getDeclaredField("veryImportantPersonCode");
					f.setAccessible(true);
					creator.setPatientVIPCode((String)null);
					Assert.assertEquals(null,creator.getPatient().getVeryImportantPersonCode());
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.1075",CE.class);
					creator.setPatientVIPCode(code.getCode());
					Assert.assertEquals(code.getCode(), creator.getPatient().getVeryImportantPersonCode().getCode());
					Assert.assertEquals(code.getCodeSystem(), creator.getPatient().getVeryImportantPersonCode().getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * CE overload for the VIP code: the stored code must equal the CE passed in.
	 */
	@Test
	public void testSetPatientVIPCodeCE() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getClass().getDeclaredField("veryImportantPersonCode");
					f.setAccessible(true);
					CE code = CodeCreator.createCode("CCCCC","2.16.840.1.113883.5.1075",CE.class);
					creator.setPatientVIPCode(code);
					Assert.assertEquals(code, creator.getPatient().getVeryImportantPersonCode());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Other identifiers on the person. A null II must add no asOtherIDs entry. One II must create
	 * exactly one OtherIDs entry holding exactly one id, which must match after re-creation in the
	 * stored id's class.
	 */
	@Test
	public void testAddPersonOtherIDsII() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("asOtherIDs");
					f.setAccessible(true);
					creator.addPersonOtherIDs(null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
					II id = IdentifierCreator.createIdentifier("root","extension");
					creator.addPersonOtherIDs(id);
					Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
					Assert.assertEquals(1, ((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getId().size());
					// The expected id is rebuilt in the runtime class of the stored id, so
					// DataTypeComparator compares like types.
					id = IdentifierCreator.createIdentifier(id,((II)((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getId().get(0)).getClass());
					Assert.assertTrue(DataTypeComparator.equals(id, (II)((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getId().get(0)));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Four-argument form. All nulls must add nothing. Given an id, an organization id, an
	 * organization name and an address, one OtherIDs entry must hold the id, and its scoping
	 * organization must hold the other three values, each compared with equals.
	 */
	@Test
	public void testAddPersonOtherIDsIIIIONAD() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("asOtherIDs");
					f.setAccessible(true);
					creator.addPersonOtherIDs(null,null,null,null);
					Assert.assertEquals(0,creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
					II id = IdentifierCreator.createIdentifier("root","extension");
					II orgId = IdentifierCreator.createIdentifier("orgRoot","orgExtension");
					// createName with a value, null uses and ON.class builds a single-value
					// organization name.
					ON orgName = NameCreator.createName("value", null, ON.class);
					AD address = AddressCreator.createAddress("streetAddressLine", "city", "state", "postalCode", "country");
					creator.addPersonOtherIDs(id, orgId, orgName, address);
					Assert.assertEquals(1, creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().size());
					Assert.assertEquals(1, ((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getId().size());
					id = IdentifierCreator.createIdentifier(id,((II)((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getId().get(0)).getClass());
					Assert.assertTrue(DataTypeComparator.equals(id, (II)((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getId().get(0)));
					Assert.assertEquals(orgId,((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getScopingOrganization().getId().get(0));
					Assert.assertEquals(orgName,((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getScopingOrganization().getName().get(0));
					// The scoping organization is cast to COCTMT150002UV01Organization because
					// getAddr is read from that type.
					Assert.assertEquals(address,((COCTMT150002UV01Organization)((OtherIDs)creator.getPatient().getPatientPerson().getValue().getAsOtherIDs().get(0)).getScopingOrganization()).getAddr().get(0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Provider organization on the patient. Three nulls must leave getProviderOrganization null.
	 * An id, a name string and a telecom string must produce one id, one name and one contact
	 * party with one telecom, each read back unchanged.
	 */
	@Test
	public void testAddProviderOrganization() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					Field f = creator.getPatient().getClass().getDeclaredField("providerOrganization");
					f.setAccessible(true);
					creator.addProviderOrganization(null, null, null);
					Assert.assertEquals(null,creator.getPatient().getProviderOrganization());
					II id = IdentifierCreator.createIdentifier("root","extension");
					creator.addProviderOrganization(id,"name", "emailto:a@b.com");
					Assert.assertEquals(1,creator.getPatient().getProviderOrganization().getValue().getId().size());
					Assert.assertEquals(1,creator.getPatient().getProviderOrganization().getValue().getName().size());
					Assert.assertEquals(1,creator.getPatient().getProviderOrganization().getValue().getContactParty().size());
					Assert.assertEquals(1,creator.getPatient().getProviderOrganization().getValue().getContactParty().get(0).getTelecom().size());
					Assert.assertEquals(id,creator.getPatient().getProviderOrganization().getValue().getId().get(0));
					Assert.assertEquals("name",creator.getPatient().getProviderOrganization().getValue().getName().get(0).getValue());
					Assert.assertEquals("emailto:a@b.com",creator.getPatient().getProviderOrganization().getValue().getContactParty().get(0).getTelecom().get(0).getValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Passes only while no listed patient class declares coveredPartyOf. If any class does,
	 * Assert.fail throws an AssertionError, which neither the NoSuchFieldException catch nor the
	 * outer Exception catch intercepts, so the test fails with IT IS NOT SUPPORTED.
	 */
	@Test
	public void testAddContactParty(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					//ESTE CAMPO NO ESTA SOPORTADO AÚN
					Field f = creator.getPatient().getClass().getDeclaredField("coveredPartyOf");
					f.setAccessible(true);
					Assert.fail("IT IS NOT SUPPORTED");
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Same guard for a contactParty field on the person class: its presence on any implementation
	 * fails the test.
	 */
	@Test
	public void testAddCoveredParty(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					//ESTE CAMPO NO ESTA SOPORTADO AÚN
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("contactParty");
					f.setAccessible(true);
					Assert.fail("IT IS NOT SUPPORTED");
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Same guard for a guarantorRole field on the person class.
	 */
	@Test
	public void testAddGuarantor(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try {
					//ESTE CAMPO NO ESTA SOPORTADO AÚN
					Field f = creator.getPatient().getPatientPerson().getValue().getClass().getDeclaredField("guarantorRole");
					f.setAccessible(true);
					Assert.fail("IT IS NOT SUPPORTED");
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * After setEncounterEffectiveTime(null), every creator must return a non-null encounter event.
	 * The reflective encounter tests below call getEncounterEvent().getClass() first and rely on
	 * this.
	 */
	@Test
	public void testGetEncounterEvent() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				creator.setEncounterEffectiveTime(null);
				Assert.assertNotNull(creator.getEncounterEvent());
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Encounter effective time, read reflectively. A null argument must leave the field empty or
	 * null as seen through getObject, and an interval must then be stored with the same value.
	 */
	@Test
	public void testSetEncounterEffectiveTime() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					// The field is looked up on the runtime class of the encounter event, so
					// classes without a declared effectiveTime skip the body.
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("effectiveTime");
					// Lets f.get read the field below even when it is not public.
					f.setAccessible(true);
					creator.setEncounterEffectiveTime(null);
					// getObject maps a null field, an empty list and a wrapper alike to a single
					// value, so this assertion holds whichever form the field uses.
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					// Only the third argument is set; the assertion compares getValue on the input
					// and on the stored interval.
					IVLTS value = TimeIntervalCreator.createTimeInterval(null, null, "19800101");
					creator.setEncounterEffectiveTime(value);
					Assert.assertEquals(value.getValue(),((IVLTS)getObject(f.get(creator.getEncounterEvent()))).getValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Attender read reflectively. A null id with a null name must leave nothing. An id and a name
	 * must then give an Attender whose assigned person has one id, and whose nested assigned
	 * person, an OperatorPerson, has one name; both must equal the inputs.
	 */
	@Test
	public void testAddEncounterAttender() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("attender");
					f.setAccessible(true);
					creator.addEncounterAttender(null,null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					II id = IdentifierCreator.createIdentifier("root","extension");
					EN name = NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"),EN.class);
					creator.addEncounterAttender(id,name);
					// If the attender field is a list, getObject returns its first element, so
					// with a single attender added this cast targets that attender.
					Attender obj = (Attender) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(1,((OperatorPerson)obj.getAssignedPerson().getAssignedPerson().getValue()).getName().size());
					Assert.assertEquals(1,obj.getAssignedPerson().getId().size());
					Assert.assertEquals(name, ((OperatorPerson)obj.getAssignedPerson().getAssignedPerson().getValue()).getName().get(0));
					Assert.assertEquals(id, obj.getAssignedPerson().getId().get(0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Referrer read reflectively, with the same null-then-populated sequence as the attender. The
	 * path differs: id and name sit under getAssignedEntity rather than getAssignedPerson.
	 */
	@Test
	public void testSetEncounterReferrer() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("referrer");
					f.setAccessible(true);
					creator.setEncounterReferrer(null,null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					II id = IdentifierCreator.createIdentifier("root","extension");
					EN name = NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"),EN.class);
					creator.setEncounterReferrer(id,name);
					Referrer obj = (Referrer) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(1,((OperatorPerson)obj.getAssignedEntity().getAssignedPerson().getValue()).getName().size());
					Assert.assertEquals(1,obj.getAssignedEntity().getId().size());
					Assert.assertEquals(name, ((OperatorPerson)obj.getAssignedEntity().getAssignedPerson().getValue()).getName().get(0));
					Assert.assertEquals(id, obj.getAssignedEntity().getId().get(0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	/**
	 * Consultant read reflectively: one id and one OperatorPerson name under getAssignedPerson,
	 * equal to the inputs.
	 */
	@Test
	public void testAddEncounterConsultant() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("consultant");
					f.setAccessible(true);
					creator.addEncounterConsultant(null,null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					II id = IdentifierCreator.createIdentifier("root","extension");
					EN name = NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"),EN.class);
					creator.addEncounterConsultant(id,name);
					Consultant obj = (Consultant) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(1,((OperatorPerson)obj.getAssignedPerson().getAssignedPerson().getValue()).getName().size());
					Assert.assertEquals(1,obj.getAssignedPerson().getId().size());
					Assert.assertEquals(name, ((OperatorPerson)obj.getAssignedPerson().getAssignedPerson().getValue()).getName().get(0));
					Assert.assertEquals(id, obj.getAssignedPerson().getId().get(0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Admitter read reflectively, with the same shape and expectations as the consultant.
	 */
	@Test
	public void testSetEncounterAdmitter() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("admitter");
					f.setAccessible(true);
					creator.setEncounterAdmitter(null,null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					II id = IdentifierCreator.createIdentifier("root","extension");
					EN name = NameCreator.createName("family","given","suffix","prefix",Arrays.asList("L"),EN.class);
					creator.setEncounterAdmitter(id,name);
					Admitter obj = (Admitter) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(1,((OperatorPerson)obj.getAssignedPerson().getAssignedPerson().getValue()).getName().size());
					Assert.assertEquals(1,obj.getAssignedPerson().getId().size());
					Assert.assertEquals(name, ((OperatorPerson)obj.getAssignedPerson().getAssignedPerson().getValue()).getName().get(0));
					Assert.assertEquals(id, obj.getAssignedPerson().getId().get(0));
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Encounter code read reflectively. A null code must leave nothing. After a CD with code and
	 * code system is set, the stored CD must match on those two strings, so a copy also passes.
	 */
	@Test
	public void testSetEncounterCode() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("code");
					f.setAccessible(true);
					creator.setEncounterCode(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CD code = CodeCreator.createCode("code", "codeSystem");
					creator.setEncounterCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Priority code read reflectively, with the same null-then-CE sequence and the same comparison
	 * on code and code system.
	 */
	@Test
	public void testSetEncounterPriorityCode() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("priorityCode");
					f.setAccessible(true);
					creator.setEncounterPriorityCode(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.setEncounterPriorityCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Runs the same priorityCode null-then-CE sequence as the test above, through
	 * setEncounterPriorityCode.
	 */
	@Test
	public void testSetEncounterPreAdmitTestIndBoolean() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("priorityCode");
					f.setAccessible(true);
					creator.setEncounterPriorityCode(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.setEncounterPriorityCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Pre-admit-test indicator read reflectively. Passing null must leave nothing. Passing false
	 * must store a BL, and assertEquals boxes false and compares it with isValue through equals,
	 * so a null value there fails the assertion.
	 */
	@Test
	public void testSetEncounterPreAdmitTestIndBL() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("preAdmitTestInd");
					f.setAccessible(true);
					creator.setEncounterPreAdmitTestInd(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					creator.setEncounterPreAdmitTestInd(false);
					BL obj = (BL) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(false, obj.isValue());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Admission referral source code, looked up under the field name aAdmissionReferralSourceCode
	 * exactly as written. A null code must leave nothing, and a CE must then match on code and
	 * code system.
	 */
	@Test
	public void testSetEncounterAdmissionReferralSourceCode() {
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("aAdmissionReferralSourceCode");
					f.setAccessible(true);
					creator.setEncounterAdmissionReferralSourceCode(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.setEncounterAdmissionReferralSourceCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Special arrangement code read reflectively. A null code must leave nothing. After one CE is
	 * added, getObject yields the first element and it must match on code and code system.
	 */
	@Test
	public void testAddEncounterSpecialArrangementCode(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("specialArrangementCode");
					f.setAccessible(true);
					creator.addEncounterSpecialArrangementCode(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.addEncounterSpecialArrangementCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Special courtesies code, with the same add-then-check-first-element pattern.
	 */
	@Test
	public void testAddEncounterSpecialCourtesiesCode(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("specialCourtesiesCode");
					f.setAccessible(true);
					creator.addEncounterSpecialCourtesiesCode(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.addEncounterSpecialCourtesiesCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Encounter identifiers are read through getIdentifier with no field lookup, so every
	 * implementation runs the body. A null id must add nothing, and one II must then be the only
	 * identifier, equal to the input.
	 */
	@Test
	public void testAddEncounterId(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				creator.addEncounterId(null);
				Assert.assertEquals(0,creator.getEncounterEvent().getIdentifier().size());
				II id = IdentifierCreator.createIdentifier("root","extension");
				creator.addEncounterId(id);
				Assert.assertEquals(1,creator.getEncounterEvent().getIdentifier().size());
				Assert.assertEquals(id,creator.getEncounterEvent().getIdentifier().get(0));
			}
		} catch(Exception e){
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Discharge disposition code read reflectively, with the same null-then-CE sequence and the
	 * same check on code and code system.
	 */
	@Test
	public void testSetEncounterDischargeDispositionCode(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("dischargeDispositionCode");
					f.setAccessible(true);
					creator.setEncounterDischargeDispositionCode(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.setEncounterDischargeDispositionCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * The admission date goes into effectiveTime. A null argument must leave it empty, and
	 * "19800101" must then appear as the low bound read through TimeIntervalHolder.
	 */
	@Test
	public void testSetEncounterAdmissionDate(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("effectiveTime");
					f.setAccessible(true);
					creator.setEncounterAdmissionDate(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					creator.setEncounterAdmissionDate("19800101");
					IVLTS obj = (IVLTS)getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals("19800101", new TimeIntervalHolder(obj).getLow());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * The discharge date uses the same effectiveTime field, but "19800101" must appear as the high
	 * bound rather than the low one.
	 */
	@Test
	public void testSetEncounterDischargeDate(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("effectiveTime");
					f.setAccessible(true);
					creator.setEncounterDischargeDate(null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					creator.setEncounterDischargeDate("19800101");
					IVLTS obj = (IVLTS)getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals("19800101", new TimeIntervalHolder(obj).getHigh());
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Encounter location read reflectively. Seven nulls must leave nothing. A code, an id and
	 * wing, room, bed, building and floor strings must then give a Location whose service delivery
	 * location carries the code and a non-null locationInt.
	 */
	@Test
	public void testAddEncounterLocation(){
		try{
			for(Class<? extends BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>> clazz : IMPLEMENTATIONS){
				BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent> creator = (BasicEncounterMessageCreator<? extends Message, ? extends EncounterEvent>) clazz.newInstance();
				try{
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("location");
					f.setAccessible(true);
					// The argument order is code, id, wing, room, bed, building, floor, matching
					// the populated call below.
					creator.addEncounterLocation(null, null, null, null, null, null, null);
					Assert.assertEquals(null,getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", CE.class);
					II id = IdentifierCreator.createIdentifier("root","extension");
					creator.addEncounterLocation(code, id, "wing", "room", "bed", "building", "floor");
					Location obj = (Location)getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code,obj.getServiceDeliveryLocation().getCode());
					Assert.assertNotNull(obj.getServiceDeliveryLocation().getLocationInt());
					// A nested lookup checks the id only on Location classes that declare an id
					// field. Its own catch skips just that check, and the code and locationInt
					// assertions still apply.
					try{
						obj.getClass().getDeclaredField("id");
						Assert.assertEquals(1,obj.getId().size());
						Assert.assertEquals(id,obj.getId().get(0));
					}catch(NoSuchFieldException e){
						//si se entra aqui, el campo id no existe en esta clase
					}
				}catch(NoSuchFieldException e){
					//si se entra aqui, el campo no existe en esta clase
				}
			}
		} catch(Exception e){
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Reduces a reflected field to one value. Null stays null. A list gives its first element, or
	 * null when empty. A JAXBElement gives its wrapped value. Anything else is returned as is. For
	 * example, an empty attender list and a list holding one Attender give null and that Attender
	 * respectively.
	 */
	private static Object getObject(Object b){
		Object ret = null;
		if(b!=null){
			if(b instanceof List){
				if(((List<?>) b).size()>0)
					ret = ((List<?>) b).get(0);
			}else if(b instanceof JAXBElement){
				ret = ((JAXBElement<?>) b).getValue();
			}else{
				ret = b;
			}
		}
		return ret;
	}
}
