/*
 * Unit tests that build XACML policy statements from an empty array of policy elements. The first
 * creates an unsigned statement and asserts that it is not null. The second creates a signed
 * policy assertion using a freshly generated 2048-bit RSA key pair and a self-signed certificate;
 * it asserts nothing and passes unless an exception is thrown. Both print the resulting XML to
 * standard output, and OpenSAML is bootstrapped once before either test runs.
 */
package com.lanbelor.policyrepository;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.security.certificate.X509CertificateCreator;
import com.lanbelor.xacml.utils.XACMLPolicyStatement;
import com.lanbelor.xacml.utils.XACMLUtilsException;
import com.lanbelor.xml.writer.XmlSerializer;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.log.base.Action;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.DefaultBootstrap;
import org.opensaml.xacml.profile.saml.XACMLPolicyStatementType;
import org.opensaml.xml.ConfigurationException;
import org.w3c.dom.Element;

public class TestXACMLPolicyStatement
{
	@BeforeClass
	public static void setup() throws ConfigurationException
	{
		DefaultBootstrap.bootstrap();
	}

	@Test
	public void testWithEmptyPolicySet() throws XACMLUtilsException, GeneralSAMLException, IOException
	{
		ArchiveLogMessage log = new ArchiveLogMessage(new Action("A"), "A");
		
		XACMLPolicyStatement stmt = new XACMLPolicyStatement(log);
		// An empty element array, so the statement is built without any policies.
		XACMLPolicyStatementType back = stmt.createPolicyStatement(new Element[] { } );
		Assert.assertNotNull(back);
		
		System.out.println(new XmlSerializer().serialize(SAML2Utils.toElement(back).getOwnerDocument()));
	}
	
	@Test
	public void testWithEmptyPolicySetSigned() throws XACMLUtilsException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, CertificateEncodingException, CertificateParsingException, SecurityException, SignatureException, IllegalStateException, IOException   
	{
		KeyPair kp = X509CertificateCreator.generateRSAKeyPair(2048);
		
		Date notBefore = new Date(System.currentTimeMillis());
		// The certificate is valid from now for 50000 ms, that is 50 seconds, which only needs to
		// cover the signing done in this test.
		Date notAfter = new Date(System.currentTimeMillis() + 50000);
		
		X509CertificateCreator certCreator = new X509CertificateCreator();
		X509Certificate cert = certCreator.generateSelfSignedCertificate("C=IT/ST=Italia/L=Firenze/O=Example Organization/OU=Example Unit/CN=pb.example/emailAddress=someone@mail.example", notBefore, notAfter, kp);
		
		ArchiveLogMessage log = new ArchiveLogMessage(new Action("A"), "A");
		XACMLPolicyStatement statement = new XACMLPolicyStatement(log);
		// Again an empty element array, so the signed assertion wraps a statement that holds no
		// policies.
		Element back = statement.createSignedXACMLPolicyAssertion(new Element[] { }, cert, kp.getPrivate(), "issuerString", "polrepUri", 10); 
		
		System.out.println(new XmlSerializer().serialize(back.getOwnerDocument()));
	}

}
