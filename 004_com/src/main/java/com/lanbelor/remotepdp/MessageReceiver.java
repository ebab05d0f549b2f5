/*
 * SOAP servlet that answers SOAP 1.2 authorization decision queries. init bootstraps OpenSAML and
 * loads the shared configuration into conf, which every request then reads, so init must succeed
 * first. soap12Request logs the call and verifies the security header when a timestamp is
 * required. ProcessAuthzQuery then reads the body and, unless that already produced a response,
 * processes it, and the resulting element is wrapped in a SOAP 1.2 response tied to the request's
 * message ID. Any failure yields a SOAP fault instead. The SOAP 1.1, asynchronous and plain HTTP
 * hooks do nothing or return null.
 */
package com.lanbelor.remotepdp;

import com.lanbelor.policyrepository.PolicyRepositoryException;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.TimestampResult;
import com.lanbelor.soap.SoapMessageCreator;
import com.lanbelor.soap.SoapServer;
import com.lanbelor.soap.fault.Fault;
import com.lanbelor.soap.fault.FaultCode;
import com.lanbelor.soap.fault.FaultNode;
import com.lanbelor.soap.fault.FaultReason;
import com.lanbelor.soap.fault.FaultRole;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.soap.parameter.SoapParameter;
import com.lanbelor.soap.util.SoapManipulation;
import com.lanbelor.soap.util.SoapMessagePrinter;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.log.base.Action;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPMessage;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The backend web service for the PDP. It receives XACML authorization decision
 * queries over SOAP 1.2, processes them and returns the decision response
 */
public class MessageReceiver extends SoapServer {

	private static final long serialVersionUID = 763802549375968103L;
	/**
	 * One log object per servlet instance, used by init; each soap12Request call builds its own.
	 * Both init and every soap12Request call end with log() in finally.
	 */
	private ArchiveLogMessage l = new ArchiveLogMessage(STLType.Backend.name(), STLDevice.SpiritSecurity.name(), STLActor.IDP.name(), "SpiritIdentityProvider2", new Action("Policy Decision"), "");
  /**
   * Null until init succeeds; soap12Request dereferences it without a check.
   */
  private ServerXUAConfiguration conf = null;
	@Override
  public void init(ServletConfig config) throws ServletException {
	  super.init(config);
	  try {
	  	System.out.println("************************************************");
	  	System.out.println("*  Policy Decision Point starting              *");
	  	System.out.println("************************************************");
			// Bootstrapping must come before the request path uses any OpenSAML objects; its
			// ConfigurationException becomes a ServletException, so the container does not put the
			// servlet into service.
			DefaultBootstrap.bootstrap();
			conf = ServerXUAConfiguration.getInstance();
		} catch (ConfigurationException e) {
			l.addError("Configuration exception: is the LDAP loaded correctly? Are the XML libraries properly endorsed?", e);
			throw new ServletException(e);
		} finally {
			l.log();  
		}
  }

	// not used
  @Override
  protected HashMap<String, String> getPortContextPathMap() {
	  return null;
  }

  @Override
  protected String getWsdlPath() {
	  return null;
  }

  @Override
  protected String getWsdlName() {
	  return null;
  }

  @Override
  protected String[] getWsdlHttpRequestExcludeParameter() {
	  return null;
  }

  /**
   * Left empty, so nothing is written to the HTTP response from here.
   */
  @Override
  protected void httpRequest(HttpServletRequest http_request,
      HttpServletResponse http_response) throws IOException {
	  
  }

  @Override
  protected SOAPMessage soap11Request(SOAPMessage request_message,
      HttpServletRequest http_request, String request_action)
      throws IOException {
	  // not implemented
	  return null;
  }

