/*
 * Drives a token-issuing SOAP 1.2 receiver end to end. A request is filled in from a Velocity
 * template with creation and expiry times and a purpose-of-use value, parsed into a
 * namespace-aware DOM and passed through SoapSecurity. It is then turned into a SOAPMessage and
 * given to the receiver together with jMock servlet objects. The reply body is unmarshalled with
 * JAXB and must hold one token response with the SAML 2.0 token type and a SAML assertion for the
 * expected subject and organization. One further test posts the same kind of request over HTTP to
 * a running endpoint a hundred times and prints each round-trip time.
 */
package com.lanbelor.sts.messagereceivers;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.SoapSecurityException;
import com.lanbelor.sts.LHCIEMessageReceiver;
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
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPConstants;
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

public class LHCIEMessageReceiverTest {

	/**
	 * Used below as the mockery's threading policy, which lets the mocks be invoked from threads
	 * other than the test thread without jMock rejecting the call.
	 */
	private Synchroniser synchroniser = new Synchroniser();

	/**
	 * Runs once before any test in the class. The pattern prints elapsed milliseconds, thread,
	 * level, logger and the "cid" MDC value, which stays blank when nothing has put it.
	 */
	@BeforeClass
	public static void setup() {
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(Level.DEBUG);
		rootLogger.addAppender(new ConsoleAppender(new PatternLayout("%r [%t] %p %c [%X{cid}] - %m%n")));
	}

	/**
	 * As a JUnit rule the mockery checks after each test that every expectation was met. The
	 * instance initializer sets the threading policy at construction, before any mock is created
	 * from it.
	 */
	@Rule
	public JUnitRuleMockery context = new JUnitRuleMockery() {
		{
			this.setThreadingPolicy(LHCIEMessageReceiverTest.this.synchroniser);
		}
	};

