package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.code.TransportationEventCode;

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

/**
 * The transportation Event class represents an occurrence of a transportation, identified by its event code.
 */
@Entity
@Table(name = "V3_PAM_TREVENT", indexes =
{ @Index(name = "V3_TREVENT_CODE_INDEX", columnList = "CODE_PK") })
@SequenceGenerator(initialValue = 1, name = "PAM_TREVENT_SEQUENCE", sequenceName = "V3_PAM_TREVENT_SEQ")
public class TransportationEvent implements Serializable
{

	private static final long serialVersionUID = -8207381340982642667L;

	protected Integer pk;
	/**
	 * The transportation event code specifies the kind of occurrence that has produced the information to convey.
	 */
	protected TransportationEventCode code;

	// Keys come from the V3_PAM_TREVENT_SEQ sequence starting at 1. Mapping annotations sit on
	// getters, so JPA uses property access.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_TREVENT_SEQUENCE")
	@Column(name = "TREVENT_PK")
	public Integer getPk()
	{
		return pk;
	}

	public void setPk(final Integer pk)
	{
		this.pk = pk;
	}

	// With cascade ALL, the event code is saved, merged and removed together with this event.
	// CODE_PK is indexed for lookups by code.
	@OneToOne(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "CODE_PK")
	public TransportationEventCode getCode()
	{
		return code;
	}

	public void setCode(final TransportationEventCode code)
	{
		this.code = code;
	}

}
