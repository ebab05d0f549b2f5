/*
 * Issues SAML 2.0 identity assertions over SOAP 1.2 in answer to WS-Trust Issue requests.
 * soap12Request verifies the WS-Security signature and matches the signer's public key against the
 * configured trusted certificates. It takes the organization from the certificate subject's CN and
 * looks up its id, then evaluateBody fills the per-request fields from the RequestSecurityToken.
 * Those fields build an IdentityAssertionCreationRequest, whose assertion createResponseBody wraps
 * in an RSTR collection and createSoapMessageResponse turns into the reply. Every outcome is
 * audited and every failure becomes a SOAP fault, and init must run first because it loads the
 * configuration, JAXB context and audit settings that the other methods read.
 */
package com.lanbelor.sts;

import com.lanbelor.audit.ActiveParticipant;
import com.lanbelor.audit.AuditException;
import com.lanbelor.audit.ParticipantObject;
import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.configuration.AuditRepositoryClientConfiguration;
import com.lanbelor.audit.dicomsupp95.SecurityAlert;
import com.lanbelor.audit.transition.EventOutcomeIndicatorCodes;
import com.lanbelor.authentication.plugin.handler.IdentityAssertionCreator;
import com.lanbelor.authentication.plugin.request.IdentityAssertionCreationRequest;
import com.lanbelor.ldap.objectclass.core.Organization;
import com.lanbelor.organisation.dataobject.ExtendedOrganisation;
import com.lanbelor.organisation.manager.OrganisationManager;
import com.lanbelor.policyrepository.PolicyRepositoryException;
import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.security.soap.SignatureResult;
import com.lanbelor.security.soap.SoapSecurity;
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
import com.lanbelor.wstrust.notgenerated.WSTUtils;
import com.lanbelor.wstrust13.ClaimsType;
import com.lanbelor.wstrust13.RequestSecurityTokenType;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.NDC;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.ws.wsaddressing.Address;
import org.opensaml.ws.wsaddressing.impl.EndpointReferenceImpl;
import org.opensaml.ws.wspolicy.impl.AppliesToImpl;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ELGAMessageReceiver extends SoapServer
{

  private static final long serialVersionUID = 4081034049977897800L;
  /**
   * Host name resolved once when the class loads, in the static block below.
   */
  private static String localhost;
  private final Logger logger = Logger.getLogger(ELGAMessageReceiver.class);
  /**
   * Set in init; supplies the trusted certificates, the issuer key and certificate, the issue URI
   * and the authentication mechanism used for each token.
   */
  private ServerXUAConfiguration conf = null;
  /**
   * Built once in init for the wstrust13 package and read through getContext; evaluateBody creates
   * a new Unmarshaller from it on every call.
   */
  private JAXBContext jctx;
  /**
   * This field and the six below hold per-request state: soap12Request resets them, evaluateBody
   * and its setters fill them, and the assertion is built from them. They live on the shared
   * servlet instance, so they only stay consistent because soap12Request is synchronized.
   */
  private String audiencerestriction;
  private DateTime created;
  private DateTime expires;
  private String username;
  private String role;
  private String purposeOfUse;
  /**
   * Stays null when the organisation lookup fails or finds nothing, and the assertion is then
   * built without an organization id.
   */
  private String organizationID;
  private AuditRepositoryClientConfiguration aconf;
  /**
   * These three names are matched against the "name" attribute of each claim element in the
   * request's Claims.
   */
  private static final String USERNAME_CLAIM = "urn:tiani-spirit:sts:2016:xt-claims:username";
  private static final String ROLE_CLAIM="urn:tiani-spirit:sts:2016:xt-claims:role";
  private static final String PURPOSEOFUSE_CLAIM="urn:tiani-spirit:sts:2016:xt-claims:purposeofuse";
  /**
   * Namespace that the ClaimValue child of a claim must carry for getClaimValue to read it.
   */
  private static final String TRSNS = "urn:tiani-spirit:sts";
  /**
   * Token type written into the response RSTR; it is the same URI that evaluateBody requires in
   * the request's TokenType.
   */
  private static final String TOKEN_TYPE = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";

  static
  {
    try
    {
      // Resolved once per class load rather than per request.
      localhost = Inet4Address.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
      // Keeps localhost non-null when the host name cannot be resolved.
      localhost = "UnableToGuessLocalhost";
    }
  }

  @Override
  public void init(ServletConfig config) throws ServletException
  {
    // The parent servlet init must run before the service's own setup.
    super.init(config);
    try
    {
      System.out.println("************************************************");
      System.out.println("*  ELGA Security Token Service starting        *");
      System.out.println("************************************************");
      // OpenSAML must be bootstrapped before SAML2Utils can convert elements or build assertions,
      // because its builders and unmarshallers are registered here.
      DefaultBootstrap.bootstrap();
      conf = ServerXUAConfiguration.getInstance();
      jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
      aconf = AuditRepositoryClientConfiguration.getInstance();
    }
    catch (ConfigurationException | JAXBException e)
    {
      // A configuration or JAXB failure aborts servlet startup instead of leaving the fields null
      // for later requests.
      throw new ServletException(e);
    }
  }

  /**
   * A JAXBContext can be shared between threads but its Unmarshallers cannot, which is why callers
   * create a new one from this context each time.
   */
  private synchronized JAXBContext getContext()
  {
    return jctx;
  }

  @Override
  protected String getTargetNamespace()
  {
    // No target namespace is supplied to the base server.
    return null;
  }

  @Override
  protected HashMap<String, String> getPortContextPathMap()
  {
    return null;
  }

  @Override
  protected HashMap<String, String> getRequestResponseActionMap()
  {
    // WS-Trust RST/Issue is the only registered action, mapped to itself as the response action;
    // soap12Request also rejects any other action explicitly.
    HashMap<String, String> map = new HashMap<>();
    map.put("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue", "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
    return map;
  }

  @Override
  protected String[] getWsdlHttpRequestExcludeParameter()
  {
    return null;
  }

  @Override
  protected void httpRequest(HttpServletRequest http_request, HttpServletResponse http_response) throws IOException
  {
    // Plain HTTP requests get no handling here; the method returns without writing anything.
    return;

  }

  @Override
  protected SOAPMessage soap11Request(SOAPMessage request_message, HttpServletRequest http_request,
      String request_action) throws IOException
  {
    // Only SOAP 1.2 is served; SOAP 1.1 requests fail at once.
    throw new IllegalArgumentException("Soap 1.1 is not supported");
  }

  @Override
  public synchronized SOAPMessage soap12Request(SOAPMessage request_message, HttpServletRequest http_request, String request_action)
      throws IOException
  {
    logger.debug("Got a connection");
    long serviceStart = System.currentTimeMillis();
    String remoteAddr = http_request.getRemoteHost();
    // Clearing the fields first means a value missing from this request cannot be filled in from
    // the previous one.
    audiencerestriction = null;
    created = null;
    expires = null;
    username = null;
    role = null;
    purposeOfUse = null;
    organizationID = null;
    
    try
    {
      // A wrong action is thrown like any other failure, so it also ends in the catch block with a
      // failure audit and a SOAP fault.
      if (!request_action.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue"))
        throw new ServletException("The action provided (" + request_action
            + ") is not implemented by this class");

      logger.info("Connection received from: " + remoteAddr);
      // Tags this request's log lines with the remote host; the finally block removes the tag.
      MDC.put("cid", remoteAddr);
      // The whole request is only printed into a buffer when debug logging is on, so the cost of
      // printing it is skipped otherwise.
      if (logger.isDebugEnabled())
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        SoapMessagePrinter smp = SoapMessagePrinter.getInstance();
        smp.printMessage(request_message, "REQUEST", baos);
        logger.debug("" + baos.toString());
      }
      
      // Verify the Security header
      long securityHeaderStart = System.currentTimeMillis();
      logger.debug("Translating the envelope to a document");
      Document envelopeAsDocument = SoapSecurity.toDocument(request_message);
      SoapSecurity security = new SoapSecurity();
      // Checks the Security header of the DOM copy of the envelope against the configured trusted
      // certificates.
      security.verifySecurityHeader(envelopeAsDocument, conf.getTrusted_certs(), true);
      List<SignatureResult> signatureResult = security.getSignatureResult();
      // A null result means no signature was processed, and the request is rejected.
      if (signatureResult == null)
        throw new InvalidSignatureException("No signature result found");
      Iterator<SignatureResult> signatureResultIterator = signatureResult.iterator();
      X509Certificate remoteCertificate = null;
      // Only the certificate of the last signature result is kept, because each pass overwrites
      // the previous one; an empty list leaves it null and the request is rejected.
      while (signatureResultIterator.hasNext())
      {
        SignatureResult signatureResultItem = signatureResultIterator.next();
        remoteCertificate = signatureResultItem.getCertificate();
      }
      if (remoteCertificate == null)
        throw new InvalidSignatureException("No certificate found");

      // A second check on top of verifySecurityHeader: the signer's public key must equal the key
      // of one of the trusted certificates.
      if (!lookupInTrustStore(remoteCertificate))
        throw new InvalidSignatureException("Unable to find the certificate in the truststore");
     
      long securityHeaderStop = System.currentTimeMillis();
      long securityHeaderTotal = securityHeaderStop-securityHeaderStart;
      
      // Finding the Organization Name
      LdapName dn = new LdapName(remoteCertificate.getSubjectDN().getName());
      List<Rdn> rdns = dn.getRdns();
      Iterator<Rdn> rdnIternator = rdns.iterator();
      String organization = "";
      while (rdnIternator.hasNext())
      {
        Rdn rdn = rdnIternator.next();
        if (rdn.getType().equals("CN"))
        {
          organization = (String) rdn.getValue();
          break;
        }
      }
      // A subject with no CN leaves the name empty and the request is rejected.
      if (organization.isEmpty())
        throw new InvalidSignatureException("No O in the certificate DN");

      logger.debug("Adding organization: " + organization);
      logger.debug("Trying to get the organization id");
      // Any lookup failure is only logged at debug level, and the token is still issued without an
      // organization id.
      try
      {
        OrganisationManager om = new OrganisationManager();
        Organization org = om.getOrganisationForName(organization);
        if (org != null)
        {
          ExtendedOrganisation eo = new ExtendedOrganisation(org);
          setOrganizationID(eo.getOID());
        }
      }
      catch (Throwable e)
      {
        logger.debug("Organization not found: " + e.getMessage());
      }
      
      // NDC entries collect timing notes for this request; the finally block pops them and logs
      // them together.
      NDC.push("Parsing the security header and validating signature took "+securityHeaderTotal);
      
      // We have a body the signature has been verified! 
      // Now we need to verify the Body
      long startEvaluatingBody = System.currentTimeMillis();
      // Throws when the body lacks a required element, so the token is built only after every
      // field has been set.
      evaluateBody(request_message.getSOAPBody(), organization);
      long endEvaluatingBody = System.currentTimeMillis();
      long totalEvaluatingBody = endEvaluatingBody - startEvaluatingBody;
      NDC.push("Evaluating body took "+totalEvaluatingBody);
      
      // Body all verified!
      // Create the identity token
      long creatingTokenStart = System.currentTimeMillis(); 
      IdentityAssertionCreationRequest parameter = new IdentityAssertionCreationRequest();
      parameter.setAudienceRestrictions(new String[]
      { audiencerestriction });
      parameter.setAuthnCtxClassReference(conf.getAuthentication_mechanism());
      parameter.setCert(conf.getIssuer_certificate());
      parameter.setIssuer(conf.getIssue_uri());
      parameter.setKey(conf.getIssuer_signing_key());
      // Validity counts whole minutes between Created and Expires: 10:00:00 to 10:30:00 gives 30,
      // while 10:00:00 to 10:00:59 gives 0.
      Period timePeriod = new Period(created, expires, PeriodType.minutes());
      parameter.setMinutesValidity(timePeriod.getMinutes());
      parameter.setPurposeOfUse(purposeOfUse);
      parameter.setUser(username);
      parameter.setXspaOrganization(organization);
      // The organization id is set only when the directory lookup succeeded.
      if (organizationID != null)
      parameter.setXspaOrganizationId(organizationID);
      parameter.setXspaRole(role);
      // The username from the claims serves as both the user and the XSPA subject.
      parameter.setXspaSubject(username);
      IdentityAssertionCreator iac = new IdentityAssertionCreator();
      Assertion assertion = iac.createAssertion(parameter);
      // Converted to a DOM Element so that createResponseBody can import it into the response
      // document.
      Element assertionElement = SAML2Utils.toElement(assertion);
      long creatingTokenStop = System.currentTimeMillis();
      long creatingTokenTotal = creatingTokenStop - creatingTokenStart;
      NDC.push("Creation of the token took "+creatingTokenTotal);
      
      // Create the SOAP response
      long creatingResponseStart = System.currentTimeMillis();
      Document body = createResponseBody(assertionElement);
      long creatingResponseEnd = System.currentTimeMillis();
      long creatingResponseTotal = creatingResponseEnd- creatingResponseStart;
      NDC.push("Creation of the response took "+creatingResponseTotal);
      
      long serviceEnd = System.currentTimeMillis();
      // Measured before the audit step, so the logged service total leaves out the audit time.
      long serviceTotal = serviceEnd-serviceStart;
      
      // Audit it
      long creatingAuditStart = System.currentTimeMillis();
      // Success audit record; its subject text names the user and the remote address.
      SecurityAlert sa = new SecurityAlert.Builder(EventOutcomeIndicatorCodes.NOMINAL_SUCCESS,
          SecurityAlert.USER, new ActiveParticipant("Spirit Identity Provider v2", "ELGA Token Issuer", null)).setAlertSubject(
          new ParticipantObject(null, null, null, null, ("Token issued for " + username + " from " + remoteAddr)
              .getBytes())).setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository")).build();
      Element back = sa.getXML();
      // An exception while building or sending this audit falls into the catch block, so the
      // client then gets a fault instead of the token.
      AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
      long creatingAuditEnd = System.currentTimeMillis();
      long creatingAuditTotal = creatingAuditEnd - creatingAuditStart;
      NDC.push("Creation of the audit took "+creatingAuditTotal);
      NDC.push("Total execution of the services "+serviceTotal);
      // Send the response
      
      return createSoapMessageResponse(remoteAddr, request_message, http_request, request_action, body);

    }

    catch (Throwable e)
    {
      // Every failure from the try block ends here: wrong action, signature or truststore checks,
      // body checks, token or response creation, and the success audit.
      e.printStackTrace();
      long creatingAuditStart = System.currentTimeMillis();
      try
      {
        // Audit issue
        SecurityAlert sa = new SecurityAlert.Builder(12,SecurityAlert.USER, new ActiveParticipant("Spirit Identity Provider v2", "ELGA Token Issuer", null)).setAlertSubject(
            new ParticipantObject(null, null, null, null, ("Token not issued for " + username + " from " + remoteAddr)
                .getBytes())).setPerformingPerson(new ActiveParticipant("ARR", "Audit Record Repository")).build();
        Element back = sa.getXML();
        AuditTrail.getInstance().send(back.getOwnerDocument(), aconf);
        long creatingAuditEnd = System.currentTimeMillis();
        long creatingAuditTotal = creatingAuditEnd - creatingAuditStart;
        NDC.push("Creation of the audit took "+creatingAuditTotal);
      }
      catch (AuditException | AuditTrailException e1)
      {
        // A failed failure-audit is only printed, and the fault is still returned.
        e1.printStackTrace();
      }
      
      // Create the reply
      try
      {
        Fault fault = new Fault();
        // Code and reason both carry the exception message.
        fault.addCode(new FaultCode("Request Failed:" + e.getMessage()));
        fault.addReason(new FaultReason(null, e.getMessage()));
        fault.addNode(new FaultNode(InetAddress.getLocalHost().getHostName()));
        fault.addRole(new FaultRole("STS"));
        SoapEndpoint endpoint = new SoapEndpoint(remoteAddr, "SOAP 1.2 Protocol");
        // The fault is sent with the WS-Addressing fault action and refers back to the request's
        // message ID.
        SoapParameter soap_parameter = new SoapParameter(endpoint,
            "http://www.w3.org/2005/08/addressing/fault", null, getRequestMessageID(request_message), null);

        return (new SoapMessageCreator()).createSoap(soap_parameter, fault.getDocument());
      }
      catch (Throwable e1)
      {
        // IOException leaves this method only when even the fault cannot be built.
        throw new IOException(e1.getMessage());
      }
    }

    finally
    {
      // NDC.pop returns the newest entry first, so the log line starts with the total and ends
      // with the security-header time. Popping every entry also clears this thread's stack before
      // its next request.
      int size = NDC.getDepth();
      String s = "";
      for (int i = 0; i < size; i++)
      {
        s += "  " + NDC.pop() + "\n";
      }
      logger.info(s);
      // Matches the MDC.put made for this request.
      MDC.remove("cid");
    }

  }

  /**
   * Reuses the request action and relates the reply to the request by its message ID, with a fresh
   * random UUID for the reply's own ID.
   */
  private SOAPMessage createSoapMessageResponse(String remote_addr, SOAPMessage request_message,
      HttpServletRequest http_request, String request_action, Document responseBody) throws Exception
  {
    SoapManipulation sm = new SoapManipulation();
    String msgId = null;
    try
    {
      msgId = sm.getMessageID(request_message);
      logger.debug("MsgId is: " + msgId);
    }
    catch (Exception e1)
    {
      // A message ID that cannot be read aborts the reply; soap12Request's catch block turns it
      // into a fault.
      throw new PolicyRepositoryException(e1);
    }
    SoapParameter soap_parameter = new SoapParameter(new SoapEndpoint(remote_addr, "SOAP 1.2 Protocol"),
        request_action, UUID.randomUUID().toString(), msgId, null, null);
    logger.debug("Created the soap_parameter");
    SOAPMessage soapMsg = new SoapMessageCreator().createSoap(soap_parameter, responseBody);
    if (logger.isDebugEnabled())
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      SoapMessagePrinter printer = SoapMessagePrinter.getInstance();
      printer.printMessage(soapMsg, "RESPONSE", baos);
      logger.debug("" + baos.toString());
    }

    return soapMsg;

  }

  /**
   * Builds a collection holding one response, which holds the TokenType and a requested-token
   * element that wraps the assertion.
   */
  private Document createResponseBody(Element assertion) throws DOMException, ParserConfigurationException
  {
    WSTUtils u = new WSTUtils();
    Element rstrc = u.createRSTRC();
    u.addRSTRC(rstrc);
    Element rstr = u.createRSTR();
    u.addRSTR(new Element[]
    { rstr }, rstrc);
    Element rstd = u.createRSTD();
    Element tt = u.createTokenType(TOKEN_TYPE);
    // DOM nodes cannot be appended to another document directly, so the token type and the
    // assertion are imported first.
    Node tempTT = rstr.getOwnerDocument().importNode(tt, true);
    rstr.appendChild(tempTT);
    Node tempAssertion = rstd.getOwnerDocument().importNode(assertion,true);
    rstd.appendChild(tempAssertion);
    u.addRSTD(new Element[]
    { rstd }, rstr);
    return u.getAsDocument();

  }

  private synchronized void setOrganizationID(String oid)
  {
    organizationID = oid;
    
  }

  /**
   * Requires exactly one RequestSecurityToken. Each child must be a RequestType, Lifetime,
   * TokenType, Claims or AppliesTo, and anything else throws. After the loop, six flags must all
   * be set; Lifetime is not among them.
   */
  private void evaluateBody(SOAPBody soapBody, String organization) throws ServletException, JAXBException
  {
    if (soapBody == null)
      throw new ServletException("The body passed is NULL");
    
    logger.debug("Looping over the requestSecurityToken");
    NodeList requestSecurityTokenNL = soapBody.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512","RequestSecurityToken");
    int size = requestSecurityTokenNL.getLength();
    // Both a missing and a repeated RequestSecurityToken count as malformed.
    if (size != 1)
      throw new ServletException("Malformed RST");
    Node requestSecurityToken = requestSecurityTokenNL.item(0);
    logger.debug("Unmarshalling");
    // A new Unmarshaller on each call, since Unmarshallers are not thread-safe.
    Unmarshaller unm = getContext().createUnmarshaller();
    JAXBElement<RequestSecurityTokenType> rst = unm.unmarshal(requestSecurityToken,RequestSecurityTokenType.class);
    RequestSecurityTokenType rstElem = rst.getValue();
    List<Object> objList = rstElem.getAny();
    logger.debug("Iterating over the body elements");
    Iterator<Object> objIterator = objList.iterator();
    boolean foundRequestType = false;
    boolean foundAppliesTo = false;
    boolean foundTokenType = false;
    boolean foundUsername = false;
    boolean foundRole = false;
    boolean foundPurposeofuse = false;

    while (objIterator.hasNext())
    {
      Object obj = objIterator.next();
      if (obj instanceof JAXBElement)
      {
        JAXBElement<?> jbe = (JAXBElement<?>) obj;
        logger.debug("Found element: " + jbe.getName());
        if (jbe.getName().equals(WSTrustConstants.REQUEST_TYPE_QNAME))
        {
          String value = (String) jbe.getValue();
          // Any other RequestType value does not throw here, but it leaves the flag false, so the
          // final check fails.
          if (value.equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue"))
          {
            logger.debug("Found a correct requestType");
            foundRequestType = true;
          }
        }
        else if (jbe.getName().equals(WSTrustConstants.LIFETIME_TYPE_QNAME))
        {
          // Lifetime is read again from the DOM rather than from the JAXB value, and exactly one
          // Lifetime element must exist under the RST.
          Element tDoc = (Element) requestSecurityToken;
          NodeList ltNs = tDoc.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512","Lifetime");
          if (ltNs.getLength() != 1)
            throw new ServletException("No ltNs found");
          Element lifetimeEl = (Element) ltNs.item(0);
          NodeList childNodes = lifetimeEl.getChildNodes();
          int childNodesSize = childNodes.getLength();
          // Text nodes such as whitespace are skipped. Each element child must be a non-empty wsu
          // Created or Expires, or the Lifetime is rejected, and a repeated Created or Expires
          // overwrites the earlier value.
          for (int i = 0; i < childNodesSize; i++)
          {
            Node child = childNodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
              if (child.getLocalName().equals("Created")
                  && child
                      .getNamespaceURI()
                      .equals(
                          "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
                  && !child.getTextContent().isEmpty())
                setCreated(new DateTime(child.getTextContent()));
              else if (child.getLocalName().equals("Expires")
                  && child
                      .getNamespaceURI()
                      .equals(
                          "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
                  && !child.getTextContent().isEmpty())
                setExpires(new DateTime(child.getTextContent()));
              else
                throw new ServletException("Malformed Lifetime");
            }
          }
        }
        else if (jbe.getName().equals(WSTrustConstants.TOKEN_TYPE_QNAME))
        {
          // Any other token type leaves the flag false, so the final check fails.
          if (jbe.getValue().equals("http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0"))
            {
            foundTokenType = true;
            }
        }
        else if (jbe.getName().equals(WSTrustConstants.CLAIMS_TYPE_QNAME))
        {
          ClaimsType claims = (ClaimsType) jbe.getValue();
          List<Object> objClaimsList = claims.getAny();
          int objClaimsListSize = objClaimsList.size();          
          // There must be exactly three claims. Claims whose names match none of the three still
          // count toward three, so two username claims plus a role claim leave the purpose-of-use
          // flag false and the final check fails.
          if (objClaimsListSize != 3)
            throw new ServletException("Invalid claims");
          Iterator<Object> objClaimsListIterator = objClaimsList.iterator();
          while (objClaimsListIterator.hasNext())
          {
            Object o = objClaimsListIterator.next();
            if (!(o instanceof Element))
              throw new ServletException("Invalid claim");
            Element ele = (Element)o;
            if (ele.getAttribute("name").equals(USERNAME_CLAIM))
            {
              // getClaimValue may return null when no ClaimValue child exists; the flag is set
              // regardless.
              setUsername(getClaimValue(ele));
              foundUsername=true;
            }
            if (ele.getAttribute("name").equals(ROLE_CLAIM))
              {
              setRole(getClaimValue(ele));
              foundRole=true;
              }
            if (ele.getAttribute("name").equals(PURPOSEOFUSE_CLAIM))
              {
              setPurposeOfUse(getClaimValue(ele));
              foundPurposeofuse=true;
              }
          }
        }
        else
        {
          throw new ServletException("Unknown element found");
        }
      }
      else if (obj instanceof Element)
      {
        try
        {
          // Elements that JAXB did not bind are parsed as OpenSAML objects, and only an AppliesTo
          // holding exactly one EndpointReference with an Address is accepted.
          XMLObject xmlObject = SAML2Utils.fromElement((Element) obj);
          if (xmlObject instanceof AppliesToImpl)
          {
            AppliesToImpl appliesTo = (AppliesToImpl) xmlObject;
            List<XMLObject> uxo = appliesTo.getUnknownXMLObjects();
            if (uxo.size() != 1)
              throw new ServletException("Too many UnkownXMLObjects in th AppliesTo");
            Iterator<XMLObject> uxoIt = uxo.iterator();
            while (uxoIt.hasNext())
            {
              XMLObject o = uxoIt.next();
              if (o instanceof EndpointReferenceImpl)
              {
                EndpointReferenceImpl er = (EndpointReferenceImpl) o;
                Address address = er.getAddress();
                if (address == null)
                  throw new ServletException("Unkown address");
                // The address becomes the audience restriction of the issued assertion.
                setAudienceRestriction(address.getValue());
                foundAppliesTo = true;
              }
              else
                throw new ServletException("Unkown element in AppliesTo");
            }
          }
          else
          {
            throw new ServletException("Invalid content found");
          }
        }
        catch (GeneralSAMLException e)
        {
          // SAML parsing errors are rethrown as ServletException like the other body errors.
          throw new ServletException(e);
        }
      }
    }
    // All six must be present; the Lifetime fields are not checked here.
    if (foundRequestType && foundAppliesTo && foundTokenType && foundUsername && foundRole && foundPurposeofuse)
      logger.debug("All the information are found!");
    else
      throw new ServletException("Not all the information can be found");

  }

  /**
   * Returns the text of the first direct child element named ClaimValue in the TRSNS namespace, or
   * null when there is none.
   */
  private String getClaimValue(Element ele)
  {
    NodeList nl = ele.getChildNodes();
    int size = nl.getLength();
    for (int i=0;i<size;i++)
    {
      Node n = nl.item(i);
      if (n.getNodeType()==Node.ELEMENT_NODE)
      {
        if (n.getLocalName().equals("ClaimValue")&&n.getNamespaceURI().equals(TRSNS))
          return n.getTextContent();
      }
    }
    return null;
  }

  /**
   * Setters used by evaluateBody to fill the per-request fields.
   */
  private synchronized void setUsername(String value)
  {
    this.username=value;
  }
  
  private synchronized void setRole(String value)
  {
    this.role=value;
  }
  
  private synchronized void setPurposeOfUse(String value)
  {
    this.purposeOfUse=value;
  }

  private synchronized void setAudienceRestriction(String value)
  {
    this.audiencerestriction = value;
  }

  private synchronized void setCreated(DateTime value)
  {
    this.created = value;
  }

  private synchronized void setExpires(DateTime value)
  {
    this.expires = value;
  }

  /**
   * Compares only public keys, so a certificate that carries a trusted certificate's key matches
   * it even when other fields differ. Every comparison is logged at debug level.
   */
  private boolean lookupInTrustStore(X509Certificate remoteCertificate)
  {
    X509Certificate[] trustedCerts = conf.getTrusted_certs();
    for (int i=0;i<trustedCerts.length;i++)
    {
      logger.debug("Comparing");
      logger.debug(remoteCertificate.toString());
      logger.debug("With");
      logger.debug(trustedCerts[i].toString());
      if (remoteCertificate.getPublicKey().equals(trustedCerts[i].getPublicKey()))
        return true;
    }
    return false;
  }

  @Override
  protected String getWsdlPath()
  {
    return null;
  }

  @Override
  protected String getWsdlName()
  {
    return null;
  }

  /**
   * Asynchronous requests are accepted but nothing is done with them.
   */
  @Override
  protected void soap11RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request,
      String request_action, String reply_to)
  {
  }

  @Override
  protected void soap12RequestAsynchrone(SOAPMessage request_message, HttpServletRequest http_request,
      String request_action, String reply_to)
  {
  }

}
