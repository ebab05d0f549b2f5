// Stand-in for the maker's com.lanbelor.saml.utils.PoUObject: a coded purpose of use.
package com.lanbelor.saml.utils;

public class PoUObject {
  public String codeSystem;
  public String code;
  public String displayName;
}
