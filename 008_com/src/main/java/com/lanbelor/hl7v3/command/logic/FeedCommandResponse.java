package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * This is java bean class which specifies information about changes after FeedCommand execution.
 * 
 * 
 */
public class FeedCommandResponse {
	
	/** The linkgroup_id changed. */
	private boolean linkgroupIdChanged = false;
	 
 	/** Is new linked group created?. */
	private boolean newLinkgroupCreated = false;			 
 	
	/** Is old linked group deleted?. */
	private boolean oldLinkgroupDeleted = false;	
	
	/** The patient. */
	private Patient patient = null;			 
 
	/** The patient primary key. */
	private Integer patientPK = null; 
	
	/** The patient exactly the way before its update. */
	private Patient patientBeforeUpdate = null;		 
	 
	/** The old linkgroup identifiers which belongs to the old linkgroup before the feed execution. */
	private List<GenericIdentifier> oldLinkGroupOldIdentifiers = null; 
	
	/** The old linkgroup identifiers which belongs to the old linkgroup after feed execution. */
	private List<GenericIdentifier> oldLinkGroupNewIdentifiers = null; 
	
	/** The new linkgroup identifiers which belongs to the new linkgroup before the feed execution. */
	private List<GenericIdentifier> newLinkGroupOldIdentifiers = null; 
	
	/** The new linkgroup identifiers which belongs to the new linkgroup after feed execution. */
	private List<GenericIdentifier> newLinkGroupNewIdentifiers = null; 
	
	/** The old linkgroup old dominant patient. */
	private byte [] oldLinkGroupOldDominantPatient = null;
	
	/** The old linkgroup new dominant patient. */
	private byte [] oldLinkGroupNewDominantPatient = null;
	
	/** The new linkgroup old dominant patient. */
	private byte [] newLinkGroupOldDominantPatient = null;
	
	/** The new linkgroup new dominant patient. */
	private byte [] newLinkGroupNewDominantPatient = null;				
	
	/** The old linkgroup old dominant patient primary key. */
	private Integer oldLinkGroupOldDominantPatientPK = null;			 

	/** The old linkgroup new dominant patient primary key. */
	private Integer oldLinkGroupNewDominantPatientPK = null;

	/** The new linkgroup old dominant patient primary key. */
	private Integer newLinkGroupOldDominantPatientPK = null;

	/** The new linkgroup new dominant patient primary key. */
	private Integer newLinkGroupNewDominantPatientPK = null;
	
	/** The audit commands. */
	private List<AuditCommand> auditCommands = null;
	
	/**
	 * Checks if is linkgroupIdChanged.
	 * 
	 * @return true, if is linkgroupIdChanged
	 */
	public boolean isLinkgroupIdChanged() {
		// All three flags start as false and change only through their setters.
		return linkgroupIdChanged;
	}

	/**
	 * Sets the linkgroupIdChanged.
	 * 
	 * @param linkgroupIdChanged
	 *            the new linkgroupIdChanged
	 */
	public void setLinkgroupIdChanged(boolean linkgroupIdChanged) {
		this.linkgroupIdChanged = linkgroupIdChanged;
	}

	/**
	 * Checks if is newLinkgroupCreated.
	 * 
	 * @return true, if is newLinkgroupCreated
	 */
	public boolean isNewLinkgroupCreated() {
		return newLinkgroupCreated;
	}

	/**
	 * Sets the newLinkgroupCreated.
	 * 
	 * @param newLinkgroupCreated
	 *            the new newLinkgroupCreated
	 */
	public void setNewLinkgroupCreated(boolean newLinkgroupCreated) {
		this.newLinkgroupCreated = newLinkgroupCreated;
	}

	/**
	 * Checks if is oldLinkgroupDeleted.
	 * 
	 * @return true, if is oldLinkgroupDeleted
	 */
	public boolean isOldLinkgroupDeleted() {
		return oldLinkgroupDeleted;
	}

	/**
	 * Sets the oldLinkgroupDeleted.
	 * 
	 * @param oldLinkgroupDeleted
	 *            the new oldLinkgroupDeleted
	 */
	public void setOldLinkgroupDeleted(boolean oldLinkgroupDeleted) {
		this.oldLinkgroupDeleted = oldLinkgroupDeleted;
	}

