// Stand-in for the maker's com.lanbelor.saml.WSTrustConstants: WS-Trust 1.3 element names.
package com.lanbelor.saml;

import javax.xml.namespace.QName;

public class WSTrustConstants {
  public static final String WST_NS = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";
  public static final QName TOKEN_TYPE_QNAME = new QName(WST_NS, "TokenType");
  public static final QName REQUEST_TYPE_QNAME = new QName(WST_NS, "RequestType");
  public static final QName LIFETIME_TYPE_QNAME = new QName(WST_NS, "Lifetime");
  public static final QName CLAIMS_TYPE_QNAME = new QName(WST_NS, "Claims");
}
