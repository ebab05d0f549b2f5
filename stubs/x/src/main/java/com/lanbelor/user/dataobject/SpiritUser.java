// Stand-in for the maker's com.lanbelor.user.dataobject.SpiritUser: a user entry of the directory
// (inetOrgPerson) with its organisation and organisational roles.
package com.lanbelor.user.dataobject;

import com.lanbelor.ldap.objectclass.core.Organization;

public class SpiritUser {
  private final String dn;
  private final String[] userPassword;
  private final String[] o;
  private final String[] employeeType;
  private final String[] departmentNumber;
  private final String displayName;
  private final String fullName;
  private final Organization organisation;
  private final OrganisationalRole[] roles;

  public SpiritUser(String dn, String uid, String[] userPassword, String[] o, String[] employeeType, String[] departmentNumber,
      String displayName, String fullName, Organization organisation, OrganisationalRole[] roles) {
    this.dn = dn;
    this.userPassword = userPassword;
    this.o = o;
    this.employeeType = employeeType;
    this.departmentNumber = departmentNumber;
    this.displayName = displayName;
    this.fullName = fullName;
    this.organisation = organisation;
    this.roles = roles;
  }

  public String getDN() {
    return dn;
  }

  public String[] getUserPassword() {
    return userPassword;
  }

  public String[] getO() {
    return o;
  }

  public String[] getEmployeeType() {
    return employeeType;
  }

  public String[] getDepartmentNumber() {
    return departmentNumber;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getUserFullName() {
    return fullName;
  }

  public Organization getOrganisation() {
    return organisation;
  }

  public OrganisationalRole[] getOrganisationalRoles() {
    return roles;
  }
}
