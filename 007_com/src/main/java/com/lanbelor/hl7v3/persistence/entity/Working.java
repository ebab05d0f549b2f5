/*
 * Maps one row of V3_WORKING, keyed by a composite PatientPK whose root and extension land in the
 * WORKING_ROOT and WORKING_EXT columns, and records when the row was inserted.
 */
package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.primarykey.PatientPK;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Date;

@Entity
@Table(name = "V3_WORKING")
public class Working implements Serializable {

	private static final long serialVersionUID = -5158446328450613989L;
	
	protected PatientPK pk;
	
	protected Date insertionTime;


	/**
	 * The key is set by the caller, not generated, so two Working objects with equal root and
	 * extension refer to the same row.
	 */
	@EmbeddedId
	@AttributeOverrides({ 
		@AttributeOverride(name = "root", column = @Column(name = "WORKING_ROOT", length = 64)), 
		@AttributeOverride(name = "extension", column = @Column(name = "WORKING_EXT", length = 128)) 
	})
	public PatientPK getPk() {
		return pk;
	}

	public void setPk(PatientPK pk) {
		this.pk = pk;
	}

	/**
	 * Nothing here fills the insertion time automatically; whoever creates the row must set it.
	 */
	@Column(name = "WORKING_INSERTION_TIME", length = 32)
	public Date getInsertionTime() {
		return insertionTime;
	}

	public void setInsertionTime(Date insertionTime) {
		this.insertionTime = insertionTime;
	}

}
