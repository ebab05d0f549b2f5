/*
 * Stand-in for the maker's XDS library: the registry stored query FindDocuments (ITI-18) and the
 * repository retrieve (ITI-43, document inline), as SOAP 1.2 to the configured endpoints.
 */
package com.lanbelor.xds.query.stored;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.translog.soap.STLSoap;
import com.lanbelor.xds.audit.XdsAuditParameter;
import com.lanbelor.xds.io.XdsB12Endpoint;
import com.lanbelor.xds.metadata.DocumentResponse;
import com.lanbelor.xds.query.metadata.DocumentItem;
import com.lanbelor.xds.query.stored.parameter.CodeQueryParameter;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPConnection;
import jakarta.xml.soap.SOAPConnectionFactory;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPHeader;
import jakarta.xml.soap.SOAPMessage;
import java.util.Base64;
import java.util.UUID;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XdsQualifiedQuery {
	static final String QUERY_NS = "urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0";
	static final String RIM_NS = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0";
	static final String XDSB_NS = "urn:ihe:iti:xds-b:2007";
	static final String FIND_DOCUMENTS = "urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d";

	private final XdsB12Endpoint endpoint;
	private final STLSoap stl;

	public XdsQualifiedQuery(XdsB12Endpoint endpoint, STLSoap stl) {
		this.endpoint = endpoint;
		this.stl = stl;
	}

	private SOAPMessage message(String action) throws Exception {
		SOAPMessage m = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
		SOAPHeader h = m.getSOAPHeader();
		h.addChildElement("Action", "wsa", "http://www.w3.org/2005/08/addressing").addTextNode(action);
		h.addChildElement("MessageID", "wsa", "http://www.w3.org/2005/08/addressing").addTextNode("urn:uuid:" + UUID.randomUUID());
		if (endpoint.assertions() != null && endpoint.assertions().length > 0) {
			SOAPElement sec = h.addChildElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
			for (Element a : endpoint.assertions())
				sec.appendChild(m.getSOAPPart().importNode(a, true));
		}
		return m;
	}

	private SOAPMessage call(SOAPMessage m) throws Exception {
		m.saveChanges();
		SOAPConnection con = SOAPConnectionFactory.newInstance().createConnection();
		try {
			return con.call(m, endpoint.wse().url());
		} finally {
			con.close();
		}
	}

	private static void slot(SOAPElement q, String name, String value) throws Exception {
		if (value == null)
			return;
		SOAPElement s = q.addChildElement("Slot", "rim", RIM_NS);
		s.setAttribute("name", name);
		s.addChildElement("ValueList", "rim", RIM_NS).addChildElement("Value", "rim", RIM_NS).addTextNode(value);
	}

	private static String list(String[] values) {
		if (values == null)
			return null;
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < values.length; i++)
			b.append(i > 0 ? "," : "").append("'").append(values[i]).append("'");
		return b.append(")").toString();
	}

	public SOAPMessage getDocumentsForPatientUnparsed(XdsAuditParameter ap, String patientId, CodeQueryParameter classCodes,
			CodeQueryParameter typeCodes, CodeQueryParameter practiceSettingCodes, String creationTimeFrom, String creationTimeTo,
			String serviceStartTimeFrom, String serviceStartTimeTo, CodeQueryParameter eventCodes, CodeQueryParameter confidentialityCodes,
			String authorPerson, CodeQueryParameter formatCodes, String[] status, CodeQueryParameter healthcareFacilityTypeCodes,
			String serviceStopTimeFrom, String serviceStopTimeTo) throws SException {
		try {
			SOAPMessage m = message("urn:ihe:iti:2007:RegistryStoredQuery");
			SOAPElement rq = m.getSOAPBody().addChildElement("AdhocQueryRequest", "query", QUERY_NS);
			SOAPElement opt = rq.addChildElement("ResponseOption", "query", QUERY_NS);
			opt.setAttribute("returnType", "LeafClass");
			opt.setAttribute("returnComposedObjects", "true");
			SOAPElement q = rq.addChildElement("AdhocQuery", "rim", RIM_NS);
			q.setAttribute("id", FIND_DOCUMENTS);
			slot(q, "$XDSDocumentEntryPatientId", "'" + patientId + "'");
			slot(q, "$XDSDocumentEntryStatus", list(status));
			slot(q, "$XDSDocumentEntryClassCode", classCodes != null ? classCodes.slotValue() : null);
			slot(q, "$XDSDocumentEntryTypeCode", typeCodes != null ? typeCodes.slotValue() : null);
			slot(q, "$XDSDocumentEntryPracticeSettingCode", practiceSettingCodes != null ? practiceSettingCodes.slotValue() : null);
			slot(q, "$XDSDocumentEntryCreationTimeFrom", creationTimeFrom);
			slot(q, "$XDSDocumentEntryCreationTimeTo", creationTimeTo);
			slot(q, "$XDSDocumentEntryServiceStartTimeFrom", serviceStartTimeFrom);
			slot(q, "$XDSDocumentEntryServiceStartTimeTo", serviceStartTimeTo);
			slot(q, "$XDSDocumentEntryServiceStopTimeFrom", serviceStopTimeFrom);
			slot(q, "$XDSDocumentEntryServiceStopTimeTo", serviceStopTimeTo);
			slot(q, "$XDSDocumentEntryEventCodeList", eventCodes != null ? eventCodes.slotValue() : null);
			slot(q, "$XDSDocumentEntryConfidentialityCode", confidentialityCodes != null ? confidentialityCodes.slotValue() : null);
			slot(q, "$XDSDocumentEntryAuthorPerson", authorPerson != null ? "('" + authorPerson + "')" : null);
			slot(q, "$XDSDocumentEntryFormatCode", formatCodes != null ? formatCodes.slotValue() : null);
			slot(q, "$XDSDocumentEntryHealthcareFacilityTypeCode", healthcareFacilityTypeCodes != null ? healthcareFacilityTypeCodes.slotValue() : null);
			stl.info("XDS FindDocuments (" + ap + ") to " + endpoint.wse().url());
			return call(m);
		} catch (Exception e) {
			throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, "query failed: " + e.getMessage(), endpoint.wse().url(), e);
		}
	}

	public DocumentResponse retrieveDocument(DocumentItem item) throws SException {
		try {
			SOAPMessage m = message("urn:ihe:iti:2007:RetrieveDocumentSet");
			SOAPElement d = m.getSOAPBody().addChildElement("RetrieveDocumentSetRequest", "xdsb", XDSB_NS).addChildElement("DocumentRequest", "xdsb", XDSB_NS);
			if (item.getHomeCommunityID() != null)
				d.addChildElement("HomeCommunityId", "xdsb", XDSB_NS).addTextNode(item.getHomeCommunityID());
			d.addChildElement("RepositoryUniqueId", "xdsb", XDSB_NS).addTextNode(item.getRepositoryUniqueID());
			d.addChildElement("DocumentUniqueId", "xdsb", XDSB_NS).addTextNode(item.getUniqueID());
			stl.info("XDS retrieve " + item.getUniqueID() + " from " + endpoint.wse().url());
			SOAPMessage rsp = call(m);
			NodeList docs = rsp.getSOAPBody().getElementsByTagNameNS(XDSB_NS, "Document");
			if (docs.getLength() == 0)
				throw new Exception("no document in the answer");
			return new DocumentResponse(Base64.getMimeDecoder().decode(docs.item(0).getTextContent().trim()));
		} catch (Exception e) {
			throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, "retrieve failed: " + e.getMessage(), endpoint.wse().url(), e);
		}
	}
}
