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
 * Rows are linked to their Name through NAME_PK, which Name's join column fills in. NamePart never
 * sets it itself.
 */
@Entity()
@Table(name = "V3_NAMEPART", indexes = { @Index(columnList = "NAME_PK", name = "V3_NAME_NAMEPART_INDEX") })
@SequenceGenerator(name = "NAMEPART_SEQUENCE", sequenceName = "V3_NAMEPART_SEQ", initialValue = 1)
public class NamePart implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 5294585243199486980L;

	/**
	 * Primary key of entity in database
	 */
	protected Integer pk;

	protected String value;

	protected String partType;

	// Not initialized, so it is null until set. The builders in equals, hashCode and toString
	// accept null.
	protected List<NamePartQualifier> qualifier;

	protected String declaredType;

	protected String partName;

	public NamePart() {
	}

	// declaredType becomes "java.lang.String", the result of String.class.getName().
	public NamePart(String parts) {
		this.value = parts;
		this.declaredType = String.class.getName();
	}

	/**
	 * Primary key of entity in database
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "NAMEPART_SEQUENCE")
	@Column(name = "NAMEPART_PK")
	public Integer getPk() {
		return pk;
	}

	/**
	 * Primary key of entity in database. Set to auto-generate.
	 */
	public void setPk(Integer type) {
		this.pk = type;
	}

	@Column(name = "NAMEPART_VALUE", length = 64)
	public String getValue() {
		return value;
	}

	public void setValue(String ts) {
		this.value = ts;
	}

	@Column(name = "NAMEPART_PART_TYPE", length = 32)
	public String getPartType() {
		return partType;
	}

	public void setPartType(String partType) {
		this.partType = partType;
	}

	// Unidirectional: NAMEPART_PK is written into the qualifier rows, and NAMEPART_QUAL_POS keeps
	// their order. CascadeType.ALL applies to every qualifier in the list.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "NAMEPART_PK")
	@OrderColumn(name = "NAMEPART_QUAL_POS")
	public List<NamePartQualifier> getQualifier() {
		return qualifier;
	}

	public void setQualifier(List<NamePartQualifier> entityCode) {
		qualifier = entityCode;
	}

	@Column(name = "NAMEPART_DECLARED_TYPE", length = 64)
	public String getDeclaredType() {
		return declaredType;
	}

	public void setDeclaredType(String value) {
		this.declaredType = value;
	}

	@Column(name = "NAMEPART_TYPE_NAME", length = 32)
	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	/**
	 * <p>
	 * Returns a String that represents the value of this object. The primary key is not included.
	 * </p>
	 *
	 * @return a string representation of this object.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("value", this.getValue())
				.append("partType", this.getPartType())
				.append("qualifier", this.getQualifier())
				.append("declaredType", this.getDeclaredType())
				.append("partName", this.getPartName())
				.toString();
	}

	/**
	 * <p>
	 * Compares the attributes of this instance with another NamePart.
	 * </p>
	 *
	 * @param object
	 * The <code>Object</code> to be compared.
	 * @return The result of the comparison.
	 * @see Object#equals(Object)
	 */
	public boolean equals(final Object object) {
		if (object == null) {
			return false;
		}

		if (object == this) {
			return true;
		}

		if (!(object.getClass() == this.getClass())) {
			return false;
		}

		NamePart rhs = (NamePart) object;

		// Qualifiers are compared as lists, so order matters and null differs from an empty list.
		// The primary key is ignored.
		return new EqualsBuilder()
				.append(this.getValue(), rhs.getValue())
				.append(this.getPartType(), rhs.getPartType())
				.append(this.getQualifier(), rhs.getQualifier())
				.append(this.getDeclaredType(), rhs.getDeclaredType())
				.append(this.getPartName(), rhs.getPartName())
				.isEquals();
	}

	/**
	 * <p>
	 * Copies the attributes of the domain object, without the primary key. The qualifiers are copied too.
	 * </p>
	 *
	 * @return the copied object
	 */
	public NamePart copy() {

		NamePart namePart = new NamePart();

		namePart.setDeclaredType(this.declaredType);
		namePart.setPartName(this.partName);
		namePart.setPartType(this.partType);
		// Each qualifier is copied on its own, so the copy can be persisted beside the original.
		if (this.qualifier != null) {
			namePart.setQualifier(new ArrayList<NamePartQualifier>());
			for (NamePartQualifier namePartQualifier : this.qualifier) {
				namePart.getQualifier().add(namePartQualifier.copy());
			}
		}
		namePart.setValue(this.value);
		return namePart;
	}

	/**
	 * <p>
	 * Returns a hash code built from the attributes of this instance.
	 * </p>
	 *
	 * @return the hash code.
	 */
	public int hashCode() {
		// Uses the same attributes as equals. Keep the two in step.
		return new HashCodeBuilder()
				.append(this.getValue())
				.append(this.getPartType())
				.append(this.getQualifier())
				.append(this.getDeclaredType())
				.append(this.getPartName())
				.toHashCode();
	}
}
