/*
 * Persists one row in V3_PAM_PART_OF that links to a single Place through a cascading one-to-one
 * foreign key, with keys drawn from the V3_PAM_PART_OF_SEQ sequence. Equality and hashing use only
 * the linked place and require exactly the same class, so the key plays no part.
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
@Table(name = "V3_PAM_PART_OF", indexes = {@Index(name = "V3_PLACE_PART_OF_INDEX", columnList = "PLACE_PK")
											})
@SequenceGenerator(initialValue = 1,name = "PAM_PART_OF_SEQUENCE",sequenceName = "V3_PAM_PART_OF_SEQ")
public class LocatedEntityPartOf implements Serializable{

	private static final long serialVersionUID = -8635587176078561871L;
	
	protected Integer pk;
	
	protected Place locatedPlace;
	

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_PART_OF_SEQUENCE")
	@Column(name="PART_OF_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	// PART_OF_PLACE_PK holds the foreign key in this table. Cascade ALL persists and removes the
	// place together with this row.
	@OneToOne(cascade=CascadeType.ALL)
	@JoinColumn(name = "PART_OF_PLACE_PK")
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
		if (obj.getClass() != getClass()) {
			return false;
		}
		LocatedEntityPartOf rhs = (LocatedEntityPartOf) obj;
		// EqualsBuilder treats two null places as equal, so two rows without a place compare
		// equal.
		return new EqualsBuilder()
				.append(getLocatedPlace(), rhs.getLocatedPlace())
				.isEquals();
	}
	
	@Override
	public int hashCode() {
		// HashCodeBuilder runs with its default seeds and only the place appended, which keeps the
		// hash consistent with equals.
		return new HashCodeBuilder()
		.append(getLocatedPlace()).toHashCode();
	}
}
