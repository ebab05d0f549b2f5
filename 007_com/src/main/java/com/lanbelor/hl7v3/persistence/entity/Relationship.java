package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.entity.code.PersonalRelationshipCode;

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

/**
 * Relationship between two person that is beyond the scope of this
 model.
 * <p/>
 The following features are supported:
 * <ul>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.Relationship#getCode <em>Code</em>}</li>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.Relationship#getRelationshipHolder1 <em>Relationship Holder1</em>}</li>
 * </ul>
 *
 */
@Entity
@Table(name = "V3_RELATIONSHIP",
        indexes = {
                @Index(name = "V3_RELATION_CODE_INDEX", columnList = "CODE_PK"),
                @Index(name = "V3_RELATION_PERSON_INDEX", columnList = "HOLDER1_PK"),
                @Index(name = "V3_PERSON_REL_INDEX", columnList = "PERSON_PK")
        })
@SequenceGenerator(
        initialValue = 1,
        name = "RELATIONSHIP_SEQUENCE",
        sequenceName = "V3_RELATIONSHIP_SEQ")
public class Relationship implements Serializable {
    // Rows are tied to their owning Person through PERSON_PK, which Person's personalRelationship
    // mapping writes. This class has no field for that column.
    private static final long serialVersionUID = -919189988836555205L;
    /**
     * The type of personalRelationship between the two persons.
    The type may not entail any kinship. For example, foster parent is
    a relationship type.
     */
    protected PersonalRelationshipCode code;
    /**
     * The holder of this personalRelationship.
     */
    protected Person relationshipHolder1;

    /**
     * Primary key of this relationship
     */
    protected Integer pk;

    @Id
    @GeneratedValue(
            strategy = GenerationType.AUTO,
            generator = "RELATIONSHIP_SEQUENCE")
    @Column(name = "RELATIONSHIP_PK")
    public Integer getPk() {
        // The key comes from V3_RELATIONSHIP_SEQ, starting at 1.
        return pk;
    }

    public void setPk(Integer value) {
        this.pk = value;
    }

    /**
     * Returns the value of the '<em><b>Code</b></em>' reference.
     * @return the value of the '<em>Code</em>' reference.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "CODE_PK")
    public PersonalRelationshipCode getCode() {
        // Cascade ALL makes the code follow this relationship through persist, merge and remove.
        return code;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Relationship#getCode <em>Code</em>}' reference.
     * @param value the new value of the '<em>Code</em>' reference.
     */
    public void setCode(PersonalRelationshipCode value) {
        this.code = value;
    }

    /**
     * Returns the value of the '<em><b>Relationship Holder1</b></em>' reference.
     * @return the value of the '<em>Relationship Holder1</em>' reference.
     */

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "HOLDER1_PK")
    public Person getRelationshipHolder1() {
        // Cascade ALL reaches the held Person as well: persisting, merging or removing this
        // relationship does the same to that person.
        return relationshipHolder1;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.Relationship#getRelationshipHolder1 <em>Relationship Holder1</em>}' reference.
     * @param value the new value of the '<em>Relationship Holder1</em>' reference.
     */
    public void setRelationshipHolder1(Person value) {
        this.relationshipHolder1 = value;
    }

}
