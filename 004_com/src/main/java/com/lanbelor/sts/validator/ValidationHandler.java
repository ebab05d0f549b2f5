/*
 * Finds the WS-Trust RequestSecurityToken in a SOAP body and validates the SAML 2.0 assertion in
 * its ValidateTarget against the trusted certificates from the server configuration. The
 * constructor locates the token request; process walks it through DOM, and process1 unmarshals it
 * with JAXB. Both store the parsed assertion in assertionObject, which validate() checks again.
 * Failures surface as ValidateTokenException, except a missing RequestSecurityToken, which the
 * constructor rejects with IllegalArgumentException.
 */
package com.lanbelor.sts.validator;

import com.lanbelor.saml.SAML2Utils;
import com.lanbelor.saml.validators.DefaultSAMLAssertionValidator;
import com.lanbelor.wstrust13.RequestSecurityTokenType;
import com.lanbelor.wstrust13.ValidateTargetType;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.melvitro.archive.log.ArchiveLogMessage;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;

import org.opensaml.saml2.core.Assertion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ValidationHandler {

	/**
	 * The first RequestSecurityToken element in the body; any later ones are ignored. It is never
	 * null once construction succeeds.
	 */
	private Element body;
	private ArchiveLogMessage log;
	/**
	 * Set once process or process1 parses the assertion; null before that, which validate()
	 * rejects.
	 */
	private Assertion assertionObject;
	
	public ValidationHandler(SOAPBody soapBody, ArchiveLogMessage log) { 
		// getElementsByTagNameNS searches all descendants, so the element need not be a direct
		// child of the body; on an empty list item(0) returns null, which triggers the exception
		// below.
		this.body = (Element) soapBody.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestSecurityToken").item(0);
		if (this.body == null) 
			throw new IllegalArgumentException("No requestSecurityToken found in the soap envelope");
		this.log = log;
	}

	/**
	 * Requires exactly one RequestType and exactly one ValidateTarget; zero or two of either
	 * throws. The text is compared exactly, so a RequestType of the Validate URI padded with
	 * spaces is rejected.
	 */
	public void process() throws ValidateTokenException {
		// look for the RequestType
		NodeList requestTypeNS = body.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestType");
		if (requestTypeNS != null && requestTypeNS.getLength() == 1) {
			Element requestType = (Element) requestTypeNS.item(0);
			if (!requestType.getTextContent().equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/Validate")) 
				throw new ValidateTokenException("Query malformed: I was expecting http://docs.oasis-open.org/ws-sx/ws-trust/200512/Validate but I found: "+requestType.getTextContent());
		} else 
			throw new ValidateTokenException("No request type found or too many");
		// look for the ValidateTarget
		NodeList vttNS = body.getElementsByTagNameNS("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "ValidateTarget");
		if (vttNS != null && vttNS.getLength()==1) {
			// The first element child of ValidateTarget is taken as the assertion; any text nodes
			// before it are skipped.
			Node first = vttNS.item(0).getFirstChild();
			while (first != null && first.getNodeType() != Node.ELEMENT_NODE)
				first = first.getNextSibling();
			Element assertion = (Element) first;
			// Parse and validation errors are wrapped by cause only, so the resulting message is
			// the cause's class name followed by its message.
			try {
				this.assertionObject = (Assertion) SAML2Utils.fromElement(assertion);
				this.log.addFinest("Found assertion object, in process(), with ID: "+assertionObject.getID());
				DefaultSAMLAssertionValidator validator = new DefaultSAMLAssertionValidator(this.log);
				// Trusted certificates are read from the configuration singleton on each call.
				ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance(); 
				validator.validate(assertionObject, conf.getTrusted_certs());
			} catch (Throwable e) { 
				throw new ValidateTokenException(e);
			}
		} else 
			throw new ValidateTokenException("No validate target type found or too many");
	}
	
	/**
	 * Unmarshals the request with JAXB and validates the assertion in its ValidateTarget.
	 * @throws ValidateTokenException
	 */
	public void process1() throws ValidateTokenException { 
		JAXBContext jctx;
		Unmarshaller unm;
		JAXBElement<RequestSecurityTokenType> rstElement;
		
		// Unlike process, RequestType and TokenType are checked only if present, so a missing one
		// is not an error and unknown children are skipped; each ValidateTarget found is parsed
		// and validated, and an empty child list throws.
		try {
			if (this.log.shouldLogFinest())
				this.log.addFinest("Instantiating the JAXB context");
			jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
			if (this.log.shouldLogFinest())
				this.log.addFinest("Creating an unmarshaller");
			unm = jctx.createUnmarshaller();
			if (this.log.shouldLogFinest())
				this.log.addFinest("Unmarshalling");
			rstElement = unm.unmarshal(body, RequestSecurityTokenType.class);
			if (this.log.shouldLogFinest())
				this.log.addFinest("Unmarshalled the request");
			RequestSecurityTokenType rst = rstElement.getValue();
			if (rst.getAny() != null && rst.getAny().size() != 0) { 
				int size = rst.getAny().size();
				if (this.log.shouldLogFinest())
					this.log.addFinest("Got: "+size+" child of RST");
				for (int i = 0; i < size; i++) { 
					Object o = rst.getAny().get(i);
					// Every child is cast to JAXBElement; a child kept as a raw DOM element throws
					// ClassCastException, which the outer catch wraps.
					JAXBElement<?> jaxbElement = (JAXBElement<?>)o;
					// look for the request type
					if (jaxbElement.getName().equals(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "RequestType"))) {
						this.log.addFinest("Got requestType");
						@SuppressWarnings("unchecked")
						JAXBElement<String> requestTypeJaxb = (JAXBElement<String>)jaxbElement;
						if (requestTypeJaxb.getValue().equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/Validate")) { 
							// do nothing 
						} else { 
							throw new ValidateTokenException("Unable to deal with requestType: "+requestTypeJaxb.getValue());
						}
					}
					// look for the tokenType
					if (jaxbElement.getName().equals(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "TokenType"))) {
						this.log.addFinest("Found the tokentype");
						@SuppressWarnings("unchecked")
						JAXBElement<String> tokenTypeJaxb = (JAXBElement<String>)jaxbElement;
						if (tokenTypeJaxb.getValue().equals("urn:oasis:names:tc:SAML:2.0:assertion")) {
							
						} else {
							throw new ValidateTokenException("Unable to deal with tokentype: "+tokenTypeJaxb.getValue());
						}
					}
					// take the ValidateTarget
					if (jaxbElement.getName().equals(new QName("http://docs.oasis-open.org/ws-sx/ws-trust/200512", "ValidateTarget"))) {
						this.log.addFinest("Found the ValidateTarget");
						ValidateTargetType vtt = (ValidateTargetType)jaxbElement.getValue();
						this.log.addFinest("Casted to ValidateTarget");
						// Requires the ValidateTarget content to be held as a DOM Element for
						// SAML2Utils to parse.
						this.assertionObject = (Assertion)SAML2Utils.fromElement((Element) vtt.getAny());
						System.out.println("JOHN IN THE VALIDATOR");
						ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
						DefaultSAMLAssertionValidator validator = new DefaultSAMLAssertionValidator(this.log);
						validator.validate(this.assertionObject, conf.getTrusted_certs());
						validator.validate((Element)vtt.getAny(), conf.getTrusted_certs());
						this.log.addFinest("Obtained the assertion, with id: "+this.assertionObject.getID());
					}
				}
			} else 
				throw new Exception("[6] Empty RST received");
		} catch (Throwable e ) { 
			// The cause's own message is kept here, unlike process, so the reason reported to the
			// client carries no class name.
			throw new ValidateTokenException(e.getMessage(), e);
		}
		
	}
	
	/**
	 * Revalidates the stored assertion, so it only succeeds after process or process1 has parsed
	 * one; failures are logged as errors before being wrapped.
	 */
	public void validate() throws ValidateTokenException { 
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();
		if (this.assertionObject == null)
			throw new ValidateTokenException("No token passed for validation");
		try { 
			DefaultSAMLAssertionValidator validator = new DefaultSAMLAssertionValidator(this.log);
			validator.validate(assertionObject, conf.getTrusted_certs());
		} catch (Throwable e) { 
			this.log.addError("Unable to validate token: "+e.getMessage(), e);
			throw new ValidateTokenException(e);
		}
	}
	
}
