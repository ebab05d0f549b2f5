package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.CollectionTable;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.SequenceGenerator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A coded value (HL7 CD/CE/CV/CS). Each kind of code is its own entity and table (V3_<KIND>), so
 * the lists of different kinds that share a join and order column in their owner (for example
 * Person's race, ethnic group and disability codes on PERSON_PK/CODE_POS) never touch each
 * other's rows.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@SequenceGenerator(initialValue = 1, name = "CODE_SEQUENCE", sequenceName = "V3_CODE_SEQ")
public abstract class Code implements Serializable {

	private static final long serialVersionUID = -2619466455128330402L;

	protected Integer pk;

	protected String code;

	protected String codeSystem;

	protected String codeSystemName;

	protected String displayName;

	/**
	 * Typed as a Collection, not a List: the JAXB to entity mapper then leaves it alone, while the
	 * entity to JAXB mapper and the XML generators read it.
	 */
	protected Collection<String> nullFlavor = new ArrayList<String>();

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "CODE_SEQUENCE")
	@Column(name = "CODE_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@Column(name = "CODE_CODE", length = 64)
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "CODE_SYSTEM", length = 64)
	public String getCodeSystem() {
		return codeSystem;
	}

	public void setCodeSystem(String codeSystem) {
		this.codeSystem = codeSystem;
	}

	@Column(name = "CODE_SYSTEM_NAME", length = 64)
	public String getCodeSystemName() {
		return codeSystemName;
	}

	public void setCodeSystemName(String codeSystemName) {
		this.codeSystemName = codeSystemName;
	}

	@Column(name = "CODE_DISPLAY_NAME", length = 128)
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@ElementCollection
	@CollectionTable(name = "V3_CODE_NULLFLAVOR", joinColumns = @JoinColumn(name = "CODE_PK"))
	@Column(name = "NULLFLAVOR", length = 16)
	public Collection<String> getNullFlavor() {
		return nullFlavor;
	}

	public void setNullFlavor(Collection<String> nullFlavor) {
		this.nullFlavor = nullFlavor;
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
		Code rhs = (Code) obj;
		return new EqualsBuilder().append(getCode(), rhs.getCode()).append(getCodeSystem(), rhs.getCodeSystem())
				.append(getCodeSystemName(), rhs.getCodeSystemName()).append(getDisplayName(), rhs.getDisplayName())
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getCode()).append(getCodeSystem()).append(getCodeSystemName())
				.append(getDisplayName()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("code", getCode()).append("codeSystem", getCodeSystem())
				.append("displayName", getDisplayName()).toString();
	}
}
