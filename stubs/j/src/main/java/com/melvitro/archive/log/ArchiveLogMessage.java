package com.melvitro.archive.log;

import java.util.logging.Logger;

/**
 * Stand-in for the maker's archive log (com.melvitro.archive.log.ArchiveLogMessage): the log of
 * one transaction, written to java.util.logging ("archive.log").
 * useAL() is true unless -Dspirit.archivelog=false.
 */
public class ArchiveLogMessage {

	private static final Logger LOG = Logger.getLogger("archive.log");

	public static boolean useAL() {
		return !"false".equalsIgnoreCase(System.getProperty("spirit.archivelog"));
	}

	public void addInfo(String text) {
		LOG.info(text);
	}
}
