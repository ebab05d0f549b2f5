package com.lanbelor.audit.dicomsupp95;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

import java.util.List;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.XCPDRespondingGatewayAudit):
 * the cross gateway patient discovery (ITI-55) audit of the responding gateway: the returned
 * patients, then the query with the home community id as a detail.
 */
public class XCPDRespondingGatewayAudit extends Audit {

	public XCPDRespondingGatewayAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID,
			String auditSourceTypeCode, ActiveParticipant source, ActiveParticipant destination, ParticipantObject query,
			String homeCommunityID, List<String> patients) {
		super(outcome, "E", EV_QUERY, XCPDInitiatingGatewayAudit.ITI_55);
		addActiveParticipant(source, true, ROLE_SOURCE);
		addActiveParticipant(destination, false, ROLE_DESTINATION);
		addAuditSource(enterpriseSiteID, auditSourceID, auditSourceTypeCode);
		if (patients != null) {
			for (String patient : patients) {
				addPatient(patient, null, null);
			}
		}
		XCPDInitiatingGatewayAudit.addQueryWithCommunity(this, query, homeCommunityID);
	}
}
