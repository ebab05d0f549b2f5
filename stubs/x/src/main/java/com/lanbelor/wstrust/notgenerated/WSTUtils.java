// Stand-in for the maker's com.lanbelor.wstrust.notgenerated.WSTUtils: builds a WS-Trust 1.3 response
// collection (RSTRC, RSTR, RequestedSecurityToken, TokenType) in one DOM document.
package com.lanbelor.wstrust.notgenerated;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WSTUtils {
  public static final String WST = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";
  private final Document doc;

  public WSTUtils() throws ParserConfigurationException {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    doc = dbf.newDocumentBuilder().newDocument();
  }

  private Element create(String name) {
    return doc.createElementNS(WST, "wst:" + name);
  }

  public Element createRSTRC() {
    return create("RequestSecurityTokenResponseCollection");
  }

  public Element createRSTR() {
    return create("RequestSecurityTokenResponse");
  }

  public Element createRSTD() {
    return create("RequestedSecurityToken");
  }

  public Element createTokenType(String tokenType) {
    Element e = create("TokenType");
    e.setTextContent(tokenType);
    return e;
  }

  /** Makes the collection the document's root. */
  public void addRSTRC(Element rstrc) {
    if (doc.getDocumentElement() != null) {
      doc.removeChild(doc.getDocumentElement());
    }
    doc.appendChild(rstrc);
  }

  public void addRSTR(Element[] rstrs, Element rstrc) {
    for (Element e : rstrs) {
      rstrc.appendChild(e);
    }
  }

  public void addRSTD(Element[] rstds, Element rstr) {
    for (Element e : rstds) {
      rstr.appendChild(e);
    }
  }

  public Document getAsDocument() {
    return doc;
  }
}