	/**
	 * Gets the patient.
	 * 
	 * @return the patient
	 */
	public Patient getPatient() {
		// This is the web-service Patient interface type, not the persistence entity.
		return patient;
	}

	/**
	 * Sets the patient.
	 * 
	 * @param patient
	 *            the new patient
	 */
	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	/**
	 * Gets the patientPK.
	 * 
	 * @return the patientPK
	 */
	public Integer getPatientPK() {
		// Integer instead of int, so null means no key was set and stays distinct from any real
		// key value.
		return patientPK;
	}

	/**
	 * Sets the patientPK.
	 * 
	 * @param patientPK
	 *            the new patientPK
	 */
	public void setPatientPK(Integer patientPK) {
		this.patientPK = patientPK;
	}	
	
	/**
	 * Gets the patient before its update.
	 * 
	 * @return the patientBeforeUpdate
	 */
	public Patient getPatientBeforeUpdate() {
		// The snapshot before the update is kept apart from getPatient so that callers can compare
		// the state before and after the feed.
		return patientBeforeUpdate;
	}

	/**
	 * Sets the patient before its update.
	 * 
	 * @param patientBeforeUpdate
	 *            the new patientBeforeUpdate
	 */
	public void setPatientBeforeUpdate(Patient patientBeforeUpdate) {
		this.patientBeforeUpdate = patientBeforeUpdate;
	}

	/**
	 * Gets the old linkgroup identifiers which belongs to the old linkgroup before the feed execution.
	 * 
	 * @return the oldIdentifiers
	 */
	public List<GenericIdentifier> getOldLinkGroupOldIdentifiers() {
		// The four identifier lists cover old and new link group, each before and after the feed.
		// Each list is null until set, never an empty default.
		return oldLinkGroupOldIdentifiers;
	}

	/**
	 * Sets the old linkgroup identifiers which belongs to the old linkgroup before the feed execution.
	 * 
	 * @param oldIdentifiers
	 *            the new oldIdentifiers
	 */
	public void setOldLinkGroupOldIdentifiers(
			List<GenericIdentifier> oldIdentifiers) {
		// The caller's list reference is stored as is, so later changes to that list show through
		// this getter.
		this.oldLinkGroupOldIdentifiers = oldIdentifiers;
	}

	/**
	 * Gets the oldLinkGroupNewIdentifiers.
	 * 
	 * @return the oldLinkGroupNewIdentifiers
	 */
	public List<GenericIdentifier> getOldLinkGroupNewIdentifiers() {
		return oldLinkGroupNewIdentifiers;
	}

	/**
	 * Sets the oldLinkGroupNewIdentifiers.
	 * 
	 * @param oldLinkGroupNewIdentifiers
	 *            the new oldLinkGroupNewIdentifiers
	 */
	public void setOldLinkGroupNewIdentifiers(
			List<GenericIdentifier> oldLinkGroupNewIdentifiers) {
		this.oldLinkGroupNewIdentifiers = oldLinkGroupNewIdentifiers;
	}

	
	/**
	 * Gets the new linkgroup identifiers which belongs to the new linkgroup before the feed execution.
	 * 
	 * @return the newLinkGroupOldIdentifiers
	 */
	public List<GenericIdentifier> getNewLinkGroupOldIdentifiers() {
		return newLinkGroupOldIdentifiers;
	}

	/**
	 * Sets the new linkgroup identifiers which belongs to the new linkgroup before the feed execution.
	 * 
	 * @param newLinkGroupOldIdentifiers
	 *            the new newLinkGroupOldIdentifiers
	 */
	public void setNewLinkGroupOldIdentifiers(
			List<GenericIdentifier> newLinkGroupOldIdentifiers) {
		this.newLinkGroupOldIdentifiers = newLinkGroupOldIdentifiers;
	}

	/**
	 * Gets the new linkgroup identifiers which belongs to the new linkgroup after the feed execution.
	 * 
	 * @return the newLinkGroupNewIdentifiers
	 */
	public List<GenericIdentifier> getNewLinkGroupNewIdentifiers() {
		return newLinkGroupNewIdentifiers;
	}

