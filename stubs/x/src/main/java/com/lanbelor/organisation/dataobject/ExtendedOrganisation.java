// Stand-in for the maker's com.lanbelor.organisation.dataobject.ExtendedOrganisation: an organisation
// with its OID.
package com.lanbelor.organisation.dataobject;

import com.lanbelor.ldap.objectclass.core.Organization;

public class ExtendedOrganisation {
  private final Organization org;

  public ExtendedOrganisation(Organization org) {
    this.org = org;
  }

  public String getOID() {
    return org.getOidValue();
  }

  public String[] getO() {
    return org.getO();
  }
}
