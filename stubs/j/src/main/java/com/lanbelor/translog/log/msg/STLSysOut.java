package com.lanbelor.translog.log.msg;

import java.util.logging.Level;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.msg.STLSysOut): entries go to
 * standard output.
 */
public class STLSysOut extends STL {

	@Override
	protected void log(Level level, String msg, Throwable e) {
		System.out.println(level + " " + msg);
		if (e != null) {
			e.printStackTrace(System.out);
		}
	}

}
