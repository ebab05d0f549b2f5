/*
 * Maps a row of V3_PAM_NOTCONTACT through property access, holding a contact time and a link to
 * one NotificationParty. One CommonTS field backs both the HL7 text column and the derived Date
 * column. setTimeDt ignores its argument, so only the text column restores the time on load. With
 * no equals or hashCode, instances compare by identity.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;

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
import java.util.Date;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * PAM NotificationContact entity, representing the pam.NotificationContact class.
 */

@Entity
@Table(name = "V3_PAM_NOTCONTACT",
        indexes = {
                @Index(name = "V3_NOTCONTACT_PARTY_INDEX", columnList = "PARTY_PK"),
                @Index(name = "V3_ENC_NOTCONTACT_INDEX", columnList = "ENCOUNTER_PK")
        })
@SequenceGenerator(name="PAM_NOTCONTACT_SEQUENCE",
        sequenceName="V3_PAM_NOTCONTACT_SEQ",
        initialValue=1)
public class NotificationContact implements Serializable {


    private static final long serialVersionUID = -7783516241536134636L;

    /**
     * Mapping: Primary key. Represents the NotificationContact pk.
     * Table:	V3_PAM_NOTCONTACT
     * Column:	NOTCONTACT_PK
     */
    protected Integer pk;

    /**
     * Mapping: Time.
     * Table:	V3_PAM_NOTCONTACT
     * Column:	NOTCONTACT_TIME_HL7 and NOTCONTACT_TIME
     */
    protected CommonTS time;

    /**
     * One-to-one relationship to entity NotificationParty under column PARTY_PK.
     */
    protected NotificationParty notificationParty;


    // The generator name ties pk to V3_PAM_NOTCONTACT_SEQ, starting at 1.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_NOTCONTACT_SEQUENCE")
    @Column(name="NOTCONTACT_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    @Column(name = "NOTCONTACT_TIME_HL7", length = 32)
    public String getTime() {
        if(time != null) {
            return time.getDateTimeValueNoOffset();
        } else
            return null;
    }

    // A string the CommonTS constructor rejects throws DataTypeException and keeps the previous
    // time. A parsed value whose no-offset rendering differs from the input is rebuilt from that
    // rendering, so getTime returns the rendering. Null clears the time.
    public void setTime(String timeP) throws DataTypeException {
        if(timeP != null) {
            CommonTS hl7valid = new CommonTS(timeP);
            if (!hl7valid.getDateTimeValueNoOffset().equals(timeP)) {
                time = new CommonTS(hl7valid.getDateTimeValueNoOffset());
            } else
                time = hl7valid;
        } else {
            time = null;
        }
    }

    // Parsed from getTime, so a null time yields null and the two time columns never disagree.
    @Column(name = "NOTCONTACT_TIME", nullable = true)
    public Date getTimeDt() throws DataTypeException {
        if(time != null)
            return CommonTS.fromHl7TSFormat(getTime());
        else
            return null;
    }

    public void setTimeDt(Date timeDt) throws DataTypeException {
        // The date column is derived from time; nothing is stored here.
    }

    // Full cascade saves and removes the party along with the contact. The SELECT fetch mode loads
    // it with a separate query rather than a join.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="PARTY_PK")
    @Fetch(FetchMode.SELECT)
    public NotificationParty getNotificationParty() {
        return notificationParty;
    }

    public void setNotificationParty(NotificationParty notificationParty) {
        this.notificationParty = notificationParty;
    }

}
