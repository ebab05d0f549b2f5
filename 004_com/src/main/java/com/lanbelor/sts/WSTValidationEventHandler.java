package com.lanbelor.sts;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

/**
 * Stops marshalling a WS-Trust response on errors; warnings are printed and let pass.
 */
public class WSTValidationEventHandler implements ValidationEventHandler {

	@Override
	public boolean handleEvent(ValidationEvent event) {
		System.out.println("WS-Trust validation event: " + event.getMessage());
		return event.getSeverity() == ValidationEvent.WARNING;
	}
}
