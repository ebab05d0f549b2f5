/*
 * Checks the claims carried in a SAML AuthnRequest against patient data stored in an XDS registry.
 * execute pulls four claim values from the first Claims extension. It may issue a SAML assertion
 * into the transaction, maps the kvnr identifier to the registry domain through a PIX query, then
 * fetches one approved document by class and event code. When a document is found, validateContent
 * compares its source patient info with the claims, and a mismatch ends in an SException. Missing
 * claims, an unknown patient or no matching document make the handler continue without any check.
 * All configuration is read once in classLoaded and shared by every call.
 */
package com.lanbelor.sts.handler.artifact;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.hl7.client.ResponseParser;
import com.lanbelor.susi.http.SusiHttpTransactionInstance;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.security.saml.TokenIssuerUtil;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransaction;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.valueset.model.interfaces.Code;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.IHEClassification;
import com.lanbelor.xds.parser.XdsQueryRspParser;
import com.lanbelor.xds.parser.obj.XdsDoc;
import com.lanbelor.xds.parser.obj.XdsDocDateSorter;
import com.lanbelor.xds.parser.obj.XdsDocs;
import com.lanbelor.xds.query.stored.XdsQualifiedQuery;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import com.lanbelor.xds.query.stored.parameter.CodeSchema;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Optional;

import jakarta.xml.soap.SOAPMessage;

import org.opensaml.core.xml.XMLObject;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.opensaml.soap.wstrust.Claims;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every field below is set in classLoaded and only read during execute.
 */
public class ArtifactPatientDataCheckHandler extends SamlArtifactHandler {
    private PixV3ClientResource pixv3Resource;
    private WSE registryEndpoint;
    private Domain registryQueryDomain;
    private Domain kvnrDomain;
    private IHEClassification eventCode;
    private IHEClassification classCode;

    /**
     * Each value is matched against the "name" attribute of a claim element collected by
     * extractClaimsValues.
     */
    enum KnownClaim {
        PatientId("urn:tiani-spirit:aok:2017:claims:patient-id"),
        LastName("urn:tiani-spirit:aok:2017:claims:lastName"),
        FirstnName("urn:tiani-spirit:aok:2017:claims:firstName"),
        MobilePhone("urn:tiani-spirit:aok:2017:claims:mobilePhone");

        public String value;

        KnownClaim(String value) {
            this.value = value;
        }
    }

    /**
     * May stay null; in that case execute issues no assertion.
     */
    private TokenIssuerCfg tokenIssueConfig = null;
    private String assertionType;
    private boolean validateName = false;

    /**
     * Reads the filter resources and handler settings. eventCode and classCode stay null when they
     * are not configured, which makes queryDocument throw IllegalArgumentException at request
     * time. execute wraps that exception as InvalidArtifactPatientContent.
     */
    @Override
    public void classLoaded() throws CodeSystemException {
        // The parent setup runs first, before this handler reads its own resources.
        super.classLoaded();
        this.pixv3Resource = (PixV3ClientResource) handler().filter().resource("pixv3Client");
        this.registryEndpoint = (WSE) handler().filter().resource("registryEndpoint");
        this.registryQueryDomain = (Domain) handler().filter().resource("xdsDomain");
        this.kvnrDomain = (Domain) handler().filter().resource("kvnrDomain");
        Code eventCodeResource = (Code) handler().getCI("eventCode");
        if (eventCodeResource != null) {
            this.eventCode = new IHEClassification(eventCodeResource
                    .getCode(), eventCodeResource.getValue(), eventCodeResource.getCodingScheme());
        }

        Code classCodeResource = (Code) handler().getCI("classCode");
        if (classCodeResource != null) {
            this.classCode = new IHEClassification(classCodeResource
                    .getCode(), classCodeResource.getValue(), classCodeResource.getCodingScheme());
        }
        this.tokenIssueConfig = (TokenIssuerCfg) handler().filter().resource("tokenIssuerCfg", false);
        this.assertionType = handler().getAttrVal("assertionType");
        // Name checking is off unless the attribute is set to true.
        this.validateName = handler().getAttrValBool("validateName", false);

    }

