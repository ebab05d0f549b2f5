// Stand-in for the maker's com.lanbelor.xacml.utils.PolicyUtils: XACML 2.0 policy sets and the
// document "workaround": a fresh namespace-aware copy of a document in which elements without a
// namespace (as a SunXACML-style PDP writes its Response) are put in the XACML 2.0 context namespace.
package com.lanbelor.xacml.utils;

import com.melvitro.archive.log.ArchiveLogMessage;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PolicyUtils {
  public static final String XACML_POLICY = "urn:oasis:names:tc:xacml:2.0:policy:schema:os";
  public static final String XACML_CONTEXT = "urn:oasis:names:tc:xacml:2.0:context:schema:os";
  private final ArchiveLogMessage log;

  public PolicyUtils(ArchiveLogMessage log) {
    this.log = log;
  }

  private static Document newDocument() throws ParserConfigurationException {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    return dbf.newDocumentBuilder().newDocument();
  }

  public static Document workaround(Document doc) throws XACMLUtilsException {
    try {
      Document copy = newDocument();
      copy.appendChild(copy(copy, doc.getDocumentElement()));
      return copy;
    } catch (ParserConfigurationException e) {
      throw new XACMLUtilsException(e);
    }
  }

  private static Node copy(Document target, Node n) {
    if (!(n instanceof Element)) {
      return target.importNode(n, false);
    }
    Element src = (Element) n;
    String ns = src.getNamespaceURI() == null ? XACML_CONTEXT : src.getNamespaceURI();
    String name = src.getNamespaceURI() == null ? src.getNodeName() : src.getTagName();
    Element e = target.createElementNS(ns, name);
    NamedNodeMap attrs = src.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      if (a.getNamespaceURI() == null) {
        e.setAttributeNS(null, a.getName(), a.getValue());
      } else {
        e.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
      }
    }
    if (src.getNamespaceURI() == null) {
      // declared, so that a signature over the copy holds once it is written out
      e.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", ns);
    }
    for (Node c = src.getFirstChild(); c != null; c = c.getNextSibling()) {
      e.appendChild(c instanceof Element ? copy(target, c) : target.importNode(c, true));
    }
    return e;
  }

  /** A policy set holding copies of the policies and policy sets, combined with the algorithm. */
  public Document createPolicySet(List<Element> policies, String id, String combiningAlgorithm) throws ParserConfigurationException {
    Document doc = newDocument();
    Element ps = doc.createElementNS(XACML_POLICY, "PolicySet");
    ps.setAttribute("PolicySetId", id);
    ps.setAttribute("PolicyCombiningAlgId", combiningAlgorithm);
    ps.appendChild(doc.createElementNS(XACML_POLICY, "Target"));
    for (Element p : policies) {
      ps.appendChild(doc.importNode(p, true));
    }
    doc.appendChild(ps);
    if (log != null) {
      log.addFinest("Policy set " + id + " holds " + policies.size() + " policies");
    }
    return doc;
  }
}
