/*
 * Stand-in for the maker's susi security library: a SOAP transaction that reads the assertions
 * of the WS-Security header; helpers for the assertions of any transaction.
 */
package com.lanbelor.susi.security.transaction;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoWSSE;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.security.saml.SAMLAssertionContainer;
import com.lanbelor.susi.security.saml.WrappedSAMLAssertion;
import com.lanbelor.susi.soap.SusiSoapTransaction;
import com.lanbelor.translog.log.msg.STL;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

public class SusiSoapSecurityTransaction extends SusiSoapTransaction {
	private static final long serialVersionUID = 1L;

	@Override
	public SusiTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException {
		return new SusiSoapSecurityTransactionInstance(data, transaction, stl, service);
	}

	public static SAMLAssertionContainer assertionContainer(boolean mandatory, boolean unused, SusiTransactionInstance trans) throws SException {
		SAMLAssertionContainer c = (SAMLAssertionContainer) trans.data().getCachedObject("SAMLAssertionContainer");
		if (c == null && mandatory)
			throw new SException(SExceptionInfoWSSE.SAMLAssertionContainerIsNull, trans.location());
		return c;
	}

	/**
	 * The assertions to send on to an endpoint: those whose type is listed in the endpoint's
	 * attribute "sendAssertions" ("*" for all); none when it has no such attribute.
	 */
	public static Element[] assertionElements4WSE(WSE wse, SusiTransactionInstance trans) throws SException {
		List<Element> l = new ArrayList<Element>();
		SAMLAssertionContainer c = assertionContainer(false, false, trans);
		String send = wse instanceof SusiResourceImpl ? ((SusiResourceImpl) wse).getAttrVal("sendAssertions") : null;
		if (c != null && send != null)
			for (WrappedSAMLAssertion a : c.assertions())
				if ("*".equals(send) || (a.type() != null && send.contains(a.type())))
					l.add(a.assertionElement());
		return l.toArray(new Element[0]);
	}
}
