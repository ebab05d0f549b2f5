// Stand-in for the maker's com.lanbelor.xacml.utils.XACMLAuthorizationResponse: the
// XACMLAuthzDecisionStatement carrying a PDP's response (and, when given, the request).
package com.lanbelor.xacml.utils;

import com.lanbelor.saml.issuer.TokenFactory;
import com.melvitro.archive.log.ArchiveLogMessage;

import org.opensaml.saml2.core.Statement;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.ctx.ResponseType;
import org.opensaml.xacml.profile.saml.XACMLAuthzDecisionStatementType;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObjectBuilder;

public class XACMLAuthorizationResponse {
  private final ArchiveLogMessage log;

  public XACMLAuthorizationResponse(ArchiveLogMessage log) {
    this.log = log;
  }

  @SuppressWarnings("unchecked")
  public XACMLAuthzDecisionStatementType createStatement(ResponseType response, RequestType request) throws XACMLUtilsException {
    if (response == null) {
      throw new XACMLUtilsException("No response");
    }
    TokenFactory.assertion();
    XMLObjectBuilder<XACMLAuthzDecisionStatementType> b = Configuration.getBuilderFactory().getBuilder(XACMLAuthzDecisionStatementType.TYPE_NAME_XACML20);
    XACMLAuthzDecisionStatementType st = b.buildObject(Statement.DEFAULT_ELEMENT_NAME, XACMLAuthzDecisionStatementType.TYPE_NAME_XACML20);
    response.detach();
    st.setResponse(response);
    if (request != null) {
      request.detach();
      st.setRequest(request);
    }
    if (log != null) {
      log.addFinest("Created the authorization decision statement");
    }
    return st;
  }
}
