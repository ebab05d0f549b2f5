package com.lanbelor.sts;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import org.apache.log4j.Logger;

/**
 * Stops marshalling a WS-Trust response on errors; warnings are logged and let pass.
 */
public class WSTValidationEventHandler implements ValidationEventHandler {
	private static final Logger log = Logger.getLogger(WSTValidationEventHandler.class);

	@Override
	public boolean handleEvent(ValidationEvent event) {
		log.warn("WS-Trust validation event: " + event.getMessage());
		return event.getSeverity() == ValidationEvent.WARNING;
	}
}
