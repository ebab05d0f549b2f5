/*
 * Builds the base for feed messages. After the shared message defaults are in place, it gives the
 * message a time-based id under a fixed root and sets the accept-acknowledgement code to AL. It
 * then creates, by reflection, the patient creator whose class the subclass supplies, and
 * getPatientCreator hands out that instance.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.FeedMessageCreator;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.messages.patient.creators.AbstractPatientCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;

import java.util.Date;

public abstract class BasicFeedMessageCreator<T extends com.lanbelor.hl7v3.ws.interfaces.Message, P extends com.lanbelor.hl7v3.ws.interfaces.Patient>
	extends BasicMessageCreator<T>
	implements FeedMessageCreator<T, P> {
	
	protected AbstractPatientCreator<P> patientCreator;
	
	/**
	 * The superclass constructor runs first, so message already exists when setId writes to it
	 * here.
	 */
	protected BasicFeedMessageCreator() {
		super();
		setId(String.valueOf(new Date().getTime()));
		setAcceptAckCode(AcknowledgementCondition.AL);
		try {
			// getPatientCreatorClazz is called while the object is still under construction, so an
			// override must not rely on subclass fields. The class it returns needs an accessible
			// no-arg constructor; otherwise the checked failure is rethrown unchecked.
			patientCreator = getPatientCreatorClazz().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void setId(String value) {
		// This String overload wraps the value as the extension of an identifier under this fixed
		// root; the II overload inherited from the superclass stores an identifier unchanged.
		message.setId(IdentifierCreator.createIdentifier("1.3.6.1.4.1.21998.2.1.10.13", value));
	}
	
	protected abstract Class<? extends AbstractPatientCreator<P>> getPatientCreatorClazz();
	
	@Override
	public PatientCreator<P> getPatientCreator() {
		return patientCreator;
	}
}
