package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A use code of an address (HL7 PostalAddressUse, e.g. H, WP). Rows are linked to their owner through the owner's join column.
 */
@Entity
@Table(name = "V3_ADDRESSUSE")
@SequenceGenerator(initialValue = 1, name = "ADDRESSUSE_SEQUENCE", sequenceName = "V3_ADDRESSUSE_SEQ")
public class AddressUse implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected String value;

	public AddressUse() {
	}

	// The JAXB to entity mapper builds one from each code of the JAXB list through this constructor.
	public AddressUse(String value) {
		this.value = value;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ADDRESSUSE_SEQUENCE")
	@Column(name = "ADDRESSUSE_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name = "ADDRESSUSE_VALUE", length = 32)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public AddressUse copy() {
		return new AddressUse(value);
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
		return new EqualsBuilder().append(getValue(), ((AddressUse) obj).getValue()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getValue()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("value", getValue()).toString();
	}
}
