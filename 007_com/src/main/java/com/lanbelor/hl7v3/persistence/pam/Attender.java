/*
 * Attender maps a row of V3_PAM_ATTENDER that holds an HL7 timestamp, a ModeCode and an
 * AssignedPerson. With the annotations on the getters, JPA moves all state through the accessors.
 * The one time field is written to ATTENDER_TIME_HL7 as text and to ATTENDER_TIME as a Date
 * computed from that text. Both associations cascade every operation to the mode code and the
 * assigned person.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.persistence.entity.code.ModeCode;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name="V3_PAM_ATTENDER", indexes={
	@Index(name="V3_ATTENDER_MODECODE_INDEX", columnList="ATTMODECODE_PK"),
	@Index(name="V3_ATTENDER_ASSIGNED_INDEX", columnList="ASSIGNEDPERSON_PK"), 
	@Index(name="V3_ENC_ATTENDER_INDEX", columnList="ENCOUNTER_PK")
})  
@SequenceGenerator(initialValue=1, name="PAM_ATTENDER_SEQUENCE", sequenceName="V3_PAM_ATTENDER_SEQ")
public class Attender implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4405325637978647409L;

	/* primary key */
	protected Integer pk;			
	
	/* attributes */
	protected CommonTS time;		// time

	/* associations */
	protected ModeCode modeCode;	// Attender->ModeCode
	protected AssignedPerson assignedPerson;	// Attender->AssignedPerson
	
	// Keys come from the V3_PAM_ATTENDER_SEQ sequence, starting at 1.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO,generator="PAM_ATTENDER_SEQUENCE")
	@Column(name="ATTENDER_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name="ATTENDER_TIME_HL7",length=32)
	public String getTime() {
		if(time != null)
			return time.getDateTimeValueNoOffset();
		return null;
	}
	// CommonTS parses a non-null value and may throw DataTypeException. When the parsed value's
	// no-offset rendering does not equal the input, a fresh CommonTS is built from that rendering,
	// so only the normalised text is kept. Null clears the field.
	public void setTime(String timeP) throws DataTypeException {
		if(timeP != null){
			CommonTS hl7valid = new CommonTS(timeP);
			if(!hl7valid.getDateTimeValueNoOffset().equals(timeP))
				this.time = new CommonTS(hl7valid.getDateTimeValueNoOffset());
			else
				this.time= hl7valid;
		} else 
			this.time = null;
	}
	
	// The Date is parsed again from the text form on each call. Its setter ignores what is loaded,
	// so only ATTENDER_TIME_HL7 restores the time.
	@Column(name="ATTENDER_TIME")
	public Date getTimeDt() throws DataTypeException {
		if (this.time != null) {
			return CommonTS.fromHl7TSFormat(this.getTime());
		} else
			return null; 
	}
	
	// the date column is derived from time, so the value is ignored
	public void setTimeDt(Date timeDt) throws DataTypeException{
	}
	
	// The mode code shares this row's lifecycle through the cascade and is joined through
	// ATTMODECODE_PK.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="ATTMODECODE_PK")
	public ModeCode getModeCode() {
		return modeCode;
	}

	public void setModeCode(ModeCode modeCode) {
		this.modeCode = modeCode;
	}
	
	// FetchMode.SELECT fetches the assigned person in a separate query.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDPERSON_PK")
	@Fetch(FetchMode.SELECT)
	public AssignedPerson getAssignedPerson() {
		return assignedPerson;
	}

	public void setAssignedPerson(AssignedPerson assignedPerson) {
		this.assignedPerson = assignedPerson;
	}
	
}
