// Stand-in for the maker's com.lanbelor.xua.configuration.server.XUAPLUSPLUSConf: the XUA++ settings,
// read from xua-plusplus.xml in the server's configuration directory:
// <xuaplusplus purposeOfUse="TREATMENT" subjectrole="true" xuapou="true">
//   <roles><role name="" code="" codeSystem="" displayName=""/></roles>
//   <purposesOfUse><purposeOfUse name="" code="" codeSystem="" displayName=""/></purposesOfUse>
// </xuaplusplus>
package com.lanbelor.xua.configuration.server;

import com.lanbelor.configuration.jboss.ConfigFile;
import com.lanbelor.xml.reader.XmlReader;

import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XUAPLUSPLUSConf {
  public static final String FILE = "xua-plusplus.xml";
  private static XUAPLUSPLUSConf instance;
  private Element root;

  private XUAPLUSPLUSConf() {
    URL u = ConfigFile.url(FILE);
    if (u != null) {
      try (InputStream in = u.openStream()) {
        root = new XmlReader().read(in).getDocumentElement();
      } catch (java.io.FileNotFoundException e) {
        root = null;
      } catch (Exception e) {
        throw new IllegalStateException("Unable to read " + u, e);
      }
    }
  }

  public static synchronized XUAPLUSPLUSConf getInstance() {
    if (instance == null) {
      instance = new XUAPLUSPLUSConf();
    }
    return instance;
  }

  public String getPurposeOfUseString() {
    return root == null || root.getAttribute("purposeOfUse").isEmpty() ? "TREATMENT" : root.getAttribute("purposeOfUse");
  }

  public Element getPurposeOfUseElement() {
    return child("purposesOfUse");
  }

  public Element getRoleElement() {
    return child("roles");
  }

  public boolean isSubjectrole() {
    return root != null && Boolean.parseBoolean(root.getAttribute("subjectrole"));
  }

  public boolean isXuapou() {
    return root != null && Boolean.parseBoolean(root.getAttribute("xuapou"));
  }

  private Element child(String name) {
    if (root == null) {
      return null;
    }
    NodeList nl = root.getElementsByTagName(name);
    return nl.getLength() == 0 ? null : (Element) nl.item(0);
  }
}
