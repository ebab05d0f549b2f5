package com.lanbelor.audit;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.ActiveParticipant): one active
 * participant of a DICOM Sup95 audit message.
 */
public class ActiveParticipant {

	private final String userID;
	private final String userName;
	private final String networkAccessPointName;
	private final String networkAccessPointIP;
	private final String networkAccessPointTypeCode;

	/**
	 * @param userID the user id (e.g. the sender's or receiver's id)
	 * @param userName a label of the participant (e.g. "Sender ID")
	 * @param host the machine name of the participant
	 * @param ip the IP address of the participant
	 * @param networkAccessPointTypeCode RFC 3881 code: "1" machine name, "2" IP address
	 */
	public ActiveParticipant(String userID, String userName, String host, String ip, String networkAccessPointTypeCode) {
		this.userID = userID;
		this.userName = userName;
		this.networkAccessPointName = host;
		this.networkAccessPointIP = ip;
		this.networkAccessPointTypeCode = networkAccessPointTypeCode;
	}

	public ActiveParticipant(String userID, String userName) {
		this(userID, userName, null, null, null);
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * @return the IP address when the type code says so and one is given, else the machine name
	 */
	public String getNetworkAccessPointID() {
		if (networkAccessPointIP != null && !"1".equals(networkAccessPointTypeCode)) {
			return networkAccessPointIP;
		}
		return networkAccessPointName;
	}

	public String getNetworkAccessPointTypeCode() {
		if (networkAccessPointIP == null && networkAccessPointName != null) {
			return "1";
		}
		return networkAccessPointTypeCode;
	}
}
