/*
 * Serializable snapshot of database counts. The two totals are set through setters. The two
 * per-domain maps have no setters, so callers fill them in place through their getters.
 */
package com.lanbelor.hl7v3.interfaces.command;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts of link groups and patients, and of patients and identifiers per domain.
 */
public class DataBaseStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until set; there is no default of zero.
	 */
	private Long linkGroupCount;
	private Long patientCount;
	/**
	 * Created empty with the object, so its getter never returns null and hands out this same map,
	 * not a copy.
	 */
	private Map<String, Long> patientCountPerDomain = new HashMap<>();
	private Map<String, Long> idCountPerDomain = new HashMap<>();

	public Long getLinkGroupCount() {
		return linkGroupCount;
	}

	public void setLinkGroupCount(Long linkGroupCount) {
		this.linkGroupCount = linkGroupCount;
	}

	public Long getPatientCount() {
		return patientCount;
	}

	public void setPatientCount(Long patientCount) {
		this.patientCount = patientCount;
	}

	public Map<String, Long> getPatientCountPerDomain() {
		return patientCountPerDomain;
	}

	public Map<String, Long> getIdCountPerDomain() {
		return idCountPerDomain;
	}

}
