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
 * A use code of a name (HL7 EntityNameUse, e.g. L, P). Rows are linked to their owner through the owner's join column.
 */
@Entity
@Table(name = "V3_NAMEUSE")
@SequenceGenerator(initialValue = 1, name = "NAMEUSE_SEQUENCE", sequenceName = "V3_NAMEUSE_SEQ")
public class NameUse implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected String value;

	public NameUse() {
	}

	// The JAXB to entity mapper builds one from each code of the JAXB list through this constructor.
	public NameUse(String value) {
		this.value = value;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "NAMEUSE_SEQUENCE")
	@Column(name = "NAMEUSE_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name = "NAMEUSE_VALUE", length = 32)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public NameUse copy() {
		return new NameUse(value);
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
		return new EqualsBuilder().append(getValue(), ((NameUse) obj).getValue()).isEquals();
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
