/*
 * Stand-in for the maker's susi security library: base of the WS-Trust handlers; sets an RSTRC
 * as SOAP response; writes patient identifiers as HL7 CX.
 */
package com.lanbelor.susi.security.handler;

import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.wstrust.GeneralWSTrustException;
import com.lanbelor.wstrust.WSTrustContext;
import com.lanbelor.wstrust.WSTrustRSTRC_ResponseBuilder;
import java.util.LinkedList;

public abstract class WSTBaseExecutionHandler<T> extends SusiHandlerExecutionCallBack<T> {
	private static final long serialVersionUID = 1L;

	/** The identifier as HL7 CX with the domain as ISO assigning authority: id^^^&amp;domain&amp;ISO. */
	protected String toXCPatID(PatID id) {
		return id.getID() + "^^^&" + id.getDomain() + "&ISO";
	}

	protected void setRSTRCSoapResponse(WSTrustContext ctx, SusiSoapTransactionInstance trans) throws SException {
		LinkedList<WSTrustContext> l = new LinkedList<WSTrustContext>();
		l.add(ctx);
		try {
			trans.data().createSetSoapRsp(new WSTrustRSTRC_ResponseBuilder(l).buildRequestSecurityTokenResponse(), trans.stl());
		} catch (GeneralWSTrustException e) {
			throw new SException(SExceptionInfoWST.UnableToMarshallRSTRToElement, trans.location(), e);
		}
	}
}
