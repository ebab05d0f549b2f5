// Stand-in for the maker's com.lanbelor.saml.utils.RoleObject: a coded role.
package com.lanbelor.saml.utils;

public class RoleObject {
  public String codeSystem;
  public String code;
  public String displayName;
}
