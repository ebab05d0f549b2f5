/*
 * Builds one actor start or stop audit event, marked as nominal success, for the IHE actor given
 * to the constructor. The base class gets no message info and no body, so only the audit source ID
 * (defaulted there when null) and the actor come from the caller. The local host address and the
 * JVM's user.name property fill the remaining participant fields.
 */
package com.lanbelor.hl7v3.audit.creator;

import com.lanbelor.ws.soap.MessageInfo;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.audit.dicomsupp95.ActorStartStop;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.Arrays;
import java.util.List;

/**
 * Component Type: Actor
 * Audit Event: Start/Stop
 * 
 */
public class ActorStartStopAuditCreator extends AuditMessageCreator {

	private boolean isStart = true;
	
	public ActorStartStopAuditCreator(boolean isStart, String auditSourceID, IHEActor actor){
		super(auditSourceID, false, actor, (MessageInfo)null, null);
		this.isStart = isStart;
	}

	/**
	 * Ignores the timestamp and always returns a one-element list.
	 */
	@Override
	public List<Audit> getAudits(long timestamp) throws Exception {

		ActorStartStop audit = new ActorStartStop(this.isStart, 
				EventOutcomeIndicatorCodes.NOMINAL_SUCCESS, 
				this.actor.name(),
				this.auditSourceID,
				null,
				this.auditSourceID, 
				"4", 
				System.getProperty("user.name"),
				null,
				HOST_ADDRESS,
				true
		);
		
		return Arrays.asList(new Audit[]{ audit });
	}

}
