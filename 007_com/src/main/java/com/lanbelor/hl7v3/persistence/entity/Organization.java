/*
 * Maps an organization to the V3_ORGANIZATION table through property access, with its identifiers,
 * names and contact parties held as ordered child lists to which all entity operations cascade. A
 * single-line formatted name is kept in its own column: setName derives it from the first name
 * through printName, and setFormattedName caps its length. copy builds a duplicate with no key,
 * copying each child through that child's own copy method.
 */
package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.entity.identifier.OrganizationID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Persistence;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;


/**
 * An organization with its identifiers, names and contact parties.
 */

@Entity
@Table(name = "V3_ORGANIZATION")
@SequenceGenerator(name = "ORGANIZATION_SEQUENCE", sequenceName = "V3_ORGANIZATION_SEQ", initialValue = 1)
public class Organization implements Serializable {

	private static final long serialVersionUID = -2045529577515496469L;

	/**
	 * Primary key assigned by the provider from the ORGANIZATION_SEQUENCE generator on persist; it
	 * is null on a new or copied object.
	 */
	protected Integer pk;

	/**
	 * The lists start empty so copy can append through the new organization's getters without
	 * creating them first.
	 */
	protected List<OrganizationID> id = new ArrayList<OrganizationID>();
	protected List<Name> name = new ArrayList<Name>();
	protected String formattedName;

	protected List<ContactParty> contactParty = new ArrayList<ContactParty>();
	protected String classCode;
	protected String determinerCode;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ORGANIZATION_SEQUENCE")
	@Column(name = "ORGANIZATION_PK")
	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	/**
	 * Child rows carry ORGANIZATION_PK as their foreign key, and IDENTIFIER_POS stores each
	 * identifier's list index, so the order read back matches the order saved.
	 */
	@OneToMany(cascade = { CascadeType.ALL })
	@JoinColumn(name = "ORGANIZATION_PK", referencedColumnName = "ORGANIZATION_PK")
	@OrderColumn(name = "IDENTIFIER_POS")
	public List<OrganizationID> getId() {
		return id;
	}

	public void setId(List<OrganizationID> ids) {
		this.id = ids;
	}

	@OneToMany(cascade = { CascadeType.ALL })
	@JoinColumn(name = "ORGANIZATION_PK", referencedColumnName = "ORGANIZATION_PK")
	@OrderColumn(name = "NAME_POS")
	public List<Name> getName() {
		return name;
	}

	public void setName(List<Name> name) {
		this.name = name;
		// The formatted name is refreshed only when the list is non-null, non-empty and reported
		// loaded by the persistence utility; in every other case the previous formattedName is
		// kept, and the first name alone decides it.
		if (name != null && Persistence.getPersistenceUtil().isLoaded(name) && name.size() > 0) {
			setFormattedName(printName(name.get(0)));
		}
	}

	@Column(name = "ORGANIZATION_FORMATTED_NAME", length = 255)
	public String getFormattedName() {
		return formattedName;
	}

	public void setFormattedName(String formattedName) {
		// Keeps at most 254 characters: a 300-character value is stored as its first 254, while
		// null and shorter values pass through unchanged.
		if (formattedName != null && formattedName.length() > 254) {
			this.formattedName = formattedName.substring(0, 254);
		} else {
			this.formattedName = formattedName;
		}
	}

	@OneToMany(cascade = { CascadeType.ALL })
	@JoinColumn(name = "ORGANIZATION_PK", referencedColumnName = "ORGANIZATION_PK")
	@OrderColumn(name = "CONTACTPARTY_POS")
	public List<ContactParty> getContactParty() {
		return contactParty;
	}

	public void setContactParty(List<ContactParty> party) {
		this.contactParty = party;
	}

	@Column(name = "ORGANIZATION_CLASS_CODE", length = 32)
	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	@Column(name = "ORGANIZATION_DETERMINER_CODE", length = 32)
	public String getDeterminerCode() {
		return determinerCode;
	}

	public void setDeterminerCode(String determinerCode) {
		this.determinerCode = determinerCode;
	}

	/**
	 * Generate a copy of this organization object
	 * 
	 * @return the copy
	 */
	public Organization copy() {
        // The copy gets no pk, so persisting it creates new rows instead of updating this
        // organization.
        final Organization organization = new Organization();
		// The formatted name is carried over as is; adding names through getName below does not
		// run setName, so it is not recomputed.
		organization.setFormattedName(formattedName);
		organization.setDeterminerCode(determinerCode);
		organization.setClassCode(classCode);

		// Each child is copied rather than shared, so the copy's cascading lists never hold the
		// same entities as this organization.
		if (name != null) {
			for (final Name nm : name) {
				organization.getName().add(nm.copy());
			}
		}

		if (id != null) {
			for (final OrganizationID organizationID : id) {
				organization.getId().add(organizationID.copy(OrganizationID.class));
			}
		}

		if (contactParty != null) {
			for (final ContactParty cp : contactParty) {
				organization.getContactParty().add(cp.copy());
			}
		}

		return organization;
	}

	// Joins the name parts with spaces, followed by the name's own value
	private String printName(Name n) {
		// The name's own value is appended with no space before it: parts "Acme" and "Health" with
		// a null value give "Acme Health". A null Name yields null, and a Name with no parts and
		// no value yields an empty string.
		String to_return = null;
		if (n != null) {
			to_return = "";
			for (final Iterator<NamePart> iterator = n.getContent().iterator(); iterator.hasNext();) {
				final NamePart type = iterator.next();
				to_return = to_return + type.getValue();
				if (iterator.hasNext()) {
					to_return = to_return + " ";
				}
			}
			if (n.getValue() != null) {
				to_return = to_return + n.getValue();
			}
		}
		return to_return;
	}
}
