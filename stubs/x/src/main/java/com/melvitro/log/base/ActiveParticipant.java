// Stand-in for com.melvitro.log.base.ActiveParticipant: an audit message's active participant (user id,
// alternative user id, user name, role, network access point).
package com.melvitro.log.base;

public class ActiveParticipant {
  final String userId;
  final String altUserId;
  final String userName;
  final String role;
  final String networkAccessPoint;

  public ActiveParticipant(String userId, String altUserId, String userName, String role, String networkAccessPoint) {
    this.userId = userId;
    this.altUserId = altUserId;
    this.userName = userName;
    this.role = role;
    this.networkAccessPoint = networkAccessPoint;
  }

  public ActiveParticipant(String userId, String networkAccessPoint) {
    this(userId, null, null, null, networkAccessPoint);
  }

  com.lanbelor.audit.ActiveParticipant toAudit() {
    return new com.lanbelor.audit.ActiveParticipant(userId, userName == null ? role : userName, networkAccessPoint);
  }
}
