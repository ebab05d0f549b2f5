/*
 * Stand-in for the maker's "susi" runtime: the front servlet. It reads the configuration file
 * (init parameter or system property susi.cfg; see SusiHostCfg) and serves each configured service
 * under its attribute "path" (the longest that fits): a SOAP POST runs the SOAP transaction whose attribute "action"
 * equals the request's wsa:Action (or SOAP action), any other request the HTTP transaction whose
 * attribute "path" equals the rest of the URL path. Errors of a SOAP transaction are answered as
 * SOAP fault with the external error code.
 */
package com.lanbelor.susi.http;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.soap.SusiSoapTransaction;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.soap.STLSoap;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.MimeHeaders;
import jakarta.xml.soap.SOAPConstants;
import jakarta.xml.soap.SOAPFault;
import jakarta.xml.soap.SOAPMessage;
import java.io.IOException;
import java.util.List;
import javax.xml.namespace.QName;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SusiServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	static final String WSA_NS = "http://www.w3.org/2005/08/addressing";

	private SusiHostCfg cfg;

	public SusiServlet() {
	}

	public SusiServlet(SusiHostCfg cfg) {
		this.cfg = cfg;
	}

	@Override
	public void init() throws ServletException {
		if (cfg != null)
			return;
		String file = getInitParameter("susi.cfg");
		if (file == null)
			file = System.getProperty("susi.cfg");
		try {
			cfg = SusiHostCfg.load(new java.io.File(file));
		} catch (CodeSystemException e) {
			throw new ServletException(e);
		}
	}

	public SusiHostCfg cfg() {
		return cfg;
	}

	@Override
	protected void service(HttpServletRequest rq, HttpServletResponse rsp) throws ServletException, IOException {
		String path = rq.getRequestURI().substring(rq.getContextPath().length());
		SusiBaseServiceImpl service = null;
		String base = null;
		for (SusiBaseServiceImpl s : cfg.services()) {
			String p = s.getAttrVal("path", "/" + s.getKey());
			if ((path.equals(p) || path.startsWith(p + "/")) && (base == null || p.length() > base.length())) {
				service = s;
				base = p;
			}
		}
		if (service != null) {
			String rest = path.substring(base.length());
			String ct = rq.getContentType() != null ? rq.getContentType() : "";
			if ("POST".equals(rq.getMethod()) && (ct.startsWith("application/soap+xml") || ct.startsWith("text/xml")) && rest.isEmpty())
				soap(service, rq, rsp, ct);
			else
				http(service, rest, rq, rsp);
			return;
		}
		rsp.sendError(404);
	}

	private void http(SusiBaseServiceImpl s, String rest, HttpServletRequest rq, HttpServletResponse rsp) throws IOException {
		for (SusiTransaction t : s.transactions())
			if (t instanceof SusiHttpTransaction && rest.equals(t.getAttrVal("path", ""))) {
				STL stl = new STLSoap();
				try {
					SusiTransactionInstance ti = t.createTransactionInstance(new SusiTransactionData(rq, rsp), s, t, stl);
					ti.execute();
					if (!ti.exceptions().isEmpty()) {
						SException e = ti.exceptionsToExternal().get(0);
						rsp.sendError(500, e.toString());
					}
				} catch (SException e) {
					rsp.sendError(500, e.toString());
				}
				return;
			}
		rsp.sendError(404);
	}

	private static String action(Element env, String contentType, HttpServletRequest rq) {
		for (Node h = env.getFirstChild(); h != null; h = h.getNextSibling())
			if (h instanceof Element && "Header".equals(h.getLocalName()))
				for (Node n = h.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && "Action".equals(n.getLocalName()) && WSA_NS.equals(n.getNamespaceURI()))
						return n.getTextContent().trim();
		for (String p : contentType.split(";"))
			if (p.trim().startsWith("action="))
				return p.trim().substring(7).replace("\"", "");
		String sa = rq.getHeader("SOAPAction");
		return sa != null ? sa.replace("\"", "") : null;
	}

	private void soap(SusiBaseServiceImpl s, HttpServletRequest rq, HttpServletResponse rsp, String ct) throws IOException {
		boolean soap12 = ct.startsWith("application/soap+xml");
		SOAPMessage msg;
		SusiSoapTransactionData data;
		try {
			MimeHeaders mh = new MimeHeaders();
			mh.addHeader("Content-Type", ct);
			msg = MessageFactory.newInstance(soap12 ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL).createMessage(mh, rq.getInputStream());
			data = new SusiSoapTransactionData(rq, rsp, msg);
		} catch (Exception e) {
			rsp.sendError(400, "no SOAP message: " + e.getMessage());
			return;
		}
		String action = action(data.soapRqDocument().getDocumentElement(), ct, rq);
		SusiTransaction trans = null;
		for (SusiTransaction t : s.transactions())
			if (t instanceof SusiSoapTransaction && action != null && action.equals(((SusiSoapTransaction) t).action()))
				trans = t;
		STLSoap stl = new STLSoap();
		SOAPMessage answer;
		try {
			if (trans == null)
				throw new SException(com.lanbelor.exception.info.SExceptionInfoWST.WST_InvalidRequest, "no transaction for action " + action, s.getKey());
			SusiTransactionInstance ti = trans.createTransactionInstance(data, s, trans, stl);
			ti.execute();
			List<SException> errors = ti.exceptionsToExternal();
			answer = errors.isEmpty() ? data.soapRsp() : fault(soap12, errors.get(0));
		} catch (SException e) {
			stl.error(e);
			answer = fault(soap12, e.toExternalException(s.returnInternalExceptionInfo(), s.getDefaultExternalableException(), stl));
		}
		if (answer == null) {
			rsp.setStatus(202);
			return;
		}
		try {
			boolean isFault = answer.getSOAPBody().hasFault();
			rsp.setStatus(isFault ? 500 : 200);
			rsp.setContentType(soap12 ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8");
			answer.writeTo(rsp.getOutputStream());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static SOAPMessage fault(boolean soap12, SException e) {
		try {
			SOAPMessage m = MessageFactory.newInstance(soap12 ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL).createMessage();
			String code = e.getInfo().getCode();
			QName sub = null;
			if (code.startsWith("wst:"))
				sub = new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", code.substring(4), "wst");
			else if (code.startsWith("wsse:"))
				sub = new QName(com.lanbelor.susi.soap.SusiSoapTransactionData.WSSE_NS, code.substring(5), "wsse");
			SOAPFault f;
			if (soap12) {
				f = m.getSOAPBody().addFault(SOAPConstants.SOAP_SENDER_FAULT, e.getMessage());
				if (sub != null)
					f.appendFaultSubcode(sub);
			} else
				f = m.getSOAPBody().addFault(sub != null ? sub : new QName(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, "Server"), e.getMessage());
			f.addDetail().addDetailEntry(new QName("urn:susi", "code", "susi")).addTextNode(code);
			m.saveChanges();
			return m;
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
