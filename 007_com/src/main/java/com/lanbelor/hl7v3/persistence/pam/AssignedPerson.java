/*
 * AssignedPerson maps a row of V3_PAM_ASSIGNEDPERSON that holds an ordered list of
 * AssignedPersonID identifiers and one Person, joined through the indexed PERSON_PK column. The
 * identifiers sit in their own table and point back through ASSIGNEDPERSON_PK, with list positions
 * kept in ASS_ID_POS1. Both associations cascade, so the identifiers and the person share this
 * entity's lifecycle.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.entity.identifier.AssignedPersonID;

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

@Entity
@Table(name="V3_PAM_ASSIGNEDPERSON", indexes={
	@Index(name="V3_ASSIGNEDPERSON_PERSON_INDEX", columnList="PERSON_PK")
})  
@SequenceGenerator(initialValue=1, name="PAM_ASSIGNEDPERSON_SEQUENCE", sequenceName="V3_PAM_ASSIGNEDPERSON_SEQ")
public class AssignedPerson implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2830163286312165456L;

	/* primary key */
	protected Integer pk;			

	/* associations */
	protected List<AssignedPersonID> id;	// id
	protected Person assignedPerson;	// AssignedPerson->Person
	
	// The list is created empty so identifiers can be appended right after construction.
	public AssignedPerson (){
		id = new ArrayList<AssignedPersonID>();
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO,generator="PAM_ASSIGNEDPERSON_SEQUENCE")
	@Column(name="ASSIGNEDPERSON_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}
	
	// The order column stores each identifier's index, so the list reloads in its saved order.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDPERSON_PK")   
	@OrderColumn(name="ASS_ID_POS1")
	public List<AssignedPersonID> getId() {
		return id;
	}

	public void setId(List<AssignedPersonID> id) {
		this.id = id;
	}
	
	// Unlike the other owners of an assigned person here, this one has no FetchMode hint, so the
	// provider's default fetch strategy applies.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="PERSON_PK")
	public Person getAssignedPerson() {
		return assignedPerson;
	}

	public void setAssignedPerson(Person assignedPerson) {
		this.assignedPerson = assignedPerson;
	}

}
