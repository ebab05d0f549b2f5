/*
 * Stand-in for the maker's "susi" runtime: helpers for handlers.
 */
package com.lanbelor.susi.core;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.thread.BaseMultiRunnable;
import com.lanbelor.generalpurpose.utils.thread.MultiRunnableContainer;
import com.lanbelor.translog.log.msg.STL;

public final class SusiUtil {
	private SusiUtil() {
	}

	/** Waits for all tasks; the first task error is thrown (an SException as it is). */
	public static void checkThreadContainer4Error(MultiRunnableContainer<?, ?> container, STL stl, String location) throws SException {
		try {
			container.waitForAll();
		} catch (Throwable t) {
			throw new SException(SExceptionInfo.UnexpectedError, t.getMessage(), location, t);
		}
		for (BaseMultiRunnable<?, ?> r : container) {
			Throwable t = r.getError();
			if (t instanceof SException)
				throw (SException) t;
			if (t != null)
				throw new SException(SExceptionInfo.UnexpectedError, r.getName() + ": " + t.getMessage(), location, t);
		}
	}
}
