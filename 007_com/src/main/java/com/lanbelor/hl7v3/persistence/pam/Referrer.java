/*
 * Maps a referrer row of V3_PAM_REFERRER that links one ModeCode through REFMODECODE_PK and one
 * AssignedEntity through ASSIGNEDENTITY_PK. Both are indexed foreign key columns on this table.
 * Both links cascade all operations, so the mode code and the assigned entity are saved and
 * removed together with the referrer. With no equals or hashCode, identity decides equality.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.code.ModeCode;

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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * PAM Referrer entity, representing the pam.Referrer class.
 */

@Entity
@Table(name = "V3_PAM_REFERRER",
        indexes = {
                @Index(name = "V3_REFERRER_MODECODE_INDEX", columnList = "REFMODECODE_PK"),
                @Index(name = "V3_REFERRER_ASSIGNED_INDEX", columnList = "ASSIGNEDENTITY_PK")
        })
@SequenceGenerator(name="PAM_REFERRER_SEQUENCE",
        sequenceName="V3_PAM_REFERRER_SEQ",
        initialValue=1)
public class Referrer implements Serializable {


    private static final long serialVersionUID = -5067005126083988994L;

    /**
     * Mapping: Primary key. Represents the Referrer pk.
     * Table:	V3_PAM_REFERRER
     * Column:	REFERRER_PK
     */
    protected Integer pk;

    /**
     * One-to-one relationship to entity ModeCode under column REFMODECODE_PK.
     */
    protected ModeCode modeCode;

    /**
     * One-to-one relationship to the entity AssignedEntity under the column ASSIGNEDENTITY_PK.
     */
    protected AssignedEntity assignedEntity;


    // pk is drawn from V3_PAM_REFERRER_SEQ through the class-level generator.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_REFERRER_SEQUENCE")
    @Column(name="REFERRER_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    // The mode code is fetched eagerly by default, as the one-to-one carries no fetch override.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="REFMODECODE_PK")
    public ModeCode getModeCode() {
        return modeCode;
    }

    public void setModeCode(ModeCode modeCode) {
        this.modeCode = modeCode;
    }

    // Hibernate's SELECT fetch mode loads the assigned entity with a separate query instead of a
    // join when a referrer is read.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="ASSIGNEDENTITY_PK")
    @Fetch(FetchMode.SELECT)
    public AssignedEntity getAssignedEntity() {
        return assignedEntity;
    }

    public void setAssignedEntity(AssignedEntity assignedEntity) {
        this.assignedEntity = assignedEntity;
    }

}
