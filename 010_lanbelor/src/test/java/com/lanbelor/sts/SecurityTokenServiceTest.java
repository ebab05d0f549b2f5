/*
 * Runs the STS end to end. start() generates a signing key pair with keytool, serves canned PIX,
 * XDS registry, FHIR HPD and XDS repository answers from one local HttpServer and starts an
 * in-memory LDAP directory. It then points system properties at these before building the
 * SusiServer from conf/sts.xml; stop() shuts all three down. Tests send WS-Trust, SAML
 * AuthnRequest and artifact requests through post and wsTrust, read replies as DOM, turn
 * assertions into OpenSAML objects with parse and check signatures against the generated
 * certificate. Some tests write to the ass and pap tables directly, and one flips the optedOut
 * flag the registry handler reads.
 */
package com.lanbelor.sts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.susi.http.SusiHostCfg;
import com.lanbelor.susi.http.SusiServer;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.wss4j.common.WSEncryptionPart;
import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.dom.WSConstants;
import org.apache.wss4j.dom.engine.WSSConfig;
import org.apache.wss4j.dom.message.WSSecHeader;
import org.apache.wss4j.dom.message.WSSecSignature;
import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.AuthnRequest;
import org.opensaml.saml.saml2.core.Extensions;
import org.opensaml.saml.saml2.core.Issuer;
import org.opensaml.saml.saml2.core.ProxyRestriction;
import org.opensaml.security.x509.BasicX509Credential;
import org.opensaml.soap.wstrust.Claims;
import org.opensaml.xmlsec.signature.Signature;
import org.opensaml.xmlsec.signature.support.SignatureConstants;
import org.opensaml.xmlsec.signature.support.SignatureValidator;
import org.opensaml.xmlsec.signature.support.Signer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Requests through the susi runtime stand-in to the STS configured in conf/sts.xml, with a PIX
 * manager responder on this machine and the STS database in the PostgreSQL database of CI.
 */
public class SecurityTokenServiceTest {
	/**
	 * WS-Trust 1.3 namespace; wsTrust appends /RST/<request> for the Action and /<request> for the
	 * RequestType.
	 */
	static final String WST = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";
	static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
	/**
	 * Claims dialect: claims() writes it into the Dialect attribute, and every claim URI here is
	 * DIALECT plus a suffix such as :subject-id.
	 */
	static final String DIALECT = "urn:tiani-spirit:aok:2017:claims";
	/**
	 * Patient id in CX form (id^^^&authority OID&ISO). Its id 1234 is the one the /pixmanager
	 * handler answers with two ids and the /registry handler matches.
	 */
	static final String KNOWN_PATIENT = "1234^^^&1.2.40.0.10.1.4.3.1&ISO";

	// the PostgreSQL database CI starts (as for 007's tests)
	static final String DB_URL = System.getProperty("spirit.db.url", "jdbc:postgresql://localhost:5432/spirit");
	/**
	 * Each database setting can be overridden by a system property of its own, as DB_URL can.
	 */
	static final String DB_USER = System.getProperty("spirit.db.user", "spirit");
	static final String DB_PASSWORD = System.getProperty("spirit.db.password", "spirit");
	/**
	 * Written by the consent test on the JUnit thread and read by the /registry handler on the
	 * HttpServer's thread, hence volatile. When it is true, the registry answers with an opt-out
	 * consent entry.
	 */
	static volatile boolean optedOut;
	static InMemoryDirectoryServer ad;
	static SusiServer server;
	static HttpServer pix;
	static String base;
	static X509Certificate cert;
	static PrivateKey key;

