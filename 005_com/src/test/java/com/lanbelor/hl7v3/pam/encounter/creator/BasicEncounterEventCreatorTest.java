/*
 * Runs the same checks against every encounter event creator listed in IMPLEMENTATIONS, creating a
 * fresh instance of each through its no-argument constructor. Most tests look up a field by name
 * on the concrete event class via reflection. They call a creator method first with null and then
 * with a real value, and read the field back through getObject, which unwraps lists and
 * JAXBElements. When an event class lacks the field, the NoSuchFieldException is caught and that
 * class is skipped, so each check only covers creators whose event type declares the field. Any
 * other exception fails the test.
 */
package com.lanbelor.hl7v3.pam.encounter.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.datatype.creators.TimeIntervalCreator;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.holders.TimeIntervalHolder;
import com.lanbelor.hl7v3.ws.pam.interfaces.EncounterEvent;
import com.lanbelor.hl7v3.ws.pam.interfaces.Location;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

import org.junit.Assert;
import org.junit.Test;

public class BasicEncounterEventCreatorTest {
	
	/**
	 * Every creator class the tests check; a creator is covered only once it is listed here, and
	 * each must have a no-argument constructor that newInstance can call.
	 */
	private static List<Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>>> IMPLEMENTATIONS = Arrays.asList(
			AmbulatoryEncounterAbortedEventCreator.class,
			AmbulatoryEncounterCompletedEventCreator.class,
			AmbulatoryEncounterNullifiedEventCreator.class,
			AmbulatoryEncounterRevisedEventCreator.class,
			AmbulatoryEncounterStartedEventCreator.class,
			
			EmergencyEncounterAbortedEventCreator.class,
			EmergencyEncounterCompletedEventCreator.class,
			EmergencyEncounterNullifiedEventCreator.class,
			EmergencyEncounterRevisedEventCreator.class,
			EmergencyEncounterStartedEventCreator.class,
			
			InpatientAdmissionScheduledEventCreator.class,
			InpatientEncounterAbortedEventCreator.class,
			InpatientEncounterCompletedEventCreator.class,
			InpatientEncounterDischargeCancelledEventCreator.class,
			InpatientEncounterRevisedEventCreator.class,
			InpatientEncounterStartedEventCreator.class,
			ScheduledInpatientAdmissionRevisedEventCreator.class);

