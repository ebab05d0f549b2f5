/*
 * Maps a list of other identifiers to the V3_OTHERIDS table, each row optionally linked through an
 * indexed ORGANIZATION_PK column to the organization that scopes them. The identifiers are an
 * ordered child list, and the organization is a many-to-one reference; all entity operations
 * cascade to both. Equality, hashing and the text form depend on the identifier list alone, and
 * copy duplicates both the identifiers and the organization.
 */
package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.entity.identifier.OtherID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Other identifiers, together with the organization that scopes them.
 */

@Entity
@Table(name = "V3_OTHERIDS", indexes = { @Index(name = "V3_OTHERIDS_ORG_INDEX", columnList = "ORGANIZATION_PK") })
@SequenceGenerator(name = "OTHERIDS_SEQUENCE", sequenceName = "V3_OTHERIDS_SEQ", initialValue = 1)
public class OtherIDs implements Serializable {

	private static final long serialVersionUID = -6035123613196299791L;

	protected Integer pk;
	// Starts empty so copy can append through getId; the saved order is kept in IDENTIFIER_POS.
	protected List<OtherID> id = new ArrayList<OtherID>();
	protected Organization scopingOrganization;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "OTHERIDS_SEQUENCE")
	@Column(name = "OTHERIDS_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	@OneToMany(cascade = { CascadeType.ALL })
	@JoinColumn(name = "OTHERIDS_PK", referencedColumnName = "OTHERIDS_PK")
	@OrderColumn(name = "IDENTIFIER_POS")
	public List<OtherID> getId() {
		return id;
	}

	public void setId(List<OtherID> ids) {
		this.id = ids;
	}

	// With cascade ALL, persisting, merging or removing this object applies the same operation to
	// its scoping organization.
	@ManyToOne(cascade = { CascadeType.ALL })
	@JoinColumn(name = "ORGANIZATION_PK")
	public Organization getScopingOrganization() {
		return scopingOrganization;
	}

	public void setScopingOrganization(Organization organization) {
		this.scopingOrganization = organization;
	}

	@Override
	public boolean equals(Object obj) {
		// Only the identifier list is compared; pk and scopingOrganization are ignored, so two
		// objects with equal id lists but different organizations are equal, and an instance of a
		// subclass is never equal.
		if (obj == null) { return false; }
		if (obj == this) { return true; }
		if (obj.getClass() != getClass()) { return false; }
		OtherIDs rhs = (OtherIDs) obj;
		return new EqualsBuilder()
			.append(getId(), rhs.getId())
			.isEquals();
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, so equal objects share a hash code;
		// changing the id list changes the hash.
		return new HashCodeBuilder()
			.append(getId())
			.toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.append("id", getId())
			.toString();
	}

	/**
	 * Create a copy of this OtherIDs object
	 * 
	 * @return the copy
	 */
	public OtherIDs copy() {
        final OtherIDs result = new OtherIDs();
		if (id != null) {
			for (final OtherID otherId : id) {
				result.getId().add(otherId.copy(OtherID.class));
			}
		}
		// The organization is deep-copied rather than shared, so the result refers to a new
		// organization with no pk; a null organization stays null.
		result.setScopingOrganization(scopingOrganization != null ? scopingOrganization.copy() : null);
		return result;
	}
}
