/*
 * Abstract base for STS token-issuing handlers, holding the shared steps of issuing a token and of
 * gathering patient data for the decision. A SAML assertion is built from configuration with
 * createAssertion, paired with the requested token type in createWSTContext, and
 * marshalAssertionToSoap wraps one or more such contexts into a WS-Trust RSTRC element that
 * becomes the transaction's SOAP response. The remaining helpers check the patient in the PIX,
 * read the last provider contact from the TRS database, and load policies either from the PAP
 * database or from XDS, as an XACML policy document or as a reference named in a BPPC consent.
 * Most steps are bracketed by startPart/stopActPart calls on the transaction log, so each opened
 * part must be closed on both the success and the failure path.
 */
package com.lanbelor.sts.handler.base;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.dto.pap.PAPDto;
import com.lanbelor.dto.pap.db.PAPDBAccess;
import com.lanbelor.dto.trs.TRSDto;
import com.lanbelor.dto.trs.access.TRSDBCheckLastContactAccess;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.exception.info.SExceptionInfoPAP;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.enforce.EnforceUtil;
import com.lanbelor.susi.enforce.cfg.EnforcementCfg;
import com.lanbelor.susi.hl7.client.PixQueryRsp;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.security.saml.TokenIssuerUtil;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransaction;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentByteArray;
import com.lanbelor.wstrust.GeneralWSTrustException;
import com.lanbelor.wstrust.WSTrustContext;
import com.lanbelor.wstrust.WSTrustRSTRC_ResponseBuilder;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentResponse;
import com.lanbelor.xds.parser.XdsQueryRspParser;
import com.lanbelor.xds.parser.obj.XdsDoc;
import com.lanbelor.xds.parser.obj.XdsDocDateSorter;
import com.lanbelor.xds.parser.obj.XdsDocs;
import com.lanbelor.xds.parser.obj.values.XdsValueClassification;
import com.lanbelor.xds.parser.obj.values.XdsValueString;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import com.lanbelor.xds.query.stored.parameter.CodeSchema;
import com.lanbelor.xds.query.susi.XdsWseUtil;
import com.lanbelor.xml.reader.XmlReader;
import com.melvitro.dto.db.DtoConnect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jakarta.xml.soap.SOAPMessage;

import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;

/**
 * Subclasses provide the handler configuration, the PIX client, the TRS and PAP data sources and
 * the BPPC code entry through the accessors inherited from STSBaseHandler, and the helpers below
 * throw SException when one of these is missing.
 */
public abstract class STSIssueBaseHandler extends STSBaseHandler
{
  //----- Basic Functions -----------------------------------------------------
  protected void marshalAssertionToSoap (SusiSoapSecurityTransactionInstance trans, WSTrustContext wstCtx)
    throws SException
  {
    // The single context is wrapped in a one-element list so that the list overload builds the
    // response and stores it, and both paths share that one code path.
    LinkedList<WSTrustContext> list = new LinkedList<WSTrustContext>();
    list.add(wstCtx);
    this.marshalAssertionToSoap(trans, list);
    // The log line is only reached if the list overload returned normally, because any SException
    // from marshaling skips it.
    trans.stl().info("SAML2 assertion with type '" + wstCtx.getTokenType() + "' marshaled to RSTRC soap message");
  }//marshalAssertionToSoap
  
  
  protected void marshalAssertionToSoap (SusiSoapSecurityTransactionInstance trans, LinkedList<WSTrustContext> wstCtx)
    throws SException
  {
    // The location is the transaction location with this handler's name appended, for example
    // "sts/issue" plus "/" plus the handler name, and it is only used as context in the marshaling
    // error.
    String location = trans.location() + "/" + getName();

    // This outer log part is closed by the stopActPart call just before the response is stored.
    trans.stl().startPart(getClass(), "marshalAssertionToSoap");
    
    //create the rstrc object for all tokens
    WSTrustRSTRC_ResponseBuilder builder = new WSTrustRSTRC_ResponseBuilder(wstCtx);
    
    //encode to xml
    Element elem = null;
    try
    {
      // A nested part times only the DOM build, and it is closed on both the normal and the
      // exception path so the log part stack stays balanced for the outer part.
      trans.stl().startPart(getClass(), "buildRequestSecurityTokenResponse");
      elem = builder.buildRequestSecurityTokenResponse();
      trans.stl().stopActPart();
    }
    catch (GeneralWSTrustException e)
    {
      trans.stl().stopActPart();
      // The WS-Trust failure is kept as the cause, so the builder's own message stays available
      // behind the SusiSoap error code.
      throw new SException(SExceptionInfoWST.UnableToMarshallRSTRToElement, location, e);
    }
    
    //store the soap message in the transaction - which is then send to the client
    trans.stl().stopActPart();
    // elem is never null here, because the only path that leaves it unset throws above.
    trans.data().createSetSoapRsp(elem, trans.stl());
  }//marshalAssertionToSoap
  
  
  /**
   * A new TokenIssuerUtil is built on every call from the issuer configuration plus the
   * transaction's data and log, so no issuer state is carried between requests.
   */
  protected Assertion createAssertion (STSTransactionInstance trans, TokenIssuerCfg isuerCfg)
    throws SException
  {
    trans.stl().startPart(getClass(), "createAssertion");
    try
    {
      TokenIssuerUtil issuerUtil = new TokenIssuerUtil(isuerCfg, trans.data(), trans.stl());
      
      return issuerUtil.createAssertion();
    }
    finally
    {
      // The finally block closes the log part even when assertion creation throws.
      trans.stl().stopActPart();
    }
  }//createAssertion
  
  
  protected WSTrustContext createWSTContext (STSTransactionInstance trans, Assertion assertion)
    throws SException
  {
    WSTrustContext wstCtx =new WSTrustContext();
    
    // The token type is copied from the incoming request as read by the WS-Trust reader, so the
    // response states the same type the client asked for.
    wstCtx.setTokenType(trans.wstReader().getTokenType());
    wstCtx.setAssertion(assertion);
    
    return wstCtx;
  }//createWSTContext
  
  
  
  
  
  
  
