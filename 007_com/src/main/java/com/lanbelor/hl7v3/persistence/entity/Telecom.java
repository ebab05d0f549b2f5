/*
 * Maps one telecom address in V3_TELECOM with its ordered use codes, which it owns through cascade
 * ALL. copy builds a duplicate with fresh TelecomUse objects. Equality and hashing use only the
 * value and the use list, so a copy equals its source while the two keep separate rows once
 * stored.
 */
package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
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

/**
 * A telecom address (HL7 TEL: value such as "tel:+1-555-1234" or "mailto:a@b.org", and its uses).
 * Rows are linked to their owner through PERSON_PK, CONTACTPARTY_PK, ASSIGNEDORG_PK or NOTPARTY_PK,
 * ordered by TELECOM_POS.
 */
@Entity
@Table(name = "V3_TELECOM", indexes = { @Index(name = "V3_PERSON_TELECOM_INDEX", columnList = "PERSON_PK"),
		@Index(name = "V3_CONTACTPARTY_TELECOM_INDEX", columnList = "CONTACTPARTY_PK") })
@SequenceGenerator(initialValue = 1, name = "TELECOM_SEQUENCE", sequenceName = "V3_TELECOM_SEQ")
public class Telecom implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected String value;

	protected List<TelecomUse> use = new ArrayList<TelecomUse>();

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "TELECOM_SEQUENCE")
	@Column(name = "TELECOM_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name = "TELECOM_VALUE", length = 128)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// Each use row gets this telecom's key in TELECOM_PK and its list index in TELECOMUSE_POS, so
	// uses load back in the order they were added.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "TELECOM_PK")
	@OrderColumn(name = "TELECOMUSE_POS")
	public List<TelecomUse> getUse() {
		return use;
	}

	public void setUse(List<TelecomUse> use) {
		this.use = use;
	}

	// Copies value and uses, without the primary key.
	public Telecom copy() {
		Telecom telecom = new Telecom();
		telecom.setValue(value);
		// A null use list is skipped, leaving the copy with the empty list it starts with rather
		// than null.
		if (use != null) {
			for (TelecomUse telecomUse : use) {
				// Each use is copied too, so uses HP and WP give the copy two new TelecomUse
				// objects with null keys, which persisting inserts as new rows.
				telecom.getUse().add(telecomUse.copy());
			}
		}
		return telecom;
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
		Telecom rhs = (Telecom) obj;
		// Uses are compared in list order by their values, so uses [HP, WP] do not equal [WP, HP].
		return new EqualsBuilder().append(getValue(), rhs.getValue()).append(getUse(), rhs.getUse()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getValue()).append(getUse()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("value", getValue()).append("use", getUse()).toString();
	}
}
