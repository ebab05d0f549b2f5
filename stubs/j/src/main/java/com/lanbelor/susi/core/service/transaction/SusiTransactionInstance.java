/*
 * Stand-in for the maker's "susi" runtime: one run of a transaction. execute() runs the handler
 * chain in configuration order; an SException is kept and ends the chain, except for handlers
 * configured with executeOnError="true".
 */
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl;
import com.lanbelor.susi.core.service.SusiService;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.translog.log.msg.STL;
import java.util.ArrayList;
import java.util.List;

public class SusiTransactionInstance {
	private final SusiTransactionData data;
	private final SusiTransaction transaction;
	private final STL stl;
	private final SusiService service;
	private final List<SException> exceptions = new ArrayList<SException>();
	private final List<SusiHandlerExecutionCallBack<?>> executed = new ArrayList<SusiHandlerExecutionCallBack<?>>();
	private SusiHandler actHandler;

	public SusiTransactionInstance(SusiTransactionData data, SusiTransaction transaction, STL stl, SusiService service) throws SException {
		this.data = data;
		this.transaction = transaction;
		this.stl = stl;
		this.service = service;
		data.storeCachedObject(SusiTransactionInstance.class.getSimpleName(), this);
	}

	public STL stl() {
		return stl;
	}

	public SusiTransactionData data() {
		return data;
	}

	public String location() {
		return transaction.buildCfgHierarchyInfo();
	}

	public SusiBaseServiceImpl service() {
		return (SusiBaseServiceImpl) service;
	}

	public SusiTransaction transaction() {
		return transaction;
	}

	public String logicalService() {
		return transaction.getAttrVal("logicalService", service.getKey());
	}

	public String logicalAction() {
		return transaction.getAttrVal("logicalAction", transaction.getKey());
	}

	public List<SException> exceptions() {
		return exceptions;
	}

	public List<SException> exceptionsToExternal() {
		List<SException> l = new ArrayList<SException>();
		for (SException e : exceptions)
			l.add(e.toExternalException(service().returnInternalExceptionInfo(), service().getDefaultExternalableException(), stl));
		return l;
	}

	public SusiHandlerExecutionCallBack<?> executedHandler(Class<?> c) {
		for (SusiHandlerExecutionCallBack<?> h : executed)
			if (c.isInstance(h))
				return h;
		return null;
	}

	public SusiHandler actHandlerExecuted() {
		return actHandler;
	}

	/** This instance as the given type; ClassCastException when it is not one. */
	public <T> T isInstanceOf(Class<T> c) {
		return c.cast(this);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void execute() {
		for (SusiHandler h : transaction.handlers()) {
			if (!exceptions.isEmpty() && !h.executeOnError())
				continue;
			actHandler = h;
			SusiHandlerExecutionCallBack cb = h.callBack();
			stl.startPart(cb.getClass(), "execute");
			try {
				executed.add(cb);
				HandlerTerminationCondition c = cb.execute(this);
				if (c == HandlerTerminationCondition.STOP_TRANSACTION_EXCUTE_FINALIZE)
					break;
			} catch (SException e) {
				stl.error(e);
				exceptions.add(e);
			} catch (RuntimeException e) {
				stl.error(e);
				exceptions.add(new SException(com.lanbelor.exception.info.SExceptionInfo.UnexpectedError, e.toString(), h.buildCfgHierarchyInfo(), e));
			} finally {
				stl.stopActPart();
			}
		}
	}
}
