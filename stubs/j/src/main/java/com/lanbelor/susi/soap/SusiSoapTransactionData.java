/*
 * Stand-in for the maker's "susi" runtime: the data of a SOAP request. The request envelope is
 * kept as SAAJ message and as a plain DOM document (what the handlers read); the response is set
 * by createSetSoapRsp.
 */
package com.lanbelor.susi.soap;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPBody;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPMessage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SusiSoapTransactionData extends SusiTransactionData {
	public static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	private final SOAPMessage soapRq;
	private final Document rqDoc;
	private SOAPMessage soapRsp;

	public SusiSoapTransactionData(HttpServletRequest rq, HttpServletResponse rsp, SOAPMessage soapRq) throws SException {
		super(rq, rsp);
		this.soapRq = soapRq;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			soapRq.writeTo(out);
			rqDoc = parse(out.toByteArray());
		} catch (Exception e) {
			throw new SException(SExceptionInfo.UnexpectedError, "unable to read the SOAP request", "SOAP", e);
		}
	}

	public static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	public SOAPMessage soapRqMessage() {
		return soapRq;
	}

	public boolean isSoap12() {
		return SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE.equals(rqDoc.getDocumentElement().getNamespaceURI());
	}

	private Element child(Element parent, String local) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && local.equals(n.getLocalName()))
				return (Element) n;
		return null;
	}

	/** The request envelope as plain DOM. */
	public Document soapRqDocument() {
		return rqDoc;
	}

	public Element soapRqHeader() {
		return child(rqDoc.getDocumentElement(), "Header");
	}

	public Element soapRqBodyRootElem() {
		Element body = child(rqDoc.getDocumentElement(), "Body");
		if (body == null)
			return null;
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	public SOAPBody soapBody(SOAPMessage msg) throws SOAPException {
		return msg.getSOAPBody();
	}

	/** Sets the response: a SOAP message of the request's version whose body holds the element. */
	public void createSetSoapRsp(Element elem, STL stl) throws SException {
		try {
			SOAPMessage m = MessageFactory.newInstance(isSoap12() ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL).createMessage();
			Node imported = m.getSOAPPart().importNode(elem, true);
			m.getSOAPBody().appendChild(imported);
			m.saveChanges();
			soapRsp = m;
		} catch (SOAPException e) {
			throw new SException(SExceptionInfo.UnexpectedError, "unable to create the SOAP response", "SOAP", e);
		}
	}

	public SOAPMessage soapRsp() {
		return soapRsp;
	}

	/** The request is already held as a plain DOM document, so no adoption is needed. */
	public void domAdoptionWorkaround(STL stl) {
	}
}
