/*
 * Persists an HL7 v3 encounter as a JPA entity in V3_PAM_ENCOUNTER. Each single-valued code,
 * participant and the XML payload is reached through a foreign key column in this table. Each
 * repeating list lives in its own child table, keyed back by ENCOUNTER_PK, with a position column
 * that keeps the list order. The activity time is the only field with logic. Its setter parses and
 * normalizes an HL7 string into a CommonTS, and two getters expose that value both as the string
 * and as a Date column derived from it.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.persistence.entity.Interval;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.entity.code.AdmissionReferralSourceCode;
import com.lanbelor.hl7v3.persistence.entity.code.ConfidentialityCode;
import com.lanbelor.hl7v3.persistence.entity.code.DischargeDispositionCode;
import com.lanbelor.hl7v3.persistence.entity.code.EncounterCode;
import com.lanbelor.hl7v3.persistence.entity.code.PriorityCode;
import com.lanbelor.hl7v3.persistence.entity.code.ReasonCode;
import com.lanbelor.hl7v3.persistence.entity.code.SpecialArrangementCode;
import com.lanbelor.hl7v3.persistence.entity.code.SpecialCourtesiesCode;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;
import com.lanbelor.hl7v3.persistence.entity.enumeration.PatientStatus;
import com.lanbelor.hl7v3.persistence.entity.identifier.EncounterID;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each listed index covers a foreign key column written by one of the one-to-one mappings below.
 * This lets a lookup from a code, participant or XML row back to its encounter use an index.
 */
@Entity
@Table(name = "V3_PAM_ENCOUNTER", indexes ={@Index(name = "V3_ENC_CODE_INDEX",columnList = "ENCCODE_PK"),
											@Index(name="V3_ENC_EFFECTIVE_TIME_INDEX",columnList = "ENC_EFFECTIVE_TIME_PK"),
											@Index(name = "V3_ENC_STATUS_INDEX",columnList = "ENCSTATUS_PK"),
											@Index(name = "V3_ENC_PRIORITY_INDEX",columnList = "ENCPRIORITY_PK"),
											@Index(name = "V3_ENC_ADMISSION_INDEX", columnList = "ENCADMISSION_PK"),
											@Index(name = "V3_ENC_DISPOSITION_INDEX",columnList = "ENCDISPOSITION_PK"),
											@Index(name = "V3_ENC_SUBJECT_INDEX",columnList = "SUBJECT_PK"),
											@Index(name = "V3_ENC_RESPPARTY_INDEX",columnList = "RESPPARTY_PK"),
											@Index(name = "V3_ENC_ADMITTER_INDEX",columnList = "ADMITTER_PK"),
											@Index(name = "V3_ENC_REFERRER_INDEX",columnList = "REFERRER_PK"),
											@Index(name = "V3_ENC_ARRIVEDBY_INDEX",columnList = "ARRIVEDBY_PK"),
											@Index(name = "V3_ENC_DEPARTEDBY_INDEX",columnList = "DEPARTEDBY_PK"),
											@Index(name = "V3_ENCOUNTER_XML_INDEX",columnList = "XML_PK")
											})
@SequenceGenerator(initialValue = 1,name = "PAM_ENCOUNTER_SEQUENCE",sequenceName = "V3_PAM_ENCOUNTER_SEQ")
public class EncounterEvent implements Serializable{


	private static final long serialVersionUID = 4605746000402132903L;
	
	// Stays null until the entity is persisted. It is then filled from the V3_PAM_ENCOUNTER_SEQ
	// sequence through the PAM_ENCOUNTER_SEQUENCE generator, starting at 1.
	protected Integer pk;
	
	// Every list field starts as an empty ArrayList, so callers can add items to a new encounter
	// without a null check. The setters replace the reference itself rather than copying into it.
	protected List<EncounterID> id = new ArrayList<EncounterID>();
	
	protected EncounterCode code;
	
	protected StatusCode statusCode;
	
