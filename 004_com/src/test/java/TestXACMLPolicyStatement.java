/*
 * JUnit checks that XACMLPolicyStatement builds a policy statement, and a signed policy assertion,
 * from an empty policy array, after OpenSAML has been bootstrapped once for the class. The first
 * test asserts a non-null result; the second only prints its output, so it fails only when an
 * exception is thrown. Both write the serialized XML to standard output.
 */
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

public class TestXACMLPolicyStatement {

	/**
	 * Sets up the needed configurations
	 * 
	 * @throws ConfigurationException
	 *             if the OpenSAML bootstrap fails
	 */
	@BeforeClass
	public static void setup() throws ConfigurationException {
		// OpenSAML builders and marshallers need this bootstrap before any test builds SAML
		// objects; BeforeClass runs it once for the class.
		DefaultBootstrap.bootstrap();
	}

	@Test
	public void testWithEmptyPolicySet() throws XACMLUtilsException,
			GeneralSAMLException, IOException {
		ArchiveLogMessage m = new ArchiveLogMessage(new Action("A"), "A");
		XACMLPolicyStatement stmt = new XACMLPolicyStatement(m);
		// An empty array still has to yield a statement object, which the assertion below checks.
		XACMLPolicyStatementType back = stmt
				.createPolicyStatement(new Element[0]);
		Assert.assertNotNull(back);
		System.out.println(new XmlSerializer().serialize(SAML2Utils.toElement(back).getOwnerDocument()));

	}

	@Test
	public void testWithEmptyPolicySetSigned() throws XACMLUtilsException,
			NoSuchAlgorithmException, NoSuchProviderException,
			InvalidKeyException, CertificateEncodingException,
			CertificateParsingException, SecurityException, SignatureException,
			IllegalStateException, IOException {
		KeyPair kp = X509CertificateCreator.generateRSAKeyPair(2048);
		Date notBefore = new Date(System.currentTimeMillis());
		// The certificate is valid from now until 50000 ms, that is 50 seconds, later.
		Date notAfter = new Date(System.currentTimeMillis() + 50000);
		X509CertificateCreator certCreator = new X509CertificateCreator();
		X509Certificate cert = certCreator
				.generateSelfSignedCertificate(
						"C=IT/ST=Example State/L=Example City/O=Example Organization/OU=Example Unit/CN=host.example/emailAddress=user@mail.example",
						notBefore, notAfter, kp);
		ArchiveLogMessage m = new ArchiveLogMessage(new Action("A"), "A");
		XACMLPolicyStatement s = new XACMLPolicyStatement(m);
		// Signs with the private key that matches the self-signed certificate, so that certificate
		// can verify the signature.
		Element back = s.createSignedXACMLPolicyAssertion(
				new Element[0], cert,
				kp.getPrivate(), "issuerString", "polrepUri", 10);
		System.out.println(new XmlSerializer().serialize(back.getOwnerDocument()));
	}
}
