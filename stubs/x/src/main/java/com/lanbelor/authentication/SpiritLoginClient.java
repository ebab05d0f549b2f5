// Stand-in for the maker's com.lanbelor.authentication.SpiritLoginClient: a login is a bind to the LDAP
// directory as the user with the given password; the user must hold a role for the module.
package com.lanbelor.authentication;

import com.lanbelor.ldap.LdapDirectory;
import com.lanbelor.user.dataobject.OrganisationalRole;
import com.lanbelor.user.dataobject.SpiritUser;
import com.lanbelor.user.manager.UserManager;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class SpiritLoginClient {
  private static final SpiritLoginClient INSTANCE = new SpiritLoginClient();

  public static SpiritLoginClient getInstance() {
    return INSTANCE;
  }

  public SpiritUser login(String user, String password, String module) throws NamingException {
    SpiritUser u = new UserManager().getUserForUID(user);
    if (u == null || password == null || password.isEmpty()) {
      throw new AuthenticationException("Invalid login for " + user);
    }
    DirContext ctx = new LdapDirectory().connect(u.getDN(), password);
    ctx.close();
    for (OrganisationalRole r : u.getOrganisationalRoles()) {
      if (r.getAuthorizationRolesForModule(module).length > 0) {
        return u;
      }
    }
    throw new AuthenticationException(user + " has no role for " + module);
  }
}
