// Stand-in for the maker's com.lanbelor.audit.ActiveParticipant: an ATNA (RFC 3881 / DICOM) active
// participant: user id, user name and network access point.
package com.lanbelor.audit;

public class ActiveParticipant {
  final String userId;
  final String userName;
  final String networkAccessPoint;

  public ActiveParticipant(String userId, String userName, String networkAccessPoint) {
    this.userId = userId;
    this.userName = userName;
    this.networkAccessPoint = networkAccessPoint;
  }

  public ActiveParticipant(String userId, String userName) {
    this(userId, userName, null);
  }
}
