package com.melvitro.log.base;

/**
 * Stand-in for the maker's old audit trail (com.melvitro.log.base.ActiveParticipant): an active
 * participant of an audit message (user id, user name, network access point).
 */
public class ActiveParticipant {

	final String userID;
	final String userName;
	final String networkAccessPointID;
	final String networkAccessPointTypeCode;

	/**
	 * @param networkAccessPointTypeCode RFC 3881 code: "1" machine name (host), "2" IP address (ip)
	 */
	public ActiveParticipant(String userID, String userName, String host, String ip, String networkAccessPointTypeCode) {
		this.userID = userID;
		this.userName = userName;
		this.networkAccessPointID = "1".equals(networkAccessPointTypeCode) || ip == null ? host : ip;
		this.networkAccessPointTypeCode = networkAccessPointTypeCode;
	}

	public ActiveParticipant(String userID, String userName) {
		this(userID, userName, null, null, null);
	}
}