	// Linked as a separate Interval row through ENC_EFFECTIVE_TIME_PK, unlike the activity time,
	// which is stored as columns of this table.
	protected Interval effectiveTime;
	
	// Held as a parsed CommonTS rather than a string. Only setActivityTime assigns it, so it is
	// either null or a value built by that setter's parsing.
	protected CommonTS activityTime;
	
	protected PriorityCode priorityCode;
	
	protected List<ConfidentialityCode> confidentialityCode = new ArrayList<ConfidentialityCode>();
	
	protected List<ReasonCode> reasonCode = new ArrayList<ReasonCode>();
	
	protected AdmissionReferralSourceCode admissionReferralSourceCode;
	
	// Kept as free text of at most 16 characters, with no numeric check here.
	protected String lengthOfStayQuantity;
	
	protected DischargeDispositionCode dischargeDispositionCode;
	
	protected Boolean preAdmitTestInd;
	
	protected List<SpecialCourtesiesCode> specialCourtesiesCode = new ArrayList<SpecialCourtesiesCode>();
	
	protected List<SpecialArrangementCode> specialArrangementCode = new ArrayList<SpecialArrangementCode>();
	
	protected Subject subject;
	
	protected ResponsibleParty responsibleParty;
	
	protected Admitter admitter;
	
	protected List<Attender> attender = new ArrayList<Attender>();
	
	protected Referrer referrer;
	
	protected List<Consultant> consultant = new ArrayList<Consultant>();
	
	protected List<NotificationContact> notificationContact = new ArrayList<NotificationContact>();
	
	protected List<Location> location = new ArrayList<Location>();
	
	protected List<Reason> reason = new ArrayList<Reason>();
	
	protected ArrivedBy arrivedBy;
	
	protected DepartedBy departedBy;
	
	protected XML xml;
	
	protected PatientStatus patientStatus;

