/*
 * Stand-in for the maker's susi enforcement library: the obligation handlers by obligation id.
 */
package com.lanbelor.susi.enforce.cfg;

import com.lanbelor.susi.enforce.obligation.BaseObligationHandler;
import java.util.LinkedHashMap;

public class ObligationHandlers extends LinkedHashMap<String, BaseObligationHandler<?>> {
	private static final long serialVersionUID = 1L;
}
