/*
 * AssignedEntity maps a row of V3_PAM_ASSIGNEDENTITY that holds an ordered list of
 * AssignedEntityID identifiers and one Person. The identifiers live in their own table and point
 * back through an ASSIGNEDENTITY_PK column, with each list position kept in a separate column. The
 * Person is joined through ASSIGNEDPERSON_PK. Every association cascades, so the identifiers and
 * the person are saved and removed along with the entity.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.entity.identifier.AssignedEntityID;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
import java.util.List;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name="V3_PAM_ASSIGNEDENTITY", indexes={
	@Index(name="V3_ASSIGNEDENTITY_PERSON_INDEX", columnList="ASSIGNEDPERSON_PK")
})  
@SequenceGenerator(initialValue=1, name="PAM_ASSIGNEDENTITY_SEQUENCE", sequenceName="V3_PAM_ASSIGNEDENTITY_SEQ")
public class AssignedEntity implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -882286561851384586L;

	/* primary key */
	protected Integer pk;			

	/* associations */
	protected List<AssignedEntityID> id;	// id
	protected Person assignedPerson;	// AssignedEntity->Person
	
	// The list starts empty so callers can add identifiers straight away; passing null to setId
	// undoes this.
	public AssignedEntity (){
		id = new ArrayList<AssignedEntityID>();
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO,generator="PAM_ASSIGNEDENTITY_SEQUENCE")
	@Column(name="ASSIGNEDENTITY_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}
	
	// The foreign key sits in the identifier table. ASSIGNEDENTITY_ID_POS1 stores each element's
	// index, so a list saved as [a, b] reloads as [a, b].
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDENTITY_PK")   
	@OrderColumn(name="ASSIGNEDENTITY_ID_POS1")
	public List<AssignedEntityID> getId() {
		return id;
	}

	public void setId(List<AssignedEntityID> id) {
		this.id = id;
	}
	
	// The Person is loaded by a separate select rather than a join.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDPERSON_PK")
	@Fetch(FetchMode.SELECT)
	public Person getAssignedPerson() {
		return assignedPerson;
	}

	public void setAssignedPerson(Person assignedPerson) {
		this.assignedPerson = assignedPerson;
	}
	
}
