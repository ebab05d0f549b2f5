/*
 * Stand-in for the maker's susi HL7 client: a configured PIX V3 consumer. Its child WSE is the
 * PIX manager; attributes senderDevice, receiverDevice (device OIDs). queryForIdentfiers sends an
 * HL7 V3 PRPA_IN201309UV02 as SOAP 1.2 and reads the patient identifiers of the
 * PRPA_IN201310UV02 answer.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPConnection;
import jakarta.xml.soap.SOAPConnectionFactory;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPHeader;
import jakarta.xml.soap.SOAPMessage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PixV3ClientResource extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;
	static final String HL7_NS = "urn:hl7-org:v3";
	static final String WSA_NS = "http://www.w3.org/2005/08/addressing";
	static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	public WSE getWSE() {
		for (CodeObject c : getChilds())
			if (c instanceof WSE)
				return (WSE) c;
		return null;
	}

	/**
	 * 002's PixV3Consumer (named by class, as this library is built before it), sending to the
	 * configured PIX manager with the transaction's assertions for it.
	 */
	@SuppressWarnings("unchecked")
	public <T> T createConsumer(SusiTransactionInstance trans) throws Exception {
		Object consumer = Class.forName("com.lanbelor.hl7v3.clients.PixV3Consumer").getDeclaredConstructor().newInstance();
		consumer.getClass().getMethod("setEndpoint", java.net.URL.class).invoke(consumer, new java.net.URL(getWSE().url()));
		if (trans != null)
			consumer.getClass().getMethod("setAssertion", Element[].class).invoke(consumer,
					(Object) com.lanbelor.susi.security.transaction.SusiSoapSecurityTransaction.assertionElements4WSE(getWSE(), trans));
		return (T) consumer;
	}

	private String query(PatID id, String[] domains) {
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		StringBuilder ds = new StringBuilder();
		if (domains != null)
			for (String d : domains)
				ds.append("<dataSource><value root=\"").append(d).append("\"/><semanticsText>DataSource.id</semanticsText></dataSource>");
		return "<PRPA_IN201309UV02 xmlns=\"urn:hl7-org:v3\" ITSVersion=\"XML_1.0\">" + "<id root=\"" + UUID.randomUUID() + "\"/>"
				+ "<creationTime value=\"" + now + "\"/><interactionId root=\"2.16.840.1.113883.1.6\" extension=\"PRPA_IN201309UV02\"/>"
				+ "<processingCode code=\"P\"/><processingModeCode code=\"T\"/><acceptAckCode code=\"AL\"/>"
				+ "<receiver typeCode=\"RCV\"><device classCode=\"DEV\" determinerCode=\"INSTANCE\"><id root=\"" + getAttrVal("receiverDevice", "1.2.3") + "\"/></device></receiver>"
				+ "<sender typeCode=\"SND\"><device classCode=\"DEV\" determinerCode=\"INSTANCE\"><id root=\"" + getAttrVal("senderDevice", "1.2.3") + "\"/></device></sender>"
				+ "<controlActProcess classCode=\"CACT\" moodCode=\"EVN\"><code code=\"PRPA_TE201309UV02\" codeSystem=\"2.16.840.1.113883.1.6\"/>"
				+ "<queryByParameter><queryId root=\"" + UUID.randomUUID() + "\"/><statusCode code=\"new\"/><responsePriorityCode code=\"I\"/>"
				+ "<parameterList>" + ds + "<patientIdentifier><value root=\"" + id.getDomain() + "\" extension=\"" + id.getID() + "\"/>"
				+ "<semanticsText>Patient.Id</semanticsText></patientIdentifier></parameterList></queryByParameter></controlActProcess></PRPA_IN201309UV02>";
	}

	public PixQueryRsp queryForIdentfiers(PatID id, String[] domains, STL stl, Element[] assertions) throws SException {
		WSE wse = getWSE();
		try {
			SOAPMessage m = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
			SOAPHeader h = m.getSOAPHeader();
			h.addChildElement("Action", "wsa", WSA_NS).addTextNode("urn:hl7-org:v3:PRPA_IN201309UV02");
			h.addChildElement("MessageID", "wsa", WSA_NS).addTextNode("urn:uuid:" + UUID.randomUUID());
			h.addChildElement("To", "wsa", WSA_NS).addTextNode(wse.url());
			if (assertions != null && assertions.length > 0) {
				SOAPElement sec = h.addChildElement("Security", "wsse", WSSE_NS);
				for (Element a : assertions)
					sec.appendChild(m.getSOAPPart().importNode(a, true));
			}
			Document q = com.lanbelor.xml.creation.XmlCreator.createDocument(query(id, domains).getBytes("UTF-8"));
			m.getSOAPBody().appendChild(m.getSOAPPart().importNode(q.getDocumentElement(), true));
			m.saveChanges();
			stl.info("PIX query for " + stl.sensitiveData(id.getID()) + " to " + wse.url());
			SOAPConnection con = SOAPConnectionFactory.newInstance().createConnection();
			SOAPMessage rsp;
			try {
				rsp = con.call(m, wse.url());
			} finally {
				con.close();
			}
			if (rsp.getSOAPBody().hasFault())
				throw new SException(SExceptionInfoHl7V3Client.PixQueryFailed, rsp.getSOAPBody().getFault().getFaultString(), buildCfgHierarchyInfo());
			return parse(rsp.getSOAPBody().getElementsByTagNameNS(HL7_NS, "PRPA_IN201310UV02"));
		} catch (SException e) {
			throw e;
		} catch (Exception e) {
			throw new SException(SExceptionInfoHl7V3Client.PixQueryFailed, e.getMessage(), buildCfgHierarchyInfo(), e);
		}
	}

	static PixQueryRsp parse(NodeList rsps) {
		List<PatID> ids = new ArrayList<PatID>();
		if (rsps.getLength() > 0) {
			NodeList pats = ((Element) rsps.item(0)).getElementsByTagNameNS(HL7_NS, "patient");
			for (int p = 0; p < pats.getLength(); p++)
				for (org.w3c.dom.Node n = pats.item(p).getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && "id".equals(n.getLocalName()) && ((Element) n).hasAttribute("extension"))
						ids.add(new PatIdImpl(((Element) n).getAttribute("extension"), ((Element) n).getAttribute("root")));
		}
		return new PixQueryRsp(ids);
	}

	public String getKey() {
		return super.getKey();
	}
}
