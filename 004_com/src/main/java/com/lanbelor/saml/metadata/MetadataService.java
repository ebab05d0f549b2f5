/*
 * Serves SAML metadata XML on both GET and POST. It builds the document from two configurations:
 * the client configuration entry stored under the key "SPIRIT_IDP" and the server's IdP single
 * sign-on URI and id. Each request reads both configuration singletons, looks up the client entry
 * and passes its portal, organization and contact fields to MetadataWrapper. It then serializes
 * the returned element without indentation and writes it to the response. Configuration and
 * metadata-building failures are rethrown as ServletException.
 */
package com.lanbelor.saml.metadata;

import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.xml.writer.XmlSerializer;
import com.lanbelor.xua.configuration.client.ClientXUAConfiguration;
import com.lanbelor.xua.configuration.client.WSTrustConfigurationContainer;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.xml.signature.SignatureException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class MetadataService extends HttpServlet {


	private static final long serialVersionUID = 1589715109461822317L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		// super.init must run first so that getServletConfig and the servlet context are available
		// later.
		super.init(config);

		System.out.println("************************************************");
		System.out.println("*  Metadata Service starting                   *");
		System.out.println("************************************************");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST takes the same path as GET, so both methods return an identical metadata document.
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// The content type is set before getWriter is called, as the servlet API requires for it
		// to affect the writer.
		response.setContentType("application/xml+metadata");

		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		ClientXUAConfiguration cconf = ClientXUAConfiguration.getInstance();

		WSTrustConfigurationContainer clientConf;
		try {
			// A missing or unreadable client entry stops the request here, before any output is
			// written.
			clientConf = cconf.getConfigurationFor("SPIRIT_IDP");
		} catch (ConfigurationException e) {
			throw new ServletException(e);
		}

		MetadataWrapper mw = new MetadataWrapper();

		Element md = null;

		try {
			// The values are passed by position, so their order must match createMetadata's
			// parameter list. The last two come from the server configuration rather than the
			// client entry.
			md = mw.createMetadata(clientConf.getPortalUri(), clientConf.getPortalDescription(),
					clientConf.getOrganizationName(), clientConf.getOrganizationDisplayName(), clientConf.getLanguage(),
					clientConf.getOrganizationURL(), clientConf.getGivenName(), clientConf.getSurName(),
					clientConf.getEmail(), clientConf.getPhoneNumber(), clientConf.getPortalId(), conf.getIdpSSOUri(),
					conf.getIdpSSOId());
		} catch (GeneralSAMLException e) {
			e.printStackTrace();
			throw new ServletException(e);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new ServletException(e);
		} catch (SignatureException e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		PrintWriter out = response.getWriter();
		OutputFormat of = new OutputFormat();
		// Indenting is turned off so the metadata is emitted as compact XML.
		of.setIndenting(false);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlSerializer xs = new XmlSerializer();
		// The document is serialized into memory first, so nothing reaches the response until
		// serialization has finished.
		xs.serialize(md, baos, of);

		// ByteArrayOutputStream.toString decodes with the platform default charset, and println
		// appends a line separator after the document.
		out.println(baos.toString());
		out.close();

	}

}
