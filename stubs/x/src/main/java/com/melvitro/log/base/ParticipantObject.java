// Stand-in for com.melvitro.log.base.ParticipantObject: an audit message's participant object (id,
// type, name, detail type and value, optionally a second detail).
package com.melvitro.log.base;

public class ParticipantObject {
  final String id;
  final String type;
  final String role;
  final String detailType;
  final byte[] detail;
  final String detailType2;
  final byte[] detail2;

  public ParticipantObject(String id, String type, String role, String detailType, byte[] detail, String detailType2, byte[] detail2) {
    this.id = id;
    this.type = type;
    this.role = role;
    this.detailType = detailType;
    this.detail = detail;
    this.detailType2 = detailType2;
    this.detail2 = detail2;
  }

  public ParticipantObject(String id, String type, String role, String detailType, byte[] detail) {
    this(id, type, role, detailType, detail, null, null);
  }

  com.lanbelor.audit.ParticipantObject toAudit() {
    return new com.lanbelor.audit.ParticipantObject(id, null, role, type, detail);
  }
}
