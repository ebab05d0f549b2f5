/*
 * Persists an address as two ordered child lists, its parts and its uses, each a cascaded
 * one-to-many joined on ADDRESS_PK with a position column, so their order survives a reload.
 * Equality and hash code compare only those two lists, never the primary key, so two unsaved
 * addresses with the same parts and uses are equal. copy() builds a deep copy by calling copy() on
 * every element and leaves pk null on the result.
 */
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

@Entity
@Table(name = "V3_ADDRESS", indexes = { @Index(name = "V3_CONTACTPARTY_ADDRESS_INDEX", columnList = "CONTACTPARTY_PK"),
		@Index(name = "V3_PERSON_ADDRESS_INDEX", columnList = "PERSON_PK"),
		@Index(name = "V3_ASSIGNEDORG_ADDRESS_INDEX", columnList = "ASSIGNEDORG_PK"), })
@SequenceGenerator(initialValue = 1, name = "ADDRESS_SEQUENCE", sequenceName = "V3_ADDRESS_SEQ")
public class Address implements Serializable
{

    private static final long serialVersionUID = -6915471399622780563L;

    //
    // ELEMENTS
    //

    protected List<AddressPart> content;

    protected List<AddressUse> use;

    //
    // PERSISTENCE
    //

    protected Integer pk;

    // Both lists start empty rather than null so callers, and copy() below, can add to
    // getContent() and getUse() straight away.
    public Address()
    {
        content = new ArrayList<AddressPart>();
        use = new ArrayList<AddressUse>();
    }

    // The key comes from the ADDRESS_SEQUENCE generator, which reads V3_ADDRESS_SEQ starting at 1.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "ADDRESS_SEQUENCE")
    @Column(name = "ADDRESS_PK")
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
     * Gets the value of the content property.
     *
     * @return possible object is
     *         {@link AddressPart }
     *
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "ADDRESS_PK")
    @OrderColumn(name = "ADDRESSPART_POS")
    public List<AddressPart> getContent()
    {
        return content;
    }

    // Replaces the list reference itself; a null list is kept as null, and copy() then skips it,
    // giving an empty list on the copy.
    public void setContent(List<AddressPart> content)
    {
        this.content = content;
    }

    /**
     * Gets the value of the use property.
     *
     * @return possible object is
     *         {@link AddressUse }
     *
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "ADDRESS_PK")
    @OrderColumn(name = "ADDRESSUSE_POS")
    public List<AddressUse> getUse()
    {
        return use;
    }

    public void setUse(List<AddressUse> use)
    {
        this.use = use;
    }

    //
    // UTILITIES
    //

    @Override
    public String toString()
    {
        return new ToStringBuilder(this)
                .append("content", getContent())
                .append("use", getUse())
                .toString();
    }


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
        // Exact class match, so an instance of a subclass is never equal to a plain Address.
        if (obj.getClass() != getClass())
        {
            return false;
        }

        Address rhs = (Address) obj;
        // List equality goes element by element in order, so the same parts in a different order
        // make two addresses unequal.
        return new EqualsBuilder()
                .append(getContent(), rhs.getContent())
                .append(getUse(), rhs.getUse())
                .isEquals();
    }

    @Override
    public int hashCode()
    {
        // Built from the same two lists as equals, so the hash changes whenever either list's
        // contents change; an Address mutated while held in a hash-based set will not be found
        // again.
        return new HashCodeBuilder()
                .append(getContent())
                .append(getUse())
                .toHashCode();
    }

    public Address copy()
    {
        Address address = new Address();

        // A null list on the source adds nothing, leaving the copy's list empty, not null.
        if (content != null)
        {
            for (AddressPart addressPart : content)
            {
                address.getContent().add(addressPart.copy());
            }
        }

        if (use != null)
        {
            for (AddressUse addressUse : use)
            {
                address.getUse().add(addressUse.copy());
            }
        }

        return address;
    }

}
