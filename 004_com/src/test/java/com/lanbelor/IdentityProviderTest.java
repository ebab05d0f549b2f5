/*
 * End-to-end tests against the servlets that TestServers starts. Each test builds SOAP 1.2
 * envelopes or form posts by hand, sends them through post, and checks the status codes and the
 * parsed replies. setup loads a client key and certificate from a test keystore, which sign policy
 * submissions, policy queries and decision queries. Signed replies are checked against the
 * certificate from the issuer keystore. Tests share server state: the policy test submits, updates
 * and discards one policy id, and the audit test inserts database rows and changes a
 * ServerXUAConfiguration setting through reflection.
 */
package com.lanbelor;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.issuer.TokenFactory;
import com.lanbelor.saml.signer.DefaultSAMLSigner;
import com.lanbelor.saml.validators.DefaultSAMLAssertionValidator;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.testsupport.TestServers;
import com.lanbelor.xacml.utils.XACMLPolicyStatement;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xml.writer.XmlSerializer;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.common.SAMLVersion;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.xacml.ctx.RequestType;
import org.opensaml.xacml.policy.IdReferenceType;
import org.opensaml.xacml.policy.PolicyType;
import org.opensaml.xacml.profile.saml.XACMLAuthzDecisionQueryType;
import org.opensaml.xacml.profile.saml.XACMLPolicyQueryType;
import org.opensaml.xml.Configuration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.google.gson.Gson;

/**
 * The identity provider's jobs through the running servlets (http://localhost:8081/CyvoVel): token
 * issuing for a user of the directory, JWT and introspection, policy repository and PDP.
 */
public class IdentityProviderTest {
	/**
	 * Every request path is appended to this base address.
	 */
	private static final String BASE = "http://localhost:8081/CyvoVel";
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	private static final String WST = "http://docs.oasis-open.org/ws-sx/ws-trust/200512";
	private static final String XACML = "urn:oasis:names:tc:xacml:2.0:policy:schema:os";
	private static final String CTX = "urn:oasis:names:tc:xacml:2.0:context:schema:os";
	/**
	 * The client certificate and key are set once in setup and reused by sign and changePolicy.
	 */
	private static X509Certificate clientCert;
	private static PrivateKey clientKey;

	@BeforeClass
	public static void setup() throws Exception {
		// The servers start before the keystore is read; an exception here fails every test of the
		// class.
		TestServers.start();
		KeyStore ks = KeyStore.getInstance("JKS");
		// A relative path, so the tests must run with the module root as working directory.
		try (InputStream in = new FileInputStream("test/testData/s1.keystore")) {
			ks.load(in, "spirit".toCharArray());
		}
		clientCert = (X509Certificate) ks.getCertificate("server1");
		clientKey = (PrivateKey) ks.getKey("server1", "spirit".toCharArray());
	}

	/**
	 * Reply holds the HTTP status and the body decoded as UTF-8; the body is empty when the server
	 * sent none.
	 */
	private static class Reply {
		int status;
		String body;
	}

	/**
	 * Posts raw bytes with the given content type and adds an Authorization header only when one
	 * is given. getResponseCode sends the request and waits for the status. For a status of 400 or
	 * more HttpURLConnection throws from getInputStream, so the error stream is read instead. That
	 * stream can be null when there is no body, which leaves the body empty.
	 */
	private static Reply post(String path, String contentType, String authorization, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		if (authorization != null) {
			c.setRequestProperty("Authorization", authorization);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		Reply r = new Reply();
		r.status = c.getResponseCode();
		InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (in != null) {
			// InputStream.transferTo copies until end of stream and needs Java 9 or later.
			in.transferTo(baos);
		}
		r.body = new String(baos.toByteArray(), StandardCharsets.UTF_8);
		return r;
	}

	/**
	 * Wraps a body in a SOAP 1.2 envelope with a WS-Addressing Action and a new random MessageID,
	 * so no two requests share a message id.
	 */
	private static String envelope(String action, String body) {
		return "<soap:Envelope xmlns:soap=\"" + SOAP12 + "\" xmlns:wsa=\"http://www.w3.org/2005/08/addressing\"><soap:Header>"
				+ "<wsa:Action>" + action + "</wsa:Action><wsa:MessageID>urn:uuid:" + UUID.randomUUID() + "</wsa:MessageID>"
				+ "</soap:Header><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	/**
	 * Serializes a DOM document with XmlSerializer into the bytes that post sends.
	 */
	private static byte[] bytes(Document doc) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		new XmlSerializer().serialize(doc, baos);
		return baos.toByteArray();
	}

	/**
	 * SOAP requests carry no Authorization header; their credentials go into the WS-Security
	 * header added by SoapSecurity.
	 */
	private static Reply soap(String path, Document envelope) throws Exception {
		return post(path, "application/soap+xml; charset=UTF-8", null, bytes(envelope));
	}

	/** An RST/Issue for a SAML 2.0 token with a UsernameToken digest of the user and password. */
	private static Reply requestToken(String user, String password) throws Exception {
		// The request is parsed into a DOM so that SoapSecurity can insert the UsernameToken with
		// the password digest into the SOAP header before sending.
		Document doc = new XmlReader().read(envelope(WST + "/RST/Issue", "<wst:RequestSecurityToken xmlns:wst=\"" + WST + "\">"
				+ "<wst:RequestType>" + WST + "/Issue</wst:RequestType>"
				+ "<wst:TokenType>urn:oasis:names:tc:SAML:2.0:assertion</wst:TokenType></wst:RequestSecurityToken>"));
		new SoapSecurity().addUsernameTokenDigest(doc, user, password);
		return soap("/sts", doc);
	}

	/**
	 * Fails with the whole reply as message unless the reply contains exactly one SAML 2.0
	 * assertion, and returns that element.
	 */
	private static Element assertionOf(Reply r) throws Exception {
		Document doc = new XmlReader().read(r.body);
		NodeList nl = doc.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "Assertion");
		Assert.assertEquals(r.body, 1, nl.getLength());
		return (Element) nl.item(0);
	}

