package com.lanbelor.sts;

import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.SoapSecurityException;
import com.lanbelor.soap.util.SoapMessagePrinter;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.sun.xml.messaging.saaj.soap.ver1_2.SOAPMessageFactory1_2Impl;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.opensaml.DefaultBootstrap;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.Document;

/**
 * Simple test class for receiving messages and validating the message
 * structure. No LDAP-Authentication is performed!!
 */
public class ValidateMessageReceiver extends HttpServlet {
	private static final long serialVersionUID = 1105737896243176487L;
	private ArchiveLogMessage l = null;
	private ServerXUAConfiguration conf = null;

	/**
	 * Init the service
	 * 
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			System.out.println("************************************************");
			System.out.println("*  Validate Message Receiver Starting             *");
			System.out.println("************************************************");

			DefaultBootstrap.bootstrap();
			this.conf = ServerXUAConfiguration.getInstance();
			// TODO: please add here some code in order to load client
			// certificates or other useful
			// informations from somewhere.

		} catch (ConfigurationException e) {
			throw new ServletException(e);
		}
	}

	/**
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException,
			IOException {
		doPost(http_request, http_response);
	}

	/**
	 * Handle a request from a client
	 * 
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest http_request, HttpServletResponse http_response) throws ServletException,
			IOException {
		// let's convert the SOAP-XML-Document back to Document-Object
		try {
			System.out.println("Received from: " + http_request.getRemoteHost());
			SOAPMessage msg = createSoap12Request(http_request);
			java.lang.System.out.println("Converting to do");
			Document doc = SoapSecurity.toDocument(msg);
			// verify the signature and the security header
			SoapSecurity sec = new SoapSecurity();
			sec.verifySecurityHeader(doc, null);
			System.out.println("Validated");
		} catch (SOAPException e) {
			throw new ServletException(e);
		} catch (SoapSecurityException e) {
			throw new ServletException(e);
		}

	}

	/**
	 * Constructs a Request SOAPMessage from the HTTP Request
	 * 
	 * @param http_request
	 * @return
	 * @throws IOException
	 * @throws SOAPException
	 */
	private SOAPMessage createSoap12Request(final HttpServletRequest http_request) throws IOException, SOAPException {
		SOAPMessageFactory1_2Impl impl = null;
		if (impl == null) {
			impl = new SOAPMessageFactory1_2Impl();
		}

		SOAPMessage request_message = impl.createMessage(getMimeHeader(http_request), http_request.getInputStream());

		SoapMessagePrinter.getInstance().printMessage(request_message, "REQUEST");

		return request_message;
	}

	/**
	 * Get the HTTP Header from the Request and set them in the request mime
	 * header
	 * 
	 * @param http_request
	 * @return MimeHeaders
	 */
	private MimeHeaders getMimeHeader(final HttpServletRequest http_request) {
		Enumeration<?> http_header = http_request.getHeaderNames();
		MimeHeaders mime_headers = new MimeHeaders();
		while (http_header.hasMoreElements()) {
			String name = (String) http_header.nextElement();
			String value = http_request.getHeader(name);
			mime_headers.addHeader(name, value);
		}

		return mime_headers;
	}
}
