/*
 * Stand-in for the maker's "susi" runtime: the code of a handler. The runtime hands it its
 * configuration (object), calls classLoaded() once the configuration is read, and execute()
 * for each transaction instance.
 */
package com.lanbelor.susi.core.service.handler.callback;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;

public abstract class SusiHandlerExecutionCallBack<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private SusiHandler handler;

	public void object(SusiHandler cfg) {
		this.handler = cfg;
	}

	public SusiHandler handler() {
		return handler;
	}

	public void classLoaded() throws CodeSystemException {
	}

	public abstract HandlerTerminationCondition execute(T trans) throws SException;

	public String getName() {
		return handler != null ? handler.getKey() + "(" + getClass().getSimpleName() + ")" : getClass().getSimpleName();
	}

	public byte[] toByteA(Element e) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(e), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception ex) {
			throw new IllegalStateException("unable to serialize " + e.getLocalName(), ex);
		}
	}
}
