/*
 * Persists a contact party with ordered telecom and address lists, each a cascaded one-to-many
 * joined on CONTACTPARTY_PK, plus a cached one-line text form of its first address. setAddr
 * rebuilds that text by joining the first address's part values with spaces, and
 * setFormattedAddress cuts it to at most 254 characters to fit its 255-long column. Equality and
 * hash code use only the two lists, so the text and pk are ignored. copy() deep-copies both lists
 * and carries the text over unchanged.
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
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity
@Table(name = "V3_CONTACTPARTY", indexes = { @Index(name = "V3_ORGANIZATION_CONTACT_INDEX", columnList = "ORGANIZATION_PK"),

})
@SequenceGenerator(initialValue = 1, name = "CONTACTPARTY_SEQUENCE", sequenceName = "V3_CONTACTPARTY_SEQ")
public class ContactParty implements Serializable
{

    private static final long serialVersionUID = 657542267472759173L;

    //
    // ELEMENTS
    //

    protected List<Telecom> telecom = new ArrayList<Telecom>();

    // Both lists start empty so getTelecom().add and getAddr().add work on a new instance, as
    // copy() needs.
    protected List<Address> addr = new ArrayList<Address>();

    protected String formattedAddress;

    //
    // PERSISTENCE
    //

   protected Integer pk;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CONTACTPARTY_SEQUENCE")
    @Column(name = "CONTACTPARTY_PK")
    public Integer getPk()
    {
        return pk;
    }


    public void setPk(Integer pk)
    {
        this.pk = pk;
    }


    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "CONTACTPARTY_PK", referencedColumnName = "CONTACTPARTY_PK")
    @OrderColumn(name = "TELECOM_POS")
    public List<Telecom> getTelecom()
    {
        return telecom;
    }

    public void setTelecom(List<Telecom> telecom)
    {
        this.telecom = telecom;
    }

    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "CONTACTPARTY_PK", referencedColumnName = "CONTACTPARTY_PK")
    @OrderColumn(name = "ADDRESS_POS")
    public List<Address> getAddr()
    {
        return addr;
    }

    public void setAddr(List<Address> addr)
    {
        this.addr = addr;
        // A null or empty list leaves the previous formatted text in place rather than clearing
        // it.
        if (addr != null && addr.size() > 0)
        {
            // Only the first address counts; for parts "12" and "Main St" the text is "12 Main
            // St". Adding to the list through getAddr() afterwards does not refresh it.
            setFormattedAddress(printAddr(addr.get(0)));
        }
    }

    @Column(name = "CONTACTPARTY_FORMATTED_ADDR", length = 255)
    public String getFormattedAddress()
    {
        return formattedAddress;
    }

    public void setFormattedAddress(String formatted)
    {
        // For a 300-character string, characters 0 to 253 are kept, 254 in all; null and shorter
        // strings are stored as given.
        if (formatted != null && formatted.length() > 254)
        {
            this.formattedAddress = formatted.substring(0, 254);
        }
        else
        {
            this.formattedAddress = formatted;
        }
    }

    public ContactParty copy()
    {
        ContactParty contactParty = new ContactParty();

        // The text is copied directly because the addresses below are added through getAddr(),
        // which bypasses setAddr and would not rebuild it.
        contactParty.setFormattedAddress(formattedAddress);
        if (telecom != null)
        {
            for (Telecom tel : telecom)
            {
                contactParty.getTelecom().add(tel.copy());
            }
        }
        if (addr != null)
        {
            for (Address address : addr)
            {
                contactParty.getAddr().add(address.copy());
            }
        }

        return contactParty;
    }

    private String printAddr(Address n) {
        // Returns null for a null address and an empty string for an address with no parts.
        String to_return = null;
        if (n != null)
        {
            to_return = "";
            Iterator<AddressPart> iterator = n.getContent().iterator();
            while (iterator.hasNext())
            {
                AddressPart type = iterator.next();
                // String concatenation writes a null part value as the four letters "null".
                to_return += type.getValue();
                // The space goes only between parts, so the result has no trailing space.
                if (iterator.hasNext())
                {
                    to_return += " ";
                }
            }
        }

        return to_return;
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
        // Uses instanceof, unlike Address, so a subclass instance can equal a ContactParty with
        // the same lists.
        if (!(obj instanceof ContactParty))
        {
            return false;
        }

        ContactParty rhs = (ContactParty) obj;
        return new EqualsBuilder()
                .append(getTelecom(), rhs.getTelecom())
                .append(getAddr(), rhs.getAddr())
                .isEquals();
    }


    @Override
    public int hashCode()
    {
        // Uses the same two lists as equals; the formatted text and pk do not affect the hash.
        return new HashCodeBuilder()
                .append(getTelecom())
                .append(getAddr())
                .toHashCode();
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder(this)
                .append("telecom", getTelecom())
                .append("addr", getAddr())
                .toString();
    }

}