	/**
	 * Sets the new linkgroup identifiers which belongs to the new linkgroup after the feed execution.
	 * 
	 * @param newLinkGroupNewIdentifiers
	 *            the new newLinkGroupNewIdentifiers
	 */
	public void setNewLinkGroupNewIdentifiers(
			List<GenericIdentifier> newLinkGroupNewIdentifiers) {
		this.newLinkGroupNewIdentifiers = newLinkGroupNewIdentifiers;
	}

	/**
	 * Gets the old linkgroup old dominant patient which belongs to the old linkgroup before the feed execution.
	 * 
	 * @return the oldLinkGroupOldDominantPatient
	 */
	public byte[] getOldLinkGroupOldDominantPatient() {
		// The four dominant-patient arrays follow the same old/new group, before/after pattern as
		// the identifier lists. Each is null until set.
		return oldLinkGroupOldDominantPatient;
	}

	/**
	 * Sets the old linkgroup old dominant patient which belongs to the old linkgroup before the feed execution.
	 * 
	 * @param oldLinkGroupOldDominantPatient
	 *            the new oldLinkGroupOldDominantPatient
	 */
	public void setOldLinkGroupOldDominantPatient(
			byte[] oldLinkGroupOldDominantPatient) {
		// The array reference is stored as is, with no copy made. Writing into it afterwards
		// changes what this response holds.
		this.oldLinkGroupOldDominantPatient = oldLinkGroupOldDominantPatient;
	}

	/**
	 * Gets the old linkgroup new dominant patient which belongs to the old linkgroup after the feed execution.
	 * 
	 * @return the oldLinkGroupNewDominantPatient
	 */
	public byte[] getOldLinkGroupNewDominantPatient() {
		return oldLinkGroupNewDominantPatient;
	}

	/**
	 * Sets the old linkgroup new dominant patient which belongs to the old linkgroup after the feed execution.
	 * 
	 * @param oldLinkGroupNewDominantPatient
	 *            the new oldLinkGroupNewDominantPatient
	 */
	public void setOldLinkGroupNewDominantPatient(
			byte[] oldLinkGroupNewDominantPatient) {
		this.oldLinkGroupNewDominantPatient = oldLinkGroupNewDominantPatient;
	}

	/**
	 * Gets the new linkgroup old dominant patient which belongs to the new linkgroup before the feed execution.
	 * 
	 * @return the newLinkGroupOldDominantPatient
	 */
	public byte[] getNewLinkGroupOldDominantPatient() {
		return newLinkGroupOldDominantPatient;
	}

	/**
	 * Sets the new linkgroup old dominant patient which belongs to the new linkgroup before the feed execution.
	 * 
	 * @param newLinkGroupOldDominantPatient
	 *            the new newLinkGroupOldDominantPatient
	 */
	public void setNewLinkGroupOldDominantPatient(
			byte[] newLinkGroupOldDominantPatient) {
		this.newLinkGroupOldDominantPatient = newLinkGroupOldDominantPatient;
	}

	/**
	 * Gets the new linkgroup new dominant patient which belongs to the new linkgroup after the feed execution.
	 * 
	 * @return the newLinkGroupNewDominantPatient
	 */
	public byte[] getNewLinkGroupNewDominantPatient() {
		return newLinkGroupNewDominantPatient;
	}

	/**
	 * Sets the new linkgroup new dominant patient which belongs to the new linkgroup after the feed execution.
	 * 
	 * @param newLinkGroupNewDominantPatient
	 *            the new newLinkGroupNewDominantPatient
	 */
	public void setNewLinkGroupNewDominantPatient(
			byte[] newLinkGroupNewDominantPatient) {
		this.newLinkGroupNewDominantPatient = newLinkGroupNewDominantPatient;
	}

	/**
	 * Gets the old linkgroup old dominant patient primary key which belongs to the old linkgroup before the feed execution.
	 * 
	 * @return the oldLinkGroupOldDominantPatientPK
	 */
	public Integer getOldLinkGroupOldDominantPatientPK() {
		// Each dominant primary key pairs with the byte array of the same name. The two are set
		// independently, so either can be null while the other is not.
		return oldLinkGroupOldDominantPatientPK;
	}