	@Test
	public void stsIssuesSignedAssertionForDirectoryUser() throws Exception {
		// The test directory is expected to hold the user admin with password "a".
		Reply r = requestToken("admin", "a");
		Assert.assertEquals(r.body, 200, r.status);
		Assert.assertTrue(r.body.contains("RequestSecurityTokenResponseCollection"));
		Assertion a = (Assertion) SAML2Utils.fromElement(assertionOf(r));
		// The assertion's signature is checked against the certificate under alias idp in the
		// issuer keystore.
		new DefaultSAMLAssertionValidator(null).validate(a, new X509Certificate[] {issuerCert()});
		Assert.assertEquals("admin", a.getSubject().getNameID().getValue());
		// The role and the organization ID are expected to come from admin's directory entry, not
		// from the request, which asks for neither.
		Assert.assertEquals("doctor", SAML2Utils.attribute(a, TokenFactory.XACML_ROLE));
		Assert.assertEquals("1.2.40.0.34.99.1", SAML2Utils.getOrganizationID(a));
	}

	@Test
	public void stsRefusesWrongPasswordAndUnknownUser() throws Exception {
		// Two bad logins, a wrong password and an unknown user, must both end in a SOAP fault with
		// status 500.
		for (String[] login : new String[][] {{"admin", "wrong"}, {"nobody", "a"}}) {
			Reply r = requestToken(login[0], login[1]);
			Assert.assertEquals(r.body, 500, r.status);
			Assert.assertTrue(r.body, r.body.contains("Fault"));
			// No "Assertion" may appear anywhere in the fault body, not even as part of another
			// text.
			Assert.assertFalse(r.body.contains("Assertion"));
		}
	}

	/** An RST/Issue for a SAML 2.0 token asking for the role and organization under the claims' prefix. */
	private static Document claimsRst(String c, String role, String organization) throws Exception {
		// Builds an Issue request with a five-minute Lifetime starting now, an audience, and two
		// claims. Each claim name is the prefix followed by "role" or "organization"; for example,
		// prefix "urn:eput:2019:claims:requested-" gives "urn:eput:2019:claims:requested-role".
		// Role and organization are inserted without escaping, so values with XML markup
		// characters would break the document.
		DateTime now = new DateTime();
		String claims = "<trs:Claim name=\"" + c + "role\"><trs:ClaimValue>" + role + "</trs:ClaimValue></trs:Claim>"
				+ "<trs:Claim name=\"" + c + "organization\"><trs:ClaimValue>" + organization + "</trs:ClaimValue></trs:Claim>";
		return new XmlReader().read(envelope(WST + "/RST/Issue", "<wst:RequestSecurityToken xmlns:wst=\"" + WST + "\""
				+ " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\""
				+ " xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\" xmlns:trs=\"urn:tiani-spirit:sts\">"
				+ "<wst:RequestType>" + WST + "/Issue</wst:RequestType>"
				+ "<wst:TokenType>http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0</wst:TokenType>"
				+ "<wst:Lifetime><wsu:Created>" + now + "</wsu:Created><wsu:Expires>" + now.plusMinutes(5) + "</wsu:Expires></wst:Lifetime>"
				+ "<wsp:AppliesTo><wsa:EndpointReference><wsa:Address>urn:spirit:audience</wsa:Address></wsa:EndpointReference></wsp:AppliesTo>"
				+ "<wst:Claims Dialect=\"urn:tiani-spirit:sts\">" + claims + "</wst:Claims></wst:RequestSecurityToken>"));
	}

