/*
 * Issues a SAML identity assertion for a signed WS-Trust request. classLoaded resolves the trust
 * store once, and execute checks the request signature against it before reading any claim. The
 * subject, role, purpose-of-use, organization and issuing-authority claims fill a SAML attribute
 * container, cached on the transaction before createAssertion runs, and an audit parameter map.
 * The assertion is marshalled into the response, and a login audit is sent with outcome 1 if
 * creating or marshalling fails and 0 after success. Signature and claim failures are wrapped in
 * InternalExternalException.
 */
package com.lanbelor.sts.handler;

import com.lanbelor.KeyValuesResolver;
import com.lanbelor.atna.client.AuditFac;
import com.lanbelor.atna.client.objects.Audit;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.security.TrustStoreCfg;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoATNA;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.security.soap.wsse11.FakeCallback;
import com.lanbelor.security.soap.wsse11.FakeCrypto;
import com.lanbelor.security.soap.wsse11.SoapToDocument;
import com.lanbelor.security.soap.wsse11.WSSE11SoapSecurityValidator;
import com.lanbelor.soap.util.SoapMessagePrinter;
import com.lanbelor.sts.handler.base.STSIssueBaseHandler;
import com.lanbelor.sts.transaction.STSTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.cfg.TokenIssuerCfg;
import com.lanbelor.susi.security.saml.SAMLAttributeValueResourceContainer;
import com.lanbelor.translog.log.msg.STL;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jakarta.xml.soap.SOAPMessage;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.wss4j.dom.WSDataRef;
import org.apache.wss4j.dom.util.WSSecurityUtil;
import org.apache.xml.security.signature.InvalidSignatureValueException;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignedRSTIssueIdentityAssertionHandler extends STSIssueBaseHandler
{
	/**
	 * Shared by every execution; it is non-null after classLoaded, because that method throws when
	 * the lookup finds nothing.
	 */
	private TrustStoreCfg trustStore = null;

    @Override
    public void classLoaded() throws CodeSystemException
    {
        super.classLoaded();
        // Resolved hierarchically under "TokenValidatorTrustStore", so a closer configuration
        // level can supply its own trust store.
        trustStore = (TrustStoreCfg) handler().filter().resolveHierarchical("TokenValidatorTrustStore");
        if (trustStore == null) throw new CodeSystemException("no validateTrustStoreCfg found with cfgKey 'TokenValidatorTrustStore' for: "+handler().buildCfgHierarchyInfo());
    }
    
	@Override
	public HandlerTerminationCondition execute(STSTransactionInstance transaction) throws
			SException
    {

        transaction.stl().info("Start to issue Identity Assertion");
        SOAPMessage rstRequest = transaction.data().soapRqMessage();

        try
        {
            // The raw request is written to the debug log; any printing error is swallowed so
            // logging cannot stop issuing.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            SoapMessagePrinter smp = SoapMessagePrinter.getInstance();
            smp.printMessageNoPrettyPring(rstRequest, "STS REQUEST", baos);
            transaction.stl().debug(baos.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        //Check signature.
        try
        {
        	// The signature check comes before claim reading, so claims are taken only from a
        	// request that passed validateSignature.
        	validateSignature(transaction);
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new InternalExternalException(
                    new SException(SExceptionInfoSTS.FailedSignatureValidation,"IssueIdentityAssertion", e), SExceptionInfoSTS.FailedSignatureValidation);
        }

        HashMap<String, String> auditParameter = new HashMap<>();
        //Build SamlContainer to create assertion
        {
            try
            {
                // Username, organization id and issuing authority are read with the flag set to
                // true, the other three with false; the latter are null-checked before use.
                String username = transaction.wstReader().getWSTClaimType(new URI("urn:oasis:names:tc:xacml:1.0:subject:subject-id"),"urn:oasis:names:tc:xspa:1.0:claims", true, SExceptionInfoSTS.UnableToResolveValue);
                String role = transaction.wstReader().getWSTClaimType(new URI("urn:oasis:names:tc:xacml:2.0:subject:role"),"urn:oasis:names:tc:xspa:1.0:claims", false, SExceptionInfoSTS.UnableToResolveValue);
                String purposeofuse = transaction.wstReader().getWSTClaimType(new URI("urn:oasis:names:tc:xspa:1.0:subject:purposeofuse"),"urn:oasis:names:tc:xspa:1.0:claims", false, SExceptionInfoSTS.UnableToResolveValue);
                String organization = transaction.wstReader().getWSTClaimType(new URI("urn:oasis:names:tc:xspa:1.0:subject:organization"),"urn:oasis:names:tc:xspa:1.0:claims", false, SExceptionInfoSTS.UnableToResolveValue);
                String organizationid = transaction.wstReader().getWSTClaimType(new URI("urn:oasis:names:tc:xspa:1.0:subject:organization-id"),"urn:oasis:names:tc:xspa:1.0:claims", true, SExceptionInfoSTS.UnableToResolveValue);

                String issuingauthority = transaction.wstReader().getWSTClaimType(new URI("urn:elga:bes:2013:OIDIssuingAuthority"),"urn:oasis:names:tc:xspa:1.0:claims", true, SExceptionInfoSTS.UnableToResolveValue);

                SAMLAttributeValueResourceContainer resourceContainer = new SAMLAttributeValueResourceContainer();

                // The username is stored twice, as the subject NameID value and as the subject-id
                // attribute.
                resourceContainer.put(TokenIssuerCfg.SAMLAssertionItems.SubjectNameIDValue.name(),username);
                resourceContainer.put("urn:oasis:names:tc:xacml:1.0:subject:subject-id",username);
                // Role, purpose of use and organization are added only when present, so absent
                // claims leave no empty attributes.
                if(role != null) resourceContainer.put("urn:oasis:names:tc:xacml:2.0:subject:role",role);
                if(purposeofuse != null) resourceContainer.put("urn:oasis:names:tc:xspa:1.0:subject:purposeofuse",purposeofuse);
                if(organization != null) resourceContainer.put("urn:oasis:names:tc:xspa:1.0:subject:organization",organization);
                resourceContainer.put("urn:oasis:names:tc:xspa:1.0:subject:organization-id",organizationid);
                resourceContainer.put("urn:elga:bes:2013:OIDIssuingAuthority",issuingauthority);

                auditParameter.put("ADM_HPDA_USER_NAME", username);
                auditParameter.put("ADM_HPDA_USER_ID", username);

                if (role != null)
                {
                    auditParameter.put("ADM_HPDA_USER_ROLE_CODE", role);
                    auditParameter.put("ADM_HPDA_USER_ROLE_DISPLAY", role);
                }
                // Without an organization claim the organization id doubles as the name:
                // organization null and id "X" give ADM_HPDA_ORGANIZATION_NAME "X".
                if (organization == null)
                {
                    auditParameter.put("ADM_HPDA_ORGANIZATION_NAME", organizationid);
                } else
                {
                    auditParameter.put("ADM_HPDA_ORGANIZATION_NAME", organization);
                }
                auditParameter.put("ADM_HPDA_ORGANIZATION_ID", organizationid);

                // Cached under "SAMLAttributeResourceContainer" on the transaction data before the
                // assertion is created.
                transaction.data().storeCachedObject("SAMLAttributeResourceContainer",resourceContainer);
            } catch (Exception e)
            {
                e.printStackTrace();
                throw new InternalExternalException(
                        new SException(SExceptionInfoSTS.ClaimsProcessingError,"IssueIdentityAssertion", e), SExceptionInfoSTS.ClaimsProcessingError);
            }
        }

        //create Assertion
        {
            try
            {
                // The assertion is built from the issuer configuration of the issue transaction.
                Assertion assertion = createAssertion(transaction, transaction.transactionIssue().getIssuerCfg());
                //print assertion
                {
                    try
                    {
                        // The finished assertion DOM is serialised with a default transformer only
                        // for debug output; errors here are swallowed.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        Source source = new DOMSource(assertion.getDOM());
                        Result result = new StreamResult(out);
                        Transformer xformer = TransformerFactory.newInstance().newTransformer();
                        xformer.transform(source, result);
                        transaction.stl().debug(new String(out.toByteArray()));
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // create Wrapper Context
                marshalAssertionToSoap(transaction, createWSTContext(transaction, assertion));
            } catch (Exception e)
            {
                e.printStackTrace();
                try
                {
                    // On a creation or marshalling failure a failure audit with outcome 1 is sent
                    // first and the original exception is then rethrown; if that audit fails, its
                    // error is thrown instead.
                    writeAudit(auditParameter, 1, transaction);
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                    throw new InternalExternalException(new SException(SExceptionInfoATNA.UnexpectedError, "Failed to write Audit", e1), SExceptionInfoATNA.UnexpectedError);
                }
                throw e;
            }
        }
        // ATNA Log
        try
        {
            // The success audit with outcome 0 is sent only after the response is marshalled; an
            // audit failure still turns the request into an error.
            writeAudit(auditParameter, 0, transaction);
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new InternalExternalException(new SException(SExceptionInfoATNA.UnexpectedError, "Failed to write Audit", e), SExceptionInfoATNA.UnexpectedError);
        }
        
		return HandlerTerminationCondition.CONTINUE;
	}

    /**
     * Signaturprüfung
     * @param transaction
     * @throws Exception
     */
    private void validateSignature(STSTransactionInstance transaction) throws Exception
    {
        // The SOAP request is converted to a DOM document, which the validator and the body lookup
        // below both work on.
        SoapToDocument std = new SoapToDocument();
        Document envelopeAsDocument = std.toDocument(transaction.data().soapRqMessage());
        WSSE11SoapSecurityValidator security = new WSSE11SoapSecurityValidator(envelopeAsDocument);
        FakeCrypto fake = new FakeCrypto();
        // Each trusted certificate is logged with subject and serial before the same list is
        // handed to the crypto object used for header verification.
        Arrays.stream(trustStore.trustedCertificates().toArray(new X509Certificate[0])).forEach(x->transaction.stl().debug("Adding as trusted cert "+x.getSubjectDN()+" with serial "+x.getSerialNumber()));
        fake.setX509Certificates(trustStore.trustedCertificates().toArray(new X509Certificate[0]));
        FakeCallback fc = new FakeCallback();
        // Any verification error from the security header leaves this method as an exception,
        // which execute wraps as FailedSignatureValidation.
        security.verifySecurityHeader(fc, fake);
  
        //Ensure a signature result exists
        ArrayList<WSDataRef> signedUris = security.getSignedUris();
        // Only null is rejected here; an empty list fails the body check below.
        if (signedUris == null)
        {
        	throw new InvalidSignatureValueException("No signature result found");
        }
        Element body = WSSecurityUtil.findBodyElement(envelopeAsDocument);
        // The comparison is by reference, so the exact SOAP body element must be a protected
        // element of some signature reference; a signature covering only other parts is rejected.
        if (signedUris.stream().noneMatch(ref -> body == ref.getProtectedElement()))
        {
        	throw new InvalidSignatureValueException("SOAP body is not covered by the signature");
        }
        
        //Validate cert against truststore
        X509Certificate remoteCertificate = security.getCertificate();
        // After header verification, the signer certificate must also exist and match the trust
        // store on its own.
        if (remoteCertificate == null)
        {
        	throw new InvalidSignatureValueException("No certificate found");
        }
        // Both the header verification and this lookup use the same trust store list.
        if(!lookupInTrustStore(remoteCertificate, trustStore.trustedCertificates(), transaction.stl()))
        {
        	throw new InvalidSignatureValueException("Unable to find the certificate in the truststore");
        }

    }


    /**
     * Scans the trusted certificates in order and returns true at the first equal public key;
     * other certificate fields are not compared, and an empty list gives false. Both certificates
     * are logged in full at debug level for each comparison.
     */
    private boolean lookupInTrustStore(X509Certificate remoteCertificate, List<X509Certificate> trustedCerts, STL log)
    {
    	for(X509Certificate trustedCert : trustedCerts)
    	{
			log.debug("Comparing");
			log.debug(remoteCertificate.toString());
			log.debug("With");
			log.debug(trustedCert.toString());

            if (remoteCertificate.getPublicKey().equals(trustedCert.getPublicKey()))
            		return true;
    	}

    	return false;
    }

    /**
     * A null parameter map skips the audit silently. Otherwise the request URL, local address and
     * thread id are added to the caller's map, which the audit then reads through a key resolver.
     */
    private void writeAudit(HashMap<String, String> auditParameter, int eventOutcomeIndicator, STSTransactionInstance transaction) throws Exception
    {
        if (auditParameter != null)
        {
            try
            {
                auditParameter.put("ADM_Application", transaction.data().httpRq().getRequestURL().toString());
                auditParameter.put("ADM_LocalIP", transaction.data().httpRq().getLocalAddr());
                auditParameter.put("ADM_ThreadID", "" + Thread.currentThread().getId());
                // The audit template is created by the name "IHE-LoginAudit"; a null result is
                // turned into an exception rather than being sent.
                Audit audit = AuditFac.create("IHE-LoginAudit", transaction.stl());
                if(audit == null){
                    throw new Exception("Failed to read IHE-LoginAudit");
                }
                // The outcome is passed as text, "0" on success and "1" on failure, as given by
                // the callers.
                audit.getEventIdentification().setEventOutcomeIndicator("" + eventOutcomeIndicator);
                audit.addValuesResolver(new KeyValuesResolver()
                {
                    @Override
                    public String resolveKey(String key) throws Exception
                    {
                        // Keys missing from the map resolve to null.
                        return auditParameter.get(key);
                    }
                });
                audit.send(transaction.stl());
            } catch (Throwable e)
            {
                // Every Throwable is logged on the transaction log before being rethrown to the
                // caller.
                transaction.stl().error(e);
                throw e;
            }
        }
    }
}
