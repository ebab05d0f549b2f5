/*
 * Stand-in for the maker's WS-Trust library (com.lanbelor.wstrust): a claim of a wst:Claims
 * element, as WS-Federation writes it: <auth:ClaimType Uri="..."><auth:Value>v</auth:Value>
 * </auth:ClaimType>. Registered with OpenSAML, so claims unmarshal to this type.
 */
package com.lanbelor.wstrust.claims;

import java.net.URI;
import javax.xml.namespace.QName;
import org.opensaml.core.xml.XMLObject;

public interface ClaimType extends XMLObject {
	String AUTH_NS = "http://docs.oasis-open.org/wsfed/authorization/200706";
	QName ELEMENT_NAME = new QName(AUTH_NS, "ClaimType", "auth");
	QName VALUE_NAME = new QName(AUTH_NS, "Value", "auth");

	/** The value of a claim. */
	interface ClaimValue {
		String getValue();
	}

	URI getName();

	void setName(URI name);

	ClaimValue getValue();

	void setValue(String value);
}
