// Stand-in for the maker's com.lanbelor.ldap.objectclass.core.Organization: an organization entry.
package com.lanbelor.ldap.objectclass.core;

public class Organization {
  private final String dn;
  private final String[] o;
  private final String oid;

  public Organization(String dn, String[] o, String oid) {
    this.dn = dn;
    this.o = o;
    this.oid = oid;
  }

  public String getDN() {
    return dn;
  }

  public String[] getO() {
    return o;
  }

  /** The organisation's OID attribute, or null. */
  public String getOidValue() {
    return oid;
  }
}
