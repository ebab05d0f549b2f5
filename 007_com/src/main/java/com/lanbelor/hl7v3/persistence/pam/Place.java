/*
 * Maps a place row of V3_PAM_PLACE: a place code, a free-text position, and two ordered lists of
 * part relations that point back through PLACE_PK. Equality and hashing cover every property
 * except pk, so two unsaved places with the same code, text and lists compare equal. All
 * associations cascade, so saving or removing a place does the same to its code and both relation
 * lists.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.code.PlaceCode;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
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
 * PAM Place entity, representing the pam.Place class.
 */

@Entity
@Table(name = "V3_PAM_PLACE",
        indexes = {
                @Index(name = "V3_PLACE_CODE_INDEX", columnList = "CODE_PK")
        })
@SequenceGenerator(name="PAM_PLACE_SEQUENCE",
        sequenceName="V3_PAM_PLACE_SEQ",
        initialValue=1)
public class Place implements Serializable {

    private static final long serialVersionUID = -5333571265436223138L;

    /**
     * Mapping: Primary key. Represents the Place pk.
     * Table:	V3_PAM_PLACE
     * Column:	PLACE_PK
     */
    protected Integer pk;

    /**
     * Chainging relationship (many-valued) to entity LocatedEntityHasParts under column PLACE_PK.
     */
    protected List<LocatedEntityHasParts> locatedEntityHasParts = new ArrayList<LocatedEntityHasParts>();

    /**
     * Chainging relationship (many-valued) to entity LocatedEntityPartOf under column PLACE_PK.
     */
    protected List<LocatedEntityPartOf> locatedEntityPartOf = new ArrayList<LocatedEntityPartOf>();

    /**
     * One-to-one relationship to entity PlaceCode under column CODE_PK.
     */
    protected PlaceCode code;

    /**
     * Mapping: Position text (free text).
     * Table:	V3_PAM_PLACE
     * Column:	PLACE_POSITION_TEXT
     */
    protected String positionText;


    // pk is drawn from V3_PAM_PLACE_SEQ through the generator named here.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_PLACE_SEQUENCE")
    @Column(name="PLACE_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    // Each LocatedEntityHasParts row carries this place's PLACE_PK and stores its list index in
    // HAS_PARTS_POS, so the order survives a reload.
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name="PLACE_PK", referencedColumnName="PLACE_PK")
    @OrderColumn(name="HAS_PARTS_POS")
    public List<LocatedEntityHasParts> getLocatedEntityHasParts() {
        return locatedEntityHasParts;
    }

    public void setLocatedEntityHasParts(List<LocatedEntityHasParts> locatedEntityHasParts) {
        this.locatedEntityHasParts = locatedEntityHasParts;
    }

    // Uses the same PLACE_PK foreign key name as the has-parts list but keeps its own position
    // column, PART_OF_POS, so the two orders are independent.
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name="PLACE_PK", referencedColumnName="PLACE_PK")
    @OrderColumn(name="PART_OF_POS")
    public List<LocatedEntityPartOf> getLocatedEntityPartOf() {
        return locatedEntityPartOf;
    }

    public void setLocatedEntityPartOf(List<LocatedEntityPartOf> locatedEntityPartOf) {
        this.locatedEntityPartOf = locatedEntityPartOf;
    }

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="CODE_PK")
    public PlaceCode getCode() {
        return code;
    }

    public void setCode(PlaceCode code) {
        this.code = code;
    }

    // Schema generation sizes this column at 64 characters. The setter does not check the length.
    @Column(name = "PLACE_POSITION_TEXT", length = 64)
    public String getPositionText() {
        return positionText;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }


    @Override
    public String toString() {
        // Prints every property except pk; the lists render through their elements' toString.
        return new ToStringBuilder(this)
                .append("code", this.getCode())
                .append("positionText", this.getPositionText())
                .append("locatedEntityHasParts", this.getLocatedEntityHasParts())
                .append("locatedEntityPartOf", this.getLocatedEntityPartOf())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        // Requires the exact same runtime class, so a subclass instance never equals a Place.
        if (obj.getClass() != this.getClass())
            return false;

        Place rhs = (Place) obj;

        // Compares text and code with their own equals, and both lists element by element in
        // order. The same parts held in a different order make two places unequal.
        return new EqualsBuilder()
                .append(this.getPositionText(), rhs.getPositionText())
                .append(this.getCode(), rhs.getCode())
                .append(this.getLocatedEntityHasParts(), rhs.getLocatedEntityHasParts())
                .append(this.getLocatedEntityPartOf(), rhs.getLocatedEntityPartOf())
                .isEquals();
    }


    @Override
    public int hashCode() {
        // Hashes the same four properties as equals. Since it depends on mutable text and lists,
        // change them only while the place is not held in a hash-based collection.
        return new HashCodeBuilder()
                .append(this.getPositionText())
                .append(this.getCode())
                .append(this.getLocatedEntityHasParts())
                .append(this.getLocatedEntityPartOf())
                .toHashCode();
    }


}
