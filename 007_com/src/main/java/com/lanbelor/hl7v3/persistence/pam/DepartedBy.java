/*
 * DepartedBy maps a row of V3_PAM_DEPARTEDBY that links, through the indexed
 * TRANSPORTATIONINTENT_PK column, to one TransportationIntent. Keys come from the
 * V3_PAM_DEPARTEDBY_SEQ sequence. Because the annotations sit on the getters, JPA reads and writes
 * state through the accessors.
 */
package com.lanbelor.hl7v3.persistence.pam;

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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name="V3_PAM_DEPARTEDBY", indexes={
	@Index(name="V3_DEPARTEDBY_TRANS_INDEX", columnList="TRANSPORTATIONINTENT_PK")
})  
@SequenceGenerator(initialValue=1, name="PAM_DEPARTEDBY_SEQUENCE", sequenceName="V3_PAM_DEPARTEDBY_SEQ")
public class DepartedBy implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4119000298011763960L;

	/* primary key */
	protected Integer pk;			

	/* associations */
	protected TransportationIntent transportationIntent;	// DepartedBy->TransportationIntent
		
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO,generator="PAM_DEPARTEDBY_SEQUENCE")
	@Column(name="DEPARTEDBY_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}

	// Cascade ALL makes the TransportationIntent follow this row through persist, merge and
	// remove. FetchMode.SELECT fetches the intent with its own query instead of a join.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="TRANSPORTATIONINTENT_PK")   
	@Fetch(FetchMode.SELECT)
	public TransportationIntent getTransportationIntent() {
		return transportationIntent;
	}

	public void setTransportationIntent(TransportationIntent transportationIntent) {
		this.transportationIntent = transportationIntent;
	}	
	
}
