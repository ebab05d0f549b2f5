package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.ws.common.II;

/**
 * Adds the regional ID of the group the patient was moved into to the shared response data.
 */
public class ManualLinkUnlinkCommandResponse extends FeedCommandResponse {
	
	private II newRegionalID;

	/**
	 * @return the newRegionalID
	 */
	public II getNewRegionalID() {
		return this.newRegionalID;
	}

	/**
	 * @param newRegionalID the newRegionalID to set
	 */
	public void setNewRegionalID(II newRegionalID) {
		this.newRegionalID = newRegionalID;
	}

}
