package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLContent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the maker's transaction log (com.lanbelor.translog.log.msg.STL): the log of one
 * transaction, to which entries, contents and index ids are added; written through
 * java.util.logging (logger "translog").
 */
public class STL {

	private static final Logger LOG = Logger.getLogger("translog");

	protected void log(Level level, String msg, Throwable e) {
		LOG.log(level, msg, e);
	}

	public void addRequestContent(STLContent content) {
		log(Level.FINE, "request content: " + content, null);
	}

	public void addResponseContent(STLContent content) {
		log(Level.FINE, "response content: " + content, null);
	}

	public void addIndexIDs(String id) {
		log(Level.FINE, "index id: " + id, null);
	}

	public void addPatID(String patientID) {
		log(Level.FINE, "patient id: " + patientID, null);
	}

	public void trace(String msg) {
		log(Level.FINEST, msg, null);
	}

	public void debug(String msg) {
		log(Level.FINE, msg, null);
	}

	public void info(String msg) {
		log(Level.INFO, msg, null);
	}

	public void warn(String msg) {
		log(Level.WARNING, msg, null);
	}

	public void error(String msg) {
		log(Level.SEVERE, msg, null);
	}

	public void error(String msg, Throwable e) {
		log(Level.SEVERE, msg, e);
	}

	public void error(Throwable e) {
		log(Level.SEVERE, String.valueOf(e), e);
	}

}
