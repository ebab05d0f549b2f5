/*
 * Persists one citizenship that points to a single Nation through a one-to-one join on NATION_PK,
 * cascading every operation to that nation. Equality and hash code depend only on the nation, not
 * on pk, so two citizens referring to equal nations are equal.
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
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Entity
@Table(name = "V3_CITIZEN", indexes = { @Index(name = "V3_CITIZEN_NATION_INDEX", columnList = "NATION_PK") })
@SequenceGenerator(initialValue = 1, name = "CITIZEN_SEQUENCE", sequenceName = "V3_CITIZEN_SEQ")
public class Citizen implements Serializable
{

    private static final long serialVersionUID = -2020379941819856561L;

    //
    // ELEMENTS
    //

    protected Nation politicalNation;

    //
    // PERSISTENCE
    //

   protected Integer pk;

    // The key comes from the CITIZEN_SEQUENCE generator, which reads V3_CITIZEN_SEQ starting at 1.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "CITIZEN_SEQUENCE")
    @Column(name = "CITIZEN_PK")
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
     * Gets the value of the politicalNation property.
     *
     * @return
     *     possible object is
     *     {@link Nation }
     *
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "NATION_PK")
    public Nation getPoliticalNation()
    {
        return politicalNation;
    }


    // With cascade ALL, persisting or removing this citizen also persists or removes the Nation
    // set here.
    public void setPoliticalNation(Nation politicalNation)
    {
        this.politicalNation = politicalNation;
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
        // Exact class match, so a subclass instance never equals a plain Citizen.
        if (obj.getClass() != getClass())
        {
            return false;
        }

        Citizen rhs = (Citizen) obj;
        // EqualsBuilder treats two null nations as equal, so two citizens with no nation set
        // compare equal.
        return new EqualsBuilder()
                .append(getPoliticalNation(), rhs.getPoliticalNation())
                .isEquals();
    }


    @Override
    public int hashCode()
    {
        // Uses only the nation, matching equals; a citizen with no nation still gets a fixed hash.
        return new HashCodeBuilder()
                .append(getPoliticalNation())
                .toHashCode();
    }

}
