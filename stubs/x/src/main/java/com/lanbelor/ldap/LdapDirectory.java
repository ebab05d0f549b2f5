// Part of the stand-in for the maker's LDAP library: the directory connection, from ldap.properties in
// the server's configuration directory: url (default ldap://localhost:389), bindDN, bindPassword,
// userBase, organisationBase, roleBase (default organisationBase) and oidAttribute (the organisation
// attribute holding its OID, default businessCategory).
package com.lanbelor.ldap;

import com.lanbelor.configuration.jboss.ConfigFile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapDirectory {
  private final Properties p = ConfigFile.properties("ldap.properties");

  public String setting(String key, String def) {
    return p.getProperty(key, def);
  }

  public String userBase() {
    return p.getProperty("userBase", "");
  }

  public String organisationBase() {
    return p.getProperty("organisationBase", "");
  }

  public String roleBase() {
    return p.getProperty("roleBase", organisationBase());
  }

  /** A connection bound as the given DN, or as the configured service DN when dn is null. */
  public DirContext connect(String dn, String password) throws NamingException {
    Hashtable<String, String> env = new Hashtable<String, String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, p.getProperty("url", "ldap://localhost:389"));
    String bindDn = dn != null ? dn : p.getProperty("bindDN");
    if (bindDn != null) {
      env.put(Context.SECURITY_AUTHENTICATION, "simple");
      env.put(Context.SECURITY_PRINCIPAL, bindDn);
      env.put(Context.SECURITY_CREDENTIALS, dn != null ? password : p.getProperty("bindPassword", ""));
    }
    return new InitialDirContext(env);
  }

  /** Entries below base matching the filter ({0}, {1} are filled with the arguments, escaped). */
  public List<SearchResult> search(String base, String filter, Object... args) throws NamingException {
    DirContext ctx = connect(null, null);
    try {
      SearchControls sc = new SearchControls();
      sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
      sc.setReturningAttributes(null);
      List<SearchResult> l = new ArrayList<SearchResult>();
      NamingEnumeration<SearchResult> en = ctx.search(base, filter, args, sc);
      while (en.hasMore()) {
        l.add(en.next());
      }
      return l;
    } finally {
      ctx.close();
    }
  }

  /** The values of an attribute as strings (binary values as UTF-8 text); never null. */
  public static String[] values(Attributes attrs, String name) throws NamingException {
    Attribute a = attrs.get(name);
    if (a == null) {
      return new String[0];
    }
    String[] r = new String[a.size()];
    for (int i = 0; i < a.size(); i++) {
      Object v = a.get(i);
      r[i] = v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v);
    }
    return r;
  }

  public static String first(Attributes attrs, String name) throws NamingException {
    String[] v = values(attrs, name);
    return v.length == 0 ? null : v[0];
  }
}
