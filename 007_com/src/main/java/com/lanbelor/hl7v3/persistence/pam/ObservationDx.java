/*
 * Maps one diagnostic observation row of V3_PAM_OBSERVATION as four single-valued coded links:
 * code, status, value and target site. Each link is stored as an indexed foreign key column on
 * this table. Every link cascades all operations, so the code entities are persisted, merged and
 * removed along with their observation. Mapping uses property access because the annotations sit
 * on the getters. No equals or hashCode is defined, so instances compare by identity.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.code.ObservationDxCode;
import com.lanbelor.hl7v3.persistence.entity.code.ObservationDxValueCode;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;
import com.lanbelor.hl7v3.persistence.entity.code.TargetSiteCode;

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
 * PAM ObservationDx entity, representing the pam.ObservationDx class.
 */

@Entity
@Table(name = "V3_PAM_OBSERVATION",
        indexes = {
                @Index(name = "V3_OBSERVATION_CODE_INDEX", columnList = "OBSCODE_PK"),
                @Index(name = "V3_OBSERVATION_STATUS_INDEX", columnList = "OBSSTATUS_PK"),
                @Index(name = "V3_OBSERVATION_VALUE_INDEX", columnList = "OBSVALUE_PK"),
                @Index(name = "V3_OBSERVATION_TARGET_INDEX", columnList = "OBSTARGET_PK")
        })
@SequenceGenerator(name="PAM_OBSERVATION_SEQUENCE",
        sequenceName="V3_PAM_OBSERVATION_SEQ",
        initialValue=1)
public class ObservationDx implements Serializable {

    private static final long serialVersionUID = 3128471859379208945L;

    /**
     * Mapping: Primary key. Represents the ObservationDx pk.
     * Table:	V3_PAM_OBSERVATION
     * Column:	OBSERVATION_PK
     */
    protected Integer pk;

    /**
     * One-to-one relationship to entity ObservationDxCode under column OBSCODE_PK.
     */
    protected ObservationDxCode    code;

    /**
     * One-to-one relationship to entity StatusCode under column OBSSTATUS_PK.
     */
    protected StatusCode statusCode;

    /**
     * One-to-one relationship to entity ObservationDxValueCode under column OBSVALUE_PK.
     */
    protected ObservationDxValueCode          value;

    /**
     * One-to-one relationship to entity TargetSiteCode under column OBSTARGET_PK.
     */
    protected TargetSiteCode targetSiteCode;


    // Keys come from V3_PAM_OBSERVATION_SEQ through the generator declared on the class.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_OBSERVATION_SEQUENCE")
    @Column(name="OBSERVATION_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    // OBSCODE_PK on this table holds the code's key, and the table index on that column serves
    // lookups by code.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="OBSCODE_PK")
    public ObservationDxCode getCode() {
        return code;
    }

    public void setCode(ObservationDxCode code) {
        this.code = code;
    }

    // The status follows the same foreign-key pattern through OBSSTATUS_PK; a null status leaves
    // the column null.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="OBSSTATUS_PK")
    public StatusCode getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    // The observation's value is a coded entity, not a number or free text, linked through
    // OBSVALUE_PK.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="OBSVALUE_PK")
    public ObservationDxValueCode getValue() {
        return value;
    }

    public void setValue(ObservationDxValueCode value) {
        this.value = value;
    }

    // The target site is linked through OBSTARGET_PK, which is also indexed.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="OBSTARGET_PK")
    public TargetSiteCode getTargetSiteCode() {
        return targetSiteCode;
    }

    public void setTargetSiteCode(TargetSiteCode targetSiteCode) {
        this.targetSiteCode = targetSiteCode;
    }


}
