/*
 * Stand-in for the maker's XDS library: a document entry (rim:ExtrinsicObject) of a query answer,
 * and readers for its metadata.
 */
package com.lanbelor.xds.parser.obj;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.parser.obj.values.XdsValueClassification;
import com.lanbelor.xds.parser.obj.values.XdsValueString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XdsDoc {
	public static final String SCHEME_UNIQUE_ID = "urn:uuid:2e82c1f6-a085-4c72-9da3-8640a32e42ab";
	public static final String SCHEME_EVENT_CODE = "urn:uuid:2c6b8cb7-8b2a-4051-b291-b1ae6a575ef4";

	private final Element eo;

	public XdsDoc(Element extrinsicObject) {
		this.eo = extrinsicObject;
	}

	/** Reads one metadata value. */
	public abstract static class Item<V> {
		protected abstract V get(XdsDoc d);

		public V read(XdsDoc d, boolean mandatory) throws SException {
			V v = get(d);
			if (v == null && mandatory)
				throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, "missing " + getClass().getSimpleName() + " in " + d.eo.getAttribute("id"), "XdsDoc");
			return v;
		}

		public V getXValue(XdsDoc d) {
			return get(d);
		}
	}

	/** The classifications of one scheme. */
	public static class Classifications {
		private final List<XdsValueClassification> list;

		Classifications(List<XdsValueClassification> list) {
			this.list = list;
		}

		public List<XdsValueClassification> classificationsForScheme(String[] codingSchemes) {
			List<XdsValueClassification> l = new ArrayList<XdsValueClassification>();
			for (XdsValueClassification c : list)
				if (Arrays.asList(codingSchemes).contains(c.getCodingScheme()))
					l.add(c);
			return l;
		}
	}

	public static final Item<XdsValueString> T_UniqueID = new Item<XdsValueString>() {
		protected XdsValueString get(XdsDoc d) {
			return d.externalIdentifier(SCHEME_UNIQUE_ID);
		}
	};
	public static final Item<XdsValueString> T_RepositoryUniqueId = new Item<XdsValueString>() {
		protected XdsValueString get(XdsDoc d) {
			return d.slot1("repositoryUniqueId");
		}
	};
	public static final Item<XdsValueString> T_CreationTime = new Item<XdsValueString>() {
		protected XdsValueString get(XdsDoc d) {
			return d.slot1("creationTime");
		}
	};
	public static final Item<XdsValueString> T_Home = new Item<XdsValueString>() {
		protected XdsValueString get(XdsDoc d) {
			return d.eo.hasAttribute("home") ? new XdsValueString(d.eo.getAttribute("home")) : null;
		}
	};
	public static final Item<XdsValueString> T_SourcePatientInfo = new Item<XdsValueString>() {
		protected XdsValueString get(XdsDoc d) {
			List<String> v = d.slot("sourcePatientInfo");
			return v.isEmpty() ? null : new XdsValueString(v);
		}
	};
	public static final Item<Classifications> T_EventCode = new Item<Classifications>() {
		protected Classifications get(XdsDoc d) {
			return new Classifications(d.classifications(SCHEME_EVENT_CODE));
		}
	};

	public XdsValueString getId() {
		return new XdsValueString(eo.getAttribute("id"));
	}

	private List<Element> children(Element parent, String local) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && local.equals(n.getLocalName()))
				l.add((Element) n);
		return l;
	}

	List<String> slot(Element parent, String name) {
		List<String> l = new ArrayList<String>();
		for (Element s : children(parent, "Slot"))
			if (name.equals(s.getAttribute("name")))
				for (Element vl : children(s, "ValueList"))
					for (Element v : children(vl, "Value"))
						l.add(v.getTextContent().trim());
		return l;
	}

	List<String> slot(String name) {
		return slot(eo, name);
	}

	XdsValueString slot1(String name) {
		List<String> l = slot(name);
		return l.isEmpty() ? null : new XdsValueString(l.get(0));
	}

	XdsValueString externalIdentifier(String scheme) {
		for (Element e : children(eo, "ExternalIdentifier"))
			if (scheme.equals(e.getAttribute("identificationScheme")))
				return new XdsValueString(e.getAttribute("value"));
		return null;
	}

	List<XdsValueClassification> classifications(String scheme) {
		List<XdsValueClassification> l = new ArrayList<XdsValueClassification>();
		for (Element c : children(eo, "Classification"))
			if (scheme.equals(c.getAttribute("classificationScheme"))) {
				List<String> cs = slot(c, "codingScheme");
				l.add(new XdsValueClassification(c.getAttribute("nodeRepresentation"), cs.isEmpty() ? null : cs.get(0)));
			}
		return l;
	}

	/** The first reference id (CXi) whose type (component 5) is the given one; its id part. */
	public String getRefIdListValue(String type, boolean mandatory, STL stl) throws SException {
		for (String v : slot("urn:ihe:iti:xds:2013:referenceIdList")) {
			String[] c = v.split("\\^", -1);
			if (c.length > 4 && type.equals(c[4]))
				return c[0];
		}
		if (mandatory)
			throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, "no reference id of type " + type, "XdsDoc");
		return null;
	}
}
