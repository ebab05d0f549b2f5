/*
 * Responder-side base that sets the accept-acknowledgement code to NE after the shared defaults
 * from the superclass.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.messages.creators.interfaces.ResponderMessageCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;

public abstract class BasicResponderMessageCreator<T extends com.lanbelor.hl7v3.ws.interfaces.Message>
	extends BasicMessageCreator<T>
	implements ResponderMessageCreator<T> {

	protected BasicResponderMessageCreator() {
		super();
		setAcceptAckCode(AcknowledgementCondition.NE);
	}

}
