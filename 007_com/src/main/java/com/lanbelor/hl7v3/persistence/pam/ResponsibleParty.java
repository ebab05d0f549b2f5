/*
 * Maps a responsible party to V3_PAM_RESPONSIBLE through the annotated getters, so the JPA
 * provider reads and writes its state by property access. One CommonTS field feeds two columns:
 * the HL7 string from getTime and a Date that getTimeDt derives from that string. Identifiers,
 * status and assigned organization are child rows that cascade every operation from this row.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.ResponsiblePartyID;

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
import java.util.Date;
import java.util.List;

/**
 * An instance of the Responsible Party component captures the assigning
 * authority for the account number, together with the organization to which
 * the responsibility is assigned.
 */
@Entity
@Table(name = "V3_PAM_RESPONSIBLE", indexes =
{ @Index(name = "V3_RESPONSIBLE_STATUS_INDEX", columnList = "RESPONSIBLESTATUS_PK"),
		@Index(name = "V3_RESPONSIBLE_ORG_INDEX", columnList = "RESPONSIBLEORG_PK") })
@SequenceGenerator(initialValue = 1, name = "PAM_RESPONSIBLE_SEQUENCE", sequenceName = "V3_PAM_RESPONSIBLE_SEQ")
public class ResponsibleParty implements Serializable
{

	private static final long serialVersionUID = 996417347671399L;

	protected Integer pk;

	/**
	 * The time of effectiveness of the responsibility.
	 */
	protected CommonTS time;

	/**
	 * The identifiers of the responsible party.
	 */
	protected List<ResponsiblePartyID> id = new ArrayList<ResponsiblePartyID>();

	/**
	 * The current status of the responsible party.
	 */
	protected StatusCode statusCode;

	/**
	 * The organization to which the responsibility has been assigned.
	 */
	protected AssignedOrganization assignedOrganization;

	// Keys come from the sequence V3_PAM_RESPONSIBLE_SEQ, starting at 1.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_RESPONSIBLE_SEQUENCE")
	@Column(name = "RESPONSIBLE_PK")
	public Integer getPk()
	{
		return pk;
	}

	public void setPk(final Integer pk)
	{
		this.pk = pk;
	}

	// Returns null when no time is set; otherwise returns the getDateTimeValueNoOffset text,
	// stored in a column capped at 32 characters.
	@Column(name = "RESPONSIBLE_TIME_HL7", length = 32)
	public String getTime()
	{
		if (time != null)
			return time.getDateTimeValueNoOffset();

		return null;
	}

	// A null input clears the time. A DataTypeException from parsing propagates before the field
	// is assigned, so the old value stays.
	public void setTime(final String timeP) throws DataTypeException
	{
		if (timeP != null)
		{
			final CommonTS hl7valid = new CommonTS(timeP);
			// When the no-offset rendering differs from the input, the time is rebuilt from that
			// rendering, so getTime returns the normalized text and not the caller's original
			// string.
			if (!hl7valid.getDateTimeValueNoOffset().equals(timeP))
				time = new CommonTS(hl7valid.getDateTimeValueNoOffset());
			else
				time = hl7valid;
		}
		else
			time = null;
	}

	// Derived from getTime on each call, so the Date column follows the string column.
	@Column(name = "RESPONSIBLE_TIME")
	public Date getTimeDt() throws DataTypeException
	{
		if (time != null)
			return CommonTS.fromHl7TSFormat(getTime());

		return null;
	}

	// Loading passes the stored Date here, and it is ignored, so setTime stays the only source of
	// the time.
	public void setTimeDt(final Date timeDt) throws DataTypeException
	{
		// The date column is derived from the HL7 time value; nothing to store here.
	}

	// RESPONSIBLE_PK sits in the identifier table, and RESPONSIBLE_ID_POS1 stores each entry's
	// list index so the order survives a reload.
	@OneToMany(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "RESPONSIBLE_PK")
	@OrderColumn(name = "RESPONSIBLE_ID_POS1")
	public List<ResponsiblePartyID> getId()
	{
		return id;
	}

	public void setId(final List<ResponsiblePartyID> id)
	{
		this.id = id;
	}

	// The foreign key RESPONSIBLESTATUS_PK is in this table; removing the party also removes the
	// status row.
	@OneToOne(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "RESPONSIBLESTATUS_PK")
	public StatusCode getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(final StatusCode statusCode)
	{
		this.statusCode = statusCode;
	}

	@OneToOne(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "RESPONSIBLEORG_PK")
	public AssignedOrganization getAssignedOrganization()
	{
		return assignedOrganization;
	}

	public void setAssignedOrganization(final AssignedOrganization assignedOrganization)
	{
		this.assignedOrganization = assignedOrganization;
	}

}
