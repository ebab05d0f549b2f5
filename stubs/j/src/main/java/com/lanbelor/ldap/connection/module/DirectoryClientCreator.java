/*
 * Stand-in for the maker's LDAP connection module: opens an LDAP context to a configured
 * directory (susi Directory: url, user, password).
 */
package com.lanbelor.ldap.connection.module;

import com.lanbelor.susi.core.directory.Directory;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class DirectoryClientCreator {
	public LdapContext getDirectoryClient(Directory directory, Control[] controls) throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, directory.getUrl());
		if (directory.getAttrVal("user") != null) {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, directory.getAttrVal("user"));
			env.put(Context.SECURITY_CREDENTIALS, directory.getAttrVal("password", ""));
		}
		return new InitialLdapContext(env, controls);
	}
}
