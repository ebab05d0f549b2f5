/*
 * Maps a group row in V3_GROUP with its ordered identifiers, one group code, and class and
 * determiner codes as short strings. The identifiers and the code are owned through cascade ALL,
 * so saving or deleting a group does the same to them. Equality and hashing use the ids, the code
 * and both code strings but never pk, so groups built from the same data compare equal whether
 * stored or not.
 */
package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.entity.code.GroupCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.GroupID;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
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
 * A named group a person is a member of (HL7 Group). The table is named explicitly because GROUP
 * is an SQL reserved word. Its identifiers sit in V3_IDENTIFIER, linked through GROUP_PK.
 */
@Entity
@Table(name = "V3_GROUP")
@SequenceGenerator(initialValue = 1, name = "GROUP_SEQUENCE", sequenceName = "V3_GROUP_SEQ")
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer pk;

	protected List<GroupID> id = new ArrayList<GroupID>();

	protected GroupCode code;

	protected String classCode;

	protected String determinerCode;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "GROUP_SEQUENCE")
	@Column(name = "GROUP_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	/**
	 * The group writes GROUP_PK on each identifier row and the list index into IDENTIFIER_POS, so
	 * ids [A, B] are stored at positions 0 and 1 and load back in that order.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "GROUP_PK", referencedColumnName = "GROUP_PK")
	@OrderColumn(name = "IDENTIFIER_POS")
	public List<GroupID> getId() {
		return id;
	}

	public void setId(List<GroupID> id) {
		this.id = id;
	}

	/**
	 * The code row is referenced from this table through GROUPCODE_PK, and a null code leaves that
	 * column null.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "GROUPCODE_PK")
	public GroupCode getCode() {
		return code;
	}

	public void setCode(GroupCode code) {
		this.code = code;
	}

	@Column(name = "GROUP_CLASS_CODE", length = 16)
	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	@Column(name = "GROUP_DETERMINER_CODE", length = 16)
	public String getDeterminerCode() {
		return determinerCode;
	}

	public void setDeterminerCode(String determinerCode) {
		this.determinerCode = determinerCode;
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
		Group rhs = (Group) obj;
		// The id lists are compared element by element in order, so groups holding the same ids in
		// a different order are not equal.
		return new EqualsBuilder().append(getId(), rhs.getId()).append(getCode(), rhs.getCode())
				.append(getClassCode(), rhs.getClassCode()).append(getDeterminerCode(), rhs.getDeterminerCode())
				.isEquals();
	}

	@Override
	public int hashCode() {
		// Built from the same four values as equals, so equal groups share a hash code, and adding
		// an id changes it.
		return new HashCodeBuilder().append(getId()).append(getCode()).append(getClassCode())
				.append(getDeterminerCode()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", getId()).append("code", getCode()).toString();
	}
}
