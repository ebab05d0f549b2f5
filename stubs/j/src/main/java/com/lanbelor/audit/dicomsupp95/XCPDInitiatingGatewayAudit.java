package com.lanbelor.audit.dicomsupp95;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.dicomsupp95.XCPDInitiatingGatewayAudit):
 * the cross gateway patient discovery (ITI-55) audit of the initiating gateway: the query, with
 * the home community id as a detail.
 */
public class XCPDInitiatingGatewayAudit extends Audit {

	public XCPDInitiatingGatewayAudit(EventOutcomeIndicatorCodes outcome, String enterpriseSiteID, String auditSourceID,
			String auditSourceTypeCode, ActiveParticipant source, ActiveParticipant destination, ActiveParticipant dataEnterer,
			ParticipantObject query, String homeCommunityID) {
		super(outcome, "E", EV_QUERY, ITI_55);
		addActiveParticipant(source, true, ROLE_SOURCE);
		addActiveParticipant(dataEnterer, true, null);
		addActiveParticipant(destination, false, ROLE_DESTINATION);
		addAuditSource(enterpriseSiteID, auditSourceID, auditSourceTypeCode);
		addQueryWithCommunity(this, query, homeCommunityID);
	}

	static final String[] ITI_55 = transaction("ITI-55", "Cross Gateway Patient Discovery");

	static void addQueryWithCommunity(Audit audit, ParticipantObject query, String homeCommunityID) {
		if (query != null) {
			org.w3c.dom.Element po = audit.addObject(query.getId(), "2", "24", ITI_55, query.getName(), query.getQuery(),
					query.getDetailType(), query.getDetailValue());
			if (homeCommunityID != null) {
				audit.addDetail(po, "ihe:homeCommunityID", homeCommunityID.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
		}
	}
}
