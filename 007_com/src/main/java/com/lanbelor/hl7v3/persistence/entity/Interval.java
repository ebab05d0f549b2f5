/*
 * Persists an interval as a single ordered list of IntervalPart children, cascaded and joined on
 * INTERVAL_PK, with INTERVALPART_POS keeping their order across reloads. Equality and hashing rest
 * on that list alone, never on pk. copy() deep-copies each part into a fresh Interval whose pk
 * stays null.
 */
package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity
@Table(name = "V3_INTERVAL")
@SequenceGenerator(initialValue = 1, name = "INTERVAL_SEQUENCE", sequenceName = "V3_INTERVAL_SEQ")
public class Interval implements Serializable
{

	private static final long serialVersionUID = 1028986359540074977L;

	//
	// ELEMENTS
	//

	protected List<IntervalPart> rest;


	//
	// PERSISTENCE
	//

	protected Integer pk;

	/**
	 * The list starts empty so copy() can add to getRest() on a new instance.
	 */
	public Interval()
	{
		rest = new ArrayList<IntervalPart>();

	}

	/**
	 * The key comes from the INTERVAL_SEQUENCE generator, which reads V3_INTERVAL_SEQ starting at
	 * 1.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "INTERVAL_SEQUENCE")
	@Column(name = "INTERVAL_PK")
	public Integer getPk()
	{
		return pk;
	}

	public void setPk(Integer pk)
	{
		this.pk = pk;
	}

	//
	// ACCESSORS
	//
	/**
	 * Gets the value of the rest property.
	 *
	 * @return possible object is
	 *         {@link IntervalPart }
	 *
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "INTERVAL_PK")
	@OrderColumn(name = "INTERVALPART_POS")
	public List<IntervalPart> getRest()
	{
		return rest;
	}

	/**
	 * Replaces the list reference; a null list stays null, and copy() then yields an empty list.
	 */
	public void setRest(List<IntervalPart> rest)
	{
		this.rest = rest;
	}

	//
	// UTILITIES
	//

	@Override
	public String toString()
	{
		// The list is printed under the label "content", not "rest".
		return new ToStringBuilder(this)
		.append("content", getRest())
		.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		// Exact class match, so a subclass instance is never equal to a plain Interval.
		if (obj.getClass() != getClass())
		{
			return false;
		}

		Interval rhs = (Interval) obj;
		// Compares the parts element by element in order, so reordered parts make intervals
		// unequal.
		return new EqualsBuilder()
		.append(getRest(), rhs.getRest())
		.isEquals();
	}


	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
		.append(getRest())
		.toHashCode();
	}

	public Interval copy()
	{
		Interval interval = new Interval();

		// A null source list adds nothing, leaving the copy's list empty.
		if (rest != null)
		{
			for (IntervalPart intervalPart : rest)
			{
				interval.getRest().add(intervalPart.copy());
			}
		}

		return interval;
	}

}