	// Placing @Id on a getter puts the whole entity in property access. The provider then reads
	// and writes every column through these getters and setters, so each mapped getter needs a
	// matching setter.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_ENCOUNTER_SEQUENCE")
	@Column(name="ENCOUNTER_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}
	
	// This is a one-to-many with a join column, so the ENCOUNTER_PK foreign key and the
	// ENC_ID_POS1 position live in the identifier table. Cascade ALL saves and removes the
	// identifiers together with the encounter.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK")
	@OrderColumn(name = "ENC_ID_POS1")
	public List<EncounterID> getId() {
		return id;
	}

	public void setId(List<EncounterID> id) {
		this.id = id;
	}

	// The ENCCODE_PK foreign key sits in this table. Cascade ALL saves the code with the encounter
	// and removes it when the encounter is removed, and the other code links follow the same
	// pattern.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCCODE_PK" )
	public EncounterCode getCode() {
		return code;
	}

	public void setCode(EncounterCode code) {
		this.code = code;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCSTATUS_PK")
	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENC_EFFECTIVE_TIME_PK")
	public Interval getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(Interval effectiveTime) throws DataTypeException {
		this.effectiveTime = effectiveTime;
	}

	/**
	 * @return  activity time as hl7 format
	 */
	@Column(name = "ENC_ACTIVIY_TIME_HL7", length = 32)
	public String getActivityTime() {
		// The provider also calls this getter when writing ENC_ACTIVIY_TIME_HL7, so the column
		// receives the no-offset rendering rather than the string originally passed in.
		if(activityTime != null)
			return activityTime.getDateTimeValueNoOffset();
		else
			return null;
		
	}

	/**
	 * Stores the activity time, normalized to its HL7 form without offset.
	 * @param activityTimeP
	 * @throws DataTypeException 
	 */
	public void setActivityTime(String activityTimeP) throws DataTypeException {
		// A null input clears the time instead of being parsed.
		if(activityTimeP != null)
		{	
			// Parsing happens inside the setter, so input that CommonTS rejects reaches the
			// caller, or the provider when it loads a row, rather than being held.
			CommonTS hl7valid = new CommonTS(activityTimeP);
			// If the input differs from its own no-offset rendering, the value is rebuilt from
			// that rendering so that the held value and the stored column agree. Input already in
			// that form is kept exactly as parsed.
			if(!hl7valid.getDateTimeValueNoOffset().equals(activityTimeP))
				this.activityTime = new CommonTS(hl7valid.getDateTimeValueNoOffset());
			else
				this.activityTime = hl7valid;
		}
		else
		{
			this.activityTime = null;
		}
	}
	
	
	/**
	 * @return  activity time as date
	 * @throws DataTypeException 
	 */
	@Column(name = "ENC_ACTIVITY_TIME")
	@SuppressWarnings("static-access")
	public Date getActivityTimeDt() throws DataTypeException {
		// When no activity time is set, this returns a null Date, which writes a null column
		// instead of throwing.
		if(this.activityTime != null) {
			// fromHl7TSFormat is static and is called through the instance, which explains the
			// warning suppression. It converts the same no-offset string the HL7 column stores, so
			// both columns come from one value. Because setActivityTimeDt is empty, a Date loaded
			// from ENC_ACTIVITY_TIME is discarded and recomputed from the string.
			return activityTime.fromHl7TSFormat(getActivityTime());
		} else {
			return null;
		}
	}
	
	/**
	 * Derived from the activity time; the value is not stored.
	 * @param activityTimeDt
	 * @throws DataTypeException 
	 */
	public void setActivityTimeDt(Date activityTimeDt) throws DataTypeException  {
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCPRIORITY_PK")
	public PriorityCode getPriorityCode() {
		return priorityCode;
	}

	public void setPriorityCode(PriorityCode priorityCode) {
		this.priorityCode = priorityCode;
	}

	// Four code lists map through ENCOUNTER_PK, each with a CODE_POS position column. On flush,
	// the positions are rewritten from each element's current index in its list.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK" )
	@OrderColumn(name = "CODE_POS")
	public List<ConfidentialityCode> getConfidentialityCode() {
		return confidentialityCode;
	}

	public void setConfidentialityCode(List<ConfidentialityCode> confidentialityCode) {
		this.confidentialityCode = confidentialityCode;
	}

	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK",referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "CODE_POS")
	public List<ReasonCode> getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(List<ReasonCode> reasonCode) {
		this.reasonCode = reasonCode;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCADMISSION_PK")
	public AdmissionReferralSourceCode getAdmissionReferralSourceCode() {
		return admissionReferralSourceCode;
	}

	public void setAdmissionReferralSourceCode(
			AdmissionReferralSourceCode admissionReferralSourceCode) {
		this.admissionReferralSourceCode = admissionReferralSourceCode;
	}

	@Column(name = "ENC_LENGTH_STAY", length = 16)
	public String getLengthOfStayQuantity() {
		return lengthOfStayQuantity;
	}

	public void setLengthOfStayQuantity(String lengthOfStayQuantity) {
		this.lengthOfStayQuantity = lengthOfStayQuantity;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCDISPOSITION_PK")
	public DischargeDispositionCode getDischargeDispositionCode() {
		return dischargeDispositionCode;
	}

	public void setDischargeDispositionCode(
			DischargeDispositionCode dischargeDispositionCode) {
		this.dischargeDispositionCode = dischargeDispositionCode;
	}

	// A Boolean rather than a boolean, so an absent indicator is stored as null and stays distinct
	// from false.
	@Column(name = "ENC_PREADMIT", length = 16)
	public Boolean getPreAdmitTestInd() {
		return preAdmitTestInd;
	}

	public void setPreAdmitTestInd(Boolean preAdmitTestInd) {
		this.preAdmitTestInd = preAdmitTestInd;
	}

	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "CODE_POS")
	public List<SpecialCourtesiesCode> getSpecialCourtesiesCode() {
		return specialCourtesiesCode;
	}

	public void setSpecialCourtesiesCode(
			List<SpecialCourtesiesCode> specialCourtesiesCode) {
		this.specialCourtesiesCode = specialCourtesiesCode;
	}

	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "CODE_POS")
	public List<SpecialArrangementCode> getSpecialArrangementCode() {
		return specialArrangementCode;
	}

	public void setSpecialArrangementCode(
			List<SpecialArrangementCode> specialArrangementCode) {
		this.specialArrangementCode = specialArrangementCode;
	}

	// FetchMode.SELECT loads the subject with a separate query instead of a join when an encounter
	// is read. Every other single-valued participant below is mapped the same way.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "SUBJECT_PK" )
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "RESPPARTY_PK")
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	public ResponsibleParty getResponsibleParty() {
		return responsibleParty;
	}

	public void setResponsibleParty(ResponsibleParty responsibleParty) {
		this.responsibleParty = responsibleParty;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ADMITTER_PK")
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	public Admitter getAdmitter() {
		return admitter;
	}

	public void setAdmitter(Admitter admitter) {
		this.admitter = admitter;
	}

	// Attenders keep their list order through ATTENDER_POS. Consultants, notification contacts,
	// locations and reasons each use their own position column in the same way.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "ATTENDER_POS")
	public List<Attender> getAttender() {
		return attender;
	}

	public void setAttender(List<Attender> attender) {
		this.attender = attender;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "REFERRER_PK")
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	public Referrer getReferrer() {
		return referrer;
	}

	public void setReferrer(Referrer referrer) {
		this.referrer = referrer;
	}

	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "CONSULTANT_POS")
	public List<Consultant> getConsultant() {
		return consultant;
	}

	public void setConsultant(List<Consultant> consultant) {
		this.consultant = consultant;
	}

	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "NOTCONTACT_POS")
	public List<NotificationContact> getNotificationContact() {
		return notificationContact;
	}

	public void setNotificationContact(
			List<NotificationContact> notificationContact) {
		this.notificationContact = notificationContact;
	}

	// An empty location list writes no child rows, and the same holds for every list mapping here.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "LOCATION_POS")
	public List<Location> getLocation() {
		return location;
	}

	public void setLocation(List<Location> location) {
		this.location = location;
	}

	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name = "ENCOUNTER_PK", referencedColumnName = "ENCOUNTER_PK")
	@OrderColumn(name = "REASON_POS")
	public List<Reason> getReason() {
		return reason;
	}

