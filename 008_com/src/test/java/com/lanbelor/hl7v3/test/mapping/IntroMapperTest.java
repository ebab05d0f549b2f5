/*
 * Checks that the intro mappers turn HL7 v3 JAXB values into persistence entities and back without
 * loss. Each test places the original value in a freshly built minimal PRPAIN201301UV02 message
 * and marshals it. It then maps the value to the entity type and back, puts the result in a second
 * fresh message and marshals that too. Finally XMLUnit compares the two XML documents. The shared
 * marshaller is obtained anew in setUp before each test.
 */
package com.lanbelor.hl7v3.test.mapping;

import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01ControlActProcess;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01RegistrationEvent;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01Subject1;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02MFMIMT700701UV01Subject2;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Person;
import com.lanbelor.hl7v3.ws.common.TS;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.Marshaller;

import org.custommonkey.xmlunit.XMLTestCase;
import org.junit.Before;
import org.junit.Test;

/**
 * Extending XMLTestCase supplies assertXMLEqual, which compares documents by their XML structure
 * rather than by exact text.
 */
public class IntroMapperTest extends XMLTestCase {

	private Marshaller marshaller;
	
	@Before
	public void setUp() throws Exception {
		marshaller = MarshallerProvider.getPixManagerMarshaller();
		// Both documents of a test go through this same marshaller with the same settings, so
		// layout differences cannot come from marshalling.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);
	}
	
	@Test
	public void testBirthDate() throws Exception {
		// The test utility builds this birth time from the current clock.
		TS before = IntroMapperTestUtil.randomBirthTime();
		
		//bean to xml
		PRPAIN201301UV02 msg1 = createMessage();
		msg1.getControlActProcess().getSubject().get(0).getRegistrationEvent().
				getSubject1().getPatient().getPatientPerson().getValue().setBirthTime(before);
		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		marshaller.marshal(msg1, bos1);
		// Decoded with the platform default charset. Both documents are decoded the same way, so
		// the comparison stays consistent.
		String xml1 = new String(bos1.toByteArray());
		
		//bean to ent to bean 
		String entity = IntroMapperJaxEnt.map(before,String.class);
		TS after = IntroMapperEntJax.map(entity,TS.class,ObjectFactories.pixmanagerObjectFactory);
		
		//bean to xml
		PRPAIN201301UV02 msg2 = createMessage();
		msg2.getControlActProcess().getSubject().get(0).getRegistrationEvent().
				getSubject1().getPatient().getPatientPerson().getValue().setBirthTime(after);
		ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
		marshaller.marshal(msg2, bos2);
		String xml2 = new String(bos2.toByteArray());
		
		assertXMLEqual("personName was not converted successfully", xml1, xml2);
	}
	
	@Test
	public void testPersonName() throws Exception {
		List<PN> before = IntroMapperTestUtil.randomPersonName();
		
		//bean to xml
		PRPAIN201301UV02 msg1 = createMessage();
		// Names are appended in list order, and the mapped copies are appended in the same order
		// below, so element order matches in both documents.
		for(int i=0; i<before.size(); i++)
			msg1.getControlActProcess().getSubject().get(0).getRegistrationEvent().
					getSubject1().getPatient().getPatientPerson().getValue().getName().add(before.get(i));
		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		marshaller.marshal(msg1, bos1);
		String xml1 = new String(bos1.toByteArray());
		
		//bean to ent to bean 
		List<Name> entity = new ArrayList<Name>();
		// Each PN is mapped on its own to a Name entity, and each entity is then mapped back to a
		// PN, so list positions stay aligned with the originals.
		for(int i=0; i<before.size(); i++)
			entity.add(IntroMapperJaxEnt.map(before.get(i),Name.class));
		List<PN> after = new ArrayList<PN>();
		for(int i=0; i<entity.size(); i++)
			after.add(IntroMapperEntJax.map(entity.get(i),PN.class,ObjectFactories.pixmanagerObjectFactory));
				
		//after to xml
		PRPAIN201301UV02 msg2 = createMessage();
		for(int i=0; i<after.size(); i++)
			msg2.getControlActProcess().getSubject().get(0).getRegistrationEvent().
					getSubject1().getPatient().getPatientPerson().getValue().getName().add(after.get(i));
		ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
		marshaller.marshal(msg2, bos2);
		String xml2 = new String(bos2.toByteArray());
		
		assertXMLEqual("personName was not converted successfully", xml1, xml2);
	}
	
	/**
	 * Builds only the chain of objects that the long getter paths in the tests walk through, with
	 * a single subject at index 0, so those paths do not hit null. The person carries no data
	 * until a test sets it.
	 */
	private PRPAIN201301UV02 createMessage() {
		PRPAIN201301UV02 msg = new PRPAIN201301UV02();
		PRPAIN201301UV02MFMIMT700701UV01ControlActProcess cap = new PRPAIN201301UV02MFMIMT700701UV01ControlActProcess();
		msg.setControlActProcess(cap);
		PRPAIN201301UV02MFMIMT700701UV01Subject1 sub1 = new PRPAIN201301UV02MFMIMT700701UV01Subject1();
		cap.getSubject().add(sub1);
		PRPAIN201301UV02MFMIMT700701UV01RegistrationEvent regev = new PRPAIN201301UV02MFMIMT700701UV01RegistrationEvent();
		sub1.setRegistrationEvent(regev);
		PRPAIN201301UV02MFMIMT700701UV01Subject2 sub2 = new PRPAIN201301UV02MFMIMT700701UV01Subject2();
		regev.setSubject1(sub2);
		PRPAMT201301UV02Patient pat = new PRPAMT201301UV02Patient();
		sub2.setPatient(pat);
		PRPAMT201301UV02Person pers = new PRPAMT201301UV02Person();
		// The patient person is held in a JAXBElement built by the object factory, which is why
		// the tests call getValue() to reach it.
		pat.setPatientPerson(ObjectFactories.pixmanagerObjectFactory.createPRPAMT201301UV02PatientPatientPerson(pers));
		return msg;
	}

}
