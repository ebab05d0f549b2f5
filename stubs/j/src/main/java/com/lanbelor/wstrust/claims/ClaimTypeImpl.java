/*
 * Stand-in for the maker's WS-Trust library (com.lanbelor.wstrust): the ClaimType object with its
 * OpenSAML builder, marshaller and unmarshaller.
 */
package com.lanbelor.wstrust.claims;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import org.opensaml.core.xml.AbstractXMLObject;
import org.opensaml.core.xml.AbstractXMLObjectBuilder;
import org.opensaml.core.xml.XMLObject;
import org.opensaml.core.xml.io.AbstractXMLObjectMarshaller;
import org.opensaml.core.xml.io.AbstractXMLObjectUnmarshaller;
import org.opensaml.core.xml.io.MarshallingException;
import org.opensaml.core.xml.io.UnmarshallingException;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ClaimTypeImpl extends AbstractXMLObject implements ClaimType {
	private URI name;
	private String value;

	protected ClaimTypeImpl(String ns, String local, String prefix) {
		super(ns, local, prefix);
	}

	public URI getName() {
		return name;
	}

	public void setName(URI name) {
		this.name = prepareForAssignment(this.name, name);
	}

	public ClaimValue getValue() {
		if (value == null)
			return null;
		final String v = value;
		return new ClaimValue() {
			public String getValue() {
				return v;
			}
		};
	}

	public void setValue(String value) {
		this.value = prepareForAssignment(this.value, value);
	}

	public List<XMLObject> getOrderedChildren() {
		return Collections.emptyList();
	}

	String rawValue() {
		return value;
	}

	/** Builds ClaimType objects. */
	public static class Builder extends AbstractXMLObjectBuilder<ClaimType> {
		@Override
		public ClaimType buildObject(String ns, String local, String prefix) {
			return new ClaimTypeImpl(ns, local, prefix);
		}
	}

	/** Writes Uri and Value. */
	public static class Marshaller extends AbstractXMLObjectMarshaller {
		@Override
		protected void marshallAttributes(XMLObject o, Element e) throws MarshallingException {
			ClaimTypeImpl c = (ClaimTypeImpl) o;
			if (c.getName() != null)
				e.setAttributeNS(null, "Uri", c.getName().toString());
		}

		@Override
		protected void marshallElementContent(XMLObject o, Element e) throws MarshallingException {
			ClaimTypeImpl c = (ClaimTypeImpl) o;
			if (c.rawValue() != null) {
				Element v = e.getOwnerDocument().createElementNS(AUTH_NS, "auth:Value");
				v.setTextContent(c.rawValue());
				e.appendChild(v);
			}
		}
	}

	/** Reads Uri (or Name) and the Value child. */
	public static class Unmarshaller extends AbstractXMLObjectUnmarshaller {
		@Override
		public XMLObject unmarshall(Element e) throws UnmarshallingException {
			ClaimTypeImpl c = (ClaimTypeImpl) super.unmarshall(e);
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && "Value".equals(n.getLocalName()))
					c.setValue(n.getTextContent());
			return c;
		}

		@Override
		protected void processAttribute(XMLObject o, Attr a) throws UnmarshallingException {
			if ("Uri".equals(a.getLocalName()) || "Name".equals(a.getLocalName()))
				((ClaimTypeImpl) o).setName(URI.create(a.getValue().trim()));
		}

		@Override
		protected void processChildElement(XMLObject parent, XMLObject child) throws UnmarshallingException {
		}

		@Override
		protected void processElementContent(XMLObject o, String content) {
		}
	}
}
