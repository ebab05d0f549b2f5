/*
 * Stand-in for the maker's WS-Trust client: sends an RST/Issue (SOAP 1.2, the given assertions in
 * the wsse:Security header, the claims of a dialect, the requested lifetime) to a remote STS and
 * reads the issued assertion from its RSTRC.
 */
package com.lanbelor.wst.client.sts;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.wstrust.claims.ElgaClaims;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPConnection;
import jakarta.xml.soap.SOAPConnectionFactory;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPElement;
import jakarta.xml.soap.SOAPHeader;
import jakarta.xml.soap.SOAPMessage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.UUID;
import org.joda.time.DateTime;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class STSSoapClient {
	static final String WST_NS = SAML2Utilities.WST_NS;
	static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	private final WSE wse;
	private final Element[] assertions;
	private final STL stl;

	/** The answer of an issue request. */
	public static class IssueRsp {
		private final Assertion assertion;

		IssueRsp(Assertion assertion) {
			this.assertion = assertion;
		}

		public Assertion assertion() {
			return assertion;
		}
	}

	public STSSoapClient(WSE wse, Element[] assertions, STL stl, SusiTransactionData data) {
		this.wse = wse;
		this.assertions = assertions;
		this.stl = stl;
	}

	public IssueRsp issueGeneric(String dialect, URI tokenType, ElgaClaims claims, DateTime created, DateTime expires) throws SException {
		try {
			SOAPMessage m = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
			SOAPHeader h = m.getSOAPHeader();
			h.addChildElement("Action", "wsa", "http://www.w3.org/2005/08/addressing").addTextNode(WST_NS + "/RST/Issue");
			h.addChildElement("MessageID", "wsa", "http://www.w3.org/2005/08/addressing").addTextNode("urn:uuid:" + UUID.randomUUID());
			if (assertions != null && assertions.length > 0) {
				SOAPElement sec = h.addChildElement("Security", "wsse", SAML2Utilities.WSSE_NS);
				for (Element a : assertions)
					sec.appendChild(m.getSOAPPart().importNode(a, true));
			}
			SOAPElement rst = m.getSOAPBody().addChildElement("RequestSecurityToken", "wst", WST_NS);
			rst.addChildElement("RequestType", "wst", WST_NS).addTextNode(WST_NS + "/Issue");
			rst.addChildElement("TokenType", "wst", WST_NS).addTextNode(tokenType.toString());
			if (created != null && expires != null) {
				SOAPElement life = rst.addChildElement("Lifetime", "wst", WST_NS);
				life.addChildElement("Created", "wsu", WSU_NS).addTextNode(created.toString());
				life.addChildElement("Expires", "wsu", WSU_NS).addTextNode(expires.toString());
			}
			if (claims != null) {
				SOAPElement ce = rst.addChildElement("Claims", "wst", WST_NS);
				ce.setAttribute("Dialect", dialect);
				for (XMLObject c : claims.getXMLObject())
					ce.appendChild(m.getSOAPPart().importNode(SAML2Utilities.toElement(c), true));
			}
			m.saveChanges();
			stl.info("RST issue to " + wse.url());
			SOAPConnection con = SOAPConnectionFactory.newInstance().createConnection();
			SOAPMessage rsp;
			try {
				rsp = con.call(m, wse.url());
			} finally {
				con.close();
			}
			if (rsp.getSOAPBody().hasFault())
				throw new SException(SExceptionInfoWST.WST_RequestFailed, rsp.getSOAPBody().getFault().getFaultString(), wse.url());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			rsp.writeTo(out);
			Document doc = com.lanbelor.xml.creation.XmlCreator.createDocument(out.toByteArray());
			NodeList l = doc.getElementsByTagNameNS(Assertion.DEFAULT_ELEMENT_NAME.getNamespaceURI(), "Assertion");
			if (l.getLength() == 0)
				throw new SException(SExceptionInfoWST.WST_RequestFailed, "no assertion in the RSTRC", wse.url());
			return new IssueRsp((Assertion) SAML2Utilities.fromElement((Element) l.item(0)));
		} catch (SException e) {
			throw e;
		} catch (Exception e) {
			throw new SException(SExceptionInfoWST.WST_RequestFailed, e.getMessage(), wse.url(), e);
		}
	}
}
