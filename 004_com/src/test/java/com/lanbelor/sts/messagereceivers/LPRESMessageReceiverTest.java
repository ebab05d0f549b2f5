/*
 * Checks that a WS-Trust Issue request handled by the SOAP 1.2 message receivers yields a SAML 2.0
 * token. A template-based helper fills in timestamps and a purpose of use, adds the SoapSecurity
 * step, and converts the DOM into a SOAPMessage. That message is passed with jMock servlet mocks
 * to the receiver's init-then-soap12Request sequence, and a shared validator unmarshals the
 * response and inspects the single token response it must contain. A load-style test instead sends
 * the request a hundred times to a running endpoint and prints the duration of each call.
 */
package com.lanbelor.sts.messagereceivers;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.SoapSecurityException;
import com.lanbelor.sts.LHCIEMessageReceiver;
import com.lanbelor.sts.LPRESMessageReceiver;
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

public class LPRESMessageReceiverTest {

	/**
	 * Handed to the mockery as its threading policy so mock calls made from other threads are
	 * accepted.
	 */
	private Synchroniser synchroniser = new Synchroniser();

	/**
	 * Executed once per class before the tests; raises the root logger to DEBUG and writes to the
	 * console with the "cid" MDC value in each line.
	 */
	@BeforeClass
	public static void setup() {
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(Level.DEBUG);
		rootLogger.addAppender(new ConsoleAppender(new PatternLayout("%r [%t] %p %c [%X{cid}] - %m%n")));
	}

	/**
	 * The rule verifies all expectations at the end of every test; the threading policy is applied
	 * inside the initializer so it is in place before mocks are made.
	 */
	@Rule
	public JUnitRuleMockery context = new JUnitRuleMockery() {
		{
			this.setThreadingPolicy(LPRESMessageReceiverTest.this.synchroniser);
		}
	};

	@Test
	public void testRST() throws Exception {

		// Catching Throwable turns every failure into a wrapped Exception after its stack trace
		// has been printed.
		try {

		// Create and Expires dates
		DateTime now = new DateTime();
		// created and expires differ by two minutes; starting at 14:30:00 gives an expiry of
		// 14:32:00.
		DateTime later = now.plusMinutes(2);

		String purposeOfUse = "TREATMENT";
		
		// Create a sample RST with specified different POU for testing purposes
		SOAPMessage rst = this.createSampleRST(now, later, purposeOfUse, "test/testData/lpres_rst_unsigned.xml");

		final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
		final ServletConfig servletConfig = context.mock(ServletConfig.class);

		// getRemoteHost may be called any number of times and answers "localhost"; a call on any
		// other method, including anything on the config mock, breaks the test.
		this.context.checking(new Expectations() {
			{
				allowing(servletRequest).getRemoteHost();will(returnValue(new String("localhost")));
			}
		});

		
		// init has to run with the mocked config before the request is handed over together with
		// the WS-Trust Issue action.
		LPRESMessageReceiver receiver = new LPRESMessageReceiver();
		receiver.init(servletConfig);
		SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest,
				"http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
		
		this.validateReturnedMessage(returnedMessage);
		} catch(Throwable th){
			th.printStackTrace();
			throw new Exception(th);
		}
	}

	@Test
	public void testRSTWithAnInvalidXMLSnippet() throws Exception {

		try {
		// Create and Expires dates
		DateTime now = new DateTime();
		DateTime later = now.plusMinutes(2);

		String purposeOfUse = "TREATMENT";
		
		// The message is taken straight from the test data file as SOAP 1.2, with no template
		// filling and no security step.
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
		
		// Passing requires the same complete token response as the valid request produces.
		this.validateReturnedMessage(returnedMessage);
		} catch(Throwable th){
			th.printStackTrace();
			throw new Exception(th);
		}
	}