	@Test
	public void testGetEncounterEvent() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				// A fresh creator per class, so state set on one implementation never carries into
				// the next.
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				// Both the event and the patient must exist right after construction, before any
				// setter has been called.
				Assert.assertNotNull(creator.getEncounterEvent());
				Assert.assertNotNull(creator.getPatient());
			}
		} catch (Exception e) {
			// Any exception ends the loop and fails the test with its message, so classes later in
			// the list go unchecked.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetEncounterEffectiveTime() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					// getDeclaredField only sees fields declared on the concrete event class
					// itself, not on its superclasses, and throws NoSuchFieldException when
					// absent, which the inner catch turns into a skip.
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("effectiveTime");
					// setAccessible lets f.get read the field even when it is private or
					// protected.
					f.setAccessible(true);
					
					// The cast fixes which setEncounterEffectiveTime overload the null argument
					// binds to.
					creator.setEncounterEffectiveTime((IVLTS)null);
					// A null interval must leave effectiveTime unset; getObject maps both a null
					// field and an empty list to null.
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					
					// The interval is built by TimeIntervalCreator with the string 19800101 as its
					// third argument; the check below only needs its value to survive the round
					// trip.
					IVLTS timeInterval = TimeIntervalCreator.createTimeInterval(null, null, "19800101");
					creator.setEncounterEffectiveTime(timeInterval);
					IVLTS obj = (IVLTS) getObject(f.get(creator.getEncounterEvent()));
					// Only getValue is compared, so the stored interval passes whenever its value
					// matches, whether or not it is the same object.
					Assert.assertEquals(timeInterval.getValue(), obj.getValue());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetEncounterPreAdmitTestIndBoolean() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("preAdmitTestInd");
					f.setAccessible(true);
					
					// A primitive false goes to the boolean overload, and the stored BL must then
					// report false through isValue.
					creator.setEncounterPreAdmitTestInd(false);
					BL obj = (BL) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(false, obj.isValue());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetEncounterPreAdmitTestIndBL() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("preAdmitTestInd");
					f.setAccessible(true);
					// A null literal can only bind to a reference-typed overload, never the
					// primitive boolean one, and must leave the field unset.
					creator.setEncounterPreAdmitTestInd(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					creator.setEncounterPreAdmitTestInd(false);
					BL obj = (BL) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(false, obj.isValue());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testSetEncounterAdmissionReferralSourceCode() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					// The field name is looked up exactly as written; event classes declaring no
					// field by that name are skipped.
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("aAdmissionReferralSourceCode");
					f.setAccessible(true);
					creator.setEncounterAdmissionReferralSourceCode(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					// Code and code system are compared one by one, so the test passes whether the
					// stored object is the same CE or another CD carrying equal values.
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.setEncounterAdmissionReferralSourceCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testAddEncounterSpecialArrangementCode() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("specialArrangementCode");
					f.setAccessible(true);
					// For a list field, a null code must add nothing. getObject returns null for
					// an empty list, so this assertion covers list fields and single-valued fields
					// alike.
					creator.addEncounterSpecialArrangementCode(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.addEncounterSpecialArrangementCode(code);
					// getObject reads element 0, so this checks the first stored code, which is
					// the one just added only because the null call added nothing.
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddEncounterSpecialCourtesiesCode() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("specialCourtesiesCode");
					f.setAccessible(true);
					// The specialCourtesiesCode field must follow the same rule: null adds
					// nothing, and a real code becomes the first entry.
					creator.addEncounterSpecialCourtesiesCode(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.addEncounterSpecialCourtesiesCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddEncounterId() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				// No reflection is used here, because getIdentifier is called directly; no class
				// is skipped, and a null id must not create an entry.
				creator.addEncounterId(null);
				Assert.assertEquals(0, creator.getEncounterEvent().getIdentifier().size());
				II id = IdentifierCreator.createIdentifier("root", "extension");
				creator.addEncounterId(id);
				Assert.assertEquals(1, creator.getEncounterEvent().getIdentifier().size());
				Assert.assertEquals(id, creator.getEncounterEvent().getIdentifier().get(0));
			}		
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetEncounterDischargeDispositionCode() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("dischargeDispositionCode");
					f.setAccessible(true);
					// A null disposition code must leave the field empty rather than storing an
					// empty code object.
					creator.setEncounterDischargeDispositionCode(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", "codeSystem", CE.class);
					creator.setEncounterDischargeDispositionCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetEncounterAdmissionDate() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("effectiveTime");
					f.setAccessible(true);
					creator.setEncounterAdmissionDate(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					// The admission date must end up as the low bound of effectiveTime, read back
					// as the same string through TimeIntervalHolder.
					creator.setEncounterAdmissionDate("19800101");
					IVLTS obj = (IVLTS) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals("19800101", new TimeIntervalHolder(obj).getLow());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetEncounterDischargeDate() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("effectiveTime");
					f.setAccessible(true);
					creator.setEncounterDischargeDate(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					// The discharge date goes to the high bound of the same effectiveTime field,
					// so admission and discharge share one interval.
					creator.setEncounterDischargeDate("19800101");
					IVLTS obj = (IVLTS) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals("19800101", new TimeIntervalHolder(obj).getHigh());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testSetEncounterCode() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("code");
					f.setAccessible(true);
					// A null code must leave the code field unset for every creator whose event
					// class declares that field.
					creator.setEncounterCode(null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					CD code = CodeCreator.createCode("code", "codeSystem");
					creator.setEncounterCode(code);
					CD obj = (CD) getObject(f.get(creator.getEncounterEvent()));
					Assert.assertEquals(code.getCode(), obj.getCode());
					Assert.assertEquals(code.getCodeSystem(), obj.getCodeSystem());
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	@Test
	public void testAddEncounterLocation() {
		try {
			for (Class<? extends BasicEncounterEventCreator<? extends EncounterEvent>> clazz : IMPLEMENTATIONS) {
				BasicEncounterEventCreator<? extends EncounterEvent> creator = clazz.newInstance();
				try {
					Field f = creator.getEncounterEvent().getClass().getDeclaredField("location");
					f.setAccessible(true);
					// All-null arguments must produce no location entry, which depends on the
					// creators appending only non-null results.
					creator.addEncounterLocation(null, null, null, null, null, null, null);
					Assert.assertEquals(null, getObject(f.get(creator.getEncounterEvent())));
					CE code = CodeCreator.createCode("code", CE.class);
					II id = IdentifierCreator.createIdentifier("root", "extension");
					
					creator.addEncounterLocation(code, id, "wing", "room", "bed", "building", "floor");
					Location obj = (Location) getObject(f.get(creator.getEncounterEvent()));
					// The location code is compared with the very CE passed in, and a locationInt
					// must exist once wing, room, bed, building and floor are supplied.
					Assert.assertEquals(code, obj.getServiceDeliveryLocation().getCode());
					Assert.assertNotNull(obj.getServiceDeliveryLocation().getLocationInt());
				
					// Only check the id where the location type has one
					try {
						// Not every location class declares an id field; this probe skips the id
						// check for those classes instead of failing.
						obj.getClass().getDeclaredField("id");
						Assert.assertEquals(1, obj.getId().size());
						Assert.assertEquals(id, obj.getId().get(0));
					} catch (NoSuchFieldException e) {
						// ignore
					}
					
				} catch (NoSuchFieldException e) {
					// skip, field does not exist for creator, so it will run the next test 
				}
			}		
		} catch (Exception e) {
			// The stack trace is printed before failing, to show which call threw; classes after
			// the failing one are not checked.
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
	}
	
	// Unwraps the first element of a list or the value of a JAXBElement
	private static Object getObject(Object b) {
		// An empty list and a null field both give null, so a single null assertion covers list
		// fields and single fields alike. A JAXBElement gives its wrapped value, and any other
		// object comes back unchanged. Example: after one addEncounterLocation call, a list
		// holding [loc] gives loc.
		Object ret = null;
		if(b != null) {
			if(b instanceof List) {
				if(((List<?>)b).size() > 0)
					ret = ((List<?>)b).get(0);
			} else if(b instanceof JAXBElement<?>) {
				ret = ((JAXBElement<?>)b).getValue();
			} else {
				ret = b;
			}
		}
		return ret;
	}
}
