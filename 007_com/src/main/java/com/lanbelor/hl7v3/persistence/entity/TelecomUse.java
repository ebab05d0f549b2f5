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
 * A use code of a telecom address (HL7 TelecommunicationAddressUse, e.g. HP, WP). Rows are linked to their owner through the owner's join column.
 */
@Entity
@Table(name = "V3_TELECOMUSE")
@SequenceGenerator(initialValue = 1, name = "TELECOMUSE_SEQUENCE", sequenceName = "V3_TELECOMUSE_SEQ")
public class TelecomUse implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected String value;

	public TelecomUse() {
	}

	// The JAXB to entity mapper builds one from each code of the JAXB list through this constructor.
	public TelecomUse(String value) {
		this.value = value;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "TELECOMUSE_SEQUENCE")
	@Column(name = "TELECOMUSE_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name = "TELECOMUSE_VALUE", length = 32)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public TelecomUse copy() {
		return new TelecomUse(value);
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
		return new EqualsBuilder().append(getValue(), ((TelecomUse) obj).getValue()).isEquals();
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
