package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.entity.code.NationCode;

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

/**
 * Foreign key CODE_PK lives in V3_NATION and is indexed for lookups by code.
 */
@Entity
@Table(name = "V3_NATION", indexes = { @Index(columnList = "CODE_PK", name = "V3_NATION_CODE_INDEX") })
@SequenceGenerator(name = "NATION_SEQUENCE", sequenceName = "V3_NATION_SEQ", initialValue = 1)
public class Nation implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -9203288806809973188L;

	/**
	 * Primary key of entity in database
	 */
	protected Integer pk;

	protected NationCode code;

	public Nation() {
	}

	/**
	 * Primary key of entity in database
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "NATION_SEQUENCE")
	@Column(name = "NATION_PK")
	public Integer getPk() {
		return pk;
	}

	/**
	 * Primary key of entity in database. Set to auto-generate.
	 */
	public void setPk(Integer type) {
		this.pk = type;
	}

	// With CascadeType.ALL, removing a Nation also removes its NationCode row.
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "CODE_PK")
	public NationCode getCode() {
		return code;
	}

	public void setCode(NationCode educationLevelCode) {
		this.code = educationLevelCode;
	}

	/**
	 * <p>
	 * Compares the code of this instance with another Nation.
	 * </p>
	 *
	 * @param object
	 * The <code>Object</code> to be compared.
	 * @return The result of the comparison.
	 */
	public boolean equals(final Object object) {
		if (object == null) {
			return false;
		}

		if (object == this) {
			return true;
		}

		// Exact class match. A subclass instance never equals a Nation.
		if (!(object.getClass() == this.getClass())) {
			return false;
		}

		Nation rhs = (Nation) object;

		// Equality rests only on the code, using the code's own equals. The primary key is
		// ignored, so two nations with equal codes are equal.
		return new EqualsBuilder().append(this.getCode(), rhs.getCode()).isEquals();
	}

	/**
	 * <p>
	 * Returns a hash code built from the code of this instance.
	 * </p>
	 *
	 * @return the hash code.
	 */
	public int hashCode() {
		// Hashes only the code, matching equals.
		return new HashCodeBuilder().append(this.getCode()).toHashCode();
	}
}