    @Override
    public HandlerTerminationCondition execute(SusiHttpTransactionInstance trans, AuthnRequest rq) throws Exception {

        String familyName = null;
        String givenName = null;
        String mobilePhone = null;
        String kvnr = null;
        // The request needs at least one extension child before any claim is looked at.
        if (rq != null && rq.getExtensions() != null && rq.getExtensions().getOrderedChildren() != null
                && rq.getExtensions().getOrderedChildren().size() > 0) {

            // Only the first Claims child is used; any later ones are ignored.
            Optional<Claims> claims = rq.getExtensions().getOrderedChildren().stream()
                    .filter(Claims.class::isInstance).map(Claims.class::cast).findFirst();
            if (claims.isPresent()) {
                // This runs outside the try block below, so an empty Claims element throws the raw
                // IllegalArgumentException from extractClaimsValues instead of an SException.
                Hashtable<String, String> claimValues = extractClaimsValues(claims.get().getOrderedChildren());
                if (claimValues != null) {
                    familyName = claimValues.get(KnownClaim.LastName.value);
                    givenName = claimValues.get(KnownClaim.FirstnName.value);
                    mobilePhone = claimValues.get(KnownClaim.MobilePhone.value);
                    kvnr = claimValues.get(KnownClaim.PatientId.value);
                }
            }

        }
        trans.stl().info(CommandUtils.currentTime() + ": Extracted family name: " + familyName);
        trans.stl().info(CommandUtils.currentTime() + ": Extracted given name: " + givenName);
        trans.stl().info(CommandUtils.currentTime() + ": Extracted mobile phone: " + mobilePhone);
        trans.stl().info(CommandUtils.currentTime() + ": Extracted kvnr: " + kvnr);
        // All four claims are required; if any is missing, no verification is done and the request
        // goes on.
        if (kvnr == null || familyName == null || givenName == null || mobilePhone == null) {
            trans.stl().info(CommandUtils.currentTime() + ": kvnr, family, given or mobile phone is null, do nothing.");
            return HandlerTerminationCondition.CONTINUE;
        }
        trans.stl().info(CommandUtils.currentTime() + ": Verifying the artificat content.");

        try {
            // Keeps only the identifier value when a full CX-style form is sent. For example,
            // "12345^^^&1.2.3&ISO" becomes "12345".
            if (kvnr.contains("^^^")) {
                kvnr = kvnr.substring(0, kvnr.indexOf("^^^"));
            }

            // The root comes from the configured kvnrDomain, not from the claim. validateContent
            // later compares it with the domain found in the document.
            II patientId = IdentifierCreator.createIdentifier(kvnrDomain.domain(), kvnr);
            trans.stl().info(CommandUtils.currentTime() + ": Querying the PIX/MPI using the following ID: [" + patientId
                    .getExtension() + ", " + patientId.getRoot() + "]");
            // The assertion is issued and added to the transaction's container before the PIX and
            // registry queries, whatever their outcome.
            if (this.tokenIssueConfig != null) {
                trans.stl().info(CommandUtils.currentTime() + ": issuing an assertion with type :" + this.assertionType);
                TokenIssuerUtil issuerUtil = new TokenIssuerUtil(this.tokenIssueConfig, trans.data(), trans.stl());
                WrappedSAMLAssertion wa = new WrappedSAMLAssertion(issuerUtil.createAssertion(), trans.stl());
                wa.type(assertionType);
                SusiSoapSecurityTransaction.assertionContainer(false, true, trans).add(wa);
            }
            // Maps the kvnr identifier to the identifier the registry knows, filtered by the
            // registry domain's root.
            II registryQueryId = queryPIX(this.pixv3Resource, patientId, this.registryQueryDomain.domain(), trans);

            // A null result covers both a patient the PIX reports as not found and a response with
            // no identifier in the registry domain.
            if (registryQueryId == null) {
                trans.stl().info(CommandUtils.currentTime()
                        + ": No XDS-Identifier could be retrieved for the provivded KVNR, do nothing!");
                return HandlerTerminationCondition.CONTINUE;
            }

            trans.stl().info(CommandUtils.currentTime() + ": The Retrieved XDS-Identifier: [" + registryQueryId
                    .getExtension() + ", " + registryQueryId.getRoot() + "]");
            trans.stl().info(CommandUtils.currentTime() + ": Querying the XDS Registry for the patient documents");

            XdsDoc doc = queryDocument(this.registryEndpoint, registryQueryId, this.eventCode, this.classCode, trans);
            if (doc == null) {
                trans.stl().info(CommandUtils.currentTime()
                        + ": There is no document with the provided metadata, do nothing!");
            } else {
                trans.stl().info(CommandUtils.currentTime() + ": One document was found with the provided metadata, validating the artifact content");
                // When validateName is false, both names are passed as null, which skips the name
                // comparison in validateContent.
                if (!validateContent(doc, this.validateName ? givenName : null, this.validateName ? familyName : null,
                        patientId, mobilePhone, trans.stl())) {
                    // This exception is caught just below and wrapped as
                    // InvalidArtifactPatientContent.
                    throw new Exception("The content of the artifact doesn't match the stored XDS document!");
                }
                trans.stl().info(CommandUtils.currentTime() + ": The Artifact content matches the Document metadata.");
            }
        } catch (Exception e) {

            // An SException, such as a PIX or XDS failure, passes through unchanged; any other
            // exception becomes InvalidArtifactPatientContent with its message kept.
            if (e instanceof SException)
                throw (SException) e;
            throw new SException(SExceptionInfoSTS.InvalidArtifactPatientContent, e.getMessage(), this.handler()
                    .buildCfgHierarchyInfo(), e);
        }
        return HandlerTerminationCondition.CONTINUE;
    }

