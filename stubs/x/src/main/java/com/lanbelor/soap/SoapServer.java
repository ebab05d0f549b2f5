// Stand-in for the maker's com.lanbelor.soap.SoapServer: the servlet base of the SOAP receivers.
// A POST is read as a SOAP 1.1 (text/xml) or SOAP 1.2 (application/soap+xml) envelope; its action is
// taken from wsa:Action, else from the SOAPAction header or the action parameter of the content
// type; the matching hook answers, or, when wsa:ReplyTo names another address, the asynchronous
// hook is called and the request acknowledged with 202. A GET with ?wsdl serves the WSDL, any other
// GET goes to httpRequest.
package com.lanbelor.soap;

import com.lanbelor.soap.fault.Fault;
import com.lanbelor.soap.fault.FaultCode;
import com.lanbelor.soap.fault.FaultReason;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.soap.parameter.SoapParameter;
import com.lanbelor.soap.util.SoapManipulation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

public abstract class SoapServer extends HttpServlet {
  private static final long serialVersionUID = 1L;
  private static final String WSA = "http://www.w3.org/2005/08/addressing";
  private static final String ANONYMOUS = WSA + "/anonymous";

  /** Keeps the config for the container; reads nothing from it. */
  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  protected abstract String getTargetNamespace();

  protected abstract HashMap<String, String> getPortContextPathMap();

  protected abstract String[] getWsdlHttpRequestExcludeParameter();

  protected abstract HashMap<String, String> getRequestResponseActionMap();

  protected abstract String getWsdlPath();

  protected abstract String getWsdlName();

  protected abstract void httpRequest(HttpServletRequest http_request, HttpServletResponse http_response) throws IOException;

  protected abstract SOAPMessage soap11Request(SOAPMessage request_message, HttpServletRequest http_request, String request_action) throws IOException;

  protected abstract SOAPMessage soap12Request(SOAPMessage request_message, HttpServletRequest http_request, String request_action) throws IOException;

  protected abstract void soap11RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request, String request_action, String reply_to);

  protected abstract void soap12RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request, String request_action, String reply_to);

  /** The wsa:MessageID of a message, or null. */
  protected String getRequestMessageID(SOAPMessage message) {
    try {
      return new SoapManipulation().getMessageID(message);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    if (req.getParameter("wsdl") != null || "wsdl".equalsIgnoreCase(req.getQueryString())) {
      String path = getWsdlPath();
      String name = getWsdlName();
      InputStream in = null;
      if (path != null || name != null) {
        String res = (path == null ? "" : path.endsWith("/") ? path : path + "/") + (name == null ? "" : name);
        in = getServletContext() == null ? null : getServletContext().getResourceAsStream(res.startsWith("/") ? res : "/" + res);
        if (in == null) {
          in = getClass().getClassLoader().getResourceAsStream(res.startsWith("/") ? res.substring(1) : res);
        }
      }
      if (in == null) {
        resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        return;
      }
      resp.setContentType("text/xml;charset=UTF-8");
      try (InputStream i = in; OutputStream out = resp.getOutputStream()) {
        byte[] buf = new byte[8192];
        for (int n; (n = i.read(buf)) > 0;) {
          out.write(buf, 0, n);
        }
      }
      return;
    }
    httpRequest(req, resp);
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    String contentType = req.getContentType() == null ? "" : req.getContentType();
    boolean soap12 = contentType.toLowerCase().contains("application/soap+xml");
    String protocol = soap12 ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL;
    SOAPMessage request;
    MimeHeaders headers = new MimeHeaders();
    headers.addHeader("Content-Type", contentType);
    try {
      request = MessageFactory.newInstance(protocol).createMessage(headers, req.getInputStream());
      request.getSOAPPart().getEnvelope();
    } catch (Exception e) {
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No SOAP envelope: " + e.getMessage());
      return;
    }
    String action = null;
    String replyTo = null;
    try {
      SoapManipulation sm = new SoapManipulation();
      action = sm.getHeaderValue(request, "Action");
      replyTo = sm.getReplyToAddress(request);
    } catch (Exception e) {
      // no WS-Addressing headers
    }
    if (action == null) {
      action = actionOf(req.getHeader("SOAPAction"));
    }
    if (action == null) {
      for (String part : contentType.split(";")) {
        part = part.trim();
        if (part.startsWith("action=")) {
          action = actionOf(part.substring(7));
        }
      }
    }
    SOAPMessage response;
    try {
      if (replyTo != null && !replyTo.equals(ANONYMOUS) && !replyTo.isEmpty()) {
        if (soap12) {
          soap12RequestAsynchrone(request, req, action, replyTo);
        } else {
          soap11RequestAsynchrone(request, req, action, replyTo);
        }
        resp.setStatus(HttpServletResponse.SC_ACCEPTED);
        return;
      }
      response = soap12 ? soap12Request(request, req, action) : soap11Request(request, req, action);
    } catch (RuntimeException e) {
      response = fault(protocol, req, request, e);
    }
    if (response == null) {
      resp.setStatus(HttpServletResponse.SC_ACCEPTED);
      return;
    }
    try {
      boolean isFault = response.getSOAPBody().hasFault();
      resp.setStatus(isFault ? HttpServletResponse.SC_INTERNAL_SERVER_ERROR : HttpServletResponse.SC_OK);
      resp.setContentType((soap12 ? "application/soap+xml" : "text/xml") + ";charset=UTF-8");
      response.writeTo(resp.getOutputStream());
    } catch (Exception e) {
      throw new ServletException(e);
    }
  }

  private SOAPMessage fault(String protocol, HttpServletRequest req, SOAPMessage request, Exception e) throws IOException {
    try {
      Fault f = new Fault();
      f.addCode(new FaultCode(e.getClass().getSimpleName()));
      f.addReason(new FaultReason(null, String.valueOf(e.getMessage())));
      String version = SOAPConstants.SOAP_1_2_PROTOCOL.equals(protocol) ? "SOAP 1.2 Protocol" : "SOAP 1.1 Protocol";
      SoapParameter p = new SoapParameter(new SoapEndpoint(req.getRemoteAddr(), version),
          "http://www.w3.org/2005/08/addressing/fault", null, getRequestMessageID(request), null);
      return new SoapMessageCreator().createSoap(p, f.getDocument());
    } catch (Exception e1) {
      throw new IOException(e1);
    }
  }

  private static String actionOf(String value) {
    if (value == null) {
      return null;
    }
    value = value.trim();
    if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
      value = value.substring(1, value.length() - 1);
    }
    return value.isEmpty() ? null : value;
  }
}
