package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.hl7v3.persistence.entity.enumeration.PotentialDuplicateStatus;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.DiscriminatorType;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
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
import java.util.Date;

import org.hibernate.annotations.DiscriminatorOptions;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Class that defines information about a potential duplicate patient.
 * <p/>
 The following features are supported:
 * <ul>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate#getPatient <em>Patient</em>}</li>
 * <li>{@link com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate#getPotential <em>Duplicate</em>}</li>
 * </ul>
 *
 */
@Entity
@Table(name = "V3_POTENTIAL",
        indexes = {
                @Index(name = "V3_POTENTIAL_PATIENT_INDEX", columnList = "PATIENT_PK"),
                @Index(name = "V3_POTENTIAL_LINKGROUP_INDEX", columnList = "LINKGROUP_PK"),
                @Index(name = "V3_POTENTIAL_ID_ROOT_INDEX", columnList = "IDENTIFIER_ROOT"),
                @Index(name = "V3_POTENTIAL_ID_EXT_INDEX", columnList = "IDENTIFIER_EXT"),
        })
@SequenceGenerator(
        initialValue = 1,
        name = "POTENTIAL_SEQUENCE",
        sequenceName = "V3_POTENTIAL_SEQ")
@Inheritance(
        strategy = InheritanceType.SINGLE_TABLE
)
@DiscriminatorColumn(
        name = "DOMAIN_DISCRIM",
        discriminatorType = DiscriminatorType.STRING
)
@DiscriminatorValue("GENERIC")
@DiscriminatorOptions(force = true)
public class PotentialDuplicate implements Serializable {
    // Single-table inheritance: this class and its subclasses share V3_POTENTIAL and are told
    // apart by DOMAIN_DISCRIM, where this class writes GENERIC. Forced discriminators make even
    // queries on this class filter by the known values, so rows with an unmapped value are not
    // returned.
    private static final long serialVersionUID = 853316312323940852L;

    protected Integer pk;
    /**
     * The patient which is being compared to its duplicate.
     */
    protected Patient patient;
    /**
     * The duplicate to the patient.
     */
    protected LinkGroup potential;
    /**
     * Time that the potential duplicate was inserted into the Potential Table
     */
    protected Date insertionTime;
    /**
     * Time at which the Potential Duplicate entry should expire
     */
    protected Date expirationTime;
    /**
     * Status of the potential duplicate
     */
    protected PotentialDuplicateStatus status;
    /**
     * Textual notes associated with this object. 
     */ 
    protected String notes;

    protected String root;
    protected String extension;
    protected String assigningAuthorityName;

    @Id
    @GeneratedValue(
            strategy = GenerationType.AUTO,
            generator = "POTENTIAL_SEQUENCE")
    @Column(name = "POTENTIAL_PK")
    public Integer getPk() {
        // The key comes from V3_POTENTIAL_SEQ, starting at 1, and is null until persisted.
        return pk;
    }

    public void setPk(Integer value) {
        this.pk = value;
    }

    /**
     * Returns the value of the '<em><b>Patient</b></em>' reference.
     * @return the value of the '<em>Patient</em>' reference.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "PATIENT_PK")
    @Fetch(FetchMode.SELECT)
    public Patient getPatient() {
        // The cascade omits REMOVE, so deleting this entry leaves the patient in place.
        // FetchMode.SELECT loads the patient with its own query rather than a join.
        return patient;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate#getPatient <em>Patient</em>}' reference.
     * @param value the new value of the '<em>Patient</em>' reference.
     */
    public void setPatient(Patient value) {
        this.patient = value;
    }

    /**
     * Returns the value of the '<em><b>Duplicate</b></em>' reference.
     * @return the value of the '<em>Duplicate</em>' reference.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "LINKGROUP_PK")
    public LinkGroup getPotential() {
        // The same cascade set applies, so removing this entry never deletes the link group it
        // points to.
        return potential;
    }

    /**
     * Sets the value of the '{@link com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate#getPotential <em>Duplicate</em>}' reference.
     * @param value the new value of the '<em>Duplicate</em>' reference.
     */
    public void setPotential(LinkGroup value) {
        this.potential = value;
    }

    @Column(name = "POTENTIAL_INSERTION_TIME")
    public Date getInsertionTime() {
        return this.insertionTime;
    }

    public void setInsertionTime(Date value) {
        this.insertionTime = value;
    }

    @Column(name = "POTENTIAL_EXPIRATION_TIME")
    public Date getExpirationTime() {
        return this.expirationTime;
    }

    public void setExpirationTime(Date value) {
        this.expirationTime = value;
    }

    @Column(name = "POTENTIAL_STATUS", length = 16)
    @Enumerated(EnumType.STRING)
    public PotentialDuplicateStatus getStatus() {
        // Stored as the enum constant's name in 16 characters. Renaming a constant stops existing
        // rows from mapping, and a name longer than 16 will not fit.
        return status;
    }

    public void setStatus(PotentialDuplicateStatus status) {
        this.status = status;
    }

    @Column(name = "IDENTIFIER_ROOT", length = 64)
    public String getRoot() {
        // The root is limited to 64 characters and indexed, together with the extension, for
        // lookup by identifier.
        return root;
    }

    public void setRoot(String value) {
        root = value;
    }

    @Column(name = "IDENTIFIER_EXT", length = 128)
    public String getExtension() {
        // Limited to 128 characters and indexed separately from the root.
        return extension;
    }

    public void setExtension(String value) {
        extension = value;
    }

    @Column(name = "IDENTIFIER_AUTH_NAME", length = 64)
    public String getAssigningAuthorityName() {
        return assigningAuthorityName;
    }

    public void setAssigningAuthorityName(String value) {
        assigningAuthorityName = value;
    }

    @Column(name = "NOTES", length = 1024)
    public String getNotes() {
        // The column holds at most 1024 characters.
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
