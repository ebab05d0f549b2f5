package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.translog.log.msg.STL;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the maker's "susi" configuration runtime (com.lanbelor.susi.hl7.resolver.HL7V3ValueResolver): the values an XPath (attribute
 * "xpath", prefix "hl7" for urn:hl7-org:v3) selects in an HL7 v3 message, marshalled with JAXB.
 */
public class HL7V3ValueResolver extends SusiResourceImpl {

	private static final long serialVersionUID = 1L;

	private static final String HL7_NS = "urn:hl7-org:v3";

	private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<String> resolveValueList(Object context, Object message, STL stl) throws Exception {
		Class<?> clazz = message.getClass();
		JAXBContext ctx = CONTEXTS.computeIfAbsent(clazz, c -> {
			try {
				return JAXBContext.newInstance(c);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Object root = message;
		if (!clazz.isAnnotationPresent(XmlRootElement.class)) {
			// HL7 interaction classes drop the underscore of their element name (PRPAIN201301UV02)
			String name = clazz.getSimpleName();
			root = new JAXBElement(new QName(HL7_NS, name.substring(0, 4) + "_" + name.substring(4)), clazz, message);
		}
		DOMResult dom = new DOMResult();
		ctx.createMarshaller().marshal(root, dom);
		// the JDK's own XPath: newInstance() throws where Saxon-HE 9.4's services file is on the class path
		javax.xml.xpath.XPath xpath = XPathFactory.newDefaultInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				return "hl7".equals(prefix) ? HL7_NS : XMLConstants.NULL_NS_URI;
			}

			public String getPrefix(String uri) {
				return HL7_NS.equals(uri) ? "hl7" : null;
			}

			public Iterator<String> getPrefixes(String uri) {
				return Collections.singletonList(getPrefix(uri)).iterator();
			}
		});
		NodeList nodes = (NodeList) xpath.evaluate(getAttrValNotNull("xpath"), dom.getNode(), XPathConstants.NODESET);
		List<String> ret = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			ret.add(n.getTextContent());
		}
		return ret;
	}

}
