/*
 * AssignedOrganization maps a row of V3_PAM_ASSIGNEDORG that gathers a code, ordered lists of
 * identifiers, addresses and telecoms, and two Organization links for different roles. The three
 * lists are stored in their child tables, each pointing back through an ASSIGNEDORG_PK column and
 * keeping its order in a position column. The code and the two organizations are single joins
 * through their own indexed columns. Every association cascades, so persisting or deleting this
 * entity carries through to all of its parts.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.Address;
import com.lanbelor.hl7v3.persistence.entity.Organization;
import com.lanbelor.hl7v3.persistence.entity.Telecom;
import com.lanbelor.hl7v3.persistence.entity.code.AssignedOrganizationCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.AssignedOrganizationID;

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
@Table(name="V3_PAM_ASSIGNEDORG", indexes={
	@Index(name="V3_ASSIGNEDORG_CODE_INDEX", columnList="ASSIGNEDORGCODE_PK"),
	@Index(name="V3_ASSIGNEDORG_ORG_INDEX", columnList="ASSIGNEDORGORG_PK"),
	@Index(name="V3_ASSIGNEDORG_REP_INDEX", columnList="ASSIGNEDORGREP_PK")
})  
@SequenceGenerator(initialValue=1, name="PAM_ASSIGNEDORG_SEQUENCE", sequenceName="V3_PAM_ASSIGNEDORG_SEQ")
public class AssignedOrganization implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -9047644596782454324L;

	/* primary key */
	protected Integer pk;			

	/* associations */
	protected List<AssignedOrganizationID> id;	// id
	protected AssignedOrganizationCode code; 
	protected List<Address> addr;
	protected List<Telecom> telecom;
	protected Organization assignedOrganization;
	protected Organization representedOrganization;
	
	// All three lists start empty, so a new instance can be filled with add calls without a null
	// check.
	public AssignedOrganization(){
		id = new ArrayList<AssignedOrganizationID>();
		addr = new ArrayList<Address>();
		telecom = new ArrayList<Telecom>();		
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO,generator="PAM_ASSIGNEDORG_SEQUENCE")
	@Column(name="ASSIGNEDORG_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}
	
	// Identifier rows keep their index in ASSIGNEDORG_ID_POS1, so the order they were saved in
	// survives a reload.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDORG_PK")   
	@OrderColumn(name="ASSIGNEDORG_ID_POS1")
	public List<AssignedOrganizationID> getId() {
		return id;
	}

	public void setId(List<AssignedOrganizationID> id) {
		this.id = id;
	}
	
	// The code is cascaded as a whole and joined through ASSIGNEDORGCODE_PK.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDORGCODE_PK")
	public AssignedOrganizationCode getCode() {
		return code;
	}

	public void setCode(AssignedOrganizationCode code) {
		this.code = code;
	}
	
	// The Address rows carry ASSIGNEDORG_PK, which matches this row's key column. ADDRESS_POS
	// keeps each address at the index it had when saved.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDORG_PK", referencedColumnName="ASSIGNEDORG_PK")   
	@OrderColumn(name="ADDRESS_POS")
	public List<Address> getAddr() {
		return addr;
	}

	public void setAddr(List<Address> addr) {
		this.addr = addr;
	}
	
	// This uses the same back-reference column as the addresses, but in the Telecom table, with
	// its order kept in TELECOM_POS.
	@OneToMany(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDORG_PK", referencedColumnName="ASSIGNEDORG_PK")   
	@OrderColumn(name="TELECOM_POS")
	public List<Telecom> getTelecom() {
		return telecom;
	}

	public void setTelecom(List<Telecom> telecom) {
		this.telecom = telecom;
	}
	
	// The two Organization links use separate join columns, ASSIGNEDORGORG_PK and
	// ASSIGNEDORGREP_PK, so each role keeps its own reference. Because of cascade ALL, deleting
	// this row also deletes both organizations.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDORGORG_PK")
	public Organization getAssignedOrganization() {
		return assignedOrganization;
	}

	public void setAssignedOrganization(Organization organization) {
		this.assignedOrganization = organization;
	}
	
	// Removing this entity removes the represented organization too, so that organization should
	// not be shared with another owner that still needs it.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="ASSIGNEDORGREP_PK")
	public Organization getRepresentedOrganization() {
		return representedOrganization;
	}

	public void setRepresentedOrganization(Organization representedOrganization) {
		this.representedOrganization = representedOrganization;
	}

}
