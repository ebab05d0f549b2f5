/*
 * Persists a declared link between two patients in table V3_DECLARED_LINK, together with an
 * insertion time and an expiration time. Single-table inheritance keeps every link kind in that
 * one table, told apart by the LINK_DISCRIM column: rows saved as the base class carry GENERIC,
 * and subclasses supply their own values. The mapping annotations sit on the getters, so JPA reads
 * and writes state through each getter and setter pair rather than through the fields directly.
 */
package com.lanbelor.hl7v3.persistence.entity.link;

import com.lanbelor.hl7v3.persistence.entity.Patient;

import jakarta.persistence.Column;
import jakarta.persistence.DiscriminatorColumn;
import jakarta.persistence.DiscriminatorType;
import jakarta.persistence.DiscriminatorValue;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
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
import jakarta.persistence.UniqueConstraint;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.annotations.DiscriminatorOptions;

/**
 * The unique constraint allows only one row per ordered (PATIENT1_PK, PATIENT2_PK) pair whatever
 * its discriminator, so a pair cannot hold both a SAME and a DIFFERENT link; (A, B) and (B, A)
 * still count as distinct pairs. With force = true, Hibernate filters on the known discriminator
 * values even when loading the base type.
 */
@Entity
@Table(name = "V3_DECLARED_LINK", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"PATIENT1_PK", "PATIENT2_PK"})},
        indexes = {@Index(name = "V3_PATIENT1_INDEX", columnList = "PATIENT1_PK"), @Index(name = "V3_PATIENT2_INDEX", columnList = "PATIENT2_PK")}
)
@SequenceGenerator(name = "DECLARED_LINK_SEQUENCE", sequenceName = "V3_DECLARED_LINK_SEQ", initialValue = 1)
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "LINK_DISCRIM", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("GENERIC")
@DiscriminatorOptions(force = true)
public class DeclaredLink implements Serializable {
    private static final long serialVersionUID = -5047608220631158989L;
    protected Integer pk;
    protected Date insertionTime;
    protected Date expirationTime;
    protected Patient patient1;
    protected Patient patient2;

    public DeclaredLink() {
    }

    // Key values come from the V3_DECLARED_LINK_SEQ sequence, starting at 1; pk stays null until
    // persisting assigns one.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "DECLARED_LINK_SEQUENCE")
    @Column(name = "DECLARED_LINK_PK", length = 32)
    public Integer getPk() {
        return this.pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    // Loaded lazily, so the returned Patient may be an uninitialised proxy that needs an open
    // persistence context before its fields can be read.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PATIENT1_PK")
    public Patient getPatient1() {
        return this.patient1;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PATIENT2_PK")
    public Patient getPatient2() {
        return this.patient2;
    }

    @Column(name = "DL_LNK_INSERTION_TIME")
    public Date getInsertionTime() {
        return this.insertionTime;
    }

    // Neither time column is declared non-null, so a link may be stored with either time left
    // empty.
    @Column(name = "DL_LNK_EXPIRATION_TIME")
    public Date getExpirationTime() {
        return this.expirationTime;
    }

    public void setPatient1(Patient patient1) {
        this.patient1 = patient1;
    }

    public void setPatient2(Patient patient2) {
        this.patient2 = patient2;
    }

    public void setInsertionTime(Date insertionTime) {
        this.insertionTime = insertionTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }
}
