package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.persistence.entity.code.ConfidentialityCode;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;
import com.lanbelor.hl7v3.persistence.entity.code.VIPCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.PatientID;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * A patient record as one source domain registered it (HL7 PRPA_MT201301UV02 Patient): its own
 * identifiers, the person, status and confidentiality, the link group it belongs to, and the
 * compressed XML of the whole record (xml) and of the link group's dominant record (dominantXml).
 * groupedIDs gathers the patient's own ids and the person's other ids, so one join finds a patient
 * by any of them. Envers keeps its history and records which columns changed in each revision.
 */
@Entity
@Table(name = "V3_PATIENT", indexes = { @Index(name = "V3_PATIENT_LINKGROUP_INDEX", columnList = "LINKGROUP_PK"),
		@Index(name = "V3_PATIENT_PERSON_INDEX", columnList = "PERSON_PK"),
		@Index(name = "V3_PATIENT_XML_INDEX", columnList = "XML_PK") })
@SequenceGenerator(initialValue = 1, name = "PATIENT_SEQUENCE", sequenceName = "V3_PATIENT_SEQ")
@Audited(withModifiedFlag = true)
public class Patient implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected List<PatientID> id = new ArrayList<PatientID>();

	protected List<Identifier> groupedIDs = new ArrayList<Identifier>();

	protected StatusCode statusCode;

	protected List<ConfidentialityCode> confidentialityCode = new ArrayList<ConfidentialityCode>();

	protected VIPCode veryImportantPersonCode;

	protected Organization providerOrganization;

	protected Person patientPerson;

	protected LinkGroup linkGroup;

	protected XML xml;

	protected XML dominantXml;

	protected Boolean dominant;

	protected List<SplitBlob> splitBlob = new ArrayList<SplitBlob>();

	protected String lastUpdateTime;

	protected Date lastUpdateTimeDt;

	protected Date firstInsertionTimeDt;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PATIENT_SEQUENCE")
	@Column(name = "PATIENT_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "PATIENT_PK1", referencedColumnName = "PATIENT_PK")
	@OrderColumn(name = "IDENTIFIER_POS1")
	public List<PatientID> getId() {
		return id;
	}

	public void setId(List<PatientID> id) {
		this.id = id;
	}

	// The rows belong to id and to the person's other ids; this list only writes PATIENT_PK2 and
	// IDENTIFIER_POS2, which Identifier reads back as groupedIDsPatient and groupedIDsOrder.
	@OneToMany
	@JoinColumn(name = "PATIENT_PK2", referencedColumnName = "PATIENT_PK")
	@OrderColumn(name = "IDENTIFIER_POS2")
	@AuditMappedBy(mappedBy = "groupedIDsPatient", positionMappedBy = "groupedIDsOrder")
	public List<Identifier> getGroupedIDs() {
		return groupedIDs;
	}

	public void setGroupedIDs(List<Identifier> groupedIDs) {
		this.groupedIDs = groupedIDs;
	}

	/**
	 * Rebuilds groupedIDs from the patient's ids followed by the ids of the person's other ids, in
	 * that order, and points each of them back at this patient.
	 */
	public void updateGroupedIDs() {
		List<Identifier> grouped = new ArrayList<Identifier>();
		if (id != null) {
			grouped.addAll(id);
		}
		if (patientPerson != null && patientPerson.getAsOtherIDs() != null) {
			for (OtherIDs otherIDs : patientPerson.getAsOtherIDs()) {
				if (otherIDs != null && otherIDs.getId() != null) {
					grouped.addAll(otherIDs.getId());
				}
			}
		}
		for (int i = 0; i < grouped.size(); i++) {
			grouped.get(i).setGroupedIDsPatient(this);
			grouped.get(i).setGroupedIDsOrder(i);
		}
		if (groupedIDs == null) {
			groupedIDs = grouped;
		} else {
			groupedIDs.clear();
			groupedIDs.addAll(grouped);
		}
	}

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "STATUSCODE_PK")
	@NotAudited
	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "PATIENT_PK", referencedColumnName = "PATIENT_PK")
	@OrderColumn(name = "CODE_POS")
	@NotAudited
	public List<ConfidentialityCode> getConfidentialityCode() {
		return confidentialityCode;
	}

	public void setConfidentialityCode(List<ConfidentialityCode> confidentialityCode) {
		this.confidentialityCode = confidentialityCode;
	}

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "VIPCODE_PK")
	@NotAudited
	public VIPCode getVeryImportantPersonCode() {
		return veryImportantPersonCode;
	}

	public void setVeryImportantPersonCode(VIPCode veryImportantPersonCode) {
		this.veryImportantPersonCode = veryImportantPersonCode;
	}

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "PROVIDERORG_PK")
	@NotAudited
	public Organization getProviderOrganization() {
		return providerOrganization;
	}

	public void setProviderOrganization(Organization providerOrganization) {
		this.providerOrganization = providerOrganization;
	}

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "PERSON_PK")
	@NotAudited
	public Person getPatientPerson() {
		return patientPerson;
	}

	public void setPatientPerson(Person patientPerson) {
		this.patientPerson = patientPerson;
	}

	@ManyToOne
	@JoinColumn(name = "LINKGROUP_PK")
	public LinkGroup getLinkGroup() {
		return linkGroup;
	}

	public void setLinkGroup(LinkGroup linkGroup) {
		this.linkGroup = linkGroup;
	}

	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "XML_PK")
	public XML getXml() {
		return xml;
	}

	public void setXml(XML xml) {
		this.xml = xml;
	}

	// Many to one: every patient of a link group carries the XML of the group's dominant patient.
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "DOMINANT_XML_PK")
	public XML getDominantXml() {
		return dominantXml;
	}

	public void setDominantXml(XML dominantXml) {
		this.dominantXml = dominantXml;
	}

	@Column(name = "PATIENT_DOMINANT")
	public Boolean getDominant() {
		return dominant;
	}

	public void setDominant(Boolean dominant) {
		this.dominant = dominant;
	}

	// SplitBlob maps PATIENT_PK and SPLITBLOB_POS read-only or as plain columns; this list writes them.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "PATIENT_PK", referencedColumnName = "PATIENT_PK")
	@OrderColumn(name = "SPLITBLOB_POS")
	@NotAudited
	public List<SplitBlob> getSplitBlob() {
		return splitBlob;
	}

	public void setSplitBlob(List<SplitBlob> splitBlob) {
		this.splitBlob = splitBlob;
	}

	/**
	 * The last update time in HL7 TS form, as the source sent it.
	 */
	@Column(name = "PATIENT_LASTUPDATE_HL7", length = 32)
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	// Parses the HL7 value, so a bad one throws and leaves both fields as they were; the date
	// column follows.
	public void setLastUpdateTime(String lastUpdateTime) throws DataTypeException {
		if (lastUpdateTime != null && lastUpdateTime.trim().length() > 0) {
			this.lastUpdateTimeDt = CommonTS.fromHl7TSFormat(lastUpdateTime);
			this.lastUpdateTime = lastUpdateTime;
		} else {
			this.lastUpdateTime = null;
			this.lastUpdateTimeDt = null;
		}
	}

	@Column(name = "PATIENT_LASTUPDATE")
	public Date getLastUpdateTimeDt() {
		return lastUpdateTimeDt;
	}

	// Stores the date and its HL7 TS form. The same instant again (as when a row is loaded after
	// setLastUpdateTime) keeps the HL7 form the source sent.
	public void setLastUpdateTimeDt(Date lastUpdateTimeDt) throws DataTypeException {
		if (lastUpdateTimeDt != null && this.lastUpdateTimeDt != null
				&& lastUpdateTimeDt.getTime() == this.lastUpdateTimeDt.getTime()) {
			return;
		}
		this.lastUpdateTimeDt = lastUpdateTimeDt;
		if (lastUpdateTimeDt != null) {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(lastUpdateTimeDt);
			this.lastUpdateTime = CommonTS.toHl7TSFormat(calendar);
		} else {
			this.lastUpdateTime = null;
		}
	}

	@Column(name = "PATIENT_FIRSTINSERTION")
	public Date getFirstInsertionTimeDt() {
		return firstInsertionTimeDt;
	}

	public void setFirstInsertionTimeDt(Date firstInsertionTimeDt) {
		this.firstInsertionTimeDt = firstInsertionTimeDt;
	}

	// Two patients are the same only when they are the same object or the same stored row, so the
	// members of one link group never compare equal.
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Patient) || pk == null) {
			return false;
		}
		return pk.equals(((Patient) obj).getPk());
	}

	@Override
	public int hashCode() {
		// Constant, so a patient keeps its hash when it is stored and gets its pk.
		return Patient.class.getName().hashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("pk", getPk()).append("id", getId()).toString();
	}
}
