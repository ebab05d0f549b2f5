/*
 * Exercises the receiver that answers WS-Trust Issue requests with a SAML 2.0 token.
 * createSampleRST fills a Velocity template with creation and expiry times and a purpose value,
 * parses it, signs the body and returns a SOAP message. Each in-process test mocks the servlet
 * request and config with jMock, initialises the receiver, calls soap12Request with the Issue
 * action and hands the reply to validateReturnedMessage. That method unmarshals the response
 * collection and checks the token type and the assertion's content. One test instead posts the
 * request over HTTP to a locally running service and only prints timings.
 */
package com.lanbelor.sts.messagereceivers;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.security.soap.SignatureResult;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.soap.SoapSecurityException;
import com.lanbelor.sts.NOEMessageReceiver;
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

/**
 * This test is quite tricky i have to test a lot of different cases and i really have no idea on how to do that.
 * At the moment no malformed security header is being tested
 *
 */
public class NOEMessageReceiverTest {

	
	/**
	 * Fields initialise in declaration order, so this must stay above the mockery below; if moved
	 * after it, setThreadingPolicy would receive null.
	 */
	private Synchroniser synchroniser = new Synchroniser();
	
	
	/**
	 * Runs once before any test in the class; each run adds another console appender, and the
	 * pattern prints the MDC key cid next to each line.
	 */
	@BeforeClass
	public static void setup() {
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(Level.INFO);
		rootLogger.addAppender(new ConsoleAppender(
				new PatternLayout("%r [%t] %p %c [%X{cid}] - %m%n")));	  
	}