    /**
     * Returns true only if the phone number, the kvnr value and the kvnr domain all match the
     * document's source patient info, plus the name when one is given. The result is false
     * whenever the document holds no field 3.
     */
    private static boolean validateContent(XdsDoc doc, String given, String family, II kvnr, String phoneNumber,
                                           STL stl) throws Exception {

        List<String> patientInfo = (List<String>) XdsDoc.T_SourcePatientInfo.getXValue(doc)
                .value();
        // Turns entries such as "PID-5|Doe^John" into a map from field number to value, here 5 to
        // "Doe^John".
        Hashtable<Integer, String> infos = extractKeyValuePairs(patientInfo);
        // Fields 3, 5 and 13 are read as the patient identifier, the name and the phone number.
        String xdsKvnr = infos.get(3);
        String xdsPatientName = infos.get(5);
        String xdsPhoneNumber = infos.get(13);
        boolean ret = false;

        if (xdsKvnr != null) {
            stl.info(CommandUtils.currentTime() + ": Input phone number: " + phoneNumber);
            stl.info(CommandUtils.currentTime() + ": XDS phone number: " + xdsPhoneNumber);
            // The phone numbers must be exactly equal; no normalisation is applied.
            ret = (xdsPhoneNumber != null && phoneNumber.equals(xdsPhoneNumber));
            // For "12345^^^&1.2.3&ISO", the value is "12345" and the domain is "1.2.3", taken
            // between the first "&" and "&ISO".
            String xdsKvnrValue = xdsKvnr.substring(0, xdsKvnr.indexOf("^^^"));
            String xdsKvnrDomain = xdsKvnr.substring(xdsKvnr.indexOf("&") + 1, xdsKvnr.indexOf("&ISO"));

            stl.info(CommandUtils.currentTime() + ": Input kvnr value: " + kvnr.getExtension());
            stl.info(CommandUtils.currentTime() + ": XDS kvnr value: " + xdsKvnrValue);

            stl.info(CommandUtils.currentTime() + ": Input kvnr domain: " + kvnr.getRoot());
            stl.info(CommandUtils.currentTime() + ": XDS kvnr domain: " + xdsKvnrDomain);

            // ret stays false if the phone check already failed; both identifier parts must also
            // match exactly.
            ret = ret && kvnr.getExtension().equals(xdsKvnrValue) && kvnr.getRoot().equals(xdsKvnrDomain);

            if (given != null && family != null) {

                String completeName = family + "^" + given;
                completeName = completeName.toLowerCase();
                stl.info(CommandUtils.currentTime() + ": Input patient name: " + completeName);
                stl.info(CommandUtils.currentTime() + ": XDS patient name: " + xdsPatientName);

                // The match is case-insensitive and a prefix check. For example, an XDS name
                // "Doe^John^^^" matches input family "doe" and given "john", because "doe^john" is
                // a prefix after lowercasing.
                ret = ret && xdsPatientName != null && xdsPatientName.toLowerCase().startsWith(completeName);

            }
        } else
            stl.info(CommandUtils.currentTime() + ": KVNR is NULL");

        return ret;
    }

