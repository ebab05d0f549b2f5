/*
 * Admitter maps one row of V3_PAM_ADMITTER that holds an HL7 timestamp, a ModeCode and an
 * AssignedPerson. The mapping annotations sit on the getters, so JPA reads and writes state
 * through the accessors rather than the fields. The single time field feeds two columns: the text
 * form in ADMITTER_TIME_HL7 and a Date in ADMITTER_TIME. Both associations cascade every
 * operation, so saving or deleting an Admitter does the same to its mode code and its assigned
 * person.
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
@Table(name="V3_PAM_ADMITTER", indexes={
	@Index(name="V3_ADMITTER_MODECODE_INDEX", columnList="ADMMODECODE_PK"),
	@Index(name="V3_ADMITTER_ASSIGNED_INDEX", columnList="ASSIGNEDPERSON_PK")
})  
@SequenceGenerator(initialValue=1, name="PAM_ADMITTER_SEQUENCE", sequenceName="V3_PAM_ADMITTER_SEQ")
public class Admitter implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5985329341901263415L;

	/* primary key */
	protected Integer pk;			
	
	/* attributes */
	protected CommonTS time;		// time

	/* associations */
	protected ModeCode modeCode;	// Admitter->ModeCode
	protected AssignedPerson assignedPerson;	// Admitter->AssignedPerson
	
	// Keys are drawn from the V3_PAM_ADMITTER_SEQ sequence, which starts at 1.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO,generator="PAM_ADMITTER_SEQUENCE")
	@Column(name="ADMITTER_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}
	
	@Column(name="ADMITTER_TIME_HL7",length=32)
	public String getTime() {
		if(time != null)
			return time.getDateTimeValueNoOffset();
		return null;
	}
	
	// A non-null value is parsed by CommonTS, which may throw DataTypeException. If the parsed
	// value's no-offset rendering differs from the input, the field is rebuilt from that
	// rendering, so the stored text is the normalised form. A null input clears the time.
	public void setTime(String timeP)  throws DataTypeException {
		if(timeP != null){
			CommonTS hl7valid = new CommonTS(timeP);
			if(!hl7valid.getDateTimeValueNoOffset().equals(timeP))
				this.time = new CommonTS(hl7valid.getDateTimeValueNoOffset());
			else
				this.time= hl7valid;
		} else 
			this.time = null;
	}
	
	// This value is recomputed on every read by parsing the text form, so the ADMITTER_TIME column
	// follows time whenever the entity is flushed. On load, setTimeDt discards the Date, which
	// leaves ADMITTER_TIME_HL7 as the only column that sets state.
	@Column(name="ADMITTER_TIME")
	public Date getTimeDt() throws DataTypeException {
		if (this.time != null) {
			return CommonTS.fromHl7TSFormat(this.getTime());
		} else
			return null; 
	}
	
	// the date column is derived from time, so the value is ignored
	public void setTimeDt(Date timeDt) throws DataTypeException{
	}

	// The ModeCode is persisted, merged and removed together with this row and is joined through
	// ADMMODECODE_PK.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="ADMMODECODE_PK")
	public ModeCode getModeCode() {
		return modeCode;
	}

	public void setModeCode(ModeCode modeCode) {
		this.modeCode = modeCode;
	}
	
	// FetchMode.SELECT loads the AssignedPerson with a separate query instead of a join.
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
