// Stand-in for com.melvitro.log.tables.AuditSourceType: RFC 3881 audit source type codes.
package com.melvitro.log.tables;

public enum AuditSourceType {
  SPIRIT_PR("4"), IHE_AUDIT_REPOSITORY("4");

  public final String code;

  AuditSourceType(String code) {
    this.code = code;
  }
}
