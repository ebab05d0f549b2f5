// Stand-in for the maker's com.lanbelor.saml.utils.SNOMED_ROLES_Parser: looks up a role's code in the
// role element of the XUA++ configuration (<role name="" code="" codeSystem="" displayName=""/>).
package com.lanbelor.saml.utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SNOMED_ROLES_Parser {
  private final Element roles;

  public SNOMED_ROLES_Parser(Element roles) {
    this.roles = roles;
  }

  /** The coded role, or null when the role is not mapped. */
  public RoleObject getObjectForRole(String name) {
    Element e = find(roles, "role", name);
    if (e == null) {
      return null;
    }
    RoleObject r = new RoleObject();
    r.code = e.getAttribute("code");
    r.codeSystem = e.getAttribute("codeSystem");
    r.displayName = e.getAttribute("displayName");
    return r;
  }

  static Element find(Element parent, String tag, String name) {
    if (parent == null || name == null) {
      return null;
    }
    NodeList nl = parent.getElementsByTagName(tag);
    for (int i = 0; i < nl.getLength(); i++) {
      Element e = (Element) nl.item(i);
      if (name.equals(e.getAttribute("name"))) {
        return e;
      }
    }
    return null;
  }
}