	@Test
	public void testRST() throws Exception {

		// Every Throwable, assertion errors included, is printed and rethrown wrapped in
		// Exception, so JUnit reports any problem here as an error rather than an assertion
		// failure.
		try {

			// Create and Expires dates
			DateTime now = new DateTime();
			// Two-minute window, e.g. a run at 10:00:00 puts created 10:00:00 and expires 10:02:00
			// into the template.
			DateTime later = now.plusMinutes(2);

			String purposeOfUse = "TREATMENT";
			
			// The template path is relative to the working directory the tests run from.
			SOAPMessage rst = this.createSampleRST(now, later, purposeOfUse, "test/testData/lhcie_rst_unsigned.xml");
	
			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);
	
			// Only getRemoteHost is allowed, any number of times, returning "localhost". The
			// config mock has no expectations at all, so any call init makes on it counts as an
			// unexpected invocation and fails the test.
			this.context.checking(new Expectations() {
				{
					allowing(servletRequest).getRemoteHost();will(returnValue(new String("localhost")));
				}
			});
	
			// init must come before soap12Request; the third argument is the WS-Trust Issue action
			// URI the receiver is asked to handle.
			LHCIEMessageReceiver receiver = new LHCIEMessageReceiver();
			receiver.init(servletConfig);
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest,
					"http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			
			this.validateReturnedMessage(returnedMessage);
		} catch (Throwable e){
			e.printStackTrace();
			throw new Exception(e);
		}

	}

	@Test
	public void testRSTWithAnInvalidXMLSnippet() throws Exception {

		try {

			// Create and Expires dates
			DateTime now = new DateTime();
			DateTime later = now.plusMinutes(2);
			
			String purposeOfUse = "TREATMENT";
			
			// This request skips the template and the security step: the file is read as-is as a
			// SOAP 1.2 message with empty MIME headers.
			MessageFactory smf = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL);
			SOAPMessage rst = smf.createMessage(new MimeHeaders(), new FileInputStream("test/testData/lewisError.xml"));
			
			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);
	
			this.context.checking(new Expectations() {
				{
					allowing(servletRequest).getRemoteHost();will(returnValue(new String("localhost")));
				}
			});
	
			LHCIEMessageReceiver receiver = new LHCIEMessageReceiver();
			receiver.init(servletConfig);
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest,
					"http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			
			// Uses the same checks as the valid case, so this test passes only if the receiver
			// still answers with a complete token response.
			this.validateReturnedMessage(returnedMessage);
		} catch (Throwable e){
			e.printStackTrace();
			throw new Exception(e);
		}

	}

	@Test
	public void testObtainATokenFromTheLiveIdP() throws Exception {

			// Create and Expires dates
			DateTime now = new DateTime();
			DateTime later = now.plusMinutes(2);
			
			String purposeOfUse = "TREATMENT";

			SOAPMessage rst = this.createSampleRST(now, later, purposeOfUse, "test/testData/adk_rst_unsigned.xml");

			// Each of the 100 rounds opens a fresh connection and times one call in wall-clock
			// milliseconds, including connection creation.
			for (int i = 0; i < 100; i++) {

				long start = System.currentTimeMillis();

				// Create SOAP Connection
				SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
				SOAPConnection soapConnection = soapConnectionFactory.createConnection();

				// Send SOAP Message to SOAP Server
				String url = System.getProperty("idp.elgasts.url", "http://localhost:8081/CyvoVel/elgasts");

				// The reply is discarded; only the timing is printed. Any SOAPException from the
				// call ends the loop and the test.
				soapConnection.call(rst, url);

				long stop = System.currentTimeMillis();

				long duration = (stop - start);
				System.out.println(duration);

			}

	}

	@Test
	public void testReplayAttack() {
		Assert.fail("Not yet implemneted");
	}

	@Test
	public void testWrongSoapMessage() {
		Assert.fail("Not yet implemneted");
	}

	@Test
	public void testBrokenSignatureAndCheckWSSecurityError() {
		Assert.fail("Not yet implemneted");
	}

	/**
	 * Throws an assertion error or IllegalArgumentException unless the body holds exactly one
	 * token response that carries both the SAML 2.0 token type and a RequestedSecurityToken with
	 * the expected assertion.
	 */
	private void validateReturnedMessage(SOAPMessage returnedMessage) throws Exception {

		// validate retrun message

		Assert.assertNotNull(returnedMessage);

		SOAPBody body = returnedMessage.getSOAPBody();

		Assert.assertNotNull(body);

		NodeList nl = body.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512",
				"RequestSecurityTokenResponseCollection");

		// Only the first collection element is examined; when the body has none, item(0) is null.
		Element rstrcEl = (Element) nl.item(0);
		JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
		Unmarshaller unm = jctx.createUnmarshaller();

		// Unmarshalling against a declared type binds the element to the collection type without
		// relying on a root-element mapping in the package's JAXB context.
		JAXBElement<RequestSecurityTokenResponseCollectionType> rstrcJaxb = unm.unmarshal(rstrcEl,
				RequestSecurityTokenResponseCollectionType.class);

		RequestSecurityTokenResponseCollectionType rstrc = rstrcJaxb.getValue();

		Assert.assertNotNull(rstrc);
		Assert.assertEquals(1, rstrc.getRequestSecurityTokenResponse().size());

		RequestSecurityTokenResponseType rstr = rstrc.getRequestSecurityTokenResponse().get(0);
		Assert.assertNotNull(rstr);
		Assert.assertTrue(rstr.getAny().isEmpty() == false);

		List<Object> listRstrAttributes = rstr.getAny();
		Iterator<Object> iterator = listRstrAttributes.iterator();

		boolean ttypeFound = false;
		boolean rstdFound = false;

		while (iterator.hasNext()) {
			Object o = iterator.next();

			// Each child is cast to JAXBElement, so a child bound as anything else throws
			// ClassCastException.
			@SuppressWarnings("unchecked")
			JAXBElement<?> jbe = (JAXBElement<?>) o;

			if (jbe.getName().equals(WSTrustConstants.TOKEN_TYPE_QNAME)) {
				String ttypevalue = (String) jbe.getValue();
				// The flag is set only for this exact token type URI; any other token type value
				// leaves it false.
				if (ttypevalue.equals("http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0")) {
					ttypeFound = true;
				}
			} else {
				if (jbe.getName().equals(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestedSecurityToken"))) {
					// SAML Assertion is the value
					RequestedSecurityTokenType rstd = (RequestedSecurityTokenType) jbe.getValue();
					rstdFound = true;
					Object samlTentative = rstd.getAny();
					Assert.assertNotNull(samlTentative);
					// The DOM element held in the token is rebuilt as a SAML assertion; the
					// subject must match the user name given when the request was built.
					Assertion a = (Assertion) SAML2Utils.fromElement((Element) samlTentative);
					Assert.assertEquals("admin", a.getSubject().getNameID().getValue());
					Assert.assertEquals("Central Hospital", SAML2Utils.getOrganization(a));

					// The validity window is only printed, not asserted.
					DateTime notBefore = a.getConditions().getNotBefore();
					DateTime notOnOrAfter = a.getConditions().getNotOnOrAfter();

					System.out.println(notBefore);
					System.out.println(notOnOrAfter);
				}

			}

		}

		// Both flags are checked after the loop, so the order of the response's children does not
		// matter.
		if (ttypeFound == false) {
			throw new IllegalArgumentException("No token type found");
		}
		if (rstdFound == false) {
			throw new IllegalArgumentException("No requestedsecuritytoken type found");
		}

	}

	/**
	 * Builds a request from a Velocity template with placeholders "created", "expires" and "pou",
	 * and returns it as a SOAPMessage.
	 */
	private final SOAPMessage createSampleRST(DateTime now, DateTime later, String pou, String file)
	            throws SAXException, IOException, ParserConfigurationException, SoapSecurityException, KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, SOAPException {

	        // Velocity.init sets up the static singleton, while the template below is loaded
	        // through the separate engine initialized next.
	        Velocity.init();

	        VelocityContext vecontext = new VelocityContext();
	        VelocityEngine ve = new VelocityEngine();
	        ve.init();

	        vecontext.put("created", now);
	        vecontext.put("expires", later);
	        vecontext.put("pou", pou);

	        // The engine's resource loader resolves the path and reads the template as UTF-8.
	        Template te = ve.getTemplate(file, "UTF-8");

	        StringWriter sw = new StringWriter();
	        te.merge(vecontext, sw);

	        // From String to Document
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        dbf.setNamespaceAware(true);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        // getBytes encodes with the platform default charset. Namespace awareness keeps each
	        // element's namespace URI, which the SOAP and WS-Security handling match on.
	        Document doc = db.parse(new ByteArrayInputStream(sw.toString().getBytes()));

	        KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(new FileInputStream(new File("test/testData/s1.keystore")), "spirit".toCharArray());

            SoapSecurity security = new SoapSecurity();
            // The user name "admin" is the same value validateReturnedMessage expects as the
            // assertion's subject.
            Document signedEnvelope = security.addUsernameTokenDigest(doc,"admin", "a");

            // The document is printed to standard output so the request can be inspected in the
            // test log.
            new XmlSerializer().serialize(signedEnvelope, System.out);
            
            
	        return SoapSecurity.toSoap(doc);
	    }

}
