/*
 * Stand-in for the maker's susi security library: one run of a secured SOAP transaction. The
 * SAML 2 assertions of the wsse:Security header go to the container "SAMLAssertionContainer"
 * (not yet validated: a validation handler does that); the value container
 * "SAMLAttributeResourceContainer" is created for the issuing handlers.
 */
package com.lanbelor.susi.security.transaction;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.security.saml.SAMLAssertionContainer;
import com.lanbelor.susi.security.saml.SAMLAttributeValueResourceContainer;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SusiSoapSecurityTransactionInstance extends SusiSoapTransactionInstance {
	public SusiSoapSecurityTransactionInstance(SusiTransactionData data, SusiTransaction transaction, STL stl, SusiService service) throws SException {
		super(data, transaction, stl, service);
		if (data.getCachedObject("SAMLAssertionContainer") == null)
			data.storeCachedObject("SAMLAssertionContainer", readHeaderAssertions());
		if (data.getCachedObject("SAMLAttributeResourceContainer") == null)
			data.storeCachedObject("SAMLAttributeResourceContainer", new SAMLAttributeValueResourceContainer());
	}

	private SAMLAssertionContainer readHeaderAssertions() throws SException {
		SAMLAssertionContainer c = new SAMLAssertionContainer();
		Element header = data().soapRqHeader();
		if (header == null)
			return c;
		for (Node h = header.getFirstChild(); h != null; h = h.getNextSibling())
			if (h instanceof Element && "Security".equals(h.getLocalName()) && SusiSoapTransactionData.WSSE_NS.equals(h.getNamespaceURI()))
				for (Node n = h.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && "Assertion".equals(n.getLocalName())
							&& Assertion.DEFAULT_ELEMENT_NAME.getNamespaceURI().equals(n.getNamespaceURI()))
						try {
							c.add(new WrappedSAMLAssertion((Assertion) SAML2Utilities.fromElement((Element) n), stl()));
						} catch (Exception e) {
							throw new InternalExternalException(new SException(SExceptionInfoWSSE.UnableToCreateAssertionFromElement, location(), e),
									SExceptionInfoWSSE.WSSE_InvalidSecurityToken);
						}
		stl().debug("received " + c.assertions().size() + " assertions in the security header");
		return c;
	}

	public SAMLAssertionContainer assertionContainerNN() throws SException {
		return SusiSoapSecurityTransaction.assertionContainer(true, false, this);
	}

	public Element[] assertionElements4WSE(WSE wse) throws SException {
		return SusiSoapSecurityTransaction.assertionElements4WSE(wse, this);
	}

	public SAMLAttributeValueResourceContainer valueResourceContainer() {
		return (SAMLAttributeValueResourceContainer) data().getCachedObject("SAMLAttributeResourceContainer");
	}
}
