package com.lanbelor.hl7v3.persistence.entity;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Entity()
@Table(name = "V3_INTERVALPART", indexes = {
   @Index(columnList = "INTERVAL_PK", name = "V3_INTERVAL_INTERVALPART_INDEX")
})
@SequenceGenerator(
      name = "INTERVALPART_SEQUENCE",
      sequenceName = "V3_INTERVALPART_SEQ",
      initialValue = 1
)
public class IntervalPart implements Serializable {

   /**
    * Serial Version UID
    */
   private static final long serialVersionUID = 8087922845720787839L;

   protected java.lang.String partType;

   protected java.lang.String qualifier;

   protected java.lang.String declaredType;

   protected java.lang.String partName;

   /**
    * Primary key of entity in database
    */
   protected Integer pk;

   // Held as a parsed CommonTS but stored as a string, through getValue and setValue.
   protected CommonTS value;

   public IntervalPart() {
   }

   /**
    * Primary key of entity in database
    */
   @Id
   @GeneratedValue(
         strategy = GenerationType.AUTO,
         generator = "INTERVALPART_SEQUENCE"
   )
   @Column(name = "INTERVALPART_PK")
   public Integer getPk() {
      return pk;
   }

   /**
    * Primary key of entity in database. Set to auto-generate.
    */
   public void setPk(Integer type) {
      this.pk = type;
   }

   /**
    * Timestamp value without offset
    */
   @Column(name = "INTERVALPART_VALUE", length = 64)
   public String getValue() {
      // Returns null when no timestamp is set. Otherwise it returns the offset-free form, which is
      // also what gets stored.
      if (value != null) {
         return value.getDateTimeValueNoOffset();
      }
      return null;
   }

   /**
    * Parses the timestamp and stores it in its normalized form without offset.
    */
   public void setValue(String ts) throws DataTypeException {
      if (ts != null) {
         // An input that CommonTS rejects throws DataTypeException before any assignment, so the
         // previous value stays in place.
         CommonTS hl7valid = new CommonTS(ts);
         // If the input differs from its offset-free form, the normalized string is parsed again.
         // This keeps the stored CommonTS consistent with what getValue returns.
         if (!hl7valid.getDateTimeValueNoOffset().equals(ts)) {
            this.value = new CommonTS(hl7valid.getDateTimeValueNoOffset());
         } else {
            this.value = hl7valid;
         }
      } else {
         // Null clears the timestamp and does not throw.
         this.value = null;
      }
   }

   @Column(name = "INTERVALPART_PART_TYPE", length = 16)
   public String getPartType() {
      return partType;
   }

   public void setPartType(String partType) {
      this.partType = partType;
   }

   @Column(name = "INTERVALPART_QUALIFIER", length = 16)
   public String getQualifier() {
      return qualifier;
   }

   public void setQualifier(String qualifier) {
      this.qualifier = qualifier;
   }

   @Column(name = "INTERVALPART_DECLARED_TYPE", length = 64)
   public String getDeclaredType() {
      return declaredType;
   }

   public void setDeclaredType(String declaredType) {
      this.declaredType = declaredType;
   }

   @Column(name = "INTERVALPART_TYPE_NAME", length = 32)
   public String getPartName() {
      return partName;
   }

   public void setPartName(String partName) {
      this.partName = partName;
   }

   /**
    * <p>
    * Returns a String that represents the value of this object. The primary key is not included.
    * </p>
    *
    * @return a string representation of this object.
    */
   public String toString() {
      return new ToStringBuilder(this)
            .append("value", this.getValue())
            .append("partType", this.getPartType())
            .append("qualifier", this.getQualifier())
            .append("declaredType", this.getDeclaredType())
            .append("partName", this.getPartName())
            .toString();
   }

   /**
    * <p>
    * Compares the attributes of this instance with another IntervalPart.
    * </p>
    *
    * @param object
    * The <code>Object</code> to be compared.
    * @return The result of the comparison.
    * @see Object#equals(Object)
    */
   public boolean equals(final Object object) {
      if (object == null) {
         return false;
      }

      if (object == this) {
         return true;
      }

      // Exact class match, so an instance of a subclass is never equal to an IntervalPart.
      if (!(object.getClass() == this.getClass())) {
         return false;
      }

      IntervalPart rhs = (IntervalPart)object;

      // The primary key is ignored, so two unsaved parts with the same attributes are equal. Value
      // is compared in its normalized string form.
      return new EqualsBuilder()
            .append(this.getValue(), rhs.getValue())
            .append(this.getPartType(), rhs.getPartType())
            .append(this.getQualifier(), rhs.getQualifier())
            .append(this.getDeclaredType(), rhs.getDeclaredType())
            .append(this.getPartName(), rhs.getPartName())
            .isEquals();
   }

   /**
    * <p>
    * Copies the attributes of the domain object, without the primary key.
    * </p>
    *
    * @return the copied object
    */
   public IntervalPart copy() {

      IntervalPart intervalPart = new IntervalPart();

      intervalPart.setDeclaredType(this.declaredType);
      intervalPart.setPartName(this.partName);
      intervalPart.setPartType(this.partType);
      intervalPart.setQualifier(this.qualifier);

      try {
         // The value round-trips through its normalized string. If parsing fails, the trace is
         // printed and the copy keeps a null value.
         intervalPart.setValue(this.getValue());
      } catch (DataTypeException e) {
         e.printStackTrace();
      }

      return intervalPart;
   }

   /**
    * <p>
    * Returns a hash code built from the attributes of this instance.
    * </p>
    *
    * @return the hash code.
    */
   public int hashCode() {
      // Uses the same attributes as equals. Keep the two lists in step.
      return new HashCodeBuilder()
            .append(this.getValue())
            .append(this.getPartType())
            .append(this.getQualifier())
            .append(this.getDeclaredType())
            .append(this.getPartName())
            .toHashCode();
   }
}
