// Stand-in for the maker's com.lanbelor.security.certificate.X509CertificateCreator: RSA key pairs and
// self-signed certificates (Bouncy Castle, which xmltooling brings).
package com.lanbelor.security.certificate;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;

public class X509CertificateCreator {

  public static KeyPair generateRSAKeyPair(int bits) throws NoSuchAlgorithmException {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(bits, new SecureRandom());
    return g.generateKeyPair();
  }

  @SuppressWarnings("deprecation")
  public X509Certificate generateSelfSignedCertificate(String dn, Date notBefore, Date notAfter, KeyPair pair)
      throws NoSuchAlgorithmException, InvalidKeyException, CertificateEncodingException, SignatureException {
    X509V3CertificateGenerator g = new X509V3CertificateGenerator();
    X500Principal name = new X500Principal(dn);
    g.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
    g.setIssuerDN(name);
    g.setSubjectDN(name);
    g.setNotBefore(notBefore);
    g.setNotAfter(notAfter);
    g.setPublicKey(pair.getPublic());
    g.setSignatureAlgorithm("SHA256withRSA");
    X509Certificate bc = g.generate(pair.getPrivate());
    try {
      // re-read by the JDK, so that the certificate's key is the JDK's own type
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bc.getEncoded()));
    } catch (CertificateException e) {
      throw new CertificateEncodingException(e.getMessage());
    }
  }
}
