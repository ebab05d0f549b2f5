/*
 * Stand-in for the maker's susi security library: reads a WS-Trust RequestSecurityToken (the
 * request body): token type, requested lifetime, and the claims of a dialect
 * (wst:Claims/auth:ClaimType[@Uri]/auth:Value).
 */
package com.lanbelor.susi.security.wst;

import com.lanbelor.exception.InternalExternalException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoWST;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.wstrust.GeneralWSTrustException;
import com.lanbelor.wstrust.claims.ClaimType;
import java.net.URI;
import org.joda.time.DateTime;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WSTBaseRSTReader {
	private final SusiSoapTransactionData data;
	private final STL stl;
	private final String location;
	private final Element rst;

	public WSTBaseRSTReader(SusiSoapTransactionData data, STL stl, String location) throws SException {
		this.data = data;
		this.stl = stl;
		this.location = location;
		Element body = data.soapRqBodyRootElem();
		if (body == null || !"RequestSecurityToken".equals(body.getLocalName()))
			throw new InternalExternalException(new SException(SExceptionInfoWST.WST_InvalidRequest, "no RequestSecurityToken in the body", location),
					SExceptionInfoWST.WST_InvalidRequest);
		this.rst = body;
	}

	public STL stl() {
		return stl;
	}

	public SusiSoapTransactionData data() {
		return data;
	}

	public String location() {
		return location;
	}

	public Element getRst() {
		return rst;
	}

	private static Element child(Element parent, String local) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && local.equals(n.getLocalName()))
				return (Element) n;
		return null;
	}

	public String getTokenType() {
		Element t = child(rst, "TokenType");
		return t != null ? t.getTextContent().trim() : null;
	}

	private DateTime lifetime(String local) {
		Element l = child(rst, "Lifetime");
		Element t = l != null ? child(l, local) : null;
		return t != null ? new DateTime(t.getTextContent().trim()) : null;
	}

	public DateTime created() {
		return lifetime("Created");
	}

	public DateTime expires() {
		return lifetime("Expires");
	}

	/** The claim of the dialect; null when absent and not mandatory. */
	public ClaimType getWSTClaimType(URI claim, String dialect, boolean mandatory) throws GeneralWSTrustException {
		for (Node n = rst.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && "Claims".equals(n.getLocalName())) {
				Element claims = (Element) n;
				if (claims.hasAttribute("Dialect") && dialect != null && !dialect.equals(claims.getAttribute("Dialect")))
					continue;
				for (Node c = claims.getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element && "ClaimType".equals(c.getLocalName())) {
						Element ce = (Element) c;
						String uri = ce.hasAttribute("Uri") ? ce.getAttribute("Uri") : ce.getAttribute("Name");
						if (claim.toString().equals(uri.trim()))
							try {
								return (ClaimType) SAML2Utilities.fromElement(ce);
							} catch (Exception e) {
								throw new GeneralWSTrustException("unable to read claim " + claim, e);
							}
					}
			}
		if (mandatory)
			throw new GeneralWSTrustException("claim " + claim + " of dialect " + dialect + " missing in the RST");
		return null;
	}

	/** The value of the claim; a missing mandatory claim is a wst:InvalidRequest with the given info. */
	public String getWSTClaimType(URI claim, String dialect, boolean mandatory, SExceptionInfo info) throws SException {
		try {
			ClaimType c = getWSTClaimType(claim, dialect, mandatory);
			String v = c != null && c.getValue() != null ? c.getValue().getValue() : null;
			if (v == null && mandatory)
				throw new GeneralWSTrustException("claim " + claim + " has no value");
			return v;
		} catch (GeneralWSTrustException e) {
			throw new InternalExternalException(new SException(info, e.getMessage(), location, e), SExceptionInfoWST.WST_InvalidRequest);
		}
	}
}
