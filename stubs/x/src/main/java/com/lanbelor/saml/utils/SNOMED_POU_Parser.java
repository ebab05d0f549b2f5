// Stand-in for the maker's com.lanbelor.saml.utils.SNOMED_POU_Parser: looks up a purpose of use's code in
// the XUA++ configuration (<purposeOfUse name="" code="" codeSystem="" displayName=""/>).
package com.lanbelor.saml.utils;

import org.w3c.dom.Element;

public class SNOMED_POU_Parser {
  private final Element pous;

  public SNOMED_POU_Parser(Element pous) {
    this.pous = pous;
  }

  /** The coded purpose of use, or null when it is not mapped. */
  public PoUObject getObjectForPoU(String name) {
    Element e = SNOMED_ROLES_Parser.find(pous, "purposeOfUse", name);
    if (e == null) {
      return null;
    }
    PoUObject p = new PoUObject();
    p.code = e.getAttribute("code");
    p.codeSystem = e.getAttribute("codeSystem");
    p.displayName = e.getAttribute("displayName");
    return p;
  }
}