  //----- Basic Functions -----------------------------------------------------  
  protected PixQueryRsp checkPatientExistsInPix (STL stl, SusiTransactionData data, String patID, SExceptionInfo eInfoUsed)
    throws SException
  {
    PixQueryRsp pixRsp;
    PatID      patientID;

    
    stl.startPart(getClass(), "checkPatientExistsInPix");
    
    try
    {
      // The PIX client must be configured, otherwise the check fails at once with a configuration
      // error, and the finally block still closes the log part.
      if (pixClient() == null)
      {
        throw new SException(SExceptionInfoSTS.PixClientIsNull, handler().buildCfgHierarchyInfo());
      }
      
      //check for valid PatIdentifier
      try
      {
        // Any parse failure of the CX identifier, whatever its exception type, becomes
        // NOValidCXPatID carrying the raw input, the parser message and the PIX client key.
        patientID = new PatIdImpl(patID);
      }
      catch (Exception e)
      {
        throw new SException(SExceptionInfoHl7V3Client.NOValidCXPatID, "'" + patID + "' " + e.getMessage(), handler().buildCfgHierarchyInfo() + " (" + pixClient().getKey() + ")", e);
      }

      //perform query to PIX
      SusiTransactionInstance     trans   = (SusiTransactionInstance) data.getCachedObject(SusiTransactionInstance.class.getSimpleName());
      
      // The transaction is taken from the data cache under the simple class name, and its SAML
      // assertions for the PIX endpoint are attached to the query.
      Element[] assertions = SusiSoapSecurityTransaction.assertionElements4WSE(pixClient().getWSE(), trans);
      // The second argument, null, is passed through unchanged, and the response is then checked
      // only for whether the patient exists.
      pixRsp = pixClient().queryForIdentfiers (patientID, null, stl, assertions);
      
      // patient does not exist - fail the authentication
      if (!pixRsp.patientExists())
      {
        stl.error("the patient '" + patientID + "' does not exists in the PIX");
        // An unknown patient is reported internally with the caller-supplied eInfoUsed, while the
        // outer InternalExternalException carries WSSE_FailedAuthentication, so the authentication
        // request fails.
        throw new InternalExternalException(new SException(eInfoUsed, patientID.toString(), handler().buildCfgHierarchyInfo() + " (" + pixClient().getKey() + ")"), SExceptionInfoWSSE.WSSE_FailedAuthentication);
      }

      return pixRsp;
    }
    finally
    {
      // Closing in finally balances the startPart above on every exit, including the two early
      // throws.
      stl.stopActPart();
    }
  }//checkPatientExistsInPix
  
  
  protected TRSDto getLastContactOfPatientAndProvider (String providerID, String patientID, boolean errorIfNotFound, STL stl)
    throws SException
  {
    if (datasourceTRS() == null)
    {
      // Without a TRS data source no lookup is possible, so a configuration error is thrown before
      // anything is logged.
      throw new SException(SExceptionInfoSTS.DTODS_TRS_IS_NULL, handler().buildCfgHierarchyInfo());
    }
    // The debug check avoids building the message string when debug logging is off.
    if (stl.shouldLog().debug())
    {
      stl.debug("start to get the last active contact of provider :" + providerID + ", and patient :" + patientID);
    }
    
    // A new DtoConnect over the TRS data source is created for every call and is bound to this
    // transaction's log.
    TRSDBCheckLastContactAccess trsAccess = new TRSDBCheckLastContactAccess (new DtoConnect(datasourceTRS(), stl));
    // errorIfNotFound is handed to the access object unchanged, and a null result is still handled
    // below as no contact found.
    TRSDto                      contact   = trsAccess.getLastValidContact(providerID, patientID, errorIfNotFound);
    
    if (contact == null)
    {
      // A missing contact is only logged as a notice and returned as null, so the caller decides
      // whether that refuses the token.
      stl.notice("NO active contact for provider :" + providerID + ", and patient :" + patientID + ", found");
    }
    else
    {
      stl.info("last active contact of provider :" + providerID + ", and patient :" + patientID + ", is from :" + contact.getDate());
    }
    
    return contact;
  }//getLastContactOfPatientAndProvider
  
  
  
