/*
 * ArrivedBy maps a row of V3_PAM_ARRIVEDBY that points, through the indexed TRANSPORTATIONEVENT_PK
 * column, to one TransportationEvent. Keys come from the V3_PAM_ARRIVEDBY_SEQ sequence. The
 * annotations on the getters make JPA use the accessors for all state.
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
@Table(name="V3_PAM_ARRIVEDBY", indexes={
	@Index(name="V3_ARRIVEDBY_TRANS_INDEX", columnList="TRANSPORTATIONEVENT_PK")
})  
@SequenceGenerator(initialValue=1, name="PAM_ARRIVEDBY_SEQUENCE", sequenceName="V3_PAM_ARRIVEDBY_SEQ")
public class ArrivedBy implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 140117555993855032L;

	/* primary key */
	protected Integer pk;			

	/* associations */
	protected TransportationEvent transportationEvent;	// ArrivedBy->TransportationEvent
		
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO,generator="PAM_ARRIVEDBY_SEQUENCE")
	@Column(name="ARRIVEDBY_PK")
	public Integer getPk() {
		return pk;
	}
	
	public void setPk(Integer pk) {
		this.pk = pk;
	}

	// With cascade ALL, persisting, merging or removing this row does the same to the
	// TransportationEvent. FetchMode.SELECT fetches the event in its own query instead of joining
	// it in.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name="TRANSPORTATIONEVENT_PK")   
	@Fetch(FetchMode.SELECT)
	public TransportationEvent getTransportationEvent() {
		return transportationEvent;
	}

	public void setTransportationEvent(TransportationEvent transportationEvent) {
		this.transportationEvent = transportationEvent;
	}	
	
}