    /**
     * Expects each entry to have a fixed four-character prefix, a numeric key, "|" and the value.
     * Null entries are skipped, a null list yields an empty map, and a repeated key keeps the last
     * value.
     */
    private static Hashtable<Integer, String> extractKeyValuePairs(List<String> patientInfo) {
        Hashtable<Integer, String> ret = new Hashtable<>();
        if (patientInfo != null) {
            for (String string : patientInfo) {
                if (string != null) {

                    String keyValue = string.substring(4);// drop the 4-character field prefix
                    String key = keyValue.substring(0, keyValue.indexOf("|"));
                    String value = keyValue.substring(keyValue.indexOf("|") + 1, keyValue.length());

                    // A non-numeric key throws NumberFormatException, which execute wraps as
                    // InvalidArtifactPatientContent.
                    ret.put(Integer.parseInt(key), value);
                }
            }
        }

        return ret;
    }

    /**
     * Sends a get-identifiers query for the given identifier and returns the first returned id
     * whose root equals domainFilter. It returns null for a "not found" answer or when no id has
     * that root, and throws an SException for any other error acknowledgement.
     */
    private static II queryPIX(PixV3ClientResource clientResource, II identifier, String domainFilter,
                               SusiTransactionInstance trans) throws Exception {

        II ret = null;

        // All four arguments are required; a null throws IllegalArgumentException before any call
        // is made.
        if (clientResource == null || identifier == null || domainFilter == null || trans == null) {
            throw new IllegalArgumentException("clientResource, identifier, domainFilter,  stl");
        }
        trans.stl().info(CommandUtils.currentTime() + ": Querying the PIX");
        trans.stl().info(CommandUtils.currentTime() + ": Creating a PIX consumer");
        PixV3Consumer consumer = clientResource.createConsumer(trans);
        trans.stl().info(CommandUtils.currentTime() + ": Creating PIX request");
        PRPAIN201309UV02 query = consumer.getIdentifiersQueryParse(identifier, null);
        trans.stl().info(CommandUtils.currentTime() + ": PIX Query created, calling the Server");
        PRPAIN201310UV02 rsp = consumer.getIdentifiersQuerySend(query);
        trans.stl().info(CommandUtils.currentTime() + ": PIX Server called successfully, parsing the response.");
        if (!AcknowledgementExtractor.isSuccess(rsp)) {

            List<CD> codes = AcknowledgementExtractor
                    .extractAcknowledgementDetailCodes(rsp, AcknowledgementType.AE, AcknowledgementDetailType.E);
            // Only detail code "204" in an AE acknowledgement with error details counts as a
            // non-error result; ret stays null and the caller continues.
            if (codes != null && codes.stream().filter(x -> "204".equals(x.getCode())).findAny().isPresent()) {
                // Patient not found.
            } else {
                // Any other failure has its response logged before the PixQueryFailed exception is
                // thrown.
                ResponseParser.parseResponse(rsp, trans.stl());
                throw new SException(SExceptionInfoHl7V3Client.PixQueryFailed, "PIX Query failed", trans
                        .actHandlerExecuted().buildCfgHierarchyInfo());
            }
        } else {

            trans.stl().info(CommandUtils.currentTime() + ": PIX Response parsed successfully, extracting the identifier.");
            List<II> ids = GetIdentifiersResponseExtractor.extractPatientIDs(rsp);
            if (ids != null) {
                // Removes null ids and ids from other domains from the extracted list in place. If
                // several remain, the first in response order is returned.
                ids.removeIf((x) -> x == null || !domainFilter.equals(x.getRoot()));
                if (!ids.isEmpty()) {
                    ret = ids.get(0);
                }
            }
        }

        return ret;
    }