  @Override
  protected SOAPMessage soap12Request(SOAPMessage request_message,
      HttpServletRequest http_request, String request_action)
      throws IOException {

  	String remoteAddr = http_request.getRemoteHost();
  	// Shadows the field so concurrent requests never share one log message; it is flushed in the
  	// finally block.
  	ArchiveLogMessage l = new ArchiveLogMessage(STLType.Backend.name(), STLDevice.SpiritSecurity.name(), STLActor.IDP.name(), "SpiritIdentityProvider2", new Action("Policy Decision"), "");
  	SOAPMessage message = null;
  	
  	try {
  		l.addInfo("Connection received from: "+remoteAddr);
  		
  		// The request is serialized only when finest logging is on, which spares that cost
  		// otherwise.
  		if (l.shouldLogFinest()) {
  			ByteArrayOutputStream baos = new ByteArrayOutputStream();
  			SoapMessagePrinter smp = SoapMessagePrinter.getInstance();
  			smp.printMessage(request_message, "REQUEST", baos);
  			l.addFinest(baos.toString());
  		}
  		
  		SoapSecurity sec = new SoapSecurity();
  		Document soapMessageAsDocument = SoapSecurity.toDocument(request_message);

  		// When no timestamp is required the security header is never verified; anything
  		// verification throws ends in the fault branch.
  		if (conf.isRequire_timestamp()) {
				sec.verifySecurityHeader(soapMessageAsDocument, null);
				TimestampResult tsres = sec.getTimestampResult();
		  	l.addFinest("The message was created: " + tsres.getCreated());
		  	l.addFinest("The message expires: " + tsres.getExpires());
		  	l.addFinest("Now is: " + new DateTime());
  		}
  		
  		
  		ProcessAuthzQuery paq = new ProcessAuthzQuery(conf,l);
  		paq.setSoapBody(request_message.getSOAPBody());
  		// if the request was invalid, then no point in processing it
  		if (paq.getResponse() == null) {
  			l.addFinest("No error here, let's go to process");
  			paq.process();
  		}
      // This is either the response set while reading the body or the one from process(); null
      // from both is treated as an internal error below.
      Element responseBody = paq.getResponse();
      
    l.addFinest("Finish processing the response");
      
    if (responseBody == null) {
    	throw new IllegalStateException("No response calculated. Internal error. Giving up.");
    }

    SoapManipulation sm = new SoapManipulation();
    String msgId = null;
    try {
      msgId = sm.getMessageID(request_message);
      l.addFinest("MsgId is: " + msgId);
    } catch (Exception e1) {
      // The wrapped exception still lands in the outer catch, so a missing message ID produces a
      // fault, not an escaped exception.
      throw new PolicyRepositoryException(e1);
    }

    SoapParameter soap_parameter = new SoapParameter(
        new SoapEndpoint(http_request.getRemoteAddr(), "SOAP 1.2 Protocol"),
        request_action,
        UUID.randomUUID().toString(),
        msgId,
        null,
        null);

    // The element's whole owner document is handed over, not the element alone.
    SOAPMessage soapMsg = new SoapMessageCreator().createSoap(soap_parameter, responseBody.getOwnerDocument());

    if (l.shouldLogFinest()) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
      printer.printMessage(soapMsg, "RESPONSE", baos);
      l.addFinest(baos.toString());
    }

    return soapMsg;

  	} catch (Throwable e) {
  		e.printStackTrace();
			try {
				Fault fault = new Fault();
				fault.addCode(new FaultCode("Request Failed"));
				fault.addReason(new FaultReason(null, e.getMessage()));
				fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
				fault.addRole(new FaultRole("PolicyRepository"));	
				SoapEndpoint endpoint = new SoapEndpoint(remoteAddr, "SOAP 1.2 Protocol");

				// The fault uses the WS-Addressing fault action and obtains the request message ID
				// through getRequestMessageID rather than SoapManipulation.
				SoapParameter soap_parameter = new SoapParameter(endpoint,
		        "http://www.w3.org/2005/08/addressing/fault",
		        		null,
		        		getRequestMessageID(request_message),
		            null);
				l.addError("Unable to complete the policy query", e);
				message = new SoapMessageCreator().createSoap(soap_parameter, fault.getDocument());
				
			} catch (Throwable e1) {
				// If even the fault cannot be built, the caller gets an IOException carrying only
				// the inner message; the log is still flushed.
				throw new IOException(e1.getMessage());
			}
  	} finally {
  		l.log();
  	}
  	// Reached only from the catch branch, since the success path returns inside the try.
  	return message;
  }

  @Override
  protected void soap11RequestAsynchrone(SOAPMessage request_message,
      HttpServletRequest http_request, String request_action, String reply_to) {
	  // asynch requests are not supported
  }

  @Override
  protected void soap12RequestAsynchrone(SOAPMessage request_message,
      HttpServletRequest http_request, String request_action, String reply_to) {
	  // asynch requests are not supported
  }

	@Override
	protected HashMap<String, String> getRequestResponseActionMap() {
		// Each accepted request action maps to an identical response action.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("http://www.oasis-open.org/committees/security", "http://www.oasis-open.org/committees/security");
		map.put("urn:iti:2014:ser:XACMLAuthorizationDecisionQueryRequest", "urn:iti:2014:ser:XACMLAuthorizationDecisionQueryRequest");
		return map;
	}

	@Override
  protected String getTargetNamespace() {
	  // This is the same URI as the first action key in the map above.
	  return "http://www.oasis-open.org/committees/security";
  }
}
