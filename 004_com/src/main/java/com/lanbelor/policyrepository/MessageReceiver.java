/*
 * Serves SOAP 1.2 requests for a policy repository as a servlet. init loads the shared server
 * configuration, registers a DTO creator factory and bootstraps OpenSAML. soap12Request then
 * handles each call: it builds a fresh audit log entry and optionally verifies the security header
 * timestamp. It hands the message, action and parsed security state to PolicyRepositoryUtils, and
 * wraps the returned body element in a new SOAP response that carries the request's message ID.
 * Any failure on that path becomes a SOAP fault instead, while the SOAP 1.1, asynchronous and
 * plain HTTP entry points all throw IllegalStateException.
 */
package com.lanbelor.policyrepository;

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
import com.melvitro.archive.log.transaction.TransactionTimer;
import com.melvitro.dto.base.DtoGroupUtil;
import com.melvitro.dto.creator.DtoCreatorFacIDP;
import com.melvitro.log.base.Action;
import com.melvitro.log.util.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.cert.X509Certificate;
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

public class MessageReceiver extends SoapServer
    {
    private static final long serialVersionUID = -4217004653591394002L;
    
    private ArchiveLogMessage   log                = null;
    private ByteArrayOutputStream baos = new ByteArrayOutputStream();
    private ServerXUAConfiguration conf = null;
    
    public MessageReceiver()
	{
	    super();
	}
    
    @Override
    public void init(final ServletConfig config) throws ServletException
      {
       super.init(config);
       try
        {
           System.out.println("************************************************");
   	    System.out.println("*  Policy Repository Starting                  *");
   	    System.out.println("************************************************");
   	    
   	    // conf must be set here before any request arrives, because soap12Request reads its log
   	    // level and timestamp flag on every call.
   	    conf = ServerXUAConfiguration.getInstance();
   	    DtoGroupUtil.init(
			    new DtoCreatorFacIDP());	
   	    
		// Bootstraps OpenSAML's global configuration; a ConfigurationException is caught first and
		// rethrown as is, while any other exception is printed and then rethrown, so in both cases
		// the container sees a failed initialisation.
		DefaultBootstrap.bootstrap();
        }
       catch (final ConfigurationException e)
        {
           throw new ServletException(e);
        }
       catch(final Exception e ) {
	   e.printStackTrace();
	   throw new ServletException(e);      
       }
      }
    
   
    @Override
    protected SOAPMessage soap12Request(final SOAPMessage message,
	    final HttpServletRequest request, final String action)
	    throws IOException
	{
	    // The configured level is applied to the audit logger again on every request rather than
	    // once in init.
	    LogFactory.getAuditLogger("Syslog Client").setLevel(conf.getLogLevel());
	    
	    // A new log entry per request keeps the timers and messages of concurrently served
	    // requests apart; it is written out exactly once, in the finally block.
	    final ArchiveLogMessage log = new ArchiveLogMessage(STLType.Backend.name(), STLDevice.SpiritSecurity.name(), STLActor.IDP.name(), "SpiritIdentityProvider2", 
	    	    new Action("Policy Repository"), "");
	    
	    // Root timer for the whole request; the child timers below split it into security header,
	    // processing and response phases, each stopped before the next one is added.
	    TransactionTimer tm = log.addOrCreateTransactionTimer("Processing Request to Policy Repository");
	    
	    String ciphersuite = (String) request.getAttribute("javax.net.ssl.cipher_suite");
	    System.out.println(ciphersuite);
	    
	    X509Certificate certs[] = (X509Certificate[]) request.getAttribute("javax.net.ssl.peer_certificate");
	    request.getAttribute("javax.net.ssl.session");
	    // Read before the try so the fault path below can address its reply to the same caller.
	    String remoteAddr = request.getRemoteHost();
	    
	    try
		{     
		    TransactionTimer tm1 = tm.addChild("Processing security header");
		    
		    log.addInfo("Connection received from: " + remoteAddr);
		    
		    SoapSecurity sec = new SoapSecurity();
		    
		    // The message is converted to DOM once, and this same document is used for
		    // verification and handed to the utils together with sec.
		    final org.w3c.dom.Document soapMessageAsDocument = SoapSecurity.toDocument(message);
		    
		    //Verify the message
		    if (conf.isRequire_timestamp()) {
			    sec.verifySecurityHeader(soapMessageAsDocument, null);
			    
			    final TimestampResult tsres = sec.getTimestampResult();
			    log.addFinest("The message was created: " + tsres.getCreated());
		            log.addFinest("The message expires: " + tsres.getExpires());
		            log.addFinest("Now is: " + new DateTime());

		    }
		    
		    if (log.shouldLogFinest()) {
			// Each request gets its own buffer, so no earlier bytes are present before
			// this request is printed into it.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
			printer.printMessage(message, "REQUEST", baos);
			log.addFinest("Request message is: " + new String(baos.toByteArray()));
		    }
		    
		    tm1.stopTimer();
		    tm1 = tm.addChild("Calling and running Policy Repository Utils");
		    
		    // The log's current timer is swapped for tm1 while the utils run, so that timers they
		    // add nest under this phase; the original is restored once process returns.
		    TransactionTimer origTimer = log.getTransactionTimer();
		    log.setTransactionTimer(tm1);
		    
		    PolicyRepositoryUtils utils = new PolicyRepositoryUtils(log, conf);
		    utils.setMessage(message);
		    utils.setAction(action);
		    utils.setSoapSecurity(sec, soapMessageAsDocument);
		    utils.process();
		    
		    log.setTransactionTimer(origTimer);
		    
		    tm1.stopTimer();
		    
		    tm1 = tm.addChild("Creating the SOAP Response");
		    
		    // The response element is read only after process() has completed; its owner document
		    // becomes the body of the reply.
		    final Element body = utils.getResponse();
		    log.addFinest("Finish processing the response");
		    
		    SoapManipulation sm = new SoapManipulation();
		    
		    String msgId = null;
		    
		    // A failure to read the request's message ID aborts the request as a
		    // PolicyRepositoryException, which the outer catch turns into a SOAP fault.
		    try {
		    	msgId = sm.getMessageID(message);
		    	log.addFinest("MsgId is: " + msgId);
		    }
		    catch ( final Exception e ){
				throw new PolicyRepositoryException(e);
		    }
		    
		    // The reply is addressed to the caller's IP address, keeps the request action, gets a
		    // fresh random UUID as its own ID and carries the request's message ID.
		    final SoapParameter soap_parameter = new SoapParameter(new SoapEndpoint(request.getRemoteAddr(), "SOAP 1.2 Protocol"), action, UUID.randomUUID().toString(), msgId, null, null);
		    final SOAPMessage soapMsg = new SoapMessageCreator().createSoap(soap_parameter, body.getOwnerDocument());
	    
		    if (log.shouldLogFinest()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
				printer.printMessage(soapMsg, "RESPONSE", baos);
				log.addFinest(baos.toString());
		    }
		    
		    tm1.stopTimer();
		    
		    return soapMsg;
		    
		} catch (final Throwable e) {
			e.printStackTrace();
			try {
				
				final Fault fault = new Fault();
			    fault.addCode(new FaultCode("Request Failed"));
			    fault.addReason(new FaultReason(null, e.getMessage()));
			    fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
			    fault.addRole(new FaultRole("PolicyRepository"));
	
			    final SoapEndpoint endpoint = new SoapEndpoint(remoteAddr, "SOAP 1.2 Protocol");
	
			    final SoapParameter soap_parameter = new SoapParameter(endpoint,
			    	    "http://www.w3.org/2005/08/addressing/fault", null, getRequestMessageID(message), null);
			    
			    log.addError("Unable to complete the policy query", e);
			    
			    tm.stopTimer();
			    
			    return new SoapMessageCreator().createSoap(soap_parameter, fault.getDocument());
			} catch (final Throwable e1) {
				throw new IOException(e1.getMessage());
			}
		    
		} finally {
		    // Runs on success and on fault alike, so each request's log entry is emitted once
		    // whatever the outcome.
		    tm.stopTimer();
		    log.log();
		}

	}
 
    
    @Override
    protected void soap11RequestAsynchrone(final SOAPMessage message, final HttpServletRequest request,
	    final String action, final String replyTo)
	{
	    throw new IllegalStateException("Not implemented");
	}

    @Override
    protected void httpRequest(final HttpServletRequest request, final HttpServletResponse response)
	    throws IOException
	{
	    throw new IllegalStateException("Not implemented");
	}

    @Override
    protected void soap12RequestAsynchrone(final SOAPMessage message, final HttpServletRequest request,
	    final String action, final String replyTo)
	{
	    throw new IllegalStateException("Not implemented");
	}

    @Override
    protected SOAPMessage soap11Request(final SOAPMessage message, final HttpServletRequest request,
	    final String action) throws IOException
	{
	    throw new IllegalStateException("Not implemented");
	}

    /**
     * Both entries map an action to itself, so the response action for each accepted request
     * action is the same URI.
     */
    @Override
    protected HashMap<String, String> getRequestResponseActionMap()
	{
	    final HashMap<String, String> map = new HashMap<String, String>();
	    map.put("http://www.oasis-open.org/committees/security", "http://www.oasis-open.org/committees/security");
	    map.put("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue",
	    	    "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
	    return map;
	}
    
    @Override
    protected HashMap<String, String> getPortContextPathMap()
	{
	    throw new IllegalStateException("Not implemented");
	}

    @Override
    protected String[] getWsdlHttpRequestExcludeParameter()
	{
	    throw new IllegalStateException("Not implemented");
	}

    @Override
    protected String getWsdlName()
	{
	    return "ws-trust-1.3.wsdl";
	}

    @Override
    protected String getWsdlPath()
	{
	    return "wsdl/";
	}

    @Override
    protected String getTargetNamespace()
	{
	    return "http://www.oasis-open.org/committees/security";
	}

}
