/*
 * Integration test that sends two SOAP 1.2 requests over client TLS to a locally running registry
 * endpoint. The first carries a SAML assertion made by the library issuer; the second carries one
 * assembled here, whose signature uses inclusive canonicalization with comments and RSA-SHA1.
 * setup bootstraps OpenSAML and registers a TLS handler named TEST from key and trust store bytes
 * read from disk, and the helper later looks that handler up by name. Each message wraps a fixed
 * XML body and gets a timestamp plus the assertion in its security header. The test fails only on
 * an exception, because the responses are not checked.
 */
package com.lanbelor.policyrepository;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.issuer.XUASignedTokenIssuer;
import com.lanbelor.saml.signer.DefaultSAMLSigner;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.security.soap.SoapSecurity;
import com.lanbelor.security.ssl.ClientHTTPSSocket;
import com.lanbelor.security.ssl.HttpsSocketSetup;
import com.lanbelor.soap.SoapMessageCreator;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.soap.parameter.SoapParameter;
import com.lanbelor.xml.reader.XmlReader;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.log.base.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.DefaultBootstrap;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.Subject;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.XMLObjectBuilderFactory;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.security.credential.BasicCredential;
import org.opensaml.xml.signature.KeyInfo;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.signature.impl.SignatureBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class TestFailWithWrongC14N
    { 
    private ArchiveLogMessage log = new ArchiveLogMessage(new Action("Test assertion"), "Test Assertion", "Test Assertion");
    private XMLObjectBuilderFactory bf = Configuration.getBuilderFactory();
    
    @BeforeClass
    public static void setup() throws Exception 
        {
        DefaultBootstrap.bootstrap();
        
        String dir = "/opt/jboss/server/spirit/conf";
                
        byte keysb[] = readFile(dir + "/" + "ehr_keystore_EU2012.jks");
        byte trustb[] = readFile(dir + "/" + "truststore_EU2012.jks");
        
        KeyManager km[] = HttpsSocketSetup.getInstance().getPrivateKeyManager(keysb, "KEYSTORE_PASSWORD".toCharArray());
        TrustManager tm[] = HttpsSocketSetup.getInstance().getTrustedKeyManager(trustb, "KEYSTORE_PASSWORD".toCharArray());
        // Registers the handler under the name TEST, limited to one cipher suite and TLSv1; the
        // helper's send fetches it by that same name, so setup must have run before any send.
        ClientHTTPSSocket.initSSLHandler("TEST", km, tm, null, "TLS_RSA_WITH_AES_128_CBC_SHA", "TLSv1");    
        }   
    
      
    /**
     * Reads the whole body file in a loop because one read may return fewer bytes than requested;
     * for a 1000 byte file, reads of 600 and then 400 bring the offset to 1000 and end the loop. A
     * negative read ends it early, and any shortfall is reported as an IOException.
     */
    public Document readBody() throws IOException, SAXException, ParserConfigurationException {
	 final File      f               = new File("test/testData/adhoc2.xml");
	 final FileInputStream   fismime         = new FileInputStream(f);
	 final byte[]            bytesdocmime    = new byte[(int) f.length()];
	 int             offsetdocmime   = 0;
	 int             numReaddocmime  = 0;
	 while ((offsetdocmime < bytesdocmime.length)
	     && ((numReaddocmime = fismime.read(bytesdocmime, offsetdocmime,
	         bytesdocmime.length - offsetdocmime)) >= 0)){
	     offsetdocmime += numReaddocmime;
	 }
	 
	 if (offsetdocmime < bytesdocmime.length) {
	     throw new IOException("Could not completely read file "+f.getName());
	 }
     fismime.close();
     final XmlReader xmlReader = new XmlReader();
     return xmlReader.read(bytesdocmime);
    }
    
    /**
     * Loads the trust store and returns the certificate under one alias; KeyStore.getCertificate
     * yields null when that alias is absent.
     */
    public X509Certificate readCert() throws NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException, KeyStoreException {
	KeyStore ks = KeyStore.getInstance("JKS");
	final FileInputStream in = new FileInputStream("/opt/jboss/server/spirit/conf/truststore_EU2012.jks");
	try {
	    ks.load(in, "KEYSTORE_PASSWORD".toCharArray());
	} finally {
	    in.close();
	}
	
        return (X509Certificate) ks.getCertificate("spiritehr");
    }
    
    /**
     * The same password opens the key store and unlocks the private key entry.
     */
    public PrivateKey readKey() throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
	KeyStore ts = KeyStore.getInstance("JKS");
	final FileInputStream in = new FileInputStream("/opt/jboss/server/spirit/conf/ehr_keystore_EU2012.jks");
	try {
	    ts.load(in, "KEYSTORE_PASSWORD".toCharArray());
	} finally {
	    in.close();
	}
	return (PrivateKey) ts.getKey("ehr", "KEYSTORE_PASSWORD".toCharArray());
    }
    
    /**
     * Issues a signed XUA token through the library issuer, using the same issuer name,
     * certificate and key as createWrongAssertion.
     */
    public Element createAssertion() throws GeneralSAMLException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, KeyStoreException, IOException   {
	XUASignedTokenIssuer issuer = new XUASignedTokenIssuer(log);
	return issuer.createXUAToken("urn:example-vendor:sts", "subject", null, null, 200, readCert(), readKey(), new String[] { "Audience" });
    }
    
    /**
     * Builds the assertion by hand: the leading underscore makes the UUID a valid XML ID even when
     * it starts with a digit. Conditions and session end are set 200 minutes after now, so an
     * assertion issued at 10:00 is valid until 13:20. It is then signed with the Signature from
     * generateSignature instead of the issuer's own signing.
     */
    public Element createWrongAssertion() throws GeneralSAMLException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, KeyStoreException, IOException {
	final UUID uuid                         = UUID.randomUUID();
	XUASignedTokenIssuer xuaIssuer = new XUASignedTokenIssuer(log);
	final Assertion assertion   = xuaIssuer.createAssertion();
	
	DateTime dtNow         = new DateTime();
	DateTime validityDate  = dtNow.plusMinutes(200);
	
	assertion.setIssueInstant(dtNow);
        assertion.setID("_" + uuid.toString());
        
        Subject subject = xuaIssuer.createSubject("Subject", null);
        assertion.setSubject(subject);
        
        Issuer issuer = xuaIssuer.createIssuer("urn:example-vendor:sts", null);
        assertion.setIssuer(issuer);
        
        Conditions conditions = xuaIssuer.createCondition(dtNow, validityDate, new String[] { "a" });
        assertion.setConditions(conditions);
        
        AuthnStatement authnStatement = xuaIssuer.createAuthnStatement(dtNow);
        authnStatement.setSessionNotOnOrAfter(validityDate);
        
        assertion.getAuthnStatements().add(authnStatement);
    
        final DefaultSAMLSigner signer    = new DefaultSAMLSigner(log);
        final KeyInfo           ki        = signer.generateKeyInfo(readCert());
        final Signature         signature = generateSignature(ki, readCert(),
	        	readKey());
        	        	
        assertion.setSignature(signature);
        
        // The element returned by signAndConvert is passed back as is; its OpenSAML
        // SignatureException is rewrapped, so callers only ever see GeneralSAMLException.
        try {
		return signer.signAndConvert(assertion, signature);
    	} catch (final SignatureException e) {
		throw new GeneralSAMLException(e);
    	}
    }
    
    /**
     * Builds an unsigned Signature object carrying the key info, a credential that pairs the
     * certificate's public key with the private key, and the algorithm URIs; the actual signing
     * happens later in signAndConvert. All three arguments are required.
     */
    public Signature generateSignature(final KeyInfo keyInfo, final X509Certificate cert,
	   final PrivateKey pvt){
	if (keyInfo == null || cert == null || pvt == null) {
	    throw new IllegalArgumentException("Not valid keyInfo passed");
	}
	
	if (log.shouldLogFinest()) {
	    log.addFinest("Start signing");
	}
	
	final SignatureBuilder signatureBuilder = (SignatureBuilder) (Object) bf.getBuilder(Signature.DEFAULT_ELEMENT_NAME);
	final Signature assertionSignature      = signatureBuilder.buildObject();    	
	assertionSignature.setKeyInfo(keyInfo);
	
	final BasicCredential credential = SecurityHelper.getSimpleCredential(cert.getPublicKey(), pvt);
    
	if (log.shouldLogFinest()) {
	    log.addFinest("Set the credentials");
	}
    
	assertionSignature.setSigningCredential(credential);
	// Inclusive canonicalization with comments is set explicitly here, while createAssertion
	// leaves that choice to the issuer.
	assertionSignature.setCanonicalizationAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");
	assertionSignature.setSignatureAlgorithm("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
	
	if (log.shouldLogFinest()) {
	    log.addFinest("End processing");
	}
	
	return assertionSignature;
    }
    
    /**
     * Wraps the body in a SOAP 1.2 envelope with a registry stored query action and a random UUID
     * as message ID. It then converts the envelope to DOM to add the timestamp and SAML token, and
     * converts it back to a SOAPMessage; any failure while adding these headers becomes a
     * GeneralSAMLException.
     */
    public SOAPMessage createMessage(String endpoint, Document body, Element samlAssertion) throws SOAPException, GeneralSAMLException {
	 final UUID    messageId     = UUID.randomUUID();
     final String  messageIds    = messageId.toString();
     
     final SoapMessageCreator       creator         = new SoapMessageCreator();
     final SoapParameter             soap_parameter  = new SoapParameter(new SoapEndpoint(endpoint, "SOAP 1.2 Protocol"),
         "urn:ihe:iti:2007:RegistryStoredQuery", messageIds, null, null, null);
     final SOAPMessage               message         = creator.createSoap(soap_parameter, body);
     final SoapSecurity              sec         = new SoapSecurity();
     Document newDoc = null;
     
     try {
	 newDoc          = SoapSecurity.toDocument(message);
	 sec.addTimestamp(newDoc, 500);
	 // SAML2Utils.fromElement turns the DOM assertion back into an OpenSAML object so it can be
	 // inserted as a SAML token.
	 sec.addSamlToken(newDoc, (Assertion) SAML2Utils.fromElement(samlAssertion));
     } catch (final Throwable e) {
	 throw new GeneralSAMLException("Unable to add the element header", e);
     }
     
     return SoapSecurity.toSoap(newDoc);
     
    }
    
    @Test
    public void test() throws Throwable {
	
	// The issuer-made assertion is sent first and the hand-built one second, each with its own
	// freshly read body document. An exception from either call is printed and rethrown so that
	// JUnit reports it.
	try {
	    String endpoint = "https://localhost:8443/SpiritProxy/registry";
	    TestFailWithWrongC14NHelper helper = new TestFailWithWrongC14NHelper();
	    helper.send(createMessage(endpoint, readBody(), createAssertion()), endpoint, log);
	    helper.send(createMessage(endpoint, readBody(), createWrongAssertion()), endpoint, log);
	} catch (final Throwable t) {
	    t.printStackTrace();
	    
	    throw t;
	}
    }
    
    /**
     * Sizes the buffer from the file length and fills it with a single read call; used for the key
     * and trust store bytes.
     */
    private static byte[] readFile(final String fname) throws Exception
        {
           final File f = new File(fname);
        final int len = (int)f.length();
        final byte[] data = new byte[len];
        final FileInputStream fin = new FileInputStream(f);
        fin.read(data);
        fin.close();
        return data;
    }

}
