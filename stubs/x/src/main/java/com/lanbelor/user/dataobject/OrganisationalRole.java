// Part of the stand-in for the maker's user library: the roles a user holds in one organisation, per
// module (organizationalRole entries: cn = role, ou = module, roleOccupant = the user).
package com.lanbelor.user.dataobject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrganisationalRole {
  private final Map<String, List<String>> rolesPerModule = new LinkedHashMap<String, List<String>>();

  public OrganisationalRole(String organisationDN) {
  }

  public void add(String module, String role) {
    rolesPerModule.computeIfAbsent(module, k -> new ArrayList<String>()).add(role);
  }

  /** The user's roles for the module; empty when none. */
  public String[] getAuthorizationRolesForModule(String module) {
    List<String> l = rolesPerModule.get(module);
    return l == null ? new String[0] : l.toArray(new String[0]);
  }
}