	@BeforeClass
	public static void start() throws Throwable {
		// Files live under target/sts-test; signedIdentityRst later reopens the keystore at this
		// path.
		File dir = new File("target/sts-test");
		dir.mkdirs();
		File ks = new File(dir, "sts.jks");
		// A keystore left from an earlier run is removed first, because keytool -genkeypair
		// refuses an alias that already exists. The new pair is valid for 2 days.
		ks.delete();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "sts", "-keyalg",
				"RSA", "-keysize", "2048", "-dname", "CN=sts", "-validity", "2", "-keystore", ks.getPath(), "-storetype", "JKS", "-storepass", "changeit",
				"-keypass", "changeit").inheritIO().start();
		// A non-zero keytool exit fails the whole class before any server starts.
		assertEquals(0, p.waitFor());
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, "changeit".toCharArray());
		}
		// cert checks every issued signature in the tests and, together with key, signs the
		// AuthnRequest. The same keystore file is given to the STS as both keystore and
		// truststore.
		cert = (X509Certificate) store.getCertificate("sts");
		key = (PrivateKey) store.getKey("sts", "changeit".toCharArray());

		// Port 0 lets the system pick a free port, which is read back through getAddress() when
		// the URLs are set; backlog 0 means the system default.
		pix = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Answers every request with a PRPA_IN201310UV02 SOAP 1.2 response and status 200; only
		// the acknowledgement code and the patient block vary.
		pix.createContext("/pixmanager", x -> {
			String rq = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Requests are matched by substring on the raw SOAP body. Extension 1234 yields two
			// ids in different domains, 5678 yields one, and anything else gets an empty
			// registration event.
			boolean known = rq.contains("extension=\"1234\"");
			boolean mandator = rq.contains("extension=\"5678\"");
			String patient = known ? "<subject1 typeCode=\"SBJ\"><patient classCode=\"PAT\"><id root=\"1.2.40.0.10.1.4.3.1\" extension=\"1234\"/>"
					+ "<id root=\"1.2.40.0.34.99.4\" extension=\"X-77\"/></patient></subject1>"
					: mandator ? "<subject1 typeCode=\"SBJ\"><patient classCode=\"PAT\"><id root=\"1.2.40.0.10.1.4.3.1\" extension=\"5678\"/></patient></subject1>" : "";
			// A mandator is also acknowledged AA. Any other id gets AE, which the user1 and
			// mandate1 tests see as FailedAuthentication.
			known |= mandator;
			// The request's WS-Addressing MessageID is echoed as RelatesTo when present, so the
			// answer can be tied to its request. A request without one gets no RelatesTo.
			java.util.regex.Matcher id = java.util.regex.Pattern.compile("MessageID[^>]*>([^<]+)<").matcher(rq);
			String rsp = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:wsa=\"http://www.w3.org/2005/08/addressing\"><env:Header>"
					+ "<wsa:Action>urn:hl7-org:v3:PRPA_IN201310UV02</wsa:Action><wsa:MessageID>urn:uuid:" + UUID.randomUUID() + "</wsa:MessageID>"
					+ (id.find() ? "<wsa:RelatesTo>" + id.group(1) + "</wsa:RelatesTo>" : "") + "</env:Header><env:Body><PRPA_IN201310UV02 xmlns=\"urn:hl7-org:v3\">"
					+ "<acknowledgement><typeCode code=\"" + (known ? "AA" : "AE") + "\"/></acknowledgement><controlActProcess><subject><registrationEvent>"
					+ patient + "</registrationEvent></subject></controlActProcess></PRPA_IN201310UV02></env:Body></env:Envelope>";
			byte[] b = rsp.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=utf-8");
			// The length is known up front, so a fixed Content-Length is sent instead of chunked
			// encoding.
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		pix.createContext("/registry", x -> {
			String rq = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The patient is matched in its escaped form, as it appears quoted inside an ad hoc
			// query slot value.
			boolean patient = rq.contains("'1234^^^&amp;1.2.40.0.10.1.4.3.1&amp;ISO'");
			boolean match = optedOut && patient && rq.contains("'57016-8^^^2.16.840.1.113883.6.1'");
			// Three canned answers are checked in this order. A document whose PID-5 and PID-13
			// values carry name and phone is returned when the query names both 11502-2 and the
			// OTP event code. An XACML document pointer is returned when the query names the
			// policies code. The opt-out consent is returned only when optedOut is set and the
			// query names 57016-8. Otherwise the object list is empty.
			String consent = patient && rq.contains("'11502-2^^^2.16.840.1.113883.6.1'") && rq.contains("'OTP^^^urn:spirit:events'")
					? "<rim:ExtrinsicObject id=\"urn:uuid:l1\"><rim:Slot name=\"sourcePatientInfo\"><rim:ValueList>"
							+ "<rim:Value>PID-3|1234^^^&amp;1.2.40.0.10.1.4.3.1&amp;ISO</rim:Value><rim:Value>PID-5|Muster^Max</rim:Value>"
							+ "<rim:Value>PID-13|+436641234567</rim:Value></rim:ValueList></rim:Slot></rim:ExtrinsicObject>"
					: patient && rq.contains("'XACML^^^urn:spirit:sts:policies'") ? "<rim:ExtrinsicObject id=\"urn:uuid:x1\" home=\"urn:oid:1.2.40.0.34.99.10\">"
					+ "<rim:Slot name=\"repositoryUniqueId\"><rim:ValueList><rim:Value>1.2.40.0.34.99.30</rim:Value></rim:ValueList></rim:Slot>"
					+ "<rim:ExternalIdentifier id=\"urn:uuid:x2\" identificationScheme=\"urn:uuid:2e82c1f6-a085-4c72-9da3-8640a32e42ab\" value=\"1.2.3.4.5\"/>"
					+ "</rim:ExtrinsicObject>" : !match ? "" : "<rim:ExtrinsicObject id=\"urn:uuid:c1\"><rim:Slot name=\"creationTime\"><rim:ValueList><rim:Value>20260101120000"
					+ "</rim:Value></rim:ValueList></rim:Slot><rim:Slot name=\"urn:ihe:iti:xds:2013:referenceIdList\"><rim:ValueList>"
					+ "<rim:Value>ONOFFBOARDING-1^^^^policyGroup</rim:Value></rim:ValueList></rim:Slot><rim:Classification id=\"urn:uuid:c2\" "
					+ "classificationScheme=\"urn:uuid:2c6b8cb7-8b2a-4051-b291-b1ae6a575ef4\" classifiedObject=\"urn:uuid:c1\" "
					+ "nodeRepresentation=\"urn:spirit:sts:policy:opt-out\"><rim:Slot name=\"codingScheme\"><rim:ValueList>"
					+ "<rim:Value>urn:spirit:sts:policies</rim:Value></rim:ValueList></rim:Slot></rim:Classification></rim:ExtrinsicObject>";
			// The chosen fragment, possibly empty, is wrapped as a successful AdhocQueryResponse,
			// so "nothing found" is an empty list, not an error status.
			String rsp = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body><query:AdhocQueryResponse "
					+ "xmlns:query=\"urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0\" xmlns:rim=\"urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0\" "
					+ "status=\"urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success\"><rim:RegistryObjectList>" + consent
					+ "</rim:RegistryObjectList></query:AdhocQueryResponse></env:Body></env:Envelope>";
			byte[] b = rsp.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=utf-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		pix.createContext("/hpd/", x -> {
			// The FHIR client URL-encodes the system|code search token, so the URI is decoded
			// before the substring checks.
			String q = URLDecoder.decode(x.getRequestURI().toString(), "UTF-8");
			String entries = "";
			int total = 0;
			// Only the Practitioner search for account dr.hpd under the kabeg directory system
			// answers with one entry. That entry holds a department identifier and the given and
			// family names the kabeg HPD test expects.
			if (q.contains("/Practitioner?") && q.contains("urn:kabeg:lkh:activedirectory:id|dr.hpd")) {
				total = 1;
				entries = "<entry><fullUrl value=\"http://localhost/hpd/Practitioner/p1\"/><resource><Practitioner><id value=\"p1\"/>"
						+ "<identifier><system value=\"urn:kabeg:lkh:activedirectory:id\"/><value value=\"dr.hpd\"/></identifier>"
						+ "<identifier><system value=\"urn:kabeg:lkh:activedirectory:department\"/><value value=\"Cardiology\"/></identifier>"
						+ "<name><family value=\"Hpd\"/><given value=\"Doris\"/></name></Practitioner></resource></entry>";
			} else if (q.contains("/PractitionerRole?") && q.contains("p1") && q.contains("urn:spirit:application:id|ipack")) {
				// The PractitionerRole search must reference p1 and the ipack application. It
				// answers with the role, whose code is 700, and with the Organization it
				// references as a second entry.
				total = 1;
				entries = "<entry><fullUrl value=\"http://localhost/hpd/PractitionerRole/r1\"/><resource><PractitionerRole><id value=\"r1\"/>"
						+ "<identifier><system value=\"urn:spirit:application:id\"/><value value=\"ipack\"/></identifier>"
						+ "<practitioner><reference value=\"Practitioner/p1\"/></practitioner><organization><reference value=\"Organization/o1\"/></organization>"
						+ "<code><coding><system value=\"urn:kabeg:lkh:practitionerrole:code\"/><code value=\"700\"/></coding></code>"
						+ "</PractitionerRole></resource></entry><entry><fullUrl value=\"http://localhost/hpd/Organization/o1\"/><resource><Organization>"
						+ "<id value=\"o1\"/><identifier><system value=\"urn:kabeg:lkh:organization:id\"/><value value=\"1.2.40.0.34.3.1.1\"/></identifier>"
						+ "<name value=\"LKH Klagenfurt\"/></Organization></resource></entry>";
			}
			// Any other query gets a searchset with total 0 and no entries.
			byte[] b = ("<Bundle xmlns=\"http://hl7.org/fhir\"><type value=\"searchset\"/><total value=\"" + total + "\"/>" + entries + "</Bundle>")
					.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "application/fhir+xml; charset=utf-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		pix.createContext("/repository", x -> {
			String rq = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The base64 PolicySet is returned only when the request names both the document id
			// and the repository id that the /registry XACML entry advertises. Its inner rsp:1234
			// set with a single Permit rule is what the XACML test finds in each assertion.
			String doc = !rq.contains(">1.2.3.4.5<") || !rq.contains(">1.2.40.0.34.99.30<") ? ""
					: "<xdsb:DocumentResponse><xdsb:RepositoryUniqueId>1.2.40.0.34.99.30</xdsb:RepositoryUniqueId><xdsb:DocumentUniqueId>1.2.3.4.5"
							+ "</xdsb:DocumentUniqueId><xdsb:mimeType>text/xml</xdsb:mimeType><xdsb:Document>" + java.util.Base64.getEncoder().encodeToString((""
							+ "<PolicySet xmlns=\"urn:oasis:names:tc:xacml:2.0:policy:schema:os\" PolicySetId=\"urn:spirit:sts:patient:1234\" "
							+ "PolicyCombiningAlgId=\"urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:first-applicable\"><Target/>"
							+ "<PolicySet PolicySetId=\"urn:spirit:sts:rq:1234\" PolicyCombiningAlgId=\"urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:first-applicable\">"
							+ "<Target/><PolicySetIdReference>urn:spirit:sts:policy:default-request</PolicySetIdReference></PolicySet>"
							+ "<PolicySet PolicySetId=\"urn:spirit:sts:rsp:1234\" PolicyCombiningAlgId=\"urn:oasis:names:tc:xacml:1.0:policy-combining-algorithm:first-applicable\">"
							+ "<Target/><Policy PolicyId=\"urn:spirit:sts:rsp:1234:all\" RuleCombiningAlgId=\"urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:first-applicable\">"
							+ "<Target/><Rule RuleId=\"permit\" Effect=\"Permit\"/></Policy></PolicySet></PolicySet>").getBytes(StandardCharsets.UTF_8))
							+ "</xdsb:Document></xdsb:DocumentResponse>";
			byte[] b = ("<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body><xdsb:RetrieveDocumentSetResponse "
					+ "xmlns:xdsb=\"urn:ihe:iti:xds-b:2007\">" + doc + "</xdsb:RetrieveDocumentSetResponse></env:Body></env:Envelope>").getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=utf-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		pix.start();

		// One in-memory directory serves two bases: dc=kabeg,dc=at for the account lookups and
		// o=gda for the organisation-role index.
		InMemoryDirectoryServerConfig adCfg = new InMemoryDirectoryServerConfig("dc=kabeg,dc=at", "o=gda");
		// A null schema turns off schema checking, so object classes such as user and
		// HCProfessional and attributes like sAMAccountName are accepted without definitions.
		adCfg.setSchema(null);
		ad = new InMemoryDirectoryServer(adCfg);
		ad.add("dn: dc=kabeg,dc=at", "objectClass: top", "objectClass: domain", "dc: kabeg");
		ad.add("dn: cn=active,dc=kabeg,dc=at", "objectClass: user", "cn: active", "sAMAccountName: dr.active", "userAccountControl: 512");
		ad.add("dn: cn=hpd,dc=kabeg,dc=at", "objectClass: user", "cn: hpd", "sAMAccountName: dr.hpd", "userAccountControl: 512");
		// userAccountControl 514 is 512 plus the disabled bit 2. The kabeg test expects
		// dr.disabled to be refused like the absent dr.unknown, while dr.active and dr.hpd carry
		// 512.
		ad.add("dn: cn=disabled,dc=kabeg,dc=at", "objectClass: user", "cn: disabled", "sAMAccountName: dr.disabled", "userAccountControl: 514");
		ad.add("dn: o=gda", "objectClass: organization", "o: gda");
		// The organisation 1.2.40.0.34.3.1.1 holds only hcRole doctor, so the hcp test gets an
		// assertion for doctor and a refusal for nurse.
		ad.add("dn: cn=lkh,o=gda", "objectClass: HCProfessional", "cn: lkh", "hcIdentifier: 1.2.40.0.34:1.2.40.0.34.3.1.1", "hcRole: doctor");
		ad.startListening();
		// Both directory URLs point at the same listener, whose port is known only after
		// startListening.
		System.setProperty("ad.url", "ldap://localhost:" + ad.getListenPort());
		System.setProperty("gda.url", "ldap://localhost:" + ad.getListenPort());

		System.setProperty("sts.db.url", DB_URL);
		System.setProperty("sts.db.user", DB_USER);
		System.setProperty("sts.db.password", DB_PASSWORD);
		System.setProperty("sts.keystore", ks.getPath());
		System.setProperty("sts.truststore", ks.getPath());
		// The cleanup test waits 2.5 s for old rows to disappear and relies on this short
		// interval.
		System.setProperty("sts.cleanupInterval", "1");
		System.setProperty("pix.url", "http://localhost:" + pix.getAddress().getPort() + "/pixmanager");
		System.setProperty("xds.repository.url", "http://localhost:" + pix.getAddress().getPort() + "/repository");
		System.setProperty("hpd.url", "http://localhost:" + pix.getAddress().getPort() + "/hpd");
		System.setProperty("xds.registry.url", "http://localhost:" + pix.getAddress().getPort() + "/registry");
		System.setProperty("artifact.destination", "http://localhost/artifact/issue");
		// All properties are set before the server is built from conf/sts.xml. Port 0 again picks
		// a free port, which is read back with server.port().
		server = new SusiServer(SusiHostCfg.load(new File("conf/sts.xml")), 0);
		server.start();
		base = "http://localhost:" + server.port();
	}

	@AfterClass
	public static void stop() throws Throwable {
		// The STS stops first, before the back ends it calls.
		server.stop();
		pix.stop(0);
		ad.shutDown(true);
	}

	/**
	 * One HTTP answer: doc is null unless the body is XML, and location holds the Location header
	 * for redirects.
	 */
	static class Rsp {
		int status;
		Document doc;
		String location;

		/**
		 * Returns the first element with this namespace and local name anywhere in the document,
		 * or null if there is none. A null doc throws NullPointerException here.
		 */
		Element first(String ns, String local) {
			NodeList l = doc.getElementsByTagNameNS(ns, local);
			return l.getLength() > 0 ? (Element) l.item(0) : null;
		}
	}

	/**
	 * Posts body to base + path as UTF-8; soapAction is sent as a header only when it is non-null.
	 */
	static Rsp post(String path, String contentType, String body, String soapAction) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so the artifact test can read the 302 status and its
		// Location.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", contentType);
		if (soapAction != null)
			c.setRequestProperty("SOAPAction", soapAction);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		Rsp r = new Rsp();
		r.status = c.getResponseCode();
		r.location = c.getHeaderField("Location");
		// For 4xx and 5xx the body comes from the error stream, which may be null; a null stream
		// yields an empty body and no doc. SOAP faults with status 500 are still parsed, so their
		// Subcode or code can be read.
		InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
		byte[] b = in != null ? in.readAllBytes() : new byte[0];
		// Only a body that starts with '<' and has an XML content type is parsed. String.valueOf
		// turns a missing content type into "null", so such a body stays unparsed.
		if (b.length > 0 && b[0] == '<' && String.valueOf(c.getContentType()).contains("xml")) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for the getElementsByTagNameNS lookups in first and in
			// the tests.
			f.setNamespaceAware(true);
			r.doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(b));
		}
		return r;
	}

	/**
	 * Wraps a RequestSecurityToken in a SOAP 1.2 envelope with WS-Addressing. For request "Cancel"
	 * the Action is WST + "/RST/Cancel" and the RequestType is WST + "/Cancel". A non-null
	 * headerAssertion goes into wsse:Security, rstContent goes verbatim after RequestType, and
	 * each call gets a fresh MessageID.
	 */
	static Rsp wsTrust(String path, String request, String headerAssertion, String rstContent) throws Exception {
		String env = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Header>"
				+ "<wsa:Action xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">" + WST + "/RST/" + request + "</wsa:Action>"
				+ "<wsa:MessageID xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">urn:uuid:" + UUID.randomUUID() + "</wsa:MessageID>"
				+ (headerAssertion != null ? "<wsse:Security xmlns:wsse=\"" + WSSE + "\">" + headerAssertion + "</wsse:Security>" : "")
				+ "</env:Header><env:Body><wst:RequestSecurityToken xmlns:wst=\"" + WST + "\"><wst:RequestType>" + WST + "/" + request
				+ "</wst:RequestType>" + rstContent + "</wst:RequestSecurityToken></env:Body></env:Envelope>";
		return post(path, "application/soap+xml; charset=utf-8", env, null);
	}

	/**
	 * Takes alternating URI and value arguments, so an odd count throws
	 * ArrayIndexOutOfBoundsException on the last value. Only & is escaped, because the CX ids
	 * contain it: 1234^^^&x&ISO becomes 1234^^^&amp;x&amp;ISO. The output binds no wst prefix, so
	 * it must be embedded where wst is already declared.
	 */
	static String claims(String... uriValue) {
		StringBuilder b = new StringBuilder("<wst:Claims Dialect=\"" + DIALECT + "\">");
		for (int i = 0; i < uriValue.length; i += 2)
			b.append("<auth:ClaimType xmlns:auth=\"http://docs.oasis-open.org/wsfed/authorization/200706\" Uri=\"").append(uriValue[i])
					.append("\"><auth:Value>").append(uriValue[i + 1].replace("&", "&amp;")).append("</auth:Value></auth:ClaimType>");
		return b.append("</wst:Claims>").toString();
	}

	static String xml(Element e) throws Exception {
		StringWriter w = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(e), new StreamResult(w));
		// The XML declaration is stripped so the string can be embedded inside another document,
		// as in Security headers, ActAs and the Validate, Renew and Cancel targets.
		return w.toString().replaceFirst("^<\\?xml[^>]*\\?>", "");
	}

	static String issueGeneric(String subject, String... moreClaims) throws Exception {
		// Default claims are the subject, role doctor and the organisation; moreClaims pairs are
		// appended, so issueGeneric("Citizen", uri, id) sends 8 strings, that is 4 claims.
		String[] c = { DIALECT + ":subject-id", subject, DIALECT + ":requested-role", "doctor", DIALECT + ":organization-id", "1.2.40.0.34.3.1.1" };
		String[] all = java.util.Arrays.copyOf(c, c.length + moreClaims.length);
		System.arraycopy(moreClaims, 0, all, c.length, moreClaims.length);
		// No Security header is sent. The assertion is returned serialised so it can be reused as
		// a caller token in later requests.
		Rsp r = wsTrust("/sts", "Issue", null, "<wst:TokenType>http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0</wst:TokenType>"
				+ claims(all));
		assertEquals(200, r.status);
		Element a = r.first(SAML, "Assertion");
		assertNotNull("RSTRC holds the issued assertion", a);
		return xml(a);
	}

	static Assertion parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// Unmarshals into an OpenSAML Assertion; the cast fails if the root is some other element.
		return (Assertion) SAML2Utilities.fromElement(f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
	}

	static String validate(String assertion) throws Exception {
		// The assertion goes both in the Security header and in ValidateTarget. The returned Code
		// is the status URI, WST + "/status/valid" or WST + "/status/invalid".
		Rsp r = wsTrust("/sts", "Validate", assertion, "<wst:TokenType>" + WST + "/RSTR/Status</wst:TokenType><wst:ValidateTarget>" + assertion + "</wst:ValidateTarget>");
		assertEquals(200, r.status);
		return r.first(WST, "Code").getTextContent();
	}

	@Test
	public void issuedAssertionIsSignedValidAndInvalidOnceCancelled() throws Exception {
		String xml = issueGeneric("Dr. Test");
		Assertion a = parse(xml);
		assertEquals("Dr. Test", a.getSubject().getNameID().getValue());
		SignatureValidator.validate(a.getSignature(), new BasicX509Credential(cert));

		assertEquals(WST + "/status/valid", validate(xml));
		// Replacing the subject name changes the signed content, so the signature check inside
		// Validate fails.
		assertEquals("a changed assertion no longer matches its signature", WST + "/status/invalid", validate(xml.replace("Dr. Test", "Dr. Evil")));

		// Cancel sends the token as its own Security header; afterwards the untouched assertion
		// validates as invalid.
		Rsp cancel = wsTrust("/sts", "Cancel", xml, "<wst:CancelTarget>" + xml + "</wst:CancelTarget>");
		assertEquals(200, cancel.status);
		assertNotNull(cancel.first(WST, "RequestedTokenCancelled"));

		assertEquals(WST + "/status/invalid", validate(xml));
	}

	@Test
	public void cleanupDaemonDeletesCancellationsExpiredMoreThanADayAgo() throws Exception {
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
			// Rows go straight into the ass table with all three timestamps equal: one 3 days and
			// a minute old, one a minute old. For _old, t = now - 3 * 86400000 - 60000 ms.
			java.sql.PreparedStatement st = c.prepareStatement("insert into ass (pk, creationdate, validfrom, validto) values (?, ?, ?, ?)");
			long day = 86400000L, now = System.currentTimeMillis();
			for (String[] row : new String[][] { { "_old", "3" }, { "_recent", "0" } }) {
				java.sql.Timestamp t = new java.sql.Timestamp(now - Long.parseLong(row[1]) * day - 60000);
				// The UUID suffix keeps pk unique across runs, and the prefix tells the two rows
				// apart in the count.
				st.setString(1, row[0] + UUID.randomUUID());
				st.setTimestamp(2, t);
				st.setTimestamp(3, t);
				st.setTimestamp(4, t);
				st.executeUpdate();
			}
			Thread.sleep(2500);
			// In LIKE, '_' is a wildcard, so the prefixes are matched with an explicit escape
			// character. The Java text \\_old% reaches SQL as \_old% with escape character \.
			java.sql.ResultSet rs = c.createStatement().executeQuery("select "
					+ "sum(case when pk like '\\_old%' escape '\\' then 1 else 0 end), sum(case when pk like '\\_recent%' escape '\\' then 1 else 0 end) from ass");
			rs.next();
			// The 3-day-old row must be gone and the recent one kept; the recent row is then
			// deleted by hand so it does not stay in the table.
			assertEquals(0, rs.getInt(1));
			assertEquals(1, rs.getInt(2));
			c.createStatement().executeUpdate("delete from ass where pk like '\\_recent%' escape '\\'");
		}
	}

	@Test
	public void renewGivesANewSignedAssertionWithOneRenewalLess() throws Exception {
		String xml = issueGeneric("Dr. Renew");
		Assertion old = parse(xml);
		// The old assertion is both the Security token and the RenewTarget.
		Rsp r = wsTrust("/sts", "Renew", xml, "<wst:TokenType>http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0</wst:TokenType>"
				+ "<wst:RenewTarget>" + xml + "</wst:RenewTarget>");
		assertEquals(200, r.status);
		Assertion renewed = parse(xml(r.first(SAML, "Assertion")));
		assertNotEquals(old.getID(), renewed.getID());
		assertEquals("Dr. Renew", renewed.getSubject().getNameID().getValue());
		SignatureValidator.validate(renewed.getSignature(), new BasicX509Credential(cert));
		ProxyRestriction pr = renewed.getConditions().getProxyRestriction();
		// The renewed assertion's ProxyRestriction count is 1. The next renewal lowers it to 0,
		// after which Renew answers UnableToRenew.
		assertEquals(Integer.valueOf(1), pr.getProxyCount());
		// the renewed assertion is cancelled, so it can not be renewed again
		Rsp again = wsTrust("/sts", "Renew", xml, "<wst:RenewTarget>" + xml + "</wst:RenewTarget>");
		assertEquals(500, again.status);
		// the new one can, once more, then its renewals are used up
		String second = xml(r.first(SAML, "Assertion"));
		Rsp last = wsTrust("/sts", "Renew", second, "<wst:RenewTarget>" + second + "</wst:RenewTarget>");
		assertEquals(200, last.status);
		String third = xml(last.first(SAML, "Assertion"));
		assertEquals(Integer.valueOf(0), parse(third).getConditions().getProxyRestriction().getProxyCount());
		Rsp usedUp = wsTrust("/sts", "Renew", third, "<wst:RenewTarget>" + third + "</wst:RenewTarget>");
		assertEquals(500, usedUp.status);
		assertEquals("wst:UnableToRenew", usedUp.first("http://www.w3.org/2003/05/soap-envelope", "Subcode").getTextContent().trim());
	}

	static Rsp hcp(String role) throws Exception {
		// Claims only, with no Security header or token type. The role is checked against the
		// organisation's hcRole in the directory.
		return wsTrust("/sts/hcp", "Issue", null, claims(DIALECT + ":subject-id", "Dr. Hcp", DIALECT + ":organization-id", "1.2.40.0.34.3.1.1",
				DIALECT + ":requested-role", role));
	}

	@Test
	public void hcpAssertionOnlyForARoleTheOrganisationHoldsInTheGdaIndex() throws Exception {
		Rsp ok = hcp("doctor");
		assertEquals(200, ok.status);
		Assertion a = parse(xml(ok.first(SAML, "Assertion")));
		// The first attribute of the first statement carries the requested role.
		assertEquals("doctor", a.getAttributeStatements().get(0).getAttributes().get(0).getAttributeValues().get(0).getDOM().getTextContent());

		Rsp refused = hcp("nurse");
		assertEquals(500, refused.status);
		assertEquals("wsse:FailedAuthentication", refused.first("http://www.w3.org/2003/05/soap-envelope", "Subcode").getTextContent().trim());
	}

	@Test
	public void user1AssertionOnlyForAPatientThePixManagerKnows() throws Exception {
		// 4711 is unknown to the /pixmanager handler, which answers AE.
		Rsp unknown = wsTrust("/sts/user1", "Issue", null, claims(DIALECT + ":patient-id", "4711^^^&1.2.40.0.10.1.4.3.1&ISO"));
		assertEquals(500, unknown.status);
		assertEquals("wsse:FailedAuthentication", unknown.first("http://www.w3.org/2003/05/soap-envelope", "Subcode").getTextContent().trim());

		Rsp known = wsTrust("/sts/user1", "Issue", null, claims(DIALECT + ":patient-id", KNOWN_PATIENT));
		assertEquals(200, known.status);
		assertEquals(KNOWN_PATIENT, parse(xml(known.first(SAML, "Assertion"))).getSubject().getNameID().getValue());
	}

	static Rsp treatment(String hcp, String action) throws Exception {
		return treatment("/sts/treatment", hcp, action);
	}

	static Rsp treatment(String path, String hcp, String action) throws Exception {
		// The hcp assertion is sent twice, as the Security header and inside ActAs. The claims
		// name the known patient, the calling service, the action and the facade.
		return wsTrust(path, "Issue", hcp, "<wst:TokenType>http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0</wst:TokenType>"
				+ "<wst14:ActAs xmlns:wst14=\"http://docs.oasis-open.org/ws-sx/ws-trust/200802\">" + hcp + "</wst14:ActAs>"
				+ claims(DIALECT + ":patient-id", KNOWN_PATIENT, DIALECT + ":calling-service", "urn:spirit:xca", DIALECT + ":action", action,
						DIALECT + ":calling-facade", "urn:spirit:facade:local"));
	}

	@Test
	public void treatmentAssertionsPerCommunityOnlyWhenThePolicyPermits() throws Exception {
		String hcp = issueGeneric("Dr. Treat");
		Rsp permitted = treatment(hcp, "urn:ihe:iti:2007:CrossGatewayQuery");
		assertEquals(200, permitted.status);
		NodeList assertions = permitted.doc.getElementsByTagNameNS(SAML, "Assertion");
		// The /pixmanager handler returns two ids for 1234, hence two assertions. The Address
		// elements are checked by position.
		assertEquals("one assertion for each community the PIX manager knows the patient in", 2, assertions.getLength());
		NodeList addresses = permitted.doc.getElementsByTagNameNS("http://www.w3.org/2005/08/addressing", "Address");
		assertEquals("http://localhost:8086/xca", addresses.item(0).getTextContent());
		assertEquals("http://localhost:8088/xca", addresses.item(1).getTextContent());
		assertEquals(KNOWN_PATIENT, parse(xml((Element) assertions.item(0))).getSubject().getNameID().getValue());

		// The same hcp and patient with a register action is refused by policy and reported with
		// code Enforce-AccessDenied.
		Rsp denied = treatment(hcp, "urn:ihe:iti:2007:RegisterDocumentSet-b");
		assertEquals(500, denied.status);
		assertEquals("Enforce-AccessDenied", denied.first("urn:susi", "code").getTextContent());

		// For a retrieve, the denial leads to an assertion issued under urn:spirit:sts:emergency
		// instead of a fault.
		Rsp emergency = treatment(hcp, "urn:ihe:iti:2007:RetrieveDocumentSet");
		assertEquals("a denied retrieve is answered by the obligation's issuer", 200, emergency.status);
		assertEquals("urn:spirit:sts:emergency", parse(xml(emergency.first(SAML, "Assertion"))).getIssuer().getValue());
	}

	@Test
	public void treatmentAssertionsCarryThePatientsResponsePolicyFromTheXdsRepository() throws Exception {
		String hcp = issueGeneric("Dr. Xacml");
		// issued in parallel: in every try each community's assertion names that community's patient id
		for (int t = 0; t < 10; t++) {
			Rsp r = treatment("/sts/treatment-xacml", hcp, "urn:ihe:iti:2007:CrossGatewayQuery");
			assertEquals(200, r.status);
			// There is one RequestSecurityTokenResponse per community, each with its own assertion
			// and address.
			NodeList rstrs = r.doc.getElementsByTagNameNS(WST, "RequestSecurityTokenResponse");
			assertEquals(2, rstrs.getLength());
			for (int i = 0; i < rstrs.getLength(); i++) {
				Element assertion = (Element) ((Element) rstrs.item(i)).getElementsByTagNameNS(SAML, "Assertion").item(0);
				NodeList policies = assertion.getElementsByTagNameNS("urn:oasis:names:tc:xacml:2.0:policy:schema:os", "PolicySet");
				// The first PolicySet found in each assertion must be the inner rsp:1234 set from
				// the repository document, not its outer patient wrapper.
				assertEquals("urn:spirit:sts:rsp:1234", ((Element) policies.item(0)).getAttribute("PolicySetId"));
				Assertion a = parse(xml(assertion));
				SignatureValidator.validate(a.getSignature(), new BasicX509Credential(cert));
				String address = ((Element) rstrs.item(i)).getElementsByTagNameNS("http://www.w3.org/2005/08/addressing", "Address").item(0).getTextContent();
				// The 8086 community gets the known patient id. The other gets X-77 in CX form,
				// built from the second id the /pixmanager handler returns.
				assertEquals(address, address.endsWith(":8086/xca") ? KNOWN_PATIENT : "X-77^^^&1.2.40.0.34.99.4&ISO",
						a.getAttributeStatements().get(0).getAttributes().get(0).getAttributeValues().get(0).getDOM().getTextContent());
			}
		}
	}

	static Rsp user2(String citizen, String patient) throws Exception {
		// The citizen assertion is both the Security header and the ActAs token; the calling
		// service is the portal and the action a cross-gateway query.
		return wsTrust("/sts/user2", "Issue", citizen, "<wst14:ActAs xmlns:wst14=\"http://docs.oasis-open.org/ws-sx/ws-trust/200802\">" + citizen
				+ "</wst14:ActAs>" + claims(DIALECT + ":patient-id", patient, DIALECT + ":calling-service", "urn:spirit:portal", DIALECT + ":action",
						"urn:ihe:iti:2007:CrossGatewayQuery", DIALECT + ":calling-facade", "urn:spirit:facade:local"));
	}

	@Test
	public void user2TreatmentAssertionsOnlyForThePatientTheCitizensAssertionNames() throws Exception {
		// The citizen's assertion names KNOWN_PATIENT through its resource-id claim.
		String citizen = issueGeneric("Citizen", DIALECT + ":resource-id", KNOWN_PATIENT);
		Rsp own = user2(citizen, KNOWN_PATIENT);
		assertEquals(200, own.status);
		assertEquals(2, own.doc.getElementsByTagNameNS(SAML, "Assertion").getLength());

		// 5678 is a patient the /pixmanager handler knows, so the InvalidRequest refusal comes
		// from the mismatch with the citizen's patient, not from an unknown id.
		Rsp other = user2(citizen, "5678^^^&1.2.40.0.10.1.4.3.1&ISO");
		assertEquals(500, other.status);
		assertEquals("wst:InvalidRequest", other.first("http://www.w3.org/2003/05/soap-envelope", "Subcode").getTextContent().trim());
	}

	@Test
	public void treatmentDeniedByThePatientsOwnRequestPolicyInThePap() throws Exception {
		String hcp = issueGeneric("Dr. Pap");
		try (java.sql.Connection c = java.sql.DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD);
				java.sql.PreparedStatement st = c.prepareStatement("insert into pap (patientid, state, type, data) values (?, 1, 1, ?)")) {
			// A row for the known patient with state 1 and type 1 that holds
			// conf/policies/opt-out.xml makes the next treatment request fail.
			st.setString(1, KNOWN_PATIENT);
			st.setBytes(2, java.nio.file.Files.readAllBytes(new File("conf/policies/opt-out.xml").toPath()));
			st.executeUpdate();
		}
		try {
			Rsp denied = treatment(hcp, "urn:ihe:iti:2007:CrossGatewayQuery");
			assertEquals(500, denied.status);
			assertEquals("Enforce-AccessDenied", denied.first("urn:susi", "code").getTextContent());
		} finally {
			// Every pap row is deleted even after a failed assertion; otherwise the opt-out would
			// also deny the later treatment tests.
			try (java.sql.Connection c = java.sql.DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
				c.createStatement().executeUpdate("delete from pap");
			}
		}
	}

	@Test
	public void treatmentDeniedWhenThePatientsConsentInTheRegistryNamesTheOptOutPolicy() throws Exception {
		String hcp = issueGeneric("Dr. Consent");
		// With the flag off, the registry returns no consent entry and the request passes. With it
		// on, the opt-out entry makes the same request fail.
		optedOut = false;
		assertEquals(200, treatment("/sts/treatment-bppc", hcp, "urn:ihe:iti:2007:CrossGatewayQuery").status);
		optedOut = true;
		Rsp denied = treatment("/sts/treatment-bppc", hcp, "urn:ihe:iti:2007:CrossGatewayQuery");
		assertEquals(500, denied.status);
		assertEquals("Enforce-AccessDenied", denied.first("urn:susi", "code").getTextContent());
	}

	static Rsp kabeg(String account) throws Exception {
		// The caller assertion carries the organisation, the display name "Dr. " + account and
		// application ipack. /sts/kabeg then receives it only as the Security header, with a token
		// type.
		String hcp = issueGeneric(account, DIALECT + ":organization", "LKH Klagenfurt", DIALECT + ":subject-name", "Dr. " + account,
				DIALECT + ":application", "ipack");
		return wsTrust("/sts/kabeg", "Issue", hcp, "<wst:TokenType>http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0</wst:TokenType>");
	}

	@Test
	public void kabegContextAssertionOnlyForAnActiveDirectoryAccountThatIsActive() throws Exception {
		Rsp active = kabeg("dr.active");
		assertEquals(200, active.status);
		Assertion a = parse(xml(active.first(SAML, "Assertion")));
		// The subject name is taken from the caller's subject-name claim.
		assertEquals("Dr. dr.active", a.getSubject().getNameID().getValue());
		assertEquals("doctor", a.getAttributeStatements().get(0).getAttributes().get(0).getAttributeValues().get(0).getDOM().getTextContent());

		// A disabled account and an account absent from the directory both fail with
		// RequestFailed.
		for (String refused : new String[] { "dr.disabled", "dr.unknown" }) {
			Rsp r = kabeg(refused);
			assertEquals(refused, 500, r.status);
			assertEquals(refused, "wst:RequestFailed", r.first("http://www.w3.org/2003/05/soap-envelope", "Subcode").getTextContent().trim());
		}
	}

	@Test
	public void kabegContextAssertionTakesRoleAndNameFromTheHpdWhenTheCallersAssertionLacksThem() throws Exception {
		// Sent without subject-name and organization claims; dr.hpd exists both in the directory
		// and in the /hpd handler.
		String hcp = issueGeneric("dr.hpd", DIALECT + ":application", "ipack");
		Rsp r = wsTrust("/sts/kabeg", "Issue", hcp, "<wst:TokenType>http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0</wst:TokenType>");
		assertEquals(200, r.status);
		Assertion a = parse(xml(r.first(SAML, "Assertion")));
		// The name is built from the HPD Practitioner's given and family names, and the role from
		// the PractitionerRole code.
		assertEquals("Doris Hpd", a.getSubject().getNameID().getValue());
		assertEquals("700", a.getAttributeStatements().get(0).getAttributes().get(0).getAttributeValues().get(0).getDOM().getTextContent());
	}

	/**
	 * Builds an identity RST with no Security header. sign adds a WS-Security signature made with
	 * the sts key, and onlyAction limits that signature to the Action header.
	 */
	static String signedIdentityRst(boolean sign, boolean onlyAction) throws Exception {
		// claims() writes DIALECT only into the Dialect attribute, so the replace switches the
		// dialect to the XSPA one while the full claim URIs stay unchanged.
		String env = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Header>"
				+ "<wsa:Action xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">" + WST + "/RST/Issue</wsa:Action></env:Header>"
				+ "<env:Body><wst:RequestSecurityToken xmlns:wst=\"" + WST + "\"><wst:RequestType>" + WST + "/Issue</wst:RequestType>"
				+ claims("urn:oasis:names:tc:xacml:1.0:subject:subject-id", "Dr. Signed", "urn:oasis:names:tc:xspa:1.0:subject:organization-id",
						"1.2.40.0.34.3.1.1", "urn:elga:bes:2013:OIDIssuingAuthority", "1.2.40.0.34.3.1").replace(DIALECT, "urn:oasis:names:tc:xspa:1.0:claims")
				+ "</wst:RequestSecurityToken></env:Body></env:Envelope>";
		if (!sign)
			return env;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(env.getBytes(StandardCharsets.UTF_8)));
		// WSS4J has to be initialised before its header and signature classes are used.
		WSSConfig.init();
		WSSecHeader header = new WSSecHeader(doc);
		header.insertSecurityHeader();
		WSSecSignature signature = new WSSecSignature(header);
		signature.setUserInfo("sts", "changeit");
		// BST_DIRECT_REFERENCE embeds the certificate as a BinarySecurityToken in the header,
		// where the STS can match it against its truststore.
		signature.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
		if (onlyAction)
			signature.getParts().add(new WSEncryptionPart("Action", "http://www.w3.org/2005/08/addressing", ""));
		Merlin crypto = new Merlin();
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream("target/sts-test/sts.jks")) {
			store.load(in, "changeit".toCharArray());
		}
		crypto.setKeyStore(store);
		// The keystore written in start() supplies the private key for alias sts.
		return xml(signature.build(crypto).getDocumentElement());
	}

	@Test
	public void identityAssertionOnlyForAnRstSignedByATrustedCertificate() throws Exception {
		Rsp issued = post("/sts/identity", "application/soap+xml; charset=utf-8", signedIdentityRst(true, false), null);
		assertEquals(200, issued.status);
		Assertion a = parse(xml(issued.first(SAML, "Assertion")));
		assertEquals("Dr. Signed", a.getSubject().getNameID().getValue());
		// The first attribute carries the organisation id claim.
		assertEquals("1.2.40.0.34.3.1.1", a.getAttributeStatements().get(0).getAttributes().get(0).getAttributeValues().get(0).getDOM().getTextContent());

		Rsp unsigned = post("/sts/identity", "application/soap+xml; charset=utf-8", signedIdentityRst(false, false), null);
		assertEquals(500, unsigned.status);
		assertEquals("STS-FailedSignatureValidation", unsigned.first("urn:susi", "code").getTextContent());

		Rsp bodyNotSigned = post("/sts/identity", "application/soap+xml; charset=utf-8", signedIdentityRst(true, true), null);
		assertEquals(500, bodyNotSigned.status);
		assertEquals("STS-FailedSignatureValidation", bodyNotSigned.first("urn:susi", "code").getTextContent());
	}

	static Rsp mandate(String mandator, String patient) throws Exception {
		// Sends only mandator and patient claims, with no Security header.
		return wsTrust("/sts/mandate1", "Issue", null, claims(DIALECT + ":mandator-id", mandator, DIALECT + ":patient-id", patient));
	}

	@Test
	public void mandate1OnlyForAKnownMandatorOfAnotherKnownPatient() throws Exception {
		String mandator = "5678^^^&1.2.40.0.10.1.4.3.1&ISO";
		Rsp ok = mandate(mandator, KNOWN_PATIENT);
		assertEquals(200, ok.status);
		// The assertion's subject is the mandator, not the patient.
		assertEquals(mandator, parse(xml(ok.first(SAML, "Assertion"))).getSubject().getNameID().getValue());

		Rsp self = mandate(KNOWN_PATIENT, KNOWN_PATIENT);
		assertEquals(500, self.status);
		assertEquals("wst:InvalidRequest", self.first("http://www.w3.org/2003/05/soap-envelope", "Subcode").getTextContent().trim());

		// An id the /pixmanager handler answers with AE fails authentication as a mandator.
		Rsp unknownMandator = mandate("4711^^^&1.2.40.0.10.1.4.3.1&ISO", KNOWN_PATIENT);
		assertEquals(500, unknownMandator.status);
		assertEquals("wsse:FailedAuthentication", unknownMandator.first("http://www.w3.org/2003/05/soap-envelope", "Subcode").getTextContent().trim());
	}

	static String authnRequest() throws Exception {
		AuthnRequest rq = SAML2Utilities.build(AuthnRequest.DEFAULT_ELEMENT_NAME);
		rq.setID("_" + UUID.randomUUID());
		// The issue instant is set 5 seconds back so that a small clock difference does not place
		// it in the future.
		rq.setIssueInstant(new DateTime().minusSeconds(5));
		// The destination equals the artifact.destination property set in start().
		rq.setDestination("http://localhost/artifact/issue");
		rq.setProtocolBinding("urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact");
		// The redirect goes to this consumer URL, as the artifact test checks.
		rq.setAssertionConsumerServiceURL("https://portal.example/acs");
		Issuer issuer = SAML2Utilities.build(Issuer.DEFAULT_ELEMENT_NAME);
		issuer.setValue("urn:spirit:portal");
		rq.setIssuer(issuer);
		Extensions ext = SAML2Utilities.build(Extensions.DEFAULT_ELEMENT_NAME);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// The claims() output has no wst binding, so its own opening tag is stripped and replaced
		// by one that declares wst; its closing </wst:Claims> then closes the new tag.
		Element claims = f.newDocumentBuilder().parse(new ByteArrayInputStream(("<wst:Claims xmlns:wst=\"" + WST + "\" Dialect=\"" + DIALECT + "\">"
				+ claims(DIALECT + ":patient-id", KNOWN_PATIENT, DIALECT + ":purposeofuse", "TREATMENT", DIALECT + ":document-uniqueid", "1.2.3.4",
						DIALECT + ":birthdate", "19800101").replaceFirst("^<wst:Claims[^>]*>", "")).getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
		// The parsed Claims element is added to the AuthnRequest's Extensions as an OpenSAML
		// object.
		ext.getUnknownXMLObjects().add((Claims) SAML2Utilities.fromElement(claims));
		rq.setExtensions(ext);
		Signature sig = SAML2Utilities.build(Signature.DEFAULT_ELEMENT_NAME);
		sig.setSigningCredential(new BasicX509Credential(cert, key));
		sig.setSignatureAlgorithm(SignatureConstants.ALGO_ID_SIGNATURE_RSA_SHA256);
		sig.setCanonicalizationAlgorithm(SignatureConstants.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
		rq.setSignature(sig);
		// OpenSAML needs the object marshalled to DOM before signObject computes the signature, so
		// toElement must come first; e is then the signed DOM.
		Element e = SAML2Utilities.toElement(rq);
		Signer.signObject(sig);
		return xml(e);
	}

	static String patientDataRequest(String phone) throws Exception {
		// Builds an unsigned AuthnRequest whose Extensions carry c:Claim elements for id, names
		// and phone; this Claims element has no Dialect.
		StringBuilder claims = new StringBuilder("<wst:Claims xmlns:wst=\"" + WST + "\">");
		String[][] values = { { "patient-id", "1234" }, { "lastName", "Muster" }, { "firstName", "Max" }, { "mobilePhone", phone } };
		for (String[] v : values)
			claims.append("<c:Claim xmlns:c=\"urn:spirit:claims\" name=\"" + DIALECT + ":" + v[0] + "\"><c:ClaimValue>" + v[1] + "</c:ClaimValue></c:Claim>");
		return "<samlp:AuthnRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"" + SAML + "\" ID=\"_" + UUID.randomUUID()
				+ "\" Version=\"2.0\" IssueInstant=\"" + new DateTime() + "\"><saml:Issuer>urn:spirit:portal</saml:Issuer><samlp:Extensions>" + claims
				+ "</wst:Claims></samlp:Extensions></samlp:AuthnRequest>";
	}

	@Test
	public void artifactPatientDataMustMatchThePatientsDocumentInTheRegistry() throws Exception {
		Rsp match = post("/artifact/check", "application/xml", patientDataRequest("+436641234567"), null);
		assertEquals(200, match.status);
		// The phone in the first request equals the PID-13 value in the /registry handler's
		// answer; any other phone is refused.
		assertEquals(500, post("/artifact/check", "application/xml", patientDataRequest("+436649999999"), null).status);
	}

	static Rsp resolve(String artifact) throws Exception {
		// SOAP 1.1 envelope, sent as text/xml with a SOAPAction header as that binding requires.
		String env = "<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\"><env:Body>"
				+ "<samlp:ArtifactResolve xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"_" + UUID.randomUUID()
				+ "\" Version=\"2.0\" IssueInstant=\"" + new DateTime() + "\"><samlp:Artifact>" + artifact + "</samlp:Artifact></samlp:ArtifactResolve>"
				+ "</env:Body></env:Envelope>";
		return post("/artifact", "text/xml; charset=utf-8", env, "http://www.oasis-open.org/committees/security");
	}

	@Test
	public void artifactIssuedForASignedAuthnRequestIsResolvedOnce() throws Exception {
		// RelayState travels in the query string; the answer is a 302 to the consumer URL carrying
		// SAMLart.
		Rsp issued = post("/artifact/issue?RelayState=state-1", "application/xml", authnRequest(), null);
		assertEquals(302, issued.status);
		assertTrue(issued.location, issued.location.startsWith("https://portal.example/acs?SAMLart="));
		// The regex keeps what follows SAMLart= up to the next &, and the value is URL-decoded
		// before it is sent back.
		String artifact = URLDecoder.decode(issued.location.replaceFirst(".*SAMLart=([^&]*).*", "$1"), "UTF-8");

		Rsp resolved = resolve(artifact);
		assertEquals(200, resolved.status);
		Element a = resolved.first(SAML, "Assertion");
		assertNotNull("ArtifactResponse holds the assertion", a);
		assertEquals("1234", parse(xml(a)).getSubject().getNameID().getValue());

		// A second resolve of the same artifact returns no assertion.
		assertEquals(null, resolve(artifact).first(SAML, "Assertion"));
	}
}
