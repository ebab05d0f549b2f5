/*
 * Stand-in for the maker's "susi" runtime: base of a configured service. Its transactions are
 * its SusiTransaction children; the attribute "path" is where the host serves it.
 */
package com.lanbelor.susi.core.service;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;
import com.lanbelor.valueset.model.interfaces.SchemeSet;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.translog.log.msg.STL;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SusiBaseServiceImpl extends SusiResourceImpl implements SusiService {
	private static final long serialVersionUID = 1L;

	/** Answer to an alive request. */
	public static class StatusAliveRsp implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String service;
		private final String status;

		public StatusAliveRsp(String service, String status) {
			this.service = service;
			this.status = status;
		}

		public String service() {
			return service;
		}

		public String status() {
			return status;
		}
	}

	/** The configuration this service stands in. */
	public class SusiCfgView {
		public SchemeSet schemeSetNN(String key) throws CodeSystemException {
			CodeObject root = SusiBaseServiceImpl.this;
			while (root.getParent() != null)
				root = root.getParent();
			for (CodeObject c : root.getChilds())
				if (c instanceof SchemeSet && key.equals(c.getKey()))
					return (SchemeSet) c;
			throw new CodeSystemItemNotFoundException("no scheme set '" + key + "'");
		}
	}

	/** The attributes; a put sets the attribute. */
	@Override
	public HashMap<String, String> getAttributes() {
		return new HashMap<String, String>(super.getAttributes()) {
			private static final long serialVersionUID = 1L;

			@Override
			public String put(String name, String value) {
				setAttribute(name, value);
				return super.put(name, value);
			}
		};
	}

	public SusiCfgView susiCfg() {
		return new SusiCfgView();
	}

	public List<SusiTransaction> transactions() {
		List<SusiTransaction> l = new ArrayList<SusiTransaction>();
		for (CodeObject c : getChilds())
			if (c instanceof SusiTransaction)
				l.add((SusiTransaction) c);
		return l;
	}

	public StatusAliveRsp alive(STL stl, SusiService susi) throws SException {
		return new StatusAliveRsp(getKey(), "alive");
	}

	/** Called by the host when it starts the service. */
	public void start(STL stl) throws Throwable {
		serviceStart(stl);
	}

	/** Called by the host when it stops the service. */
	public void stop(STL stl) throws Throwable {
		serviceStop(stl);
	}

	protected void serviceStart(STL stl) throws Throwable {
	}

	protected void serviceStop(STL stl) throws Throwable {
	}

	/** Whether a client may see the internal error codes (attribute returnInternalExceptionInfo). */
	public boolean returnInternalExceptionInfo() {
		return getAttrValBool("returnInternalExceptionInfo", false);
	}

	public SExceptionInfo getDefaultExternalableException() {
		return SExceptionInfo.UnexpectedError;
	}

	/** Test identities are not supported by this stand-in: none is ever accepted. */
	public boolean checkTestIdentities(String user, String pwd, STL stl) {
		return false;
	}
}