	@Test
	public void testObtainATokenFromTheLiveIdP() throws Exception {

		// Create and Expires dates
		DateTime now = new DateTime();
		DateTime later = now.plusMinutes(2);

		String purposeOfUse = "TREATMENT";

		// Create a sample RST with specified different POU for testing purposes
		SOAPMessage rst = this.createSampleRST(now, later, purposeOfUse, "test/testData/adk_rst_unsigned.xml");

		// 100 rounds, each creating a new connection and timing one call in milliseconds,
		// connection setup included.
		for (int i = 0; i < 100; i++) {

			long start = System.currentTimeMillis();

			// Create SOAP Connection
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			SOAPConnection soapConnection = soapConnectionFactory.createConnection();

			// Send SOAP Message to SOAP Server
			String url = System.getProperty("idp.elgasts.url", "http://localhost:8081/CyvoVel/elgasts");

			// The response is ignored; a SOAPException aborts the remaining rounds.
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
	 * Fails unless the SOAP body holds exactly one token response whose children include the SAML
	 * 2.0 token type and a RequestedSecurityToken carrying an assertion for "admin".
	 */
	private void validateReturnedMessage(SOAPMessage returnedMessage) throws Exception {

		// validate retrun message

		Assert.assertNotNull(returnedMessage);

		SOAPBody body = returnedMessage.getSOAPBody();

		Assert.assertNotNull(body);

		NodeList nl = body.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512",
				"RequestSecurityTokenResponseCollection");

		// Only the first matching collection element is used; if there is none, item(0) yields
		// null.
		Element rstrcEl = (Element) nl.item(0);
		JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
		Unmarshaller unm = jctx.createUnmarshaller();

		// Giving the declared type lets JAXB bind the element directly to the collection class
		// rather than relying on a root-element mapping.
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

			// Every child is assumed to be a JAXBElement; a child of any other type throws
			// ClassCastException.
			@SuppressWarnings("unchecked")
			JAXBElement<?> jbe = (JAXBElement<?>) o;

			if (jbe.getName().equals(WSTrustConstants.TOKEN_TYPE_QNAME)) {
				String ttypevalue = (String) jbe.getValue();
				// Only an exact match with the SAML 2.0 token type URI sets the flag.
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
					// The token's DOM element is turned back into an assertion; its subject and
					// organization are compared with fixed expected values.
					Assertion a = (Assertion) SAML2Utils.fromElement((Element) samlTentative);
					Assert.assertEquals("admin", a.getSubject().getNameID().getValue());
					Assert.assertEquals("Central Hospital", SAML2Utils.getOrganization(a));

					// NotBefore and NotOnOrAfter are printed for inspection and not asserted.
					DateTime notBefore = a.getConditions().getNotBefore();
					DateTime notOnOrAfter = a.getConditions().getNotOnOrAfter();

					System.out.println(notBefore);
					System.out.println(notOnOrAfter);
				}

			}

		}

		// Checked only after every child has been seen, so either child may come first; a missing
		// one ends the test with IllegalArgumentException.
		if (ttypeFound == false) {
			throw new IllegalArgumentException("No token type found");
		}
		if (rstdFound == false) {
			throw new IllegalArgumentException("No requestedsecuritytoken type found");
		}

	}

	/**
	 * Fills the given template with created, expires and pou, parses the result, applies the user
	 * name step and converts the document into a SOAPMessage.
	 */
	private final SOAPMessage createSampleRST(DateTime now, DateTime later, String pou, String file)
            throws SAXException, IOException, ParserConfigurationException, SoapSecurityException, KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, SOAPException {

        // Initializes Velocity's static singleton; the template is loaded by the separate engine
        // set up next.
        Velocity.init();

        VelocityContext vecontext = new VelocityContext();
        VelocityEngine ve = new VelocityEngine();
        ve.init();

        vecontext.put("created", now);
        vecontext.put("expires", later);
        vecontext.put("pou", pou);

        // The path is resolved by the engine's resource loader, relative to the working directory,
        // and read as UTF-8.
        Template te = ve.getTemplate(file, "UTF-8");

        StringWriter sw = new StringWriter();
        te.merge(vecontext, sw);

        // From String to Document
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // The text is encoded with the platform default charset before parsing. Namespace
        // awareness keeps the namespace URIs that SOAP and WS-Security processing depend on.
        Document doc = db.parse(new ByteArrayInputStream(sw.toString().getBytes()));

        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(new File("test/testData/s1.keystore")), "spirit".toCharArray());

        SoapSecurity security = new SoapSecurity();
        // "admin" here matches the subject name the validator expects in the returned assertion.
        Document signedEnvelope = security.addUsernameTokenDigest(doc,"admin", "a");

        // Writes the document to standard output so the outgoing request shows up in the test log.
        new XmlSerializer().serialize(signedEnvelope, System.out);
        
        
        return SoapSecurity.toSoap(doc);
    }

}