	/**
	 * Sets the old linkgroup old dominant patient primary key which belongs to the old linkgroup before the feed execution.
	 * 
	 * @param oldLinkGroupOldDominantPatientPK
	 *            the new oldLinkGroupOldDominantPatientPK
	 */
	public void setOldLinkGroupOldDominantPatientPK(
			Integer oldLinkGroupOldDominantPatientPK) {
		this.oldLinkGroupOldDominantPatientPK = oldLinkGroupOldDominantPatientPK;
	}

	/**
	 * Gets the old linkgroup new dominant patient primary key which belongs to the old linkgroup after the feed execution.
	 * 
	 * @return the oldLinkGroupNewDominantPatientPK
	 */
	public Integer getOldLinkGroupNewDominantPatientPK() {
		return oldLinkGroupNewDominantPatientPK;
	}

	/**
	 * Sets the old linkgroup new dominant patient primary key which belongs to the old linkgroup after the feed execution.
	 * 
	 * @param oldLinkGroupNewDominantPatientPK
	 *            the new oldLinkGroupNewDominantPatientPK
	 */
	public void setOldLinkGroupNewDominantPatientPK(
			Integer oldLinkGroupNewDominantPatientPK) {
		this.oldLinkGroupNewDominantPatientPK = oldLinkGroupNewDominantPatientPK;
	}

	/**
	 * Gets the new linkgroup old dominant patient primary key which belongs to the new linkgroup before the feed execution.
	 * 
	 * @return the newLinkGroupOldDominantPatientPK
	 */
	public Integer getNewLinkGroupOldDominantPatientPK() {
		return newLinkGroupOldDominantPatientPK;
	}

	/**
	 * Sets the new linkgroup old dominant patient primary key which belongs to the new linkgroup before the feed execution.
	 * 
	 * @param newLinkGroupOldDominantPatientPK
	 *            the new newLinkGroupOldDominantPatientPK
	 */
	public void setNewLinkGroupOldDominantPatientPK(
			Integer newLinkGroupOldDominantPatientPK) {
		this.newLinkGroupOldDominantPatientPK = newLinkGroupOldDominantPatientPK;
	}

	/**
	 * Gets the new linkgroup new dominant patient primary key which belongs to the new linkgroup after the feed execution.
	 * 
	 * @return the newLinkGroupNewDominantPatientPK
	 */
	public Integer getNewLinkGroupNewDominantPatientPK() {
		return newLinkGroupNewDominantPatientPK;
	}

	/**
	 * Sets the new linkgroup new dominant patient primary key which belongs to the new linkgroup after the feed execution.
	 * 
	 * @param newLinkGroupNewDominantPatientPK
	 *            the new newLinkGroupNewDominantPatientPK
	 */
	public void setNewLinkGroupNewDominantPatientPK(
			Integer newLinkGroupNewDominantPatientPK) {
		this.newLinkGroupNewDominantPatientPK = newLinkGroupNewDominantPatientPK;
	}
	
	
	
	/**
	 * Gets the auditCommands.
	 * 
	 * @return the auditCommands
	 */
	public List<AuditCommand> getAuditCommands() {
		// This may return null if neither setAuditCommands nor addAuditCommand has been called. In
		// that it differs from the donor list getter.
		return auditCommands;
	}

	/**
	 * Sets the auditCommands.
	 * 
	 * @param auditCommands
	 *            the new auditCommands
	 */
	public void setAuditCommands(List<AuditCommand> auditCommands) {
		// Passing null clears the list. A later non-null addAuditCommand then starts a fresh list.
		this.auditCommands = auditCommands;
	}
	
	
	/**
	 * Adds an audit command, ignoring null.
	 * 
	 * @param auditCommand
	 *            the audit command
	 */
	public void addAuditCommand (AuditCommand auditCommand) {
		// A null command is dropped silently. The list is created on the first non-null add.
		if (auditCommand != null) {
			if (this.auditCommands == null) {
				this.auditCommands = new ArrayList<AuditCommand>();
			}
			// This appends to whatever list setAuditCommands stored, in call order. If that list
			// is unmodifiable, such as one from List.of, the add throws
			// UnsupportedOperationException.
			this.auditCommands.add(auditCommand);
		}
	}
	
}
