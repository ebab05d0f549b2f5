/*
 * Stand-in for the maker's XDS library: reads a registry stored query answer
 * (query:AdhocQueryResponse).
 */
package com.lanbelor.xds.parser;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.xds.parser.obj.XdsDoc;
import com.lanbelor.xds.parser.obj.XdsDocs;
import jakarta.xml.soap.SOAPBody;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XdsQueryRspParser {
	public static final String RIM_NS = "urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0";

	private final Element rsp;
	private final XdsDocs docs = new XdsDocs();

	public XdsQueryRspParser(SOAPBody body, STL stl) throws Exception {
		NodeList l = body.getElementsByTagNameNS("urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0", "AdhocQueryResponse");
		if (l.getLength() == 0)
			throw new Exception("no AdhocQueryResponse in the answer");
		rsp = (Element) l.item(0);
		NodeList eos = rsp.getElementsByTagNameNS(RIM_NS, "ExtrinsicObject");
		for (int i = 0; i < eos.getLength(); i++)
			docs.add(new XdsDoc((Element) eos.item(i)));
		stl.debug("XDS answer with " + docs.size() + " document entries");
	}

	public void checkQueryRsp(STL stl, String location) throws SException {
		String status = rsp.getAttribute("status");
		if (!status.endsWith(":Success") && !status.endsWith(":PartialSuccess"))
			throw new SException(SExceptionInfoXDS.UnableToParseXDSQueryRsp, "query status " + status, location);
	}

	public XdsDocs getDocs() {
		return docs;
	}
}
