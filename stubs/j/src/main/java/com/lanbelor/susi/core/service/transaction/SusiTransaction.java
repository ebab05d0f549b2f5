/*
 * Stand-in for the maker's "susi" runtime: a configured transaction of a service; its handler
 * children form the chain run for each request. SOAP transactions are chosen by the attribute
 * "action" (wsa:Action or SOAPAction), HTTP ones by "path".
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.translog.log.msg.STL;
import java.util.ArrayList;
import java.util.List;

public abstract class SusiTransaction extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	public abstract SusiTransactionInstance createTransactionInstance(SusiTransactionData data, SusiService service, SusiTransaction transaction, STL stl)
			throws SException;

	public List<SusiHandler> handlers() {
		List<SusiHandler> l = new ArrayList<SusiHandler>();
		for (CodeObject c : getChilds())
			if (c instanceof SusiHandler)
				l.add((SusiHandler) c);
		return l;
	}
}
