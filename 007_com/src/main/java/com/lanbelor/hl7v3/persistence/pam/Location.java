/*
 * Maps one row of V3_PAM_LOCATION through JPA property access, because the mapping annotations sit
 * on the getters and the provider reads and writes state only through these accessor pairs. The
 * single time field feeds two columns: getTime supplies the HL7 text and getTimeDt parses that
 * same text into a Date. Identifiers, status code and service delivery location are linked by
 * foreign keys with full cascade. Equality looks only at the identifiers and the service delivery
 * location.
 */
package com.lanbelor.hl7v3.persistence.pam;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.LocationID;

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
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * PAM Location entity, representing the pam.Location class.
 */

@Entity
@Table(name = "V3_PAM_LOCATION",
        indexes = {
                @Index(name = "V3_LOCATION_STATUS_INDEX", columnList = "LOCATIONSTATUS_PK"),
                @Index(name = "V3_LOCATION_SERVICE_INDEX", columnList = "SERVICE_PK"),
                @Index(name = "V3_ENC_LOCATION_INDEX", columnList = "ENCOUNTER_PK")
        })
@SequenceGenerator(name="PAM_LOCATION_SEQUENCE",
        sequenceName="V3_PAM_LOCATION_SEQ",
        initialValue=1)
public class Location implements Serializable {

    private static final long serialVersionUID = 5721700814182386195L;

    /**
     * Mapping: Primary key. Represents the Location pk.
     * Table:	V3_PAM_LOCATION
     * Column:	LOCATION_PK
     */
    protected Integer pk;

    /**
     * Mapping: Time.
     * Table:	V3_PAM_LOCATION
     * Column:	LOCATION_TIME_HL7 and LOCATION_TIME
     */
    protected CommonTS time;

    /**
     * Chainging relationship (many-valued) to entity LocationID under column LOCATION_PK.
     */
    protected List<LocationID> id = new ArrayList<LocationID>();

    /**
     * One-to-one relationship to entity StatusCode under column LOCATIONSTATUS_PK.
     */
    protected StatusCode statusCode;

    /**
     * One-to-one relationship to entity ServiceDeliveryLocation under column SERVICE_PK.
     */
    protected ServiceDeliveryLocation serviceDeliveryLocation;


    // The generator name ties pk to V3_PAM_LOCATION_SEQ, which starts at 1; a new Location
    // normally has a null pk until the provider persists it.
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "PAM_LOCATION_SEQUENCE")
    @Column(name="LOCATION_PK")
    public Integer getPk() {
        return pk;
    }

    public void setPk(Integer pk) {
        this.pk = pk;
    }

    // With a join column on a one-to-many, the LOCATION_PK foreign key lives in the LocationID
    // table. LOC_ID_POS1 stores each element's list index so the order survives a reload.
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name="LOCATION_PK")
    @OrderColumn(name="LOC_ID_POS1")
    public List<LocationID> getId() {
        return id;
    }

    public void setId(List<LocationID> id) {
        this.id = id;
    }

    // Null when no time is set; otherwise the no-offset rendering, which is the text stored in the
    // 32-character HL7 column.
    @Column(name = "LOCATION_TIME_HL7", length = 32)
    public String getTime() {
        if(time != null) {
            return time.getDateTimeValueNoOffset();
        } else
            return null;
    }

    // A string the CommonTS constructor rejects throws DataTypeException and leaves the old time
    // untouched. When the input differs from its own no-offset rendering, the value is rebuilt
    // from that rendering, so getTime then returns the rendering and not the original text. Null
    // clears the time.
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

    // Parsed back out of getTime, so this column always agrees with the HL7 text and is null
    // whenever time is null.
    @Column(name = "LOCATION_TIME", nullable = true)
    public Date getTimeDt() throws DataTypeException {
        if(time != null)
            return CommonTS.fromHl7TSFormat(getTime());
        else
            return null;
    }

    // Because the argument is ignored, a load restores time only from the HL7 column, whatever
    // order the provider calls the two setters in.
    public void setTimeDt(Date timeDt) throws DataTypeException {
        // The date column is derived from time; nothing is stored here.
    }

    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="LOCATIONSTATUS_PK")
    public StatusCode getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    // Hibernate's SELECT fetch mode loads the service delivery location with its own query instead
    // of a join.
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name="SERVICE_PK")
    @Fetch(FetchMode.SELECT)
    public ServiceDeliveryLocation getServiceDeliveryLocation() {
        return serviceDeliveryLocation;
    }

    public void setServiceDeliveryLocation(ServiceDeliveryLocation serviceDeliveryLocation) {
        this.serviceDeliveryLocation = serviceDeliveryLocation;
    }


    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("time", this.getTime())
                .append("id", this.getId())
                .append("statusCode", this.getStatusCode())
                .append("serviceDeliveryLocation", this.getServiceDeliveryLocation())
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        if (obj.getClass() != this.getClass())
            return false;

        Location rhs = (Location) obj;
        // pk, time and status code take no part, so two rows with different keys but equal
        // identifier lists and locations compare equal. The identifier lists are compared element
        // by element, in order.
        return new EqualsBuilder()
                .append(this.getId(), rhs.getId())
                .append(this.getServiceDeliveryLocation(), rhs.getServiceDeliveryLocation())
                .isEquals();
    }


    @Override
    public int hashCode() {
        // Uses the same two properties as equals so that equal objects hash alike. Do not change
        // the identifier list while the Location is held in a hash-based collection.
        return new HashCodeBuilder()
                .append(this.getId())
                .append(this.getServiceDeliveryLocation())
                .toHashCode();
    }
}
