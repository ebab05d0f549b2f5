package com.lanbelor.hl7v3.persistence.entity;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.DiscriminatorType;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.envers.Audited;

@Entity
@Table(name = "V3_IDENTIFIER",
	indexes = { @Index(name = "V3_IDENTIFIER_ROOT", columnList = "IDENTIFIER_ROOT"),
			@Index(name = "V3_IDENTIFIER_EXTLOW", columnList = "IDENTIFIER_EXTLOW"),
			@Index(name = "V3_ORGANIZATION_ID_INDEX", columnList = "ORGANIZATION_PK"),
			@Index(name = "V3_OTHERIDS_ID_INDEX", columnList = "OTHERIDS_PK"),
			@Index(name = "V3_PATIENT_ID_INDEX", columnList = "PATIENT_PK1"),
			@Index(name = "V3_PATIENT_IDENTIFIER_INDEX", columnList = "PATIENT_PK2"),
			@Index(name = "V3_ASSIGNEDENTITY_ID_INDEX", columnList = "ASSIGNEDENTITY_PK"),
			@Index(name = "V3_ASSIGNEDORG_ID_INDEX", columnList = "ASSIGNEDORG_PK"),
			@Index(name = "V3_ASSIGNEDPERSON_ID_INDEX", columnList = "ASSIGNEDPERSON_PK"),
			@Index(name = "V3_ENC_ID_INDEX", columnList = "ENCOUNTER_PK"),
			@Index(name = "V3_LOC_ID_INDEX", columnList = "LOCATION_PK"),
			@Index(name = "V3_NOTPARTY_ID_INDEX", columnList = "NOTPARTY_PK"),
			@Index(name = "V3_RESPONSIBLE_ID_INDEX", columnList = "RESPONSIBLE_PK") })
@SequenceGenerator(initialValue = 1, name = "IDENTIFIER_SEQUENCE", sequenceName = "V3_IDENTIFIER_SEQ")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "ID_DISCRIM", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("GENERIC")
@Audited
public class Identifier implements Serializable
{

	private static final long serialVersionUID = 6860429571547178785L;

	//
	// ELEMENTS
	//

	protected String root;

	protected String extension;

	protected String assigningAuthorityName;

	protected Boolean displayable;

	protected Patient groupedIDsPatient;

	protected Integer groupedIDsOrder;

	//
	// PERSISTENCE
	//

	protected Integer pk;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "IDENTIFIER_SEQUENCE")
	@Column(name = "IDENTIFIER_PK")
	public Integer getPk()
	{
		return pk;
	}

	public void setPk(Integer pk)
	{
		this.pk = pk;
	}

	//
	// ACCESSORS
	//

	/**
	 * Gets the value of the root property.
	 *
	 * @return possible object is
	 *         {@link String }
	 *
	 */
	@Column(name = "IDENTIFIER_ROOT", length = 64)
	public String getRoot()
	{
		return root;
	}

	/**
	 * Sets the value of the root property.
	 *
	 * @param value
	 *            allowed object is
	 *            {@link String }
	 *
	 */
	public void setRoot(String value)
	{
		this.root = value;
	}

	/**
	 * Gets the value of the extension property.
	 *
	 * @return possible object is
	 *         {@link String }
	 *
	 */
	@Column(name = "IDENTIFIER_EXT", length = 128)
	public String getExtension()
	{
		return extension;
	}

	/**
	 * Sets the value of the extension property.
	 *
	 * @param value
	 *            allowed object is
	 *            {@link String }
	 *
	 */
	public void setExtension(String value)
	{
		this.extension = value;
		if (value != null)
		{
			// This call has no effect, because setExtensionLower ignores its argument; the
			// lowercase column always comes from getExtensionLower.
			setExtensionLower(value.toLowerCase());
		}
	}

	// Property access makes Hibernate persist whatever this getter returns, so IDENTIFIER_EXTLOW
	// always mirrors extension in lower case, e.g. "AbC-9" becomes "abc-9", and null stays null.
	// The indexed column lets lookups match without regard to case.
	@Column(name = "IDENTIFIER_EXTLOW", length = 128)
	public String getExtensionLower()
	{
		if (this.extension != null)
		{
			return this.extension.toLowerCase();
		}
		else
		{
			return null;
		}
	}

	public void setExtensionLower(String value)
	{
		// This setter is left empty on purpose. Hibernate needs it in order to persist the value to the DB.
		// It will use the same value as the original property so it will look just like the original field.
		// The real data filtering will happen on the getter which is used by Hibernate for persistence.
	}

	/**
	 * Gets the value of the assigningAuthorityName property.
	 *
	 * @return possible object is
	 *         {@link String }
	 *
	 */
	@Column(name = "IDENTIFIER_AUTH_NAME", length = 64)
	public String getAssigningAuthorityName()
	{
		return assigningAuthorityName;
	}

	/**
	 * Sets the value of the assigningAuthorityName property.
	 *
	 * @param value
	 *            allowed object is
	 *            {@link String }
	 *
	 */
	public void setAssigningAuthorityName(String value)
	{
		this.assigningAuthorityName = value;
	}

	@Column(name = "IDENTIFIER_DISPLAYABLE", length = 16)
	public Boolean getDisplayable()
	{
		return displayable;
	}

	public void setDisplayable(Boolean value)
	{
		this.displayable = value;
	}

	// Read-only side of PATIENT_PK2: insertable and updatable are false, so setting this field
	// never writes the column; another mapping must. Lazy, so the Patient loads on first access.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PATIENT_PK2", insertable = false, updatable = false)
	public Patient getGroupedIDsPatient()
	{
		return groupedIDsPatient;
	}

	public void setGroupedIDsPatient(Patient groupedIDsPatient)
	{
		this.groupedIDsPatient = groupedIDsPatient;
	}

	@Column(name = "IDENTIFIER_POS2", length = 16)
	public Integer getGroupedIDsOrder()
	{
		return groupedIDsOrder;
	}

	public void setGroupedIDsOrder(Integer groupedIDsOrder)
	{
		this.groupedIDsOrder = groupedIDsOrder;
	}

	//
	// UTILITIES
	//

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		// Equal when root and extension match exactly, with case counting; instanceof lets
		// different subclasses compare equal. pk, authority name and displayable are ignored, so
		// root "1.2.3" with extension "A1" never equals extension "a1".
		if (!(obj instanceof Identifier))
		{
			return false;
		}

		Identifier rhs = (Identifier) obj;
		return new EqualsBuilder().append(getRoot(), rhs.getRoot())
				.append(getExtension(), rhs.getExtension()).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(getRoot()).append(getExtension()).toHashCode();
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this).append("root", getRoot()).append("extension", getExtension())
				.toString();
	}

	// Creates T through its no-arg constructor and returns null if that fails. Only authority
	// name, extension, root and displayable are copied; pk, groupedIDsPatient and groupedIDsOrder
	// stay unset, so the copy is new and unlinked.
	public <T extends Identifier> T copy(Class<T> clazz)
	{
		T identifier;
		try
		{
			identifier = clazz.newInstance();
		}
		catch (Exception e)
		{
			return null;
		}

		identifier.setAssigningAuthorityName(assigningAuthorityName);
		identifier.setExtension(extension);
		identifier.setRoot(root);
		identifier.setDisplayable(displayable);

		return identifier;
	}
}
