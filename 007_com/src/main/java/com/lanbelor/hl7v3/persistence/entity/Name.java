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

@Entity()
@Table(name = "V3_NAME", indexes = { @Index(columnList = "ORGANIZATION_PK", name = "V3_ORGANIZATION_NAME_INDEX"),
      @Index(columnList = "PERSON_PK", name = "V3_PERSON_NAME_INDEX"),
      @Index(columnList = "SERVICEDEV_PK", name = "V3_SERVICEDEV_NAME_INDEX") })
@SequenceGenerator(name = "NAME_SEQUENCE", sequenceName = "V3_NAME_SEQ", initialValue = 1)
public class Name implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 4501238700557553376L;

	/**
	 * Ordered parts of the name
	 */
	protected List<NamePart> content = new ArrayList<NamePart>();

	/**
	 * Uses of the name
	 */
	protected List<NameUse> use = new ArrayList<NameUse>();

	protected String value = null;

	/**
	 * Primary key of entity in database
	 */
	protected Integer pk;

	public Name() {
	}

	/**
	 * Primary key of entity in database
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "NAME_SEQUENCE")
	@Column(name = "NAME_PK")
	public Integer getPk() {
		return pk;
	}

	/**
	 * Primary key of entity in database. Set to auto-generate.
	 */
	public void setPk(Integer type) {
		this.pk = type;
	}

	// Unidirectional: NAME_PK is written into V3_NAMEPART rows. NAMEPART_POS stores each part's
	// list index, so the order survives a reload. CascadeType.ALL saves and removes parts together
	// with the name.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "NAME_PK")
	@OrderColumn(name = "NAMEPART_POS")
	public List<NamePart> getContent() {
		return content;
	}

	public void setContent(List<NamePart> value) {
		this.content = value;
	}

	// Same mapping as content. NAMEUSE_POS keeps the order of the uses.
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "NAME_PK")
	@OrderColumn(name = "NAMEUSE_POS")
	public List<NameUse> getUse() {
		return use;
	}

	public void setUse(List<NameUse> value) {
		this.use = value;
	}

	@Column(name = "NAME_VALUE", length = 64)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
				.append("content", this.getContent())
				.append("use", this.getUse())
				.append("value", this.getValue())
				.toString();
	}

	/**
	 * <p>
	 * Compares the attributes of this instance with another Name.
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

		Name rhs = (Name) object;

		// List equality depends on order, so the same parts in another order are not equal.
		return new EqualsBuilder()
				.append(this.getContent(), rhs.getContent())
				.append(this.getUse(), rhs.getUse())
				.append(this.getValue(), rhs.getValue())
				.isEquals();
	}

	/**
	 * <p>
	 * Copies the value and copies of all parts and uses, without the primary key.
	 * </p>
	 *
	 * @return the copied object
	 */
	public Name copy() {
		Name name = new Name();
		name.setValue(this.value);
		// Null guards are needed because setContent and setUse accept null. The copy then keeps
		// its empty lists.
		if (content != null) {
			for (NamePart namePart : this.content) {
				// Each part is copied on its own, with its qualifiers.
				name.getContent().add(namePart.copy());
			}
		}
		if (use != null) {
			for (NameUse nameUse : this.use) {
				name.getUse().add(nameUse.copy());
			}
		}
		return name;
	}

	/**
	 * <p>
	 * Returns a hash code built from the attributes of this instance.
	 * </p>
	 *
	 * @return the hash code.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
				.append(this.getContent())
				.append(this.getUse())
				.append(this.getValue())
				.toHashCode();
	}

}
