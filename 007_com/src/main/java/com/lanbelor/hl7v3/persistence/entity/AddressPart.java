/*
 * Maps one part of an HL7 address to a row of V3_ADDRESSPART. The JPA annotations sit on the
 * getters, so the provider uses property access. The primary key comes from the V3_ADDRESSPART_SEQ
 * sequence, and every other column is a string with a length limit. copy, equals and hashCode all
 * use the five content fields and leave out pk, so a copy of a saved part equals its source, and
 * parts compare the same before and after they are stored.
 */
package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One part of an address (HL7 ADXP). declaredType holds the JAXB class of the part (e.g.
 * com.lanbelor.hl7v3.ws.common.AdxpCity) and partName its element name (e.g. city); the mappers
 * set and read both. Rows are linked to their Address through ADDRESS_PK, which Address's join
 * column fills in, ordered by ADDRESSPART_POS.
 */
@Entity
@Table(name = "V3_ADDRESSPART", indexes = { @Index(columnList = "ADDRESS_PK", name = "V3_ADDRESS_ADDRESSPART_INDEX") })
@SequenceGenerator(name = "ADDRESSPART_SEQUENCE", sequenceName = "V3_ADDRESSPART_SEQ", initialValue = 1)
public class AddressPart implements Serializable {

	private static final long serialVersionUID = 1L;

	// Null on a new or copied part until the persistence provider assigns a sequence value on
	// persist.
	protected Integer pk;

	protected String value;

	protected String partType;

	protected String qualifier;

	protected String declaredType;

	protected String partName;

	// Placing @Id on the getter makes the whole entity use property access, so the mapping is read
	// from these getters and each mapped getter needs its matching setter.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ADDRESSPART_SEQUENCE")
	@Column(name = "ADDRESSPART_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name = "ADDRESSPART_VALUE", length = 128)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Column(name = "ADDRESSPART_PART_TYPE", length = 32)
	public String getPartType() {
		return partType;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}

	@Column(name = "ADDRESSPART_QUALIFIER", length = 32)
	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	@Column(name = "ADDRESSPART_DECLARED_TYPE", length = 64)
	public String getDeclaredType() {
		return declaredType;
	}

	public void setDeclaredType(String declaredType) {
		this.declaredType = declaredType;
	}

	// The part name is stored in the column ADDRESSPART_TYPE_NAME, not in a column named after the
	// property.
	@Column(name = "ADDRESSPART_TYPE_NAME", length = 32)
	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	// Copies every attribute, without the primary key.
	public AddressPart copy() {
		// The new part keeps a null pk, so persisting it inserts a new row rather than updating
		// the source's row.
		AddressPart addressPart = new AddressPart();
		addressPart.setValue(value);
		addressPart.setPartType(partType);
		addressPart.setQualifier(qualifier);
		addressPart.setDeclaredType(declaredType);
		addressPart.setPartName(partName);
		return addressPart;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Comparing exact classes rather than using instanceof keeps equals symmetric, so an
		// instance of any subclass never equals a plain AddressPart.
		if (obj.getClass() != getClass()) {
			return false;
		}
		AddressPart rhs = (AddressPart) obj;
		// All five content fields take part and pk does not, so two parts with the same value,
		// type, qualifier, declared type and name are equal whether or not they are saved, and a
		// hash set keeps only one of them.
		return new EqualsBuilder().append(getValue(), rhs.getValue()).append(getPartType(), rhs.getPartType())
				.append(getQualifier(), rhs.getQualifier()).append(getDeclaredType(), rhs.getDeclaredType())
				.append(getPartName(), rhs.getPartName()).isEquals();
	}

	@Override
	public int hashCode() {
		// Built from the same five fields as equals, so equal parts share a hash code; changing
		// one of those fields while the part sits in a hash set leaves it under its old hash.
		return new HashCodeBuilder().append(getValue()).append(getPartType()).append(getQualifier())
				.append(getDeclaredType()).append(getPartName()).toHashCode();
	}

	@Override
	public String toString() {
		// Only value and partName appear in the text; the other fields and pk are left out.
		return new ToStringBuilder(this).append("value", getValue()).append("partName", getPartName()).toString();
	}
}
