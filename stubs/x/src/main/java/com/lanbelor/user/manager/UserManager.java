// Stand-in for the maker's com.lanbelor.user.manager.UserManager: users in the LDAP directory
// (uid below userBase), with their organisation (o) and organizationalRole entries (roleOccupant).
package com.lanbelor.user.manager;

import com.lanbelor.ldap.LdapDirectory;
import com.lanbelor.ldap.objectclass.core.Organization;
import com.lanbelor.organisation.manager.OrganisationManager;
import com.lanbelor.user.dataobject.OrganisationalRole;
import com.lanbelor.user.dataobject.SpiritUser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

public class UserManager {
  private final LdapDirectory dir = new LdapDirectory();

  /** The user with this uid, or null. */
  public SpiritUser getUserForUID(String uid) throws NamingException {
    List<SearchResult> l = dir.search(dir.userBase(), "(uid={0})", uid);
    if (l.isEmpty()) {
      return null;
    }
    SearchResult r = l.get(0);
    Attributes a = r.getAttributes();
    String dn = r.getNameInNamespace();
    String[] o = LdapDirectory.values(a, "o");
    Organization org = o.length == 0 ? null : new OrganisationManager().getOrganisationForName(o[0]);
    Map<String, OrganisationalRole> roles = new LinkedHashMap<String, OrganisationalRole>();
    for (SearchResult role : dir.search(dir.roleBase(), "(&(objectClass=organizationalRole)(roleOccupant={0}))", dn)) {
      LdapName name = new LdapName(role.getNameInNamespace());
      String parent = name.getPrefix(name.size() - 1).toString();
      OrganisationalRole or = roles.computeIfAbsent(parent, OrganisationalRole::new);
      String module = LdapDirectory.first(role.getAttributes(), "ou");
      for (String cn : LdapDirectory.values(role.getAttributes(), "cn")) {
        or.add(module, cn);
      }
    }
    return new SpiritUser(dn, LdapDirectory.first(a, "uid"), LdapDirectory.values(a, "userPassword"), o, LdapDirectory.values(a, "employeeType"),
        LdapDirectory.values(a, "departmentNumber"), LdapDirectory.first(a, "displayName"), LdapDirectory.first(a, "cn"), org,
        roles.values().toArray(new OrganisationalRole[0]));
  }
}