	public void setReason(List<Reason> reason) {
		this.reason = reason;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "ARRIVEDBY_PK")
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	public ArrivedBy getArrivedBy() {
		return arrivedBy;
	}

	public void setArrivedBy(ArrivedBy arrivedBy) {
		this.arrivedBy = arrivedBy;
	}

	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "DEPARTEDBY_PK")
	@org.hibernate.annotations.Fetch(org.hibernate.annotations.FetchMode.SELECT)
	public DepartedBy getDepartedBy() {
		return departedBy;
	}

	public void setDepartedBy(DepartedBy departedBy) {
		this.departedBy = departedBy;
	}

	// Unlike the other associations, REMOVE is not cascaded here. Removing the encounter leaves
	// the XML row in place, while merge, persist and refresh still pass through to it.
	@OneToOne(cascade={CascadeType.MERGE,CascadeType.PERSIST,CascadeType.REFRESH})
	@JoinColumn(name = "XML_PK")
	public XML getXml() {
		return xml;
	}

	public void setXml(XML xml) {
		this.xml = xml;
	}

	// Stored by constant name. Renaming a PatientStatus constant leaves existing rows unmatched;
	// the column holds names of up to 32 characters (ENCOUNTER_CANCELLED has 19).
	@Column(name = "PATIENT_STATUS", length = 32)
	@Enumerated(EnumType.STRING)
	public PatientStatus getPatientStatus() {
		return patientStatus;
	}

	public void setPatientStatus(PatientStatus patientStatus) {
		this.patientStatus = patientStatus;
	}
}
