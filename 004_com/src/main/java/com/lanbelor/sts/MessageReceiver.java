/*
 * A SOAP 1.2 endpoint that issues security tokens for WS-Trust Issue requests. It verifies the
 * WS-Security header against the trusted certificates, takes the username from the UsernameToken,
 * and has IssueTokenHandler parse the body and issue an assertion. That assertion is wrapped in a
 * RequestSecurityTokenResponseCollection and sent back in a SOAP message linked to the request's
 * message ID. Each request gets its own ArchiveLogMessage and a transaction timer with one child
 * timer per phase. Any error becomes a SOAP fault, and SOAP 1.1 is rejected. init must run first,
 * because it bootstraps OpenSAML and sets conf.
 */
package com.lanbelor.sts;

import com.lanbelor.policyrepository.PolicyRepositoryException;
import com.lanbelor.saml.validators.DefaultSAMLAssertionValidator;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.TimestampResult;
import com.lanbelor.security.soap.UsernameTokenResult;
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
import com.lanbelor.wstrust.notgenerated.WSTUtils;
import com.lanbelor.wstrust13.ObjectFactory;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseCollectionType;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseType;
import com.lanbelor.wstrust13.RequestedSecurityTokenType;
import com.lanbelor.xml.writer.XmlSerializer;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.archive.log.transaction.TransactionTimer;
import com.melvitro.log.base.Action;
import com.melvitro.log.util.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPMessage;

