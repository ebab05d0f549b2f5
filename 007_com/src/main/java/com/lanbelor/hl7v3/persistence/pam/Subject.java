package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.Patient;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
Subject (Comp)
The role played by a person in which the person is a scoping entity, linking the subject to its patient.
*/
@Entity
@Table(name="V3_PAM_SUBJECT", indexes = {@Index(name = "V3_SUBJECT_PATIENT_INDEX",columnList = "PATIENT_PK")}
)
@SequenceGenerator(initialValue = 1,name="PAM_SUBJECT_SEQUENCE",sequenceName="V3_PAM_SUBJECT_SEQ")
public class Subject implements Serializable
{

	private static final long serialVersionUID = 7173567425367945757L;
	protected Integer pk;
	/*
	Subject.Patient.
	The patient associated with this subject.
	*/
	protected Patient patient;
	
	
	
	// Keys come from the V3_PAM_SUBJECT_SEQ sequence starting at 1.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator="PAM_SUBJECT_SEQUENCE")
	@Column(name="SUBJECT_PK")
	public Integer getPk()
	{
		return pk;
	}
	public void setPk(Integer pk)
	{
		this.pk = pk;
	}
	// There is no cascade here, so the patient must already be persisted or be saved separately.
	// FetchMode.SELECT loads it with its own query instead of a join. Many to one: a patient can
	// be the subject of several encounters.
	@ManyToOne
	@JoinColumn(name="PATIENT_PK")
	@Fetch(value = FetchMode.SELECT)
	public Patient getPatient()
	{
		return patient;
	}
	public void setPatient(Patient patient)
	{
		this.patient = patient;
	}

	
	
}
