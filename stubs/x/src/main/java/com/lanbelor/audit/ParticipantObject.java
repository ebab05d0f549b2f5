// Stand-in for the maker's com.lanbelor.audit.ParticipantObject: an ATNA participant object: id,
// type code, role, name and query/detail bytes.
package com.lanbelor.audit;

public class ParticipantObject {
  final String id;
  final String typeCode;
  final String role;
  final String name;
  final byte[] query;

  public ParticipantObject(String id, String typeCode, String role, String name, byte[] query) {
    this.id = id;
    this.typeCode = typeCode;
    this.role = role;
    this.name = name;
    this.query = query;
  }
}
