/*
 * Maps one birthplace row in V3_BIRTHPLACE that holds a single Address. State is read and written
 * through the getters, since the id annotation sits on getPk. The key comes from the
 * V3_BIRTHPLACE_SEQ sequence, and equality and hashing look only at the address.
 */
package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The birthplace of a person (HL7 BirthPlace: the address of the place). Person links to it
 * through BIRTHPLACE_PK.
 */
@Entity
@Table(name = "V3_BIRTHPLACE")
@SequenceGenerator(initialValue = 1, name = "BIRTHPLACE_SEQUENCE", sequenceName = "V3_BIRTHPLACE_SEQ")
public class BirthPlace implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected Address addr;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "BIRTHPLACE_SEQUENCE")
	@Column(name = "BIRTHPLACE_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	/**
	 * Cascade ALL ties the address to the birthplace: persisting, merging or removing the
	 * birthplace does the same to the address row named by BIRTHPLACE_ADDRESS_PK.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "BIRTHPLACE_ADDRESS_PK")
	public Address getAddr() {
		return addr;
	}

	public void setAddr(Address addr) {
		this.addr = addr;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		// pk is left out, so an unsaved birthplace equals a stored one with an equal address, and
		// two null addresses count as equal.
		return new EqualsBuilder().append(getAddr(), ((BirthPlace) obj).getAddr()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAddr()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("addr", getAddr()).toString();
	}
}
