/*
 * Reads SAML assertions from the WS-Security header of each inbound message and makes the audit
 * user name and the assertions available to the service. Configuration picks the mode: full
 * verification of the security header, or, when that is off, extraction of the user from the first
 * assertion without verification; with both off nothing is extracted. Metadata of the first
 * assertion is appended to the message logger, and the results go into the message context under
 * USER_NAME_KEY and SAML_ASSERTIONS_KEY, where ContextExtractor reads them. Any failure is logged
 * and rethrown as a RuntimeException, which stops the request.
 */
package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.audit.AuditLib;
import com.lanbelor.hl7v3.configuration.HL7V3Configuration;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.security.soap.wsse11.SoapToDocument;
import com.lanbelor.security.soap.wsse11.WSSE11SoapException;
import com.lanbelor.security.soap.wsse11.WSSE11SoapSecurityValidator;
import com.lanbelor.susi.security.saml.TokenToSTLAttributesAppender;

import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.util.List;

import org.apache.wss4j.common.ext.WSSecurityException;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;

public class SAMLValidationHandler extends BasicSoapHandler implements SOAPHandler<SOAPMessageContext>
{
	
	public static final String SOAP_FAULT_EXCEPTION_KEY = "SOAP_FAULT_EXCEPTION";
	/**
	 * Keys shared with ContextExtractor, which reads these values from the endpoint's message
	 * context.
	 */
	public static final String USER_NAME_KEY = "USER_NAME";
	public static final String SAML_ASSERTIONS_KEY = "SAML_ASSERTIONS";
	
	static
	{
		// Runs once when the class is loaded, before any message is handled.
		AuditLib.init();
	}
	
	@Override
	public void close(MessageContext mc) {
		
	}

	@Override
	public boolean handleFault(SOAPMessageContext arg0) {
		return true;
	}

	@Override
	public boolean handleMessage(SOAPMessageContext smc)
	{
		Boolean outboundProperty = (Boolean) smc.get (MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		if (!outboundProperty) {
			// Expects the logging handler to have stored its logger under MSG_LOGGER earlier on
			// the same inbound message.
			MessageLogger	logger = (MessageLogger)smc.get ("MSG_LOGGER");
			logger.addInfo("Processing the Saml Assertion");
			
			Throwable e = null;
			String message = null;
			try {
				// The whole SOAP message is turned into a DOM document for the validator; parse
				// errors land in the catch blocks below.
				WSSE11SoapSecurityValidator validator = new WSSE11SoapSecurityValidator(
						new SoapToDocument()
							.toDocument(smc.getMessage()));
				String username = null;
				List<Element> assertions = null;

	            if ( HL7V3Configuration.getInstance().getServersConfiguration().isSamlAssertionValidationEnabled() )
	            {
	                logger.addInfo("Saml Assertion Validation enabled, validing the Assertion.");
	                // Throws when the security header fails verification, so in this mode no user
	                // or assertions are taken from an unverified header.
	                validator.verifySecurityHeader();
	                
					if (validator.getSAML2Assertions() != null &&
							validator.getSAML2Assertions().size() > 0) {
						// Only the first assertion supplies the audit user name; the raw assertion
						// elements are kept as returned.
						username = SAML2Utilities.getUserNameForAudit(validator.getSAML2Assertions().get(0).getAssertion());
						
						assertions = validator.getSAML2AssertionsBypassingHeaderValidation();
					}
	            } 
	            else if ( HL7V3Configuration.getInstance().getServersConfiguration().isSamlUserExtractionEnabled() )
	            {
	                logger.addInfo("Saml Assertion Validation disabled, extracting the user.");
	                try
	                {
	                	if (validator.getSAML2AssertionsBypassingHeaderValidation() != null
	                			&& validator.getSAML2AssertionsBypassingHeaderValidation().size() > 0) {
	                		// In this mode the first assertion element is parsed without any
	                		// verification of the security header.
	                		Assertion assertion = (Assertion) (Object) SAML2Utilities.fromElement(validator.getSAML2AssertionsBypassingHeaderValidation().get(0));
	                        username = SAML2Utilities.getUserNameForAudit(assertion);
	                        assertions = validator.getSAML2AssertionsBypassingHeaderValidation();
	                    }
	                }
	                catch ( Exception userExtractionException )
	                {
	                    logger.addWarn("An error happened when extracting the user", userExtractionException);

	                    // Without enforcement, a failed extraction is only a warning and the
	                    // request goes on with no user name; with enforcement, the exception is
	                    // rethrown to the outer catch and fails the request.
	                    if ( HL7V3Configuration.getInstance().getServersConfiguration().isSamlUserExtractionEnforced() )
	                    {
	                        throw userExtractionException;
	                    }
	                }
	            }
				
				// append received assertions metadata...
				// (all the assertions should have same metadata)
				if (assertions != null && assertions.size() > 0) {
					new TokenToSTLAttributesAppender().appendMetadata(logger, assertions.get(0));
				}

				if (username != null)
				{
					logger.addInfo("Username extracted");
					smc.put(USER_NAME_KEY, username);
					// APPLICATION scope makes the value visible to the endpoint through
					// WebServiceContext, which the default handler scope would hide.
					smc.setScope( USER_NAME_KEY, MessageContext.Scope.APPLICATION );
				}
				if (assertions != null && assertions.size() > 0)
				{
					logger.addInfo("Assertions extracted");
					smc.put(SAML_ASSERTIONS_KEY, assertions);
					smc.setScope( SAML_ASSERTIONS_KEY, MessageContext.Scope.APPLICATION );
				}
			} catch (WSSE11SoapException soapException) {
				e = soapException;
				message = e.getMessage();
				// For security exceptions the wrapper's message is kept for the error text, but
				// the underlying WSSecurityException is the throwable that gets logged and
				// chained.
				if (soapException.getCause() instanceof WSSecurityException) {
					e = soapException.getCause();
				}
			} catch (Throwable throwable) {
				e = throwable;
			}
			
			if (e != null) {
				// For any other throwable, the text comes from the throwable itself.
				if (message == null) message = e.getMessage(); 
	            logger.addError("An error happened when processing the assertion", e);
	            throw new RuntimeException( "An error happened when processing the assertion!" + message, e );
	        }

		}
		
		return true;
	}

}