import org.joda.time.DateTime;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MessageReceiver  extends SoapServer
{


  private static final long serialVersionUID = 1105737896243176487L;
  
  /**
   * Holds the log object created by the latest soap12Request; createResponseBodyJAXB reads it from
   * here.
   */
  private ArchiveLogMessage log=null;
  /**
   * Server configuration set in init and read on every request for the log level, trusted
   * certificates, timestamp option and authentication mechanism.
   */
  private ServerXUAConfiguration conf=null;
  
  @Override
  public void init(ServletConfig config) throws ServletException {
    
    super.init(config);
    try {
      
      System.out.println("************************************************");
      System.out.println("*  Security Token Service starting             *");
      System.out.println("************************************************");
      DefaultBootstrap.bootstrap();
      conf=ServerXUAConfiguration.getInstance();
      
    } catch (ConfigurationException e) {
      throw new ServletException(e);
    }
  }
  
  
  @Override
  protected String getTargetNamespace() {
    return null;
  }

  @Override
  protected HashMap<String, String> getPortContextPathMap() {
    return null;
  }

  /**
   * Only the WS-Trust Issue action is registered, and it maps to itself as the response action.
   */
  @Override
  protected HashMap<String, String> getRequestResponseActionMap() {
    HashMap<String,String> map = new HashMap<String,String>();
								
    map.put("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue"	,  "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
    return map;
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
   * Plain HTTP requests are left with nothing written to the response.
   */
  @Override
  protected void httpRequest(HttpServletRequest http_request, HttpServletResponse http_response) throws IOException {
    
  }

  @Override
  protected SOAPMessage soap11Request(SOAPMessage request_message, HttpServletRequest http_request, String request_action) throws IOException {
    // SOAP 1.1 requests are refused by throwing, not answered with a fault.
    throw new IllegalArgumentException("Soap 1.1 is not supported");
  }

  @Override
  protected SOAPMessage soap12Request(SOAPMessage request_message, HttpServletRequest http_request, String request_action) throws IOException
    {
    
    // The audit logger level is re-read from the configuration on each request, so changes apply
    // without a restart.
    LogFactory.getAuditLogger("STS").setLevel(conf.getLogLevel());
    
      
    
    // The same new log object goes both into the local variable and into the field.
    ArchiveLogMessage log=this.log=new ArchiveLogMessage(STLType.Backend.name(), STLDevice.SpiritSecurity.name(), STLActor.IDP.name(), "SpiritIdentityProvider2", new Action("Issue Token"),"");
    
    
    TransactionTimer tm = log.addOrCreateTransactionTimer("Processing Request to STS");
    
    // getRemoteHost may return a host name or an IP address; it is used in the log and in the
    // fault endpoint, while the success response uses getRemoteAddr.
    String remoteAddr=http_request.getRemoteHost();
    
    
    try
    {
      
      
      // Only the Issue action is handled; any other action goes on to the exception below and
      // comes back as a fault.
      if (request_action.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue")) {
        
        log.addInfo("Connection received from: "+remoteAddr);
        
        // Finest-level dumps are guarded so that printing the whole message costs nothing when
        // that level is off.
        if (log.shouldLogFinest()) {
          ByteArrayOutputStream baos=new ByteArrayOutputStream();
          SoapMessagePrinter smp=SoapMessagePrinter.getInstance();
          smp.printMessage(request_message, "REQUEST", baos);
          log.addFinest(baos.toString());
        }
        
        TransactionTimer childTimer=tm.addChild("Processing security header");
        
        SoapSecurity sec=new SoapSecurity();
        Document soapMessageAsDocument = SoapSecurity.toDocument(request_message);
        
        if (log.shouldLogFinest()) {
          log.addFinest("Instantiating the SoapSecurity, and adding the callback: "+conf.getCallback_handler());
        }
        
        // The CallbackHandler class named in the configuration is created fresh for each request
        // and given to SoapSecurity for use while the header is checked.
        STSCallback callback = new STSCallback(log);
        sec.setCallback(callback.getDefaultCallback());
        
        
        log.addFinest("Instantiating a new callback handler: "+ServerXUAConfiguration.getInstance().getCallback_handler());
        
        // Any verification failure throws into the catch below and is returned as a SOAP fault.
        sec.verifySecurityHeader(soapMessageAsDocument, conf.getTrusted_certs(), true);
        
      // Timestamp values are only logged here; this block does not itself reject a message.
      if (conf.isRequire_timestamp()) {
        TimestampResult tsres=sec.getTimestampResult();
        log.addFinest("The message was created: "+tsres.getCreated());
        log.addFinest("The message expires: "+tsres.getExpires());
        log.addFinest("Now is: "+new DateTime());
          }
        
        boolean found=false;
        
        String username=null;
        
        // Username/password digest is the only mechanism recognised. With any other configured
        // value, found stays false and the request ends in the "Unable to guess" fault.
        if (conf.getAuthentication_mechanism().equals(STSConstants.USERNAME_PASSWORD_DIGEST)) {
          log.addFinest("Going to check the security header if it has username/password digest ");
          
          UsernameTokenResult utResult=sec.getUsernameTokenResult();
          log.addFinest("Username: "+utResult.getName());
          
          username=utResult.getName();
          found=true;
        }
        
        if (found==false) throw new Exception("Unable to guess the authentication mechanism");

        
        // Request security token
        Element assertion=null;
        Document responseBody=null;
        
        
        // Each child timer is stopped before the variable is pointed at the next phase's timer;
        // the last one is stopped just before the return.
        childTimer.stopTimer();
        childTimer=tm.addChild("Calling IssueTokenHandler");
        
        // process must be called on the handler before issueToken, and the username from the
        // verified header becomes the token subject.
        IssueTokenHandler handler=new IssueTokenHandler(request_message.getSOAPBody(),log);
        
        handler.process();
        
        assertion=handler.issueToken(username);
        
        childTimer.stopTimer();
        childTimer=tm.addChild("Calling createResponse");
        
        
        // Create response
        responseBody = createResponseBody(assertion);
        
        if (log.shouldLogFinest()) {
          ByteArrayOutputStream baos=new ByteArrayOutputStream();
          new XmlSerializer().serialize(responseBody.getDocumentElement(), baos);
          log.addFinest("Body: "+baos.toString());
        }
        
        
        
        SoapManipulation sm=new SoapManipulation();
        String msgId=null;
        
        
        try {
          // A failure to read the request message ID is wrapped and then caught by the outer
          // catch, so it also becomes a fault.
          msgId = sm.getMessageID(request_message);
          log.addFinest("MsgId is: "+msgId);
        } catch (Exception e1) {
          throw new PolicyRepositoryException(e1);
        }
        
        
        // The response parameters carry the caller's address, the same action, a fresh random UUID
        // and the request's message ID.
        SoapParameter soap_parameter=new SoapParameter(new SoapEndpoint(http_request.getRemoteAddr(), "SOAP 1.2 Protocol"),request_action,UUID.randomUUID().toString(),msgId,null,null);
        
        log.addFinest("Created the soap_parameter");
        
        SOAPMessage soapMsg= new SoapMessageCreator().createSoap(soap_parameter,responseBody);
        
        if (log.shouldLogFinest()) {
          ByteArrayOutputStream baos=new ByteArrayOutputStream();
          SoapMessagePrinter printer=SoapMessagePrinter.getInstance();
          printer.printMessage(soapMsg, "RESPONSE", baos);
          log.addFinest(baos.toString());
        }
        
        childTimer.stopTimer();
        log.log();
        
        return soapMsg;
      }
      
      
      // Reached only when the action is not Issue.
      throw new Exception("The action provided ("+request_action+") is not implemented by this class");
      
    }
    
    catch (Throwable e)
    {
      e.printStackTrace();
      
      try
      {
        // The fault code and reason come from the exception message, for example "Request Failed:"
        // followed by it; the node is the local host name and the role is "STS".
        Fault fault  = new Fault();
        fault.addCode(new FaultCode("Request Failed:" + e.getMessage()));
        fault.addReason(new FaultReason(null, e.getMessage()));
        fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
        fault.addRole(new FaultRole("STS"));
        SoapEndpoint endpoint = new SoapEndpoint(remoteAddr, "SOAP 1.2 Protocol");
        // The fault is sent with the WS-Addressing fault action and tied to the request through
        // its message ID.
        SoapParameter soap_parameter = new SoapParameter(endpoint, "http://www.w3.org/2005/08/addressing/fault", null, getRequestMessageID(request_message), null);
        
        log.addError("Unable to complete the given query", e);
        log.log();
        
        return new SoapMessageCreator().createSoap(soap_parameter, fault.getDocument());
      }
      catch (Throwable e1)
      {
        // If even the fault cannot be built, only the message of that second error goes out as an
        // IOException.
        throw new IOException(e1.getMessage());
      }
    }
    finally {
      // Runs on every path: the overall timer is stopped and the log written.
      tm.stopTimer();
      
      log.log();
    }
    
  }

  
  /**
   * Builds the nesting RSTRC, then RSTR, then RequestedSecurityToken with WSTUtils. The assertion
   * is deep-copied with importNode because it belongs to another DOM document, and appending it
   * directly would raise a wrong-document DOMException.
   */
  private Document createResponseBody(Element assertion) throws DOMException, ParserConfigurationException {
    
    WSTUtils u = new WSTUtils();
    Element rstrc = u.createRSTRC();
    u.addRSTRC(rstrc);
    Element rstr = u.createRSTR();
    u.addRSTR(new Element[] {rstr}, rstrc);
    Element rstd = u.createRSTD();
    
    Node tempAssertion = rstd.getOwnerDocument().importNode(assertion, true);
    rstd.appendChild(tempAssertion);

    u.addRSTD(new Element[] {rstd}, rstr);
    return u.getAsDocument();
    
  }
  
  /**
   * A JAXB alternative to createResponseBody. It reads the log field, so soap12Request must have
   * run before it. Assertion validation errors are only printed, and building the response goes on
   * either way.
   */
  public Document createResponseBodyJAXB(Element assertion) throws JAXBException, DOMException, ParserConfigurationException {
    
    
    try {
      DefaultSAMLAssertionValidator va=new DefaultSAMLAssertionValidator(log);
      va.validate(assertion, ServerXUAConfiguration.getInstance().getTrusted_certs());
      System.out.println("the assertion ist gut");
    } catch (Exception e) {
      e.printStackTrace();
    }
    log.addFinest("Creating the response");
    JAXBContext jctx=JAXBContext.newInstance("com.lanbelor.wstrust13");
    
    ObjectFactory objFactory = new ObjectFactory();
    RequestSecurityTokenResponseCollectionType rstrc = objFactory.createRequestSecurityTokenResponseCollectionType();
    RequestSecurityTokenResponseType rstr = objFactory.createRequestSecurityTokenResponseType();
    RequestedSecurityTokenType rstd = objFactory.createRequestedSecurityTokenType();
    rstd.setAny(assertion);
    rstr.getAny().add(rstd);
    rstrc.getRequestSecurityTokenResponse().add(rstr);

    DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
    // Namespace awareness keeps the marshalled WS-Trust elements in their namespace inside the
    // target document.
    dbf.setNamespaceAware(true);
    Document body=dbf.newDocumentBuilder().newDocument();
    
    Marshaller marshaller=jctx.createMarshaller();
    marshaller.setEventHandler(new WSTValidationEventHandler());
    
    // The collection type has no root element of its own, so it is wrapped as
    // wst:RequestSecurityTokenResponseCollection in the WS-Trust 1.3 namespace and marshalled into
    // the empty document.
    marshaller.marshal(new JAXBElement<RequestSecurityTokenResponseCollectionType>(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityTokenResponseCollection","wst"), RequestSecurityTokenResponseCollectionType.class, rstrc), body);
    
    return body;
    
  }
  
 
  
  /**
   * Asynchronous requests are accepted with no processing for either SOAP version.
   */
  @Override
  protected void soap11RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request, String request_action,String reply_to) 
  {
  }

  @Override
  protected void soap12RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request, String request_action,String reply_to) 
  {
  }

}
