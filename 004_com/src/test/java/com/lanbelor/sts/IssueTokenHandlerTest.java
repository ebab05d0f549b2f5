/*
 * Checks that the token service issues a validated SAML assertion for the directory user "admin"
 * under each supported assertion layout. The test switches the layout on the shared configuration
 * singleton by writing into its private Properties through reflection. `issue` builds a SOAP 1.2
 * request and hands its body to `IssueTokenHandler`, parses the returned element back into an
 * assertion, and runs it through the validator with the configured trusted certificates. The
 * layout read in `setup` is written back in `restore`, so the switching does not leak past this
 * class.
 */
package com.lanbelor.sts;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.issuer.C2SAssertionIssuer;
import com.lanbelor.saml.issuer.TokenFactory;
import com.lanbelor.saml.validators.DefaultSAMLAssertionValidator;
import com.lanbelor.testsupport.TestServers;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.log.base.Action;

import java.lang.reflect.Field;
import java.util.Properties;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.saml2.core.Assertion;
import org.w3c.dom.Element;

/**
 * The token layouts of the STS (assertion_layout): each gives a signed assertion for the user of
 * the directory, from the user's data and the mapping files of the configuration directory.
 */
public class IssueTokenHandlerTest {
	/**
	 * Layout as configured before any test changes it; `restore()` writes it back because every
	 * `issue` call changes the shared configuration.
	 */
	private static String layout;

	@BeforeClass
	public static void setup() throws Exception {
		// `start()` returns at once when the servers are already running, for example when the run
		// listener started them before this class.
		TestServers.start();
		layout = ServerXUAConfiguration.getInstance().getAssertion_layout();
	}

	@AfterClass
	public static void restore() throws Exception {
		setLayout(layout);
	}

	private static void setLayout(String value) throws Exception {
		// The configuration keeps its values in a private Properties field named "p". Changing it
		// changes the singleton that every later reader of `getAssertion_layout` sees.
		Field f = ServerXUAConfiguration.class.getDeclaredField("p");
		// Without this, `f.get` on a private field throws IllegalAccessException.
		f.setAccessible(true);
		((Properties) f.get(ServerXUAConfiguration.getInstance())).setProperty("assertion_layout", value);
	}

	private static Assertion issue(String layout) throws Exception {
		setLayout(layout);
		// The body gets a single empty RequestSecurityToken element in the WS-Trust 2005/12
		// namespace. Unlike the empty body in `anEmptyBodyIsRefused`, the handler's constructor is
		// expected to accept this.
		SOAPMessage m = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
		m.getSOAPBody().addChildElement("RequestSecurityToken", "wst", "http://docs.oasis-open.org/ws-sx/ws-trust/200512");
		ArchiveLogMessage log = new ArchiveLogMessage(new Action("test"), "layouts");
		// Issued for "admin", whose directory entry supplies the values that
		// `everyLayoutGivesASignedAssertionOfTheUser` compares against.
		Element token = new IssueTokenHandler(m.getSOAPBody(), log).issueToken("admin");
		Assertion a = (Assertion) SAML2Utils.fromElement(token);
		// Each issued assertion is also passed through the validator before its contents are
		// checked.
		new DefaultSAMLAssertionValidator(log).validate(a, ServerXUAConfiguration.getInstance().getTrusted_certs());
		return a;
	}

	@Test(expected = IssueTokenException.class)
	public void anEmptyBodyIsRefused() throws Exception {
		SOAPMessage m = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
		// Only the constructor runs here, with no child in the body, and the test expects it to
		// throw IssueTokenException.
		new IssueTokenHandler(m.getSOAPBody(), new ArchiveLogMessage(new Action("test"), "layouts"));
	}

	@Test
	public void everyLayoutGivesASignedAssertionOfTheUser() throws Exception {
		Assertion xua = issue("XUA");
		// Under the XUA layout the subject NameID carries the user name and no attribute
		// statements are added.
		Assert.assertEquals("admin", xua.getSubject().getNameID().getValue());
		Assert.assertTrue(xua.getAttributeStatements().isEmpty());

		Assertion xspa = issue("XSPA");
		Assert.assertEquals("spirit", SAML2Utils.getOrganization(xspa));
		Assert.assertEquals("Dr PCS Testuser", SAML2Utils.attribute(xspa, TokenFactory.XSPA_SUBJECT_ID));

		// ELGA: the issuing authority mapped to the organisation's OID
		Assertion elga = issue("ELGA");
		Assert.assertEquals("1.2.40.0.34.4.11", elga.getIssuer().getNameQualifier());

		Assertion c2s = issue("Consent 2 Share");
		Assert.assertEquals("1234567893", SAML2Utils.attribute(c2s, C2SAssertionIssuer.NPI));

		Assertion epsos = issue("epSOS Identity Assertion");
		Assert.assertEquals("medical doctor", SAML2Utils.attribute(epsos, TokenFactory.XACML_ROLE));

		try {
			// The layout is left at "NHIN" when this throws; `restore()` resets it after the
			// class.
			issue("NHIN");
			// Reached only if issuing under this layout succeeds, which fails the test.
			Assert.fail("NHIN is not a layout the STS issues");
		} catch (IllegalArgumentException e) {
			// expected
		}
	}
}
