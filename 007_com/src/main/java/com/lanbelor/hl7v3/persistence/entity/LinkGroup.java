package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.envers.Audited;

/**
 * A group of patients known to be the same person, under one regional id. Patients join it through
 * their LINKGROUP_PK column (Patient.linkGroup); linkedPatients is the read side of that link.
 * Envers keeps its history and records which columns changed in each revision.
 */
@Entity
@Table(name = "V3_LINKGROUP", indexes = { @Index(name = "V3_LINKGROUP_IDLOW_INDEX", columnList = "LINKGROUP_IDLOW") })
@SequenceGenerator(initialValue = 1, name = "LINKGROUP_SEQUENCE", sequenceName = "V3_LINKGROUP_SEQ")
@Audited(withModifiedFlag = true)
public class LinkGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected String id;

	protected Date createdTime;

	protected Date lastUpdateTime;

	protected List<Patient> linkedPatients = new ArrayList<Patient>();

	public LinkGroup() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "LINKGROUP_SEQUENCE")
	@Column(name = "LINKGROUP_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name = "LINKGROUP_ID", length = 128)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// Persisted from this getter, as Identifier.extensionLower is: the column always mirrors id in
	// lower case, so lookups with a lowercased id match without regard to case.
	@Column(name = "LINKGROUP_IDLOW", length = 128)
	public String getIdLower() {
		return id != null ? id.toLowerCase() : null;
	}

	public void setIdLower(String idLower) {
		// Left empty on purpose: the value always comes from id.
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LINKGROUP_CREATED")
	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LINKGROUP_LASTUPDATE")
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@OneToMany(mappedBy = "linkGroup")
	public List<Patient> getLinkedPatients() {
		return linkedPatients;
	}

	public void setLinkedPatients(List<Patient> linkedPatients) {
		this.linkedPatients = linkedPatients;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("pk", getPk()).append("id", getId()).toString();
	}
}
