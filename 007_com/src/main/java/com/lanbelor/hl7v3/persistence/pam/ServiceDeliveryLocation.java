/*
 * Maps a service delivery location to V3_PAM_SERVICEDEV by property access on the annotated
 * getters. Its code, status and place are one-to-one child rows, and its names form an ordered
 * one-to-many list; all of them cascade from this row. toString, equals and hashCode are built
 * with commons-lang builders. Equality and hashing use only name, code and location, so two rows
 * that differ only in pk or status compare equal.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.persistence.entity.code.ServiceDeliveryLocationCode;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;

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

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An instance of the Service Delivery Location component captures the
 * characteristics of the location where services are or have been delivered.
 */
@Entity
@Table(name = "V3_PAM_SERVICEDEV", indexes =
{ @Index(name = "V3_SERVICEDEV_CODE_INDEX", columnList = "SERVICEDEVCODE_PK"),
		@Index(name = "V3_SERVICEDEV_STATUS_INDEX", columnList = "SERVICEDEVSTATUS_PK"),
		@Index(name = "V3_SERVICEDEV_LOCATION_INDEX", columnList = "SERVICEDEVLOCATION_PK") })
@SequenceGenerator(initialValue = 1, name = "PAM_SERVICEDEV_SEQUENCE", sequenceName = "V3_PAM_SERVICEDEV_SEQ")
public class ServiceDeliveryLocation implements Serializable
{

	private static final long serialVersionUID = 6692954910234034788L;
	protected Integer pk;

	protected ServiceDeliveryLocationCode code;

	/**
	 * The ServiceDeliveryLocation.name is the name by which the location is
	 * known.
	 */
	protected List<Name> name = new ArrayList<Name>();

	/**
	 * The statusCode of the ServiceDeliveryLocation is part of the lifecycle of
	 * the location resource.
	 */
	protected StatusCode statusCode;

	/**
	 * ServiceDeliveryLocation.location is the place where the service was
	 * delivered.
	 */
	protected Place location;

	// Keys come from the sequence V3_PAM_SERVICEDEV_SEQ, starting at 1.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_SERVICEDEV_SEQUENCE")
	@Column(name = "SERVICEDEV_PK")
	public Integer getPk()
	{
		return pk;
	}

	public void setPk(final Integer pk)
	{
		this.pk = pk;
	}

	@OneToOne(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "SERVICEDEVCODE_PK")
	public ServiceDeliveryLocationCode getCode()
	{
		return code;
	}

	public void setCode(final ServiceDeliveryLocationCode code)
	{
		this.code = code;
	}

	// SERVICEDEV_PK is written into the Name table, and NAME_POS keeps each name's list index so
	// the order is restored on load.
	@OneToMany(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "SERVICEDEV_PK", referencedColumnName = "SERVICEDEV_PK")
	@OrderColumn(name = "NAME_POS")
	public List<Name> getName()
	{
		return name;
	}

	public void setName(final List<Name> name)
	{
		this.name = name;
	}

	@OneToOne(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "SERVICEDEVSTATUS_PK")
	public StatusCode getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(final StatusCode statusCode)
	{
		this.statusCode = statusCode;
	}

	// The place row is saved and removed with this location through CascadeType.ALL; its foreign
	// key is indexed by V3_SERVICEDEV_LOCATION_INDEX.
	@OneToOne(cascade =
	{ CascadeType.ALL })
	@JoinColumn(name = "SERVICEDEVLOCATION_PK")
	public Place getLocation()
	{
		return location;
	}

	public void setLocation(final Place location)
	{
		this.location = location;
	}

	// Includes statusCode, which equals ignores, so two equal instances can print differently.
	@Override
	public String toString()
	{
		return new ToStringBuilder(this).append("code", getCode()).append("name", getName()).append("statusCode", getStatusCode())
				.append("location", getLocation()).toString();
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		// This is an exact class check: an instance of a subclass never equals an instance of this
		// class, even when the fields match.
		if (obj.getClass() != getClass())
			return false;

		final ServiceDeliveryLocation rhs = (ServiceDeliveryLocation) obj;
		// The name lists are compared with List.equals, so the same names in a different order
		// make the locations unequal.
		return new EqualsBuilder().append(getName(), rhs.getName()).append(getCode(), rhs.getCode()).append(getLocation(), rhs.getLocation())
				.isEquals();

	}

	// Hashes the same fields that equals compares, which keeps the two consistent. If name, code
	// or location changes while the instance is in a hash-based collection, the instance stays
	// under its old hash.
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(getName()).append(getCode()).append(getLocation()).toHashCode();
	}

}
