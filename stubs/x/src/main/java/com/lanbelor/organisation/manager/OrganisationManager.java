// Stand-in for the maker's com.lanbelor.organisation.manager.OrganisationManager: organisations in the
// LDAP directory (objectClass organization below organisationBase).
package com.lanbelor.organisation.manager;

import com.lanbelor.ldap.LdapDirectory;
import com.lanbelor.ldap.objectclass.core.Organization;

import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

public class OrganisationManager {
  private final LdapDirectory dir = new LdapDirectory();

  /** The organisation with this name (o), or null. */
  public Organization getOrganisationForName(String name) throws NamingException {
    List<SearchResult> l = dir.search(dir.organisationBase(), "(&(objectClass=organization)(o={0}))", name);
    if (l.isEmpty()) {
      return null;
    }
    SearchResult r = l.get(0);
    return new Organization(r.getNameInNamespace(), LdapDirectory.values(r.getAttributes(), "o"),
        LdapDirectory.first(r.getAttributes(), dir.setting("oidAttribute", "businessCategory")));
  }
}
