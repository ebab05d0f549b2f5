/*
 * Persists one row in V3_PAM_HAS_PARTS that links to a single Place through a cascading one-to-one
 * foreign key, with its key drawn from its own sequence. Equality and hashing use only the linked
 * place, so two rows holding equal places compare equal whatever their keys.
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

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity
@Table(name = "V3_PAM_HAS_PARTS", indexes = {@Index(name = "V3_HAS_PARTS_PLACE_INDEX", columnList = "HAS_PARTS_PLACE_PK"),
											@Index(name = "V3_PLACE_HAS_PARTS_INDEX", columnList = "PLACE_PK")
											})
@SequenceGenerator(initialValue = 1,name = "PAM_HAS_PARTS_SEQUENCE",sequenceName = "V3_PAM_HAS_PARTS_SEQ")
public class LocatedEntityHasParts implements Serializable{

	private static final long serialVersionUID = -3220562284107740098L;
	
	protected Integer pk;
	
	protected Place locatedPlace;
	

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_HAS_PARTS_SEQUENCE")
	@Column(name="HAS_PARTS_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}


	// The HAS_PARTS_PLACE_PK foreign key lives in this table and is indexed by the table
	// definition. Cascade ALL saves and removes the place along with this row.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "HAS_PARTS_PLACE_PK")
	public Place getLocatedPlace() {
		return locatedPlace;
	}

	public void setLocatedPlace(Place locatedPlace) {
		this.locatedPlace = locatedPlace;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("locatedPlace", getLocatedPlace()).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (obj == this) { return true; }
		// The runtime class must match exactly, so an instance of a subclass is never equal to an
		// instance of this class.
		if (obj.getClass() != getClass()) {
			return false;
		}
		LocatedEntityHasParts rhs = (LocatedEntityHasParts) obj;
		return new EqualsBuilder()
				.append(getLocatedPlace(), rhs.getLocatedPlace())
				.isEquals();
	}
	
	@Override
	public int hashCode() {
		// Hashes only the place, which keeps hashCode consistent with equals. If the place of an
		// instance is changed while that instance sits in a hash set, it remains filed under its
		// old hash.
		return new HashCodeBuilder()
		.append(getLocatedPlace()).toHashCode();
	}
}