	/**
	 * The rule checks the mockery's expectations after every test method.
	 */
	@Rule
	public JUnitRuleMockery context = new JUnitRuleMockery() {
		{
			// Lets the mocks be invoked from threads other than the test thread without jMock
			// rejecting the call.
			setThreadingPolicy(synchroniser);
		}
	};
	
	
	
	
	@Test
	public void testRST() throws Exception {
		try {
			
			DateTime now = new DateTime(); //now
			DateTime later =  now.plusMinutes(2); // 2 minutes later
			String pou = "TREATMENT"; 


			// Builds a signed request whose timestamps span two minutes from now, with TREATMENT
			// as the purpose value.
			SOAPMessage rst  = createSampleRST( now ,  later , pou , "test/testData/NOE_rst_unsigned.xml");

			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);



			// Only getRemoteHost is allowed, returning localhost; any other call on either mock,
			// including on servletConfig during init, is unexpected to jMock and fails the test.
			context.checking(new Expectations() {
				{
					allowing(servletRequest).getRemoteHost();
					will(returnValue(new String("localhost")));
				}
			});

			NOEMessageReceiver receiver = new NOEMessageReceiver();
			receiver.init(servletConfig);
			
			// The third argument is the WS-Trust 1.3 Issue action URI, which selects token
			// issuance.
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			validateReturnedMessage(returnedMessage);
		} catch (Throwable e) {
			// just dump
			e.printStackTrace();
			// Every Throwable, assertion failures included, is printed and rethrown wrapped in
			// Exception, so JUnit reports it as an error.
			throw new Exception(e);
		}
	}
	

	/**
	 * Because the catch block wraps every Throwable in Exception, this test passes whenever
	 * anything in the block throws, whether the receiver rejects the request or the response fails
	 * validation.
	 */
	@Test(expected=Exception.class)
	public void testRSTInvalidClaim() throws Exception {
		try {
			
			DateTime now = new DateTime(); //now
			DateTime later =  now.plusMinutes(2); // 2 minutes later
			String pou = "TREATMENT"; 


			// Same flow as testRST but rendered from a second template.
			SOAPMessage rst  = createSampleRST( now ,  later , pou , "test/testData/NOE_rst_unsigned2.xml");

			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);



			context.checking(new Expectations() {
				{
					allowing(servletRequest).getRemoteHost();
					will(returnValue(new String("localhost")));
				}
			});

			NOEMessageReceiver receiver = new NOEMessageReceiver();
			receiver.init(servletConfig);
			
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			validateReturnedMessage(returnedMessage);
		} catch (Throwable e) {
			// just dump
			e.printStackTrace();
			throw new Exception(e);
		}
	}
	
	
	/**
	 * Sends one signed request 2000 times to a service that must already be listening locally,
	 * printing each round trip in milliseconds; responses are not checked.
	 */
	@Test
	public void testObtainATokenFromTheLiveIdP() throws Exception {

		DateTime now = new DateTime(); //now
		DateTime later =  now.plusMinutes(2); // 2 minutes later
		String pou = "TREATMENT";


		SOAPMessage rst  = createSampleRST( now ,  later , pou , "test/testData/NOE_rst_unsigned.xml");

		for (int i = 0; i < 2000; i++) {
			long start = System.currentTimeMillis();
			// A new factory and connection are made each iteration, so every timing includes
			// connection setup.
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();

			SOAPConnection soapConnection = soapConnectionFactory.createConnection();

			// Send SOAP Message to SOAP Server
			String url = "http://localhost:8081/CyvoVel/noests";
			try {
				soapConnection.call(rst, url);
			} finally {
				// Closing in finally releases the connection even when the call throws.
				soapConnection.close();
			}
			long stop = System.currentTimeMillis();
			long duration = stop - start;
			System.out.println(duration);
		}
	}

	
	/**
	 * Here i keep hammering on it to see whether it is correct or not to see if some kind of leaking is there
	 * @throws Exception
	 */
	@Test
	public void testRSTMultipleTimes() throws Exception {
		try {
			
			DateTime now = new DateTime(); //now
			DateTime later =  now.plusMinutes(2); // 2 minutes later
			String pou = "TREATMENT"; 


			SOAPMessage rst  = createSampleRST( now ,  later , pou , "test/testData/NOE_rst_unsigned.xml");

			final HttpServletRequest servletRequest = context.mock(HttpServletRequest.class);
			final ServletConfig servletConfig = context.mock(ServletConfig.class);



			context.checking(new Expectations() {
				{
					allowing(servletRequest).getRemoteHost();
					will(returnValue(new String("localhost")));
				}
			});

			NOEMessageReceiver receiver = new NOEMessageReceiver();
			receiver.init(servletConfig);
			
			
			// This first call is not timed and acts as a warm-up.
			SOAPMessage returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
			
			long mean = 0;
			for (int i = 0; i<1000; i++) {
				long start = System.currentTimeMillis();
				returnedMessage = receiver.soap12Request(rst, servletRequest, "http://docs.oasis-open.org/ws-sx/ws-trust/200512/RST/Issue");
				long end = System.currentTimeMillis();
				long total = end - start;
				if (i > 1) {
					mean += total;
				}
				System.out.println(total);
				// The one-second pause means the loop runs for at least 1000 seconds.
				Thread.sleep(1000);
			}
			
			
			System.out.println("Average time is " + (mean / 998));
			// Only the response from the last iteration is validated.
			validateReturnedMessage(returnedMessage);
		} catch (Throwable e) {
			// just dump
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
	}
	
	@Test
	public void testBrokenSignatureAndCheckWSSecurityError() {
		Assert.fail("Not yet implemneted");
	}
	
	
	
	/*
	 * Utilities
	 */
	
	
	/**
	 * This method validates the returned SOAP Message by checking all already and expected fields
	 * See inline comments
	 * @param returnedMessage
	 * @throws Exception
	 */
	private void validateReturnedMessage(SOAPMessage returnedMessage)
			throws Exception {
		// i have to read the SOAP Message
		Assert.assertNotNull(returnedMessage);
		// Asserts the reply exists and has a body before searching it.
		SOAPBody body = returnedMessage.getSOAPBody();
		Assert.assertNotNull(body);
		// i just need the actual body
		NodeList nl = body.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityTokenResponseCollection");
		// Only the first RequestSecurityTokenResponseCollection in the body is examined.
		Element rstrcEl = (Element)nl.item(0);
		// The context is built from the package holding the WS-Trust 1.3 bindings.
		JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
		Unmarshaller unm = jctx.createUnmarshaller();
		// do the trick to unmarshall properly
		JAXBElement<RequestSecurityTokenResponseCollectionType> rstrcJaxb = unm.unmarshal(rstrcEl, RequestSecurityTokenResponseCollectionType.class);
		RequestSecurityTokenResponseCollectionType rstrc = rstrcJaxb.getValue();
		Assert.assertNotNull(rstrc);
		// Exactly one response is required inside the collection.
		Assert.assertEquals(1, rstrc.getRequestSecurityTokenResponse().size());
		RequestSecurityTokenResponseType rstr = rstrc.getRequestSecurityTokenResponse().get(0);
		Assert.assertNotNull(rstr);
		Assert.assertTrue(!rstr.getAny().isEmpty());
		List<Object> listRstrAttributes = rstr.getAny();
		Iterator<Object> iterator = listRstrAttributes.iterator();
		boolean ttypeFound = false;
		boolean rstdFound = false;
		while (iterator.hasNext()) {
			Object o = iterator.next();
			// Each child in the any list is cast to JAXBElement, so a child of another kind raises
			// ClassCastException.
			JAXBElement<?> jbe = (JAXBElement<?>)o;
			// check the returned element if it is TokenType or RequestedSecurityToken
			if (jbe.getName().equals(WSTrustConstants.TOKEN_TYPE_QNAME)) {
				String ttypevalue = (String)jbe.getValue();
				// check the tokentype
				if (ttypevalue.equals("http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0")) {
					ttypeFound = true;
				}
			} else if (jbe.getName().equals(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestedSecurityToken"))) {
				// The requested token's content is expected to be a DOM element holding the
				// assertion, which SAML2Utils.fromElement turns into an Assertion.
				RequestedSecurityTokenType rstd = (RequestedSecurityTokenType)jbe.getValue();
				rstdFound = true;
				Object samlTentative = rstd.getAny();
				Assert.assertNotNull(samlTentative);
				Assertion assertion = (Assertion)SAML2Utils.fromElement((Element)samlTentative);
				// i now validate the content of assertion
				Assert.assertEquals("admin", assertion.getSubject().getNameID().getValue());
				Assert.assertEquals("1.2.40.0.34.4.11", SAML2Utils.getOrganizationID(assertion));
				Assert.assertEquals("spirit", SAML2Utils.getOrganization(assertion));
				DateTime notBefore = assertion.getConditions().getNotBefore();
				DateTime notOnOrAfter = assertion.getConditions().getNotOnOrAfter();
				System.out.println(notBefore);
				System.out.println(notOnOrAfter);
			}
		}
		// i have encountered all the stuff aka just done
		if (!ttypeFound) {
			throw new IllegalArgumentException("No token type found");
		} else if (!rstdFound) {
			throw new IllegalArgumentException("No requestedsecuritytoken type found");
		}
	}

	
	/**
	 * This method creates and signs a sample request
	 * This is a SOAP Message
	 * @param now
	 * @param later
	 * @param pou
	 * @param file
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SoapSecurityException
	 * @throws KeyStoreException
	 * @throws UnrecoverableKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws SOAPException
	 */
	private final SOAPMessage createSampleRST(DateTime now, DateTime later, String pou, String file)
			throws SAXException, IOException, ParserConfigurationException,
			SoapSecurityException, KeyStoreException,
			UnrecoverableKeyException, NoSuchAlgorithmException,
			CertificateException, SOAPException {
		// The template is loaded by the separately initialised engine ve, with the path taken
		// relative to the working directory under Velocity's default file loader.
		Velocity.init();
		VelocityContext vecontext = new VelocityContext();

		VelocityEngine ve = new VelocityEngine();
		ve.init();

		// The template refers to these as created, expires and pou.
		vecontext.put("created",now);
		vecontext.put("expires",later);
		vecontext.put("pou",pou);



		/* lets render a template */


		Template te = ve.getTemplate(file, "UTF-8");


		/* now render the template into a Writer */

		StringWriter sw = new StringWriter();
		te.merge(vecontext, sw);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed so signing and the later getElementsByTagNameNS lookups
		// can match namespaced elements.
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new ByteArrayInputStream(sw.toString().getBytes()));


		// A JKS store from the test data; the same password opens the store and the server1 key
		// entry.
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream ksIn = new FileInputStream(new File("test/testData/s1.keystore"));
		try {
			ks.load(ksIn, "spirit".toCharArray() );
		} finally {
			ksIn.close();
		}
		
		
		// get the private key
		RSAPrivateKey key = (RSAPrivateKey)ks.getKey("server1", "spirit".toCharArray());
		// get my certificate
		X509Certificate cert = (X509Certificate)ks.getCertificate("server1");
		
		SoapSecurity security = new SoapSecurity();
		// Signs the envelope body with the server1 private key and certificate.
		Document signedEnvelope = security.signBody(doc, cert, key);

		// Verifies the new signature against the same certificate at once; getSignatureResult then
		// yields the outcome, which must not be empty.
		security.verifySecurityHeader(signedEnvelope, cert); // check the signature

		List<SignatureResult> results = security.getSignatureResult();

		Assert.assertNotNull(results);
		Assert.assertTrue(!results.isEmpty());

		// Prints the signed envelope and each signature principal to standard output.
		new XmlSerializer().serialize(signedEnvelope, System.out);

		for (Iterator<SignatureResult> it = results.iterator(); it.hasNext();) {
			System.out.println(it.next().getPrincipal());
		}
		return SoapSecurity.toSoap(doc);
	}
}
