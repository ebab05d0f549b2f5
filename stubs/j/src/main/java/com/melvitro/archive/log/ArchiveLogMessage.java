package com.melvitro.archive.log;

import com.lanbelor.translog.log.msg.STL;

import java.util.logging.Logger;

/**
 * Stand-in for the maker's archive log (com.melvitro.archive.log.ArchiveLogMessage): the log of
 * one transaction, written to java.util.logging ("archive.log"), with the transaction log (STL)
 * of the same transaction. useAL() is true unless -Dspirit.archivelog=false; useSTL() is true
 * with -Dspirit.stl=true.
 */
public class ArchiveLogMessage {

	private static final Logger LOG = Logger.getLogger("archive.log");

	private final STL stl;

	public ArchiveLogMessage(STL stl) {
		this.stl = stl;
	}

	public static boolean useAL() {
		return !"false".equalsIgnoreCase(System.getProperty("spirit.archivelog"));
	}

	public static boolean useSTL() {
		return Boolean.getBoolean("spirit.stl");
	}

	public STL stl() {
		return stl;
	}

	public void addInfo(String text) {
		LOG.info(text);
	}
}