  protected List<PAPDto> getPoliciesForPatient (String patientID, STL stl)
    throws SException
  {
    if (datasourcePAP() == null)
    {
      throw new SException(SExceptionInfoSTS.DTODS_PAP_IS_NULL, handler().buildCfgHierarchyInfo());
    }
    if (stl.shouldLog().debug())
    {
      stl.debug("start to get policies of patient via DB_PAP :" + patientID);
    }
    
    // A fresh DtoConnect is built per call, and the second constructor argument is passed as null.
    PAPDBAccess              papAccess = new PAPDBAccess(new DtoConnect(datasourcePAP(), stl), null);
    // Only policies in the active state are requested, and the size logged below relies on a list
    // being returned.
    List<PAPDto>             pips      = papAccess.queryPoliciesForPatienttWithState(patientID, PAPDBAccess.STATE_ACTIVE);
    
    stl.info("found :" + pips.size() + " policies, for patient :" + patientID);
    
    return pips;
  }//getPoliciesForPatient
  
  
  
  protected List<PAPDto> getPoliciesForPatientFromXds (String patID, STSTransactionInstance trans, Communities communities, EnforcementCfg enforceCfg)
    throws SException
  {
    // The result list stays empty when XDS has no approved policy document, and otherwise holds
    // the request policy first and, if found, the response policy second.
    List<PAPDto>          policies    = new ArrayList<PAPDto>();
    // The registry query goes to the local community's registry, and missing community or registry
    // configuration is turned into an SException by the helper.
    WSE                   regWse      = localCommunityRegistryWSE(communities);
    XdsB12Endpoint        endpoint    = new XdsB12Endpoint(regWse, trans.assertionElements4WSE(regWse));
    XdsQualifiedQuery     query       = new XdsQualifiedQuery(endpoint, trans.stl());
    // The audit parameters use fixed device, user id and user name strings together with the
    // patient id.
    XdsAuditParameter     ap          = new XdsAuditParameter("STSBPPCHandler-Device", "STSBPPCHandler-UserId", "STSBPPCHandler-UserName", patID);
    String                xacmlXdsEventCode;
    String                xacmlXdsEventCodeSchema;

    try
    {
      // Both the event code and its scheme are required configuration entries, and a missing one
      // is wrapped as UnableToAccessConfigEntry with the original cause.
      xacmlXdsEventCode       = handler().getAttrValNotNull("xacmlXdsEventCode");
      xacmlXdsEventCodeSchema = handler().getAttrValNotNull("xacmlXdsEventCodeSchema");
    }
    catch (CodeSystemException e)
    {
      throw new SException(SExceptionInfoXDS.UnableToAccessConfigEntry, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
    }    
    
    // The stored query filters by patient, by the configured event code in its scheme (combined
    // with "or"), and by Approved status only, and every other filter is left as null.
    SOAPMessage    soap  = query.getDocumentsForPatientUnparsed(ap, patID, null, null, null, null, null, null, null, 
                                                                new CodeQueryParameter(new CodeSchema[] {new CodeSchema(xacmlXdsEventCode, xacmlXdsEventCodeSchema)}, "or"),
                                                                null, null, null, new String[] {"urn:oasis:names:tc:ebxml-regrep:StatusType:Approved"}, null, null, null);
    XdsQueryRspParser parser;
    
    try
    {
      // Any failure to take the SOAP body or parse it is wrapped as UnableToParseXDSQueryRsp.
      parser = new XdsQueryRspParser(trans.data().soapBody(soap), trans.stl());
    }
    catch (Exception e)
    {
      throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
    }
    
    // The parser checks the registry response before any document entry is read.
    parser.checkQueryRsp(trans.stl(), handler().buildCfgHierarchyInfo());
    
    if (parser.getDocs().size() == 0)
    {
      trans.stl().debug("NO XACML policy found in XDS - return emtpy policy");
      return policies;
    }
    
    if (parser.getDocs().size() > 1)
    {
      trans.stl().warn("found multiple approved XACML policy - use newest");
      // After sorting with XdsDocDateSorter, the entry at index 0 is used, and the warning calls
      // it the newest.
      Collections.sort(parser.getDocs(), new XdsDocDateSorter());
    }

        
    XdsDoc                doc         = parser.getDocs().get(0);
    // The repository is resolved from the entry's repository unique id within the local community,
    // and its retrieve endpoint is used.
    WSE                   wse         = XdsWseUtil.resolveXdsRepository(trans, XdsDoc.T_RepositoryUniqueId.read(doc, true).value(), localCommunityNN(communities)).getRetrieveDocumentEndpoint();
    trans.stl().debug("xRetrieveDoc used " + wse.toString() + " - " + wse.cfgKey() + " doc :" + XdsDoc.T_UniqueID.read(doc, true).value());
    // The registry endpoint and query built above are replaced, because the document itself is
    // fetched from the resolved repository.
    endpoint = new XdsB12Endpoint(wse, trans.assertionElements4WSE(wse));
    query    = new XdsQualifiedQuery(endpoint, trans.stl());
    
    DocumentItem          item        = new DocumentItem(doc.getId().value());
    item.setUniqueID(XdsDoc.T_UniqueID.read(doc, true).value());
    item.setRepositoryUniqueID(XdsDoc.T_RepositoryUniqueId.read(doc, true).value());
    
    // The home community id is read as optional, so a missing value leaves it null on the item
    // instead of throwing.
    XdsValueString        home        = XdsDoc.T_Home.read(doc, false);
    item.setHomeCommunityID(home != null ? home.value() : null);
    
    DocumentResponse      docRsp      = query.retrieveDocument(item);
    Element               policyE     = null;
    
    try
    {
      // The retrieved document is parsed into a DOM, and any parse error is reported as
      // InvalidXACMLPolicySet.
      policyE = (new XmlReader()).read(docRsp.getDocumentStream()).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new SException(SExceptionInfoPAP.InvalidXACMLPolicySet, "unable to create XML Element from stored Policy", handler().buildCfgHierarchyInfo());
    }
    
    String                rqPolicyPrefix;
    String                rspPolicyPrefix;
    
    try
    {
      // The two prefixes select the request and response policy sets inside the stored XACML
      // document, and both entries must be configured.
      rqPolicyPrefix  = handler().getAttrValNotNull("rqPolicyPrefix");
      rspPolicyPrefix = handler().getAttrValNotNull("rspPolicyPrefix");
    }
    catch (CodeSystemException e)
    {
      throw new SException(SExceptionInfoPAP.UnableToAccessConfigEntry, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
    }
    
    trans.stl().debug("rqPolicyPrefix:" + rqPolicyPrefix);
    // The full policy document is written to the trace log as bytes.
    trans.stl().trace(new STLContentByteArray(toByteA(policyE), "policyE"));
    
    PAPDto                policy;
    policy = new PAPDto();
    policy.setType(PAPDBAccess.TYPE_RQPOLICY.intValue());
    
    // The request policy set is mandatory, so a document without one fails with
    // InvalidXACMLPolicySet.
    Element               rqPolicy = EnforceUtil.getSinglePolicySet(policyE, rqPolicyPrefix, false, handler().buildCfgHierarchyInfo());
    
    if (rqPolicy == null)
    {
      throw new SException(SExceptionInfoPAP.InvalidXACMLPolicySet, "no TYPE_RQPOLICY found in XDS XACML policy set", handler().buildCfgHierarchyInfo());
    }
    
    // Only the serialized request policy set is stored, not the whole retrieved document.
    policy.setData(toByteA(rqPolicy));
    policies.add(policy);
    
    // The response policy set is optional, so when it is missing the result keeps just the request
    // policy.
    Element               rspPolicy = EnforceUtil.getSinglePolicySet(policyE, rspPolicyPrefix, false, handler().buildCfgHierarchyInfo());
    
    if (rspPolicy != null)
    {
      policy = new PAPDto();
      policy.setType(PAPDBAccess.TYPE_RSPPOLICY.intValue());
      
      // The response policy root is resolved through the enforcement cache provider before it is
      // serialized.
      rspPolicy = EnforceUtil.resolvePolicyRootElement(enforceCfg.cacheProvider(), rspPolicy, trans.stl());
      
      policy.setData(toByteA(rspPolicy));
      policies.add(policy);
    }
    else
    {
      trans.stl().debug("NO TYPE_RSPPOLICY found in XDS XACML policy set");
    }

    return policies;
  }//getPoliciesForPatientFromXds
  
  
  
  protected List<PAPDto> getPoliciesForPatientViaBPPC (String patID, STSTransactionInstance trans, Communities communities)
    throws SException
  {
    
    if (trans.stl().shouldLog().debug())
    {
      trans.stl().debug("start to get policies of patient via BPPC from XDS :" + patID);
    }
    
    // The result holds at most one entry, a request policy reference taken from the chosen BPPC.
    List<PAPDto>          policies    = new ArrayList<PAPDto>();
    WSE                   regWse      = localCommunityRegistryWSE(communities);
    XdsB12Endpoint        endpoint    = new XdsB12Endpoint(regWse, trans.assertionElements4WSE(regWse));
    XdsQualifiedQuery     query       = new XdsQualifiedQuery(endpoint, trans.stl());
    XdsAuditParameter     ap          = new XdsAuditParameter("STSBPPCHandler-Device", "STSBPPCHandler-UserId", "STSBPPCHandler-UserName", patID);
    String                bppcClassCode;
    String                bppcClassCodeScheme;
    String                bppcPolicyScheme;
    String                refIDGroup;
    
    try
    {
      // The class code, its scheme and the policy scheme are required, while refIDGroup falls back
      // to "ONOFFBOARDING" when not configured.
      bppcClassCode       = bppcCodeNN().getAttrValNotNull("code");
      bppcClassCodeScheme = bppcCodeNN().getAttrValNotNull("scheme");
      bppcPolicyScheme    = bppcCodeNN().getAttrValNotNull("policyScheme");
      refIDGroup          = bppcCodeNN().getAttrVal("refIDGroup", "ONOFFBOARDING");
    }
    catch (CodeSystemException e)
    {
      throw new SException(SExceptionInfoSTS.UnableToAccessConfigEntry, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
    }
    
    trans.stl().debug("query approved BPPC for class code [" + bppcClassCode + "/" + bppcClassCodeScheme + "] and patID :" + patID);
    
    // The query selects documents of the configured BPPC class code for this patient with Approved
    // status, and every other filter is null.
    SOAPMessage    soap  = query.getDocumentsForPatientUnparsed(   ap,
                                                                   patID,
                                                                   new CodeQueryParameter(new CodeSchema[] {new CodeSchema(bppcClassCode, bppcClassCodeScheme)}, "or"),
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   new String[] {"urn:oasis:names:tc:ebxml-regrep:StatusType:Approved"},
                                                                   null,
                                                                   null,
                                                                   null);
    
    XdsQueryRspParser      parser;
    
    try
    {
      parser = new XdsQueryRspParser(trans.data().soapBody(soap), trans.stl());
    }
    catch (Exception e)
    {
      throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
    }
    
    parser.checkQueryRsp(trans.stl(), handler().buildCfgHierarchyInfo());
    
    
    //check for the refID extension of the BPPC - filter out (ignore) the ones that don't match      
    String                policyGroup = handler().getAttrVal("policyGroup", "policyGroup");
    
    Iterator<XdsDoc>      it          = parser.getDocs().iterator();
    
    // no refID filtering without a refID group (pass all BPPCs)
    if (refIDGroup != null)
    {
      // Entries are removed through the iterator, so the parser's own document list is filtered in
      // place and existingDocs below sees only the kept ones.
      while (it.hasNext())
      {
        XdsDoc    d      = it.next();
        String    refID  = d.getRefIdListValue(policyGroup, false, trans.stl());
        
        //no refID - ignore this BPPC
        if (refID ==  null)
        {
          trans.stl().debug("refID for " + policyGroup + " - is null - ignore BPPC " + d.getId());
          it.remove();
        }
        
        //refID of another group - ignore this BPPC
        else if (!refID.startsWith(refIDGroup))
        {
          trans.stl().debug("refID for " + policyGroup + " - does not start with " + refIDGroup + " - ignore BPPC " + d.getId() + " with refID :" + refID);
          it.remove();
        }
        
        //refID matches - use this BPPC
        else
        {
          trans.stl().debug("refID for " + policyGroup + " - does MATCH " + refIDGroup + " - use BPPC " + d.getId() + " with refID :" + refID);
        }        
      }//while - loop of BPPCs
    }
    
    XdsDocs      existingDocs = parser.getDocs();
    
    if (existingDocs.size() > 1)
    {
      trans.stl().warn("found multiple approved BPPCs for class code [" + bppcClassCode + "/" + bppcClassCodeScheme + "] -  use newest BPPC");
      // When several BPPCs remain after filtering, the first one after date sorting is used, and
      // the warning calls it the newest.
      Collections.sort(existingDocs, new XdsDocDateSorter());
    }
    
    if (existingDocs.size() > 0)
    {
      XdsDoc      bppc = existingDocs.get(0);
      
      trans.stl().info("use BPPC :" + bppc.getId().value() + " - with creaDate :" + XdsDoc.T_CreationTime.read(bppc, false));
      
      // The event codes of the chosen BPPC are narrowed to the policy scheme, and exactly one code
      // must remain.
      List<XdsValueClassification>    policyIDs = XdsDoc.T_EventCode.read(bppc, true).classificationsForScheme(new String[] {bppcPolicyScheme});
      
      if (policyIDs.size() == 0)
      {
        throw new SException(SExceptionInfoSTS.STSNOPolicyFoundInBPPC, "for policyScheme :" + bppcPolicyScheme, handler().buildCfgHierarchyInfo());
      }
      else if (policyIDs.size() > 1)
      {
        throw new SException(SExceptionInfoSTS.STSMultiplePoliciesFoundInBPPC, "for policyScheme :" + bppcPolicyScheme, handler().buildCfgHierarchyInfo());
      }

      trans.stl().info("used RQ policy :" + policyIDs.get(0));
      
      PAPDto    rqPolicy;
      
      rqPolicy = new PAPDto();
      rqPolicy.setType(PAPDBAccess.TYPE_RQPOLICY.intValue());
      // No policy data is set, because the entry only names the policy: extObj marks it as a
      // reference and extObj2 holds the node representation of the matching code.
      rqPolicy.setExtObj("POLICY_REFERENCE");
      rqPolicy.setExtObj2(policyIDs.get(0).getNodeRepresentation());
      policies.add(rqPolicy);
    }//if - at least on BPPC found
    
    else
    {
      // No BPPC after filtering is not an error here, and the caller receives an empty list.
      trans.stl().debug("no BPPC found");
    }
    
    return policies;
  }//getPoliciesForPatientViaBPPC
  
  
  /**
   * Resolves the XDS registry endpoint of the local community.
   */
  public final WSE localCommunityRegistryWSE (Communities communities)
    throws SException
  {
    try
    {
      return communities.localCommunityNN().xdsRegistryWSE();
    }
    catch (Exception e)
    {
      // An SException from the community configuration passes through unchanged, while any other
      // exception is wrapped as NoXdsRegistryEndpointForLocalCommunity.
      if (e instanceof SException)
      {
        // Rethrowing unchanged keeps the error code that the community configuration chose.
        throw (SException) e;
      }
      else
      {
        // A null communities argument also ends here, because the resulting NullPointerException
        // is caught and wrapped.
        throw new SException(SExceptionInfoXDS.NoXdsRegistryEndpointForLocalCommunity, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
      }
    }
  }//localCommunityRegistryWSE

  
  /**
   * Works like localCommunityRegistryWSE but returns the local community itself, and wraps
   * non-SException failures as NoLocalCommunityConfigured.
   */
  public final Community localCommunityNN (Communities communities)
    throws SException
  {
    try
    {
      return communities.localCommunityNN();
    }
    catch (Exception e)
    {
      if (e instanceof SException)
      {
        throw (SException) e;
      }
      else
      {
        throw new SException(SExceptionInfoXDS.NoLocalCommunityConfigured, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
      }      
    }    
  }//localCommunityNN
}//class STSIssueBaseHandler
