/*
 * Maps a reason row of V3_PAM_REASON: a priority number and a single ObservationDx linked through
 * REASONOBS_PK. The observation cascades all operations, so persisting or removing a reason does
 * the same to its observation. Mapping uses property access. With no equals or hashCode, instances
 * compare by identity.
 */
package com.lanbelor.hl7v3.persistence.pam;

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
 * PAM Reason entity, representing the pam.Reason class.
 */

@Entity
@Table(name = "V3_PAM_REASON",
        indexes = {
                @Index(name = "V3_REASON_OBSERVATION_INDEX", columnList = "REASONOBS_PK"),
                @Index(name = "V3_ENC_REASON_INDEX", columnList = "ENCOUNTER_PK")
        })
@SequenceGenerator(name="PAM_REASON_SEQUENCE",
        sequenceName="V3_PAM_REASON_SEQ",
        initialValue=1)
public class Reason implements Serializable {

    private static final long serialVersionUID = -8919351888835746310L;

    /**
     * Mapping: Primary key. Represents the Reason pk.
     * Table:	V3_PAM_REASON
     * Column:	REASON_PK
     */
    protected Integer pk;

    /**
     * Mapping: Priority Number.
     * Table:	V3_PAM_REASON
     * Column:	REASON_PRIORITY_NR
     */
    protected Integer priorityNumber;

    /**
     * One-to-one relationship to entity ObservationDx under column REASONOBS_PK.
     */
    protected ObservationDx observationDx;


    // pk is drawn from V3_PAM_REASON_SEQ through the generator named here.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_REASON_SEQUENCE")
    @Column(name="REASON_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    // A nullable Integer stored as given; null leaves REASON_PRIORITY_NR empty. The setter does no
    // range check.
    @Column(name = "REASON_PRIORITY_NR", length = 16)
    public Integer getPriorityNumber() {
        return priorityNumber;
    }

    public void setPriorityNumber(Integer priorityNumber) {
        this.priorityNumber = priorityNumber;
    }

    // REASONOBS_PK on this table holds the observation's key, and the table index on that column
    // serves lookups by observation.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="REASONOBS_PK")
    public ObservationDx getObservationDx() {
        return observationDx;
    }

    public void setObservationDx(ObservationDx observationDx) {
        this.observationDx = observationDx;
    }

}
