package com.lanbelor.hl7v3.persistence.entity;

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

@Entity()
@Table(name = "V3_MEMBER", indexes = { @Index(columnList = "GROUP_PK", name = "V3_MEMBER_GROUP_INDEX"),
      @Index(columnList = "PERSON_PK", name = "V3_PERSON_MEMBER_INDEX") })
@SequenceGenerator(name = "MEMBER_SEQUENCE", sequenceName = "V3_MEMBER_SEQ", initialValue = 1)
public class Member implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 9152777209939705760L;

	/**
	 * Primary key of entity in database
	 */
	protected Integer pk;

	/**
	 * Group this membership refers to
	 */
	protected Group group;

	public Member() {
	}

	/**
	 * Primary key of entity in database
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "MEMBER_SEQUENCE")
	@Column(name = "MEMBER_PK")
	public Integer getPk() {
		return pk;
	}

	/**
	 * Primary key of entity in database. Set to auto-generate.
	 */
	public void setPk(Integer type) {
		this.pk = type;
	}

	// Foreign key GROUP_PK lives in V3_MEMBER. With CascadeType.ALL, removing a Member also
	// removes its Group, even if other rows refer to it.
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "GROUP_PK")
	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * <p>
	 * Compares the group of this instance with another Member.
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

		// Exact class match. A subclass instance never equals a Member.
		if (!(object.getClass() == this.getClass())) {
			return false;
		}

		Member rhs = (Member) object;

		// Equality rests only on the group, using the group's own equals. The primary key is
		// ignored, so two memberships of the same group are equal.
		return new EqualsBuilder().append(this.getGroup(), rhs.getGroup()).isEquals();
	}

	/**
	 * <p>
	 * Returns a hash code built from the group of this instance.
	 * </p>
	 *
	 * @return the hash code.
	 */
	public int hashCode() {
		// Hashes only the group, matching equals.
		return new HashCodeBuilder().append(this.getGroup()).toHashCode();
	}
}
