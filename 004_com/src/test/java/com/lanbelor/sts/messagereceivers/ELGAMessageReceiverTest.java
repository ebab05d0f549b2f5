/*
 * Exercises the ELGA token service by building a WS-Trust Issue request from a Velocity template
 * and signing its body with a key from a test keystore. The request goes either straight to
 * ELGAMessageReceiver.soap12Request with mocked servlet objects or over HTTP to a local endpoint.
 * Returned messages are unmarshalled with JAXB and must hold one response with a SAML 2.0 token
 * type and an assertion for the expected subject and organization. Two tests time repeated calls
 * and print the milliseconds for each call.
 */
package com.lanbelor.sts.messagereceivers;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.security.soap.SignatureResult;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.SoapSecurityException;
import com.lanbelor.sts.ELGAMessageReceiver;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseCollectionType;
import com.lanbelor.wstrust13.RequestSecurityTokenResponseType;
import com.lanbelor.wstrust13.RequestedSecurityTokenType;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.VelocityEngine;
import org.jmock.Expectations;
import org.jmock.integration.junit4.JUnitRuleMockery;
import org.jmock.lib.concurrent.Blitzer;
import org.jmock.lib.concurrent.Synchroniser;
import org.joda.time.DateTime;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.opensaml.saml2.core.Assertion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ELGAMessageReceiverTest {

	/**
	 * Serves as the mockery's threading policy, so the mocks can be called from more than one
	 * thread.
	 */
	private Synchroniser synchroniser = new Synchroniser();

	@BeforeClass
	public static void setup() {
		// Runs once before all tests: the root logger is set to DEBUG and writes to the console,
		// and %X{cid} in the pattern prints the MDC value stored under cid.
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(Level.DEBUG);

		rootLogger.addAppender(new ConsoleAppender(new PatternLayout("%r [%t] %p %c [%X{cid}] - %m%n")));
	}

	@Rule
	public JUnitRuleMockery context = new JUnitRuleMockery() {
		{
			setThreadingPolicy(synchroniser);
		}
	};
	private final Blitzer blitzer = new Blitzer(25000);

	@Test
	public void testRST() throws Exception {
		try {
			// create a new soapmessage
			DateTime now = new DateTime();
			// Two-minute window handed to the template as created and expires; a now of 10:00:00
			// gives an expires of 10:02:00.
			DateTime later = now.plusMinutes(2);
			String purposeOfUse = "TREATMENT";

			// should contain some fake values
			SOAPMessage rst = createSampleRST(now, later, purposeOfUse, "test/testData/adk_rst_unsigned.xml");

			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);
			context.checking(new Expectations() {
				{
					// allowing lets getRemoteHost be called any number of times, zero included,
					// each call returning localhost; jMock fails the test on any other call to
					// these mocks.
					allowing(servletRequest).getRemoteHost();
					will(returnValue(new String("localhost")));
				}
			});
			ELGAMessageReceiver receiver = new ELGAMessageReceiver();
			// init runs before soap12Request; the mocked config has no expectations, so jMock
			// would reject any call init makes on it.
			receiver.init(servletConfig);
			// The third argument is the WS-Trust 1.3 Issue action URI; the message is handed over
			// directly, with no HTTP transport.
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			validateReturnedMessage(returnedMessage);

		} catch (Throwable e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	/**
	 * The second template goes through the same flow; the test passes only if an Exception
	 * escapes, and the catch below turns every Throwable into an Exception.
	 */
	@Test(expected = Exception.class)
	public void testRSTInvalidClaim() throws Exception {
		try {
			// create a new soapmessage
			DateTime now = new DateTime();
			DateTime later = now.plusMinutes(2);
			String purposeOfUse = "TREATMENT";
			// should contain some fake values
			SOAPMessage rst = createSampleRST(now, later, purposeOfUse, "test/testData/adk_rst_unsigned2.xml");

			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);
			context.checking(new Expectations() {
				{
					allowing(servletRequest).getRemoteHost();
					will(returnValue(new String("localhost")));
				}
			});
			ELGAMessageReceiver receiver = new ELGAMessageReceiver();
			receiver.init(servletConfig);
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			validateReturnedMessage(returnedMessage);

		} catch (Throwable e) {
			e.printStackTrace();
			throw new Exception(e);
		}

	}

	@Test
	public void testObtainATokenFromTheLiveIdP() throws Exception {

		// create a new soapmessage
		DateTime now = new DateTime();
		DateTime later = now.plusMinutes(2);
		String purposeOfUse = "TREATMENT";
		// should contain some fake values
		SOAPMessage rst = createSampleRST(now, later, purposeOfUse, "test/testData/adk_rst_unsigned.xml");

		// Each of the 100 rounds opens a new SOAPConnection to the local endpoint, sends the same
		// signed request, discards the reply and prints the round trip in milliseconds, so a
		// server must be listening there.
		for (int i = 0; i < 100; i++) {

			long start = System.currentTimeMillis();

			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			SOAPConnection soapConnection = soapConnectionFactory.createConnection();
			String url = "http://localhost:8081/CyvoVel/elgasts";
			soapConnection.call(rst, url);
			soapConnection.close();
			long stop = System.currentTimeMillis();
			long duration = stop - start;
			System.out.println(duration);
		}

	}

	@Test
	public void testRSTMultipleTimes() throws Exception {
		try {

			// create a new soapmessage
			DateTime now = new DateTime();
			DateTime later = now.plusMinutes(2);
			String purposeOfUse = "TREATMENT";
			// should contain some fake values
			SOAPMessage rst = createSampleRST(now, later, purposeOfUse, "test/testData/adk_rst_unsigned.xml");

			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);
			context.checking(new Expectations() {
				{
					allowing(servletRequest).getRemoteHost();
					will(returnValue(new String("localhost")));
				}
			});
			ELGAMessageReceiver receiver = new ELGAMessageReceiver();
			receiver.init(servletConfig);
			// This first call stays outside the timed loop.
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			long mean = 0;
			for (int i = 0; i < 1000; i++) {

				long start = System.currentTimeMillis();

				returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
				long end = System.currentTimeMillis();

				long total = end - start;
				// Rounds 0 and 1 are printed but left out of the sum, so only rounds 2 to 999 are
				// added, 998 in all, which is the divisor below.
				if (i > 1) {
					mean += total;
				}
				System.out.println(total);
			}
			// Integer division: a sum of 4990 ms prints 5.
			System.out.println("Average time is " + mean / 998);
			// Only the response from the last round is validated.
			validateReturnedMessage(returnedMessage);

		} catch (Throwable e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	@Test
	public void testReplayAttack() {
		Assert.fail("Not yet implemneted");
	}

	@Test
	public void testWrongSoapMessage() {
		Assert.fail("Not yet implemneted");
		// TODO: please check what happens with a non-soap document
	}

	@Test
	public void testBrokenSignatureAndCheckWSSecurityError() {
		Assert.fail("Not yet implemneted");
		// TODO: please implement
	}

	/**
	 * Fails with AssertionError on a broken assertion, or with IllegalArgumentException when the
	 * token type or the requested token is absent.
	 */
	private void validateReturnedMessage(SOAPMessage returnedMessage) throws Exception {

		Assert.assertNotNull(returnedMessage);

		SOAPBody body = returnedMessage.getSOAPBody();
		Assert.assertNotNull(body);

		NodeList nl = body.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityTokenResponseCollection");

		// Takes the first RequestSecurityTokenResponseCollection in the body; when there is none,
		// item(0) returns null.
		Element rstrcEl = (Element) nl.item(0);
		// The context is built from the com.lanbelor.wstrust13 package, and unmarshalling with an
		// explicit class binds the element to that type.
		JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
		Unmarshaller unm = jctx.createUnmarshaller();
		JAXBElement<RequestSecurityTokenResponseCollectionType> rstrcJaxb = unm.unmarshal(rstrcEl, RequestSecurityTokenResponseCollectionType.class);
		RequestSecurityTokenResponseCollectionType rstrc = rstrcJaxb.getValue();
		Assert.assertNotNull(rstrc);

		// there is only one RSTR in the collection
		Assert.assertEquals(1, rstrc.getRequestSecurityTokenResponse().size());

		RequestSecurityTokenResponseType rstr = rstrc.getRequestSecurityTokenResponse().get(0);
		Assert.assertNotNull(rstr);

		// check whether we got something as a token
		Assert.assertTrue(!rstr.getAny().isEmpty());

		// The response's children arrive as JAXBElements in the any list; each is matched by its
		// QName, and elements of other names are skipped.
		List<Object> listRstrAttributes = rstr.getAny();

		Iterator<Object> iterator = listRstrAttributes.iterator();

		boolean ttypeFound = false;
		boolean rstdFound = false;

		while (iterator.hasNext()) {
			Object o = iterator.next();
			JAXBElement<?> jbe = (JAXBElement<?>) o;

			if (jbe.getName().equals(WSTrustConstants.TOKEN_TYPE_QNAME)) {
				String ttypevalue = (String) jbe.getValue();
				// The token type counts only when it is exactly the SAML 2.0 URI of the OASIS SAML
				// token profile.
				if (ttypevalue.equals("http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0")) {
					ttypeFound = true;
				}
			} else if (jbe.getName().equals(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestedSecurityToken"))) {
				RequestedSecurityTokenType rstd = (RequestedSecurityTokenType) jbe.getValue();
				rstdFound = true;
				// The token's content must be a DOM Element holding a SAML assertion; SAML2Utils
				// converts it before the subject name and the organization are compared.
				Object samlTentative = rstd.getAny();
				Assert.assertNotNull(samlTentative);
				Assertion a = (Assertion) SAML2Utils.fromElement((Element) samlTentative);
				Assert.assertEquals("Dr PCS Testuser", a.getSubject().getNameID().getValue());
				Assert.assertEquals("server1", SAML2Utils.getOrganization(a));

				// The validity bounds are printed, not asserted.
				DateTime notBefore = a.getConditions().getNotBefore();

				DateTime notOnOrAfter = a.getConditions().getNotOnOrAfter();

				System.out.println(notBefore);
				System.out.println(notOnOrAfter);

			}
		}
		// Both flags must be set, so a response lacking either element fails here even if every
		// assertion above passed.
		if (!ttypeFound) {
			throw new IllegalArgumentException("No token type found");
		}
		if (!rstdFound) {
			throw new IllegalArgumentException("No requestedsecuritytoken type found");
		}
	}

	/**
	 * Renders the template with created, expires and pou, parses the result, signs the body with
	 * the server1 key and certificate from the test keystore, and verifies the signature at once
	 * before returning the document as a SOAPMessage.
	 */
	private final SOAPMessage createSampleRST(DateTime now, DateTime later, String pou, String file) throws SAXException, IOException, ParserConfigurationException, SoapSecurityException,
			KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, SOAPException {

		// build some velocity context
		Velocity.init();
		VelocityContext vecontext = new VelocityContext();
		VelocityEngine ve = new VelocityEngine();
		ve.init();
		vecontext.put("created", now);
		vecontext.put("expires", later);
		vecontext.put("pou", pou);

		// The engine's default resource loader resolves the path, and the template is read as
		// UTF-8.
		Template te = ve.getTemplate(file, "UTF-8");
		StringWriter sw = new StringWriter();
		te.merge(vecontext, sw);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace-aware parsing keeps element namespaces, which namespace-based lookups such as
		// getElementsByTagNameNS rely on.
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new ByteArrayInputStream(sw.toString().getBytes()));

		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream ksIn = new FileInputStream(new File("test/testData/s1.keystore"));
		// The stream is closed in finally, so a failed load does not leave the file open.
		try {
			ks.load(ksIn, "spirit".toCharArray());
		} finally {
			ksIn.close();
		}
		RSAPrivateKey key = (RSAPrivateKey) ks.getKey("server1", "spirit".toCharArray());
		X509Certificate cert = (X509Certificate) ks.getCertificate("server1");

		// signature enveloped
		SoapSecurity security = new SoapSecurity();
		Document signedEnvelope = security.signBody(doc, cert, key);
		// The signed envelope is written to standard output.
		new XmlSerializer().serialize(signedEnvelope, System.out);

		// Verification uses the same certificate straight after signing; the result list must be
		// non-empty, and each signer's principal is printed.
		security.verifySecurityHeader(signedEnvelope, cert);
		List<SignatureResult> results = security.getSignatureResult();
		Assert.assertNotNull(results);
		Assert.assertTrue(!results.isEmpty());
		Iterator<SignatureResult> it = results.iterator();
		while (it.hasNext()) {
			System.out.println(it.next().getPrincipal());
		}
		return SoapSecurity.toSoap(doc);

	}

}
