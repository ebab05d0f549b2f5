/*
 * Maps a notification party in V3_PAM_NOTPARTY: ordered identifier and telecom lists that point
 * back through NOTPARTY_PK, and one contact Person stored in PERSON_PK. All three associations
 * cascade every operation, so persisting or removing a party carries its identifiers, telecoms and
 * person with it. With no equals or hashCode, instances compare by identity.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.entity.Telecom;
import com.lanbelor.hl7v3.persistence.entity.identifier.NotificationPartyID;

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

/**
 * PAM NotificationParty entity, representing the pam.NotificationParty class.
 */

@Entity
@Table(name = "V3_PAM_NOTPARTY",
        indexes = {
                @Index(name = "V3_NOTPARTY_PERSON_INDEX", columnList = "PERSON_PK")
        })
@SequenceGenerator(name="PAM_NOTPARTY_SEQUENCE",
        sequenceName="V3_PAM_NOTPARTY_SEQ",
        initialValue=1)
public class NotificationParty implements Serializable {


    private static final long serialVersionUID = -4273019946529004515L;

    /**
     * Mapping: Primary key. Represents the NotificationParty pk.
     * Table:	V3_PAM_NOTPARTY
     * Column:	NOTPARTY_PK
     */
    protected Integer pk;

    /**
     * Chainging relationship (many-valued) to entity NotificationPartyID under column NOTPARTY_PK.
     */
    protected List<NotificationPartyID> id = new ArrayList<NotificationPartyID>();

    /**
     * Chainging relationship (many-valued) to entity Telecom under column NOTPARTY_PK.
     */
    protected List<Telecom> telecom = new ArrayList<Telecom>();

    /**
     * One-to-one relationship to entity Person under the column PERSON_PK.
     */
    protected Person contactPerson;


    // pk is drawn from V3_PAM_NOTPARTY_SEQ through the generator named here.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_NOTPARTY_SEQUENCE")
    @Column(name="NOTPARTY_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    // The NOTPARTY_PK foreign key sits in the identifier table. NOTPARTY_ID_POS1 records each
    // element's list index so the order survives a reload.
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name="NOTPARTY_PK")
    @OrderColumn(name="NOTPARTY_ID_POS1")
    public List<NotificationPartyID> getId() {
        return id;
    }

    public void setId(List<NotificationPartyID> id) {
        this.id = id;
    }

    // Telecom rows carry NOTPARTY_PK, pointing at this party's key, and store their list position
    // in TELECOM_POS.
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name="NOTPARTY_PK", referencedColumnName="NOTPARTY_PK")
    @OrderColumn(name="TELECOM_POS")
    public List<Telecom> getTelecom() {
        return telecom;
    }

    public void setTelecom(List<Telecom> telecom) {
        this.telecom = telecom;
    }

    // PERSON_PK on this table holds the person's key. With ALL cascading, removing the party also
    // removes the linked Person.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="PERSON_PK")
    public Person getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(Person contactPerson) {
        this.contactPerson = contactPerson;
    }

}