	@Test
	public void eputStsIssuesAssertionWithTheRequestedClaims() throws Exception {
		// admin asks for role doctor at Central Hospital, and both are expected back in the issued
		// assertion.
		Document doc = claimsRst("urn:eput:2019:claims:requested-", "doctor", "Central Hospital");
		// The UsernameToken is added after the whole request is built, so it goes into the header
		// of the final document.
		new SoapSecurity().addUsernameTokenDigest(doc, "admin", "a");
		Reply r = soap("/eputsts", doc);
		Assert.assertEquals(r.body, 200, r.status);
		Assertion a = (Assertion) SAML2Utils.fromElement(assertionOf(r));
		Assert.assertEquals("admin", a.getSubject().getNameID().getValue());
		Assert.assertEquals("Central Hospital", SAML2Utils.getOrganization(a));
		Assert.assertEquals("doctor", SAML2Utils.attribute(a, TokenFactory.XACML_ROLE));
		// the reply's action is the request's
		Assert.assertTrue(r.body, r.body.contains(">" + WST + "/RST/Issue</"));
	}

	/**
	 * Reads the issuer keystore on every call and returns the certificate under alias idp.
	 */
	private static X509Certificate issuerCert() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream("src/main/config/issuer.jks")) {
			ks.load(in, "spirit".toCharArray());
		}
		return (X509Certificate) ks.getCertificate("idp");
	}

	@Test
	public void jwtClientCredentialsTokenIsActive() throws Exception {
		// The same token and introspection checks run against each of the three services.
		for (String service : new String[] {"/lhcie", "/lpres", "/eput"}) {
			// HTTP Basic credentials: base64 of "doctor:a".
			String basic = "Basic " + Base64.getEncoder().encodeToString("doctor:a".getBytes(StandardCharsets.UTF_8));
			Reply r = post(service + "/token", "application/x-www-form-urlencoded", basic, "grant_type=client_credentials".getBytes());
			Assert.assertEquals(service + r.body, 200, r.status);
			@SuppressWarnings("unchecked")
			Map<String, String> token = new Gson().fromJson(r.body, Map.class);
			Assert.assertEquals("IHE-JWT", token.get("token_type"));
			String jwt = token.get("access_token");
			// The token is URL-encoded because it travels as a form field.
			Reply i = post(service + "/introspect", "application/x-www-form-urlencoded", null,
					("token=" + URLEncoder.encode(jwt, "UTF-8")).getBytes());
			Assert.assertEquals(service + i.body, 200, i.status);
			Assert.assertEquals("{\"active\":true}", i.body.trim());
			// a token changed after signing is not active
			String forged = jwt.substring(0, jwt.length() - 4) + (jwt.endsWith("AAAA") ? "BBBB" : "AAAA");
			Reply f = post(service + "/introspect", "application/x-www-form-urlencoded", null, ("token=" + forged).getBytes());
			// Any status other than 200 counts as a refused token.
			Assert.assertNotEquals(200, f.status);
			// a wrong password gets no token
			String wrong = "Basic " + Base64.getEncoder().encodeToString("doctor:b".getBytes(StandardCharsets.UTF_8));
			// Same user with password "b"; the request must fail and the body must hold no
			// access_token.
			Reply w = post(service + "/token", "application/x-www-form-urlencoded", wrong, "grant_type=client_credentials".getBytes());
			Assert.assertNotEquals(200, w.status);
			Assert.assertFalse(w.body.contains("access_token"));
		}
	}

	@Test
	public void tokensCarryOnlyTheOrganizationAndRoleTheUserHolds() throws Exception {
		// doctor holds the role doctor in spirit, not Central Hospital and not nurse
		for (String[] sts : new String[][] {{"/eputsts", "urn:eput:2019:claims:requested-"}, {"/lhciests", "urn:lhcie:2017:claims:requested-"},
				{"/lprests", "urn:lpres:2019:claims:requested-"}}) {
			// For each STS and its claim prefix, doctor asks for three role and organization
			// pairs. Only doctor at spirit is expected to succeed with 200; doctor at Central
			// Hospital and nurse at spirit are expected to fail with 500.
			for (String[] asked : new String[][] {{"doctor", "spirit"}, {"doctor", "Central Hospital"}, {"nurse", "spirit"}}) {
				Document doc = claimsRst(sts[1], asked[0], asked[1]);
				new SoapSecurity().addUsernameTokenDigest(doc, "doctor", "a");
				Reply r = soap(sts[0], doc);
				Assert.assertEquals(sts[0] + asked[0] + asked[1] + r.body, asked[0].equals("doctor") && asked[1].equals("spirit") ? 200 : 500, r.status);
			}
		}
		// The JWT endpoints take an Authorization value of the service's scheme name, a space, and
		// base64 of a JSON login with user, password, purpose of use and subject role.
		for (String[] jwt : new String[][] {{"/eput", "EPUT-JWT"}, {"/lhcie", "LHCIE-JWT"}, {"/lpres", "LPRES-JWT"}}) {
			for (String role : new String[] {"doctor", "nurse"}) {
				String json = "{\"user\": \"doctor\", \"pass\": \"a\", \"PurposeOfUse\": \"TREATMENT\", \"SubjectRole\": \"" + role + "\"}";
				Reply r = post(jwt[0] + "/token", "application/x-www-form-urlencoded", jwt[1] + " " + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)),
						"grant_type=client_credentials".getBytes());
				// Here a role the user does not hold is expected to get 400, not 500 as at the STS
				// endpoints.
				Assert.assertEquals(jwt[0] + role + r.body, role.equals("doctor") ? 200 : 400, r.status);
			}
		}
	}

	@Test
	public void jwtFormPostWithCharsetIsAccepted() throws Exception {
		// The content type carries a charset parameter; both the token and the introspection
		// endpoints must accept it.
		String form = "application/x-www-form-urlencoded; charset=UTF-8";
		for (String service : new String[] {"/lhcie", "/lpres", "/eput"}) {
			String basic = "Basic " + Base64.getEncoder().encodeToString("doctor:a".getBytes(StandardCharsets.UTF_8));
			Reply r = post(service + "/token", form, basic, "grant_type=client_credentials".getBytes());
			Assert.assertEquals(service + r.body, 200, r.status);
			String jwt = (String) new Gson().fromJson(r.body, Map.class).get("access_token");
			Reply i = post(service + "/introspect", form, null, ("token=" + URLEncoder.encode(jwt, "UTF-8")).getBytes());
			// The status is not checked on its own; a refused introspection fails here because its
			// body differs.
			Assert.assertEquals(service + i.body, "{\"active\":true}", i.body.trim());
		}
	}

	/**
	 * POLICY_ID is shared by policy, the policy queries and the checks on the stored policy.
	 */
	private static final String POLICY_ID = "urn:spirit:test:policy:doctors-read";

	/** The role may read; anything else is denied. */
	private static Element policy(String role) throws Exception {
		// The rule-combining algorithm is first-applicable. The first rule permits when the
		// subject role equals the given role and the action is "read". The second rule has no
		// target and so denies every other request. Tracing role doctor: doctor with read gives
		// Permit, nurse with read falls to the second rule and gives Deny.
		String p = "<Policy xmlns=\"" + XACML + "\" PolicyId=\"" + POLICY_ID + "\" "
				+ "RuleCombiningAlgId=\"urn:oasis:names:tc:xacml:1.0:rule-combining-algorithm:first-applicable\"><Target/>"
				+ "<Rule RuleId=\"doctors-read\" Effect=\"Permit\"><Target><Subjects><Subject>"
				+ "<SubjectMatch MatchId=\"urn:oasis:names:tc:xacml:1.0:function:string-equal\">"
				+ "<AttributeValue DataType=\"http://www.w3.org/2001/XMLSchema#string\">" + role + "</AttributeValue>"
				+ "<SubjectAttributeDesignator AttributeId=\"urn:oasis:names:tc:xacml:2.0:subject:role\" DataType=\"http://www.w3.org/2001/XMLSchema#string\"/>"
				+ "</SubjectMatch></Subject></Subjects><Actions><Action>"
				+ "<ActionMatch MatchId=\"urn:oasis:names:tc:xacml:1.0:function:string-equal\">"
				+ "<AttributeValue DataType=\"http://www.w3.org/2001/XMLSchema#string\">read</AttributeValue>"
				+ "<ActionAttributeDesignator AttributeId=\"urn:oasis:names:tc:xacml:1.0:action:action-id\" DataType=\"http://www.w3.org/2001/XMLSchema#string\"/>"
				+ "</ActionMatch></Action></Actions></Target></Rule>"
				+ "<Rule RuleId=\"deny-others\" Effect=\"Deny\"/></Policy>";
		return new XmlReader().read(p).getDocumentElement();
	}

	/**
	 * Builds an XACML 2.0 context request with the given subject role, the fixed resource "record"
	 * and the given action.
	 */
	private static Element request(String role, String action) throws Exception {
		String s = "http://www.w3.org/2001/XMLSchema#string";
		String r = "<Request xmlns=\"" + CTX + "\"><Subject>"
				+ "<Attribute AttributeId=\"urn:oasis:names:tc:xacml:2.0:subject:role\" DataType=\"" + s + "\"><AttributeValue>" + role + "</AttributeValue></Attribute>"
				+ "</Subject><Resource><Attribute AttributeId=\"urn:oasis:names:tc:xacml:1.0:resource:resource-id\" DataType=\"" + s + "\"><AttributeValue>record</AttributeValue></Attribute></Resource>"
				+ "<Action><Attribute AttributeId=\"urn:oasis:names:tc:xacml:1.0:action:action-id\" DataType=\"" + s + "\"><AttributeValue>" + action + "</AttributeValue></Attribute></Action>"
				+ "<Environment/></Request>";
		return new XmlReader().read(r).getDocumentElement();
	}

	private static Reply changePolicy(Element identity, String tokenType, String role) throws Exception {
		// Wraps the policy in an assertion signed with the client key, with the client as issuer
		// and the policy repository as audience.
		Element policyAssertion = new XACMLPolicyStatement(null).createSignedXACMLPolicyAssertion(new Element[] {policy(role)}, clientCert, clientKey,
				"urn:spirit:test:client", "http://localhost:8081/CyvoVel/policyrepository", 10);
		// The token type picks the repository operation: the value is "urn:epsos:acs:acs:2010:"
		// followed by submitpolicy, updatepolicy or discardpolicy.
		Document doc = new XmlReader().read(envelope(WST + "/RST/Issue", "<wst:RequestSecurityToken xmlns:wst=\"" + WST + "\">"
				+ "<wst:RequestType>" + WST + "/Issue</wst:RequestType>"
				+ "<wst:TokenType>urn:epsos:acs:acs:2010:" + tokenType + "</wst:TokenType></wst:RequestSecurityToken>"));
		Element rst = (Element) doc.getElementsByTagNameNS(WST, "RequestSecurityToken").item(0);
		// The policy assertion goes into the request body after TokenType; importNode is needed
		// because it was built in another document.
		rst.appendChild(doc.importNode(policyAssertion, true));
		// The caller's identity assertion goes into the SOAP security header.
		new SoapSecurity().addSamlToken(doc, (Assertion) SAML2Utils.fromElement(identity));
		return soap("/policyrepository", doc);
	}

	@SuppressWarnings("unchecked")
	private static <T> T build(javax.xml.namespace.QName element, javax.xml.namespace.QName type) {
		return (T) Configuration.getBuilderFactory().getBuilder(type).buildObject(element, type);
	}

	/**
	 * Signs the object with the client key and certificate, with key info taken from that
	 * certificate, and returns it as a signed DOM element.
	 */
	private static Element sign(org.opensaml.xml.signature.SignableXMLObject o) throws Exception {
		DefaultSAMLSigner signer = new DefaultSAMLSigner(null);
		return signer.signAndConvert(o, signer.generateSignature(signer.generateKeyInfo(clientCert), clientCert, clientKey));
	}

	private static Element queryPolicy(String policyId) throws Exception {
		// A signed XACML 2.0 policy query that asks for one policy id.
		XACMLPolicyQueryType q = build(XACMLPolicyQueryType.DEFAULT_ELEMENT_NAME_XACML20, XACMLPolicyQueryType.TYPE_NAME_XACML20);
		q.setID("_" + UUID.randomUUID());
		q.setVersion(SAMLVersion.VERSION_20);
		q.setIssueInstant(new DateTime());
		q.setIssuer(TokenFactory.issuer("urn:spirit:idp", null));
		IdReferenceType ref = (IdReferenceType) Configuration.getBuilderFactory().getBuilder(IdReferenceType.POLICY_ID_REFERENCE_ELEMENT_NAME)
				.buildObject(IdReferenceType.POLICY_ID_REFERENCE_ELEMENT_NAME);
		ref.setValue(policyId);
		q.getPolicyIdReferences().add(ref);
		// The envelope starts with an empty body, and the signed query is then imported into it,
		// since sign returns an element of another document.
		Document doc = new XmlReader().read(envelope("http://www.oasis-open.org/committees/security", ""));
		Element body = (Element) doc.getElementsByTagNameNS(SOAP12, "Body").item(0);
		body.appendChild(doc.importNode(sign(q), true));
		Reply r = soap("/policyrepository", doc);
		Assert.assertEquals(r.body, 200, r.status);
		NodeList nl = new XmlReader().read(r.body).getElementsByTagNameNS(XACML, "Policy");
		// Returns the first XACML Policy in the reply, or null when the repository returned none.
		return nl.getLength() == 0 ? null : (Element) nl.item(0);
	}

	/**
	 * Sends a signed decision query with a request for the role and action, plus the policy when
	 * one is given, and returns the text of the single Decision element.
	 */
	private static String decide(Element policy, String role, String action) throws Exception {
		XACMLAuthzDecisionQueryType q = build(XACMLAuthzDecisionQueryType.DEFAULT_ELEMENT_NAME_XACML20, XACMLAuthzDecisionQueryType.TYPE_NAME_XACML20);
		q.setID("_" + UUID.randomUUID());
		q.setVersion(SAMLVersion.VERSION_20);
		q.setIssueInstant(new DateTime());
		q.setIssuer(TokenFactory.issuer("urn:spirit:test:client", null));
		q.setDestination("http://localhost:8081/CyvoVel/pdp");
		q.setRequest((RequestType) SAML2Utils.fromElement(request(role, action)));
		if (policy != null) {
			// The policy is parsed again into a new document so that it becomes a document element
			// before unmarshalling.
			q.getPolicies().add((PolicyType) SAML2Utils.fromElement(new XmlReader().read(policy).getDocumentElement()));
		}
		Document doc = new XmlReader().read(envelope("urn:oasis:names:tc:xacml:2.0:profile:saml2.0:v2:schema:protocol", ""));
		Element body = (Element) doc.getElementsByTagNameNS(SOAP12, "Body").item(0);
		body.appendChild(doc.importNode(sign(q), true));
		Reply r = soap("/pdp", doc);
		Assert.assertEquals(r.body, 200, r.status);
		Document answer = new XmlReader().read(r.body);
		// the signed Response verifies with the issuer's certificate
		Element signed = (Element) answer.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:protocol", "Response").item(0);
		org.opensaml.saml2.core.Response res = (org.opensaml.saml2.core.Response) SAML2Utils.fromElement(signed);
		// SignatureValidator throws when the response's signature does not verify with the
		// issuer's credential, which fails the test.
		new org.opensaml.xml.signature.SignatureValidator(DefaultSAMLSigner.credential(issuerCert())).validate(res.getSignature());
		NodeList nl = answer.getElementsByTagNameNS(CTX, "Decision");
		// Exactly one Decision is expected in the reply.
		Assert.assertEquals(r.body, 1, nl.getLength());
		return nl.item(0).getTextContent().trim();
	}

	@Test
	public void submittedPolicyIsReturnedAndDecides() throws Exception {
		// admin's assertion is the identity that authorizes every policy change below.
		Element identity = assertionOf(requestToken("admin", "a"));
		Reply s = changePolicy(identity, "submitpolicy", "doctor");
		Assert.assertEquals(s.body, 200, s.status);
		Assert.assertTrue(s.body, s.body.contains("urn:epsos:status:Success"));

		Element stored = queryPolicy(POLICY_ID);
		Assert.assertNotNull("the submitted policy is returned", stored);
		Assert.assertEquals(POLICY_ID, stored.getAttribute("PolicyId"));
		// queryPolicy returns null when the reply holds no Policy.
		Assert.assertNull("an unknown id returns no policy", queryPolicy("urn:spirit:test:policy:unknown"));

		// Traced through policy: doctor with read matches the first rule and gives Permit. nurse
		// with read, and doctor with write, each fail its target and fall to the Deny rule.
		Assert.assertEquals("Permit", decide(stored, "doctor", "read"));
		Assert.assertEquals("Deny", decide(stored, "nurse", "read"));
		Assert.assertEquals("Deny", decide(stored, "doctor", "write"));
		// a query with no policy is decided by the default policy, which has no rule
		Assert.assertEquals("NotApplicable", decide(null, "doctor", "read"));

		// an update replaces the stored policy, a discard removes it
		Assert.assertTrue(changePolicy(identity, "updatepolicy", "nurse").body.contains("urn:epsos:status:Success"));
		// After the update the stored policy names nurse, so the same trace now permits nurse and
		// denies doctor.
		Element updated = queryPolicy(POLICY_ID);
		Assert.assertEquals("Permit", decide(updated, "nurse", "read"));
		Assert.assertEquals("Deny", decide(updated, "doctor", "read"));
		Assert.assertTrue(changePolicy(identity, "discardpolicy", "nurse").body.contains("urn:epsos:status:Success"));
		// After the discard, the query for the id returns no policy.
		Assert.assertNull(queryPolicy(POLICY_ID));
		// discarding what is not stored is denied
		Assert.assertTrue(changePolicy(identity, "discardpolicy", "nurse").body.contains("urn:epsos:status:Deny"));
	}
	/**
	 * Sends a Validate request with the assertion inside ValidateTarget and returns the text of
	 * the first WS-Trust Code element in the reply.
	 */
	private static String validate(Element assertion) throws Exception {
		Document doc = new XmlReader().read(envelope(WST + "/RST/Validate", "<wst:RequestSecurityToken xmlns:wst=\"" + WST + "\">"
				+ "<wst:RequestType>" + WST + "/Validate</wst:RequestType>"
				+ "<wst:TokenType>urn:oasis:names:tc:SAML:2.0:assertion</wst:TokenType><wst:ValidateTarget/></wst:RequestSecurityToken>"));
		doc.getElementsByTagNameNS(WST, "ValidateTarget").item(0).appendChild(doc.importNode(assertion, true));
		Reply r = soap("/validator", doc);
		Assert.assertEquals(r.body, 200, r.status);
		return new XmlReader().read(r.body).getElementsByTagNameNS(WST, "Code").item(0).getTextContent().trim();
	}

	@Test
	public void validatorTellsIssuedFromAlteredAssertion() throws Exception {
		Element a = assertionOf(requestToken("admin", "a"));
		Assert.assertEquals(WST + "/status/valid", validate(a));
		a.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "NameID").item(0).setTextContent("doctor");
		// The NameID is changed after signing, so the signature no longer covers the content and
		// the validator reports invalid.
		Assert.assertEquals(WST + "/status/invalid", validate(a));
	}

	@Test
	public void auditQueryReturnsTheStoredAuditsOfTheUser() throws Exception {
		// The stored audit message contains no single quote, so it fits unchanged into the SQL
		// string literal below.
		String xml = "<AuditMessage><EventIdentification EventActionCode=\"R\" EventOutcomeIndicator=\"0\"/></AuditMessage>";
		com.melvitro.dto.base.DtoGroupUtil.init(new com.melvitro.dto.creator.DtoCreatorFacLOG());
		com.melvitro.dto.base.connect.DtoConnect c = new com.melvitro.dto.base.connect.DtoConnect();
		// The connection helper is set up and opened before the inserts and removed in finally,
		// even when an insert fails.
		c.create(1);
		try (java.sql.Statement st = c.getConnection().createStatement()) {
			// Both rows share atid 4711, which links the participant admin, marked as requestor,
			// to the audit entry. The event time is the database's current time, so it falls
			// inside the window of one hour on either side that the queries use.
			st.executeUpdate("INSERT INTO audittrail (atid, eventid, eventaction, eventtime, xml) VALUES (4711, '110106', 'R', CURRENT_TIMESTAMP, '" + xml + "')");
			st.executeUpdate("INSERT INTO auditparticipant (userid, requestor, atid) VALUES ('admin', 1, 4711)");
		} finally {
			c.remove();
		}
		DateTime now = new DateTime();
		// admin must get exactly the stored entry as text, and doctor, who takes no part in it,
		// must get none.
		for (String user : new String[] {"admin", "doctor"}) {
			String q = "<q:FindAuditEvents xmlns:q=\"http://services.nhin.com/AuditLogQuery\"><q:userId>" + user + "</q:userId>"
					+ "<q:beginDateTime>" + now.minusHours(1) + "</q:beginDateTime><q:endDateTime>" + now.plusHours(1) + "</q:endDateTime></q:FindAuditEvents>";
			Reply r = soap("/auditquery", new XmlReader().read(envelope("http://services.nhin.com/AuditLogQuery/findAuditEventsRequest", q)));
			Assert.assertEquals(r.body, 200, r.status);
			NodeList found = new XmlReader().read(r.body).getElementsByTagNameNS("http://services.nhin.com/AuditLogQuery", "FindAuditEventsReturn");
			if (user.equals("admin")) {
				Assert.assertEquals(r.body, 1, found.getLength());
				Assert.assertEquals(xml, found.item(0).getTextContent());
			} else {
				Assert.assertEquals(r.body, 0, found.getLength());
			}
		}
		// whitespace before the query, as in formatted XML, gets the same answer
		String q = "\n  <q:FindAuditEvents xmlns:q=\"http://services.nhin.com/AuditLogQuery\"><q:userId>admin</q:userId>"
				+ "<q:beginDateTime>" + now.minusHours(1) + "</q:beginDateTime><q:endDateTime>" + now.plusHours(1) + "</q:endDateTime></q:FindAuditEvents>";
		Reply r = soap("/auditquery", new XmlReader().read(envelope("http://services.nhin.com/AuditLogQuery/findAuditEventsRequest", q)));
		Assert.assertEquals(r.body, 1, new XmlReader().read(r.body).getElementsByTagNameNS("http://services.nhin.com/AuditLogQuery", "FindAuditEventsReturn").getLength());
		// without an end date the search has no upper bound
		q = q.replaceAll("<q:endDateTime>.*</q:endDateTime>", "");
		r = soap("/auditquery", new XmlReader().read(envelope("http://services.nhin.com/AuditLogQuery/findAuditEventsRequest", q)));
		Assert.assertEquals(r.body, 1, new XmlReader().read(r.body).getElementsByTagNameNS("http://services.nhin.com/AuditLogQuery", "FindAuditEventsReturn").getLength());
		// when the query must carry an assertion, only one the issuer signed as it stands is taken
		java.lang.reflect.Field f = ServerXUAConfiguration.class.getDeclaredField("p");
		f.setAccessible(true);
		java.util.Properties settings = (java.util.Properties) f.get(ServerXUAConfiguration.getInstance());
		settings.setProperty("requestingAssertionAuditQuery", "true");
		try {
			Element a = assertionOf(requestToken("admin", "a"));
			// The same element a is used in both rounds. The first round sends it as issued and
			// expects one result without a fault; the second changes its NameID and expects no
			// results and a fault.
			for (boolean altered : new boolean[] {false, true}) {
				if (altered) {
					a.getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "NameID").item(0).setTextContent("doctor");
				}
				Document doc = new XmlReader().read(envelope("http://services.nhin.com/AuditLogQuery/findAuditEventsRequest", q));
				new SoapSecurity().addSamlToken(doc, (Assertion) SAML2Utils.fromElement(a));
				r = soap("/auditquery", doc);
				Assert.assertEquals(r.body, altered ? 0 : 1, new XmlReader().read(r.body).getElementsByTagNameNS("http://services.nhin.com/AuditLogQuery", "FindAuditEventsReturn").getLength());
				Assert.assertEquals(r.body, altered, r.body.contains("Fault"));
			}
		} finally {
			settings.remove("requestingAssertionAuditQuery");
		}
	}

	@Test
	public void metadataIsSignedByTheIssuer() throws Exception {
		// A plain GET; the metadata must be served with status 200.
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/metadata").openConnection();
		Assert.assertEquals(200, c.getResponseCode());
		Element md = new XmlReader().read(c.getInputStream()).getDocumentElement();
		Assert.assertEquals("EntityDescriptor", md.getLocalName());
		org.opensaml.saml2.metadata.EntityDescriptor ed = (org.opensaml.saml2.metadata.EntityDescriptor) SAML2Utils.fromElement(md);
		// The metadata's signature must verify with the issuer certificate.
		new org.opensaml.xml.signature.SignatureValidator(DefaultSAMLSigner.credential(issuerCert())).validate(ed.getSignature());
		// The first single sign-on service of the SAML 2.0 identity provider descriptor must be
		// the server's sso path.
		Assert.assertEquals("http://localhost:8081/CyvoVel/sso", ed.getIDPSSODescriptor("urn:oasis:names:tc:SAML:2.0:protocol").getSingleSignOnServices().get(0).getLocation());
	}
	@Test
	public void reloadRereadsTheSettings() throws Exception {
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		java.lang.reflect.Field f = ServerXUAConfiguration.class.getDeclaredField("p");
		f.setAccessible(true);
		((java.util.Properties) f.get(conf)).setProperty("assertion_layout", "changed");
		// Because the test reads the same singleton that the reload changes, the servers must run
		// in this JVM.
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/reload").openConnection();
		Assert.assertEquals(200, c.getResponseCode());
		// "XUA++" is the value the reload is expected to read back from the stored settings.
		Assert.assertEquals("XUA++", conf.getAssertion_layout());
	}
}