    /**
     * Runs a FindDocuments-style stored query for the patient, limited to one class code, one
     * event code and approved status. It returns the first document after sorting, or null when
     * the registry returns none.
     */
    private static XdsDoc queryDocument(WSE registryEndpoint, II identifier, IHEClassification eventCode,
                                        IHEClassification classCode, SusiTransactionInstance trans) throws SException {

        XdsDoc ret = null;

        // Both codes are required here, so missing classCode or eventCode configuration fails at
        // this point.
        if (registryEndpoint == null || identifier == null || eventCode == null || classCode == null || trans == null) {
            throw new IllegalArgumentException("registryEndpoint, identifier, eventCode, classCode and trans should have a non-null value");
        }

        trans.stl().info(CommandUtils.currentTime() + ": Creating XDS query request");
        // The endpoint is built with the assertion elements the transaction holds for this service
        // endpoint.
        XdsB12Endpoint endpoint = new XdsB12Endpoint(registryEndpoint, SusiSoapSecurityTransaction
                .assertionElements4WSE(registryEndpoint, trans));

        XdsQualifiedQuery query = new XdsQualifiedQuery(endpoint, (STLSoap) trans.stl());

        XdsAuditParameter auditParams = new XdsAuditParameter(trans.stl().getDevice().toString(), null, null, "");
        // Each code parameter holds exactly one code, using only the first entry of the
        // classification's schema list.
        CodeQueryParameter classCodes = new CodeQueryParameter(
                new CodeSchema[]{new CodeSchema(classCode.getNodeRepresentation(),
                        (String) classCode.getSchema().get(0))}, "or");
        CodeQueryParameter eventCodes = new CodeQueryParameter(
                new CodeSchema[]{new CodeSchema(eventCode.getNodeRepresentation(),
                        (String) eventCode.getSchema().get(0))}, "or");

        trans.stl().info(CommandUtils.currentTime() + ": XDS query request created, calling the Server");
        // Builds the patient id in the form value^^^&root&ISO, for example "12345^^^&1.2.3&ISO";
        // here it is only logged.
        String xdsId = identifier.getExtension() + "^^^&" + identifier.getRoot() + "&ISO";
        trans.stl().info(CommandUtils.currentTime() + ": XDS-ID : " + xdsId);
        trans.stl().info(CommandUtils.currentTime() + ": classCode : ["
                + classCode.getNodeRepresentation() + ","
                + classCode.getSchema() + "]");
        trans.stl().info(CommandUtils.currentTime() + ": eventCode : ["
                + eventCode.getNodeRepresentation() + ","
                + eventCode.getSchema() + "]");
        // Only the patient id, class codes, event codes and the Approved status filter are set;
        // every other query parameter is left null.
        SOAPMessage rsp = query.getDocumentsForPatientUnparsed(auditParams, identifier.getExtension() + "^^^&" + identifier
                .getRoot() + "&ISO", classCodes, null, null, null, null, null, null, eventCodes, null, null, null, new String[]{
                "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved"}, null, null, null);
        trans.stl().info(CommandUtils.currentTime() + ": XDS query performed successfully, parsing the response");
        XdsQueryRspParser parser;

        // A body that cannot be parsed is reported as UnableToParseXDSQueryRsp, with the original
        // exception kept as the cause.
        try {
            parser = new XdsQueryRspParser(rsp.getSOAPBody(), trans.stl());
        } catch (Exception e) {
            throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, e.getMessage(), trans
                    .actHandlerExecuted().buildCfgHierarchyInfo(), e);
        }
        trans.stl().info(CommandUtils.currentTime() + ": XDS query response parsed, extracting the document");
        parser.checkQueryRsp(trans.stl(), trans.actHandlerExecuted().buildCfgHierarchyInfo());

        XdsDocs docs = parser.getDocs();
        // With several results, they are sorted by XdsDocDateSorter and the first element is
        // taken.
        if (docs != null && docs.size() > 0) {
            if (docs.size() > 1) {
                trans.stl()
                        .warn(CommandUtils.currentTime() + ": found multiple approved XACML policy - use newest");
                Collections.sort(docs, new XdsDocDateSorter());
            }
            ret = docs.get(0);
        }

        return ret;

    }


    /**
     * Builds a map from each claim's "name" attribute to the text of its first ClaimValue element
     * in the claim's own namespace. Claims without a ClaimValue are skipped, and a repeated name
     * keeps the last value.
     */
    private static Hashtable<String, String> extractClaimsValues(List<XMLObject> claims) {
        // An empty or null claim list is rejected rather than returning an empty map.
        if (claims == null || claims.size() == 0)
            throw new IllegalArgumentException("No Claims Provided!");
        Hashtable<String, String> ret = new Hashtable<>();
        for (XMLObject claim : claims) {
            Element elt = claim.getDOM();
            String name = elt.getAttribute("name");
            if (name != null) {
                // The lookup searches all descendants, so a nested ClaimValue in the same
                // namespace can also match.
                NodeList list = elt.getElementsByTagNameNS(claim.getElementQName().getNamespaceURI(), "ClaimValue");
                if (list != null && list.getLength() > 0) {
                    String value = ((Element) list.item(0)).getTextContent();
                    if (value != null)
                        ret.put(name, value);
                }
            }

        }
        return ret;
    }


}
