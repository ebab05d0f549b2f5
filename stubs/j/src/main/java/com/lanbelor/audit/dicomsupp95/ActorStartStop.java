package com.lanbelor.audit.dicomsupp95;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.ActorStartStop): the
 * DICOM "Application Activity" audit of an application (actor) start or stop.
 */
public class ActorStartStop extends Audit {

	/**
	 * @param start true for a start, false for a stop
	 * @param outcome the event outcome
	 * @param applicationID the application (actor) that starts or stops
	 * @param enterpriseSiteID the audit enterprise site id
	 * @param applicationName the application's name, may be null
	 * @param auditSourceID the audit source id
	 * @param auditSourceTypeCode the RFC 3881 audit source type code
	 * @param launcherUserID the user who started or stopped the application
	 * @param launcherUserName that user's name, may be null
	 * @param networkAccessPointID the IP address of this machine
	 * @param launcherIsRequestor true if that user asked for the start or stop
	 */
	public ActorStartStop(boolean start, EventOutcomeIndicatorCodes outcome, String applicationID, String enterpriseSiteID,
			String applicationName, String auditSourceID, String auditSourceTypeCode, String launcherUserID, String launcherUserName,
			String networkAccessPointID, boolean launcherIsRequestor) {
		super(outcome, "E", EV_APPLICATION_ACTIVITY, start ? EV_APPLICATION_START : EV_APPLICATION_STOP);
		addActiveParticipant(new ActiveParticipant(applicationID, applicationName, null, networkAccessPointID, "2"), false,
				ROLE_APPLICATION);
		addActiveParticipant(new ActiveParticipant(launcherUserID, launcherUserName), launcherIsRequestor, ROLE_APPLICATION_LAUNCHER);
		addAuditSource(enterpriseSiteID, auditSourceID, auditSourceTypeCode);
	}
}
