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
	private final java.util.ArrayDeque<Part> parts = new java.util.ArrayDeque<Part>();

	/** One started part of a transaction's log (010's handlers nest parts). */
	public static class Part {
		private final String ident;

		Part(String ident) {
			this.ident = ident;
		}

		public String getIdent() {
			return ident;
		}

		@Override
		public String toString() {
			return ident;
		}
	}

	/** Which levels are written. */
	public class ShouldLog {
		public boolean debug() {
			return LOG.isLoggable(Level.FINE);
		}

		public boolean trace() {
			return LOG.isLoggable(Level.FINEST);
		}
	}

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


	public void notice(String msg) {
		log(Level.INFO, msg, null);
	}

	public void notice(Throwable e) {
		log(Level.INFO, String.valueOf(e), e);
	}

	public void warn(Throwable e) {
		log(Level.WARNING, String.valueOf(e), e);
	}

	public void critical(String msg) {
		log(Level.SEVERE, msg, null);
	}

	public void trace(STLContent content) {
		log(Level.FINEST, "content: " + content, null);
	}

	public void addContent(com.lanbelor.translog.log.obj.STLLevel level, STLContent content) {
		if (level == com.lanbelor.translog.log.obj.STLLevel.OFF)
			return;
		log(level == com.lanbelor.translog.log.obj.STLLevel.ERROR ? Level.SEVERE : Level.INFO, "content: " + content, null);
	}

	public ShouldLog shouldLog() {
		return new ShouldLog();
	}

	public void startPart(Class<?> c, String part) {
		startPart(c.getSimpleName(), part);
	}

	public void startPart(String c, String part) {
		parts.push(new Part(c + "." + part));
		log(Level.FINEST, "start " + c + "." + part, null);
	}

	public void stopActPart() {
		parts.poll();
	}

	public Part getActPart() {
		Part p = parts.peek();
		return p != null ? p : new Part("STL");
	}

	/** A log for work done in another thread; commit() ends it. */
	public STL stlForThread(String prefix, String threadName) {
		return new STL();
	}

	public void commit() {
		parts.clear();
	}

	/** Masks a value that must not stand in the log in full. */
	public String sensitiveData(String value) {
		if (value == null || LOG.isLoggable(Level.FINEST))
			return value;
		return value.length() <= 4 ? "****" : value.substring(0, 2) + "****" + value.substring(value.length() - 2);
	}

	public Object getDevice() {
		return "susi";
	}
}
